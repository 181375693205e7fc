/*
 * Drives the battery saver screens as a user would: the mode list and its apply dialog, adding and
 * editing through AddModeActivity, long-press deletion, and SaveModeSettingActivity. Each test
 * seeds SettingsStore directly, opens screens with Robolectric, clicks views and dialog buttons,
 * and hands child results back with receiveResult. Outcomes are checked on screen, in the static
 * saveModes list and in the store, with care that stored mode ids, not list rows, are what is
 * kept. The static helpers idle the main looper after each action so posted work has run before
 * assertions.
 */
package battery.doctor.fastcharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.ModeInfo;

/** Battery saver (issue 6): the mode list, Apply, add/edit, delete and the save-mode settings, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application the activities run in, so values written here before a screen
     * opens are the ones it reads, and its writes can be checked here afterwards.
     */
    private final SettingsStore store = new SettingsStore(app);

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void clickInDialog(int id) {
        // Acts on the most recently shown dialog, so it must follow the click that opens the
        // intended one.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Every shown text on the screen, in view order. */
    static List<String> texts(View view, List<String> out) {
        // isShown() also excludes views inside a hidden parent; empty texts are kept.
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static boolean shows(Activity a, int text) {
        // Only whole texts match, so a string resource embedded in longer text is not found.
        return texts(a.getWindow().getDecorView(), new ArrayList<String>()).contains(a.getString(text));
    }

    private BatterySaverActivity openSaver() {
        return open(BatterySaverActivity.class, new Intent(app, BatterySaverActivity.class));
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.list_view_save_mode);
    }

    private static String name(ListView list, int pos) {
        // Asks the adapter for a fresh row view, so the name can be read for any position, not
        // only for rows the list has laid out.
        View row = list.getAdapter().getView(pos, null, list);
        return ((TextView) row.findViewById(R.id.save_mode_name)).getText().toString();
    }

    private static ModeInfo mode(int pos) {
        // Reads the static saveModes list of BatterySaverActivity, whose checked flag marks the
        // mode in use.
        return (ModeInfo) BatterySaverActivity.saveModes.get(pos);
    }

    private void addCustomModes(String... names) {
        for (String n : names) {
            ModeInfo m = new ModeInfo();
            m.setName(n);
            // The store gives each saved mode the next id after the three built-in modes: the
            // first custom mode gets id 4 and the next id 5, as the tests below rely on.
            store.saveMode(m, false, 0);
        }
    }

    @Test
    public void drawerSavingModeListsModesWithRunningOneMarked() {
        // Work (id 4) is removed at once, leaving Travel, id 5, in row 3; running mode 5 must
        // therefore mark row 3, so the mark follows the id.
        addCustomModes("Work", "Travel");
        store.removeMode(4);
        store.setValue("SAVE_IS_RUNNING", "true");
        store.setValue("SAVE_MODE_WILL_RUN", "5");
        ActivityQC main = open(ActivityQC.class, new Intent(app, ActivityQC.class));
        click(main, R.id.icon_menu);
        // The drawer entry is found by its text among touchable views and clicked, the way a user
        // reaches the saver screen.
        for (View v : main.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(main.getString(R.string.saving_mode))) {
                v.performClick();
            }
        }
        Intent drawerIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), drawerIntent.getComponent().getClassName());
        BatterySaverActivity saver = open(BatterySaverActivity.class, drawerIntent);

        ListView list = list(saver);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Normal mode", name(list, 0));
        assertEquals("Sleep mode", name(list, 1));
        assertEquals("Extra mode", name(list, 2));
        assertEquals("Travel", name(list, 3));
        assertEquals(0, mode(2).getChecked());
        assertEquals(1, mode(3).getChecked());
    }

    @Test
    public void applyRunsTheTappedModeThroughSystemSettings() {
        // Wi-Fi, Bluetooth and master sync are switched on first, so that Apply turning them off
        // can be seen.
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        addCustomModes("Work", "Travel");
        store.removeMode(4);
        BatterySaverActivity saver = openSaver();
        ListView list = list(saver);

        // Row 1 is Sleep mode, id 2.
        shadowOf(list).performItemClick(1);
        // A layout pass reports the first visible row; the tapped row must still be the one applied.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 4, 4);
        assertEquals("Sleep mode", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        clickInDialog(R.id.btn_apply);

        ContentResolver cr = app.getContentResolver();
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager.class).getRingerMode());
        // The -1 default tells an unset setting apart from a stored 0.
        assertEquals(0, Settings.System.getInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED, -1));
        assertEquals(15000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals(25, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        // Applying marks saving as running, stores the mode id, and moves the checked mark from
        // row 0 to row 1.
        assertEquals("true", store.getValue("SAVE_IS_RUNNING"));
        assertEquals("2", store.getValue("SAVE_MODE_WILL_RUN"));
        assertEquals(1, mode(1).getChecked());
        assertEquals(0, mode(0).getChecked());

        // After a delete, ids and rows differ: the id is what is stored.
        shadowOf(list).performItemClick(3);
        clickInDialog(R.id.btn_apply);
        // Row 3 is Travel, id 5 since Work (id 4) was removed, so "5" is stored and the mark moves
        // to row 3.
        assertEquals("5", store.getValue("SAVE_MODE_WILL_RUN"));
        assertEquals(0, mode(1).getChecked());
        assertEquals(1, mode(3).getChecked());
    }

    @Test
    public void addModeNeedsANameThenSavesAndTheListShowsIt() {
        BatterySaverActivity saver = openSaver();
        click(saver, R.id.fab_add);
        ShadowActivity.IntentForResult started = shadowOf(saver).getNextStartedActivityForResult();
        // Request code 6 starts AddModeActivity for a new mode.
        assertEquals(6, started.requestCode);
        AddModeActivity add = open(AddModeActivity.class, started.intent);

        // Done with no name must show the prompt and leave the screen open; only after a name is
        // entered does Done finish it.
        click(add, R.id.btn_done);
        assertTrue(shows(add, R.string.please_enter_name_mode));
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_mode_name)).setText("Night");
        ((Switch) add.findViewById(R.id.switch_wifi)).setChecked(false);
        // Each setting row opens a dialog whose option is then clicked; the timeout option picked
        // here is stored as "2m".
        click(add, R.id.fl_brightness);
        clickInDialog(R.id.fl_brightness_30);
        click(add, R.id.fl_screen_time_out);
        clickInDialog(R.id.fl_timeout_2);
        assertEquals("30%", ((TextView) add.findViewById(R.id.tv_brightness_value)).getText().toString());
        click(add, R.id.btn_done);

        assertTrue(add.isFinishing());
        Intent result = shadowOf(add).getResultIntent();
        // A new mode returns RESULT_MODE 2, while an edit returns 1 plus its row in
        // RESULT_MODE_POSITION; the saver screen is then given this Intent as its result.
        assertEquals(2, result.getIntExtra("RESULT_MODE", -1));
        shadowOf(saver).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals(4, list(saver).getAdapter().getCount());
        assertEquals("Night", name(list(saver), 3));
        // With no custom modes saved, Night takes id 4; the Wi-Fi switch turned off is stored as
        // "0", while Bluetooth, left untouched, stays "1".
        ModeInfo stored = store.getModes("4").get(0);
        assertEquals("0", stored.getWifi());
        assertEquals("1", stored.getBluetooth());
        assertEquals("30%", stored.getBrightness());
        assertEquals("2m", stored.getScreenTimeout());
    }

    @Test
    public void editReplacesTheModeInPlace() {
        addCustomModes("Work", "Travel");
        BatterySaverActivity saver = openSaver();
        // Row 3 is Work, id 4; Edit in its dialog starts AddModeActivity filled with that mode.
        shadowOf(list(saver)).performItemClick(3);
        clickInDialog(R.id.btn_edit);
        ShadowActivity.IntentForResult started = shadowOf(saver).getNextStartedActivityForResult();
        AddModeActivity edit = open(AddModeActivity.class, started.intent);
        EditText nameEdit = (EditText) edit.findViewById(R.id.et_mode_name);
        assertEquals("Work", nameEdit.getText().toString());

        nameEdit.setText("Office");
        click(edit, R.id.btn_done);
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(1, result.getIntExtra("RESULT_MODE", -1));
        assertEquals(3, result.getIntExtra("RESULT_MODE_POSITION", -1));
        shadowOf(saver).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();

        // Editing keeps five rows and their order, and the mode keeps id 4 under its new name.
        assertEquals(5, list(saver).getAdapter().getCount());
        assertEquals("Office", name(list(saver), 3));
        assertEquals("Travel", name(list(saver), 4));
        assertEquals(4, store.loadModes().get(3).getId());
        assertEquals("Office", store.getModes("4").get(0).getName());
    }

    @Test
    public void longPressDeletesOnlyUserModesAndFallsBackSchedules() {
        addCustomModes("Work", "Travel");
        store.setValue("SAVE_MODE_WILL_RUN", "4");
        store.setValue("NEW_VALUE_1", "true_7_0_9_0_4_4@false_1_0_2_0_5_3@");
        BatterySaverActivity saver = openSaver();
        ListView list = list(saver);

        // The listener is called directly; row 0 is a built-in mode, so only the fixed-mode notice
        // shows, no confirm dialog opens and nothing is removed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle();
        assertTrue(shows(saver, R.string.it_is_fixed_mode));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(5, list.getAdapter().getCount());

        // Row 3 is Work, id 4, the mode set to run above.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        idle();
        clickInDialog(R.id.btn_ok);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Travel", name(list, 3));
        assertEquals(5, store.loadModes().get(3).getId());
        // The run setting falls back to mode 1 once its mode is gone.
        assertEquals("1", store.getValue("SAVE_MODE_WILL_RUN"));
        // The schedule that used the deleted mode switches to 2 and recovers with 1.
        assertEquals("true_7_0_9_0_2_1@false_1_0_2_0_5_3@", store.getValue("NEW_VALUE_1"));
    }

    @Test
    public void saveModeSettingsStoreAutoStartModeIdAndLevel() {
        addCustomModes("Work", "Travel");
        store.removeMode(4);
        BatterySaverActivity saver = openSaver();
        click(saver, R.id.icon_setting);
        ShadowActivity.IntentForResult started = shadowOf(saver).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        SaveModeSettingActivity settings = open(SaveModeSettingActivity.class, started.intent);
        TextView modeText = (TextView) settings.findViewById(R.id.tv_saving_mode_content);
        TextView whenText = (TextView) settings.findViewById(R.id.tv_saving_when_content);
        // With nothing stored, the screen shows Normal mode and a 20% level.
        assertEquals("Normal mode", modeText.getText().toString());
        assertEquals("20%", whenText.getText().toString());

        // Each click on the row flips the stored auto-start flag.
        click(settings, R.id.ll_auto_start_save_mode);
        assertEquals("true", store.getValue("AUTO_RUN_BATTERY_SAVE"));
        click(settings, R.id.ll_auto_start_save_mode);
        assertEquals("false", store.getValue("AUTO_RUN_BATTERY_SAVE"));

        click(settings, R.id.ll_saving_mode_content);
        Dialog selector = ShadowDialog.getLatestDialog();
        shadowOf((ListView) selector.findViewById(R.id.list_view_mode)).performItemClick(3);
        clickInDialog(R.id.btn_ok);
        // The fourth row is "Travel", id 5 since id 4 was deleted: the id is stored, not the row.
        assertEquals("5", store.getValue("SAVE_MODE_WILL_RUN"));
        // OK stores the picked id, updates the shown name and closes the selector dialog.
        assertEquals("Travel", modeText.getText().toString());
        assertFalse(selector.isShowing());

        click(settings, R.id.ll_saving_when_content);
        clickInDialog(R.id.fl_level_15);
        // The level is stored with its percent sign, as "15%".
        assertEquals("15%", store.getValue("BATTERY_SAVE_LEVEL"));
        assertEquals("15%", whenText.getText().toString());

        // A fresh screen built from the same Intent reads the stored id back and shows its name.
        SaveModeSettingActivity reopened = open(SaveModeSettingActivity.class, started.intent);
        assertEquals("Travel", ((TextView) reopened.findViewById(R.id.tv_saving_mode_content)).getText().toString());
    }
}
