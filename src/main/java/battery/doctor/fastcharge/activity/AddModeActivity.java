/*
 * Edits one saving mode's name, six switches, brightness and screen timeout. onCreate takes the
 * mode from the EDIT_MODE extra, or a new ModeInfo when there is none, and sets each switch and
 * both value labels from it. Back, Done and the two value rows all go to one AddModeClickListener.
 * Both option-listener fields hold one object that forwards to this activity's setBrightness and
 * setTimeout, so a picker's choice updates the label it belongs to.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.util.ModeInfo;

/**
 * Adds a saving mode, or edits the one passed in EDIT_MODE (at list position EDIT_MODE_POSITION).
 * AddModeClickListener stores it and reports RESULT_MODE 2 (added) or 1 (edited) to the saver
 * screen. The brightness and screen-timeout dialogs report back through brightnessListener and
 * timeoutListener.
 */
public class AddModeActivity extends Activity {

    /** Receives the choice of the brightness and screen-timeout dialogs. */
    public interface OptionListener {
        /**
         * Takes the brightness as a stored string, where "1000" means auto.
         */
        void setBrightness(String brightness);

        void setTimeout(String timeout);
    }

    EditText nameEdit;
    /**
     * Bound in onCreate to the wifi, bluetooth, sync, mobile data, vibrate and haptic switches, in
     * that order; fifthOption reflects the ringer value.
     */
    CompoundButton firstOption;
    CompoundButton secondOption;
    CompoundButton thirdOption;
    CompoundButton fourthOption;
    CompoundButton fifthOption;
    CompoundButton sixthOption;
    TextView brightnessText;
    TextView timeoutText;
    ModeInfo mode;
    ModeInfo originalMode;
    /**
     * True exactly when the EDIT_MODE extra is present.
     */
    boolean isEditing;
    /**
     * Falls back to 0 when the position extra is missing.
     */
    int modePosition;
    OptionListener brightnessListener = new OptionListener() {
        @Override
        public void setBrightness(String brightness) {
            AddModeActivity.this.setBrightness(brightness);
        }

        @Override
        public void setTimeout(String timeout) {
            AddModeActivity.this.setTimeout(timeout);
        }
    };
    /**
     * The same instance as brightnessListener, so either field reaches both setters.
     */
    OptionListener timeoutListener = brightnessListener;
    /**
     * Built by a field initializer, so the listener gets this activity before onCreate has bound
     * any views.
     */
    View.OnClickListener clickListener = new AddModeClickListener(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.add_mode_activity);
        ((TextView) findViewById(R.id.title_name)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
        nameEdit = (EditText) findViewById(R.id.et_mode_name);
        firstOption = (CompoundButton) findViewById(R.id.switch_wifi);
        secondOption = (CompoundButton) findViewById(R.id.switch_bluetooth);
        thirdOption = (CompoundButton) findViewById(R.id.switch_sync);
        fourthOption = (CompoundButton) findViewById(R.id.switch_mobile_data);
        fifthOption = (CompoundButton) findViewById(R.id.switch_vibrate);
        sixthOption = (CompoundButton) findViewById(R.id.switch_haptic);
        brightnessText = (TextView) findViewById(R.id.tv_brightness_value);
        timeoutText = (TextView) findViewById(R.id.tv_screen_time_out_value);
        findViewById(R.id.icon_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_done).setOnClickListener(clickListener);
        findViewById(R.id.fl_brightness).setOnClickListener(clickListener);
        findViewById(R.id.fl_screen_time_out).setOnClickListener(clickListener);

        // getSerializableExtra returns null when the extra is absent, which selects the add branch
        // below.
        originalMode = (ModeInfo) getIntent().getSerializableExtra("EDIT_MODE");
        isEditing = originalMode != null;
        if (isEditing) {
            // The extra is already a copy, so it serves as the working copy too.
            mode = originalMode;
            modePosition = getIntent().getIntExtra("EDIT_MODE_POSITION", 0);
            nameEdit.setText(mode.getName());
        } else {
            mode = new ModeInfo();
        }
        // A stored "0" is an unchecked switch; the ringer's "0" is silent, anything else vibrates.
        firstOption.setChecked(!mode.getWifi().equals("0"));
        secondOption.setChecked(!mode.getBluetooth().equals("0"));
        thirdOption.setChecked(!mode.getSync().equals("0"));
        fourthOption.setChecked(!mode.getMobileData().equals("0"));
        fifthOption.setChecked(!mode.getRingerMode().equals("0"));
        sixthOption.setChecked(!mode.getVibration().equals("0"));
        // The labels are filled through the same setters the picker dialogs call, so start values
        // and later choices display alike.
        setBrightness(mode.getBrightness());
        setTimeout(mode.getScreenTimeout());

        // setStatusBarColor exists from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ActivityQC.themeColor2);
        }
        findViewById(R.id.frameview).setBackgroundColor(ActivityQC.themeColor1);
    }

    /** Shows the brightness as AddModeClickListener reads it back: the "auto" text for "1000". */
    public void setBrightness(String brightness) {
        // "1000" shows the localized auto text; any other value, e.g. "50", is shown as it is.
        brightnessText.setText(brightness.equals("1000") ? getString(R.string.auto) : brightness);
    }

    /** Shows the timeout label ("15s".."30m") as the matching timeout string. */
    public void setTimeout(String timeout) {
        // Matched by exact string: "5m" is index 4 and shows timeout_5m, while an unmatched value
        // such as "45s" leaves the label's previous text.
        String[] labels = {"15s", "30s", "1m", "2m", "5m", "10m", "30m"};
        int[] texts = {R.string.timeout_15s, R.string.timeout_30s, R.string.timeout_1m, R.string.timeout_2m,
                R.string.timeout_5m, R.string.timeout_10m, R.string.timeout_30m};
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(timeout)) {
                timeoutText.setText(getString(texts[i]));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed, which finishes the activity, so this animation replaces
        // the default exit transition.
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }
}
