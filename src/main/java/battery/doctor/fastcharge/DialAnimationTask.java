/*
 * Animates the battery dial on a background thread. The progress view is stepped up past the
 * fragment's batteryDialTarget, then back down to it, and each step posts a percentage to the info
 * text and the wave view. batteryAnimating is true for the whole run, and once it ends the text
 * shows batteryLevel.
 */
package battery.doctor.fastcharge;

import android.os.AsyncTask;

public class DialAnimationTask extends AsyncTask<Void, Void, Void> {
	final QuickChargeFragment host;
	
	/**
	 * Written by the worker thread and read by onProgressUpdate on the main thread. It starts at
	 * "0", so parseInt always gets digits.
	 */
	String percent = "0";

	public DialAnimationTask(QuickChargeFragment fragment) {
		this.host = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		host.batteryAnimating = true;
		int maxSpeed = 1;
		// The dial spans 314 steps, so the overshoot is capped at 20 steps and at whatever room is
		// left before 314; at batteryDialTarget 300 it is 14.
		int remaining = 314 - host.batteryDialTarget;
		if (remaining <= 20)
			maxSpeed = remaining;
		else
			maxSpeed = 20;
		while (host.batteryProgressValue < host.batteryDialTarget+ maxSpeed) {
			host.batteryProgress.incrementProgress();				
			host.batteryProgressValue++;
			publishProgress();
			// A dial value of 157 out of 314 gives round(50.0), so "50".
			setPercent("" + Math.round((float) host.batteryProgressValue
					/ 314.0F * 100));
			try {
				// Upward steps pause 5 ms and downward steps 20 ms, so the return is slower.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Stops with batteryProgressValue equal to batteryDialTarget.
		while (host.batteryProgressValue > host.batteryDialTarget) {
			host.batteryProgress.decrementProgress();				
			host.batteryProgressValue--;
			publishProgress();
			setPercent("" + Math.round((float) host.batteryProgressValue
					/ 314.0F * 100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		host.batteryAnimating = false;
		return null;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		host.batteryInfoText.setText(percent + "%");
		host.waveLoadingView.setProgress(Integer.parseInt(percent));
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		host.batteryInfoText.setText(host.batteryLevel + "%");
	}
}
