/*
 * Stores the volume seek bar value in UnplugActivity's settingValues and swaps the volume icon as
 * the value moves; the settings are saved when the drag ends.
 */
package battery.doctor.fastcharge.activity;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

class UnplugVolumeSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
	final UnplugActivity activity;

	UnplugVolumeSeekListener( UnplugActivity ua ) {
		activity = ua;
	}

	@Override
	public void onStopTrackingTouch( DiscreteSeekBar discreteSeekBar ) {
		activity.saveSettings();
	}

	@Override
	public void onProgressChanged( DiscreteSeekBar discreteSeekBar, int i, boolean value ) {
		activity.settingValues[activity.volumeIndex] = "" + i;
		// Zero shows the silent icon tinted dim. Any other value shows the volume icon in theme
		// colour 3, the same tint the vibrate toggle uses for its on state.
		if ( i == 0 ) {
			activity.volumeIcon.setImageResource( R.drawable.ic_silent );
			activity.volumeIcon.setColorFilter( activity.getResources().getColor( R.color.color_button_setting_icon_dim ) );
		} else {
			activity.volumeIcon.setImageResource( R.drawable.ic_volume_on );
			activity.volumeIcon.setColorFilter( ActivityQC.themeColor3 );
		}
	}

	@Override
	public void onStartTrackingTouch( DiscreteSeekBar discreteSeekBar ) {

	}
}
