package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;

/**
 * Fast-charge settings screen (the settings screen's "fast charge" row). Its rows are switches
 * for the stored fast-charge options, handled by FastChargeSettingClickListener, plus the row that
 * opens the unplug alarm. The switches are redrawn from the store on every resume.
 */
public class FastChargeSettingActivity extends Activity {

    SettingsStore preferences;
    ImageView chargeCompleteSwitch, wifiSwitch, brightnessSwitch, bluetoothSwitch, syncSwitch, autoStartSwitch;

    /**
     * This listener is built before onCreate runs. It reads preferences only on click, and by then
     * onCreate has set them.
     */
    View.OnClickListener clickListener = new FastChargeSettingClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_charge_setting_activity);
        preferences = new SettingsStore(getApplicationContext());

        // Every id must exist in fast_charge_setting_activity, because a missing one makes
        // findViewById return null here.
        int[] rows = {R.id.icon_back, R.id.ll_charging_complete_remin, R.id.ll_unplug_remin, R.id.ll_wifi_on,
                R.id.ll_brightness_on, R.id.ll_bluetooth_on, R.id.ll_sync_on, R.id.ll_auto_start_on};
        for (int id : rows) {
            findViewById(id).setOnClickListener(clickListener);
        }
        chargeCompleteSwitch = (ImageView) findViewById(R.id.img_charging_complete_remin);
        wifiSwitch = (ImageView) findViewById(R.id.img_wifi_on);
        brightnessSwitch = (ImageView) findViewById(R.id.img_brightness_on);
        bluetoothSwitch = (ImageView) findViewById(R.id.img_bluetooth_on);
        syncSwitch = (ImageView) findViewById(R.id.img_sync_on);
        autoStartSwitch = (ImageView) findViewById(R.id.img_auto_start_on);

        // setStatusBarColor exists only from API 21. It also needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeColor2);
        }
        findViewById(R.id.frameview).setBackgroundColor(ActivityQC.themeColor1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each switch reads its key the way FastChargeSettingClickListener toggles it: the two
        // "MEMORY_*" keys are on at "0", CHARGE_COMPLETE_REMIN is on only at "true", the others
        // unless "false".
        showSwitch(chargeCompleteSwitch, preferences.getValue("CHARGE_COMPLETE_REMIN").equals("true"));
        showSwitch(wifiSwitch, !preferences.getValue("SKIP_WIFI_ON").equals("false"));
        showSwitch(brightnessSwitch, !preferences.getValue("AUTO_BRIGHTESS_ON").equals("false"));
        showSwitch(bluetoothSwitch, !preferences.getValue("MEMORY_REMINDER").equals("1"));
        showSwitch(syncSwitch, !preferences.getValue("MEMORY_REMINDER_LEVEL").equals("1"));
        showSwitch(autoStartSwitch, !preferences.getValue("AUTO_OPEN_BATTERY_DOCTTOR").equals("false"));
    }

    private void showSwitch(ImageView image, boolean on) {
        image.setImageResource(on ? R.drawable.setting_on : R.drawable.setting_off);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation mirrors the slide_in_left used when the screen is opened.
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }
}
