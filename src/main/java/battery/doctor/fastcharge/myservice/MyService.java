package battery.doctor.fastcharge.myservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.activity.FastChargeActivity;
import battery.doctor.fastcharge.activity.UnplugActivity;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.AppSettings;
import battery.doctor.fastcharge.util.ModeInfo;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Background service started by the main screen. It registers BatteryReceiver for battery,
 * screen-off and the app's own NOTIFICATION_UPDATE / UNPLUG_ALERT broadcasts, and does what the
 * receiver decides: the toolbar notification (id 108), the one-off notices, auto fast charge,
 * auto battery save, the charge-complete tone and the unplug alarm (sound, volume, vibration,
 * flash).
 */
public class MyService extends Service {

    /** Notification id of the persistent toolbar. */
    static final int TOOLBAR_ID = 108;

    /**
     * These statics are shared with the receiver and the helper threads, and they outlive any
     * single service instance.
     */
    static boolean isBatteryFull;
    static boolean wasPlugged;
    static int fastChargeCounter;
    static int saveModeCounter;
    static int ramHighCounter;
    static int cpuHotCounter;
    /** Torch state shown on the toolbar: 1 on, 0 off. */
    static int flashMode;
    /** Camera held by FlashBlinkThread; stopUnplugAlert releases it and sets it to null. */
    static Camera camera;
    static boolean isVibrating;
    static boolean keepVolume;

    SettingsStore settings;
    ArrayList<String> ignoredPackages;
    /** Blink period of the unplug alarm's flash, in milliseconds. */
    long flashInterval = 200;
    /** Extra replays of the current sound, counted by SoundLoopListener. */
    int soundRepeatCount;
    /** Fields of UNPLUG_REMIN_SETTINGS_VALUE: timeout_volume%_vibrate_flash_blinkSpeed. */
    String[] settingValues;
    int volumeLevelIndex = 1;
    AudioManager audioManager;
    MediaPlayer player;

    private BatteryReceiver batteryReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new SettingsStore(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("NOTIFICATION_UPDATE");
        filter.addAction("UNPLUG_ALERT");
        batteryReceiver = new BatteryReceiver(this);
        // Battery-changed and screen-off are only delivered to receivers registered at run time.
        // This registration is paired with the unregister in onDestroy.
        registerReceiver(batteryReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateToolbarNotification();
        // A sticky restart may pass a null intent. That is harmless here because the intent is
        // never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        // Stopping the alarm clears the thread flags and releases the player and camera before the
        // service goes away.
        stopUnplugAlert();
        super.onDestroy();
    }

    /** Asks the RAM widget to redraw on each battery event; nothing else sends this action. */
    void handleBatteryChanged(Context context) {
        Intent intent = new Intent("COM_UPDATE_WIDGET");
        // The package restriction keeps this broadcast inside the app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * True when a process of the package has an activity in front. The service runs in the app's
     * own process, so a process that is merely alive does not count.
     */
    boolean isAppRunning(String packageName) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null. That case counts as not running.
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // This matches the process name, which equals the package name only for a package's
            // main process.
            if (info.processName.equals(packageName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }
        return false;
    }

    void startFastCharge() {
        Intent intent = new Intent(this, FastChargeActivity.class);
        // NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** Opens the passcode screen with its countdown (mode 0), which ends in UNPLUG_ALERT 1. */
    void onUnplugReminder() {
        Intent intent = new Intent(this, UnplugActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("MODE", 0);
        startActivity(intent);
    }

    /**
     * Posts a notice. The type picks what a tap does: 1 fast charge, 2 save battery, 3 battery
     * full, 4 memory high, 5 cool down (broadcasts MyBroadcastRAMBoostReceiver handles), 6 the
     * unplug alarm screen.
     */
    void showNotification(int id, int smallIcon, int largeIcon, String title, String text, int type) {
        PendingIntent tap;
        if (type == 6) {
            Intent intent = new Intent(this, UnplugActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("MODE", 4);
            // The notice id is used as the request code, so each notice keeps its own
            // PendingIntent. UPDATE_CURRENT refreshes the extras.
            tap = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            String[] actions = {"FAST_CHARGE", "SAVE_BATTERY", "BATTERY_FULL", "MEMORY_HIGHT", "COLL_DOWN"};
            // Types 1 to 5 index this array, so type 3 gives "BATTERY_FULL". Any other type
            // throws. The action strings must match the receiver's spelling exactly.
            tap = actionIntent(actions[type - 1]);
        }
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), largeIcon))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        notificationManager().notify(id, notification);
    }

    void cancelNotification(int id) {
        notificationManager().cancel(id);
    }

    /** Mode 2 of NOTIFICATION_UPDATE: the toolbar was switched off. */
    void refreshNotification(int id) {
        cancelNotification(id);
    }

    /**
     * Draws the toolbar (id 108): level, temperature in the chosen unit, and buttons for clean
     * RAM, clean junk, cool down, screen timeout, flash and lock. NOTIFI_ICON_TYPE picks the
     * status icon; NOTIFI_TYPE "2" shows the readings without the buttons.
     */
    void updateToolbarNotification() {
        // With the toolbar turned off, nothing is posted, and a toolbar already showing is left as
        // it is.
        if (!settings.getValue("SHOW_NOTIFI_TOOLBAR").equals("true"))
            return;
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_toolbar);
        views.setTextViewText(R.id.tv_notifi_level, ActivityQC.batteryLevel + "%");
        // The temperature is stored in tenths of a degree Celsius. For example, 305 becomes
        // 30.5°C, or 86.9°F.
        float celsius = ActivityQC.batteryTemperature / 10f;
        // TEMP_UNIT 1 means Celsius and any other number means Fahrenheit. A non-numeric value
        // throws.
        if (Integer.parseInt(settings.getValue("TEMP_UNIT")) == 1)
            views.setTextViewText(R.id.tv_notifi_temp, String.format("%.1f\u00B0C", celsius));
        else
            views.setTextViewText(R.id.tv_notifi_temp, String.format("%.1f\u00B0F", celsius * 9 / 5 + 32));
        int timeout = new AppSettings(this).getScreenTimeout();
        views.setTextViewText(R.id.btn_notifi_timeout,
                timeout < 60000 ? timeout / 1000 + "s" : timeout / 60000 + "m");
        views.setTextViewText(R.id.btn_notifi_flash,
                getString(flashMode == 1 ? R.string.notifi_flash_on : R.string.notifi_flash_off));
        views.setViewVisibility(R.id.ll_notifi_buttons,
                settings.getValue("NOTIFI_TYPE").equals("2") ? View.GONE : View.VISIBLE);
        // Every button shares request code 0. They stay distinct PendingIntents because their
        // actions differ.
        views.setOnClickPendingIntent(R.id.btn_notifi_ram, actionIntent("CLEAN_RAM"));
        views.setOnClickPendingIntent(R.id.btn_notifi_junk, actionIntent("CLEAN_JUNK"));
        views.setOnClickPendingIntent(R.id.btn_notifi_cool, actionIntent("COLL_DOWN"));
        views.setOnClickPendingIntent(R.id.btn_notifi_timeout, actionIntent("TIME_OUT"));
        views.setOnClickPendingIntent(R.id.btn_notifi_flash, actionIntent("FLASH_LIGHT"));
        views.setOnClickPendingIntent(R.id.btn_notifi_lock, actionIntent("LOCK"));
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(settings.getValue("NOTIFI_ICON_TYPE").equals("2")
                        ? R.drawable.icon_notifi_temp : R.drawable.icon_notifi_battery)
                .setContent(views)
                .setOngoing(true)
                .build();
        // Posting again under the same id replaces the toolbar instead of adding a second one. The
        // ongoing flag keeps it from being swiped away.
        notificationManager().notify(TOOLBAR_ID, notification);
    }

    /**
     * Switches to the mode chosen in SAVE_MODE_WILL_RUN (a mode id), the way the battery saver
     * screen applies it, then kills background apps and tells the user.
     */
    void startBatterySave() {
        // Only the first matching mode is used. If none match, only the background kill runs.
        ArrayList<ModeInfo> modes = settings.getModes(settings.getValue("SAVE_MODE_WILL_RUN"));
        if (modes.size() > 0) {
            ModeInfo mode = modes.get(0);
            AppSettings controller = new AppSettings(getApplicationContext());
            // A value of "0" switches a radio or sync off. Any other value leaves it as it is, so
            // this never turns anything on.
            if (mode.getWifi().equals("0"))
                controller.setWifiEnabled(false);
            if (mode.getBluetooth().equals("0"))
                controller.setBluetoothEnabled(false);
            if (mode.getSync().equals("0"))
                controller.setSyncEnabled(false);
            if (mode.getMobileData().equals("0"))
                controller.setMobileDataEnabled(false);
            // Only ringer values 0 to 2 and vibration values 0 and 1 are applied. Anything else is
            // left unchanged.
            if (mode.getRingerMode().matches("[012]"))
                controller.setRingerMode(Integer.parseInt(mode.getRingerMode()));
            if (mode.getVibration().matches("[01]"))
                controller.setVibration(Integer.parseInt(mode.getVibration()));
            String timeout = mode.getScreenTimeout();
            // For example, "30s" becomes 30000 ms and "2m" becomes 120000 ms. Any other format
            // leaves the timeout unchanged.
            if (timeout.matches("\\d+s"))
                controller.setScreenTimeout(Integer.parseInt(timeout.replace("s", "")) * 1000);
            else if (timeout.matches("\\d+m"))
                controller.setScreenTimeout(Integer.parseInt(timeout.replace("m", "")) * 60000);
            // "1000" means automatic brightness. "50%" sets a brightness of 50.
            if (mode.getBrightness().equals("1000"))
                controller.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            else if (mode.getBrightness().matches("\\d+%"))
                controller.setBrightness(Integer.parseInt(mode.getBrightness().replace("%", "")));
        }
        // The thread pool lets this run alongside other AsyncTasks instead of waiting in the
        // serial queue.
        new SaveModeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Plays the system notification tone, twice more after the first time. */
    void playChargeCompleteAlert() {
        startSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), 2);
    }

    /**
     * Unplug alarm after the passcode countdown: holds the music volume at the chosen percent,
     * loops the system alarm tone, and vibrates and blinks the flash when those are "ON".
     */
    void startUnplugAlert() {
        // Indexes 2 to 4 are read below, so a value with fewer than five fields throws.
        settingValues = settings.getValue("UNPLUG_REMIN_SETTINGS_VALUE").split("_");
        // The flag is set before the thread starts so the thread's loop runs.
        keepVolume = true;
        new VolumeControlThread(this).start();
        // MAX_VALUE repeats make the alarm tone play until stopUnplugAlert.
        startSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), Integer.MAX_VALUE);
        if (settingValues[2].equals("ON")) {
            isVibrating = true;
            new VibrateThread(this).start();
        }
        if (settingValues[3].equals("ON")) {
            // A faster blink speed gives a shorter period: 0 gives 600 ms, 2 gives 200 ms.
            flashInterval = 600 / (Integer.parseInt(settingValues[4]) + 1);
            new FlashBlinkThread(this).start();
        }
    }

    /** Ends the alarm: the threads stop on their flags, the player and the camera are released. */
    void stopUnplugAlert() {
        // The flags are cleared first so the volume and vibrate threads leave their loops.
        keepVolume = false;
        isVibrating = false;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (camera != null) {
            // The blink thread's own release is never reached, so the camera is let go here.
            try {
                flashOff();
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException ex) {
            }
            // The camera is set to null even if releasing it failed, so the release is never
            // retried.
            camera = null;
        }
    }

    /**
     * flashOn and flashOff both need a camera that is open and not null.
     */
    void flashOn() {
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
    }

    void flashOff() {
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
    }

    void showMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Plays a tone on the music stream (the one the alarm's volume thread holds) and replays it
     * the given number of times. No player is left when the tone cannot be opened.
     */
    private void startSound(Uri uri, int repeats) {
        // Releasing the previous player keeps two tones from overlapping and keeps the old player
        // from leaking.
        if (player != null)
            player.release();
        soundRepeatCount = repeats;
        player = new MediaPlayer();
        try {
            // The stream type has to be set before prepare to take effect.
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(this, uri);
            player.prepare();
        } catch (Exception e) {
            player.release();
            player = null;
            return;
        }
        // The loop listener is attached only after a successful prepare, so a tone that failed to
        // open never replays.
        player.setOnCompletionListener(new SoundLoopListener(this));
        player.start();
    }

    /**
     * The action alone tells these broadcasts apart, because all of them use request code 0 and
     * UPDATE_CURRENT.
     */
    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
