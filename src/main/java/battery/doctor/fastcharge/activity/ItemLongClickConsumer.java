/*
 * Consumes every long press on a list item by returning true and does nothing else. Returning true
 * keeps the press from also being handled as a click.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickConsumer implements AdapterView.OnItemLongClickListener {
    final CleanRAMActivity activity;

    ItemLongClickConsumer(CleanRAMActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        return true;
    }
}
