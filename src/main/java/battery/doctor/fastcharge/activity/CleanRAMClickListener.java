/*
 * Handles taps on the memory cleaning screen. Back and done both leave with RESULT_OK and
 * RESULT_MODE 11. The boost button kills the checked apps' background processes, records the
 * memory freed, and slides in the boost panel; the end of that animation starts CleanRamTask.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.AppInfo;

/**
 * 清理内存的点击事件
 */

class CleanRAMClickListener implements View.OnClickListener {
    final CleanRAMActivity activity;

    CleanRAMClickListener(CleanRAMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                Intent data = new Intent();
                data.putExtra("RESULT_MODE", 11);
                // The result is set before onBackPressed so that it reaches the caller when the
                // activity finishes.
                activity.setResult(Activity.RESULT_OK, data);
                activity.onBackPressed();
                break;
            case R.id.ll_btn_done:
                Intent mdata = new Intent();
                mdata.putExtra("RESULT_MODE", 11);
                activity.setResult(Activity.RESULT_OK, mdata);
                activity.onBackPressed();
                break;
            case R.id.btn_boost:
                // Disabling the button first stops a second tap from repeating the kills and
                // starting another task.
                activity.boostButton.setClickable(false);
                // kill processes
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the apps checked in the shown list are killed, before the animation starts.
                for (int i = 0; i < activity.displayedApps.size(); i++) {
                    if (((AppInfo) activity.displayedApps.get(i)).isChecked()) {
                        activityManager.killBackgroundProcesses(((AppInfo) activity.displayedApps.get(i)).getPackageName()); // need <uses-permission android:name="android.permission.KILL_BACKGROUND_PROCESSES" />
                    }
                }
                // killBackgroundProcesses returns nothing, so freedMemory is copied from
                // selectedMemory rather than measured after the kills.
                activity.freedMemory = activity.selectedMemory;
                activity.boostView.setVisibility(View.VISIBLE);
                // load animation
                Animation doBoosting = AnimationUtils.makeInChildBottomAnimation(activity.getApplicationContext());
                activity.boostView.startAnimation(doBoosting);

                // Attached right after startAnimation, before any animation frame runs, so
                // onAnimationEnd still fires and starts the cleaning.
                doBoosting.setAnimationListener(new CleanRAMAnimationListener(this));
                break;
            default:
                break;
        }
    }
}
