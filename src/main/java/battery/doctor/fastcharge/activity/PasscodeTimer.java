/*
 * When the countdown ends, joins UnplugActivity's four entered digits and acts on the static mode.
 * Modes 0, 2 and 3 check the code against the stored UNPLUG_REMIN_PASS value, and mode 1 collects
 * a new code and its confirmation. Every path finally clears isProcessing.
 */
package battery.doctor.fastcharge.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;

import battery.doctor.fastcharge.R;

class PasscodeTimer extends CountDownTimer {
	final UnplugActivity activity;

	PasscodeTimer( UnplugActivity ua, long millisInFuture, long countDownInterval ) {
		super( millisInFuture, countDownInterval );
		activity = ua;
	}

	@Override
	public void onTick( long millisUntilFinished ) {
	}

	@Override
	public void onFinish() {
		if ( UnplugActivity.mode == 0 || UnplugActivity.mode == 2 || UnplugActivity.mode == 3 ) {
			// For example, digits {1,2,3,4} become 1234, which matches a stored pass_1234.
			activity.pendingPassword = "" + activity.enteredDigits[0] + activity.enteredDigits[1] + activity.enteredDigits[2] + activity.enteredDigits[3];

			if ( activity.settings.getValue( "UNPLUG_REMIN_PASS" ).equals( "pass_" + activity.pendingPassword ) ) {
				if ( UnplugActivity.mode == 0 ) {
					// With the right code, mode 0 cancels the time-out timer if one exists,
					// broadcasts UNPLUG_ALERT with mode 0 and closes the screen.
					if ( UnplugActivity.timeOutTimer != null ) UnplugActivity.timeOutTimer.cancel();
					Intent intent1 = new Intent();
					intent1.setAction( "UNPLUG_ALERT" );
					intent1.putExtra( "UNPLUG_ALERT_MODE", 0 );
					activity.sendBroadcast( intent1 );

					activity.finish();
				} else {
					if ( UnplugActivity.mode == 2 ) {
						activity.settingsLayout.setVisibility( View.VISIBLE );
						activity.hidePassLayout();
						activity.loadSettings();
					} else {
						if ( UnplugActivity.mode == 3 ) {
							// Mode 3 has just verified the old code, so the entry is reset and the
							// mode switches to 1 to collect the new one.
							activity.pendingPassword = null;
							activity.pendingPasswordConfirm = null;
							activity.inputPassText.setText( R.string.enter_new_pass );
							activity.passIndex = 0;
							activity.passDot1.setBackgroundResource( R.drawable.button_pass );
							activity.passDot2.setBackgroundResource( R.drawable.button_pass );
							activity.passDot3.setBackgroundResource( R.drawable.button_pass );
							activity.passDot4.setBackgroundResource( R.drawable.button_pass );
							UnplugActivity.mode = 1;
						}
					}
				}
			} else {
				// A wrong code shakes the prompt and clears the dots but keeps the mode, so the
				// user can retry.
				activity.inputPassText.startAnimation( activity.shakeAnimation );
				activity.passIndex = 0;
				activity.passDot1.setBackgroundResource( R.drawable.button_pass );
				activity.passDot2.setBackgroundResource( R.drawable.button_pass );
				activity.passDot3.setBackgroundResource( R.drawable.button_pass );
				activity.passDot4.setBackgroundResource( R.drawable.button_pass );
			}
		} else {
			if ( UnplugActivity.mode == 1 ) {
				// In mode 1, the first four digits become the new code and the next four become
				// its confirmation.
				if ( activity.pendingPassword == null ) activity.pendingPassword = "" + activity.enteredDigits[0] + activity.enteredDigits[1] + activity.enteredDigits[2] + activity.enteredDigits[3];
				else activity.pendingPasswordConfirm = "" + activity.enteredDigits[0] + activity.enteredDigits[1] + activity.enteredDigits[2] + activity.enteredDigits[3];

				// Saving happens only on a matching confirmation; the reminder is switched on
				// unless an existing code was being changed.
				if ( activity.pendingPasswordConfirm != null && activity.pendingPasswordConfirm.equals( activity.pendingPassword ) ) {
					activity.settings.setValue( "UNPLUG_REMIN_PASS", "pass_" + activity.pendingPasswordConfirm );
					if ( !activity.changingPass ) {
						activity.settings.setValue( "UNPLUG_REMIN", "true" );
					} else {
						activity.changingPass = false;
					}
					activity.settingsLayout.setVisibility( View.VISIBLE );
					activity.hidePassLayout();
					activity.loadSettings();
				} else {
					// A mismatch keeps the first entry and asks for confirmation again; the shake
					// plays only after a confirmation was actually entered.
					if ( activity.pendingPasswordConfirm != null ) activity.inputPassText.startAnimation( activity.shakeAnimation );
					activity.inputPassText.setText( R.string.confirm_pass );
					activity.passIndex = 0;
					activity.passDot1.setBackgroundResource( R.drawable.button_pass );
					activity.passDot2.setBackgroundResource( R.drawable.button_pass );
					activity.passDot3.setBackgroundResource( R.drawable.button_pass );
					activity.passDot4.setBackgroundResource( R.drawable.button_pass );
				}
			}
		}
		// Cleared last, so taps are accepted again only once the result has been applied.
		activity.isProcessing = false;
	}
}
