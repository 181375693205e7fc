package battery.doctor.fastcharge.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.util.ModeInfo;

/**
 * The app's one settings store. Key/value settings live in the SharedPreferences file named by
 * ActivityQC.settingsPreferencesName; every key the app reads has a first-run default here, and a
 * key never saved and not defaulted reads "NULL". The same file holds the saving modes (a JSON list
 * under MODES, seeded with the built-in modes 1-3; ids are never reused) and the ignored apps (a
 * comma-separated package list under IGNORED_APPS).
 */
public class SettingsStore {

    /**
     * The modes are kept as one JSON array string, so every mode change reads, edits and rewrites
     * the whole list.
     */
    private static final String MODES = "MODES";
    private static final String NEXT_MODE_ID = "NEXT_MODE_ID";
    private static final String IGNORED_APPS = "IGNORED_APPS";

    /**
     * Defaults are only a read fallback and are never written to the file, so any saved value,
     * even an empty one, takes precedence.
     */
    private static final Map<String, String> DEFAULTS = new HashMap<String, String>();

    static {
        DEFAULTS.put("THEMES", "2");
        DEFAULTS.put("LANGUAGE", "N/A");
        DEFAULTS.put("TEMP_REMINDER_LEVEL", "1");
        DEFAULTS.put("NEW_VALUE_2", "show");
        DEFAULTS.put("TEMP_UNIT", "1");
        DEFAULTS.put("SAVE_MODE_WILL_RUN", "1");
        DEFAULTS.put("SAVE_IS_RUNNING", "false");
        DEFAULTS.put("FAST_CHARGE_IS_RUNNING", "false");
        DEFAULTS.put("IS_SHOW_NOTIFI_FAST", "false");
        DEFAULTS.put("IS_SHOW_NOTIFI_SAVE", "false");
        DEFAULTS.put("IS_SHOW_NOTIFI_FULL", "false");
        DEFAULTS.put("IS_SHOW_NOTIFI_RAM_HIGHT", "false");
        DEFAULTS.put("IS_SHOW_NOTIFI_CPU_HIGHT", "false");
        DEFAULTS.put("BATTERY_SAVE_LEVEL", "20%");
        DEFAULTS.put("AUTO_RUN_BATTERY_SAVE", "false");
        DEFAULTS.put("AUTO_OPEN_BATTERY_DOCTTOR", "false");
        DEFAULTS.put("AUTO_RUN_FAST_CHARGE", "false");
        DEFAULTS.put("AUTO_OPEN_BATTERY_SAVE", "false");
        DEFAULTS.put("SKIP_WIFI_ON", "false");
        DEFAULTS.put("AUTO_BRIGHTESS_ON", "false");
        DEFAULTS.put("MEMORY_REMINDER", "0");
        DEFAULTS.put("MEMORY_REMINDER_LEVEL", "0");
        DEFAULTS.put("CHARGE_COMPLETE_REMIN", "false");
        DEFAULTS.put("UNPLUG_REMIN", "false");
        DEFAULTS.put("UNPLUG_REMIN_SETTINGS_VALUE", "15_3_ON_OFF_2");
        DEFAULTS.put("SKILL_WHEN_TURN_OFF", "false");
        DEFAULTS.put("SHOW_NOTIFI_TOOLBAR", "false");
        DEFAULTS.put("NOTIFI_TYPE", "1");
        DEFAULTS.put("NOTIFI_ICON_TYPE", "1");
        DEFAULTS.put("FIRST_SHOW", "true");
    }

    private final SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(ActivityQC.settingsPreferencesName, Context.MODE_PRIVATE);
    }

    /** The stored value, else the key's default, else "NULL"; never null. */
    public String getValue(String key) {
        // A null default separates "never saved" from a saved value, which is what lets DEFAULTS
        // and then "NULL" apply.
        String value = preferences.getString(key, null);
        if (value == null) {
            value = DEFAULTS.get(key);
        }
        return value == null ? "NULL" : value;
    }

    public void setValue(String key, String value) {
        // commit() writes before returning, so a getValue right after sees the new value.
        preferences.edit().putString(key, value).commit();
    }

    /** Every saving mode, built-ins first, then the user's modes in the order they were added. */
    public ArrayList<ModeInfo> loadModes() {
        ArrayList<ModeInfo> modes = new ArrayList<ModeInfo>();
        try {
            JSONArray array = readModes();
            for (int i = 0; i < array.length(); i++) {
                modes.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modes;
    }

    /** The mode with this id as a list of 0 or 1 elements. */
    public ArrayList<ModeInfo> getModes(String id) {
        ArrayList<ModeInfo> result = new ArrayList<ModeInfo>();
        // A non-numeric id throws NumberFormatException here, before any mode is read.
        int wanted = Integer.parseInt(id);
        for (ModeInfo mode : loadModes()) {
            if (mode.getId() == wanted) {
                result.add(mode);
            }
        }
        return result;
    }

    /**
     * update true: replaces the mode with this id in place, keeping its id and editable flag.
     * update false: adds the mode last under a new id, editable.
     */
    public void saveMode(ModeInfo mode, boolean update, int id) {
        try {
            JSONArray array = readModes();
            if (update) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject old = array.getJSONObject(i);
                    // When no entry has this id the list is left as it was, but it is still
                    // rewritten below.
                    if (old.getInt("id") == id) {
                        // The editable flag comes from the stored entry, not from the mode passed
                        // in, so a built-in mode stays "false" after an edit.
                        array.put(i, toJson(mode, id, old.getString("editable")));
                    }
                }
            } else {
                // The first user mode gets id 4, after built-ins 1-3. The counter only grows, so
                // removing a mode never frees its id for reuse.
                int newId = preferences.getInt(NEXT_MODE_ID, 4);
                array.put(toJson(mode, newId, "true"));
                // The counter is committed separately from the list below, so it advances even
                // though the list is a second write.
                preferences.edit().putInt(NEXT_MODE_ID, newId + 1).commit();
            }
            // On the first save the built-ins returned by readModes are stored as well, and from
            // then on they are read from the file.
            preferences.edit().putString(MODES, array.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing every mode stores "[]", which is not null, so readModes does not seed the built-ins
     * again.
     */
    public void removeMode(int id) {
        try {
            JSONArray array = readModes();
            JSONArray kept = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                // Every entry with this id is dropped, built-ins included.
                if (array.getJSONObject(i).getInt("id") != id) {
                    kept.put(array.getJSONObject(i));
                }
            }
            preferences.edit().putString(MODES, kept.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Items kept beside the modes; the store keeps none. */
    public ArrayList loadStoredItems() {
        return new ArrayList();
    }

    /** The ignored packages, in the order they were added. */
    public ArrayList<String> getIgnoredApps() {
        ArrayList<String> packages = new ArrayList<String>();
        // An empty stored string splits to a single "" element, which the length check drops.
        for (String packageName : preferences.getString(IGNORED_APPS, "").split(",")) {
            if (packageName.length() > 0) {
                packages.add(packageName);
            }
        }
        return packages;
    }

    public void addIgnoredPackage(String packageName) {
        ArrayList<String> packages = getIgnoredApps();
        // The list is rewritten only when the package is new, so the list holds no duplicates.
        if (!packages.contains(packageName)) {
            packages.add(packageName);
            saveIgnoredApps(packages);
        }
    }

    public void removeIgnoredPackage(String packageName) {
        ArrayList<String> packages = getIgnoredApps();
        if (packages.remove(packageName)) {
            saveIgnoredApps(packages);
        }
    }

    private void saveIgnoredApps(ArrayList<String> packages) {
        // The comma join is safe because Android package names cannot contain commas.
        preferences.edit().putString(IGNORED_APPS, TextUtils.join(",", packages)).commit();
    }

    /** The stored mode list, or the three built-in modes when none has been stored yet. */
    private JSONArray readModes() throws JSONException {
        // Only a missing key seeds the built-ins. A stored empty list stays empty.
        String stored = preferences.getString(MODES, null);
        if (stored != null) {
            return new JSONArray(stored);
        }
        JSONArray builtIns = new JSONArray();
        // Arguments follow the ModeInfo order: wifi, bluetooth, sync, mobileData, ringer,
        // vibration, timeout, brightness ("1000" is automatic), editable.
        builtIns.put(toJson(new ModeInfo(1, "Normal Mode", "1", "1", "1", "1", "2", "1", "1m", "1000", "false"), 1, "false"));
        builtIns.put(toJson(new ModeInfo(2, "Sleep Mode", "0", "0", "0", "0", "0", "0", "15s", "10%", "false"), 2, "false"));
        builtIns.put(toJson(new ModeInfo(3, "Extra Mode", "0", "0", "0", "1", "1", "0", "30s", "20%", "false"), 3, "false"));
        return builtIns;
    }

    /**
     * The id written is this parameter, not mode.getId(), so the caller decides the stored id.
     */
    private static JSONObject toJson(ModeInfo mode, int id, String editable) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", id);
        object.put("name", mode.getName());
        object.put("wifi", mode.getWifi());
        object.put("bluetooth", mode.getBluetooth());
        object.put("sync", mode.getSync());
        object.put("mobileData", mode.getMobileData());
        object.put("ringerMode", mode.getRingerMode());
        object.put("vibration", mode.getVibration());
        object.put("screenTimeout", mode.getScreenTimeout());
        object.put("brightness", mode.getBrightness());
        object.put("editable", editable);
        return object;
    }

    /**
     * A missing field throws JSONException. loadModes then returns only the modes read before the
     * bad entry.
     */
    private static ModeInfo fromJson(JSONObject object) throws JSONException {
        return new ModeInfo(object.getInt("id"), object.getString("name"), object.getString("wifi"),
                object.getString("bluetooth"), object.getString("sync"), object.getString("mobileData"),
                object.getString("ringerMode"), object.getString("vibration"), object.getString("screenTimeout"),
                object.getString("brightness"), object.getString("editable"));
    }
}
