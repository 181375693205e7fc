/*
 * Shows an on/off control and two pairs of radio choices bound to the stored keys
 * SHOW_NOTIFI_TOOLBAR, NOTIFI_ICON_TYPE and NOTIFI_TYPE. onCreate creates settingsStore and then
 * runs findViews, applyTheme and refreshUi. findViews wires the back button and all five setting
 * buttons to one NotifiSettingClickListener built with this activity. Back reports RESULT_OK to
 * the launching screen.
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
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;

/**
 * Notification settings screen. refreshUi redraws every control from the stored values.
 */
public class NotifiSettingActivity extends Activity {

    /**
     * These are the text and images that refreshUi rewrites; they stay null until findViews has
     * run.
     */
    private TextView notifiOnOffText;
    private ImageView notifiOnOffImage;
    private ImageView iconType1Image;
    private ImageView iconType2Image;
    private ImageView notifiType1Image;
    private ImageView notifiType2Image;

    private LinearLayout backButton;
    private FrameLayout frameLayout;

    private FrameLayout notifiOnOffButton;
    LinearLayout iconTypeButton1;
    LinearLayout iconTypeButton2;

    LinearLayout notifiTypeButton1;
    LinearLayout notifiTypeButton2;

    SettingsStore settingsStore;

    View.OnClickListener clickListener = new NotifiSettingClickListener(this);

    @Override
    public void onBackPressed() {
        // RESULT_OK with an empty Intent is set before finishing, so the launching screen gets a
        // result even when nothing changed.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifi_setting_activity);
        settingsStore = new SettingsStore(this.getApplicationContext());

        // Order matters: findViews assigns frameLayout, which applyTheme uses, and the views that
        // refreshUi updates.
        findViews();
        applyTheme();
        refreshUi();


    }

    /**
     * Finds each control and points the back button and the five setting buttons at the shared
     * clickListener.
     */
    public void findViews() {
        frameLayout = (FrameLayout) findViewById(R.id.frameview);
        backButton = (LinearLayout) findViewById(R.id.icon_back);
        backButton.setOnClickListener(clickListener);
        notifiOnOffButton = (FrameLayout) findViewById(R.id.btn_notifi_on_off);
        iconTypeButton1 = (LinearLayout) findViewById(R.id.btn_icon_notifi_type_1);
        iconTypeButton2 = (LinearLayout) findViewById(R.id.btn_icon_notifi_type_2);
        notifiTypeButton1 = (LinearLayout) findViewById(R.id.btn_notifi_type_1);
        notifiTypeButton2 = (LinearLayout) findViewById(R.id.btn_notifi_type_2);
        notifiOnOffButton.setOnClickListener(clickListener);
        iconTypeButton1.setOnClickListener(clickListener);
        iconTypeButton2.setOnClickListener(clickListener);
        notifiTypeButton1.setOnClickListener(clickListener);
        notifiTypeButton2.setOnClickListener(clickListener);
        notifiOnOffText = (TextView) findViewById(R.id.tv_notifi_on_off);
        notifiOnOffImage = (ImageView) findViewById(R.id.img_notifi_on_off);
        iconType1Image = (ImageView) findViewById(R.id.btn_icon_notifi_type_1_img);
        iconType2Image = (ImageView) findViewById(R.id.btn_icon_notifi_type_2_img);
        notifiType1Image = (ImageView) findViewById(R.id.btn_notifi_type_1_img);
        notifiType2Image = (ImageView) findViewById(R.id.btn_notifi_type_2_img);
    }

    public void refreshUi() {

        // Only the exact string "false" counts as off and greys all four radio images. Any other
        // stored value shows On and tints them with themeColor3.
        if (settingsStore.getValue("SHOW_NOTIFI_TOOLBAR").equals("false")) {
            // Notifi on/off
            notifiOnOffText.setText(R.string.off);
            notifiOnOffText.setTextColor(getResources().getColor(R.color.color_black));
            notifiOnOffImage.setImageResource(R.drawable.setting_off);
            iconType1Image.setColorFilter(getResources().getColor(R.color.color_text_gray));
            iconType2Image.setColorFilter(getResources().getColor(R.color.color_text_gray));
            notifiType1Image.setColorFilter(getResources().getColor(R.color.color_text_gray));
            notifiType2Image.setColorFilter(getResources().getColor(R.color.color_text_gray));
        } else {
            notifiOnOffText.setText(R.string.on);
            notifiOnOffText.setTextColor(ActivityQC.themeColor3);
            notifiOnOffImage.setImageResource(R.drawable.setting_on);
            iconType1Image.setColorFilter(ActivityQC.themeColor3);
            iconType2Image.setColorFilter(ActivityQC.themeColor3);
            notifiType1Image.setColorFilter(ActivityQC.themeColor3);
            notifiType2Image.setColorFilter(ActivityQC.themeColor3);
        }

        // Icon type
        if (settingsStore.getValue("NOTIFI_ICON_TYPE").equals("1")) {
            // The color filter set above stays on the ImageView when its drawable is swapped, so
            // the radios keep the on/off tint.
            iconType1Image.setImageResource(R.drawable.radio_button_checked);
            iconType2Image.setImageResource(R.drawable.radio_button_uncheck);
        } else {
            iconType1Image.setImageResource(R.drawable.radio_button_uncheck);
            iconType2Image.setImageResource(R.drawable.radio_button_checked);
        }
        // Notifi type
        if (settingsStore.getValue("NOTIFI_TYPE").equals("1")) {
            notifiType1Image.setImageResource(R.drawable.radio_button_checked);
            notifiType2Image.setImageResource(R.drawable.radio_button_uncheck);
        } else {
            notifiType1Image.setImageResource(R.drawable.radio_button_uncheck);
            notifiType2Image.setImageResource(R.drawable.radio_button_checked);
        }
    }

    /**
     * The Light font is used for body text and the Regular font for the title; the two section
     * headers also take themeColor3 below.
     */
    public void applyTheme() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Typeface typeFaceBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        TextView tvNotifiOnOff = (TextView) findViewById(R.id.tv_notifi_on_off);
        tvNotifiOnOff.setTypeface(typeFace);
        TextView tvIconNotifiType = (TextView) findViewById(R.id.tv_icon_notifi_type);
        tvIconNotifiType.setTypeface(typeFace);
        TextView tvIconNotifiType1 = (TextView) findViewById(R.id.btn_icon_notifi_type_1_tv);
        tvIconNotifiType1.setTypeface(typeFace);
        TextView tvIconNotifiType2 = (TextView) findViewById(R.id.btn_icon_notifi_type_2_tv);
        tvIconNotifiType2.setTypeface(typeFace);
        TextView tvNotifiType = (TextView) findViewById(R.id.tv_notifi_type);
        tvNotifiType.setTypeface(typeFace);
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
        // The two headers are looked up again only to set their text color; they are the same
        // views as above.
        tvIconNotifiType = (TextView) findViewById(R.id.tv_icon_notifi_type);
        tvIconNotifiType.setTextColor(ActivityQC.themeColor3);

        tvNotifiType = (TextView) findViewById(R.id.tv_notifi_type);
        tvNotifiType.setTextColor(ActivityQC.themeColor3);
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
