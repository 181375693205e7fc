/*
 * Holds the name text, description text and divider of one ModeAdapter row, looked up by id from
 * the row view; ModeAdapter fills them and shows or hides them on every getView call.
 */
package battery.doctor.fastcharge.adapter;

import android.view.View;
import android.widget.TextView;

import battery.doctor.fastcharge.R;

class ModeViewHolder {
    final ModeAdapter adapter;
    View divider;
    TextView modeName;
    TextView modeContent;

    ModeViewHolder(ModeAdapter modeAdapter, View view) {
        this.adapter = modeAdapter;
        this.modeName = (TextView) view.findViewById(R.id.save_mode_name);
        this.modeContent = (TextView) view.findViewById(R.id.save_mode_name_content);
        this.divider = view.findViewById(R.id.view_divide);
    }
}
