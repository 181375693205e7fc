/*
 * Animates the battery wheel on a background thread. It overshoots the activity's
 * batteryLevelAngle by up to 20 steps, then settles back to it, storing a percentage text after
 * each step. The state lives in the activity (batteryLevelIndex, batteryLevelAnimating), so the
 * index carries over between runs and the flag marks a run in progress.
 */
package battery.doctor.fastcharge.activity;

import android.os.AsyncTask;

public class ChargeArcAnimTask extends AsyncTask<Void, Void, Void> {
	String text;
	final BatteryInfoActivity activity;

	public ChargeArcAnimTask( BatteryInfoActivity bia ) {
		super();
		activity = bia;
	}

	@Override
	protected Void doInBackground( Void... voids ) {

		activity.batteryLevelAnimating = true;

		int difference = 360 - activity.batteryLevelAngle;
		int increase = 20;

		// Caps the overshoot at 360: with an angle of 350 the difference is 10, so the wheel
		// climbs only to 360 before returning.
		if ( difference <= 20 ) increase = difference;

		while ( activity.batteryLevelIndex < ( activity.batteryLevelAngle + increase ) ) {

			activity.batteryWheel.incrementProgress();
			activity.batteryLevelIndex++;

			publishProgress();

			// The text is computed on the worker thread and kept in the field; showProgress
			// applies it on the UI thread. For example, index 180 gives 180/360*100 = 50%.
			setProgressText( Math.round( ( (float) activity.batteryLevelIndex / 360 ) * 100 ) + "%" );

			try {
				Thread.sleep( 5 );
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
		}

		while ( activity.batteryLevelIndex > activity.batteryLevelAngle ) {

			activity.batteryWheel.decrementProgress();
			activity.batteryLevelIndex--;

			publishProgress();
			setProgressText( Math.round( ( (float) activity.batteryLevelIndex / 360 ) * 100 ) + "%" );
			try {
				// Return steps sleep 20 ms against 5 ms on the way up, so settling is four times
				// slower per step.
				Thread.sleep( 20 );
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
		}

		activity.batteryLevelAnimating = false;
		return null;
	}

	public void setProgressText( String text ) {
		this.text = text;
	}

	@Override
	protected void onPostExecute( Void avoid ) {
		finishAnimation( avoid );
	}

	protected void finishAnimation( Void value ) {
		super.onPostExecute( value );
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate( Void... values ) {
		showProgress( values );
	}

	protected void showProgress( Void... values ) {
		activity.batteryInfoText.setText( text );
	}
}
