/*
 * Tests that drive the RAM cleaner, CPU cooler and fast-charge screens the way the app reaches
 * them: from the main screen's tile, button and drawer, and from the widget receiver's actions.
 * running() installs fake packages and lists their services, while the Killer shadow turns each
 * pid into that process's memory and records every kill. setUp routes AsyncTask work into the
 * tasks list, so a test sees each screen before loading and then drains the list with runTasks().
 * Most tests end by checking that the screen finishes with RESULT_OK and a RESULT_MODE of 11.
 */
package battery.doctor.fastcharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.AppInfo;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.AppSettings;
import battery.doctor.fastcharge.widget.MyBroadcastRAMBoostReceiver;

/** Clean RAM, cool down CPU and fast charge, opened the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanRamCoolChargeTest.Killer.class)
public class CleanRamCoolChargeTest {

    /** Records every package whose background processes are killed; a process's PSS is its pid in kB. */
    @Implements(ActivityManager.class)
    public static class Killer extends ShadowActivityManager {
        /**
         * Static, so every shadow instance shares it and setUp clears it; entries keep call order,
         * which is why tests compare a sorted copy.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Records instead of killing; a package killed twice appears twice.
            killed.add(packageName);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One entry per pid, in the same order; only dalvikPss is set, so a pid of 2048 reads
            // as 2048 kB and the other PSS fields stay zero.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = pids[i];
            }
            return infos;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
    /**
     * AsyncTask runnables held back by the executor set in setUp, in submission order.
     */
    private final List<Runnable> tasks = new ArrayList<>();

    @Before
    public void setUp() {
        // The kill list is static, so without this a previous test's kills would leak into the
        // assertions.
        Killer.killed.clear();
        // Static field of the main screen, reset before each test so a value left by another test
        // cannot carry over.
        ActivityQC.recreateOnResume = false;
        // AsyncTask execution now only queues here; nothing runs until runTasks() runs it on the
        // test thread.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    @After
    public void tearDown() {
        // Puts the default executor back so other test classes run their AsyncTasks normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /** Running apps, each a service in a private process: package, label, pid (= PSS in kB). */
    private void running(Object... apps) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        // Reads the arguments as triples of package, label and pid; with no arguments the service
        // list becomes empty, and a count not divisible by three throws.
        for (int i = 0; i < apps.length; i += 3) {
            String pkg = (String) apps[i];
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = (String) apps[i + 1];
            // Installed so the screens can look up the label; each package gets one service in its
            // own ":worker" process.
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
            s.service = new ComponentName(pkg, pkg + ".Worker");
            s.process = pkg + ":worker";
            s.pid = (Integer) apps[i + 2];
            services.add(s);
        }
        // Replaces the whole running-service list, so the last call wins.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    private static void idle(int ms) {
        // Advances the main looper's clock by ms, running every message due in that span, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the background tasks started so far (and those they start), then lets the fades end. */
    private void runTasks() {
        // The list is rechecked after each run because a task's results on the main looper may
        // queue another task.
        while (!tasks.isEmpty()) {
            // Taken from the front, so tasks run in the order they were started.
            tasks.remove(0).run();
            // Gives onPostExecute and anything it posts one second of main-looper time before the
            // next task.
            idle(1000);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(Activity a, int id) {
        // Idles one second after the click so anything the handler posts or delays up to that long
        // has run before the test looks.
        a.findViewById(id).performClick();
        idle(1000);
    }

    private ActivityQC openMain(int plugged) {
        // Sticky battery broadcast at 50 of 100; plugged is a BatteryManager plug type, or 0 for
        // unplugged, which the main screen shows as Optimize instead of Start.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // setup() runs create, start, post-create, resume and visible, so the screen reads the
        // sticky broadcast as it opens.
        ActivityQC main = Robolectric.buildActivity(ActivityQC.class, new Intent(RuntimeEnvironment.getApplication(), ActivityQC.class)).setup().get();
        idle(1000);
        // Drops the tasks the main screen queued at start-up, so runTasks() later runs only the
        // opened screen's work.
        tasks.clear();
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component name, so only explicit intents can be
        // opened; the cast to T is unchecked and fails at the caller on a mismatch.
        T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        idle(1000);
        return a;
    }

    private static void assertReturns11(Activity a) {
        // isFinishing() shows finish() was called; 0 is the default for a missing RESULT_MODE, so
        // a result without the extra fails.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(11, shadowOf(a).getResultIntent().getIntExtra("RESULT_MODE", 0));
    }

    private static int row(CleanRAMActivity ram, String pkg) {
        // Linear search of the displayed list by package; -1 when the package is not shown.
        for (int i = 0; i < ram.displayedApps.size(); i++) {
            if (pkg.equals(((AppInfo) ram.displayedApps.get(i)).getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    /** Wi-Fi, sync and Bluetooth on, brightness manual. */
    private AppSettings devicesOn() {
        AppSettings device = new AppSettings(app);
        device.setWifiEnabled(true);
        device.setSyncEnabled(true);
        device.setBluetoothEnabled(true);
        device.setBrightnessMode(0);
        return device;
    }

    private static List<String> sorted(List<String> list) {
        // Copies before sorting so the shadow's static list keeps its order.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void ramTileListsAppsTogglesIgnoreListAndBoostKillsTheChecked() throws Exception {
        // Pids double as kB: Maps 2 MB, Chat 1 MB, Music 0.5 MB and this app 4 MB.
        running("com.maps", "Maps", 2048, "com.chat", "Chat", 1024, "com.music", "Music", 512,
                app.getPackageName(), "Self", 4096);
        store.addIgnoredPackage("com.chat");
        ActivityQC main = openMain(BatteryManager.BATTERY_PLUGGED_AC);
        // Tapping the tile starts the cleaner for a result with request code 11.
        main.findViewById(R.id.fl_ram_info).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        CleanRAMActivity ram = open(started.intent);
        // The boost button stays unclickable until the loader task runs.
        assertFalse(ram.findViewById(R.id.btn_boost).isClickable());
        runTasks();

        // This app is not listed; the ignored one is listed unchecked and left out of the total.
        assertEquals(3, ram.displayedApps.size());
        assertTrue(shown(ram, R.id.ll_app_list));
        assertTrue(ram.findViewById(R.id.btn_boost).isClickable());
        // Only Maps and Music are counted: 2048 + 512 = 2560 kB, shown as 2.50MB.
        assertEquals("2.50MB", text(ram, R.id.tv_selected_memory));
        ListView list = ram.findViewById(R.id.list_running_apps);
        int chat = row(ram, "com.chat");
        assertFalse(((AppInfo) ram.displayedApps.get(chat)).isChecked());
        // Checking Chat adds its 1024 kB, giving 3584 kB = 3.50MB, and removes it from the ignore
        // list; the second click reverses both.
        list.performItemClick(null, chat, 0);
        assertEquals("3.50MB", text(ram, R.id.tv_selected_memory));
        assertFalse(store.getIgnoredApps().contains("com.chat"));
        list.performItemClick(null, chat, 0);
        assertEquals("2.50MB", text(ram, R.id.tv_selected_memory));
        assertTrue(store.getIgnoredApps().contains("com.chat"));

        click(ram, R.id.btn_boost);
        // Only checked rows are killed; Chat, unchecked again, and this app are spared.
        assertEquals(Arrays.asList("com.maps", "com.music"), sorted(Killer.killed));
        // Back waits while the boost runs.
        click(ram, R.id.icon_back);
        // The back tap is ignored while the boost task is still queued.
        assertFalse(ram.isFinishing());
        runTasks();
        assertEquals("Boosted 2MB", text(ram, R.id.tv_boost_result));
        // The done panel and button show only after the boost task has run.
        assertTrue(shown(ram, R.id.ll_boost_done));
        assertTrue(shown(ram, R.id.ll_btn_done));
        click(ram, R.id.ll_btn_done);
        assertReturns11(ram);
    }

    @Test
    public void sizesChangeUnitAt1024() throws Exception {
        // 2097152 kB = 2048 MB = 2.00GB; 1000 kB stays below 1024 and so is shown in KB.
        running("com.big", "Big", 2097152, "com.tiny", "Tiny", 1000);
        store.addIgnoredPackage("com.big");
        CleanRAMActivity ram = open(new Intent(app, CleanRAMActivity.class).putExtra("KILL", false));
        runTasks();
        // Big is ignored, so only Tiny's 1000 kB is counted.
        assertEquals("1000KB", text(ram, R.id.tv_selected_memory));
        ((ListView) ram.findViewById(R.id.list_running_apps)).performItemClick(null, row(ram, "com.big"), 0);
        // With Big checked: 2097152 + 1000 = 2098152 kB, about 2.001 GB, still 2.00GB to two
        // decimals.
        assertEquals("2.00GB", text(ram, R.id.tv_selected_memory));
        click(ram, R.id.btn_boost);
        runTasks();
        assertEquals("Boosted 2.00GB", text(ram, R.id.tv_boost_result));
        // Unlike during the boost, back finishes the screen once it is done.
        click(ram, R.id.icon_back);
        assertReturns11(ram);
    }

    @Test
    public void deviceCoolerStopsAppsNotIgnoredAndShowsCooled() throws Exception {
        running("com.maps", "Maps", 2048, "com.chat", "Chat", 1024, app.getPackageName(), "Self", 4096);
        store.addIgnoredPackage("com.chat");
        ActivityQC main = openMain(BatteryManager.BATTERY_PLUGGED_AC);
        // Opens the drawer; the cooler entry is then found by its visible label among the
        // touchable views.
        click(main, R.id.icon_menu);
        for (View v : main.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && main.getString(R.string.device_cooler).equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        // The cooler is started without a result request, so it is read with
        // getNextStartedActivity.
        CoolDownCPUActivity cool = open(shadowOf(main).getNextStartedActivity());
        runTasks();
        // Chat is ignored and this app is excluded, so only Maps is killed.
        assertEquals(Arrays.asList("com.maps"), Killer.killed);
        // Progress ends at 360 once the cooling task has run.
        assertEquals(360, cool.progressView.getProgress());
        assertEquals(cool.getString(R.string.device_cool), text(cool, R.id.tv_cool_status));
        assertTrue(shown(cool, R.id.ll_cool_done));
        click(cool, R.id.ll_btn_done);
        assertReturns11(cool);
    }

    @Test
    public void startFastChargesAndFollowsTheRunningFlag() throws Exception {
        running("com.maps", "Maps", 2048, "com.chat", "Chat", 1024);
        store.addIgnoredPackage("com.chat");
        AppSettings device = devicesOn();
        ActivityQC main = openMain(BatteryManager.BATTERY_PLUGGED_AC);
        // With AC power the button reads Start.
        assertEquals("Start", text(main, R.id.button_start));
        click(main, R.id.button_start);
        // Starting stores the running flag as the string "true" and opens the fast-charge screen
        // with request code 10.
        assertEquals("true", store.getValue("FAST_CHARGE_IS_RUNNING"));
        assertEquals("Stop", text(main, R.id.button_start));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        FastChargeActivity fast = open(started.intent);
        runTasks();
        assertEquals(Arrays.asList("com.maps"), Killer.killed);
        // By default only Wi-Fi goes off.
        assertFalse(device.isWifiEnabled());
        assertTrue(device.isSyncEnabled());
        assertTrue(device.isBluetoothEnabled());
        assertEquals(0, device.getBrightnessMode());
        assertEquals(fast.getString(R.string.fast_charge_boosted), text(fast, R.id.tv_fast_charge_title));
        assertTrue(shown(fast, R.id.ll_result));
        assertTrue(shown(fast, R.id.tv_result_detail));
        click(fast, R.id.ll_btn_done);
        assertReturns11(fast);

        click(main, R.id.button_start);
        // A second tap only clears the flag back to "false"; no screen is started.
        assertEquals("false", store.getValue("FAST_CHARGE_IS_RUNNING"));
        assertEquals("Start", text(main, R.id.button_start));
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void fastChargeSettingsPickWhatGoesOffAndUnpluggedReadsOptimized() throws Exception {
        // No running services, so there is nothing to kill.
        running();
        // With these four store values, fast charge keeps Wi-Fi on but turns sync and Bluetooth
        // off and sets brightness mode 1.
        store.setValue("SKIP_WIFI_ON", "true");
        store.setValue("MEMORY_REMINDER_LEVEL", "1");
        store.setValue("MEMORY_REMINDER", "1");
        store.setValue("AUTO_BRIGHTESS_ON", "true");
        AppSettings device = devicesOn();
        // 0 means unplugged: the button reads Optimize and the running flag stays "false".
        ActivityQC main = openMain(0);
        assertEquals("Optimize", text(main, R.id.button_start));
        click(main, R.id.button_start);
        assertEquals("false", store.getValue("FAST_CHARGE_IS_RUNNING"));
        FastChargeActivity fast = open(shadowOf(main).getNextStartedActivityForResult().intent);
        runTasks();
        assertTrue(device.isWifiEnabled());
        assertFalse(device.isSyncEnabled());
        assertFalse(device.isBluetoothEnabled());
        assertEquals(1, device.getBrightnessMode());
        assertEquals(fast.getString(R.string.optimized), text(fast, R.id.tv_fast_charge_title));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void widgetAndNoticeActionsOpenTheScreensWhichEndTheProcess() throws Exception {
        running();
        // Parallel arrays: each action maps to the screen at the same index.
        String[] actions = {"CLEAN_RAM", "MEMORY_HIGHT", "COLL_DOWN", "FAST_CHARGE"};
        Class<?>[] screens = {CleanRAMActivity.class, CleanRAMActivity.class, CoolDownCPUActivity.class,
                FastChargeActivity.class};
        for (int i = 0; i < actions.length; i++) {
            // The receiver starts the screen from the application context, so the intent is read
            // from the application's shadow.
            new MyBroadcastRAMBoostReceiver().onReceive(app, new Intent(actions[i]));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            ActivityController<Activity> c = Robolectric.buildActivity(
                    (Class<Activity>) screens[i], intent).setup();
            runTasks();
            // Clears earlier kills so the check sees only what destroying this screen did.
            ShadowProcess.clearKilledProcesses();
            // Tearing the screen down kills this process, whichever of the four actions opened it.
            c.pause().stop().destroy();
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        }
    }
}
