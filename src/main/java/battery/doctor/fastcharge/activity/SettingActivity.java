/*
 * Implements the app's settings screen. It binds every setting row from the layout, sends all taps
 * to one shared SettingClickListener, and draws each row's state from string values in
 * SettingsStore. The stored THEMES number (1 to 6) picks five colours, which are written into
 * static ActivityQC fields. applyTheme then uses those fields to paint the status bar, background,
 * section headers and icons. changeTheme and changeLanguage also set the shared
 * ActivityQC.recreateOnResume flag. refreshSettingViews and applyTheme run once at the end of
 * onCreate and again on every onResume, so the screen picks up setting changes made while it was
 * paused.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.ChargingTipsDialog;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.widget.MyAdminReceiver;

import java.util.Locale;

public class SettingActivity extends Activity {

    /**
     * Tappable rows and switch containers. onCreate registers most of them with the single
     * clickListener, so one handler tells them apart by view.
     */
    private FrameLayout frameLayout, getProLayout, tempLayout, fastChargeLayout, saveModeLayout, skillAppLayout, openNotificationLayout, buttonWidgetLayout, appIgnoreLayout, themesLayout, languageLayout, rateUsLayout, shareLayout, moreAppLayout, helpLayout, backButtonLayout, screenLockLayout , screenLockButtonLayout, wifiOnLayout, brightnessOnLayout, autoStartOnLayout, autoOpenOnLayout, autoStartSaveModeLayout, savingModeContainer, savingWhenContainer, autoOpenSaveModeContainer, notificationToggleLayout;
    /**
     * Switch images. Each shows setting_on or setting_off to match a string flag in settings, and
     * refreshSettingViews rewrites them on every resume.
     */
    private ImageView wifiOnImage, brightnessOnImage, autoStartOnImage, autoOpenOnImage, autoStartSaveModeImage, autoOpenSaveModeImage;
    ImageView skillAppImage, notificationImage, screenLockButtonImage;
    private TextView batteryDoctorText, generalText, otherText, savingModeContentText, savingWhenContentText, temperatureUnitText, themesText;
    /**
     * Every setting is read as a string. Numeric keys (TEMP_UNIT, THEMES, SAVE_MODE_WILL_RUN) go
     * through Integer.parseInt, so a stored value that is not a number throws
     * NumberFormatException while the screen is drawn.
     */
    SettingsStore settings;
    ChargingTipsDialog noticeDialog;
    /**
     * devicePolicyManager and adminComponent are used only to ask whether MyAdminReceiver is an
     * active device admin, which decides the screen-lock switch image.
     */
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.setting_activity);

        // The store must exist before refreshSettingViews and applyTheme run at the end of
        // onCreate, since both read from it.
        settings = new SettingsStore(getApplicationContext());

        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, MyAdminReceiver.class);

        // frameLayout is the view whose background applyTheme paints with themeColor1, so it must
        // be bound before applyTheme runs.
        frameLayout = (FrameLayout) findViewById(R.id.frameview);
        getProLayout = (FrameLayout) findViewById(R.id.fl_get_pro);

        tempLayout = (FrameLayout) findViewById(R.id.fl_temp);
        fastChargeLayout = (FrameLayout) findViewById(R.id.fl_fast_charge);
        saveModeLayout = (FrameLayout) findViewById(R.id.fl_save_mode);
        skillAppLayout = (FrameLayout) findViewById(R.id.fl_skill_app);
        openNotificationLayout = (FrameLayout) findViewById(R.id.fl_open_notification);
        buttonWidgetLayout = (FrameLayout) findViewById(R.id.fl_button_widget);

        appIgnoreLayout = (FrameLayout) findViewById(R.id.fl_app_ignore);
        themesLayout = (FrameLayout) findViewById(R.id.fl_themes);
        languageLayout = (FrameLayout) findViewById(R.id.fl_language);
        rateUsLayout = (FrameLayout) findViewById(R.id.fl_rate_us);
        shareLayout = (FrameLayout) findViewById(R.id.fl_share);
        moreAppLayout = (FrameLayout) findViewById(R.id.fl_more_app);

        helpLayout = (FrameLayout) findViewById(R.id.fl_help);
        screenLockLayout = (FrameLayout) findViewById(R.id.fl_screen_lock);
        screenLockButtonLayout = (FrameLayout) findViewById(R.id.fl_screen_lock_btn);
        temperatureUnitText = (TextView) findViewById(R.id.tv_temperature_unit);
        themesText = (TextView) findViewById(R.id.tv_themes);
        // backButtonLayout shares clickListener with the rows, so the back icon goes through the
        // same handler as every setting.
        backButtonLayout = (FrameLayout) findViewById(R.id.icon_back);
        //リスナ登録

        getProLayout.setOnClickListener(clickListener);
        tempLayout.setOnClickListener(clickListener);
        fastChargeLayout.setOnClickListener(clickListener);
        saveModeLayout.setOnClickListener(clickListener);
        skillAppLayout.setOnClickListener(clickListener);
        openNotificationLayout.setOnClickListener(clickListener);
        buttonWidgetLayout.setOnClickListener(clickListener);

        appIgnoreLayout.setOnClickListener(clickListener);
        themesLayout.setOnClickListener(clickListener);
        languageLayout.setOnClickListener(clickListener);
        rateUsLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        moreAppLayout.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);
        screenLockLayout.setOnClickListener(clickListener);
        screenLockButtonLayout.setOnClickListener(clickListener);
        backButtonLayout.setOnClickListener(clickListener);

        // These two text views are what setSavingModeText and setSavingWhenText write into. Those
        // setters skip the write while the fields are still null.
        savingModeContentText = (TextView) findViewById(R.id.tv_saving_mode_content);
        savingWhenContentText = (TextView) findViewById(R.id.tv_saving_when_content);

        wifiOnLayout = (FrameLayout) findViewById(R.id.ll_wifi_on);
        brightnessOnLayout = (FrameLayout) findViewById(R.id.ll_brightness_on);
        autoStartOnLayout = (FrameLayout) findViewById(R.id.ll_auto_start_on);
        autoOpenOnLayout = (FrameLayout) findViewById(R.id.ll_auto_open_on);
        autoStartSaveModeLayout = (FrameLayout) findViewById(R.id.ll_auto_start_save_mode);
        savingModeContainer = (FrameLayout) findViewById(R.id.ll_saving_mode_content);
        savingWhenContainer = (FrameLayout) findViewById(R.id.ll_saving_when_content);
        autoOpenSaveModeContainer = (FrameLayout) findViewById(R.id.ll_auto_open_save_mode_on);

        wifiOnImage = (ImageView) findViewById(R.id.img_wifi_on);
        brightnessOnImage = (ImageView) findViewById(R.id.img_brightness_on);
        autoStartOnImage = (ImageView) findViewById(R.id.img_auto_start_on);
        autoOpenOnImage = (ImageView) findViewById(R.id.img_auto_open_on);
        autoStartSaveModeImage = (ImageView) findViewById(R.id.img_auto_start_save_mode);
        autoOpenSaveModeImage = (ImageView) findViewById(R.id.img_auto_open_save_mode_on);
        skillAppImage = (ImageView) findViewById(R.id.img_open_skill_app);
        notificationImage = (ImageView) findViewById(R.id.img_open_notification);
        screenLockButtonImage = (ImageView) findViewById(R.id.img_screen_lock_btn);
        // This switch container gets its own registration here because it is looked up after the
        // main block of listener calls.
        notificationToggleLayout = (FrameLayout) findViewById(R.id.fl_open_notification_btn_on_off);
        notificationToggleLayout.setOnClickListener(clickListener);

        wifiOnLayout.setOnClickListener(clickListener);
        brightnessOnLayout.setOnClickListener(clickListener);
        autoStartOnLayout.setOnClickListener(clickListener);
        autoOpenOnLayout.setOnClickListener(clickListener);
        autoStartSaveModeLayout.setOnClickListener(clickListener);
        savingModeContainer.setOnClickListener(clickListener);
        savingWhenContainer.setOnClickListener(clickListener);
        autoOpenSaveModeContainer.setOnClickListener(clickListener);

        batteryDoctorText = (TextView) findViewById(R.id.tv_battery_doctor);
        generalText = (TextView) findViewById(R.id.tv_general);
        otherText = (TextView) findViewById(R.id.tv_other);

        // Order matters here. Views and settings are bound first, then state is drawn, then theme
        // colours are loaded into ActivityQC and applied. Because applyTheme ends with tintIcons,
        // the icons are tinted twice on creation.
        refreshSettingViews();
        tintIcons();
        applyTheme();
        // The tips dialog appears only when FIRST_SHOW is exactly "true". The flag is written
        // "false" before the dialog is shown, so later launches skip it.
        if (settings.getValue("FIRST_SHOW").equals("true")) {
            settings.setValue("FIRST_SHOW", "false");
            noticeDialog = new ChargingTipsDialog(this);
            noticeDialog.show();
        }

        // Both typefaces are built from files bundled under the app's assets. Regular goes on the
        // title and section headers, light on every row label below.
        AssetManager am = this.getAssets();
        Typeface light = Typeface.createFromAsset(am, "fonts/Roboto-Light.ttf");
        Typeface regular= Typeface.createFromAsset(am, "fonts/Roboto-Regular.ttf");

        TextView Title = (TextView) findViewById(R.id.title_name);

        // These ids are the same ones already bound to batteryDoctorText, generalText and
        // otherText, so they refer to the same header views.
        TextView battery_doctorTv = (TextView) findViewById(R.id.tv_battery_doctor);
        TextView generalTv = (TextView) findViewById(R.id.tv_general);
        TextView otherTv = (TextView) findViewById(R.id.tv_other);

        Title.setTypeface(regular);
        battery_doctorTv.setTypeface(regular);
        generalTv.setTypeface(regular);
        otherTv.setTypeface(regular);

        //TextView for layout
        TextView getproTv = (TextView) findViewById(R.id.tv_get_pro_name);
        TextView gettexttv = (TextView) findViewById(R.id.tv_get_pro);

        TextView fastChanrgemodetv = (TextView) findViewById(R.id.tv_fast_charge_extends);
        TextView skiptv = (TextView) findViewById(R.id.tv_skip_wifi_on);
        TextView tunbrighttv = (TextView) findViewById(R.id.tv_turn_auto_brightness_on);
        TextView autostarttv = (TextView) findViewById(R.id.tv_auto_start);
        TextView autoopentv = (TextView) findViewById(R.id.tv_auto_open_app);
        TextView modelistbatteryTv = (TextView) findViewById(R.id.tv_mode_name_battery_save);
        TextView autoRunSaveModetv = (TextView) findViewById(R.id.tv_auto_run_save_mode_content);
        TextView savemodetv = (TextView) findViewById(R.id.tv_saving_mode_title);
        TextView savemodecontv = (TextView) findViewById(R.id.tv_saving_mode_content);
        TextView savingcontv = (TextView) findViewById(R.id.tv_saving_when_content);
        TextView savingconTv = (TextView) findViewById(R.id.tv_saving_when_title);
        TextView autoopensavetv = (TextView) findViewById(R.id.tv_auto_open_save_mode_content);
        TextView skilltv = (TextView) findViewById(R.id.tv_skill_app);
        TextView skilltvcon = (TextView) findViewById(R.id.tv_skill_app_content);
        TextView appTv = (TextView) findViewById(R.id.tv_app_ignore);
        TextView appContenttv = (TextView) findViewById(R.id.tv_app_ignore_content);
        TextView showNotifiTv = (TextView) findViewById(R.id.tv_show_notifi);
        TextView showNotificontentTv = (TextView) findViewById(R.id.tv_show_notifi_content);
        TextView buttonWidgetTv = (TextView) findViewById(R.id.tv_boost_widget);
        TextView buttonWigetcontentTv = (TextView) findViewById(R.id.tv_boost_widget_content);
        TextView TempTv = (TextView) findViewById(R.id.tv_temperature);
        TextView TempUnitTv = (TextView) findViewById(R.id.tv_temperature_unit);
        TextView ThemeTv = (TextView) findViewById(R.id.tv_theme);
        TextView Themes = (TextView) findViewById(R.id.tv_themes);
        TextView Languagename = (TextView) findViewById(R.id.tv_language_name);
        TextView Language = (TextView) findViewById(R.id.tv_language);
        TextView RateName = (TextView) findViewById(R.id.tv_rate);
        TextView Rate = (TextView) findViewById(R.id.tv_rate_us);
        TextView ShareName = (TextView) findViewById(R.id.tv_share_name);
        TextView Share = (TextView) findViewById(R.id.tv_share);
        TextView MoreAppName = (TextView) findViewById(R.id.tv_more_app_name);
        TextView MoreApp = (TextView) findViewById(R.id.tv_more_app);
        TextView HelpName = (TextView) findViewById(R.id.tv_help_name);
        TextView Help = (TextView) findViewById(R.id.tv_help);
        //screen lock
        TextView screenLockName = (TextView) findViewById(R.id.tv_screen_lock);
        TextView screenLockContent = (TextView) findViewById(R.id.tv_screen_lock_content);


        // Every row title and subtitle gets the light face. Any new row label added to the layout
        // must be added here to match.
        getproTv.setTypeface(light);
        gettexttv.setTypeface(light);
        fastChanrgemodetv.setTypeface(light);
        skiptv.setTypeface(light);
        tunbrighttv.setTypeface(light);
        autostarttv.setTypeface(light);
        autoopentv.setTypeface(light);
        modelistbatteryTv.setTypeface(light);
        autoRunSaveModetv.setTypeface(light);
        savemodetv.setTypeface(light);
        savemodecontv.setTypeface(light);
        savingcontv.setTypeface(light);
        savingconTv.setTypeface(light);
        autoopensavetv.setTypeface(light);
        skilltv.setTypeface(light);
        skilltvcon.setTypeface(light);
        appTv.setTypeface(light);
        appContenttv.setTypeface(light);
        showNotifiTv.setTypeface(light);
        showNotificontentTv.setTypeface(light);
        buttonWidgetTv.setTypeface(light);
        buttonWigetcontentTv.setTypeface(light);
        TempTv.setTypeface(light);
        TempUnitTv.setTypeface(light);
        ThemeTv.setTypeface(light);
        Themes.setTypeface(light);
        Languagename.setTypeface(light);
        Language.setTypeface(light);
        RateName.setTypeface(light);
        Rate.setTypeface(light);
        ShareName.setTypeface(light);
        Share.setTypeface(light);
        MoreAppName.setTypeface(light);
        MoreApp.setTypeface(light);
        HelpName.setTypeface(light);
        Help.setTypeface(light);
        screenLockName.setTypeface(light);
        screenLockContent.setTypeface(light);

    }

    /**
     * This field initialiser runs while the activity is constructed, before onCreate, so the
     * listener already exists when onCreate registers it. It holds this activity so it can reach
     * the activity's members.
     */
    View.OnClickListener clickListener = new SettingClickListener(this);

    /**
     * The stored THEMES value is parsed and compared with mask, so picking the current theme
     * returns at once. For example, with "3" stored and mask 5: the label becomes cyan, "5" is
     * stored, the cyan colours are loaded, the recreate flag is set, and applyTheme repaints from
     * the new value. A mask outside 1 to 6 matches no case, so nothing is stored, but the flag is
     * still set and the current theme is reapplied.
     */
    public void changeTheme(int mask) {
        if (Integer.parseInt(settings.getValue("THEMES")) == mask) return;
        switch (mask) {
            case 1:
                themesText.setText(R.string.blue_Grey);
                settings.setValue("THEMES", "1");
                // Writing the static colours here makes them visible at once to any other code
                // that reads ActivityQC.
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_blue_grey_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_blue_grey_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_blue_grey_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_blue_grey_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_blue_grey_5);
                break;
            case 2:
                themesText.setText(R.string.idigo);
                settings.setValue("THEMES", "2");
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_idigo_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_idigo_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_idigo_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_idigo_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_idigo_5);
                break;
            case 3:
                themesText.setText(R.string.pink);
                settings.setValue("THEMES", "3");
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_pink_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_pink_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_pink_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_pink_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_pink_5);
                break;
            case 4:
                themesText.setText(R.string.deep_purple);
                settings.setValue("THEMES", "4");
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_deep_purole_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_deep_purole_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_deep_purole_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_deep_purole_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_deep_purole_5);
                break;
            case 5:
                themesText.setText(R.string.cyan);
                settings.setValue("THEMES", "5");
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_cyan_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_cyan_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_cyan_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_cyan_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_cyan_5);
                break;
            case 6:
                themesText.setText(R.string.blue);
                settings.setValue("THEMES", "6");
                ActivityQC.themeColor1 = getResources().getColor(R.color.color_blue_1);
                ActivityQC.themeColor2 = getResources().getColor(R.color.color_blue_2);
                ActivityQC.themeColor3 = getResources().getColor(R.color.color_blue_3);
                ActivityQC.themeColor4 = getResources().getColor(R.color.color_blue_4);
                ActivityQC.themeColor5 = getResources().getColor(R.color.color_blue_5);
                break;
            default:
                break;
        }
        // The flag is set before repainting so that code reading ActivityQC sees that the theme
        // changed even though only this screen is redrawn now.
        ActivityQC.recreateOnResume = true;
        applyTheme();
    }
    /**
     * Reloads the five theme colours from the stored THEMES number and paints this screen with
     * them. A value outside 1 to 6 loads nothing, so whatever colours ActivityQC already holds are
     * used. themeColor2 colours the status bar, themeColor1 the background, and themeColor3 the
     * headers and icons.
     */
    public void applyTheme() {

        switch (Integer.parseInt(settings.getValue("THEMES"))) {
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
            default:
                break;
        }

        // From Lollipop on, the window draws its own status bar in themeColor2. Older versions
        // cannot do that, so the colour goes on the statusBarBackground placeholder view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeColor2);
        }else {
            applyStatusBarTint(findViewById(R.id.statusBarBackground), ActivityQC.themeColor2);
        }

        // Painting happens after the switch, so the screen always uses whatever ActivityQC holds
        // at this point.
        frameLayout.setBackgroundColor(ActivityQC.themeColor1);
        batteryDoctorText.setTextColor(ActivityQC.themeColor3);
        generalText.setTextColor(ActivityQC.themeColor3);
        otherText.setTextColor(ActivityQC.themeColor3);

        tintIcons();
    }

    /**
     * Builds a Locale from the language code, makes it the JVM default, and pushes it into the
     * base context's resource configuration so resource lookups use the new language. Calling
     * recreate rebuilds this activity so every label reloads in that language, and the shared flag
     * is set so others can react.
     */
    public void changeLanguage(String lang) {

        Locale myLocale = new Locale(lang);

        Locale.setDefault(myLocale);
        // A new Configuration is used rather than a copy of the current one. Only its locale field
        // is set before it is handed to updateConfiguration.
        Configuration config = new Configuration();
        config.locale = myLocale;

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        recreate();
        ActivityQC.recreateOnResume = true;
    }
    /**
     * Redraws every value row from settings: the temperature unit, each on/off switch, the
     * saving-mode name and level, the theme name and the screen-lock admin state. It is called
     * from onCreate and again on every onResume.
     */
    public void refreshSettingViews() {

        // A TEMP_UNIT of 1 shows Celsius. Any other number, such as 0 or 2, shows Fahrenheit.
        if (Integer.parseInt(settings.getValue("TEMP_UNIT")) == 1) {
            temperatureUnitText.setText(R.string.celsius);
        } else {
            temperatureUnitText.setText(R.string.fahrenheit);
        }

        // Each toggle shows off for "false" and on for any other value.
        if (settings.getValue("SKIP_WIFI_ON").equals("false")) {
            wifiOnImage.setImageResource(R.drawable.setting_off);
        } else {
            wifiOnImage.setImageResource(R.drawable.setting_on);
        }

        if (settings.getValue("AUTO_BRIGHTESS_ON").equals("false")) {
            brightnessOnImage.setImageResource(R.drawable.setting_off);
        } else {
            brightnessOnImage.setImageResource(R.drawable.setting_on);
        }

        if (settings.getValue("AUTO_RUN_FAST_CHARGE").equals("false")) {
            autoStartOnImage.setImageResource(R.drawable.setting_off);
        } else {
            autoStartOnImage.setImageResource(R.drawable.setting_on);
        }

        if (settings.getValue("AUTO_OPEN_BATTERY_DOCTTOR").equals("false")) {
            autoOpenOnImage.setImageResource(R.drawable.setting_off);
        } else {
            autoOpenOnImage.setImageResource(R.drawable.setting_on);
        }

        if (settings.getValue("AUTO_RUN_BATTERY_SAVE").equals("false")) {
            autoStartSaveModeImage.setImageResource(R.drawable.setting_off);
        } else {
            autoStartSaveModeImage.setImageResource(R.drawable.setting_on);
        }

        // Values 1, 2 and 3 map to the built-in normal, sleep and extra modes. Any other value is
        // passed to getModes, and the first result's name is shown. For example, "7" with a
        // matching saved mode shows that mode's name, and "7" with an empty result falls back to
        // normal.
        if (Integer.parseInt(settings.getValue("SAVE_MODE_WILL_RUN")) == 1) {
            setSavingModeText(getString(R.string.mode_normal));
        } else if (Integer.parseInt(settings.getValue("SAVE_MODE_WILL_RUN")) == 2) {
            setSavingModeText(getString(R.string.mode_sleep));
        } else if (Integer.parseInt(settings.getValue("SAVE_MODE_WILL_RUN")) == 3) {
            setSavingModeText(getString(R.string.mode_extra));
        } else if (settings.getModes(settings.getValue("SAVE_MODE_WILL_RUN")).size() > 0) {
            setSavingModeText(settings.getModes(settings.getValue("SAVE_MODE_WILL_RUN")).get(0).getName());
        } else {
            setSavingModeText(getString(R.string.mode_normal));
        }
        // The saving level is shown exactly as stored, with no formatting or parsing.
        setSavingWhenText(settings.getValue("BATTERY_SAVE_LEVEL"));
        if (settings.getValue("AUTO_OPEN_BATTERY_SAVE").equals("false")) {
            autoOpenSaveModeImage.setImageResource(R.drawable.setting_off);
        } else {
            autoOpenSaveModeImage.setImageResource(R.drawable.setting_on);
        }

        if (settings.getValue("SKILL_WHEN_TURN_OFF").equals("false")) {
            skillAppImage.setImageResource(R.drawable.setting_off);
        } else {
            skillAppImage.setImageResource(R.drawable.setting_on);
        }

        if (settings.getValue("SHOW_NOTIFI_TOOLBAR").equals("false")) {
            notificationImage.setImageResource(R.drawable.setting_off);
        } else {
            notificationImage.setImageResource(R.drawable.setting_on);
        }

        // Only the theme label changes here. A value outside 1 to 6 leaves the label as it was.
        switch (Integer.parseInt(settings.getValue("THEMES"))) {
            case 1:
                themesText.setText(R.string.blue_Grey);
                break;
            case 2:
                themesText.setText(R.string.idigo);
                settings.setValue("THEMES", "2");
                break;
            case 3:
                themesText.setText(R.string.pink);
                break;
            case 4:
                themesText.setText(R.string.deep_purple);
                break;
            case 5:
                themesText.setText(R.string.cyan);
                break;
            case 6:
                themesText.setText(R.string.blue);
                break;
            default:
                break;
        }

        // The screen-lock switch mirrors the live device-admin state, not a stored flag. Granting
        // or removing admin rights outside the app is therefore reflected on the next resume.
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            screenLockButtonImage.setImageResource(R.drawable.setting_on);

        } else {
            screenLockButtonImage.setImageResource(R.drawable.setting_off);
        }
    }


    /**
     * The null guard means a call made before onCreate has bound the text view does nothing
     * instead of throwing.
     */
    public void setSavingWhenText(String percent) {
        if (savingWhenContentText != null) {
            savingWhenContentText.setText(percent);
        }
    }

    /**
     * Like setSavingWhenText, this does nothing until savingModeContentText is bound. It is the
     * single place that writes the mode name in refreshSettingViews.
     */
    public void setSavingModeText(String text) {
        if (savingModeContentText != null) {
            savingModeContentText.setText(text);
        }
    }
    /**
     * A unit of 1 shows Celsius and anything else Fahrenheit, the same rule refreshSettingViews
     * applies to TEMP_UNIT. This method stores nothing itself. It changes the label and then
     * broadcasts so that any registered receiver can redraw with the new unit.
     */
    public void updateTemperatureUnit(int unit) {
        if (unit == 1) {
            temperatureUnitText.setText(R.string.celsius);
        } else {
            temperatureUnitText.setText(R.string.fahrenheit);
        }

        // The broadcast uses the action "NOTIFICATION_UPDATE" with extra NOTIFICATION_UPDATE_MODE
        // set to 1. Any receiver must match that action string and extra key exactly.
        Intent intent = new Intent();
        intent.setAction("NOTIFICATION_UPDATE");
        intent.putExtra("NOTIFICATION_UPDATE_MODE", 1);
        sendBroadcast(intent);
    }
    /**
     * Tints each row icon with themeColor3, looking each one up by id on every call. It must run
     * after the colours are loaded, which is why applyTheme calls it last.
     */
    public void tintIcons() {

        ((ImageView) findViewById(R.id.img_get_pro)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_fast_charge)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_save_mode)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_themes)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_app_ignore)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_skill_app)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_language)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_button_widget)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_rate_us)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_share)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_more_app)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_help)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_temp)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_notification)).setColorFilter(ActivityQC.themeColor3);
        ((ImageView) findViewById(R.id.img_screen_lock)).setColorFilter(ActivityQC.themeColor3);

    }

    /**
     * Used only on versions below Lollipop. From KitKat on, it makes the status bar translucent so
     * content draws under it, sizes the placeholder view to the status bar's height, and fills it
     * with the colour. For example, API 19 gets the tinted strip, while API 16 is left unchanged.
     */
    public void applyStatusBarTint(View statusBarView, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight();
            // The new height is written straight into the existing layout params without calling
            // requestLayout. It takes effect because this runs during onCreate, before the first
            // layout pass.
            statusBarView.getLayoutParams().height = statusBarHeight;
            statusBarView.setBackgroundColor(color);
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name in the android package.
     * getIdentifier returns 0 when no such resource exists, so the result stays 0 and the
     * placeholder collapses to zero height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;

    }
    /**
     * Returns RESULT_OK with an empty intent to the caller, which can react to changes such as
     * ActivityQC.recreateOnResume. setResult has to come before super.onBackPressed, which finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
        // Called after finish has been triggered, so the given slide and fade animations replace
        // the default exit transition for this activity.
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Redrawing on every resume lets values changed while this screen was paused, such as
        // device-admin state or settings written by other screens, show up without recreating the
        // activity. On first start this repeats work onCreate has just done.
        super.onResume();

        refreshSettingViews();
        // The theme is reapplied after the rows are refreshed, so colours follow whatever THEMES
        // now holds.
        applyTheme();
    }

}
