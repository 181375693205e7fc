/*
 * Robolectric tests that drive the splash, the main screen (ActivityQC), its drawer, dials, quick
 * toggles, tip dialogs and exit prompt as a user would, then check the views, the stored settings,
 * the system settings and the started screens. Most tests start from openMain, which sends a
 * sticky battery broadcast before the activity exists and makes AsyncTasks run inline, so each
 * dial settles before the assertions. Taps go through tap, which waits out the screen's click
 * debounce on the real clock. tearDown restores the process-wide state that the tests change: the
 * default locale and the AsyncTask executor.
 */
package battery.doctor.fastcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import battery.doctor.fastcharge.activity.BatteryInfoActivity;
import battery.doctor.fastcharge.activity.CleanRAMActivity;
import battery.doctor.fastcharge.activity.CoolDownCPUActivity;
import battery.doctor.fastcharge.activity.DeviceAdminActivity;
import battery.doctor.fastcharge.activity.FastChargeActivity;
import battery.doctor.fastcharge.activity.MonitorActivity;
import battery.doctor.fastcharge.myservice.MyService;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.ProgressWheel;

/** Splash, drawer, main screen, quick toggles, tips and exit prompt, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same stored settings the app uses, so a test can seed values such as
     * THEMES before a screen opens and check them afterwards.
     */
    private final SettingsStore store = new SettingsStore(app);
    /**
     * Captured before any test runs, because the drawer test switches the default locale to French
     * through the LANGUAGE setting.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // Passing null drops the inline executor that openMain installed, so later tests start
        // with the default AsyncTask behaviour.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private static void idle(long ms) {
        // Advances the paused main looper by this much simulated time, running the posted work
        // that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent battery(int level, int plugged, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /** The main screen as the splash opens it, after the system's sticky battery broadcast. */
    private ActivityQC openMain(Intent sticky) {
        // The dial tasks run at once on the main thread, so each broadcast's result is settled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sent before the activity is built, so its battery receiver gets this sticky intent as
        // soon as it registers.
        app.sendStickyBroadcast(sticky);
        ActivityQC main = Robolectric.buildActivity(ActivityQC.class, new Intent(app, ActivityQC.class)).setup().get();
        idle(100);
        return main;
    }

    /** A tap past MainClickListener's 500 ms debounce (on the real clock). */
    private static void tap(View view) throws InterruptedException {
        // Thread.sleep rather than idle, because the debounce compares real time; simulated looper
        // time would not get past it.
        Thread.sleep(501);
        view.performClick();
        idle(10);
    }

    /** The texts of these views, joined with "|". */
    private static String text(Activity a, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
        }
        return out.toString();
    }

    private int setting(String name) {
        return Settings.System.getInt(app.getContentResolver(), name, 0);
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_tip_title)).getText().toString();
    }

    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The view showing text; with text null, collects the shown texts. */
    private static View withText(View view, String text, StringBuilder shown) {
        // Collects only when text is null, so the shown builder is never touched on a search; each
        // collected text gets a trailing '|', and the drawer assertion expects that form.
        if (view instanceof TextView && text == null && view.isShown()) {
            shown.append(((TextView) view).getText()).append('|');
        } else if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text, shown);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String startedForResult(Activity a) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        // Builds "class requestCode kill"; when the KILL extra is missing, true is reported.
        return next.intent.getComponent().getClassName() + " " + next.requestCode + " " + next.intent.getBooleanExtra("KILL", true);
    }

    private static Intent started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Screens launched through the application context, as AppSettings.openSettings does, are
        // recorded on the application and not on the activity, so this falls back to that record.
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashFollowsThemeIgnoresBackAndHandsOverToMain() {
        store.setValue("THEMES", "5");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<ActivitySplish> controller = Robolectric.buildActivity(ActivitySplish.class, launcher).create();
        ActivitySplish splash = controller.get();
        // THEMES "5" selects the cyan splash background.
        assertEquals(R.drawable.bg_cyan, shadowOf(splash.findViewById(R.id.view_splish).getBackground()).getCreatedFromResId());
        // The splash ignores back, so it must still be running.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        controller.start().resume().visible();
        // One second of looper time is enough for the splash to hand over to ActivityQC and
        // finish.
        idle(1000);
        assertEquals(ActivityQC.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void drawerAppliesSettingsListsSectionsAndStartsThem() throws Exception {
        store.setValue("LANGUAGE", "fr");
        store.setValue("THEMES", "4");
        ActivityQC main = openMain(battery(50, 0, 3));
        // The LANGUAGE setting is applied process-wide through Locale.setDefault.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // THEMES "4" puts the deep purple colour into the static ActivityQC.themeColor1.
        assertEquals(app.getColor(R.color.color_deep_purole_1), ActivityQC.themeColor1);
        assertFalse(main.getActionBar().isShowing());
        StringBuilder shown = new StringBuilder();
        tap(main.findViewById(R.id.icon_menu));
        assertTrue(main.isDrawerOpen());
        withText(main.getWindow().getDecorView(), null, shown);
        assertTrue(shown.toString().contains("Battery Doctor|Saving mode|Monitor|Device cooler|Clean up|Other|"
                + "Settings|Get pro version|Uninstall|More apps  (2)|© BATTERY DOCTOR|"));
        tap(main.findViewById(R.id.icon_menu));
        assertFalse(main.isDrawerOpen());

        View decor = main.getWindow().getDecorView();
        String[] sections = {"Monitor", "Device cooler", "Uninstall"};
        Class<?>[] screens = {MonitorActivity.class, CoolDownCPUActivity.class, DeviceAdminActivity.class};
        for (int i = 0; i < sections.length; i++) {
            // Clicks the drawer entry found by its label; each entry must open the screen at the
            // same index in screens.
            withText(decor, sections[i], null).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void batteryBroadcastsShowLevelChargerTimeLeftAndButtonByPlugState() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 250;
        // Used memory is 750 of 1000 bytes, so getMemoryPercent gives 75, which is shown as "75%"
        // and drawn as 270 degrees.
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Plugged into AC with status 2 (BATTERY_STATUS_CHARGING).
        ActivityQC main = openMain(battery(64, BatteryManager.BATTERY_PLUGGED_AC, 2));
        // First broadcast: both dials animate and settle on their targets.
        assertEquals("64%", text(main, R.id.tv_battery_percent));
        // The battery wheel spans 314 degrees at 100%: 64 * 314 / 100 = 20096 / 100 = 200 after
        // integer division.
        assertEquals(64 * 314 / 100, ((ProgressWheel) main.findViewById(R.id.progress_battery)).getProgress());
        // 75% of 360 degrees.
        assertEquals(270, ((ProgressWheel) main.findViewById(R.id.progress_ram)).getProgress());
        assertEquals("Charging (AC)|Charging time left|0h55m|Start",
                text(main, R.id.tv_charger_type, R.id.tv_time_left_label, R.id.tv_time_left, R.id.button_start));
        assertEquals(R.drawable.ic_battery_charging_60, image(main, R.id.img_charger_type));

        // Level 85, plugged 0 (no charger), status 3 (BATTERY_STATUS_DISCHARGING): the labels
        // switch to the running-time wording and the button to Optimize.
        app.sendStickyBroadcast(battery(85, 0, 3));
        idle(10);
        assertEquals("85%|75%|No charger|Time left|17h0m|Optimize",
                text(main, R.id.tv_battery_percent, R.id.tv_ram_percent, R.id.tv_charger_type, R.id.tv_time_left_label, R.id.tv_time_left, R.id.button_start));
        assertEquals(R.drawable.ic_battery_80, image(main, R.id.img_charger_type));

        app.sendStickyBroadcast(battery(41, BatteryManager.BATTERY_PLUGGED_USB, 2));
        idle(10);
        // Over USB the charger text is just "USB", and the button goes back to Start because the
        // device is charging.
        assertEquals("USB|3h0m|Start", text(main, R.id.tv_charger_type, R.id.tv_time_left, R.id.button_start));
        assertEquals(R.drawable.ic_usb, image(main, R.id.img_charger_type));

        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL));
        idle(10);
        // A full battery replaces both the charger text and the time left with "Full", even though
        // AC is still plugged in.
        assertEquals("Full|Full|Optimize", text(main, R.id.tv_charger_type, R.id.tv_time_left, R.id.button_start));
        assertEquals(R.drawable.ic_battery_full, image(main, R.id.img_charger_type));
    }

    @Test
    public void startButtonRunsFastChargeAndLightsTheStage() throws Exception {
        ActivityQC main = openMain(battery(64, BatteryManager.BATTERY_PLUGGED_AC, 2));
        tap(main.findViewById(R.id.button_start));
        // The fast-charge screen is started for result with request code 10 and KILL false.
        assertEquals(FastChargeActivity.class.getName() + " 10 false", startedForResult(main));
        assertEquals("true", store.getValue("FAST_CHARGE_IS_RUNNING"));
        assertEquals("Stop", text(main, R.id.button_start));
        // The quick-charging stage is lit at full alpha while fast charge runs and dimmed to 0.3
        // when it stops.
        assertEquals(1f, main.findViewById(R.id.img_quick_charging).getAlpha(), 0);
        tap(main.findViewById(R.id.button_start));
        // A second tap stops fast charge, and the stored flag reads "false".
        assertEquals("Start|false", text(main, R.id.button_start) + "|" + store.getValue("FAST_CHARGE_IS_RUNNING"));
        assertEquals(0.3f, main.findViewById(R.id.img_quick_charging).getAlpha(), 0);
    }

    @Test
    public void quickTogglesChangeTheDeviceSettingsAndTilesOpenTheirScreens() throws Exception {
        // Starts at 10 minutes, so one tap on the lock-screen toggle steps to 30 minutes and the
        // next wraps to 15 seconds.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
        ActivityQC main = openMain(battery(50, 0, 3));
        WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        boolean wifiOn = wifi.isWifiEnabled();
        boolean syncOn = ContentResolver.getMasterSyncAutomatically();
        boolean bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        tap(main.findViewById(R.id.button_wifi));
        // A plain performClick straight after a tap falls inside the 500 ms debounce, so Wi-Fi is
        // flipped only once.
        main.findViewById(R.id.button_wifi).performClick(); // within 500 ms: ignored
        tap(main.findViewById(R.id.button_sync));
        tap(main.findViewById(R.id.button_bluetooth));
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        // The tile background shows the new state: gray when Wi-Fi was on before the tap and is
        // now off.
        assertEquals(wifiOn ? R.drawable.icon_gray_bg : R.drawable.icon_bg,
                shadowOf(main.findViewById(R.id.img_wifi).getBackground()).getCreatedFromResId());
        assertEquals(!syncOn, ContentResolver.getMasterSyncAutomatically());
        assertEquals(!bluetoothOn, BluetoothAdapter.getDefaultAdapter().isEnabled());

        int brightnessMode = setting(Settings.System.SCREEN_BRIGHTNESS_MODE);
        int rotate = setting(Settings.System.ACCELEROMETER_ROTATION);
        tap(main.findViewById(R.id.button_brightness));
        tap(main.findViewById(R.id.button_rotate));
        // Both settings are 0 or 1, so 1 - old is the flipped value.
        assertEquals(1 - brightnessMode, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(1 - rotate, setting(Settings.System.ACCELEROMETER_ROTATION));

        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        // Starting from NORMAL (2), three taps cycle SILENT (0), VIBRATE (1) and then NORMAL (2)
        // again.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        String ringer = "";
        for (int i = 0; i < 3; i++) {
            tap(main.findViewById(R.id.button_sound));
            ringer += audio.getRingerMode();
        }
        assertEquals("012", ringer);
        tap(main.findViewById(R.id.button_lock_screen));
        assertEquals(1800000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(R.drawable.timeout_30m, image(main, R.id.img_lock_screen));
        tap(main.findViewById(R.id.button_lock_screen));
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));

        int[] buttons = {R.id.button_air, R.id.button_gps, R.id.button_data};
        // These three tiles cannot switch their setting directly; each opens the matching system
        // settings screen, and for mobile data that is the data roaming screen.
        String[] actions = {Settings.ACTION_AIRPLANE_MODE_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS, Settings.ACTION_DATA_ROAMING_SETTINGS};
        for (int i = 0; i < buttons.length; i++) {
            tap(main.findViewById(buttons[i]));
            assertEquals(actions[i], started(main).getAction());
        }
        tap(main.findViewById(R.id.fl_progress_battery_info));
        // The battery tile uses request code 12; "true" means KILL is either true or not set.
        assertEquals(BatteryInfoActivity.class.getName() + " 12 true", startedForResult(main));
        tap(main.findViewById(R.id.fl_ram_info));
        // The RAM tile uses request code 11 with KILL false.
        assertEquals(CleanRAMActivity.class.getName() + " 11 false", startedForResult(main));
    }

    @Test
    public void tipsPagerStepsThroughFourPagesAndStagesExplainThemselves() throws Exception {
        ActivityQC main = openMain(battery(50, 0, 3));
        tap(main.findViewById(R.id.ll_btn_charging_tip));
        Dialog tips = ShadowDialog.getLatestDialog();
        View previous = tips.findViewById(R.id.btn_tip_previous);
        View next = tips.findViewById(R.id.btn_tip_next);
        assertEquals(app.getString(R.string.healthy_charging_tips), title(tips));
        // Previous is hidden on the first page.
        assertEquals(View.GONE, previous.getVisibility());
        for (int i = 0; i < 4; i++) {
            // performClick calls the listener directly, so these presses do not go through the
            // debounce that tap waits out.
            next.performClick();
        }
        assertEquals(app.getString(R.string.healthy_charging_tips_3), title(tips));
        // On the last page next is hidden, and stepping back shows it again.
        assertEquals(View.GONE, next.getVisibility());
        previous.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        tips.findViewById(R.id.btn_tip_close).performClick();
        assertFalse(tips.isShowing());

        tap(main.findViewById(R.id.img_full_charging));
        Dialog stage = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.full_charging), title(stage));
        // A stage dialog explains only that stage, so it has no next button.
        assertEquals(View.GONE, stage.findViewById(R.id.btn_tip_next).getVisibility());
    }

    @Test
    public void rotationRebuildsTheMainScreenAndOnlyClosingEndsTheApp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app.sendStickyBroadcast(battery(50, 0, 3));
        ActivityController<ActivityQC> c = Robolectric.buildActivity(ActivityQC.class, new Intent(app, ActivityQC.class)).setup();
        // Clears earlier kill records, so wasKilled reflects only this activity's lifecycle.
        ShadowProcess.clearKilledProcesses();
        Configuration land = new Configuration(c.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change destroys and recreates the activity; the process must survive
        // that.
        c.configurationChange(land);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        idle(100);
        // c.get() is now the recreated instance, and its dial is filled again from the sticky
        // broadcast.
        assertEquals("50%", text(c.get(), R.id.tv_battery_percent));
        c.get().finish();
        c.pause().stop().destroy();
        // Destroying an activity that is finishing ends the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backShowsTheRatePromptOnceThenNeedsASecondPress() {
        ActivityQC main = openMain(battery(50, 0, 3));
        main.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // With a network available and the default reminder level, back shows the rate prompt with
        // its partner button visible.
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.btn_partner).getVisibility());
        prompt.findViewById(R.id.btn_rate).performClick();
        // Rating stores reminder level 2 and marks NEW_VALUE_2 as "hide", so the prompt is not
        // offered again.
        assertEquals("2|hide", store.getValue("TEMP_REMINDER_LEVEL") + "|" + store.getValue("NEW_VALUE_2"));
        // Rating opens the app's Play Store page and finishes the main screen.
        assertEquals("https://play.google.com/store/apps/details?id=battery.doctor.fastcharge", started(main).getDataString());
        assertTrue(main.isFinishing());

        // Without a network the prompt is not shown, even at level 1: the first press asks for a second.
        store.setValue("TEMP_REMINDER_LEVEL", "1");
        // With no active network, the prompt is skipped.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityQC again = openMain(battery(50, 0, 3));
        again.onBackPressed();
        // The latest dialog is not showing, so no new prompt opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.press_once_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // The second back press, which the toast asks for, finishes the screen.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
