/*
 * Handles every tap on UnplugActivity: navigation, the reminder and flash switches, vibrate, the
 * passcode keypad, and the change and retry actions. All taps are dropped while the activity's
 * isProcessing flag is set, and PasscodeTimer clears that flag when it finishes. State is shared
 * with PasscodeTimer through the static mode and the pending password fields.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;

class UnplugClickListener implements View.OnClickListener {
	final UnplugActivity activity;

	UnplugClickListener( UnplugActivity ua ) {
		activity = ua;
	}

	@Override
	public void onClick( View view ) {
		if ( !activity.isProcessing ) {
			switch ( view.getId() ) {
				case R.id.icon_back:
					activity.finish();
					break;
				case R.id.btn_cancel:
					// During a code change, Cancel returns to the settings panel instead of
					// leaving the screen.
					if ( activity.changingPass ) {
						activity.changingPass = false;
						activity.settingsLayout.setVisibility( View.VISIBLE );
						activity.hidePassLayout();
					} else {
						activity.finish();
					}
					break;
				case R.id.btn_unplug_notify_on_off:
					// Toggles the stored string; any value other than true counts as off, so the
					// next tap turns the reminder on.
					if ( activity.settings.getValue( "UNPLUG_REMIN" ).equals( "true" ) ) {
						activity.settings.setValue( "UNPLUG_REMIN", "false" );
						activity.notifyIcon.setImageResource( R.drawable.setting_off );
					} else {
						activity.settings.setValue( "UNPLUG_REMIN", "true" );
						activity.notifyIcon.setImageResource( R.drawable.setting_on );
					}
					break;
				case R.id.ll_change_pass:
					// Mode 3 makes PasscodeTimer check the old code first; the pending fields and
					// dots are reset so the keypad starts from an empty entry.
					UnplugActivity.mode = 3;
					activity.changingPass = true;
					activity.inputPassText.setText( R.string.enter_pass );
					activity.passLayout.setVisibility( View.VISIBLE );
					activity.settingsLayout.setVisibility( View.GONE );
					activity.cancelRetryLayout.setVisibility( View.VISIBLE );
					activity.pendingPassword = null;
					activity.pendingPasswordConfirm = null;
					activity.passIndex = 0;
					activity.passDot1.setBackgroundResource( R.drawable.button_pass );
					activity.passDot2.setBackgroundResource( R.drawable.button_pass );
					activity.passDot3.setBackgroundResource( R.drawable.button_pass );
					activity.passDot4.setBackgroundResource( R.drawable.button_pass );
					break;
				case R.id.ll_vibrate:
					// Vibrate and flash store ON or OFF at their indexes in settingValues and are
					// saved at once; any value other than OFF is treated as on, so a tap turns it
					// OFF.
					if ( activity.settingValues[activity.vibrateIndex].equals( "OFF" ) ) {
						activity.settingValues[activity.vibrateIndex] = "ON";
						activity.vibrateIcon.setColorFilter( ActivityQC.themeColor3 );
					} else {
						activity.settingValues[activity.vibrateIndex] = "OFF";
						activity.vibrateIcon.setColorFilter( activity.getResources().getColor( R.color.color_button_setting_icon_dim ) );
					}
					activity.saveSettings();
					break;
				case R.id.btn_flash_alert:
					if ( activity.settingValues[activity.flashAlertIndex].equals( "OFF" ) ) {
						activity.settingValues[activity.flashAlertIndex] = "ON";
						activity.flashAlertIcon.setImageResource( R.drawable.setting_on );
					} else {
						activity.settingValues[activity.flashAlertIndex] = "OFF";
						activity.flashAlertIcon.setImageResource( R.drawable.setting_off );
					}
					activity.saveSettings();
					break;
				case R.id.btn_1:
					activity.inputDigit( 1 );
					break;
				case R.id.btn_2:
					activity.inputDigit( 2 );
					break;
				case R.id.btn_3:
					activity.inputDigit( 3 );
					break;
				case R.id.btn_4:
					activity.inputDigit( 4 );
					break;
				case R.id.btn_5:
					activity.inputDigit( 5 );
					break;
				case R.id.btn_6:
					activity.inputDigit( 6 );
					break;
				case R.id.btn_7:
					activity.inputDigit( 7 );
					break;
				case R.id.btn_8:
					activity.inputDigit( 8 );
					break;
				case R.id.btn_9:
					activity.inputDigit( 9 );
					break;
				case R.id.btn_0:
					activity.inputDigit( 0 );
					break;
				case R.id.btn_del:
					activity.deleteDigit();
					break;
				case R.id.btn_try_again:
					// Retry restarts from the first step. During a change, mode 3 asks for the old
					// code again; otherwise the mode is left as it is and the prompt asks for a
					// new code. Clearing both pending fields makes PasscodeTimer treat the next
					// entry as the first.
					if ( activity.changingPass ) {
						UnplugActivity.mode = 3;
						activity.inputPassText.setText( R.string.enter_pass );
					} else {
						activity.inputPassText.setText( R.string.enter_new_pass );
					}
					activity.pendingPassword = null;
					activity.pendingPasswordConfirm = null;
					activity.passIndex = 0;
					activity.passDot1.setBackgroundResource( R.drawable.button_pass );
					activity.passDot2.setBackgroundResource( R.drawable.button_pass );
					activity.passDot3.setBackgroundResource( R.drawable.button_pass );
					activity.passDot4.setBackgroundResource( R.drawable.button_pass );
					break;
			}
		}
	}
}
