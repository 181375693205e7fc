/*
 * Stores each blink-speed seek bar value as a string at blinkSpeedIndex of UnplugActivity's
 * settingValues, with no on-screen label, and saves the settings once the drag ends rather than on
 * every change.
 */
package battery.doctor.fastcharge.activity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

class UnplugValueSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
	final UnplugActivity activity;

	UnplugValueSeekListener( UnplugActivity ua ) {
		activity = ua;
	}

	@Override
	public void onStopTrackingTouch( DiscreteSeekBar discreteSeekBar ) {
		activity.saveSettings();
	}

	@Override
	public void onProgressChanged( DiscreteSeekBar discreteSeekBar, int i, boolean value ) {
		activity.settingValues[activity.blinkSpeedIndex] = "" + i;
	}

	@Override
	public void onStartTrackingTouch( DiscreteSeekBar discreteSeekBar ) {

	}
}
