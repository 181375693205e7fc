/*
 * Shows the stored battery save modes in a list and lets the user edit, add, delete and start
 * them, coloring the screen from a stored theme number. onCreate loads the modes from
 * SettingsStore into the static saveModes list, which backs the static ModeAdapter, marks the mode
 * whose id is stored as running, and hands this activity to the click, item and scroll listener
 * objects. Starting a mode flags only the mode at selectedIndex as running, stores its id and
 * pushes its settings through AppSettings. Deleting a mode removes it from both the list and the
 * store, then rewrites the schedule string so no entry keeps the removed id. Edits and additions
 * come back through onActivityResult with request code 6, and onDestroy empties and nulls the
 * static list and adapter.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.ModeAdapter;
import battery.doctor.fastcharge.adapter.ScheduleItem;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.fab.FloatingActionButton;
import battery.doctor.fastcharge.util.AppSettings;
import battery.doctor.fastcharge.util.ModeInfo;

import java.util.ArrayList;

public class BatterySaverActivity extends Activity {
    /**
     * Static, so it outlives a single instance until onDestroy clears it and sets it to null;
     * onCreate replaces it with the modes read from the store.
     */
    public static ArrayList saveModes = new ArrayList();
    /**
     * Built over saveModes in onCreate; each method here that changes saveModes calls
     * notifyDataSetChanged on it afterwards.
     */
    public static ModeAdapter modeAdapter;
    private SettingsStore modeDatabase;
    private ListView listView;
    /**
     * Nothing in this class assigns it; startSaveMode reads it as a position in saveModes, so it
     * must hold a valid index before that call.
     */
    int selectedIndex;
    int runningIndex;
    /**
     * Created at the end of onCreate and set to null in onDestroy; startSaveMode creates it again
     * if it is null.
     */
    private AppSettings controller;
    /**
     * Rebuilt from the NEW_VALUE_1 string by loadScheduleItems and written back by
     * saveScheduleItems.
     */
    public ArrayList scheduleItems = new ArrayList();
    public ArrayList storedItems = new ArrayList();
    /**
     * One listener instance, given this activity, serves the setting, add, back and schedule
     * buttons.
     */
    View.OnClickListener clickListener = new BatterySaverClickListener(this);
    private ImageView settingIcon;
    private FrameLayout rootLayout;
    private LinearLayout settingButton;
    private LinearLayout scheduleButton;
    private LinearLayout backButton;
    FloatingActionButton addButton;

    /**
     * deleteMode calls this between loadScheduleItems and saveScheduleItems, so it works on a
     * freshly parsed list, and its changes persist only once that list is saved.
     */
    private void updateModeFlags(int modeId) {
        // A schedule entry whose mode id equals the removed id is moved to "2". An entry whose
        // recovery mode id equals it is moved to "1". Both fields are checked on every entry, so
        // one entry can be changed twice.
        for (int itemIndex = 0; itemIndex < this.scheduleItems.size(); itemIndex++) {
            // Example: after deleting mode 5, the entry true_7_0_9_30_5_5 is saved back as
            // true_7_0_9_30_2_1.
            if (((ScheduleItem) this.scheduleItems.get(itemIndex)).getModeId() == modeId) {
                ((ScheduleItem) this.scheduleItems.get(itemIndex)).setModeId("2");
            }
            if (((ScheduleItem) this.scheduleItems.get(itemIndex)).getRecoveryModeId() == modeId) {
                ((ScheduleItem) this.scheduleItems.get(itemIndex)).setRecoveryModeId("1");
            }
        }
    }

    // Entries are separated by '@', the fields of one entry by '_'.
    private void loadScheduleItems() {
        // Clearing first makes each load replace the list instead of appending to entries from an
        // earlier load.
        if (this.scheduleItems != null) {
            this.scheduleItems.clear();
        }
        String stored = this.modeDatabase.getValue("NEW_VALUE_1");
        // An empty stored value splits into one empty entry, which the field count check below
        // skips; the trailing '@' written by saveScheduleItems yields no extra entry because split
        // drops trailing empty strings.
        String[] entries = stored.split("@");
        for (int index = 0; index < entries.length; index++) {
            String[] fields = entries[index].split("_");
            // Entries with fewer than seven fields are dropped without notice, and fields past the
            // seventh are ignored.
            if (fields.length > 6) {
                this.scheduleItems.add(new ScheduleItem(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6]));
            }
        }
    }

    private void saveScheduleItems() {
        String serialized = "";
        if (this.scheduleItems != null) {
            for (int index = 0; index < this.scheduleItems.size(); index++) {
                // The field order must match the constructor in loadScheduleItems: enabled, start
                // hour, start minute, end hour, end minute, mode id, recovery mode id. Every entry ends
                // with '@', for example "true_7_0_9_30_2_1@".
                serialized = serialized + ((ScheduleItem) this.scheduleItems.get(index)).isEnabled() + "_" + ((ScheduleItem) this.scheduleItems.get(index)).getStartHour() + "_" + ((ScheduleItem) this.scheduleItems.get(index)).getStartMinute() + "_" + ((ScheduleItem) this.scheduleItems.get(index)).getEndHour() + "_" + ((ScheduleItem) this.scheduleItems.get(index)).getEndMinute() + "_" + ((ScheduleItem) this.scheduleItems.get(index)).getModeId() + "_" + ((ScheduleItem) this.scheduleItems.get(index)).getRecoveryModeId() + "@";
            }
        }
        // An empty list writes nothing, so the stored value stays as it was.
        if (serialized.length() > 0) {
            this.modeDatabase.setValue("NEW_VALUE_1", serialized);
        }
    }

    /**
     * Reads THEMES as an integer, so a non-numeric value throws NumberFormatException. Values 1 to
     * 6 pick a palette; any other number leaves the shared ActivityQC colors as they were. It uses
     * rootLayout and addButton, so onCreate calls it only after those views are found. Example:
     * THEMES "3" loads the five pink colors, and the status bar takes the second.
     */
    public void applyTheme() {
        int themeId = Integer.parseInt(this.modeDatabase.getValue("THEMES"));
        switch (themeId) {
            case 1:
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_blue_grey_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_blue_grey_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_blue_grey_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_blue_grey_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_blue_grey_5);
                break;
            case 2:
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_idigo_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_idigo_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_idigo_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_idigo_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_idigo_5);
                break;
            case 3:
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_pink_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_pink_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_pink_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_pink_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_pink_5);
                break;
            case 4:
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_deep_purole_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_deep_purole_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_deep_purole_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_deep_purole_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_deep_purole_5);
                break;
            case 5:
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_cyan_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_cyan_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_cyan_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_cyan_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_cyan_5);
                break;
            case 6:
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_blue_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_blue_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_blue_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_blue_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_blue_5);
                break;
        }
        // From API 21 the window draws its own system bar background, so the status bar can be
        // colored directly. Older versions use tintStatusBar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeColor2);
        } else {
            tintStatusBar(findViewById(R.id.statusBarBackground), ActivityQC.themeColor2);
        }
        // The slots map as: 1 the background, 2 the status bar, 3 to 5 the add button's normal,
        // pressed and ripple colors.
        this.addButton.setColorNormal(ActivityQC.themeColor3);
        this.addButton.setColorPressed(ActivityQC.themeColor4);
        this.addButton.setColorRipple(ActivityQC.themeColor5);
        this.rootLayout.setBackgroundColor(ActivityQC.themeColor1);
    }

    /**
     * Request code 6 routes the reply to the resultMode 1 branch of onActivityResult, which uses
     * the position returned with it to replace the edited entry.
     */
    public void openEditMode(int position) {
        ModeInfo selectedMode = (ModeInfo) saveModes.get(position);
        Intent intent = new Intent(getApplicationContext(), AddModeActivity.class);
        intent.putExtra("EDIT_MODE", selectedMode);
        intent.putExtra("EDIT_MODE_POSITION", position);
        startActivityForResult(intent, 6);
    }

    /**
     * applyTheme calls this only below API 21, passing the statusBarBackground view.
     */
    public void tintStatusBar(View view, int tintColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With the translucent status flag set, the view is sized to the
            // status bar height and colored so it shows through. Below API 19 nothing happens.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight();
            view.getLayoutParams().height = statusBarHeight;
            view.setBackgroundColor(tintColor);
        }
    }

    public int getStatusBarHeight() {
        // Looks up the platform status bar dimension by name; when it is not found the result is
        // 0, so tintStatusBar collapses the view to zero height.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The mode leaves the list first and the store second, both by the same removed object. If the
     * pending run id was the removed mode's id, it falls back to "1". Example: deleting the item
     * at position 2 holding id 7 while SAVE_MODE_WILL_RUN is "7" stores "1", and schedule entries
     * using 7 are moved as updateModeFlags describes.
     */
    public void deleteMode(int position) {
        ModeInfo removedMode = (ModeInfo) saveModes.remove(position);
        this.modeDatabase.removeMode(removedMode.getId());
        // The stored value is parsed as an integer, so a missing or non-numeric value throws here
        // after the mode is already removed.
        if (removedMode.getId() == Integer.parseInt(this.modeDatabase.getValue("SAVE_MODE_WILL_RUN"))) {
            this.modeDatabase.setValue("SAVE_MODE_WILL_RUN", "1");
        }
        modeAdapter.notifyDataSetChanged();
        loadScheduleItems();
        updateModeFlags(removedMode.getId());
        saveScheduleItems();
    }

    /**
     * Each setting only changes when its label matches a known value; a label that matches nothing
     * leaves that device setting untouched.
     */
    public void startSaveMode() {
        if (this.controller == null) {
            this.controller = new AppSettings(getApplicationContext());
        }
        // Exactly one mode, the one at selectedIndex, ends up flagged, so the list shows a single
        // running mode.
        for (int itemIndex = 0; itemIndex < saveModes.size(); itemIndex++) {
            if (itemIndex == this.selectedIndex) {
                ((ModeInfo) saveModes.get(itemIndex)).setRunning(1);
            } else {
                ((ModeInfo) saveModes.get(itemIndex)).setRunning(0);
            }
        }
        this.modeDatabase.setValue("SAVE_IS_RUNNING", "true");
        // The running mode is stored by its id, as the mode settings screen and deleteMode read it.
        this.modeDatabase.setValue("SAVE_MODE_WILL_RUN", "" + ((ModeInfo) saveModes.get(this.selectedIndex)).getId());
        modeAdapter.notifyDataSetChanged();
        // For Wi-Fi, Bluetooth, sync and mobile data only "0" triggers a call, and that call turns
        // the feature off; starting a mode never turns any of them on.
        if (((ModeInfo) saveModes.get(this.selectedIndex)).getWifi().equals("0")) {
            this.controller.setWifiEnabled(false);
        }
        if (((ModeInfo) saveModes.get(this.selectedIndex)).getBluetooth().equals("0")) {
            this.controller.setBluetoothEnabled(false);
        }
        if (((ModeInfo) saveModes.get(this.selectedIndex)).getSync().equals("0")) {
            this.controller.setSyncEnabled(false);
        }
        if (((ModeInfo) saveModes.get(this.selectedIndex)).getMobileData().equals("0")) {
            this.controller.setMobileDataEnabled(false);
        }
        // Ringer labels "0", "1" and "2" map to silent, vibrate and normal; vibration labels "0"
        // and "1" are passed through as the numbers 0 and 1.
        if (((ModeInfo) saveModes.get(this.selectedIndex)).getRingerMode().equals("0")) {
            this.controller.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getRingerMode().equals("1")) {
            this.controller.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getRingerMode().equals("2")) {
            this.controller.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        if (((ModeInfo) saveModes.get(this.selectedIndex)).getVibration().equals("0")) {
            this.controller.setVibration(0);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getVibration().equals("1")) {
            this.controller.setVibration(1);
        }
        // Timeout labels convert to milliseconds, for example "2m" gives 2 x 60 x 1000 = 120000.
        if (((ModeInfo) saveModes.get(this.selectedIndex)).getScreenTimeout().equals("15s")) {
            this.controller.setScreenTimeout(15000);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getScreenTimeout().equals("30s")) {
            this.controller.setScreenTimeout(30000);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getScreenTimeout().equals("1m")) {
            this.controller.setScreenTimeout(60000);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getScreenTimeout().equals("2m")) {
            this.controller.setScreenTimeout(120000);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getScreenTimeout().equals("5m")) {
            this.controller.setScreenTimeout(300000);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getScreenTimeout().equals("10m")) {
            this.controller.setScreenTimeout(600000);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getScreenTimeout().equals("30m")) {
            this.controller.setScreenTimeout(1800000);
        }
        // "1000" switches the brightness mode to automatic and sets no level; a percent label
        // passes its number, so "50%" calls setBrightness(50).
        if (((ModeInfo) saveModes.get(this.selectedIndex)).getBrightness().equals("1000")) {
            this.controller.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getBrightness().equals("10%")) {
            this.controller.setBrightness(10);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getBrightness().equals("20%")) {
            this.controller.setBrightness(20);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getBrightness().equals("30%")) {
            this.controller.setBrightness(30);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getBrightness().equals("50%")) {
            this.controller.setBrightness(50);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getBrightness().equals("80%")) {
            this.controller.setBrightness(80);
        } else if (((ModeInfo) saveModes.get(this.selectedIndex)).getBrightness().equals("100%")) {
            this.controller.setBrightness(100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 6) {
            if (intent == null) {
                return;
            }
            Bundle results = intent.getExtras();
            // getInt returns 0 when RESULT_MODE is absent, so neither branch below runs.
            int resultMode = results.getInt("RESULT_MODE");
            if (resultMode == 1) {
                int position = intent.getExtras().getInt("RESULT_MODE_POSITION");
                // A fresh store is read and only the entry at the returned position is copied,
                // which relies on the store and the in-memory list keeping modes in the same
                // order.
                ArrayList loadedModes = new SettingsStore(getApplicationContext()).loadModes();
                saveModes.set(position, (ModeInfo) loadedModes.get(position));
                modeAdapter.notifyDataSetChanged();
            }
            if (resultMode == 2) {
                ArrayList loadedModes = new SettingsStore(getApplicationContext()).loadModes();
                // A newly added mode is taken to be the last one the store returns.
                saveModes.add((ModeInfo) loadedModes.get(loadedModes.size() - 1));
                modeAdapter.notifyDataSetChanged();
            }
        }
        // Request 2 is the settings screen. When ActivityQC.recreateOnResume is set, the activity is rebuilt.
        // Otherwise only the colors are applied again.
        if (requestCode == 2) {
            if (ActivityQC.recreateOnResume) {
                recreate();
            } else {
                applyTheme();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the screen, and it always reports
        // RESULT_OK with an empty intent.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        // Called after super.onBackPressed so these animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_battery_saver);
        // The Roboto font comes from the app's assets and is applied only to the title.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        TextView textView = (TextView) findViewById(R.id.title_name);
        textView.setTypeface(typeface);
        this.modeDatabase = new SettingsStore(getApplicationContext());
        // storedItems is filled here and cleared in onDestroy; no other method in this class reads
        // it.
        this.storedItems = this.modeDatabase.loadStoredItems();
        this.rootLayout = (FrameLayout) findViewById(R.id.frameview);
        this.addButton = (FloatingActionButton) findViewById(R.id.fab_add);
        this.scheduleButton = (LinearLayout) findViewById(R.id.icon_schedule);
        this.backButton = (LinearLayout) findViewById(R.id.icon_back);
        this.listView = (ListView) findViewById(R.id.list_view_save_mode);
        // Replaces the static list, so any list left from an earlier instance is dropped here.
        saveModes = this.modeDatabase.loadModes();
        this.settingIcon = (ImageView) findViewById(R.id.img_icon_setting);
        this.settingIcon.setColorFilter(getResources().getColor(R.color.color_white));
        this.settingButton = (LinearLayout) findViewById(R.id.icon_setting);
        this.settingButton.setOnClickListener(this.clickListener);
        this.addButton.setOnClickListener(this.clickListener);
        this.backButton.setOnClickListener(this.clickListener);
        this.scheduleButton.setOnClickListener(this.clickListener);
        applyTheme();
        // When a save mode is marked running, the mode with the stored id is marked. The flag is
        // set before the adapter is created so the first draw shows it.
        if (this.modeDatabase.getValue("SAVE_IS_RUNNING").equals("true")) {
            for (Object mode : saveModes) {
                // SAVE_MODE_WILL_RUN is parsed once per mode; if no id matches, no mode is marked
                // running even though SAVE_IS_RUNNING is "true".
                if (((ModeInfo) mode).getId() == Integer.parseInt(this.modeDatabase.getValue("SAVE_MODE_WILL_RUN"))) {
                    ((ModeInfo) mode).setRunning(1);
                }
            }
        }
        modeAdapter = new ModeAdapter(getApplicationContext(), R.layout.save_item, saveModes, -1);
        this.listView.setAdapter(modeAdapter);
        this.listView.setOnItemClickListener(new BatterySaverItemClickListener(this));
        this.listView.setOnItemLongClickListener(new BatterySaverItemLongClickListener(this));
        this.listView.setOnScrollListener(new BatterySaverScrollListener(this));
        // Created after the views and listeners are set up, the last step of onCreate.
        this.controller = new AppSettings(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // The shared list is emptied before the static field is nulled, so any other holder of the
        // same list object also sees it empty.
        if (saveModes != null) {
            saveModes.clear();
        }
        saveModes = null;
        // Once these static fields are null, the methods that use saveModes or modeAdapter cannot
        // run until onCreate sets them again.
        modeAdapter = null;
        this.controller = null;
        this.modeDatabase = null;
        this.settingIcon = null;
        if (this.storedItems != null) {
            this.storedItems.clear();
        }
        this.storedItems = null;
        super.onDestroy();
    }
}
