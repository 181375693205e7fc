/*
 * Robolectric tests that start MyService and feed it battery-changed, screen-off and
 * toolbar-refresh broadcasts. After each event they read back what the service left behind:
 * notifications, started activities, the killed background package, system settings, toasts and
 * its media player. The helpers build each broadcast and idle the main looper so the service's
 * receivers run before any assertion. They also set whether this app's process counts as being in
 * front. setUp clears the service's static plug flag and counters and makes AsyncTask work run
 * inline, and tearDown needs every test to have assigned `service`.
 */
package battery.doctor.fastcharge.myservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notices = shadowOf(nm);
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Short names for the plug and status values that the battery helpers put into each
     * battery-changed broadcast.
     */
    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC, FULL = BatteryManager.BATTERY_STATUS_FULL;
    /**
     * Assigned by start() or directly in a test; tearDown calls into it, so a test that never
     * builds the service would fail there.
     */
    private MyService service;

    @Before
    public void setUp() {
        // These are static on MyService and outlive a single test in the same JVM, so the plug
        // flag and both event counters are reset here; without it, the once-per-plug notices and
        // the counted RAM and kill events would depend on which test ran before.
        MyService.wasPlugged = false;
        MyService.ramHighCounter = 0;
        MyService.fastChargeCounter = 0;
        // Runs AsyncTask bodies on the calling thread, so their results are in place by the time a
        // broadcast's idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Background is the default, because the notices in these tests only show while the app is
        // not in front.
        inFront(false);
        // Registers the default notification and alarm tones with the media shadow, each 100 ms
        // long, so the service's player can prepare and start them instead of failing on an
        // unknown source.
        for (int type : new int[] {RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(type)),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        // Stops the unplug alarm's threads, player and camera if a test started them, so they
        // cannot run into the next test.
        service.stopUnplugAlert();
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private void inFront(boolean front) {
        // A single process entry for this package: importance FOREGROUND makes the app count as on
        // screen, and SERVICE makes it count as in the background.
        RunningAppProcessInfo p = new RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        p.importance = front ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(am).setProcesses(Collections.singletonList(p));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        // Creates the service and starts it without an intent, with flags 0 and start id 1, as the
        // system does after startService.
        service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
    }

    private void battery(int level, int plugged, int status) {
        // Temperature is in tenths of a degree: 310 appears on the toolbar as "31.0°C".
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310));
    }

    private void battery(int level, int plugged) {
        battery(level, plugged, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    private String nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Each call consumes one queued start, and it returns null when nothing was started since
        // the last call.
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Fakes the running-services list. These packages are the ones a kill may reach, and
     * getBackgroundPackage then reports the last one killed.
     */
    private void running(String... packages) {
        List<RunningServiceInfo> list = new ArrayList<>();
        for (String pkg : packages) {
            RunningServiceInfo info = new RunningServiceInfo();
            info.service = new ComponentName(pkg, pkg + ".S");
            info.process = pkg;
            list.add(info);
        }
        shadowOf(am).setServices(list);
    }

    private void send(Intent intent) {
        // The broadcast is only queued; idle() runs the main looper so the service's registered
        // receivers handle it before the test asserts.
        app.sendBroadcast(intent);
        idle();
    }

    private void update(int mode) {
        // Mode 1 redraws the toolbar and mode 2 hides it, as the first test shows.
        send(new Intent("NOTIFICATION_UPDATE").putExtra("NOTIFICATION_UPDATE_MODE", mode));
    }

    private Notification notice(int id) {
        return notices.getNotification(id);
    }

    private View toolbarView() {
        // Notification 108 is the toolbar. Applying its RemoteViews to a throwaway parent gives
        // real views whose text and click handlers can be read.
        return notice(108).contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenStartsServiceWhichDrawsToolbarAndItsButtonsSendActions() throws Exception {
        store.setValue("SHOW_NOTIFI_TOOLBAR", "true");
        // Setting up the main screen should ask for the service. The captured start intent is then
        // used to build it, so the service starts the same way the app starts it.
        Robolectric.buildActivity(ActivityQC.class, new Intent(RuntimeEnvironment.getApplication(), ActivityQC.class)).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
        battery(64, AC);
        View bar = toolbarView();
        assertEquals("64%", text(bar, R.id.tv_notifi_level));
        assertEquals("31.0\u00B0C", text(bar, R.id.tv_notifi_temp));
        // The click fires the button's pending intent, and idle lets the action receiver open the
        // RAM-cleaning screen.
        bar.findViewById(R.id.btn_notifi_ram).performClick();
        idle();
        assertEquals(CleanRAMActivity.class.getName(), nextActivity());

        // The flash toggle's refresh sets the torch state; a refresh without it (timeout) keeps it.
        send(new Intent("NOTIFICATION_UPDATE").putExtra("NOTIFICATION_UPDATE_MODE", 1).putExtra("FLASH_MODE", 1));
        update(1);
        assertEquals(app.getString(R.string.notifi_flash_on), text(toolbarView(), R.id.btn_notifi_flash));
        // Mode 2 hides it; with the setting off a refresh does not bring it back.
        update(2);
        store.setValue("SHOW_NOTIFI_TOOLBAR", "false");
        update(1);
        assertNull(notice(108));
    }

    @Test
    public void noticesShowOnceEachOnlyWithTheAppInBackAndTheirTapOpensTheScreen() throws Exception {
        // 1091 on plug-in, 1092 at the save level, 1093 when full, 107 on high RAM.
        start();
        // With the app in front, a plug-in event raises no notice at all.
        inFront(true);
        battery(50, AC);
        assertEquals(0, notices.size());
        inFront(false);
        battery(50, AC);
        // Sending the notice's tap intent should open the charge screen, and the action also
        // cancels 1091.
        notice(1091).contentIntent.send();
        idle();
        assertEquals(FastChargeActivity.class.getName(), nextActivity());
        assertNull(notice(1091));
        // Still plugged in, so no second plug-in notice appears: 1091 comes once per plug-in.
        battery(51, AC);
        assertNull(notice(1091));

        // Low battery at the save level gives 1092 once.
        battery(21, 0);
        assertNull(notice(1092));
        // 21% gave nothing, while 20% (the save level) raises the low-battery notice.
        battery(20, 0);
        assertEquals(R.drawable.icon_battery_low_status, notice(1092).getSmallIcon().getResId());
        // After a manual cancel, a further drop to 19% does not raise it again.
        nm.cancel(1092);
        battery(19, 0);
        assertNull(notice(1092));
        // Plugging in again after the unplugged events counts as a new plug-in, so 1091 shows once
        // more.
        battery(60, AC);
        assertNotNull(notice(1091));

        battery(100, AC, FULL);
        assertEquals(R.drawable.icon_battery_full_status, notice(1093).getSmallIcon().getResId());
        // The completion-tone setting is still off, so reaching full creates no player.
        assertNull(service.player);
        // Falling back below full removes the full-battery notice.
        battery(99, AC);
        assertNull(notice(1093));

        // RAM above 79% for ten events in a row.
        MemoryInfo memory = new MemoryInfo();
        // 1000 MB total and 100 MB free is 90% used, above the 79% threshold.
        memory.totalMem = 1000L << 20;
        memory.availMem = 100L << 20;
        shadowOf(am).setMemoryInfo(memory);
        // Nine high-RAM events in a row raise nothing; the tenth raises 107.
        for (int i = 0; i < 9; i++)
            battery(99, AC);
        assertNull(notice(107));
        battery(99, AC);
        assertNotNull(notice(107));

        // The charge-complete tone.
        store.setValue("CHARGE_COMPLETE_REMIN", "true");
        // With the reminder setting on, reaching full again brings back 1093 and starts the tone.
        battery(100, AC, FULL);
        assertNotNull(notice(1093));
        assertTrue(service.player.isPlaying());
    }

    @Test
    public void autoFastChargeOpensChargeScreenOnceAndKillsEvery40thEvent() {
        // With auto-open on, plugging in opens the charge screen in place of notice 1091.
        store.setValue("AUTO_OPEN_BATTERY_DOCTTOR", "true");
        start();
        battery(50, AC);
        assertEquals(FastChargeActivity.class.getName(), nextActivity());
        assertNull(notice(1091));
        running("com.other");
        // Counting the first event, 40 plugged events pass with no new screen and no kill; the
        // event after them kills com.other.
        for (int i = 0; i < 39; i++)
            battery(50, AC);
        assertNull(nextActivity());
        assertNull(shadowOf(am).getBackgroundPackage());
        battery(50, AC);
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void autoBatterySaveAppliesTheChosenModeAtTheSaveLevel() {
        store.setValue("AUTO_RUN_BATTERY_SAVE", "true");
        // The save mode the service applies when it reaches the save level.
        store.setValue("SAVE_MODE_WILL_RUN", "2");
        start();
        // 21% is above the save level, so save mode stays off.
        battery(21, 0);
        assertEquals("false", store.getValue("SAVE_IS_RUNNING"));
        // Only this app is running, so the null kill result below shows the service spares its own
        // package.
        running(app.getPackageName());
        battery(20, 0);
        assertEquals("true", store.getValue("SAVE_IS_RUNNING"));
        assertNull(shadowOf(am).getBackgroundPackage());
        // Mode 2 leaves the screen-off timeout at 15000 ms (15 s).
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(app.getString(R.string.save_mode_is_running), ShadowToast.getTextOfLatestToast());
        // When auto-save handles the save level, the low-battery notice is not raised.
        assertNull(notice(1092));
        // Plugging in, here over USB, switches save mode off again.
        battery(20, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("false", store.getValue("SAVE_IS_RUNNING"));
    }

    /**
     * Returns the package the screen-off event killed, or null if none.
     */
    private String screenOffKills(String... packages) {
        running(packages);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        return shadowOf(am).getBackgroundPackage();
    }

    @Test
    public void screenOffKillsBackgroundAppsButThisAppAndIgnoredOnesOnlyWhenOn() {
        store.addIgnoredPackage("com.ignored");
        start();
        // With the setting off, screen-off kills nothing.
        assertNull(screenOffKills("com.other"));
        store.setValue("SKILL_WHEN_TURN_OFF", "true");
        // This app and ignored packages are spared even with the setting on.
        assertNull(screenOffKills(app.getPackageName(), "com.ignored"));
        assertEquals("com.other", screenOffKills("com.other"));
    }

    @Test
    public void unplugAlarmRunsFromCountdownUntilThePasscode() throws Exception {
        store.setValue("UNPLUG_REMIN", "true");
        store.setValue("UNPLUG_REMIN_PASS", "pass_1234");
        store.setValue("UNPLUG_REMIN_SETTINGS_VALUE", "5_50_ON_ON_2");
        start();
        // An unplug with no plug-in before it does not set off the alarm.
        battery(50, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        battery(50, AC);
        // Drops anything started on plug-in, so the next entry read is the alarm screen.
        shadowOf(app).clearNextStartedActivities();
        battery(50, 0);
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(UnplugActivity.class.getName(), alarm.getComponent().getClassName());
        // The alarm's notice 1094 reopens the screen with MODE 4.
        assertEquals(4, shadowOf(notice(1094).contentIntent).getSavedIntent().getIntExtra("MODE", -1));

        UnplugActivity screen = Robolectric.buildActivity(UnplugActivity.class, alarm).setup().get();
        // Moves the main looper 7 s ahead so the screen's countdown can end and the alarm can
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The alarm is expected to set the music stream to half its maximum.
        int want = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The alarm's threads run on their own.
        for (int i = 0; i < 250 && (MyService.camera == null || shadowOf(vibrator).getMilliseconds() == 0
                || audio.getStreamVolume(AudioManager.STREAM_MUSIC) != want); i++)
            Thread.sleep(20);
        assertTrue(service.player.isPlaying());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), shadowOf(service.player).getSourceUri());
        assertEquals(want, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        assertNotNull(MyService.camera);

        // Pressing buttons 1 to 4 in turn enters the passcode stored above.
        for (int id : new int[] {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4}) {
            screen.findViewById(id).performClick();
            idle();
        }
        // Allows 400 ms for the alarm's loops to see the stop and release volume, vibration, the
        // player and the camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(MyService.keepVolume || MyService.isVibrating);
        assertNull(service.player);
        assertNull(MyService.camera);
        assertTrue(screen.isFinishing());
    }
}
