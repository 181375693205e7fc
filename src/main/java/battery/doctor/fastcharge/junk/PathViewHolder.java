/*
 * Holds one list row view, the owning adapter and the row's path text view, which is looked up
 * once when the holder is created.
 */
package battery.doctor.fastcharge.junk;

import android.view.View;
import android.widget.TextView;

import battery.doctor.fastcharge.R;

public class PathViewHolder {
    final ItemAdapter adapter;
    TextView pathView;
    View itemView;

    public PathViewHolder(ItemAdapter itemAdapter, View itemView) {
        this.adapter = itemAdapter;
        this.itemView = itemView;
        pathView = (TextView) itemView.findViewById(R.id.tv_path);
    }
}
