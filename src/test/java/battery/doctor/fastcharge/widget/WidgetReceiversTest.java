/*
 * Robolectric tests for the RAM-boost and lock-screen widgets and for the action receiver that
 * widget buttons, notices and the toolbar send to. A custom AppWidgetManager shadow passes
 * provider-wide updates on to each widget, so redraws can be read back from the widget views.
 * Helpers fake used memory, send a broadcast and idle the main looper, and tap a widget's button.
 * setUp clears the boost receiver's static flag and makes AsyncTask work run inline; tearDown
 * restores the default executor.
 */
package battery.doctor.fastcharge.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.activity.BatterySaverActivity;
import battery.doctor.fastcharge.activity.CleanJunkActivity;
import battery.doctor.fastcharge.activity.CleanRAMActivity;
import battery.doctor.fastcharge.activity.CoolDownCPUActivity;
import battery.doctor.fastcharge.activity.DeviceAdminActivity;
import battery.doctor.fastcharge.activity.FastChargeActivity;
import battery.doctor.fastcharge.myservice.MyService;

/** The two home-screen widgets and the action receiver their buttons and the notices reach. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetReceiversTest.Launcher.class)
public class WidgetReceiversTest {

    /** The home screen: a provider's update reaches its widgets (Robolectric drops it). */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * The provider-wide update is passed on to every widget id the provider owns, so
         * getViewFor returns the redrawn views.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Creates widgets and returns their inflated views, which is how the tests read the gauges and
     * tap buttons.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // Static, so a boost from an earlier test would otherwise carry over into this one.
        MyBroadcastRAMBoostReceiver.boosting = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void usedMemory(int percent) {
        MemoryInfo memory = new MemoryInfo();
        memory.totalMem = 1000L << 20;
        // For example, 75 gives 1000 − 750 = 250 MB free of 1000 MB, that is 75% used.
        memory.availMem = (1000L - 10 * percent) << 20;
        shadowOf(am).setMemoryInfo(memory);
    }

    private String nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    private void tap(int widget) {
        // Both widgets use this button id, so the same tap helper works for either.
        widgets.getViewFor(widget).findViewById(R.id.btnlayout_widget).performClick();
        idle();
    }

    /**
     * The used percentage has to match on the label and on both progress bars.
     */
    private static void assertGauge(View widget, int percent) {
        assertEquals(percent + "%", ((TextView) widget.findViewById(R.id.tv)).getText().toString());
        assertEquals(percent, ((ProgressBar) widget.findViewById(R.id.progressBar1)).getProgress());
        assertEquals(percent, ((ProgressBar) widget.findViewById(R.id.progressBar2)).getProgress());
    }

    @Test
    public void ramWidgetShowsUsedMemoryFollowsTheServiceAndBoostsOnTap() {
        usedMemory(75);
        int id = widgets.createWidget(WidgetRAMBoostProvider.class, R.layout.widget_ram_boots);
        // Creating the widget draws it right away from the current memory figures.
        assertGauge(widgets.getViewFor(id), 75);

        // Each battery event the service gets redraws it.
        Robolectric.buildService(MyService.class).create();
        usedMemory(60);
        // A bare battery-changed broadcast with no extras is enough for the service to redraw the
        // widget.
        send(Intent.ACTION_BATTERY_CHANGED);
        assertGauge(widgets.getViewFor(id), 60);

        RunningServiceInfo other = new RunningServiceInfo();
        other.service = new ComponentName("com.other", "com.other.S");
        other.process = "com.other";
        shadowOf(am).setServices(Collections.singletonList(other));
        // The tap should kill com.other and show the boosted toast. The gauge stays at 60 because
        // the faked memory figures do not change.
        tap(id);
        assertEquals("com.other", shadowOf(am).getBackgroundPackage());
        assertGauge(widgets.getViewFor(id), 60);
        assertEquals(app.getString(R.string.phone_boosted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockWidgetLocksWithAdminElseAsksForIt() {
        int id = widgets.createWidget(WidgetLockScreenProvider.class, R.layout.widget_lock_screen);
        // With no active device admin, the tap opens the screen that asks for it.
        tap(id);
        assertEquals(DeviceAdminActivity.class.getName(), nextActivity());

        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, MyAdminReceiver.class));
        // Once this app's admin receiver is active, the tap locks the device and opens no screen.
        tap(id);
        assertNull(nextActivity());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void noticeAndToolbarActionsOpenTheirScreenAndClearTheirNotice() {
        // Each row holds an action, the screen it should open and the notice id it should cancel,
        // with 0 meaning no notice.
        Object[][] cases = {
                {"CLEAN_RAM", CleanRAMActivity.class, 0}, {"FAST_CHARGE", FastChargeActivity.class, 1091},
                {"SAVE_BATTERY", BatterySaverActivity.class, 1092}, {"BATTERY_FULL", ActivityQC.class, 1093},
                {"MEMORY_HIGHT", CleanRAMActivity.class, 107}, {"CLEAN_JUNK", CleanJunkActivity.class, 0},
                {"COLL_DOWN", CoolDownCPUActivity.class, 0}};
        for (Object[] c : cases) {
            // A notice is posted under the row's id first. For id 0 nothing cancels it, so one
            // remains; otherwise the action should cancel it and leave none.
            nm.notify((Integer) c[2], new Notification());
            send((String) c[0]);
            assertEquals(c[0].toString(), ((Class<?>) c[1]).getName(), nextActivity());
            assertEquals(c[0].toString(), (Integer) c[2] == 0 ? 1 : 0, shadowOf(nm).size());
            // Clears what is left so each row starts with an empty notification manager.
            nm.cancelAll();
        }
    }

    /**
     * Checks that the last broadcast sent is a mode-1 toolbar refresh and returns its FLASH_MODE,
     * or -1 when the refresh carries none.
     */
    private int lastRefreshFlash() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("NOTIFICATION_UPDATE", last.getAction());
        assertEquals(1, last.getIntExtra("NOTIFICATION_UPDATE_MODE", 0));
        return last.getIntExtra("FLASH_MODE", -1);
    }

    @Test
    public void timeoutStepsThroughItsCycleAndFlashToggles() {
        // Each pair is the timeout before and after one TIME_OUT action: 15 s becomes 30 s, 30 min
        // becomes 15 s, and 45 s becomes 15 s.
        int[][] steps = {{15000, 30000}, {1800000, 15000}, {45000, 15000}};
        for (int[] step : steps) {
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, step[0]);
            send("TIME_OUT");
            assertEquals(step[1], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
            // The timeout refresh carries no flash mode, so the toolbar keeps its torch state.
            assertEquals(-1, lastRefreshFlash());
        }
        // The first toggle sends flash mode 1 (on) and the second sends 0 (off).
        send("FLASH_LIGHT");
        assertEquals(1, lastRefreshFlash());
        send("FLASH_LIGHT");
        assertEquals(0, lastRefreshFlash());
    }
}
