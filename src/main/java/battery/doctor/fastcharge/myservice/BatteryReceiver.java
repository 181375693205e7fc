/*
 * Reacts to battery-change, screen-off and two custom broadcasts ("NOTIFICATION_UPDATE",
 * "UNPLUG_ALERT") by driving the owning MyService. Each battery event copies level, temperature
 * and plug type into ActivityQC's static fields, then walks fixed checks in order: plug and
 * unplug, save mode, full charge, high RAM and hot CPU. Each notification is shown once per
 * episode: a "true"/"false" string flag in service.settings is set when it is shown and cleared
 * when the condition ends. Static counters on MyService carry state across events, so kill tasks
 * and the RAM and CPU warnings fire only after a set number of battery broadcasts.
 */
package battery.doctor.fastcharge.myservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.util.BatteryStats;

class BatteryReceiver extends BroadcastReceiver {

	/**
	 * Back-reference that supplies settings, notifications and the start and stop actions; every
	 * branch below reads or writes through it.
	 */
	MyService service;

	BatteryReceiver(MyService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// After this guard, getAction() is called without a null check, so every handled intent
		// must carry an action.
		if (context != null && intent != null && service.getApplicationContext() != null)
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				/**Get battery change event*/

				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
				// EXTRA_TEMPERATURE is reported in tenths of a degree Celsius.
				int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				// Set before the later full-charge check, which needs both this flag and level
				// 100.
				if (status == BatteryManager.BATTERY_STATUS_FULL) {
					MyService.isBatteryFull = true;
				} else
					MyService.isBatteryFull = false;

				service.handleBatteryChanged(context);


				ActivityQC.batteryLevel = level;
				ActivityQC.batteryTemperature = temperature;
				ActivityQC.pluggedType = plugged;
				if (service.settings.getValue("SHOW_NOTIFI_TOOLBAR").equals("true")) {
					service.updateToolbarNotification();
				}
				// Plugged in, fast charge not yet running and not full. When isAppRunning reports
				// false for the app package, fast charge either starts automatically or
				// notification 1091 is offered, at most once, through IS_SHOW_NOTIFI_FAST.
				if ((plugged != 0) && (service.settings.getValue("FAST_CHARGE_IS_RUNNING").equals("false"))
						&& (level < 100)) {
					if ((!service.isAppRunning(service.getString(R.string.app_package))) && (service.settings.getValue("AUTO_OPEN_BATTERY_DOCTTOR").equals("true"))) {
						service.settings.setValue("FAST_CHARGE_IS_RUNNING", "true");
						service.startFastCharge();
					} else if ((!service.isAppRunning(service.getString(R.string.app_package)))
							&& (service.settings.getValue("IS_SHOW_NOTIFI_FAST").equals("false"))) {
						service.settings.setValue("IS_SHOW_NOTIFI_FAST", "true");
						service.showNotification(1091, R.drawable.icon_battery_fast_charge, R.drawable.icon_fast_charge, service.getString(R.string.mode_name_quick_charger), service.getString(R.string.charge_faster_now_content), 1);
					}
				} else if (plugged != 0) {
					// Counts battery events while plugged in. The counter is reset only when fast
					// charge is running and 40 events have passed, which also queues one
					// background kill.
					MyService.fastChargeCounter++;
					if (service.settings.getValue("FAST_CHARGE_IS_RUNNING").equals("true") && MyService.fastChargeCounter >= 40) {
						MyService.fastChargeCounter = 0;
						(new KillBackgroundTask(service)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}

				} else if (plugged == 0) {

					// wasPlugged is still true from the last plugged event, so the unplug reminder
					// fires only on the first unplugged event after charging.
					if (MyService.wasPlugged)
						if (service.settings.getValue("UNPLUG_REMIN").equals("true")) {
							service.onUnplugReminder();
							service.showNotification(1094, R.drawable.ic_vibration, R.drawable.ic_unplug_animation_icon, service.getString(R.string.unplug_remin), service.getString(R.string.enter_pass), 6);
						}
					MyService.wasPlugged = false;
					MyService.fastChargeCounter = 0;


					// Clearing these flags re-arms the fast-charge offer and auto start for the
					// next plug-in.
					service.cancelNotification(1091);
					service.settings.setValue("IS_SHOW_NOTIFI_FAST", "false");
					service.settings.setValue("FAST_CHARGE_IS_RUNNING", "false");
				}

				// While save mode runs, every tenth battery event triggers a kill pass: the
				// counter goes 1 to 10, and at 10 it passes 9 and resets.
				if (service.settings.getValue("SAVE_IS_RUNNING").equals("true")) {
					MyService.saveModeCounter++;
					if (MyService.saveModeCounter > 9) {
						MyService.saveModeCounter = 0;
						(new KillBackgroundTask(service))
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} 
				} else {
					MyService.saveModeCounter = 0;
				}

				String saveLevel = service.settings.getValue("BATTERY_SAVE_LEVEL");
				// The setting holds a value such as "20%". Splitting on "%" leaves "20", which
				// parses to 20. A value without "%" parses the same way.
				String[] saveLevelParts = saveLevel.split("%");
				if ((plugged == 0) && (level <= Integer.parseInt(saveLevelParts[0]))
						&& (service.settings.getValue("SAVE_IS_RUNNING").equals("false"))) {

					if ((!service.isAppRunning(service.getString(R.string.app_package))) && (service.settings.getValue("AUTO_RUN_BATTERY_SAVE").equals("true"))) {
						service.settings.setValue("SAVE_IS_RUNNING", "true");
						service.startBatterySave();
					} else if ((!service.isAppRunning(service.getString(R.string.app_package))
							&& (service.settings.getValue("IS_SHOW_NOTIFI_SAVE").equals("false")))) {
						service.settings.setValue("IS_SHOW_NOTIFI_SAVE", "true");
						service.showNotification(1092,
								R.drawable.icon_battery_low_status, R.drawable.icon_battery_low, service.getString(R.string.save_your_battery_now),
								service.getString(R.string.save_your_battery_now_content), 2);
					}
				}

				// Runs after the save check so that plugging in re-arms both the save notification
				// and save mode for the next discharge. It also arms the unplug reminder.
				if (plugged != 0) {
					MyService.wasPlugged = true;
					service.settings.setValue("IS_SHOW_NOTIFI_SAVE", "false");
					service.settings.setValue("SAVE_IS_RUNNING", "false");
				}

				if ((level == 100) && (MyService.isBatteryFull)
						&& (service.settings.getValue("IS_SHOW_NOTIFI_FULL").equals("false"))) {
					service.settings.setValue("IS_SHOW_NOTIFI_FULL", "true");
					service.showNotification(1093,
							R.drawable.icon_battery_full_status,
							R.drawable.icon_battery_full,
							service.getString(R.string.battery_full),
							service.getString(R.string.battery_full_content),
							3);
					if (service.settings.getValue("CHARGE_COMPLETE_REMIN").equals("true"))
						service.playChargeCompleteAlert();
				}
				// The exact complement of the full condition, so the full notification is removed
				// and re-armed as soon as the level drops or the status is no longer full.
				if (level < 100 || !MyService.isBatteryFull) {
					service.cancelNotification(1093);
					service.settings.setValue("IS_SHOW_NOTIFI_FULL", "false");
				}

				// RAM above 79 percent must be seen on 10 counted events before notification 107
				// appears. While its flag is "true", the else branch fails as long as memory stays
				// above 79, so the flag holds until usage falls below 80.
				if (BatteryStats.getMemoryPercent(context) > 79
						&& (service.settings.getValue("IS_SHOW_NOTIFI_RAM_HIGHT").equals("false"))) {
					MyService.ramHighCounter++;
					if (MyService.ramHighCounter == 10) {
						service.settings.setValue(
								"IS_SHOW_NOTIFI_RAM_HIGHT", "true");
						service.showNotification(
								107,
								R.drawable.icon_ram_hight_status,
								R.drawable.icon_ram_hight,
								service.getString(R.string.memore_usage_hight),
								service.getString(R.string.memore_usage_hight_content), 4);
						MyService.ramHighCounter = 0;
					}
				} else if (BatteryStats.getMemoryPercent(context) < 80) {
					// Each event below 80 percent takes one step back off the count, with 0 as the
					// floor, so short spikes do not add up to a warning.
					MyService.ramHighCounter--;
					if (MyService.ramHighCounter < 0) MyService.ramHighCounter = 0;
					service.settings.setValue("IS_SHOW_NOTIFI_RAM_HIGHT",
							"false");
				}

				// Refreshed first so the two readings below see the current value.
				BatteryStats.refreshCpuTemperature();

				// The reading is divided by 10 before the compare: 605 gives 60.5, which is above
				// 59.0 and counts toward the tenth-event warning.
				if ((double) BatteryStats.getCpuTemperature() / 10 > 59.0
						&& service.settings.getValue("IS_SHOW_NOTIFI_CPU_HIGHT").equals("false")) {
					MyService.cpuHotCounter++;
					if (MyService.cpuHotCounter == 10) {
						service.settings.setValue("IS_SHOW_NOTIFI_CPU_HIGHT", "true");
						// TEMP_UNIT 1 picks the Celsius icons and text. Any other value shows the
						// same threshold as 140°F.
						if (Integer.parseInt(service.settings.getValue("TEMP_UNIT")) == 1)
							service.showNotification(106, R.drawable.cpu_c, R.drawable.icon_temp_high_c,
									service.getString(R.string.temp_reminder_notify) + " 60\u00B0C", service.getString(R.string.temp_reminder_notify_content), 5);
						else
							service.showNotification(106, R.drawable.cpu_f, R.drawable.icon_temp_high_f,
									service.getString(R.string.temp_reminder_notify) + " 140\u00B0F", service.getString(R.string.temp_reminder_notify_content), 5);
						MyService.cpuHotCounter = 0;
					}
				} else if ((double) BatteryStats.getCpuTemperature() / 10 < 60.0) {
					MyService.cpuHotCounter--;
					if (MyService.cpuHotCounter < 0) MyService.cpuHotCounter = 0;
					service.settings.setValue("IS_SHOW_NOTIFI_CPU_HIGHT", "false");
				}

			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				/**
				 * Kill background processes on screen off
				 */
				if (service.settings.getValue("SKILL_WHEN_TURN_OFF").equals("true")) {
					(new KillBackgroundTask(service)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

			} else if (intent.getAction().equals(
					"NOTIFICATION_UPDATE")) {

				// Mode 1 saves the flash mode and redraws the toolbar; mode 2 refreshes
				// the toolbar notification. Other values do nothing.
				switch (intent.getIntExtra("NOTIFICATION_UPDATE_MODE", 0)) {

				case 1:
					// Only the flash toggle sends FLASH_MODE; other refreshes keep the torch state.
					if (intent.hasExtra("FLASH_MODE")) MyService.flashMode = intent.getIntExtra("FLASH_MODE", 0);
					service.updateToolbarNotification();
					break;
					
				case 2:
					service.refreshNotification(MyService.TOOLBAR_ID);
				}

			} else if (intent.getAction().equals("UNPLUG_ALERT")) {
				// A missing extra reads as 0, so anything but mode 1 stops the alert.
				int mode = intent.getIntExtra("UNPLUG_ALERT_MODE", 0);
				if (mode == 1)
					service.startUnplugAlert();
				else
					service.stopUnplugAlert();
			}
	}
}
