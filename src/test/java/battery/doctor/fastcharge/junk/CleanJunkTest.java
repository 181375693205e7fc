/*
 * Exercises the junk cleaner end to end on real files created in Robolectric's external storage
 * directory, with package stats and a data-partition size registered in the shadow framework.
 * setUp lays down a small file tree whose byte sizes the expected texts are built from. The scan
 * runs in an AsyncTask on another thread, so the tests poll with waitFor, which sleeps and idles
 * the main looper until the activity's junkModel (and, where needed, its adapter) exists. The
 * tests then check the live scan rows, the grouped result list, the item dialog's delete, the
 * boost clean and its result, the CLEAN_JUNK entry, a rotation, SizeFormatter, and JunkScanTask's
 * bin and download rules called directly.
 */
package battery.doctor.fastcharge.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.activity.CleanJunkActivity;

/** Clean junk, opened as the app opens it, on real files in external storage. */
@RunWith(RobolectricTestRunner.class)
public class CleanJunkTest {

    /**
     * 1,048,576 bytes; the sizes below use binary units.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private File ext;
    /**
     * Replaced by every open() and read by the helpers that follow it.
     */
    private CleanJunkActivity activity;

    @Before
    public void setUp() throws Exception {
        ActivityQC.recreateOnResume = false;
        ext = Environment.getExternalStorageDirectory();
        // setLength gives each file an exact byte size, so each expected group size is a sum of
        // the sizes here.
        file("app.apk", 2048);
        file("logs/a.log", 1024);
        file("b.tmp", 1024);
        file("UnityAdsVideoCache/v1", 1024);
        new File(ext, "empty").mkdirs();
        file("Download/doc.pdf", 3072);
        file("big.bin", 10 * MB);
        // Every installed app gets its stats, the app itself 4 KB + 1 KB of cache.
        PackageManager pm = app.getPackageManager();
        // Only this app gets cache, 4096 + 1024 bytes, which the result shows as a 5 KB system
        // cache.
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            PackageStats stats = new PackageStats(ai.packageName);
            if (ai.packageName.equals(app.getPackageName())) {
                stats.cacheSize = 4096;
                stats.externalCacheSize = 1024;
            }
            // Registers each package again together with its PackageStats, so size queries for it
            // return these values.
            shadowOf(pm).addPackage(pm.getPackageInfo(ai.packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES), stats);
            // Gives every package an icon for the result rows.
            shadowOf(pm).setApplicationIcon(ai.packageName, new ColorDrawable(Color.GREEN));
        }
        // The shadow's 4096-byte blocks make 1,048,576 blocks 4 GB in total, with 524,288 free
        // blocks making 2 GB; the storage texts read 2.00GB and /4.00GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 524288, 524288);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private File file(String path, long size) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 1000 rounds of 20 ms: the real sleep lets the scan thread progress, and the looper
        // idle delivers what that thread posted to the main thread.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test if the condition is still false after about 20 s.
        assertTrue(done.getAsBoolean());
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(CleanJunkActivity.class, intent).setup().get();
    }

    /** Opens the screen from the drawer's "Clean up" row and lets the scan end. */
    private void openFromDrawerAndScan() throws Exception {
        // Built from the main screen so that the test covers the drawer's own route.
        ActivityQC qc = Robolectric.buildActivity(ActivityQC.class, new Intent(RuntimeEnvironment.getApplication(), ActivityQC.class)).setup().get();
        clickText(qc.getWindow().getDecorView(), qc.getString(R.string.clean_up));
        Intent started = shadowOf(qc).getNextStartedActivity();
        assertEquals(CleanJunkActivity.class.getName(), started.getComponent().getClassName());
        open(started);
        // junkModel alone is set before the list is ready; a non-null adapter marks the result
        // list as filled.
        waitFor(() -> activity.junkModel != null && activity.junkModel.adapter != null);
    }

    /**
     * Searches depth first and returns at the first exact text match whose click is handled; a
     * match that reports no click does not stop the search.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View row(int group, int child) {
        ExpandableListView list = activity.junkModel.listView;
        // A negative child asks for the group header; both kinds of view are built fresh from the
        // adapter, so rows can be checked even when they are not laid out.
        return child < 0 ? list.getExpandableListAdapter().getGroupView(group, true, null, list)
                : list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scanShowsStorageLiveGroupSizesAndTotal() throws Exception {
        // The scan is held until the screen is checked, then runs on its own thread.
        Runnable[] scan = new Runnable[1];
        // The executor only stores the scan's runnable, so the screen can be checked before the
        // scan starts.
        ShadowPausedAsyncTask.overrideExecutor(r -> scan[0] = r);
        ActivityQC qc = Robolectric.buildActivity(ActivityQC.class, new Intent(RuntimeEnvironment.getApplication(), ActivityQC.class)).setup().get();
        clickText(qc.getWindow().getDecorView(), qc.getString(R.string.clean_up));
        open(shadowOf(qc).getNextStartedActivity());
        assertEquals("2.00GB", text(R.id.tv_ram_current));
        assertEquals("/4.00GB", text(R.id.tv_ram_total));
        // Boost stays disabled until a scan has finished.
        assertFalse(activity.boostButton.isClickable());
        ResultViews rows = (ResultViews) activity.getSupportFragmentManager().findFragmentById(R.id.layout_detail);
        // Each scan row shows its progress while it is pending.
        assertEquals(View.VISIBLE, rows.getApkProgress().getVisibility());

        // Running the stored runnable on a real thread lets the scan post its progress to the main
        // looper, which waitFor idles.
        new Thread(scan[0]).start();
        waitFor(() -> activity.junkModel != null);
        // 4096 + 1024 = 5 KB of app cache, 2048 bytes of APK and 3072 bytes of downloads; the big
        // file gives 10 MB.
        assertEquals("5 KB", rows.getSystemCacheSizeText().getText().toString());
        assertEquals("2 KB", rows.getApkSizeText().getText().toString());
        assertEquals("7 KB", rows.getAdCacheSizeText().getText().toString());
        assertEquals("3 KB", rows.getDownloadSizeText().getText().toString());
        assertEquals("10 MB", rows.getBinSizeText().getText().toString());
        assertEquals(View.GONE, rows.getApkProgress().getVisibility());
        assertEquals(View.VISIBLE, rows.getBinDone().getVisibility());
        // About 10 MB + 17 KB in all, shown as 10 with the unit MB.
        assertEquals("10", text(R.id.tv_ram_scan_finish));
        assertEquals("MB", text(R.id.tv_ram_unit));
        // The result list then takes the place of the scan rows.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_detail) instanceof JunkResultFragment);
    }

    @Test
    public void resultListShowsTheGroupsAndTheirItems() throws Exception {
        openFromDrawerAndScan();
        ExpandableListView list = activity.junkModel.listView;
        // Five groups: app cache, APKs, ad cache, downloads and big files, in that index order.
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Ad Cache", text(row(2, -1), R.id.tv_group_title));
        assertEquals("7 KB", text(row(2, -1), R.id.tv_group_size));
        // The big-file group is expanded; the others are not checked.
        assertTrue(list.isGroupExpanded(4));
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString(),
                text(row(0, 0), R.id.tv_child_name));
        assertEquals("5 KB", text(row(0, 0), R.id.tv_child_size));
        assertEquals(new File(ext, "app.apk").getPath(), text(row(1, 0), R.id.tv_child_name));
        ArrayList<String> adItems = new ArrayList<>();
        for (int c = 0; c < 4; c++) {
            adItems.add(text(row(2, c), R.id.tv_child_name));
        }
        // The order of the ad-cache children is not fixed, so they are sorted; natural order puts
        // uppercase before lowercase, which makes "temp files" last.
        adItems.sort(null);
        assertEquals(Arrays.asList("Empty folders", "Log", "UnityAdsCache", "temp files"), adItems);
        assertEquals(new File(ext, "big.bin").getAbsolutePath(), text(row(4, 0), R.id.tv_child_name));
        assertEquals("10 MB", text(row(4, 0), R.id.tv_child_size));
    }

    @Test
    public void itemDetailsListPathsAndDeleteRemovesTheFiles() throws Exception {
        openFromDrawerAndScan();
        File doc = new File(ext, "Download/doc.pdf");
        ExpandableListView list = activity.junkModel.listView;
        // performItemClick takes flat positions, which count the group headers as well, so the
        // packed child position is converted first.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0));
        list.performItemClick(null, flat, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(doc.getAbsolutePath(), ((TextView) d.findViewById(R.id.tv_junk_name)).getText().toString());
        assertEquals("3 KB", ((TextView) d.findViewById(R.id.tv_junk_size)).getText().toString());
        ListView paths = (ListView) d.findViewById(R.id.lv_junk_paths);
        assertEquals(doc.getAbsolutePath(), text(paths.getAdapter().getView(0, null, paths), R.id.tv_path));

        // Delete removes the file from disk, closes the dialog, empties the download group and
        // shows its size as 0 KB.
        d.findViewById(R.id.btn_junk_delete).performClick();
        assertFalse(doc.exists());
        assertFalse(d.isShowing());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(3));
        assertEquals("0 KB", text(row(3, -1), R.id.tv_group_size));
    }

    @Test
    public void boostCleansTheCheckedItemsAndDoneReturnsMode11() throws Exception {
        openFromDrawerAndScan();
        assertTrue(activity.boostButton.isClickable());
        // Unchecking the big file keeps it.
        row(4, 0).findViewById(R.id.fl_child_check).performClick();
        // Boost disables itself and shows the cleaning view with a running animation until the
        // done button appears.
        activity.findViewById(R.id.btn_boost).performClick();
        assertFalse(activity.boostButton.isClickable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_boost).getVisibility());
        waitFor(() -> activity.findViewById(R.id.ll_btn_done).getVisibility() == View.VISIBLE);
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.img_ram_boost).getBackground()).isRunning());

        // 5 + 2 + 7 + 3 = 17 KB; the unchecked big file is not counted.
        assertEquals(activity.getString(R.string.cleaned) + " 17 KB", text(R.id.tv_boost_complete_info));
        // The empty folder is removed along with the files.
        for (String gone : new String[] {"app.apk", "logs/a.log", "b.tmp", "UnityAdsVideoCache/v1", "empty", "Download/doc.pdf"}) {
            assertFalse(gone, new File(ext, gone).exists());
        }
        assertTrue(new File(ext, "big.bin").exists());

        activity.findViewById(R.id.ll_btn_done).performClick();
        // Done returns RESULT_OK with RESULT_MODE 11 and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(11, shadowOf(activity).getResultIntent().getIntExtra("RESULT_MODE", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cleanJunkActionOpensTheScreenAndBackReturnsMode11() throws Exception {
        // A receiver of the CLEAN_JUNK action starts the screen, and it is read from the
        // application's started activities.
        app.sendBroadcast(new Intent("CLEAN_JUNK"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanJunkActivity.class.getName(), started.getComponent().getClassName());
        open(started);
        waitFor(() -> activity.junkModel != null);
        activity.findViewById(R.id.icon_back).performClick();
        // The back icon returns the same mode 11 as Done.
        assertEquals(11, shadowOf(activity).getResultIntent().getIntExtra("RESULT_MODE", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationRescansWithoutEndingTheApp() throws Exception {
        // The widget's action opens the screen without extras, so it ends the app when it closes.
        app.sendBroadcast(new Intent("CLEAN_JUNK"));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<CleanJunkActivity> c = Robolectric.buildActivity(CleanJunkActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        activity = c.get();
        waitFor(() -> activity.junkModel != null && activity.junkModel.adapter != null);
        // Clears earlier kills, so the check below sees only what the rotation did.
        ShadowProcess.clearKilledProcesses();
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change recreates the activity, so c.get() then returns a new instance
        // that runs its own scan.
        c.configurationChange(land);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity = c.get();
        waitFor(() -> activity.junkModel != null && activity.junkModel.adapter != null);
        assertEquals(5, activity.junkModel.listView.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void sizeFormatterPicksUnitAndDecimals() {
        // 1536 / 1024 = 1.5 KB and 51712 / 1024 = 50.5 KB; whole numbers drop the decimals.
        assertEquals("0 KB", SizeFormatter.format(0));
        assertEquals("1.5 KB", SizeFormatter.format(1536));
        assertEquals("50.5 KB", SizeFormatter.format(51712));
        // 1,048,575 bytes is just under 1 MB, so it stays in KB and rounds to 1024.
        assertEquals("1024 KB", SizeFormatter.format(MB - 1));
        assertEquals("1.25 MB", SizeFormatter.format(1.25 * MB));
        assertEquals("200 MB", SizeFormatter.format(200 * MB));
        // 3072 MB is 3 GB.
        assertEquals("3 GB", SizeFormatter.format(3072.0 * MB));
    }

    @Test
    public void bigFilesAndDownloadsAreClassifiedByRule() throws Exception {
        File big = file("r/big.bin", 10 * MB);
        file("r/almost.bin", 10 * MB - 1);
        file("r/huge.apk", 12 * MB);
        File movie = file("r/Download/movie.mp4", 20 * MB);
        file("r/Download/setup.apk", 1024);
        file("r/Download/crash.log", 1024);
        file("r/Download/part.tmp", 1024);
        File notes = file("r/Download/sub/notes.txt", 10);
        // The constructor's arguments are all null; cancelling the task first keeps it from
        // publishing anything, so only the rules run.
        JunkScanTask task = new JunkScanTask(null, null, null);
        // A cancelled task publishes nothing, so only the rules run.
        task.cancel(false);
        // The scan methods are called directly on the new tree, without the activity.
        task.scanBinDirs(new File(ext, "r").getPath());
        task.scanDownloadDirs(new File(ext, "r/Download").getPath());
        // Bin: 10 MiB or more, not an APK, not under a Download folder.
        assertEquals(Arrays.asList(big.getAbsolutePath()), new ArrayList<>(task.binMap.keySet()));
        // almost.bin is one byte short, huge.apk is an APK, and movie.mp4 sits under Download, so
        // only big.bin counts: 10,485,760 bytes.
        assertEquals(10.0 * MB, task.binSize, 0);
        // Download: every file but APKs, logs and temp files (their groups count them), at any depth.
        assertEquals(2, task.downloadMap.size());
        assertTrue(task.downloadMap.containsKey(movie.getAbsolutePath()) && task.downloadMap.containsKey(notes.getAbsolutePath()));
        // movie.mp4 is 20 MB and notes.txt is 10 bytes in a subfolder; the APK, log and temp file
        // are left out.
        assertEquals(20.0 * MB + 10, task.downloadSize, 0);
    }
}
