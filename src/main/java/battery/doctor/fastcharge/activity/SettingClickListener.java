/*
 * Dispatches each click on the settings screen by view id. Some entries open other screens or
 * store pages, some flip a stored "true"/"false" preference together with its switch image, and
 * others open a ChargingTipsDialog. Every screen or page started from here is followed by a
 * slide-in-left and fade-out transition. The notification switch also broadcasts a
 * NOTIFICATION_UPDATE intent so its receiver learns the new state.
 */
package battery.doctor.fastcharge.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import battery.doctor.fastcharge.ChargingTipsDialog;
import battery.doctor.fastcharge.R;

class SettingClickListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingClickListener( SettingActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onClick( View view ) {
		// Ids not listed here fall through with no action.
		switch ( view.getId() ) {
			case R.id.icon_back:
				activity.onBackPressed();
				break;
			case R.id.fl_get_pro:
				// Opens another app's store page with a view intent; nothing is stored.
				Intent proIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=com.example.otherapp" ) );
				activity.startActivity( proIntent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_fast_charge:
				Intent fastChargeIntent = new Intent( activity.getApplicationContext(), FastChargeSettingActivity.class );
				// The fast charge and save mode screens are started with FLAG_ACTIVITY_NEW_TASK,
				// unlike the other screens opened here.
				fastChargeIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				activity.startActivity( fastChargeIntent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_save_mode:
				Intent saveModeIntent = new Intent( activity.getApplicationContext(), SaveModeSettingActivity.class );
				saveModeIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				activity.startActivity( saveModeIntent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_skill_app:
				// Only the exact string "false" counts as off. Any other stored value, including
				// "true", is treated as on and switched to "false".
				if ( activity.settings.getValue( "SKILL_WHEN_TURN_OFF" ).equals( "false" ) ) {
					activity.settings.setValue( "SKILL_WHEN_TURN_OFF", "true" );
					activity.skillAppImage.setImageResource( R.drawable.setting_on );
				} else {
					activity.settings.setValue( "SKILL_WHEN_TURN_OFF", "false" );
					activity.skillAppImage.setImageResource( R.drawable.setting_off );
				}
				break;
			case R.id.fl_app_ignore:
				Intent ignoreIntent = new Intent( activity.getApplicationContext(), IgnoreAppActivity.class );
				activity.startActivity( ignoreIntent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_open_notification:
				Intent notificationIntent = new Intent( activity.getApplicationContext(), NotifiSettingActivity.class );
				activity.startActivity( notificationIntent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_open_notification_btn_on_off:
				// Follows the same rule as the switch above. The broadcast carries
				// NOTIFICATION_UPDATE_MODE 1 when the bar is turned on and 2 when it is turned
				// off.
				if ( activity.settings.getValue( "SHOW_NOTIFI_TOOLBAR" ).equals( "false" ) ) {
					activity.settings.setValue( "SHOW_NOTIFI_TOOLBAR", "true" );
					activity.notificationImage.setImageResource( R.drawable.setting_on );
					Intent updateIntent = new Intent();
					updateIntent.setAction( "NOTIFICATION_UPDATE" );
					updateIntent.putExtra( "NOTIFICATION_UPDATE_MODE", 1 );
					activity.sendBroadcast( updateIntent );
				} else {
					activity.settings.setValue( "SHOW_NOTIFI_TOOLBAR", "false" );
					activity.notificationImage.setImageResource( R.drawable.setting_off );
					Intent updateIntent = new Intent();
					updateIntent.setAction( "NOTIFICATION_UPDATE" );
					updateIntent.putExtra( "NOTIFICATION_UPDATE_MODE", 2 );
					activity.sendBroadcast( updateIntent );
				}
				break;
			case R.id.fl_screen_lock:
				Intent screenLockIntent = new Intent( activity.getApplicationContext(), DeviceAdminActivity.class );
				// Both screen lock entries open DeviceAdminActivity with KILL set to false.
				screenLockIntent.putExtra( "KILL", false );
				activity.startActivity( screenLockIntent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_screen_lock_btn:
				// This switch reads the live device admin state rather than a preference. When
				// admin is inactive it opens DeviceAdminActivity to request it; when active it
				// revokes admin at once and shows the off image.
				boolean active = activity.devicePolicyManager.isAdminActive( activity.adminComponent );
				if ( !active ) {
					Intent adminIntent = new Intent( activity.getApplicationContext(), DeviceAdminActivity.class );
					adminIntent.putExtra( "KILL", false );
					activity.startActivity( adminIntent );
					activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				} else {
					activity.devicePolicyManager.removeActiveAdmin( activity.adminComponent );
					activity.screenLockButtonImage.setImageResource( R.drawable.setting_off );
				}
				break;
			case R.id.fl_button_widget:
				// Each dialog entry builds a new ChargingTipsDialog and keeps it in
				// activity.noticeDialog, replacing any earlier one.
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
				// Rate and share both build the store link from the R.string.app_package resource.
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + activity.getString( R.string.app_package ) ) );
				activity.startActivity( intent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_share:
				// Share sends plain text with a fixed subject and the store link, and the user
				// picks the target app.
				Intent shareIntent = new Intent( Intent.ACTION_SEND );
				shareIntent.setType( "text/plain" );
				shareIntent.putExtra( Intent.EXTRA_SUBJECT, "I love this app" );
				shareIntent.putExtra( Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getString( R.string.app_package ) );
				activity.startActivity( shareIntent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_more_app:
				// Opens the developer's listing page in the store.
				Intent moreAppsIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/developer?id=Example+Developer" ) );
				activity.startActivity( moreAppsIntent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
			case R.id.fl_help:
				// ACTION_SENDTO with a mailto URI limits the choice to email apps. The subject
				// comes from R.string.feed_back_string.
				Intent helpIntent = new Intent( Intent.ACTION_SENDTO );
				helpIntent.setData( Uri.parse( "mailto:feedback@app.example" ) );
				helpIntent.putExtra( Intent.EXTRA_SUBJECT, activity.getString( R.string.feed_back_string ) );
				activity.startActivity( helpIntent );
				activity.overridePendingTransition( R.anim.slide_in_left, R.anim.fade_out );
				break;
		}
	}
}
