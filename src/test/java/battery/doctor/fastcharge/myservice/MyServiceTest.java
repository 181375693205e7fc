package battery.doctor.fastcharge.myservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.activity.CleanRAMActivity;
import battery.doctor.fastcharge.activity.FastChargeActivity;
import battery.doctor.fastcharge.activity.UnplugActivity;
import battery.doctor.fastcharge.settings.SettingsStore;

/** The background service as the main screen starts it, fed the system's battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore store = new SettingsStore(app);
    private final ShadowNotificationManager notices =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    private MyService service;

    @Before
    public void setUp() {
        MyService.wasPlugged = false;
        MyService.ramHighCounter = 0;
        MyService.fastChargeCounter = 0;
        MyService.flashMode = 0;
        ActivityQC.recreateOnResume = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        inFront(false);
        for (int type : new int[] {RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(type)),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        if (service != null)
            service.stopUnplugAlert();
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(am).setProcesses(Collections.singletonList(p));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
    }

    /** A battery broadcast as the system sends it. */
    private void battery(int level, int plugged, int status) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310));
        idle();
    }

    private void battery(int level, int plugged) {
        battery(level, plugged, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    private Class<?> nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private View toolbarView() {
        return notices.getNotification(108).contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void mainScreenStartsServiceWhichDrawsToolbarAndItsButtonsSendActions() throws Exception {
        store.setValue("SHOW_NOTIFI_TOOLBAR", "true");
        Robolectric.buildActivity(ActivityQC.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
        shadowOf(app).clearNextStartedActivities();

        battery(64, BatteryManager.BATTERY_PLUGGED_AC);
        View bar = toolbarView();
        assertEquals("64%", ((TextView) bar.findViewById(R.id.tv_notifi_level)).getText().toString());
        assertEquals("31.0\u00B0C", ((TextView) bar.findViewById(R.id.tv_notifi_temp)).getText().toString());
        bar.findViewById(R.id.btn_notifi_ram).performClick();
        idle();
        assertEquals(CleanRAMActivity.class, nextActivity());

        // The flash toggle's refresh sets the torch state; a refresh without it (timeout) keeps it.
        app.sendBroadcast(new Intent("NOTIFICATION_UPDATE").putExtra("NOTIFICATION_UPDATE_MODE", 1).putExtra("FLASH_MODE", 1));
        app.sendBroadcast(new Intent("NOTIFICATION_UPDATE").putExtra("NOTIFICATION_UPDATE_MODE", 1));
        idle();
        assertEquals(app.getString(R.string.notifi_flash_on),
                ((TextView) toolbarView().findViewById(R.id.btn_notifi_flash)).getText().toString());
        // Mode 2 hides it; with the setting off a refresh does not bring it back.
        app.sendBroadcast(new Intent("NOTIFICATION_UPDATE").putExtra("NOTIFICATION_UPDATE_MODE", 2));
        store.setValue("SHOW_NOTIFI_TOOLBAR", "false");
        app.sendBroadcast(new Intent("NOTIFICATION_UPDATE").putExtra("NOTIFICATION_UPDATE_MODE", 1));
        idle();
        assertNull(notices.getNotification(108));
    }

    @Test
    public void noticesShowOnceEachAndTheirTapOpensTheScreen() throws Exception {
        start();
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        Notification fast = notices.getNotification(1091);
        assertEquals(app.getString(R.string.mode_name_quick_charger), fast.extras.getString(Notification.EXTRA_TITLE));
        notices.getNotification(1091).contentIntent.send();
        idle();
        assertEquals(FastChargeActivity.class, nextActivity());
        assertNull(notices.getNotification(1091));
        battery(51, BatteryManager.BATTERY_PLUGGED_AC);
        assertNull(notices.getNotification(1091));

        // Unplugging clears the charge notice's flag; low battery at the save level gives 1092 once.
        battery(21, 0);
        assertNull(notices.getNotification(1092));
        battery(20, 0);
        assertEquals(R.drawable.icon_battery_low_status, notices.getNotification(1092).getSmallIcon().getResId());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1092);
        battery(19, 0);
        assertNull(notices.getNotification(1092));
        battery(60, BatteryManager.BATTERY_PLUGGED_AC);
        assertNotNull(notices.getNotification(1091));

        battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(R.drawable.icon_battery_full_status, notices.getNotification(1093).getSmallIcon().getResId());
        assertNull(service.player);
        battery(99, BatteryManager.BATTERY_PLUGGED_AC);
        assertNull(notices.getNotification(1093));

        // RAM above 79% for ten events in a row.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000L << 20;
        memory.availMem = 100L << 20;
        shadowOf(am).setMemoryInfo(memory);
        for (int i = 0; i < 9; i++)
            battery(99, BatteryManager.BATTERY_PLUGGED_AC);
        assertNull(notices.getNotification(107));
        battery(99, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(app.getString(R.string.memore_usage_hight), notices.getNotification(107).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void noNoticeWhileTheAppIsInFront() {
        inFront(true);
        start();
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        battery(10, 0);
        assertEquals(0, notices.size());
    }

    @Test
    public void autoFastChargeOpensChargeScreenOnceAndKillsEvery40thEvent() {
        store.setValue("AUTO_OPEN_BATTERY_DOCTTOR", "true");
        start();
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(FastChargeActivity.class, nextActivity());
        assertNull(notices.getNotification(1091));
        shadowOf(am).setServices(Collections.singletonList(runningService("com.other")));
        for (int i = 0; i < 39; i++)
            battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        assertNull(nextActivity());
        assertNull(shadowOf(am).getBackgroundPackage());
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void autoBatterySaveAppliesTheChosenModeAtTheSaveLevel() {
        store.setValue("AUTO_RUN_BATTERY_SAVE", "true");
        store.setValue("SAVE_MODE_WILL_RUN", "2");
        start();
        battery(21, 0);
        assertEquals("false", store.getValue("SAVE_IS_RUNNING"));
        battery(20, 0);
        assertEquals("true", store.getValue("SAVE_IS_RUNNING"));
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(app.getString(R.string.save_mode_is_running), ShadowToast.getTextOfLatestToast());
        assertNull(notices.getNotification(1092));
        battery(20, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("false", store.getValue("SAVE_IS_RUNNING"));
    }

    @Test
    public void chargeCompleteSoundPlaysWhenOn() {
        store.setValue("CHARGE_COMPLETE_REMIN", "true");
        start();
        battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL);
        assertNotNull(notices.getNotification(1093));
        assertTrue(service.player.isPlaying());
    }

    private static ActivityManager.RunningServiceInfo runningService(String pkg) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(pkg, pkg + ".S");
        info.process = pkg;
        return info;
    }

    @Test
    public void screenOffKillsBackgroundAppsButThisAppAndIgnoredOnesOnlyWhenOn() {
        store.addIgnoredPackage("com.ignored");
        start();
        shadowOf(am).setServices(Arrays.asList(runningService("com.other")));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(am).getBackgroundPackage());
        store.setValue("SKILL_WHEN_TURN_OFF", "true");
        shadowOf(am).setServices(Arrays.asList(runningService(app.getPackageName()), runningService("com.ignored")));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(am).getBackgroundPackage());
        shadowOf(am).setServices(Arrays.asList(runningService("com.other")));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void unplugAlarmRunsFromCountdownUntilThePasscode() throws Exception {
        store.setValue("UNPLUG_REMIN", "true");
        store.setValue("UNPLUG_REMIN_PASS", "pass_1234");
        store.setValue("UNPLUG_REMIN_SETTINGS_VALUE", "5_50_ON_ON_2");
        start();
        battery(50, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        shadowOf(app).clearNextStartedActivities();
        battery(50, 0);
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(UnplugActivity.class, classOf(alarm));
        assertEquals(0, alarm.getIntExtra("MODE", -1));
        assertEquals(4, shadowOf(notices.getNotification(1094).contentIntent).getSavedIntent().getIntExtra("MODE", -1));

        UnplugActivity screen = Robolectric.buildActivity(UnplugActivity.class, alarm).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int want = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The alarm's threads run on their own; give them time to start.
        for (int i = 0; i < 250 && (MyService.camera == null || shadowOf(vibrator).getMilliseconds() == 0
                || audio.getStreamVolume(AudioManager.STREAM_MUSIC) != want); i++)
            Thread.sleep(20);
        assertTrue(service.player.isPlaying());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), shadowOf(service.player).getSourceUri());
        assertEquals(want, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        assertNotNull(MyService.camera);

        for (int id : new int[] {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4}) {
            screen.findViewById(id).performClick();
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(MyService.keepVolume || MyService.isVibrating);
        assertNull(service.player);
        assertNull(MyService.camera);
        assertTrue(screen.isFinishing());
    }
}
