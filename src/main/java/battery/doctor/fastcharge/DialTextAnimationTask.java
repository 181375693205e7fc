/*
 * Runs the RAM dial animation off the main thread. It moves ramProgress and ramProgressValue past
 * ramDialTarget and back, posting each step's percentage text to ramInfoText, and ramAnimating
 * marks the run.
 */
package battery.doctor.fastcharge;

import android.os.AsyncTask;

public class DialTextAnimationTask extends AsyncTask<Void, Void, Void> {
	final QuickChargeFragment host;

	/**
	 * Null until the first step; set by the worker and shown by onProgressUpdate.
	 */
	String text;

	public DialTextAnimationTask(QuickChargeFragment fragment) {
		this.host = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		host.ramAnimating = true;
		int maxSpeed = 1;
		// The overshoot is 20 steps, or fewer near the 360 end; at ramDialTarget 350 it is 10.
		int remaining = 360 - host.ramDialTarget;
		if (remaining <= 20)
			maxSpeed = remaining;
		else
			maxSpeed = 20;
		// Overshoots past ramDialTarget, then the second loop steps back for a bounce.
		while (host.ramProgressValue < host.ramDialTarget+ maxSpeed) {
			host.ramProgress.incrementProgress();				
			host.ramProgressValue++;
			publishProgress();
			// A dial value of 180 out of 360 yields "50%".
			setText("" + Math.round((float) host.ramProgressValue
					/ (float) 360 * 100) + "%");
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Ends with ramProgressValue at ramDialTarget.
		while (host.ramProgressValue > host.ramDialTarget) {
			host.ramProgress.decrementProgress();
			host.ramProgressValue--;
			publishProgress();
			setText("" + Math.round((float) host.ramProgressValue
					/ (float) 360 * 100) + "%");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		host.ramAnimating = false;
		return null;
	}

	public void setText(String percent) {
		this.text = percent;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		host.ramInfoText.setText(text);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Leaves the last posted text in place.
		super.onPostExecute(result);
	}
}
