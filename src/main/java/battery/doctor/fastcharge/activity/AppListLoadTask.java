/*
 * Builds the list of running apps for CleanRAMActivity in the background, measures each app's
 * memory, and then shows the list sorted. On API levels above Lollipop it groups running services
 * by package. Otherwise it reads the running app processes. doInBackground runs loadProcesses off
 * the UI thread, and that fills the activity's runningApps and selectedMemory. The progress field
 * carries a percentage string from setProgress to updateProgress through publishProgress.
 * onPostExecute calls showResult, which copies and sorts runningApps into displayedApps and binds
 * them to the list view.
 */
package battery.doctor.fastcharge.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.AppMemoryComparator;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.AppInfo;
import battery.doctor.fastcharge.adapter.AppListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * An AsyncTask that reads and writes the fields of its CleanRAMActivity directly, so the activity
 * and this task share the app lists and the memory total.
 */
class AppListLoadTask extends AsyncTask {
    final CleanRAMActivity activity;

    AppListLoadTask(CleanRAMActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Latest percentage text, without the "%" sign. setProgress writes it on the worker thread and
     * updateProgress reads it on the UI thread.
     */
    String progress;

    /**
     * Fills activity.runningApps with one AppInfo per visible app, then sets each entry's memory.
     * The progress moves through three equal thirds: listing, collecting pids, and reading memory.
     * The return value is always null.
     */
    protected String loadProcesses(String... strings) {
        // Earlier results are cleared so that running the task again does not add entries on top
        // of the old ones.
        if (activity.runningApps != null) {
            activity.runningApps.clear();
        }
        if (activity.displayedApps != null) {
            activity.displayedApps.clear();
        }
        activity.packageManager = activity.getPackageManager();
        // LOLLIPOP is API 21, so this branch covers API 22 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Group the running services by their package
            Hashtable hashtable = new Hashtable();
            // Integer.MAX_VALUE asks for as many services as the system will report.
            List runningServices = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
            for (int i1 = 0; i1 < runningServices.size(); i1++) {
                ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo) runningServices.get(i1);
                String packageName = runningServiceInfo.service.getPackageName();
                // The first service of a package creates its list and later services are appended,
                // so each key ends up holding every service of that package.
                if (hashtable.get(packageName) == null) {
                    ArrayList infos = new ArrayList();
                    infos.add(runningServiceInfo);
                    hashtable.put(packageName, infos);
                } else {
                    ((List) hashtable.get(packageName)).add(runningServiceInfo);
                }
            }
            int position = 0;
            for (Object key : hashtable.keySet()) {
                publishProgress(new Void[0]);
                // First third of the bar: position / (3 × packages). For example, with 10 packages
                // and position 4 this is 4/30 × 100 = 13.3, shown as 13.
                setProgress("" + Math.round((float) position / (float) (hashtable.size() * 3) * 100.0f));
                List runningServiceInfos = (List) hashtable.get((String) key);
                AppInfo appInfo = new AppInfo();
                // Only the first service of each group supplies the pid and the process name.
                appInfo.setId(((ActivityManager.RunningServiceInfo) runningServiceInfos.get(0)).pid);
                // Splitting at ':' drops a private process suffix, so "pkg:remote" becomes "pkg".
                appInfo.setPackageName(((ActivityManager.RunningServiceInfo) runningServiceInfos.get(0)).process.split(":")[0]);
                appInfo.setSystem(true);
                appInfo.setChecked(true);
                CharSequence name = null;
                try {
                    // If the lookup fails, name stays null and the check at the next step drops
                    // this entry.
                    name = activity.packageManager.getApplicationLabel(activity.packageManager.getApplicationInfo(((ActivityManager.RunningServiceInfo) runningServiceInfos.get(0)).process.split(":")[0], PackageManager.GET_META_DATA));
                    appInfo.setLabel(name);
                } catch (PackageManager.NameNotFoundException exception) {
                }
                try {
                    appInfo.setIcon(activity.packageManager.getApplicationIcon(activity.packageManager.getApplicationInfo(((ActivityManager.RunningServiceInfo) runningServiceInfos.get(0)).process.split(":")[0], PackageManager.GET_META_DATA)));
                } catch (PackageManager.NameNotFoundException e) {
                }
                // Skips this app's own package (R.string.app_package) and any package without a
                // label.
                if (!appInfo.getPackageName().equalsIgnoreCase(activity.getString(R.string.app_package)) && name != null) {
                    // The lookup name comes from the process, not the hashtable key, so two keys
                    // can produce the same name. This case-insensitive scan keeps only the first
                    // of them.
                    boolean flag = true;
                    for (int j = 0; j < activity.runningApps.size(); j++) {
                        if (appInfo.getPackageName().equalsIgnoreCase((((AppInfo) activity.runningApps.get(j)).getPackageName()).toString())) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        // A package found in ignoredPackages (exact, case-sensitive match) is
                        // still listed but starts unchecked.
                        for (int k = 0; k < activity.ignoredPackages.size(); k++) {
                            if (appInfo.getPackageName().equals(activity.ignoredPackages.get(k))) {
                                appInfo.setChecked(false);
                                break;
                            }
                        }
                        try {
                            ApplicationInfo applicationInfo = activity.packageManager.getApplicationInfo(((ActivityManager.RunningServiceInfo) runningServiceInfos.get(0)).process.split(":")[0], PackageManager.GET_META_DATA);
                            // Apps without the FLAG_SYSTEM bit are labelled as user apps. If the
                            // lookup fails, the app type is left unset.
                            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                appInfo.setAppType(activity.getString(R.string.user_app));
                            } else {
                                appInfo.setAppType(activity.getString(R.string.system_app));
                            }
                        } catch (Exception e) {
                        }
                        if (activity.runningApps == null) {
                            return null;
                        }
                        activity.runningApps.add(appInfo);
                    }
                }
                try {
                    // A short pause per package lets the progress text visibly advance.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                position++;
            }
            hashtable.clear();
            // Any Throwable in the memory phase is swallowed and the method returns null. Entries
            // not reached keep whatever memory value they had.
            try {
                activity.memoryActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // The pids array runs in step with runningApps by index.
                int[] pids = new int[activity.runningApps.size()];
                for (int i = 0; i < activity.runningApps.size(); i++) {
                    publishProgress(new Void[0]);
                    // Second third: (n + i) / 3n. For example, with n = 5 and i = 2 this is 7/15 =
                    // 46.7, shown as 47.
                    setProgress(""
                            + Math.round((float) (activity.runningApps.size() + i) / (float) (3 * activity.runningApps.size()) * 100.0f));
                    pids[i] = ((AppInfo) activity.runningApps.get(i)).getId();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // getProcessMemoryInfo returns one MemoryInfo per pid in the same order, so index
                // i maps back to runningApps.get(i).
                final Debug.MemoryInfo[] aModmemoryInfo = activity.memoryActivityManager
                        .getProcessMemoryInfo(pids);
                for (int i = 0; i < aModmemoryInfo.length; i++) {
                    publishProgress(new Void[0]);
                    // Third third: (2n + i) / 3n. The last value is (3n − 1)/3n, so the bar stops
                    // just short of 100.
                    setProgress(""
                            + Math.round((float) (2 * activity.runningApps.size() + i)
                            / (float) (3 * activity.runningApps.size()) * 100.0f));
                    ((AppInfo) activity.runningApps.get(i)).setMemory(aModmemoryInfo[i]
                            .getTotalPss());
                    if (((AppInfo) activity.runningApps.get(i)).isChecked()) {
                        // Only checked apps add their total PSS to the activity's running total.
                        // This method adds to that total and never resets it.
                        activity.selectedMemory += aModmemoryInfo[i].getTotalPss();
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            } catch (Throwable th) {
            }
        } else {
            // API 22 and below: there is one entry per running process rather than per package.
            activity.processActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            activity.runningProcesses = activity.processActivityManager.getRunningAppProcesses();
            if (activity.runningProcesses != null) {
                for (int i = 0; i < activity.runningProcesses.size(); i++) {
                    publishProgress(new Void[0]);
                    // First third here is i / (3m), where m is the number of running processes.
                    setProgress(""
                            + Math.round((float) i
                            / (float) (3 * activity.runningProcesses.size()) * 100.0f));
                    final ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) activity.runningProcesses
                            .get(i);
                    AppInfo localAppInfo = new AppInfo();
                    // The whole process name is used as the package name. A name with a ':' suffix
                    // finds no application, keeps name null, and is dropped at the label check.
                    localAppInfo
                            .setPackageName(localRunningAppProcessInfo.processName);
                    localAppInfo.setId(localRunningAppProcessInfo.pid);
                    // Only this branch marks entries as running.
                    localAppInfo.setRunning(true);
                    localAppInfo.setSystem(true);
                    localAppInfo.setChecked(true);
                    CharSequence name = null;
                    try {
                        name = activity.packageManager.getApplicationLabel(activity.packageManager
                                .getApplicationInfo(((ActivityManager.RunningAppProcessInfo) activity.runningProcesses
                                                .get(i)).processName,
                                        PackageManager.GET_META_DATA));
                        localAppInfo.setLabel(name);
                    } catch (PackageManager.NameNotFoundException localNameNotFoundException1) {
                    }
                    try {
                        Drawable appIcon = activity.packageManager.getApplicationIcon(activity.packageManager
                                .getApplicationInfo(((ActivityManager.RunningAppProcessInfo) activity.runningProcesses
                                                .get(i)).processName,
                                        PackageManager.GET_META_DATA));
                        localAppInfo.setIcon(appIcon);
                    } catch (PackageManager.NameNotFoundException localNameNotFoundException2) {
                    }
                    // Unlike the service branch, there is no duplicate scan here, because each
                    // process appears once in the list.
                    if (!localRunningAppProcessInfo.processName.equalsIgnoreCase(activity
                            .getString(R.string.app_package)) && name != null) {
                        for (int j = 0; j < activity.ignoredPackages.size(); j++) {
                            if (localAppInfo.getPackageName().equals(
                                    activity.ignoredPackages.get(j))) {
                                localAppInfo.setChecked(false);
                                break;
                            }
                        }
                        try {
                            Object object = activity.packageManager.getApplicationInfo(
                                    localAppInfo.getPackageName(),
                                    PackageManager.GET_META_DATA);
                            if ((((ApplicationInfo) object).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                localAppInfo.setAppType(activity
                                        .getString(R.string.user_app));
                            } else {
                                localAppInfo.setAppType(activity
                                        .getString(R.string.system_app));
                            }
                        } catch (Exception localException1) {
                        }
                        if (activity.runningApps == null) {
                            return null;
                        }
                        activity.runningApps.add(localAppInfo);
                    }
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException localInterruptedException) {
                        localInterruptedException.printStackTrace();
                    }
                }
                try {
                    activity.memoryActivityManager = ((ActivityManager) activity
                            .getSystemService(Context.ACTIVITY_SERVICE));
                    int[] i = new int[activity.runningApps.size()];
                    for (int j = 0; j < activity.runningApps.size(); j++) {
                        publishProgress(new Void[0]);
                        // The denominator still uses the process count m, while j runs only over
                        // the kept apps. For example, with m = 10 and 6 kept apps, this phase goes
                        // from 10/30 to 15/30, that is 33% to 50%.
                        setProgress(""
                                + Math.round((float) (activity.runningProcesses.size() + j)
                                / (float) (3 * activity.runningProcesses.size()) * 100.0f));
                        i[j] = (((AppInfo) activity.runningApps.get(j)).getId());
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException localInterruptedException) {
                            localInterruptedException.printStackTrace();
                        }
                    }
                    // Results come back in pid order, so index j matches runningApps.get(j).
                    Debug.MemoryInfo[] aModmemoryInfo = activity.memoryActivityManager
                            .getProcessMemoryInfo(i);
                    for (int j = 0; j < aModmemoryInfo.length; j++) {
                        publishProgress(new Void[0]);
                        setProgress(""
                                + Math.round((float) (2 * activity.runningProcesses.size() + j)
                                / (float) (3 * activity.runningProcesses.size()) * 100.0f));
                        ((AppInfo) activity.runningApps.get(j)).setMemory(aModmemoryInfo[j]
                                .getTotalPss());
                        if (((AppInfo) activity.runningApps.get(j)).isChecked()) {
                            activity.selectedMemory += aModmemoryInfo[j].getTotalPss();
                        }
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException localInterruptedException) {
                            localInterruptedException.printStackTrace();
                        }
                    }
                } catch (Throwable localThrowable2) {
                }
            }
        }
        // Null is also returned when there is no process list or the memory phase failed.
        // showResult does not use this value.
        return null;
    }

    /**
     * Sorts a copy with AppMemoryComparator, so the caller's list keeps its order. A null input
     * gives null.
     */
    public ArrayList sortProcesses(ArrayList paramArrayList) {
        if (paramArrayList == null) {
            return null;
        }
        // ArrayList.clone is shallow, so the sorted list holds the same AppInfo objects as
        // runningApps. Toggling an item in displayedApps therefore also changes it in runningApps.
        ArrayList localArrayList = (ArrayList) paramArrayList.clone();
        Collections.sort(localArrayList, new AppMemoryComparator());
        return (ArrayList) localArrayList.clone();
    }

    /**
     * Called on the worker thread just after each publishProgress. The update that publishProgress
     * posted reads whatever value is stored by the time the UI thread handles it.
     */
    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Runs on the UI thread. For example, a progress of "47" is shown as "47%". If progress was
     * never set, String.valueOf shows "null%".
     */
    protected void updateProgress(Void... values) {
        if (activity.progressText == null) {
            return;
        }
        activity.progressText.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
    }

    /**
     * Runs on the UI thread once loading ends. It marks the activity loaded, hides the loading
     * view, and shows runningApps sorted by AppMemoryComparator.
     */
    protected void showResult(String paramString) {
        activity.loaded = true;
        activity.loadingView.setVisibility(View.GONE);
        activity.displayedApps = sortProcesses(activity.runningApps);
        // displayedApps is null only when runningApps was null, and in that case no adapter is
        // set.
        if (activity.displayedApps == null) {
            return;
        }
        if (activity.getApplicationContext() == null) {
            return;
        }
        activity.adapter = new AppListAdapter(activity,
                R.layout.clean_ram_item, activity.displayedApps);
        activity.listView.setAdapter(activity.adapter);
        // Shows the selectedMemory total that loadProcesses added up for the checked apps.
        activity.updateSelectedMemory();
        activity.progressText.setVisibility(View.INVISIBLE);
        Animation slideOutAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.slide_out);
        activity.progressText.startAnimation(slideOutAnimation);
        slideOutAnimation.setAnimationListener(new SlideInAnimationListener(this));
        // The boost button becomes clickable only once the list has been bound.
        activity.boostButton.setClickable(true);
        super.onPostExecute(paramString);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The String[] cast only works if the task is started with a String array, as
        // CleanRAMActivity does. Any other array type, even a plain execute(), throws.
        return loadProcesses((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        // loadProcesses always returns null, and casting null to String succeeds.
        showResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Every publishProgress call in this task passes a Void[], so the cast succeeds.
        updateProgress((Void[]) values);
    }
}
