package battery.doctor.fastcharge.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

import battery.doctor.fastcharge.adapter.AppInfo;

/**
 * Reads and switches the device settings the saver modes, schedules and quick toggles change:
 * Wi-Fi, Bluetooth, mobile data, master auto-sync, ringer, haptic feedback, screen timeout,
 * brightness and its mode, auto-rotate, through the system services and Settings.System. Airplane
 * mode and GPS cannot be switched by an app, so their toggles open the system settings screen.
 */
public class AppSettings {

    private final Context context;
    private final ContentResolver resolver;

    public AppSettings(Context context) {
        this.context = context.getApplicationContext();
        this.resolver = this.context.getContentResolver();
    }

    public boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // getSystemService can return null where Wi-Fi is absent, and that case reads as off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public void setWifiEnabled(boolean enabled) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // The returned boolean is not checked, so a refused switch leaves the state unchanged
            // without any notice.
            wifiManager.setWifiEnabled(enabled);
        }
    }

    public boolean isSyncEnabled() {
        // Master sync is a single device-wide switch that covers every account.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public void setSyncEnabled(boolean enabled) {
        // This is the same device-wide switch, so it turns sync on or off for every account at
        // once.
        ContentResolver.setMasterSyncAutomatically(enabled);
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Does nothing on a device without Bluetooth. */
    public void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (enabled) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    /**
     * Mobile data has no public switch for apps: this tries the platform's own setters and leaves
     * the data state alone when the system refuses.
     */
    public void setMobileDataEnabled(boolean enabled) {
        try {
            // From O the public TelephonyManager setter is used. It needs MODIFY_PHONE_STATE, and
            // without that permission the SecurityException is caught below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.setDataEnabled(enabled);
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Below O the setter is hidden API, so it is looked up by reflection. The lookup
                // throws if the method is absent.
                Method setter = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                setter.setAccessible(true);
                setter.invoke(connectivityManager, enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the airplane-mode settings screen, where the user switches it. */
    public void toggleAirplaneMode() {
        openSettings(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
    }

    /** Opens the location settings screen, where the user switches GPS. */
    public void toggleGps() {
        openSettings(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    private void openSettings(String action) {
        Intent intent = new Intent(action);
        // The context is the application context, not an Activity, so starting an activity needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 1 = automatic, 0 = manual. */
    public int getBrightnessMode() {
        // When the setting is absent, the mode reads as manual.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public void setBrightnessMode(int mode) {
        // Writing Settings.System needs the WRITE_SETTINGS grant, which is also why the writes
        // below need it.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    /** Switches to manual brightness at this percentage of full (0..255). */
    public void setBrightness(int percent) {
        setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Integer math truncates: 50 gives 127 and 100 gives 255. Nothing is clamped, so callers
        // must pass 0..100.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, percent * 255 / 100);
    }

    /** AudioManager.RINGER_MODE_SILENT (0), VIBRATE (1) or NORMAL (2). */
    public int getRingerMode() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    public void setRingerMode(int mode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(mode);
    }

    /** Haptic feedback on touch: 1 on, 0 off. */
    public void setVibration(int enabled) {
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, enabled);
    }

    /** The screen-off timeout in milliseconds. */
    public int getScreenTimeout() {
        // When the setting has never been written, the timeout reads as 30 s.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
    }

    public void setScreenTimeout(int milliseconds) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, milliseconds);
    }

    /** 1 when the screen rotates with the device, 0 when locked. */
    public int getAutoRotate() {
        return Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public void setAutoRotate(int enabled) {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, enabled);
    }

    /** 1 when the package is among the running apps, 2 when it is not. */
    public int getRunningState(ArrayList<AppInfo> runningApps, String packageName) {
        for (AppInfo app : runningApps) {
            // The match ignores case, and entries without a package name are skipped.
            if (app.getPackageName() != null && app.getPackageName().equalsIgnoreCase(packageName)) {
                return 1;
            }
        }
        return 2;
    }
}
