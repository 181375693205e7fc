/*
 * Tests the monitor screen reached from the main screen's drawer: its list of other running apps
 * ordered by memory, each with its share of total RAM, and the Stop button's trip to the system's
 * app details and back. service() builds running-service entries and registers each pid's memory
 * with PssShadow, install() adds the packages whose labels are shown, and services() makes the
 * list visible to ActivityManager. AsyncTask work is captured so the monitor's single loader task
 * is run by hand. Expected percentages use the total from /proc/meminfo on the machine running the
 * tests.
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
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;

/** The running-apps monitor, opened from the drawer's "Monitor" section. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MonitorActivityTest.PssShadow.class)
public class MonitorActivityTest {

    /** Robolectric's ActivityManager has no process memory: this gives each pid its PSS (kB). */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        /**
         * Static pid-to-kB map shared across tests; a later put for the same pid replaces the
         * value.
         */
        static final Map<Integer, Integer> PSS = new HashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] m = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                m[i] = new Debug.MemoryInfo();
                // Every queried pid must be registered through service(): a missing key unboxes
                // null and throws.
                m[i].otherPss = PSS.get(pids[i]);
            }
            return m;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Runnable> tasks = new ArrayList<>();

    @After
    public void tearDown() {
        // Restores the AsyncTask executor replaced in openMonitorFromDrawer().
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private static void idle() {
        // Runs what is queued on the main looper now, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityManager.RunningServiceInfo service(String pkg, String process, int pid, int pssMb) {
        ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
        s.service = new ComponentName(pkg, pkg + ".Work");
        s.process = process;
        s.pid = pid;
        // Stored in kB: 700 MB becomes 716800.
        PssShadow.PSS.put(pid, pssMb * 1024);
        return s;
    }

    private void install(String pkg, String label) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        // Only installed packages have a label; com.example.gone is never installed and is
        // expected to be left out.
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    private void services(ActivityManager.RunningServiceInfo... list) {
        // Replaces the service list each call, which the second test uses to make Mail disappear.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(list));
    }

    /** Opens the main screen, its drawer, taps "Monitor" and lets the loader run. */
    private MonitorActivity openMonitorFromDrawer() {
        // Set before the main screen is built so its AsyncTasks are queued too.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Activity main = Robolectric.buildActivity(ActivityQC.class, new Intent(app, ActivityQC.class)).setup().get();
        main.findViewById(R.id.icon_menu).performClick();
        idle();
        ArrayList<View> rows = new ArrayList<>();
        // The drawer row is found by its text; the first match is tapped, and no match makes
        // get(0) throw.
        main.getWindow().getDecorView().findViewsWithText(rows, app.getString(R.string.mode_name_monitor),
                View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), next.getComponent().getClassName());
        // Discards the main screen's tasks so the count below sees only the monitor's.
        tasks.clear();
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, next).setup().get();
        // Creating the monitor queues exactly one task, its loader; running it and idling delivers
        // the result to the list.
        assertEquals(1, tasks.size());
        tasks.remove(0).run();
        idle();
        return monitor;
    }

    private static long totalMb() throws Exception {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first line is "MemTotal: N kB"; the second token is N, and integer division by
            // 1024 gives MB, e.g. 8000000 kB gives 7812.
            return Long.parseLong(r.readLine().split("\\s+")[1]) / 1024;
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOtherAppsLargestFirstWithRamShare() throws Exception {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        // Hashtable order gives Maps first; own package and unknown package left out.
        services(service("com.example.maps", "com.example.maps:remote", 12, 300),
                service("com.example.maps", "com.example.maps:remote", 12, 300),
                service("com.example.mail", "com.example.mail", 11, 700),
                service(app.getPackageName(), app.getPackageName(), 13, 900),
                service("com.example.gone", "com.example.gone", 14, 800));
        // Maps is listed twice with one pid and process, yet its share is 300 MB, so the duplicate
        // is counted once.
        MonitorActivity monitor = openMonitorFromDrawer();

        ListView list = monitor.findViewById(R.id.list_view);
        assertEquals(View.GONE, monitor.progressBar.getVisibility());
        // Two rows: this app's own package and the uninstalled one are not listed.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // Mail, at 700 MB, comes before Maps at 300 MB.
        assertEquals("Mail", text(first, R.id.tv_app_name));
        assertEquals("Maps", text(second, R.id.tv_app_name));
        assertEquals(app.getString(R.string.running), text(first, R.id.tv_status));
        // For example, with 16000 MB total, 700 * 100 / 16000 = 4.375, shown as 4.4%.
        float share = 700 * 100.0f / totalMb();
        assertEquals(String.format("%.1f", share) + "%", text(first, R.id.tv_percent));
        // The bar holds the whole percent times five: for 4.375 that is 4 * 5 = 20.
        assertEquals((int) share * 5, ((ProgressBar) first.findViewById(R.id.progress_bar)).getProgress());
        assertEquals(String.format("%.1f", 300 * 100.0f / totalMb()) + "%", text(second, R.id.tv_percent));
    }

    @Test
    public void stopOpensAppDetailsAndReturnRechecksRow() {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        var maps = service("com.example.maps", "com.example.maps", 12, 300);
        services(maps, service("com.example.mail", "com.example.mail", 11, 700));
        MonitorActivity monitor = openMonitorFromDrawer();
        ListView list = monitor.findViewById(R.id.list_view);

        // Row 0 is Mail, the larger one.
        list.getChildAt(0).findViewById(R.id.btn_stop).performClick();
        var details = shadowOf(monitor).getNextStartedActivityForResult();
        // Stop opens the system app-details screen for Mail with request code 4.
        assertEquals(4, details.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.intent.getAction());
        assertEquals("package:com.example.mail", details.intent.getDataString());

        // Still running on return: the row stays.
        shadowOf(monitor).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(app.getString(R.string.running), text(list.getChildAt(0), R.id.tv_status));
        // Memory is kept in kB: 700 * 1024.
        assertEquals(700 * 1024, monitor.processItems.get(0).getMemory());

        // Gone on return: stopped with 0 memory; the other row is untouched.
        services(maps);
        shadowOf(monitor).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        idle();
        View row = list.getChildAt(0);
        // On return the row is rechecked against the new service list; Mail is gone, so it shows
        // stopped, 0.0% and a disabled Stop button.
        assertEquals(app.getString(R.string.stoped), text(row, R.id.tv_status));
        assertEquals("0.0%", text(row, R.id.tv_percent));
        assertFalse(row.findViewById(R.id.btn_stop).isEnabled());
        assertEquals(0, monitor.processItems.get(0).getMemory());
        // Maps, in row 1, keeps its running flag.
        assertTrue(monitor.processItems.get(1).running);
    }
}
