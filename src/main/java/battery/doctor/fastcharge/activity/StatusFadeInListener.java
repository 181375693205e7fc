/*
 * Sets the result title and fades it back in once the title's fade-out from
 * FastChargeScanTask.onPostExecute ends.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

class StatusFadeInListener implements Animation.AnimationListener {
	final FastChargeScanTask task;

	StatusFadeInListener(FastChargeScanTask scantask) {
		task = scantask;
	}

	public void onAnimationEnd(Animation paramAnimation) {
		// isOptimized selects the optimized message; otherwise the fast charge boosted message is
		// used. The text changes while the view is still invisible, so the switch is not seen
		// before the fade-in.
		if (task.activity.isOptimized){
			task.activity.resultTitleText.setText(R.string.optimized);
		}else{
			task.activity.resultTitleText.setText(task.activity.getString(R.string.fast_charge_boosted));
		}
		task.activity.resultTitleText.setVisibility(View.VISIBLE);
		Animation localAnimation = AnimationUtils.loadAnimation(task.activity.getApplicationContext(), R.anim.fade_in);
		task.activity.resultTitleText.startAnimation(localAnimation);	
	}
	
	public void onAnimationRepeat(Animation paramAnimation) {
	}

	public void onAnimationStart(Animation paramAnimation) {
	}

}
