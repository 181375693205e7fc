/*
 * Holds the time text, mode text, radio image, more icon, more area and divider of one
 * ScheduleAdapter row, looked up by id when built. The more area is cast to LinearLayout, so the
 * layout must use that type for the icon_more id or the cast throws ClassCastException.
 * ScheduleAdapter sets all six views on each getView call.
 */
package battery.doctor.fastcharge.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import battery.doctor.fastcharge.R;

class ScheduleViewHolder {

    final ScheduleAdapter adapter;
    ImageView checkIcon;
    ImageView moreIcon;
    LinearLayout moreLayout;
    TextView mode;
    TextView time;
    View divider;

    ScheduleViewHolder(ScheduleAdapter scheduleAdapter, View view) {
        this.adapter = scheduleAdapter;
        this.time = (TextView) view.findViewById(R.id.schedule_time);
        this.mode = (TextView) view.findViewById(R.id.schedule_mode);
        this.checkIcon = (ImageView) view.findViewById(R.id.icon_image_check);
        this.moreIcon = (ImageView) view.findViewById(R.id.icon_image_more);
        this.moreLayout = (LinearLayout) view.findViewById(R.id.icon_more);
        this.divider = view.findViewById(R.id.view_divide);
    }
}
