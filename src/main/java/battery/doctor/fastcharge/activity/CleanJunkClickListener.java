/*
 * Handles taps on the junk cleaning screen. Back and done both leave with RESULT_OK and
 * RESULT_MODE 11. The boost button slides in the boost panel, and the end of that animation starts
 * the cleaning.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

/**
 * 系统垃圾清理按钮的点击事件
 */

class CleanJunkClickListener implements View.OnClickListener {
    final CleanJunkActivity activity;

    CleanJunkClickListener(CleanJunkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                Intent data = new Intent();
                data.putExtra("RESULT_MODE", 11);
                // The result is set before onBackPressed so that it is delivered when the activity
                // finishes.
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
                // Disabling the button stops a second tap from starting another animation and
                // cleaning task.
                activity.boostButton.setClickable(false);
                activity.boostView.setVisibility(View.VISIBLE);
                // load animation
                Animation doBoosting = AnimationUtils.makeInChildBottomAnimation(activity.getApplicationContext());
                activity.boostView.startAnimation(doBoosting);

                // The listener is attached right after startAnimation, within the same main-thread
                // call and before any animation frame runs, so onAnimationEnd is still received.
                doBoosting.setAnimationListener(new CleanJunkAnimationListener(this));
                break;
            default:
                break;
        }
    }
}
