/*
 * Keeps the time-out seek bar in step with UnplugActivity. Each change stores the value as a
 * string in settingValues and shows it with an s suffix; the settings are saved only when the drag
 * ends.
 */
package battery.doctor.fastcharge.activity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

class UnplugDelaySeekListener implements DiscreteSeekBar.OnProgressChangeListener {
	final UnplugActivity activity;

	UnplugDelaySeekListener( UnplugActivity ua ) {
		activity = ua;
	}

	@Override
	public void onStopTrackingTouch( DiscreteSeekBar discreteSeekBar ) {
		activity.saveSettings();
	}

	@Override
	public void onProgressChanged( DiscreteSeekBar discreteSeekBar, int i, boolean value ) {
		activity.settingValues[activity.timeOutIndex] = "" + i;
		// Values below 10 get a leading zero, so 5 shows as 05s.
		if ( Integer.parseInt( activity.settingValues[activity.timeOutIndex] ) < 10 ) activity.timeOutContentText.setText( "0" + activity.settingValues[activity.timeOutIndex] + "s" );
		else activity.timeOutContentText.setText( activity.settingValues[activity.timeOutIndex] + "s" );
	}

	@Override
	public void onStartTrackingTouch( DiscreteSeekBar discreteSeekBar ) {

	}
}
