/*
 * Drives UnplugActivity: its keypad, the passcode set, confirm, check and change steps, the
 * settings panel behind the passcode, and the alarm countdown that sends UNPLUG_ALERT broadcasts.
 * Time is simulated: the tests idle the paused main looper for a number of milliseconds, so delays
 * and countdowns move only when a test waits. State passes through the SettingsStore, where the
 * tests preset the passcode and the settings string and read them back afterwards. The screen is
 * opened either through the fast-charge settings row, as a user reaches it, or with a MODE extra,
 * as the alarm opens it.
 */
package battery.doctor.fastcharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;

/** The unplug alarm screen: passcode set, check and change, its settings panel, and the alarm. */
@RunWith(RobolectricTestRunner.class)
public class UnplugActivityTest {

    /**
     * Indexed by digit, so KEYS[c - '0'] maps the characters '0' to '9' to their buttons.
     */
    private static final int[] KEYS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore store = new SettingsStore(app);

    private static void wait(int ms) {
        // idleFor moves the simulated clock forward and runs everything that falls due; wait(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the screen as the fast-charge settings' unplug row does. */
    private UnplugActivity openFromFastChargeRow() {
        FastChargeSettingActivity f = Robolectric.buildActivity(FastChargeSettingActivity.class).setup().get();
        // The row picks MODE from the stored UNPLUG_REMIN, so presetting the store decides whether
        // the screen asks to set a passcode or to check one.
        f.findViewById(R.id.ll_unplug_remin).performClick();
        return open(shadowOf(f).getNextStartedActivity());
    }

    private static UnplugActivity open(Intent intent) {
        UnplugActivity a = Robolectric.buildActivity(UnplugActivity.class, intent).setup().get();
        wait(0);
        return a;
    }

    /** Types four digits on the keypad and lets the passcode check run. */
    private static void type(Activity a, String code) {
        for (char c : code.toCharArray()) {
            a.findViewById(KEYS[c - '0']).performClick();
        }
        // 400 ms of simulated time covers the delay before the screen judges the four digits, and
        // every assertion after type relies on that check having run.
        wait(400);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A tap on the seek bar at x (past an end gives that end's value). */
    private static void slide(Activity a, int id, float x) {
        View bar = a.findViewById(id);
        // Down and up at the same x, 50 ms apart, with y = 5 inside the bar; the SeekBar takes its
        // progress from x, so 10000 gives the maximum and -1 gives 0.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private List<Intent> alerts() {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // Keeps only UNPLUG_ALERT broadcasts, in send order, counted from the start of the test.
        all.removeIf(i -> !"UNPLUG_ALERT".equals(i.getAction()));
        return all;
    }

    @Test
    public void firstVisitSetsThePasscodeTwiceAndAMismatchIsRetried() {
        UnplugActivity a = openFromFastChargeRow();
        assertEquals(a.getString(R.string.enter_new_pass), text(a, R.id.tv_input_pass));
        type(a, "1234");
        assertEquals(a.getString(R.string.confirm_pass), text(a, R.id.tv_input_pass));
        type(a, "5678");
        // A confirmation that does not match stores nothing and keeps the settings panel hidden.
        assertEquals("NULL", store.getValue("UNPLUG_REMIN_PASS"));
        assertFalse(shows(a, R.id.layout_unplug_setting));
        // Retrying the confirmation with the first code stores it as "pass_1234", so after a
        // mismatch only the confirmation is asked for again.
        type(a, "1234");
        assertEquals("pass_1234", store.getValue("UNPLUG_REMIN_PASS"));
        assertEquals("true", store.getValue("UNPLUG_REMIN"));
        assertTrue(shows(a, R.id.layout_unplug_setting));
        assertFalse(shows(a, R.id.layout_pass));
    }

    @Test
    public void verifyRefusesAWrongCodeAndChangeKeepsTheAlarmOn() {
        store.setValue("UNPLUG_REMIN_PASS", "pass_1234");
        store.setValue("UNPLUG_REMIN", "true");
        UnplugActivity a = openFromFastChargeRow();
        // A wrong code leaves the panel hidden.
        type(a, "9999");
        assertFalse(shows(a, R.id.layout_unplug_setting));
        type(a, "1234");
        assertTrue(shows(a, R.id.layout_unplug_setting));

        a.findViewById(R.id.ll_change_pass).performClick();
        assertTrue(shows(a, R.id.layout_pass));
        // When changing, the old code is asked for first; a wrong one keeps the "enter passcode"
        // prompt.
        type(a, "0000");
        assertEquals(a.getString(R.string.enter_pass), text(a, R.id.tv_input_pass));
        type(a, "1234");
        assertEquals(a.getString(R.string.enter_new_pass), text(a, R.id.tv_input_pass));
        // The new code is entered twice; the alarm switch stays on throughout.
        type(a, "4321");
        type(a, "4321");
        assertEquals("pass_4321", store.getValue("UNPLUG_REMIN_PASS"));
        assertEquals("true", store.getValue("UNPLUG_REMIN"));
        assertTrue(shows(a, R.id.layout_unplug_setting));
    }

    @Test
    public void settingsPanelWritesTheSwitchSeekBarsAndToggles() {
        store.setValue("UNPLUG_REMIN_PASS", "pass_1234");
        store.setValue("UNPLUG_REMIN", "true");
        UnplugActivity a = openFromFastChargeRow();
        type(a, "1234");
        // The panel's switch turns UNPLUG_REMIN off.
        a.findViewById(R.id.btn_unplug_notify_on_off).performClick();
        assertEquals("false", store.getValue("UNPLUG_REMIN"));
        slide(a, R.id.seekbar_time_out, 10000);
        // The settings string has five underscore-separated fields; sliding the time-out to its
        // end sets the first field to 60 and leaves the others as they were.
        assertEquals("60_3_ON_OFF_2", store.getValue("UNPLUG_REMIN_SETTINGS_VALUE"));
        assertEquals("60s", text(a, R.id.tv_time_out_content));
        slide(a, R.id.seekbar_volume, -1);
        slide(a, R.id.seekbar_blink_speed, 10000);
        a.findViewById(R.id.ll_vibrate).performClick();
        a.findViewById(R.id.btn_flash_alert).performClick();
        // Volume at 0 gives the second field 0; the two toggles swap the ON and OFF fields; the
        // maximum blink speed gives the last field 10.
        assertEquals("60_0_OFF_ON_10", store.getValue("UNPLUG_REMIN_SETTINGS_VALUE"));
        assertEquals(R.drawable.ic_silent,
                shadowOf(((ImageView) a.findViewById(R.id.img_volume)).getDrawable()).getCreatedFromResId());

        // The next visit shows what was stored.
        store.setValue("UNPLUG_REMIN", "true");
        a = openFromFastChargeRow();
        type(a, "1234");
        // The reopened panel reads the stored string back into the blink-speed bar and the
        // time-out text.
        assertEquals(10, ((SeekBar) a.findViewById(R.id.seekbar_blink_speed)).getProgress());
        assertEquals("60s", text(a, R.id.tv_time_out_content));
    }

    @Test
    public void aNewAlarmIntentRestartsTheCountdownOnTheOpenScreen() {
        UnplugActivity a = alarm(4);
        // A new intent reaching the open screen restarts the 5 s countdown instead of closing the
        // screen.
        a.onNewIntent(new Intent(app, UnplugActivity.class).putExtra("MODE", 0));
        assertFalse(a.isFinishing());
        assertTrue(shows(a, R.id.tv_time_out));
        assertEquals("05", text(a, R.id.tv_time_out));
    }

    /** The screen as MyService opens it when the charger is pulled. */
    private UnplugActivity alarm(int mode) {
        store.setValue("UNPLUG_REMIN_PASS", "pass_1234");
        // The first field gives the alarm a 5 s countdown; the passcode to stop it is 1234.
        store.setValue("UNPLUG_REMIN_SETTINGS_VALUE", "5_3_ON_OFF_2");
        // NEW_TASK matches a start from outside an activity.
        Intent i = new Intent(app, UnplugActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return open(i.putExtra("MODE", mode));
    }

    @Test
    public void alarmCountsDownToTheAlertAndOnlyTheRightCodeStopsIt() {
        UnplugActivity a = alarm(0);
        assertEquals("05", text(a, R.id.tv_time_out));
        // Back is ignored while the alarm runs.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        wait(2500);
        // 2.5 s into the 5 s countdown the display shows 03, and no alert has been sent yet.
        assertEquals("03", text(a, R.id.tv_time_out));
        assertTrue(alerts().isEmpty());
        wait(4000);
        // After 6.5 s in all, the countdown has ended and one alert with mode 1 has been sent.
        assertEquals(1, alerts().size());
        assertEquals(1, alerts().get(0).getIntExtra("UNPLUG_ALERT_MODE", -1));
        assertTrue(shows(a, R.id.img_time_out));

        // A wrong code leaves the alarm screen open.
        type(a, "1111");
        assertFalse(a.isFinishing());
        type(a, "1234");
        assertEquals(2, alerts().size());
        // The right code sends a second alert with mode 0 and closes the screen.
        assertEquals(0, alerts().get(1).getIntExtra("UNPLUG_ALERT_MODE", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void rightCodeBeforeTheDelayEndsCancelsTheAlert() {
        UnplugActivity a = alarm(0);
        type(a, "1234");
        assertTrue(a.isFinishing());
        // After waiting past the countdown, the only alert is the mode 0 one: the right code
        // stopped the countdown before it fired.
        wait(10000);
        assertEquals(1, alerts().size());
        assertEquals(0, alerts().get(0).getIntExtra("UNPLUG_ALERT_MODE", -1));

        // From the notice (mode 4) the alert already runs: no countdown, the code still stops it.
        a = alarm(4);
        assertTrue(shows(a, R.id.img_time_out));
        // In mode 4 no countdown is shown.
        assertFalse(shows(a, R.id.tv_time_out));
        type(a, "1234");
        assertTrue(a.isFinishing());
        // One more mode 0 broadcast is added to the first test's alert.
        assertEquals(2, alerts().size());
    }
}
