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

    // --- main screen: tips, exit prompt, first notice, widgets info (issue 4) ---

    // --- battery saver, mode settings, schedules (issues 6, 7) ---

    // --- clean junk (issue 8) ---

    // --- settings: temperature, themes, language (issue 10) ---
}
