/*
 * Lists running apps and, when a request with code 4 returns, rebuilds the set of running package
 * names to check the app picked in RunningAppAdapter. onCreate themes the title and progress bar,
 * starts RunningAppsLoader and creates usageChecker. onActivityResult fills processes and passes
 * it with RunningAppAdapter.selectedPackage to getRunningState. It then updates the processItems
 * entry at RunningAppAdapter.selectedPosition and redraws processAdapter. applyTheme, run from
 * both onCreate and onResume, reads the stored theme number and writes the five static ActivityQC
 * colors that other screens also read.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.AppInfo;
import battery.doctor.fastcharge.adapter.RunningAppAdapter;
import battery.doctor.fastcharge.circularprogress.CircularProgressView;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.AppSettings;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class MonitorActivity extends Activity {

    /**
     * processes holds only package names and is rebuilt on each code-4 result; processItems is the
     * list whose entry at selectedPosition gets its running state and memory updated.
     */
    public ArrayList<AppInfo> processes = new ArrayList<AppInfo>();
    public ArrayList<AppInfo> processItems = new ArrayList<AppInfo>();

    private LinearLayout backButton;
    private FrameLayout frameLayout;

    /**
     * activityManager and packageManager are assigned in onActivityResult, not in onCreate.
     */
    ActivityManager activityManager;
    PackageManager packageManager;

    ListView processListView;
    public RunningAppAdapter processAdapter;

    private AppSettings usageChecker;

    CircularProgressView progressBar;

    private SettingsStore settingsStore;

    /**
     * Keeps the last getRunningAppProcesses result so that onDestroy can clear it.
     */
    List<ActivityManager.RunningAppProcessInfo> runningProcesses;

    ActivityManager processActivityManager;

    View.OnClickListener clickListener = new MonitorClickListener(this);


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        TextView monitorTitle = (TextView) findViewById(R.id.title_name);
        monitorTitle.setTypeface(typeFace);
        processListView = (ListView) findViewById(R.id.list_view);
        progressBar = (CircularProgressView) findViewById(R.id.progress_bar);
        progressBar.setColor(ActivityQC.themeColor3);

        new RunningAppsLoader(this).execute();
        usageChecker = new AppSettings(this);

        backButton = (LinearLayout) findViewById(R.id.icon_back);
        backButton.setOnClickListener(clickListener);
        applyTheme();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4 is handled, and neither resultCode nor data is checked, so any
        // return from that request triggers the check.
        if (requestCode == 4) {
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            packageManager = getPackageManager();
            // processes is cleared first so that packages from an earlier check do not carry over.
            processes.clear();
            // The check is strict, so API 21 itself takes the getRunningAppProcesses path below.
            // API 22+ derives packages from running services instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
                // Services are grouped by the package of their component; below, only the group
                // keys and each group's first entry are used.
                Hashtable<String, List<ActivityManager.RunningServiceInfo>> servicesRunningGroupByPackageName = new Hashtable<>();
                for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
                    String packageName = runningServiceInfo.service.getPackageName();
                    List<ActivityManager.RunningServiceInfo> services = servicesRunningGroupByPackageName.get(packageName);
                    if (services == null) {
                        services = new ArrayList<>();
                        services.add(runningServiceInfo);
                        servicesRunningGroupByPackageName.put(packageName, services);
                    } else {
                        servicesRunningGroupByPackageName.get(packageName).add(runningServiceInfo);
                    }
                }
                Set<String> runningPackageName = servicesRunningGroupByPackageName.keySet();
                AppInfo appInfo;
                boolean isNew;
                for (String packageName1 : runningPackageName) {
                    List<ActivityManager.RunningServiceInfo> runningServiceInfoList = servicesRunningGroupByPackageName.get(packageName1);
                    appInfo = new AppInfo();
                    // The package name comes from the first service's process name up to any ':'
                    // suffix, e.g. "com.example.app:remote" gives "com.example.app"; a name
                    // without ':' is kept whole.
                    appInfo.setPackageName(runningServiceInfoList.get(0).process.split(":")[0]);
                    // isNew stays true unless an existing entry matches case-insensitively.
                    // The entry is added only while it is true, so each package appears once.
                    isNew = true;
                    // This app's own package, taken from the app_package string, is never added.
                    if (processes != null && !appInfo.getPackageName().equalsIgnoreCase(getString(R.string.app_package))) {
                        for (int j = 0; j < processes.size(); ++j) {
                            if (appInfo.getPackageName().equalsIgnoreCase(((AppInfo) processes.get(j)).getPackageName().toString())) {
                                isNew = false;
                                break;
                            }
                        }
                        if (processes != null && isNew) {
                            processes.add(appInfo);
                        }
                    }
                }
            } else {
                // On API 21 and below, getRunningAppProcesses may give null, which is checked.
                // Each process name is stored as-is, with no ':' split, no duplicate check and no
                // own-package filter.
                runningProcesses = activityManager.getRunningAppProcesses();
                if (runningProcesses != null) {
                    for (int i = 0; i < runningProcesses.size(); i++) {
                        ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) runningProcesses.get(i);
                        AppInfo appInfo = new AppInfo();
                        appInfo.setPackageName(process.processName);
                        processes.add(appInfo);
                    }
                }
            }
            // The result picks the update: 1 marks the selected entry running, and 2 marks it
            // stopped with memory 0. Any other value changes nothing and leaves the adapter
            // un-notified.
            int runningState = usageChecker.getRunningState(processes, RunningAppAdapter.selectedPackage);
            if (runningState == 1) {
                ((AppInfo) processItems.get(RunningAppAdapter.selectedPosition)).setRunning(true);
                // The entry is changed in place, so the adapter must be told in order to redraw
                // it.
                processAdapter.notifyDataSetChanged();
            }
            if (runningState == 2) {
                ((AppInfo) processItems.get(RunningAppAdapter.selectedPosition)).setRunning(false);
                ((AppInfo) processItems.get(RunningAppAdapter.selectedPosition)).setMemory(0);
                processAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Each list is cleared and dropped; the null checks skip any list already set to null.
        if (processes != null) {
            processes.clear();
            processes = null;
        }
        if (processItems != null) {
            processItems.clear();
            processItems = null;
        }
        if (runningProcesses != null) {
            runningProcesses.clear();
            runningProcesses = null;
        }
        super.onDestroy();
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
     * On KitKat and later this makes the status bar translucent and sizes the given view to its
     * height so the color shows behind it; before KitKat it does nothing.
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

    @Override
    public void onResume() {
        // applyTheme runs on every resume, so a theme chosen on another screen shows on return; on
        // the first start it runs twice, here and in onCreate.
        super.onResume();
        applyTheme();
    }

    private void applyTheme() {

        settingsStore = new SettingsStore(this.getApplicationContext());
        // THEMES is stored as text and parsed, and a non-numeric value makes parseInt throw
        // NumberFormatException. Values 1 to 6 pick a palette, and any other number leaves the
        // static colors as they were.
        int theme = Integer.parseInt(settingsStore.getValue("THEMES"));
        switch (theme) {
            case 1:
                // These are static fields, so the chosen palette is also seen by any screen that
                // later reads ActivityQC, such as IgnoreAppActivity in its applyTheme.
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
        // The status bar is colored after the switch, so it uses the palette just chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeColor2);
        } else {
            tintStatusBar(findViewById(R.id.statusBarBackground), ActivityQC.themeColor2);
        }

        progressBar.setColor(ActivityQC.themeColor3);
        // frameLayout is looked up again on every call, so each resume recolors the current view.
        frameLayout = (FrameLayout) findViewById(R.id.frameview);
        frameLayout.setBackgroundColor(ActivityQC.themeColor1);
    }

}
