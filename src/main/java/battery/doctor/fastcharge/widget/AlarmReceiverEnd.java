/*
 * Applies a stored mode's device settings when its alarm broadcast arrives. onReceive reads the
 * schedule string saved under "NEW_VALUE_1", splits it into "@"-separated entries of "_"-separated
 * fields, and takes the end-mode id from an entry flagged "true". It loads that mode through
 * SettingsStore.getModes and pushes each setting through AppSettings. It matches
 * AlarmReceiverStart except for the fallback id and the field it reads.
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

public class AlarmReceiverEnd extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Fallback id, kept when no entry is flagged "true"; if several are flagged, the loop does
		// not stop, so the last one wins.
		String codeIDModeSmart = "1";
		SettingsStore settingStore = new SettingsStore(context);
		String dataSmart = settingStore
				.getValue("NEW_VALUE_1");
		// An empty string still splits into one entry whose first field is empty, not "true", so
		// the fallback stays.
		String[] arrIDSmart = dataSmart.split("@");
		for (int k = 0; k < arrIDSmart.length; k++) {
			// for the active entry, the seventh field is the mode applied at the end
			String[] fields = arrIDSmart[k].split("_");
			if (fields[0].equals("true")) {
				codeIDModeSmart = fields[6];
			}
		}
		AppSettings setting = new AppSettings(context);
		// Only the first mode returned for the id is used; the lookup must return at least one.
		ModeInfo modeInfo = settingStore
				.getModes(codeIDModeSmart).get(0);

		// Radios and sync are only ever switched off here: a value other than "0" leaves the
		// current state untouched.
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

		if (modeInfo.getRingerMode().equals("0")) {
			setting.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else if (modeInfo.getRingerMode().equals("1")) {
			setting.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else if (modeInfo.getRingerMode().equals("2")) {
			setting.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}

		if (modeInfo.getVibration().equals("0")) {
			setting.setVibration(0);
		} else if (modeInfo.getVibration().equals("1")) {
			setting.setVibration(1);
		}
		// Labels become milliseconds at 60000 per minute, so "5m" gives 300000; an unknown label
		// changes nothing.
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
		// "1000" selects automatic brightness mode; a percentage label passes its number to
		// setBrightness, so "50%" sends 50.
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
