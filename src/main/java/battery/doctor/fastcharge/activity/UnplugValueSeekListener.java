package battery.doctor.fastcharge.activity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Seek listener for blink speed; it only stores the value, and saving happens when tracking stops.
 */
class UnplugValueSeekListener implements org.adw.library.widgets.discreteseekbar.h {
	final UnplugActivity activity;

	UnplugValueSeekListener( UnplugActivity ua ) {
		activity = ua;
	}

	@Override
	public void a( DiscreteSeekBar discreteSeekBar ) {
		activity.saveSettings();
	}

	@Override
	public void a( DiscreteSeekBar discreteSeekBar, int i, boolean value ) {
		activity.settingValues[activity.blinkSpeedIndex] = "" + i;
	}

	@Override
	public void b( DiscreteSeekBar discreteSeekBar ) {

	}
}
