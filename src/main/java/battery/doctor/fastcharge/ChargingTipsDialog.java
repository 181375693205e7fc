package battery.doctor.fastcharge;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.view.View;

import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.ModeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and shows the app's small dialogs (tips, exit prompt, pickers, confirmations). The
 * listeners of the root package read and write its fields, so each show-method keeps the shown
 * dialog in {@link #dialog} and the settings store in {@link #settings}.
 */
public class ChargingTipsDialog {

    /**
     * Null after the no-argument constructor, as is settings; only showTimePicker works then.
     */
    Activity activity;
    /** The dialog now shown; every listener dismisses it through this field. */
    Dialog dialog;
    SettingsStore settings;

    /** Tips pager state (StepUpClickListener / StepDownClickListener). */
    int tipPage;
    TextView titleText;
    TextView contentText;
    View previousButton;
    View nextButton;

    /** Rows of the mode lists, in adapter order. */
    List<ModeInfo> modes = new ArrayList<ModeInfo>();
    List<ModeInfo> modeItems = new ArrayList<ModeInfo>();

    public ChargingTipsDialog(Activity activity) {
        this.activity = activity;
        this.settings = new SettingsStore(activity);
    }

    /** Used only for {@link #showTimePicker}, which needs no owner activity. */
    public ChargingTipsDialog() {
    }

    // --- main screen: tips, exit prompt, first notice, widgets info ---

    /** Owner of {@link #item} for AddItemClickListener / RemoveItemClickListener. */
    interface ItemOwner {
        void addItem(Object item);
        void removeItem(Object item);
    }
    ItemOwner itemOwner;
    Object item;
    /** Refreshed by RefreshActionListener. */
    interface Refreshable {
        void refresh();
    }
    Refreshable callback;

    /** Opens a plain untitled dialog with the given layout and keeps it in {@link #dialog}. */
    private Dialog openDialog(int layout) {
        // Each show replaces this field without dismissing the dialog it held before, so listeners
        // reach only the newest dialog.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Tip 1 is the four-page healthy charging pager (Previous / Next); tips 2, 3 and 4 explain the
     * quick, full and trickle charging stages.
     */
    public void show(int tip) {
        openDialog(R.layout.dialog_tips);
        titleText = (TextView) dialog.findViewById(R.id.tv_tip_title);
        contentText = (TextView) dialog.findViewById(R.id.tv_tip_content);
        previousButton = dialog.findViewById(R.id.btn_tip_previous);
        nextButton = dialog.findViewById(R.id.btn_tip_next);
        // Page 1 has no previous page; the pager listeners show the button again when moving on.
        previousButton.setVisibility(View.GONE);
        previousButton.setOnClickListener(new StepDownClickListener(this));
        nextButton.setOnClickListener(new StepUpClickListener(this));
        dialog.findViewById(R.id.btn_tip_close).setOnClickListener(new CloseClickListener(this));
        // Reset on every show, so the pager always starts on page 1 even if the last dialog closed
        // on page 4.
        tipPage = 1;
        int[][] texts = {{R.string.healthy_charging_tips, R.string.healthy_charging_tips_content},
                {R.string.quick_charging, R.string.quick_charging_content},
                {R.string.full_charging, R.string.full_charging_content},
                {R.string.trickle_charging, R.string.trickle_charging_content}};
        // tip must be 1 to 4; any other value indexes outside texts and throws
        // ArrayIndexOutOfBoundsException.
        titleText.setText(texts[tip - 1][0]);
        contentText.setText(texts[tip - 1][1]);
        // Only tip 1 has more than one page, so the others have no Next.
        if (tip != 1) {
            nextButton.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /** Back on the main screen: rate, not now, close the app, and the partner app. */
    public void showExitDialog(ActivityQC a) {
        openDialog(R.layout.dialog_exit);
        dialog.findViewById(R.id.btn_rate).setOnClickListener(new RatePromptClickListener(this, a));
        dialog.findViewById(R.id.btn_not_now).setOnClickListener(new NotNowClickListener(this));
        dialog.findViewById(R.id.btn_close_app).setOnClickListener(new CloseAppListener(this, a));
        dialog.findViewById(R.id.btn_partner).setOnClickListener(new GifMakerListener(this, a));
        dialog.show();
    }

    /** First visit to Settings: points to the unplug alarm, whose Set up opens its passcode screen. */
    public void show() {
        openDialog(R.layout.dialog_notice);
        ((TextView) dialog.findViewById(R.id.tv_notice_title)).setText(R.string.unplug_notice_title);
        ((TextView) dialog.findViewById(R.id.tv_notice_content)).setText(R.string.unplug_notice_content);
        dialog.findViewById(R.id.btn_notice_ok).setOnClickListener(new UnplugClickListener(this));
        dialog.findViewById(R.id.btn_notice_close).setOnClickListener(new DismissClickListener(this));
        dialog.show();
    }

    /** Settings > widgets: how to add the home-screen widgets. */
    public void showButtonWidget() {
        openDialog(R.layout.dialog_notice);
        ((TextView) dialog.findViewById(R.id.tv_notice_title)).setText(R.string.widget_title);
        ((TextView) dialog.findViewById(R.id.tv_notice_content)).setText(R.string.widget_content);
        dialog.findViewById(R.id.btn_notice_ok).setVisibility(View.GONE);
        dialog.findViewById(R.id.btn_notice_close).setOnClickListener(new DismissClickListener(this));
        dialog.show();
    }

    // --- battery saver, mode settings, schedules ---

    /** Where the brightness and screen-timeout rows send the choice (AddModeActivity). */
    battery.doctor.fastcharge.activity.AddModeActivity.OptionListener options;

    /** The shown name of a mode: the three built-ins by their localized names. */
    private String modeName(ModeInfo mode) {
        // Built-ins are matched by these exact English names, so a user mode named, for example,
        // "Sleep Mode" is shown under the localized name too.
        if (mode.getName().equals("Normal Mode")) {
            return activity.getString(R.string.mode_normal);
        } else if (mode.getName().equals("Sleep Mode")) {
            return activity.getString(R.string.mode_sleep);
        } else if (mode.getName().equals("Extra Mode")) {
            return activity.getString(R.string.mode_extra);
        }
        return mode.getName();
    }

    /** Fills a title/message dialog (dialog_confirm) and wires its two buttons. */
    private void openConfirmDialog(int title, String message, View.OnClickListener ok) {
        openDialog(R.layout.dialog_confirm);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(message);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(ok);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when tapped, so it closes the dialog shown last through this
                // object.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Lists all modes (save_item rows) with the one of id selectedId marked. */
    private android.widget.ListView openModeList(int selectedId) {
        // modes and modeItems are the same list, in adapter order, so the row listeners can take a
        // tapped position as an index into either.
        ArrayList<ModeInfo> list = settings.loadModes();
        modes = list;
        modeItems = list;
        openDialog(R.layout.dialog_mode_list);
        android.widget.ListView listView = (android.widget.ListView) dialog.findViewById(R.id.list_view_mode);
        listView.setAdapter(new battery.doctor.fastcharge.adapter.ModeAdapter(activity, R.layout.save_item, list, selectedId));
        dialog.show();
        return listView;
    }

    /** A mode's settings with Apply (runs it), Edit (opens the editor) and Close. */
    public void showModeDialog(final battery.doctor.fastcharge.activity.BatterySaverActivity a, final ModeInfo mode) {
        openDialog(R.layout.dialog_mode);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(modeName(mode));
        String timeout = mode.getScreenTimeout();
        // "1000" is the automatic brightness value; any other value is shown as stored.
        String brightness = mode.getBrightness().equals("1000") ? activity.getString(R.string.auto) : mode.getBrightness();
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(
                activity.getString(R.string.mode_wifi) + ": " + onOff(mode.getWifi()) + "\n"
                + activity.getString(R.string.mode_bluetooth) + ": " + onOff(mode.getBluetooth()) + "\n"
                + activity.getString(R.string.mode_sync) + ": " + onOff(mode.getSync()) + "\n"
                + activity.getString(R.string.mode_mobile_data) + ": " + onOff(mode.getMobileData()) + "\n"
                + activity.getString(R.string.mode_ringer) + ": " + activity.getString(mode.getRingerMode().equals("0")
                        ? R.string.ringer_silent : mode.getRingerMode().equals("1") ? R.string.ringer_vibrate : R.string.ringer_normal) + "\n"
                + activity.getString(R.string.mode_haptic) + ": " + onOff(mode.getVibration()) + "\n"
                + activity.getString(R.string.mode_screen_timeout) + ": " + timeout + "\n"
                + activity.getString(R.string.mode_brightness) + ": " + brightness);
        dialog.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                a.startSaveMode();
            }
        });
        dialog.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The editor gets the mode's position in BatterySaverActivity.saveModes, not the
                // position of the row that opened this dialog.
                a.openEditMode(battery.doctor.fastcharge.activity.BatterySaverActivity.saveModes.indexOf(mode));
            }
        });
        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** "0" reads off, any other value on. */
    private String onOff(String value) {
        // A null value throws NullPointerException here.
        return activity.getString(value.equals("0") ? R.string.mode_off : R.string.mode_on);
    }

    /** Asks before deleting the mode at list position pos. */
    public void showDeleteDialog(final battery.doctor.fastcharge.activity.BatterySaverActivity a, final int pos) {
        openConfirmDialog(R.string.delete_mode, activity.getString(R.string.delete_mode_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                a.deleteMode(pos);
            }
        });
    }

    /** The mode to run on low battery: a tapped row asks for confirmation (ModeItemClickListener). */
    public void showMode(battery.doctor.fastcharge.activity.SaveModeSettingActivity a) {
        // SAVE_MODE_WILL_RUN must hold a whole number; any other text makes parseInt throw
        // NumberFormatException.
        openModeList(Integer.parseInt(settings.getValue("SAVE_MODE_WILL_RUN")))
                .setOnItemClickListener(new ModeItemClickListener(this, a));
    }

    /** Confirms the mode; OK stores it and closes both dialogs (ModeSelectClickListener). */
    public void showModeConfirm(battery.doctor.fastcharge.activity.SaveModeSettingActivity a, ModeInfo mode, Dialog selector) {
        // openConfirmDialog replaces the dialog field, so the list dialog is passed in as selector
        // to be closed as well.
        openConfirmDialog(R.string.run_this_mode, modeName(mode), new ModeSelectClickListener(this, mode, a, selector));
    }

    /** The battery level that starts the saving mode: 10, 15, 20 or 30 %. */
    public void showWhen(battery.doctor.fastcharge.activity.SaveModeSettingActivity a) {
        openDialog(R.layout.dialog_save_level);
        dialog.findViewById(R.id.fl_level_10).setOnClickListener(new SaveLevel10ClickListener(this, a));
        dialog.findViewById(R.id.fl_level_15).setOnClickListener(new SaveLevel15ClickListener(this, a));
        dialog.findViewById(R.id.fl_level_20).setOnClickListener(new SaveLevel20ClickListener(this, a));
        dialog.findViewById(R.id.fl_level_30).setOnClickListener(new SaveLevel30ClickListener(this, a));
        dialog.show();
    }

    /** Brightness choices (auto, 10..100 %); the choice goes to listener.setBrightness. */
    public void showBrightnessDialog(battery.doctor.fastcharge.activity.AddModeActivity a,
            battery.doctor.fastcharge.activity.AddModeActivity.OptionListener listener) {
        // Shared with the timeout dialog; the listener of the dialog opened last receives every
        // choice.
        options = listener;
        openDialog(R.layout.dialog_brightness);
        // One row per brightness choice, all wired to the same listener, which works out the
        // choice from the row tapped.
        int[] rows = {R.id.fl_brightness_1, R.id.fl_brightness_10, R.id.fl_brightness_20, R.id.fl_brightness_30,
                R.id.fl_brightness_50, R.id.fl_brightness_80, R.id.fl_brightness_100};
        for (int row : rows) {
            dialog.findViewById(row).setOnClickListener(new BrightnessOptionClickListener(this));
        }
        dialog.show();
    }

    /** Screen-timeout choices (15 s..30 min); the choice goes to listener.setTimeout. */
    public void showScreenTimeoutDialog(battery.doctor.fastcharge.activity.AddModeActivity a,
            battery.doctor.fastcharge.activity.AddModeActivity.OptionListener listener) {
        options = listener;
        openDialog(R.layout.dialog_screen_timeout);
        int[] rows = {R.id.fl_timeout_15s, R.id.fl_timeout_30s, R.id.fl_timeout_1, R.id.fl_timeout_2,
                R.id.fl_timeout_5, R.id.fl_timeout_10, R.id.fl_timeout_30};
        for (int row : rows) {
            dialog.findViewById(row).setOnClickListener(new TimeoutOptionClickListener(this));
        }
        dialog.show();
    }

    /** Picks a schedule's mode; the tapped row goes to a.onModeSelected (ScheduleItemClickListener). */
    public void show(battery.doctor.fastcharge.activity.ScheduleItemActivity a, int currentModeId) {
        openModeList(currentModeId).setOnItemClickListener(new ScheduleItemClickListener(this, a));
    }

    /** A 24-hour time picker told to the schedule editor's onTimeSet. */
    public com.wdullaer.materialdatetimepicker.time.TimePickerDialog showTimePicker(
            battery.doctor.fastcharge.activity.ScheduleItemActivity listener, int hour, int minute,
            android.app.FragmentManager fragmentManager) {
        com.wdullaer.materialdatetimepicker.time.TimePickerDialog picker =
                com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(listener, hour, minute, true);
        picker.setThemeDark(false);
        picker.vibrate(true);
        // The picker closes if its activity pauses, so the caller must not expect onTimeSet after
        // leaving the screen.
        picker.dismissOnPause(true);
        picker.enableSeconds(false);
        picker.enableMinutes(true);
        picker.setAccentColor(ActivityQC.themeColor3);
        picker.show(fragmentManager, "Timepickerdialog");
        return picker;
    }

    // --- clean junk ---

    /** Key of the junk item shown by {@link #show(String, Double)}; its delete drops it. */
    String junkItem;

    /**
     * Details of one junk item: its name, size and the paths in JunkResultFragment.selectedFiles,
     * with Delete (DeleteFilesClickListener) and Cancel.
     */
    public void show(String name, Double size) {
        // Set before the dialog opens so the delete listener knows which key to drop.
        junkItem = name;
        openDialog(R.layout.dialog_junk_item);
        ((TextView) dialog.findViewById(R.id.tv_junk_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.tv_junk_size)).setText(battery.doctor.fastcharge.junk.SizeFormatter.format(size));
        ((android.widget.ListView) dialog.findViewById(R.id.lv_junk_paths)).setAdapter(new battery.doctor.fastcharge.junk.ItemAdapter(activity, battery.doctor.fastcharge.junk.JunkResultFragment.selectedFiles));
        dialog.findViewById(R.id.btn_junk_delete).setOnClickListener(new DeleteFilesClickListener(this));
        dialog.findViewById(R.id.btn_junk_cancel).setOnClickListener(new CancelClickListener(this));
        dialog.show();
    }

    // --- settings: temperature, themes, language ---

    /** Temperature unit: Celsius stores TEMP_UNIT "1", Fahrenheit "2" unless it is already "2". */
    public void showTempDialog(battery.doctor.fastcharge.activity.SettingActivity a) {
        openDialog(R.layout.dialog_temperature);
        dialog.findViewById(R.id.fl_celsius).setOnClickListener(new TempUnitClickListener(this, a));
        dialog.findViewById(R.id.fl_fahrenheit).setOnClickListener(
                new TempUnitOptionListener(this, settings.getValue("TEMP_UNIT"), a));
        dialog.show();
    }

    /** The six colour themes; each row calls SettingActivity.changeTheme(1..6). */
    public void showThemes(battery.doctor.fastcharge.activity.SettingActivity a) {
        openDialog(R.layout.dialog_themes);
        dialog.findViewById(R.id.fl_theme_1).setOnClickListener(new ModeOneClickListener(this, a));
        dialog.findViewById(R.id.fl_theme_2).setOnClickListener(new ModeTwoClickListener(this, a));
        dialog.findViewById(R.id.fl_theme_3).setOnClickListener(new ModeThreeClickListener(this, a));
        dialog.findViewById(R.id.fl_theme_4).setOnClickListener(new ModeFourClickListener(this, a));
        dialog.findViewById(R.id.fl_theme_5).setOnClickListener(new ModeFiveClickListener(this, a));
        dialog.findViewById(R.id.fl_theme_6).setOnClickListener(new ModeSixClickListener(this, a));
        dialog.show();
    }

    /**
     * The system default row and one row per language; a language other than the stored LANGUAGE
     * is applied and stored by its listener.
     */
    public void showLanguage(battery.doctor.fastcharge.activity.SettingActivity a) {
        openDialog(R.layout.dialog_language);
        // Read once and handed to every row, so each listener compares against the value from when
        // the dialog opened.
        String current = settings.getValue("LANGUAGE");
        dialog.findViewById(R.id.fl_language_default).setOnClickListener(new DefaultLanguageListener(this));
        dialog.findViewById(R.id.fl_language_en).setOnClickListener(new EnglishOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_fr).setOnClickListener(new FrenchOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_de).setOnClickListener(new GermanOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_hi).setOnClickListener(new HindiOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_in).setOnClickListener(new IndonesianOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_ja).setOnClickListener(new JapaneseOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_ko).setOnClickListener(new KoreanOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_pt).setOnClickListener(new PortugueseOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_ru).setOnClickListener(new RussianOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_es).setOnClickListener(new SpanishOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_th).setOnClickListener(new ThaiOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_tr).setOnClickListener(new TurkishOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_vi).setOnClickListener(new VietnameseOptionListener(this, current, a));
        dialog.findViewById(R.id.fl_language_zh).setOnClickListener(new ChineseOptionListener(this, current, a));
        dialog.findViewById(R.id.btn_language_cancel).setOnClickListener(new DismissListener(this));
        dialog.show();
    }
}
