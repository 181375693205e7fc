/*
 * Shows the unplug time-out counting down on UnplugActivity. When it runs out, it swaps the number
 * for the animated unplug icon and broadcasts UNPLUG_ALERT with mode 1.
 */
package battery.doctor.fastcharge.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.View;

import battery.doctor.fastcharge.R;

class UnplugCountdownTimer extends CountDownTimer {
	final UnplugActivity activity;

	UnplugCountdownTimer( UnplugActivity ua, long millisInFuture, long countDownInterval ) {
		super( millisInFuture, countDownInterval );
		activity = ua;
	}

	@Override
	public void onTick( long millisUntilFinished ) {
		// Shows whole seconds, truncated and padded to two digits: 9,500 ms left shows 09, and
		// 12,000 ms shows 12.
		int countdown = (int) ( millisUntilFinished / 1000 );
		if ( countdown < 10 && countdown >= 0 ) activity.timeOutText.setText( "0" + countdown );
		else activity.timeOutText.setText( countdown + "" );
	}

	@Override
	public void onFinish() {
		// Set to 00 here because a final tick at zero is not guaranteed.
		activity.timeOutText.setText("00");
		activity.timeOutText.setVisibility(View.INVISIBLE);
		activity.timeOutIcon.setVisibility(View.VISIBLE);
		activity.timeOutIcon.setBackgroundResource(R.drawable.animation_unplug);
		AnimationDrawable frameAnimation = (AnimationDrawable) activity.timeOutIcon.getBackground();
		frameAnimation.start();

		Intent intent1 = new Intent();
		intent1.setAction("UNPLUG_ALERT");
		intent1.putExtra("UNPLUG_ALERT_MODE", 1);
		activity.sendBroadcast(intent1);
	}
}
