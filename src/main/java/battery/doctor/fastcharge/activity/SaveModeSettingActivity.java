/*
 * Shows the battery-save settings: whether saving starts automatically, which mode runs and the
 * stored level at which it runs. onCreate creates settingsStore, then findViews binds the views
 * and points the back button and three setting rows at one SaveModeClickListener. applyTheme sets
 * fonts and colors, and refreshSettings fills the labels and image from stored values. Back
 * reports RESULT_OK before finishing.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.ChargingTipsDialog;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;

public class SaveModeSettingActivity extends Activity {

    ImageView autoStartImage;

    private FrameLayout frameLayout;
    private LinearLayout backButton;
    private FrameLayout autoStartButton;
    private FrameLayout modeButton;
    private FrameLayout whenButton;

    private TextView whenText;
    private TextView modeText;

    SettingsStore settingsStore;

    ChargingTipsDialog saveModeManager;

    View.OnClickListener clickListener = new SaveModeClickListener(this);

    @Override
    public void onBackPressed() {
        // RESULT_OK with an empty Intent is set before finishing so the launching screen always
        // gets a result.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_mode_setting_activity);
        settingsStore = new SettingsStore(this.getApplicationContext());
        findViews();
        applyTheme();
        refreshSettings();

    }

    /**
     * Must run before applyTheme and refreshSettings, which use frameLayout and the views found
     * here.
     */
    public void findViews() {
        frameLayout = (FrameLayout) findViewById(R.id.frameview);
        backButton = (LinearLayout) findViewById(R.id.icon_back);
        autoStartButton = (FrameLayout) findViewById(R.id.ll_auto_start_save_mode);
        modeButton = (FrameLayout) findViewById(R.id.ll_saving_mode_content);
        whenButton = (FrameLayout) findViewById(R.id.ll_saving_when_content);
        modeText = (TextView) findViewById(R.id.tv_saving_mode_content);
        whenText = (TextView) findViewById(R.id.tv_saving_when_content);
        autoStartImage = (ImageView) findViewById(R.id.img_auto_start_save_mode);

        backButton.setOnClickListener(clickListener);
        autoStartButton.setOnClickListener(clickListener);
        modeButton.setOnClickListener(clickListener);
        whenButton.setOnClickListener(clickListener);
    }


    /**
     * Reads AUTO_RUN_BATTERY_SAVE, SAVE_MODE_WILL_RUN and BATTERY_SAVE_LEVEL from settingsStore
     * and writes them into the image and the two labels.
     */
    public void refreshSettings() {
        // Auto start/stop
        if (settingsStore.getValue("AUTO_RUN_BATTERY_SAVE").equals("false")) {
            autoStartImage.setImageResource(R.drawable.setting_off);
        }

        // Mode

        if (Integer.parseInt(settingsStore.getValue("SAVE_MODE_WILL_RUN")) == 1) {
            setModeText(getString(R.string.mode_normal));
        } else {
            if (Integer.parseInt(settingsStore.getValue("SAVE_MODE_WILL_RUN")) == 2) {
                setModeText(getString(R.string.mode_sleep));
            } else if (Integer.parseInt(settingsStore.getValue("SAVE_MODE_WILL_RUN")) == 3) {
                setModeText(getString(R.string.mode_extra));
            } else {
                setModeText(settingsStore.getModes(settingsStore.getValue("SAVE_MODE_WILL_RUN")).get(0).getName());
            }
        }

        // When on
        setWhenText(settingsStore.getValue("BATTERY_SAVE_LEVEL"));
    }

    /**
     * Only replaces the label text; nothing is written to settingsStore.
     */
    public void setModeText(String mode) {
        modeText.setText(mode);
    }

    public void setWhenText(String when) {
        whenText.setText(when);
    }

    /**
     * Uses frameLayout, so findViews must have run first; the Light font goes on body text and the
     * Regular font on the title.
     */
    public void applyTheme() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Typeface typeFaceBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        TextView tvAutoRunSaveModeContent = (TextView) findViewById(R.id.tv_auto_run_save_mode_content);
        tvAutoRunSaveModeContent.setTypeface(typeFace);
        TextView tvSaveModeTitle = (TextView) findViewById(R.id.tv_saving_mode_title);
        tvSaveModeTitle.setTypeface(typeFace);
        TextView tvSaveModeContent = (TextView) findViewById(R.id.tv_saving_mode_content);
        tvSaveModeContent.setTypeface(typeFace);
        TextView tvSaveWhenContent = (TextView) findViewById(R.id.tv_saving_when_content);
        tvSaveWhenContent.setTypeface(typeFace);
        TextView tvSaveWhenTitle = (TextView) findViewById(R.id.tv_saving_when_title);
        tvSaveWhenTitle.setTypeface(typeFace);
        TextView monitorTitle = (TextView) findViewById(R.id.title_name);
        monitorTitle.setTypeface(typeFaceBold);
        // Lollipop and later color the status bar directly; older versions tint a placeholder view
        // through tintStatusBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeColor2);
        } else {
            tintStatusBar(findViewById(R.id.statusBarBackground), ActivityQC.themeColor2);
        }
        frameLayout.setBackgroundColor(ActivityQC.themeColor1);
    }

    /**
     * Returns 0 if the platform has no status_bar_height dimen.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * On KitKat and later this makes the status bar translucent and sizes the view to its height
     * so its color shows behind it; before KitKat it does nothing.
     */
    public void tintStatusBar(View view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight();
            view.getLayoutParams().height = statusBarHeight;
            view.setBackgroundColor(color);
        }
    }
}
