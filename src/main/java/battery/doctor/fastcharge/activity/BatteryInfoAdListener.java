/*
 * Reacts to interstitial ad events for BatteryInfoActivity. A successful load sets the activity's
 * adLoaded flag, which BatteryInfoClickListener reads to decide whether to show the ad instead of
 * opening the saver directly.
 */
package battery.doctor.fastcharge.activity;

import android.content.Context;
import android.content.Intent;

import battery.doctor.fastcharge.AdListenerAdapter;
import battery.doctor.fastcharge.R;

class BatteryInfoAdListener extends AdListenerAdapter {
	final BatteryInfoActivity activity;

	BatteryInfoAdListener( BatteryInfoActivity bia, Context context ) {
		super( context );
		activity = bia;

	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		activity.adLoaded = true;
	}

	@Override
	public void onAdFailedToLoad( int reason ) {
		super.onAdFailedToLoad( reason );

	}

	@Override
	public void onAdClosed() {
		// Opening the saver here completes the save-battery tap that was diverted to the ad.
		Intent saverIntent = new Intent( activity.getApplicationContext(), BatterySaverActivity.class );
		activity.startActivity( saverIntent );
		activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
	}
}
