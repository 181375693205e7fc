/*
 * Fades in activity.resultLayout when the scan layout's fade-out from
 * FastChargeScanTask.onPostExecute ends, so the result screen replaces the scan screen. The start
 * and repeat callbacks do nothing.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

class ResultFadeInListener implements Animation.AnimationListener {
	final FastChargeScanTask task;

	ResultFadeInListener(FastChargeScanTask scantask) {
		task = scantask;
	}

	public void onAnimationEnd(Animation paramAnimation) {
		task.activity.resultLayout.setVisibility(View.VISIBLE);
		Animation localAnimation = AnimationUtils.loadAnimation(task.activity.getApplicationContext(), R.anim.fade_in);
		task.activity.resultLayout.startAnimation(localAnimation);
	}

	public void onAnimationRepeat(Animation paramAnimation) {
	}

	public void onAnimationStart(Animation paramAnimation) {
	}

}
