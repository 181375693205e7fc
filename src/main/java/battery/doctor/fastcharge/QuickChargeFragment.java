/*
 * Shows the battery and RAM dials, the charger and fast-charge state, the three charging stages
 * and a row of quick toggles. onCreateView binds every view, sends all taps to one shared
 * listener, reads the stored fast-charge flag, computes the RAM dial target, paints the toggles
 * and stages, and starts loading an interstitial ad. A battery receiver is registered in onResume
 * and removed in onPause, so battery updates arrive while the fragment is resumed. The fields are
 * package-visible so the receiver and listeners in this package can read and change the charge
 * state and views.
 */
package battery.doctor.fastcharge;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import battery.doctor.fastcharge.activity.FastChargeActivity;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.AppSettings;
import battery.doctor.fastcharge.util.BatteryStats;
import battery.doctor.fastcharge.util.ProgressWheel;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

/**
 * Main screen of the drawer ("Battery Doctor"): battery and RAM dials, charger state, the fast
 * charge button, the charging stages and the quick toggles. BatteryChangeReceiver fills it from
 * the battery broadcast and MainClickListener handles its taps.
 */
public class QuickChargeFragment extends Fragment {

    /** Screen timeouts of the lock-screen toggle's cycle and their icons. */
    private static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};
    /**
     * Index-aligned with TIMEOUTS: refreshToggleIcons uses one index into both arrays, so the two
     * must keep the same length and order.
     */
    private static final int[] TIMEOUT_ICONS = {R.drawable.timeout_15s, R.drawable.timeout_30s,
            R.drawable.timeout_1m, R.drawable.timeout_2m, R.drawable.timeout_5m,
            R.drawable.timeout_10m, R.drawable.timeout_30m};

    /**
     * Static and set by newInstance before the fragment is built, so every instance shares it and
     * each newInstance call replaces it.
     */
    static ActivityQC mainActivity;

    long lastClickTime;
    ChargingTipsDialog tipDialog;
    AppSettings toggles;
    SettingsStore settings;
    ImageView wifiIcon, syncIcon, bluetoothIcon, brightnessIcon, soundIcon, lockScreenIcon, rotateIcon;
    ImageView quickChargingImage, fullChargingImage, trickleChargingImage;
    int iconBackground = R.drawable.icon_bg;
    int batteryLevel;
    /**
     * Zero is read as no charger by toggleFastCharge and updateChargingStages; any other value
     * counts as plugged in.
     */
    int chargerStatus;
    boolean firstBroadcast = true;
    int batteryDialTarget;
    int batteryProgressValue;
    ProgressWheel batteryProgress;
    /**
     * RAM in use on the dial's 0..360 scale, as computed by refreshMemoryInfo.
     */
    int ramDialTarget;
    int ramProgressValue;
    ProgressWheel ramProgress;
    /**
     * Volatile so a change written on one thread is seen by another.
     */
    volatile boolean batteryAnimating, ramAnimating;
    TextView batteryInfoText, ramInfoText, startText, timeLeftLabelText, timeLeftText, chargerTypeText, appRunningText;
    ImageView chargerTypeIcon;
    ProgressBar waveLoadingView;
    boolean fastChargeRunning;
    /**
     * While true, the start button does not stop a running fast charge; toggleFastCharge clears it
     * when it marks fast charge running.
     */
    boolean pendingStart;
    PackageManager packageManager;
    int runningAppCount;
    View adContainer;
    private BatteryChangeReceiver batteryReceiver;

    public static QuickChargeFragment newInstance(ActivityQC activity) {
        mainActivity = activity;
        return new QuickChargeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quick_charge, container, false);
        toggles = new AppSettings(getActivity());
        settings = new SettingsStore(getActivity());
        // Only the exact stored string "true" counts as running.
        fastChargeRunning = settings.getValue("FAST_CHARGE_IS_RUNNING").equals("true");
        batteryProgress = (ProgressWheel) root.findViewById(R.id.progress_battery);
        ramProgress = (ProgressWheel) root.findViewById(R.id.progress_ram);
        waveLoadingView = (ProgressBar) root.findViewById(R.id.wave_battery);
        batteryInfoText = (TextView) root.findViewById(R.id.tv_battery_percent);
        ramInfoText = (TextView) root.findViewById(R.id.tv_ram_percent);
        startText = (TextView) root.findViewById(R.id.button_start);
        timeLeftLabelText = (TextView) root.findViewById(R.id.tv_time_left_label);
        timeLeftText = (TextView) root.findViewById(R.id.tv_time_left);
        chargerTypeText = (TextView) root.findViewById(R.id.tv_charger_type);
        chargerTypeIcon = (ImageView) root.findViewById(R.id.img_charger_type);
        appRunningText = (TextView) root.findViewById(R.id.tv_app_running);
        adContainer = root.findViewById(R.id.fl_ad);
        quickChargingImage = (ImageView) root.findViewById(R.id.img_quick_charging);
        fullChargingImage = (ImageView) root.findViewById(R.id.img_full_charging);
        trickleChargingImage = (ImageView) root.findViewById(R.id.img_trickle_charging);
        wifiIcon = (ImageView) root.findViewById(R.id.img_wifi);
        syncIcon = (ImageView) root.findViewById(R.id.img_sync);
        bluetoothIcon = (ImageView) root.findViewById(R.id.img_bluetooth);
        brightnessIcon = (ImageView) root.findViewById(R.id.img_brightness);
        soundIcon = (ImageView) root.findViewById(R.id.img_sound);
        lockScreenIcon = (ImageView) root.findViewById(R.id.img_lock_screen);
        rotateIcon = (ImageView) root.findViewById(R.id.img_rotate);
        MainClickListener listener = new MainClickListener(this);
        // Every listed view shares one MainClickListener, which must tell taps apart by view id;
        // an id missing from the layout makes findViewById return null and setOnClickListener
        // throw.
        int[] ids = {R.id.icon_menu, R.id.fl_progress_battery_info, R.id.fl_ram_info, R.id.button_start,
                R.id.ll_btn_charging_tip, R.id.img_quick_charging, R.id.img_full_charging,
                R.id.img_trickle_charging, R.id.button_wifi, R.id.button_data, R.id.button_sync,
                R.id.button_bluetooth, R.id.button_air, R.id.button_brightness, R.id.button_sound,
                R.id.button_lock_screen, R.id.button_rotate, R.id.button_gps};
        for (int id : ids) {
            root.findViewById(id).setOnClickListener(listener);
        }
        batteryProgress.setBarColor(ActivityQC.themeColor3);
        ramProgress.setBarColor(ActivityQC.themeColor3);
        // At this point batteryLevel and chargerStatus are still 0, so updateChargingStages dims
        // all three stages until a battery broadcast sets them.
        refreshMemoryInfo();
        refreshToggleIcons();
        updateChargingStages();
        InterstitialAd ad = new InterstitialAd(getActivity());
        ad.setAdListener(new AdListenerWithHost(this, getActivity().getApplicationContext()));
        ad.loadAd(new AdRequest.Builder().build());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver each resume, so onPause unregisters the same instance that was
        // registered; ACTION_BATTERY_CHANGED is sticky, so registration delivers the last battery
        // state at once.
        batteryReceiver = new BatteryChangeReceiver(this);
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(batteryReceiver);
    }

    /** Back from the RAM (11), fast charge (10) or battery info (12) screen: re-read what they change. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshMemoryInfo();
        // Jumps the dial straight to the new target with no animation; the text is
        // integer-divided, e.g. a target of 225 gives 22500 / 360 = 62%.
        ramProgress.setProgress(ramProgressValue = ramDialTarget);
        ramInfoText.setText(100 * ramDialTarget / 360 + "%");
        // The theme colour is reapplied here as well as in onCreateView, so it is current after a
        // return from another screen.
        batteryProgress.setBarColor(ActivityQC.themeColor3);
        ramProgress.setBarColor(ActivityQC.themeColor3);
        refreshToggleIcons();
    }

    /** RAM in use on the dial's 0..360 scale. */
    void refreshMemoryInfo() {
        // A memory reading of 50 gives 50 * 360 / 100 = 180, half the dial.
        ramDialTarget = (int) (BatteryStats.getMemoryPercent(getActivity()) * 360 / 100);
    }

    /**
     * The start button: Stop while fast charge runs (and no optimize is pending), else Start or
     * Optimize, which open the fast charge screen; a start while plugged in marks fast charge
     * running.
     */
    void toggleFastCharge() {
        // Case by case: running and not pending stops; otherwise a plugged-in device is marked
        // running, and the fast charge screen opens whether plugged in or not, so an unplugged
        // start only opens that screen and leaves the flag false.
        if (fastChargeRunning && !pendingStart) {
            fastChargeRunning = false;
            settings.setValue("FAST_CHARGE_IS_RUNNING", "false");
            startText.setText(R.string.btn_start);
        } else {
            if (chargerStatus != 0) {
                fastChargeRunning = true;
                pendingStart = false;
                settings.setValue("FAST_CHARGE_IS_RUNNING", "true");
                startText.setText(R.string.btn_stop);
            }
            Intent intent = new Intent(getActivity(), FastChargeActivity.class);
            intent.putExtra("KILL", false);
            // Launched from the host activity with request code 10.
            getActivity().startActivityForResult(intent, 10);
        }
        // Runs after either branch, so a stop dims all three stages.
        updateChargingStages();
    }

    /** Lights the stage the charge is in while fast charge runs on a charger: quick below 80%, full to 99%, then trickle. */
    void updateChargingStages() {
        // At most one stage is lit: running on a charger at 60% lights quick, at 85% full, at 100%
        // trickle; not running or unplugged dims all.
        boolean on = fastChargeRunning && chargerStatus != 0;
        quickChargingImage.setAlpha(on && batteryLevel < 80 ? 1f : 0.3f);
        fullChargingImage.setAlpha(on && batteryLevel >= 80 && batteryLevel < 100 ? 1f : 0.3f);
        trickleChargingImage.setAlpha(on && batteryLevel >= 100 ? 1f : 0.3f);
    }

    /** Battery full: the wave is filled and the trickle stage is lit. */
    void showFullyCharged() {
        // Lights trickle without checking fastChargeRunning or chargerStatus, unlike
        // updateChargingStages.
        waveLoadingView.setProgress(100);
        trickleChargingImage.setAlpha(1f);
    }

    /** Repaints the quick toggles from the device's current settings, as MainClickListener does. */
    void refreshToggleIcons() {
        paintToggle(wifiIcon, toggles.isWifiEnabled());
        paintToggle(syncIcon, toggles.isSyncEnabled());
        paintToggle(bluetoothIcon, toggles.isBluetoothEnabled());
        // An auto-rotate value of 1 counts as on.
        paintToggle(rotateIcon, toggles.getAutoRotate() == 1);
        brightnessIcon.setImageResource(toggles.getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? R.drawable.ic_brightness_auto : R.drawable.ic_brightness);
        // Brightness is always painted on; only its image tells auto from manual.
        paintToggle(brightnessIcon, true);
        int ringer = toggles.getRingerMode();
        soundIcon.setImageResource(ringer == AudioManager.RINGER_MODE_SILENT ? R.drawable.ic_silent
                : ringer == AudioManager.RINGER_MODE_VIBRATE ? R.drawable.ic_vibration : R.drawable.ic_volume_on);
        // Only silent dims the sound icon; vibrate counts as on.
        paintToggle(soundIcon, ringer != AudioManager.RINGER_MODE_SILENT);
        int timeout = toggles.getScreenTimeout();
        // Default when the timeout matches none of TIMEOUTS: 45000 ms shows the 15 s icon, while
        // 120000 ms matches index 3 and shows the 2 m icon.
        lockScreenIcon.setImageResource(TIMEOUT_ICONS[0]);
        for (int i = 0; i < TIMEOUTS.length; i++) {
            if (TIMEOUTS[i] == timeout) {
                lockScreenIcon.setImageResource(TIMEOUT_ICONS[i]);
            }
        }
        // The lock-screen icon is always painted on; its image carries the state.
        paintToggle(lockScreenIcon, true);
    }

    private void paintToggle(ImageView icon, boolean on) {
        // Enabled icons take the theme colour and icon_bg; disabled ones the dim colour and a gray
        // background.
        icon.setColorFilter(on ? ActivityQC.themeColor3 : getResources().getColor(R.color.color_button_setting_icon_dim));
        icon.setBackgroundResource(on ? iconBackground : R.drawable.icon_gray_bg);
    }
}
