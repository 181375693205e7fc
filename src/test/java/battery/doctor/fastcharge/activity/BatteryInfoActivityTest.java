/*
 * Tests the battery info screen under Robolectric by sending sticky battery broadcasts, building
 * the activity, and reading its texts, wheels and colours. A custom AsyncTask executor splits
 * background work: the long-running refresh task is kept in refresh, and every other task waits in
 * tasks until animate() runs it on the test thread or a test runs it on its own thread. open()
 * sends the battery state before the activity is built, broadcast() resends state to the open
 * screen, and both drain the main looper before assertions.
 */
package battery.doctor.fastcharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;

/** The battery info screen, driven through its real Intent, battery broadcasts and clicks. */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoActivityTest {

    /**
     * Pending AsyncTask runnables in submission order, filled by the executor in captureTasks and
     * drained by animate().
     */
    private final List<Runnable> tasks = new ArrayList<>();
    /**
     * Set at most once per test by the executor; tests either run it on a worker thread or only
     * check that it was captured.
     */
    private Runnable refresh;
    private BatteryInfoActivity activity;

    @Before
    public void captureTasks() {
        // Animation tasks are queued and run here; the endless refresh task is kept apart.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            // AsyncTask marks a task RUNNING before handing it to the executor, so the first
            // submission seen while refreshTask reports RUNNING is that task itself.
            if (refresh == null && activity != null && activity.refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
                refresh = r;
            } else {
                tasks.add(r);
            }
        });
        // A 3000 mAh capacity gives the 3000 mAh maximum and 41% of it, 1230 mAh, asserted below.
        ActivityQC.batteryCapacity = 3000;
        ActivityQC.recreateOnResume = false;
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private static Intent battery(int level, int plugged, int temp, int status) {
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED);
        i.putExtra(BatteryManager.EXTRA_LEVEL, level);
        i.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        i.putExtra(BatteryManager.EXTRA_TEMPERATURE, temp);
        // Voltage in millivolts; the screen shows 4235 as "4.2 V".
        i.putExtra(BatteryManager.EXTRA_VOLTAGE, 4235);
        i.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        i.putExtra(BatteryManager.EXTRA_STATUS, status);
        return i;
    }

    private void open(Intent sticky) {
        open(sticky, new Intent(RuntimeEnvironment.getApplication(), BatteryInfoActivity.class));
    }

    private void open(Intent sticky, Intent intent) {
        // Sent before the activity is built, so the receiver it registers is handed this state at
        // once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(sticky);
        ActivityController<BatteryInfoActivity> c = Robolectric.buildActivity(BatteryInfoActivity.class, intent);
        // Assigned before setup() so the executor in captureTasks can check activity.refreshTask
        // for tasks started while the screen is created.
        activity = c.get();
        c.setup();
        idle();
    }

    private void broadcast(Intent i) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(i);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void animate() {
        while (!tasks.isEmpty()) {
            // Running a task can queue more, so the loop goes on until the list stays empty; the
            // idle after each run lets that task's main-thread posts run in order.
            tasks.remove(0).run();
            idle();
        }
    }

    private String text(int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        // Resolves the resource to an ARGB int, the form getCurrentTextColor() returns.
        return activity.getResources().getColor(id);
    }

    @Test
    public void mainBatteryTileOpensScreenAndWheelsAnimateToReadings() {
        Intent sticky = battery(50, 0, 305, BatteryManager.BATTERY_STATUS_DISCHARGING);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(sticky);
        Activity main = Robolectric.buildActivity(ActivityQC.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityQC.class)).setup().get();
        // The info tile on the main screen is the real entry point; the Intent it starts, with
        // request code 12, is the one the screen is opened from.
        main.findViewById(R.id.fl_progress_battery_info).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        // Drops tasks the main screen queued so animate() runs only those of the info screen.
        tasks.clear();
        open(sticky, started.intent);
        animate();

        // 50% gives 180 and, in a later test, 41% gives 147, both matching level × 3.6 truncated
        // (41 × 3.6 = 147.6); 305 shows as 30.5°C, and 109 matches 30.5 × 3.6 = 109.8 truncated.
        assertEquals(180, activity.batteryWheel.getProgress());
        assertEquals("50%", text(R.id.tv_battery_info));
        assertEquals(109, activity.tempWheel.getProgress());
        assertEquals("30.5°C", text(R.id.tv_tem));
        // CPU readings vary per run, so the wheels are compared with the activity's own angle
        // fields, truncated to int.
        assertEquals((int) Math.floor(activity.cpuAngle), activity.cpuWheel.getProgress());
        assertEquals((int) activity.cpuTempAngle, activity.cpuTempWheel.getProgress());
        assertTrue(refresh != null);
    }

    @Test
    public void refreshTaskUpdatesCpuClocksEachSecond() throws Exception {
        open(battery(50, 0, 305, BatteryManager.BATTERY_STATUS_DISCHARGING));
        animate();
        // The refresh loop runs on a real thread; after 1.5 s the idle call delivers its posted
        // updates to the views.
        Thread worker = new Thread(refresh);
        worker.start();
        Thread.sleep(1500);
        idle();
        // Finishing the activity must end the loop: the join waits up to five seconds, and the
        // thread must then be dead.
        activity.finish();
        worker.join(5000);

        assertFalse(worker.isAlive());
        assertTrue(text(R.id.tv_cpu0).length() > 0 && !text(R.id.tv_cpu0).equals("--"));
        assertTrue(text(R.id.tv_tem_cpu).endsWith("°C"));
    }

    @Test
    public void batteryCardFollowsBroadcastsWithTimeLeftRules() {
        // At 41% on AC the time left is 1h30m; the same level on USB gives 3h0m and 50%
        // discharging gives 10h0m, so the estimate depends on both level and plug type.
        open(battery(41, BatteryManager.BATTERY_PLUGGED_AC, 305, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("1h30m", text(R.id.tv_time_left));
        assertEquals(activity.getString(R.string.charging_left), text(R.id.tv_time_left_text));
        assertEquals(activity.getString(R.string.charging_status_ac_charge), text(R.id.tv_charging_status));
        assertEquals("4.2 V", text(R.id.tv_voltage));
        assertEquals("Li-ion", text(R.id.tv_battery_type));
        assertEquals("1230 mAh", text(R.id.tv_current_power));
        assertEquals("3000 mAh", text(R.id.tv_max_power));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_charge_count).getVisibility());

        broadcast(battery(41, BatteryManager.BATTERY_PLUGGED_USB, 305, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("3h0m", text(R.id.tv_time_left));
        assertEquals("41%", text(R.id.tv_battery_info));
        // The open screen redraws the level wheel from the broadcast alone, with no queued task
        // run in this test.
        assertEquals(147, activity.batteryWheel.getProgress());

        broadcast(battery(50, 0, 305, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("10h0m", text(R.id.tv_time_left));
        assertEquals(activity.getString(R.string.time_left), text(R.id.tv_time_left_text));
        assertEquals(activity.getString(R.string.batrery_status_discharging), text(R.id.tv_battery_status));

        broadcast(battery(100, BatteryManager.BATTERY_PLUGGED_AC, 305, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals(activity.getString(R.string.battery_full), text(R.id.tv_time_left));
        assertEquals(activity.getString(R.string.battery_full), text(R.id.tv_battery_status));
    }

    @Test
    public void fahrenheitUnitAndColourThresholds() {
        new SettingsStore(RuntimeEnvironment.getApplication()).setValue("TEMP_UNIT", "2");
        // A TEMP_UNIT of "2" gives Fahrenheit: 520 is 52.0°C, and 52.0 × 9/5 + 32 = 125.6°F; 29%
        // and 52.0°C are each past their thresholds, so both texts turn orange.
        open(battery(29, 0, 520, BatteryManager.BATTERY_STATUS_DISCHARGING));
        broadcast(battery(29, 0, 520, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("125.6°F", text(R.id.tv_tem));
        assertEquals(color(R.color.color_deep_orange), activity.tempText.getCurrentTextColor());
        assertEquals(color(R.color.color_deep_orange), activity.batteryInfoText.getCurrentTextColor());

        // 50.0 °C and 30% are still normal: orange starts above 50 °C and below 30%.
        broadcast(battery(30, 0, 500, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(color(R.color.color_blue_1), activity.tempText.getCurrentTextColor());
        assertEquals(color(R.color.color_tv_battery_normal), activity.batteryInfoText.getCurrentTextColor());

        // CPU wheels: orange from 60.0 °C and from 80% usage.
        activity.currentCpuTemp = 600;
        activity.currentCpuUsage = 80;
        // onProgressUpdate is called on the test thread to recolour the CPU texts from the fields
        // just set, without starting the refresh loop; 599 and 79 sit one below each threshold.
        activity.refreshTask.onProgressUpdate();
        assertEquals(color(R.color.color_deep_orange), activity.cpuTempText.getCurrentTextColor());
        assertEquals(color(R.color.color_deep_orange), activity.cpuInfoText.getCurrentTextColor());
        activity.currentCpuTemp = 599;
        activity.currentCpuUsage = 79;
        activity.refreshTask.onProgressUpdate();
        assertEquals(color(R.color.color_blue_1), activity.cpuTempText.getCurrentTextColor());
        assertEquals(color(R.color.color_tv_battery_normal), activity.cpuInfoText.getCurrentTextColor());
    }

    @Test
    public void settingsIconOpensSettingsAndReturnRethemesAndReshowsTemperatureInNewUnit() {
        open(battery(50, 0, 305, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Settings is started for a result with request code 2; the result is fed back by hand
        // after the unit and theme colour change.
        activity.findViewById(R.id.icon_setting).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);

        new SettingsStore(RuntimeEnvironment.getApplication()).setValue("TEMP_UNIT", "2");
        ActivityQC.themeColor1 = color(R.color.color_pink_1);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // 30.5 × 9/5 + 32 = 86.9, so returning with RESULT_OK rereads the unit and redraws the
        // temperature, and the frame takes the new theme colour.
        assertEquals("86.9°F", text(R.id.tv_tem));
        assertEquals(ActivityQC.themeColor1,
                ((ColorDrawable) activity.findViewById(R.id.frameview).getBackground()).getColor());
    }

    @Test
    public void clockButtonTogglesPerCoreRows() {
        open(battery(50, 0, 305, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Set directly so the expected rows are known: with 4 cores the toggle shows rows 2 and 4
        // but not 6.
        activity.coreCount = 4;
        View button = activity.findViewById(R.id.ll_current_clock_btn);
        button.performClick();
        assertEquals(View.VISIBLE, activity.clockRow2.getVisibility());
        assertEquals(View.VISIBLE, activity.clockRow4.getVisibility());
        assertEquals(View.GONE, activity.clockRow6.getVisibility());
        button.performClick();
        assertEquals(View.GONE, activity.clockRow2.getVisibility());
        assertEquals(View.GONE, activity.clockRow4.getVisibility());
    }

    @Test
    public void saveBatteryWithNoAdOpensBatterySaver() {
        open(battery(50, 0, 305, BatteryManager.BATTERY_STATUS_DISCHARGING));
        activity.findViewById(R.id.btn_save_battery).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void coolDownOpensCoolDownScreenWithoutKill() {
        open(battery(50, 0, 305, BatteryManager.BATTERY_STATUS_DISCHARGING));
        activity.findViewById(R.id.btn_cool_down).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolDownCPUActivity.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra returns the default true when the extra is absent, so false proves KILL
        // was put as false.
        assertFalse(next.getBooleanExtra("KILL", true));
    }

    @Test
    public void backIgnoredWhileOpeningAnimationRuns() throws Exception {
        open(battery(50, 0, 305, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // The first queued task runs on a real thread, and the loop polls until the activity
        // reports its CPU temperature sweep running or the thread ends.
        Thread sweep = new Thread(tasks.remove(0));
        sweep.start();
        while (!activity.cpuTempAnimating && sweep.isAlive()) {
            Thread.sleep(1);
        }
        activity.findViewById(R.id.icon_back).performClick();
        assertFalse(activity.isFinishing());

        sweep.join();
        // Once the sweep has ended, back finishes the screen with RESULT_OK.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
