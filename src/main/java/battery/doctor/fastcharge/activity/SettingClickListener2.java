package battery.doctor.fastcharge.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import battery.doctor.fastcharge.ChargingTipsDialog;
import battery.doctor.fastcharge.R;

/**
 * Click handler for every row on the settings screen, dispatched by view id; ids not listed are
 * ignored.
 */
class SettingClickListener2 implements View.OnClickListener {
	final SettingActivity activity;

	SettingClickListener2( SettingActivity sa ) {
		activity = sa;
	}

	@Override
	public void onClick( View view ) {
		switch ( view.getId() ) {
			case R.id.icon_back:
				activity.onBackPressed();
				break;
			case R.id.fl_get_pro:
				Intent i12 = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=com.example.otherapp" ) );
				activity.startActivity( i12 );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_fast_charge:
				Intent i11 = new Intent( activity.getApplicationContext(), FastChargeSettingActivity.class );
				// NEW_TASK is set because the intent is built on the application context rather
				// than the activity.
				i11.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				activity.startActivity( i11 );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_save_mode:
				Intent i5 = new Intent( activity.getApplicationContext(), SaveModeSettingActivity.class );
				i5.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				activity.startActivity( i5 );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_skill_app:
				// The stored value is compared with "false" exactly, so any other stored value,
				// including "true", takes the branch that turns the option off.
				if ( activity.settings.getValue( "SKILL_WHEN_TURN_OFF" ).equals( "false" ) ) {
					activity.settings.setValue( "SKILL_WHEN_TURN_OFF", "true" );
					// The icon is updated here in the same step, because this handler does not
					// reload the screen after changing the setting.
					activity.skillAppImage.setImageResource( R.drawable.setting_on );
				} else {
					activity.settings.setValue( "SKILL_WHEN_TURN_OFF", "false" );
					activity.skillAppImage.setImageResource( R.drawable.setting_off );
				}
				break;
			case R.id.fl_app_ignore:
				Intent i3 = new Intent( activity.getApplicationContext(), IgnoreAppActivity.class );
				activity.startActivity( i3 );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_open_notification:
				Intent i10 = new Intent( activity.getApplicationContext(), NotifiSettingActivity.class );
				activity.startActivity( i10 );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_open_notification_btn_on_off:
				// Same rule as above: only an exact "false" switches the toolbar on.
				if ( activity.settings.getValue( "SHOW_NOTIFI_TOOLBAR" ).equals( "false" ) ) {
					activity.settings.setValue( "SHOW_NOTIFI_TOOLBAR", "true" );
					activity.notificationImage.setImageResource( R.drawable.setting_on );
					// Listeners for NOTIFICATION_UPDATE read mode 1 as show and mode 2 as hide, so
					// the numbers must stay in step with the receiver.
					Intent mediaButtonIntent = new Intent();
					mediaButtonIntent.setAction( "NOTIFICATION_UPDATE" );
					mediaButtonIntent.putExtra( "NOTIFICATION_UPDATE_MODE", 1 );
					activity.sendBroadcast( mediaButtonIntent );
				} else {
					activity.settings.setValue( "SHOW_NOTIFI_TOOLBAR", "false" );
					activity.notificationImage.setImageResource( R.drawable.setting_off );
					Intent mediaButtonIntent = new Intent();
					mediaButtonIntent.setAction( "NOTIFICATION_UPDATE" );
					mediaButtonIntent.putExtra( "NOTIFICATION_UPDATE_MODE", 2 );
					activity.sendBroadcast( mediaButtonIntent );
				}
				break;
			case R.id.fl_screen_lock:
				Intent i8 = new Intent( activity.getApplicationContext(), DeviceAdminActivity.class );
				i8.putExtra( "KILL", false );
				activity.startActivity( i8 );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_screen_lock_btn:
				// When admin is not active, the click opens the admin activity to request it; when
				// it is active, it revokes admin directly.
				boolean active = activity.devicePolicyManager.isAdminActive( activity.adminComponent );
				if ( !active ) {
					Intent i7 = new Intent( activity.getApplicationContext(), DeviceAdminActivity.class );
					i7.putExtra( "KILL", false );
					activity.startActivity( i7 );
					activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				} else {
					activity.devicePolicyManager.removeActiveAdmin( activity.adminComponent );
					// Only the off icon is set here; the on icon has to be set by the activity
					// once admin has actually been granted.
					activity.screenLockButtonImage.setImageResource( R.drawable.setting_off );
				}
				break;
			case R.id.fl_button_widget:
				// Each dialog click builds a new ChargingTipsDialog and replaces the previous
				// reference held by the activity.
				activity.noticeDialog = new ChargingTipsDialog( activity );
				activity.noticeDialog.showButtonWidget();
				break;
			case R.id.fl_temp:
				activity.noticeDialog = new ChargingTipsDialog( activity );
				activity.noticeDialog.showTempDialog( activity );
				break;
			case R.id.fl_themes:
				activity.noticeDialog = new ChargingTipsDialog( activity );
				activity.noticeDialog.showThemes( activity );
				break;
			case R.id.fl_language:
				activity.noticeDialog = new ChargingTipsDialog( activity );
				activity.noticeDialog.showLanguage( activity );
				break;
			case R.id.fl_rate_us:
				// The store link is built from the app_package string resource, so it follows that
				// resource rather than the built package name.
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + activity.getString( R.string.app_package ) ) );
				activity.startActivity( intent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_share:
				Intent shareIntent = new Intent( Intent.ACTION_SEND );
				shareIntent.setType( "text/plain" );
				shareIntent.putExtra( Intent.EXTRA_SUBJECT, "I love this app" );
				shareIntent.putExtra( Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getString( R.string.app_package ) );
				activity.startActivity( shareIntent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_more_app:
				Intent i9 = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/developer?id=Example+Developer" ) );
				activity.startActivity( i9 );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_help:
				Intent i13 = new Intent( Intent.ACTION_SENDTO );
				i13.setData( Uri.parse( "mailto:feedback@app.example" ) );
				i13.putExtra( android.content.Intent.EXTRA_SUBJECT, activity.getString( R.string.feed_back_string ) );
				activity.startActivity( i13 );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
		}
	}
}
