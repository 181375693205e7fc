/*
 * Runs the same overshoot-and-settle animation for the CPU usage wheel, driven by the activity's
 * cpuAngle, cpuIndex and cpuUsageAnimating fields. doInBackground steps the wheel one unit at a
 * time and stores the percentage text, and onProgressUpdate copies it into cpuInfoText on the UI
 * thread.
 */
package battery.doctor.fastcharge.activity;

import android.os.AsyncTask;

public class CpuUsageArcAnimTask extends AsyncTask<Void, Void, Void> {
	String text;
	final BatteryInfoActivity activity;

	public CpuUsageArcAnimTask( BatteryInfoActivity activity ) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground( Void... voids ) {

		activity.cpuUsageAnimating = true;

		// The gap to 360 is computed in floating point and truncated to int before it caps the
		// overshoot at 20 steps.
		int difference = (int) ( 360.0 - activity.cpuAngle );
		int increase = 20;

		if ( difference <= 20 ) increase = difference;

		while ( activity.cpuIndex < ( activity.cpuAngle + increase ) ) {

			activity.cpuWheel.incrementProgress();
			activity.cpuIndex++;

			publishProgress();

			setProgressText( Math.round( ( (float) activity.cpuIndex / 360 ) * 100 ) + "%" );

			try {
				Thread.sleep( 5 );
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
		}

		// The return loop stops at the first index not above cpuAngle, so the wheel ends at the
		// measured angle.
		while ( activity.cpuIndex > activity.cpuAngle ) {

			activity.cpuWheel.decrementProgress();
			activity.cpuIndex--;

			publishProgress();
			setProgressText( Math.round( ( (float) activity.cpuIndex / 360 ) * 100 ) + "%" );
			try {
				Thread.sleep( 20 );
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
		}

		activity.cpuUsageAnimating = false;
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
		activity.cpuInfoText.setText( text );
	}
}
