/*
 * Handles the schedule list's back icon and add button. The add button opens ScheduleItemActivity
 * for a new item.
 */
package battery.doctor.fastcharge.activity;

import android.content.Intent;
import android.view.View;

import battery.doctor.fastcharge.R;

class ScheduleSettingClickListener implements  View.OnClickListener {
    final ScheduleSettingActivity activity;

    ScheduleSettingClickListener(ScheduleSettingActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                activity.onBackPressed();
                break;
            case R.id.fab_add:
                Intent i = new Intent(activity.getApplicationContext(), ScheduleItemActivity.class);
                // isEdit false opens the item screen for creating a new schedule rather than
                // editing one.
                i.putExtra("isEdit", false);
                activity.startActivity(i);
                // Placed right after startActivity so the slide-in and fade-out apply to this
                // transition.
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
        }
    }
}
