/*
 * Tests the schedule list opened from the battery saver screen, enabling one entry at a time, the
 * add and edit editor, and the daily alarms that switch modes. All schedules live in one store
 * value, NEW_VALUE_1, as entries ended by '@' whose '_'-separated fields start with the enabled
 * flag, start hour and minute and end hour and minute; the next field picks the mode the row
 * shows, 2 for Sleep mode and 3 for Extra mode. Alarms are read from Robolectric's AlarmManager
 * shadow.
 */
package battery.doctor.fastcharge.activity;

import static battery.doctor.fastcharge.activity.BatterySaverTest.click;
import static battery.doctor.fastcharge.activity.BatterySaverTest.idle;
import static battery.doctor.fastcharge.activity.BatterySaverTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;

/** Schedules (issue 7): the list, enabling one, the editor, and the alarms that switch modes. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore store = new SettingsStore(app);
    /**
     * Set by openList(); tests pause and resume it to make the list reload from the store.
     */
    private ActivityController<ScheduleSettingActivity> controller;

    /** Opens the schedule list the way the saver screen's schedule icon does. */
    private ScheduleSettingActivity openList() {
        // The list is reached through the saver screen's schedule icon and built from the intent
        // that tap started.
        BatterySaverActivity saver = open(BatterySaverActivity.class, new Intent(app, BatterySaverActivity.class));
        click(saver, R.id.icon_schedule);
        controller = Robolectric.buildActivity(ScheduleSettingActivity.class, shadowOf(saver).getNextStartedActivity()).setup();
        idle();
        return controller.get();
    }

    private static ListView list(ScheduleSettingActivity a) {
        return (ListView) a.findViewById(R.id.list_view_schedule);
    }

    private static View row(ScheduleSettingActivity a, int pos) {
        // getView with no convert view builds a fresh row from the adapter, so rows can be read
        // without laying out the ListView.
        return list(a).getAdapter().getView(pos, null, list(a));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** The armed alarms' times of day, as HH:MM, sorted. */
    private List<String> alarmTimes() {
        List<String> times = new ArrayList<String>();
        for (ScheduledAlarm alarm : alarms()) {
            // %tR formats the trigger time in millis as zero-padded HH:MM in the default time
            // zone, so sorting the strings sorts by time of day.
            times.add(String.format("%tR", alarm.triggerAtTime));
        }
        Collections.sort(times);
        return times;
    }

    private static void tapRow(ScheduleSettingActivity a, int pos) {
        // Fires the list's item click listener for pos, then idles so its effects are done.
        shadowOf(list(a)).performItemClick(pos);
        idle();
    }

    @Test
    public void listShowsSeededDefaultAndStoredSchedules() {
        ScheduleSettingActivity a = openList();
        // With nothing stored, opening the list seeds one disabled 00:00 to 08:00 Sleep entry.
        assertEquals("false_00_00_08_00_2_1@", store.getValue("NEW_VALUE_1"));
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("00:00 - 08:00", text(row(a, 0), R.id.schedule_time));
        assertEquals("Sleep mode", text(row(a, 0), R.id.schedule_mode));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab_add).getVisibility());

        // Unpadded numbers load too: 7_5 is shown as 07:05.
        store.setValue("NEW_VALUE_1", "false_0_0_8_0_2_1@true_7_5_22_30_3_1@");
        controller.pause().resume();
        idle();
        assertEquals(2, list(a).getAdapter().getCount());
        assertEquals("07:05 - 22:30", text(row(a, 1), R.id.schedule_time));
        assertEquals("Extra mode", text(row(a, 1), R.id.schedule_mode));
    }

    @Test
    public void tappingARowEnablesItAloneAndRearmsTheAlarms() {
        store.setValue("NEW_VALUE_1", "false_6_30_7_45_2_1@false_1_0_2_0_3_1@");
        ScheduleSettingActivity a = openList();
        // No entry is enabled, so nothing is armed.
        assertTrue(alarms().isEmpty());

        tapRow(a, 1);
        // Enabling row 1 arms two alarms, one at its start and one at its end.
        assertEquals("false_6_30_7_45_2_1@true_1_0_2_0_3_1@", store.getValue("NEW_VALUE_1"));
        assertEquals(Arrays.asList("01:00", "02:00"), alarmTimes());
        tapRow(a, 0);
        // Enabling row 0 turns row 1 off: only one entry is enabled and only its alarms stay
        // armed.
        assertEquals("true_6_30_7_45_2_1@false_1_0_2_0_3_1@", store.getValue("NEW_VALUE_1"));
        assertEquals(Arrays.asList("06:30", "07:45"), alarmTimes());
        tapRow(a, 0);
        // Tapping the enabled row turns it off and cancels both alarms.
        assertEquals("false_6_30_7_45_2_1@false_1_0_2_0_3_1@", store.getValue("NEW_VALUE_1"));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void editorAddsEditsAndDeletesOneEntry() {
        store.setValue("NEW_VALUE_1", "false_0_0_8_0_2_1@false_9_0_10_0_1_1@");
        ScheduleSettingActivity a = openList();
        click(a, R.id.fab_add);
        ScheduleItemActivity add = open(ScheduleItemActivity.class, shadowOf(a).getNextStartedActivity());
        // A new entry starts at 00:00.
        assertEquals("00:00", ((TextView) add.findViewById(R.id.tv_start_time_pick)).getText().toString());

        click(add, R.id.btn_start_time);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = findPicker(picker.getWindow().getDecorView());
        time.setHour(22);
        time.setMinute(15);
        // The positive button commits the picker's 22:15.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("22:15", ((TextView) add.findViewById(R.id.tv_start_time_pick)).getText().toString());
        click(add, R.id.ll_on_time_switch);
        // Item 2 of the mode list is Extra mode, stored as 3.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view_mode)).performItemClick(2);
        idle();
        assertEquals("Extra mode", ((TextView) add.findViewById(R.id.tv_on_time_switch_content)).getText().toString());
        click(add, R.id.icon_add);
        assertTrue(add.isFinishing());
        // The new entry is appended disabled, with unpadded fields and the default end of 8:00.
        assertEquals("false_0_0_8_0_2_1@false_9_0_10_0_1_1@false_22_15_8_0_3_1@", store.getValue("NEW_VALUE_1"));

        controller.pause().resume();
        idle();
        assertEquals(3, list(a).getAdapter().getCount());
        // The more icon on row 1 opens the editor for that 09:00 entry, titled as an edit.
        row(a, 1).findViewById(R.id.icon_more).performClick();
        ScheduleItemActivity edit = open(ScheduleItemActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals(add.getString(R.string.edit_alarm), ((TextView) edit.findViewById(R.id.title_name)).getText().toString());
        assertEquals("09:00", ((TextView) edit.findViewById(R.id.tv_start_time_pick)).getText().toString());
        click(edit, R.id.icon_delete);
        assertTrue(edit.isFinishing());
        // Delete removes only that entry and keeps the others in order.
        assertEquals("false_0_0_8_0_2_1@false_22_15_8_0_3_1@", store.getValue("NEW_VALUE_1"));
    }

    private static TimePicker findPicker(View v) {
        // Depth-first over children: returns the first TimePicker found under any child, else the
        // view itself if it is one, else null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TimePicker p = findPicker(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return v instanceof TimePicker ? (TimePicker) v : null;
    }

    @Test
    public void addButtonHidesAtFiveSchedules() {
        // Four entries; adding a fifth through the editor should hide the add button.
        store.setValue("NEW_VALUE_1", "false_0_0_8_0_2_1@false_0_0_8_0_2_1@false_0_0_8_0_2_1@false_0_0_8_0_2_1@");
        ScheduleSettingActivity a = openList();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab_add).getVisibility());
        click(a, R.id.fab_add);
        click(open(ScheduleItemActivity.class, shadowOf(a).getNextStartedActivity()), R.id.icon_add);
        controller.pause().resume();
        idle();
        assertEquals(5, list(a).getAdapter().getCount());
        // Hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.fab_add).getVisibility());
    }

    @Test
    public void enabledScheduleAlarmsApplySwitchThenRecoveryMode() throws Exception {
        store.setValue("NEW_VALUE_1", "false_6_30_7_45_2_1@");
        ScheduleSettingActivity a = openList();
        tapRow(a, 0);
        assertEquals(Arrays.asList("06:30", "07:45"), alarmTimes());
        ContentResolver cr = app.getContentResolver();
        // Alarms come in scheduling order; the branch below tells start from end by time, so
        // either order works.
        for (ScheduledAlarm alarm : alarms()) {
            // Each alarm repeats daily.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // Sends the alarm's PendingIntent as the alarm manager would, then idles so the
            // broadcast is handled.
            alarm.operation.send();
            idle();
            if (String.format("%tR", alarm.triggerAtTime).equals("06:30")) {
                // Start: the switch mode, Sleep.
                assertEquals(15000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT));
                assertEquals(25, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
                assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager.class).getRingerMode());
            } else {
                // End: the recovery mode, Normal.
                assertEquals(60000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT));
                assertEquals(1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
                assertEquals(AudioManager.RINGER_MODE_NORMAL, app.getSystemService(AudioManager.class).getRingerMode());
            }
        }
    }
}
