/*
 * Returning true marks every long press on a schedule row as handled, so nothing else reacts to
 * it.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.widget.AdapterView;

class ScheduleListLongClickListener implements  AdapterView.OnItemLongClickListener {
    final ScheduleSettingActivity activity;
    ScheduleListLongClickListener(ScheduleSettingActivity a) {
        this.activity=a;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
        return true;
    }
}
