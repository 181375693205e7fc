/*
 * Handles taps on the fast-charge settings rows. Back closes the screen, the unplug row opens
 * UnplugActivity, and each switch row flips one string key in the activity's SettingsStore and
 * repaints that row's image at once. onResume later redraws the same switches from the same keys.
 */
package battery.doctor.fastcharge.activity;

import android.content.Intent;
import android.view.View;

import battery.doctor.fastcharge.R;

/**
 * The activity creates this listener as a field initializer, before onCreate has run, so only the
 * activity is kept here and its store and views are read at click time.
 */
class FastChargeSettingClickListener implements View.OnClickListener {

	final FastChargeSettingActivity activity;

	FastChargeSettingClickListener(FastChargeSettingActivity fastChargeSettingActivity) {
		activity = fastChargeSettingActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			activity.onBackPressed();
			break;
		// Only the exact value "true" counts as on; an unset or any other value counts as off, so
		// the first tap writes "true".
		case R.id.ll_charging_complete_remin:
			if (activity.preferences.getValue("CHARGE_COMPLETE_REMIN").equals("true")) {
				activity.preferences.setValue("CHARGE_COMPLETE_REMIN", "false");
				activity.chargeCompleteSwitch.setImageResource(R.drawable.setting_off);
			} else {
				activity.preferences.setValue("CHARGE_COMPLETE_REMIN", "true");
				activity.chargeCompleteSwitch.setImageResource(R.drawable.setting_on);
			}
			break;
		case R.id.ll_unplug_remin:
			Intent intent = new Intent(activity.getApplicationContext(), UnplugActivity.class);
			// NEW_TASK is needed because the intent is started with the application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// UnplugActivity gets MODE 1 when UNPLUG_REMIN is exactly "false" and MODE 2 for any
			// other value, unset included; this listener never writes UNPLUG_REMIN itself.
			if (activity.preferences.getValue("UNPLUG_REMIN").equals("false")) {
				intent.putExtra("MODE", 1);
			} else {
				intent.putExtra("MODE", 2);
			}			
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
			break;
		// Here only "false" means off; any other stored value shows as on, so the first tap on it
		// writes "false". The brightness and auto-start rows below keep the same rule.
		case R.id.ll_wifi_on:
			if(activity.preferences.getValue("SKIP_WIFI_ON").equals("false")){
				activity.preferences.setValue("SKIP_WIFI_ON", "true");
				activity.wifiSwitch.setImageResource(R.drawable.setting_on);				
			} else {
				activity.preferences.setValue("SKIP_WIFI_ON", "false");
				activity.wifiSwitch.setImageResource(R.drawable.setting_off);
			}
			break;
		case R.id.ll_brightness_on:
			if(activity.preferences.getValue("AUTO_BRIGHTESS_ON").equals("false")){
				activity.preferences.setValue("AUTO_BRIGHTESS_ON", "true");
				activity.brightnessSwitch.setImageResource(R.drawable.setting_on);				
			} else {
				activity.preferences.setValue("AUTO_BRIGHTESS_ON", "false");
				activity.brightnessSwitch.setImageResource(R.drawable.setting_off);
			}
			break;
		// Any value other than "1" counts as on, so from an unset or unexpected value the first
		// tap writes "1" and shows off.
		case R.id.ll_bluetooth_on:
			if(activity.preferences.getValue("MEMORY_REMINDER").equals("1")){
				activity.preferences.setValue("MEMORY_REMINDER", "0");
				activity.bluetoothSwitch.setImageResource(R.drawable.setting_on);				
			} else {
				activity.preferences.setValue("MEMORY_REMINDER", "1");
				activity.bluetoothSwitch.setImageResource(R.drawable.setting_off);
			}
			break;
		// Same inverted rule as the row above, on its own key.
		case R.id.ll_sync_on:
			if(activity.preferences.getValue("MEMORY_REMINDER_LEVEL").equals("1")){
				activity.preferences.setValue("MEMORY_REMINDER_LEVEL", "0");
				activity.syncSwitch.setImageResource(R.drawable.setting_on);				
			} else {
				activity.preferences.setValue("MEMORY_REMINDER_LEVEL", "1");
				activity.syncSwitch.setImageResource(R.drawable.setting_off);
			}
			break;			
		case R.id.ll_auto_start_on:
			if(activity.preferences.getValue("AUTO_OPEN_BATTERY_DOCTTOR").equals("false")){
				activity.preferences.setValue("AUTO_OPEN_BATTERY_DOCTTOR", "true");
				activity.autoStartSwitch.setImageResource(R.drawable.setting_on);				
			} else {
				activity.preferences.setValue("AUTO_OPEN_BATTERY_DOCTTOR", "false");
				activity.autoStartSwitch.setImageResource(R.drawable.setting_off);
			}
			break;	
		}
	}
}
