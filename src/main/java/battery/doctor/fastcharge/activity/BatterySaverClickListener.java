/*
 * Routes taps on the battery saver screen to navigation. Back goes through onBackPressed, and the
 * settings, schedule and add controls each open their screen with a slide-in transition.
 */
package battery.doctor.fastcharge.activity;

import android.content.Intent;
import android.view.View;

import battery.doctor.fastcharge.R;

class BatterySaverClickListener implements View.OnClickListener {
    final BatterySaverActivity activity;

    BatterySaverClickListener(BatterySaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                activity.onBackPressed();
                break;
            case R.id.icon_setting:
                Intent settingIntent = new Intent(activity.getApplicationContext(), SaveModeSettingActivity.class);
                // Started for a result under request code 2, which keeps it apart from the add
                // screen's request code 6.
                activity.startActivityForResult(settingIntent, 2);
                // The transition call follows the start call so that it applies to this launch.
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.icon_schedule:
                Intent scheduleIntent = new Intent(activity.getApplicationContext(), ScheduleSettingActivity.class);
                // The schedule screen is started without a request code, so it delivers no result
                // back here.
                activity.startActivity(scheduleIntent);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            case R.id.fab_add:
                Intent addIntent = new Intent(activity.getApplicationContext(), AddModeActivity.class);
                activity.startActivityForResult(addIntent, 6);
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                break;
            // Taps on any other view id are ignored.
            default:
                break;
        }
    }
}
