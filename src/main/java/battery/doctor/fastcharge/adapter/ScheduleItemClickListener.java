/*
 * Opens ScheduleItemActivity in edit mode for the schedule row that was tapped. The row position
 * comes from the tapped view's tag, set by ScheduleAdapter, and is passed as the "modeEdit" extra
 * together with "isEdit" set to true. The activity then starts with a slide-in and fade-out
 * transition.
 */
package battery.doctor.fastcharge.adapter;

import android.content.Intent;
import android.view.View;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.activity.ScheduleItemActivity;

class ScheduleItemClickListener implements View.OnClickListener {
    final ScheduleAdapter adapter;


    ScheduleItemClickListener(ScheduleAdapter scheduleAdapter) {
        this.adapter = scheduleAdapter;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.activity, ScheduleItemActivity.class);
        intent.putExtra("isEdit", true);
        // The cast expects an Integer tag; ScheduleAdapter sets it from an int position, which
        // autoboxes to Integer.
        intent.putExtra("modeEdit", ((Integer) view.getTag()).intValue());
        this.adapter.activity.startActivity(intent);
        this.adapter.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
    }
}
