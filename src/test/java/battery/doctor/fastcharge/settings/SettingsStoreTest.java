package battery.doctor.fastcharge.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import battery.doctor.fastcharge.util.ModeInfo;

/** The rules of the one settings store: first-run values, the saving modes and the ignored apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunValuesAreUsableUnknownKeysReadNullAndWritesPersist() {
        SettingsStore store = new SettingsStore(app);
        int theme = Integer.parseInt(store.getValue("THEMES"));
        assertTrue(theme >= 1 && theme <= 6);
        Integer.parseInt(store.getValue("TEMP_REMINDER_LEVEL"));
        Integer.parseInt(store.getValue("SAVE_MODE_WILL_RUN"));
        assertEquals("N/A|1|20%|false", store.getValue("LANGUAGE") + "|" + store.getValue("TEMP_UNIT") + "|"
                + store.getValue("BATTERY_SAVE_LEVEL") + "|" + store.getValue("FAST_CHARGE_IS_RUNNING"));
        // ScheduleSettingActivity reads "NULL" as "no schedules yet".
        assertEquals("NULL", store.getValue("NEW_VALUE_1"));
        assertEquals("NULL", store.getValue("NO_SUCH_KEY"));

        store.setValue("THEMES", "6");
        assertEquals("6", new SettingsStore(app).getValue("THEMES"));
    }

    @Test
    public void builtInModesStayFixedAndSavedModesKeepTheirOwnIds() {
        SettingsStore store = new SettingsStore(app);
        ArrayList<ModeInfo> modes = store.loadModes();
        assertEquals(3, modes.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, modes.get(i).getId());
            assertEquals("false", modes.get(i).getEditable());
        }
        assertEquals("Normal Mode|Sleep Mode|Extra Mode", modes.get(0).getName() + "|" + modes.get(1).getName() + "|" + modes.get(2).getName());

        ModeInfo mine = new ModeInfo();
        mine.setName("Mine");
        mine.setScreenTimeout("5m");
        store.saveMode(mine, false, 0);
        ModeInfo saved = store.loadModes().get(3);
        assertEquals("4|Mine|true|5m", saved.getId() + "|" + saved.getName() + "|" + saved.getEditable() + "|" + saved.getScreenTimeout());

        // Editing keeps the id, the place in the list and the editable flag.
        saved.setName("Renamed");
        store.saveMode(saved, true, 4);
        store.saveMode(modes.get(0), true, 1);
        modes = store.loadModes();
        assertEquals("4|Renamed|true", modes.get(3).getId() + "|" + modes.get(3).getName() + "|" + modes.get(3).getEditable());
        assertEquals("false", modes.get(0).getEditable());

        // A removed mode's id is not given again, so schedules naming it find nothing.
        store.removeMode(4);
        store.saveMode(mine, false, 0);
        assertEquals(0, store.getModes("4").size());
        assertEquals("Mine", store.getModes("5").get(0).getName());
        assertEquals(4, store.loadModes().size());
        assertEquals(0, store.getModes("NULL").size());
    }

    @Test
    public void ignoredAppsAreOneOrderedListWithoutDuplicates() {
        SettingsStore store = new SettingsStore(app);
        assertEquals(0, store.getIgnoredApps().size());
        store.addIgnoredPackage("com.a");
        store.addIgnoredPackage("com.b");
        store.addIgnoredPackage("com.a");
        store.removeIgnoredPackage("com.missing");
        assertEquals(Arrays.asList("com.a", "com.b"), new SettingsStore(app).getIgnoredApps());
        store.removeIgnoredPackage("com.a");
        assertEquals(Arrays.asList("com.b"), new SettingsStore(app).getIgnoredApps());
    }
}
