/*
 * Routes taps on BatteryInfoActivity's buttons: back, settings, battery saver, CPU cool-down and
 * the clock-row toggle. Every branch reads or writes the activity's fields directly, so the
 * listener shares adLoaded, isExpanded and the clock row views with the activity and with
 * BatteryInfoAdListener.
 */
package battery.doctor.fastcharge.activity;

import android.content.Intent;
import android.view.View;

import battery.doctor.fastcharge.R;

class BatteryInfoClickListener implements View.OnClickListener {
	final BatteryInfoActivity activity;

	BatteryInfoClickListener( BatteryInfoActivity bia ) {
		activity = bia;
	}

	@Override
	public void onClick( View view ) {
		switch ( view.getId() ) {
			case R.id.icon_back:
				activity.onBackPressed();
				break;
			case R.id.icon_setting:
				Intent i = new Intent( activity.getApplicationContext(), SettingActivity.class );
				// Request code 2 is the code the activity gets back with the settings result.
				activity.startActivityForResult( i, 2 );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.btn_save_battery:
				// If an ad has been shown and is ready, it is shown instead;
				// BatteryInfoAdListener opens the saver when the ad closes.
				if ( activity.adLoaded ) {
					// The flag is cleared before showing, so a second tap cannot show the same ad
					// again; it only becomes true again when BatteryInfoAdListener.onAdLoaded
					// runs.
					activity.adLoaded = false;
					activity.interstitialAd.show();
				} else {
					Intent i2 = new Intent( activity.getApplicationContext(), BatterySaverActivity.class );
					activity.startActivity( i2 );
					activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				}
				break;

			case R.id.btn_cool_down:
				Intent i3 = new Intent( activity.getApplicationContext(), CoolDownCPUActivity.class );
				i3.putExtra( "KILL", false );
				activity.startActivity( i3 );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;

			case R.id.ll_current_clock_btn:
				if ( !activity.isExpanded ) {
					activity.clockButtonIcon.setImageResource( R.drawable.viewe_up_icon );
					// Rows are revealed cumulatively by core count: 4 cores shows clockRow2 and
					// clockRow4, and 8 shows all four. Any other count, such as 1 or 3, reveals no
					// extra row but still flips the state to expanded.
					switch ( activity.coreCount ) {
						case 2:
							activity.clockRow2.setVisibility( View.VISIBLE );
							break;
						case 4:
							activity.clockRow2.setVisibility( View.VISIBLE );
							activity.clockRow4.setVisibility( View.VISIBLE );
							break;
						case 6:
							activity.clockRow2.setVisibility( View.VISIBLE );
							activity.clockRow4.setVisibility( View.VISIBLE );
							activity.clockRow6.setVisibility( View.VISIBLE );
							break;
						case 8:
							activity.clockRow2.setVisibility( View.VISIBLE );
							activity.clockRow4.setVisibility( View.VISIBLE );
							activity.clockRow6.setVisibility( View.VISIBLE );
							activity.clockRow8.setVisibility( View.VISIBLE );
							break;
					}
					activity.isExpanded = true;
					// Posted rather than called directly, so the scroll runs on a later pass of
					// the UI thread, after the newly visible rows have been laid out.
					activity.scrollView.post( new ScrollToBottomRunnable( this ) );
				} else {
					// Collapsing hides all four rows whatever the core count; hiding a row that
					// was never shown changes nothing.
					activity.clockButtonIcon.setImageResource( R.drawable.view_down_icon );
					activity.clockRow2.setVisibility( View.GONE );
					activity.clockRow4.setVisibility( View.GONE );
					activity.clockRow6.setVisibility( View.GONE );
					activity.clockRow8.setVisibility( View.GONE );
					activity.isExpanded = false;
				}
				break;
		}
	}
}
