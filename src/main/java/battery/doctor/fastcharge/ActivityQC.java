/*
 * Main screen of the app: a navigation drawer whose first section hosts QuickChargeFragment and
 * whose other sections open the tool screens, settings and store pages. init restores the saved
 * language, starts MyService if it is not running, and reads the battery capacity by reflection.
 * It then builds the themed drawer header and sections in a fixed order. Public static fields
 * expose the theme palette, the capacity and the last battery readings to other classes. Activity
 * results with request codes 10, 11 and 12 go on to the main fragment, and 10 and 12 also re-apply
 * the theme. The app exits on a second back press within one second, or through an exit dialog.
 */
package battery.doctor.fastcharge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import battery.doctor.fastcharge.activity.BatterySaverActivity;
import battery.doctor.fastcharge.activity.CleanJunkActivity;
import battery.doctor.fastcharge.activity.CoolDownCPUActivity;
import battery.doctor.fastcharge.activity.DeviceAdminActivity;
import battery.doctor.fastcharge.activity.MonitorActivity;
import battery.doctor.fastcharge.activity.SettingActivity;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.myservice.MyService;
import battery.doctor.fastcharge.util.AppSettings;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityQC extends MaterialNavigationDrawer {
    /**
     * Five palette colours set by applyTheme from the THEMES setting. Being public and static, any
     * class can read the palette last chosen here; they keep their old values until applyTheme
     * runs again.
     */
    public static int themeColor1;
    public static int themeColor2;
    public static int themeColor3;
    public static int themeColor4;
    public static int themeColor5;
    /**
     * Filled by init from readBatteryCapacity; it stays 0 before that, or when the reflective read
     * fails.
     */
    public static double batteryCapacity = 0;
    /**
     * When true, a return with request code 10 or 12 recreates this activity after re-theming.
     * Among the code here, only init sets it back to false.
     */
    public static boolean recreateOnResume = false;
    /** Last battery broadcast values, written by BatteryChangeReceiver and myservice.BatteryReceiver. */
    public static int batteryLevel, pluggedType, batteryTemperature;
    public static int counterO = 0;
    public static int counterP = 0;
    public static int counterQ = 0;
    public static String settingsPreferencesName = "setting_preferences";
    private SettingsStore preferences;
    private PackageManager packageManager;
    private ActivityManager activityManager;
    private List cachedServiceList;
    private AppSettings batteryHelper;
    private FrameLayout drawerContainer;
    /**
     * Wall-clock time in ms of the previous back press. Starting at 0 means the first press always
     * shows the toast instead of exiting.
     */
    private long lastBackPressTime = 0;
    /**
     * The drawer's first-section fragment, kept so onActivityResult can hand results on to it.
     */
    private QuickChargeFragment mainFragment;
    public ArrayList items = new ArrayList<>();
    
    /**
     * Parses THEMES as an int, so a non-numeric value throws NumberFormatException, and maps 1 to
     * 6 to a palette; for example "3" loads the five pink colours. Any other number leaves the
     * previous colours in place. The toolbar, status bar and drawer header are then coloured from
     * the palette.
     */
    private void applyTheme(){
        switch (Integer.parseInt(preferences.getValue("THEMES"))){
            case 1: {
                themeColor1 = getResources().getColor(R.color.color_blue_grey_1);
                themeColor2 = getResources().getColor(R.color.color_blue_grey_2);
                themeColor3 = getResources().getColor(R.color.color_blue_grey_3);
                themeColor4 = getResources().getColor(R.color.color_blue_grey_4);
                themeColor5 = getResources().getColor(R.color.color_blue_grey_5);
                break;
            } case 2: {
                themeColor1 = getResources().getColor(R.color.color_idigo_1);
                themeColor2 = getResources().getColor(R.color.color_idigo_2);
                themeColor3 = getResources().getColor(R.color.color_idigo_3);
                themeColor4 = getResources().getColor(R.color.color_idigo_4);
                themeColor5 = getResources().getColor(R.color.color_idigo_5);
                break;
            } case 3: {
                themeColor1 = getResources().getColor(R.color.color_pink_1);
                themeColor2 = getResources().getColor(R.color.color_pink_2);
                themeColor3 = getResources().getColor(R.color.color_pink_3);
                themeColor4 = getResources().getColor(R.color.color_pink_4);
                themeColor5 = getResources().getColor(R.color.color_pink_5);
                break;
            } case 4: {
                themeColor1 = getResources().getColor(R.color.color_deep_purole_1);
                themeColor2 = getResources().getColor(R.color.color_deep_purole_2);
                themeColor3 = getResources().getColor(R.color.color_deep_purole_3);
                themeColor4 = getResources().getColor(R.color.color_deep_purole_4);
                themeColor5 = getResources().getColor(R.color.color_deep_purole_5);
                break;
            } case 5: {
                themeColor1 = getResources().getColor(R.color.color_cyan_1);
                themeColor2 = getResources().getColor(R.color.color_cyan_2);
                themeColor3 = getResources().getColor(R.color.color_cyan_3);
                themeColor4 = getResources().getColor(R.color.color_cyan_4);
                themeColor5 = getResources().getColor(R.color.color_cyan_5);
                break;
            } case 6: {
                themeColor1 = getResources().getColor(R.color.color_blue_1);
                themeColor2 = getResources().getColor(R.color.color_blue_2);
                themeColor3 = getResources().getColor(R.color.color_blue_3);
                themeColor4 = getResources().getColor(R.color.color_blue_4);
                themeColor5 = getResources().getColor(R.color.color_blue_5);
                break;
            }
        }
        changeToolbarColor(themeColor1, themeColor2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            // setStatusBarColor takes effect only when the window draws the system bar
            // backgrounds, so the flag is added first; the colour given is fully transparent.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#00000000"));
        }
        getSupportActionBar().hide();
        drawerContainer.setBackgroundColor(themeColor1);
    }
    @Override
    public void init(Bundle bundle) {
        preferences = new SettingsStore(getApplicationContext());
        // The language is read and applied before any getString call below; otherwise the section
        // titles would load from the old locale.
        String language = preferences.getValue("LANGUAGE");
        if (!language.equals("N/A")){
            applyLanguage(language);
        }
        recreateOnResume = false;
        // MyService is started only when no running service has its class name, so repeated
        // launches don't send it another start.
        if (!isServiceRunning(MyService.class)) {
            Intent serviceIntent = new Intent(this, MyService.class);
            startService(serviceIntent);
        }
        batteryHelper = new AppSettings(this);
        batteryCapacity = readBatteryCapacity();
        // The header layout is inflated without a parent, and its view_drawer frame is the part
        // applyTheme paints.
        View headerView = LayoutInflater.from(this).inflate(R.layout.my_custom_drawer, null);
        drawerContainer = (FrameLayout) headerView.findViewById(R.id.view_drawer);
        setDrawerHeaderCustom(headerView);
        // Must follow the drawerContainer lookup because applyTheme paints drawerContainer. It must
        // also precede the first addSection, which reads themeColor1.
        applyTheme();
        // The first section holds the main fragment, also kept in mainFragment, and takes the
        // theme's first colour.
        addSection(newSection(getString(R.string.battery_doctor), mainFragment = QuickChargeFragment.newInstance(this)).setSectionColor(themeColor1));
        addSection(newSection(getString(R.string.saving_mode), new Intent(this, BatterySaverActivity.class)));
        addSection(newSection(getString(R.string.mode_name_monitor), new Intent(this, MonitorActivity.class)));
        Intent coolerIntent = new Intent(this, CoolDownCPUActivity.class);
        // The cooler, clean-up and uninstall screens all receive KILL set to false; the uninstall
        // entry also gets UNINSTALL set to true.
        coolerIntent.putExtra("KILL", false);
        addSection(newSection(getString(R.string.device_cooler), coolerIntent));
        Intent junkIntent = new Intent(this, CleanJunkActivity.class);
        junkIntent.putExtra("KILL", false);
        addSection(newSection(getString(R.string.clean_up), junkIntent));
        addSubheader(getString(R.string.other));
        addSection(newSection(getString(R.string.setting), R.drawable.ic_settings, new Intent(this, SettingActivity.class)));
        // Store links open through ACTION_VIEW, so whichever app handles the link shows the page.
        addSection(newSection(getString(R.string.get_pro_version), R.drawable.ic_shop, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.proversion"))));
        Intent deviceAdmin = new Intent(this, DeviceAdminActivity.class);
        deviceAdmin.putExtra("KILL", false);
        deviceAdmin.putExtra("UNINSTALL", true);
        addSection(newSection(getString(R.string.uninstall), R.drawable.ic_delete, deviceAdmin));
        // This section shows a fixed notification count of 2.
        addSection(newSection(getString(R.string.more_app), R.drawable.ic_more_apps, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"))).setNotifications(2));
        addBottomSection(newSection("© BATTERY DOCTOR", new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"))));
    }

    /**
     * Returns true when a running service's class name equals the given class's fully qualified
     * name. Integer.MAX_VALUE asks for every running service rather than a capped list; since
     * Android O the list holds only the caller's own services, which still includes MyService.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Builds a Locale from a language code such as "fr", makes it the JVM default and pushes it
     * into the base context's resources. Strings loaded afterwards use it, while views already
     * built keep their text.
     */
    public void applyLanguage(String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }
    @Override
    public void finish() {
        super.finish();
    }
    // Reads the battery capacity through the hidden PowerProfile class; 0 when unavailable
    public double readBatteryCapacity() {
        // If construction fails, powerProfile stays null, the invoke below throws as well, and
        // the result stays 0.
        Object powerProfile = null;
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This local shadows the static field; init copies the returned value into the static one.
        double batteryCapacity = 0;
        try {
            // invoke returns a boxed Double, which the cast unboxes.
            batteryCapacity = (double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", String.class).invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }
    /**
     * True whenever the system reports an active network, even if that network can't reach the
     * internet; a null from getActiveNetworkInfo means there is none.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Opens the drawer when it is closed and closes it when it is open; the main screen's menu
     * icon calls this.
     */
    public void toggleMenu() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            // A one-element list wrapping mainFragment, so the loop calls just that fragment.
            List<Fragment> fragmentList = java.util.Collections.<Fragment>singletonList(mainFragment);
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 10 || requestCode == 12){
            applyTheme();
            if (recreateOnResume){
                recreate();
            }
            if (data!=null){
                List<Fragment> fragmentList = java.util.Collections.<Fragment>singletonList(mainFragment);
                for (Fragment fragment : fragmentList) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isNetworkConnected()) {
            String reminderLevel = preferences.getValue("TEMP_REMINDER_LEVEL");
            if (Integer.parseInt(reminderLevel) == 1) {
                new ChargingTipsDialog(this).showExitDialog(this);
            } else {
                if (lastBackPressTime + 1000 > System.currentTimeMillis()) {
                    super.onBackPressed();
                } else
                    Toast.makeText(getApplicationContext(), R.string.press_once_again_to_exit, Toast.LENGTH_LONG).show();
            }
        } else {
            if (lastBackPressTime + 1000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else
                Toast.makeText(getApplicationContext(), R.string.press_once_again_to_exit, Toast.LENGTH_LONG).show();
        }
        // Recorded after every press, including those that showed the dialog, so the next press is
        // timed from this one.
        lastBackPressTime = System.currentTimeMillis();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (packageManager != null) packageManager = null;
        if (activityManager != null) activityManager = null;
        if (cachedServiceList != null) cachedServiceList = null;
        if (items != null) items = null;
        if (batteryHelper != null) batteryHelper = null;
        if (preferences!=null) preferences = null;
        // getExternalCacheDir returns null when shared storage is unavailable, and the clean-up is
        // then skipped. Otherwise each direct entry is deleted, then the directory itself.
        File dirCache = getExternalCacheDir();
        if (dirCache != null){
            for (File f:dirCache.listFiles()){
                if (f!=null){
                    f.delete();
                }
            }
            dirCache.delete();
        }
        // Kills this process when the screen really closes (not on recreate), so it must stay last.
        if (isFinishing() && !isChangingConfigurations()) Process.killProcess(Process.myPid());
    }
}
