/*
 * Applies the start-side mode of the active schedule when its alarm fires. The string saved under
 * "NEW_VALUE_1" is split into "@"-separated entries with "_"-separated fields. The sixth field of
 * an entry whose first field is "true" names the mode; otherwise the id "2" is used.
 * SettingsStore.getModes resolves the id, and AppSettings applies each value with the same mapping
 * as AlarmReceiverEnd.
 */
package battery.doctor.fastcharge.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;

import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.AppSettings;
import battery.doctor.fastcharge.util.ModeInfo;

public class AlarmReceiverStart extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Used when no entry is flagged "true"; with several flagged entries, the last one's id is
		// kept.
		String codeIDModeSmart = "2";
		SettingsStore settingStore = new SettingsStore(context);
		String dataSmart = settingStore
				.getValue("NEW_VALUE_1");
		String[] arrIDSmart = dataSmart.split("@");
		for (int k = 0; k < arrIDSmart.length; k++) {
			// for the active entry, the sixth field is the mode applied at the start
			String[] fields = arrIDSmart[k].split("_");
			if (fields[0].equals("true")) {
				codeIDModeSmart = fields[5];
			}
		}
		AppSettings setting = new AppSettings(context);
		// get(0) assumes the id resolves to at least one mode.
		ModeInfo modeInfo = settingStore
				.getModes(codeIDModeSmart).get(0);

		// Only "0" acts, turning the feature off; nothing in this method switches wifi, bluetooth,
		// data or sync on.
		if (modeInfo.getWifi().equals("0")) {
			setting.setWifiEnabled(false);
		}

		if (modeInfo.getBluetooth().equals("0")) {
			setting.setBluetoothEnabled(false);
		}

		if (modeInfo.getMobileData().equals("0")) {
			setting.setMobileDataEnabled(false);
		}

		if (modeInfo.getSync().equals("0")) {
			setting.setSyncEnabled(false);
		}

		// Ringer values "0", "1" and "2" select silent, vibrate and normal; anything else keeps
		// the current ringer mode.
		if (modeInfo.getRingerMode().equals("0")) {
			setting.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else if (modeInfo.getRingerMode().equals("1")) {
			setting.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else if (modeInfo.getRingerMode().equals("2")) {
			setting.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}

		// Only "0" and "1" are forwarded to setVibration; other values are ignored.
		if (modeInfo.getVibration().equals("0")) {
			setting.setVibration(0);
		} else if (modeInfo.getVibration().equals("1")) {
			setting.setVibration(1);
		}
		// Minutes are converted at 60000 ms each, e.g. "10m" gives 600000; unmatched labels leave
		// the timeout alone.
		if (modeInfo.getScreenTimeout().equals("15s")) {
			setting.setScreenTimeout(15000);
		} else if (modeInfo.getScreenTimeout().equals("30s")) {
			setting.setScreenTimeout(30000);
		} else if (modeInfo.getScreenTimeout().equals("1m")) {
			setting.setScreenTimeout(60000);
		} else if (modeInfo.getScreenTimeout().equals("2m")) {
			setting.setScreenTimeout(60000 * 2);
		} else if (modeInfo.getScreenTimeout().equals("5m")) {
			setting.setScreenTimeout(60000 * 5);
		} else if (modeInfo.getScreenTimeout().equals("10m")) {
			setting.setScreenTimeout(60000 * 10);
		} else if (modeInfo.getScreenTimeout().equals("30m")) {
			setting.setScreenTimeout(60000 * 30);
		}
		// "1000" switches to automatic mode instead of setting a level; the percentage labels send
		// their number, e.g. "80%" sends 80.
		if (modeInfo.getBrightness().equals("1000")) {
			setting.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else if (modeInfo.getBrightness().equals("10%")) {
			setting.setBrightness(10);
		} else if (modeInfo.getBrightness().equals("20%")) {
			setting.setBrightness(20);
		} else if (modeInfo.getBrightness().equals("30%")) {
			setting.setBrightness(30);
		} else if (modeInfo.getBrightness().equals("50%")) {
			setting.setBrightness(50);
		} else if (modeInfo.getBrightness().equals("80%")) {
			setting.setBrightness(80);
		} else if (modeInfo.getBrightness().equals("100%")) {
			setting.setBrightness(100);
		}

	}

}
