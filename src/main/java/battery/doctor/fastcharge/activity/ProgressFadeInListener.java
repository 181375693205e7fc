/*
 * Fades in activity.resultDetailView when the scan status text's fade-out, started in
 * FastChargeScanTask.onPostExecute, ends. The view is made visible first so the fade-in can show
 * it.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

class ProgressFadeInListener implements Animation.AnimationListener {
	final FastChargeScanTask task;

	ProgressFadeInListener(FastChargeScanTask scantask) {
		task = scantask;
	}

	public void onAnimationEnd(Animation paramAnimation) {
		task.activity.resultDetailView.setVisibility(View.VISIBLE);
		Animation localAnimation = AnimationUtils.loadAnimation(task.activity.getApplicationContext(), R.anim.fade_in);
		task.activity.resultDetailView.startAnimation(localAnimation);
	}
	
	public void onAnimationRepeat(Animation paramAnimation) {
	}

	public void onAnimationStart(Animation paramAnimation) {
	}

}
