/*
 * Background task that rebuilds MonitorActivity's list of running apps. doInBackground fills
 * activity.processes with AppInfo entries: pid, package name, label, icon and total PSS memory.
 * The app's own package and any entry whose label lookup failed are skipped. On API levels above
 * Lollipop it groups running services by package; otherwise it reads running app processes.
 * onPostExecute then runs on the UI thread, copies and sorts the list with AppMemoryComparator
 * into processItems, and binds a new RunningAppAdapter to the activity's list view.
 */
package battery.doctor.fastcharge.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.view.View;

import battery.doctor.fastcharge.AppMemoryComparator;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.AppInfo;
import battery.doctor.fastcharge.adapter.RunningAppAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

class RunningAppsLoader extends AsyncTask<String, Integer, String> {
    /**
     * Every input and output of this task lives in this activity's fields.
     */
    final MonitorActivity activity;
    /**
     * Runs on the background thread and mutates activity.processes directly, so nothing else should
     * touch that list until onPostExecute.
     */
    void loadRunningApps() {
        // Sleep in milliseconds after each package group: 50 groups add about one second to the
        // load.
        int d = 20;
        // Both lists are emptied first so a rerun does not append to the previous results.
        if (activity.processes!=null)
            activity.processes.clear();
        if (activity.processItems!=null)
            activity.processItems.clear();
        activity.packageManager = activity.getPackageManager();
        // LOLLIPOP is API 21, so this branch covers API 22 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Group the running services by their package
            Hashtable<String, List<ActivityManager.RunningServiceInfo>> processServices = new Hashtable<String, List<ActivityManager.RunningServiceInfo>>();
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service with no cap.
            for (ActivityManager.RunningServiceInfo rs : am.getRunningServices(Integer.MAX_VALUE)) {
                String pa = rs.service.getPackageName();
                if (processServices.get(pa) == null)
                {
                    List<ActivityManager.RunningServiceInfo> serviceList = new ArrayList<ActivityManager.RunningServiceInfo>();
                    serviceList.add(rs);
                    processServices.put(pa, serviceList);
                } else
                    processServices.get(pa).add(rs);
            }
            int nn = 0;
            Set<String> process = processServices.keySet();
            for (String sx : process) {
                List<ActivityManager.RunningServiceInfo> serviceList = (List<ActivityManager.RunningServiceInfo>) processServices.get(sx);
                AppInfo item = new AppInfo();
                // Pid and process name come from the first service in the group. The part before
                // ":" is used as the package, so "pkg.name:sync" becomes "pkg.name".
                item.setId(serviceList.get(0).pid);
                item.setPackageName(serviceList.get(0).process.split(":")[0]);
                item.setSystem(true);
                item.setRunning(true);
                CharSequence cs = null;
                // A failed lookup leaves cs null, which later keeps the entry out of the list. A
                // failed icon lookup only leaves the icon unset.
                try {
                    cs = activity.packageManager.getApplicationLabel(activity.packageManager.getApplicationInfo(serviceList.get(0).process.split(":")[0], PackageManager.GET_META_DATA));
                    item.setLabel(cs);
                } catch (PackageManager.NameNotFoundException e) {
                }
                try {
                    item.setIcon(activity.packageManager.getApplicationIcon(activity.packageManager.getApplicationInfo(serviceList.get(0).process.split(":")[0], PackageManager.GET_META_DATA)));
                } catch (PackageManager.NameNotFoundException e) {
                }
                // Filters out the app's own package (R.string.app_package) and any app without a
                // resolvable label.
                if (!item.getPackageName().equalsIgnoreCase(activity.getString(R.string.app_package)) && cs != null) {
                    // A null processes list ends the whole load early, leaving the list unfilled.
                    if (activity.processes==null)
                        return;
                    // Different service packages can map to the same process prefix; only the
                    // first entry for a package name (ignoring case) is kept.
                    boolean isNew = true;
                    for (int i=0; i<activity.processes.size(); i++) {
                        if (item.getPackageName().equalsIgnoreCase(activity.processes.get(i).getPackageName().toString())) {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew) {
                        activity.processes.add(item);
                    }
                }

                try {
                    Thread.sleep(d);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                nn++;
            }
            // Clearing the key-set view also removes every mapping from the backing Hashtable.
            process.clear();
            try {
                activity.activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                // Pids are collected in list order, so memoryInfoArray[i] belongs to
                // processes.get(i). getTotalPss reports kilobytes. Any failure in this block
                // leaves memory unset and is swallowed.
                int[] pids = new int[activity.processes.size()];
                for (int i = 0; i < activity.processes.size(); i++) {
                    pids[i] = activity.processes.get(i).getId();
                }
                Debug.MemoryInfo[] memoryInfoArray = activity.activityManager.getProcessMemoryInfo(pids);
                for (int i = 0; i < memoryInfoArray.length; i++) {
                    AppInfo info = activity.processes.get(i);
                    info.setMemory(memoryInfoArray[i].getTotalPss());
                }
            } catch (Throwable t) {
            }
        } else
        {
            activity.processActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses can return null, which skips this branch and leaves the list
            // empty.
            activity.runningProcesses = activity.processActivityManager.getRunningAppProcesses();
            if (activity.runningProcesses != null) synchronized (activity.runningProcesses) {
                if (activity.runningProcesses != null) {
                    for (int i = 0; i < activity.runningProcesses.size(); i++) {
                        AppInfo item = new AppInfo();
                        item.setPackageName(activity.runningProcesses.get(i).processName);
                        item.setId(activity.runningProcesses.get(i).pid);
                        item.setRunning(true);
                        item.setSystem(true);
                        CharSequence cs = null;
                        try {
                            cs = activity.packageManager.getApplicationLabel(activity.packageManager.getApplicationInfo(activity.runningProcesses.get(i).processName, PackageManager.GET_META_DATA));
                            item.setLabel(cs);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        try {
                            item.setIcon(activity.packageManager.getApplicationIcon(activity.packageManager.getApplicationInfo(activity.runningProcesses.get(i).processName, PackageManager.GET_META_DATA)));
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        // Unlike the service branch, a null list here only skips adding; the loop
                        // keeps going.
                        if (activity.processes!=null) {
                            // This branch matches the whole process name against the app's package
                            // and does no duplicate check.
                            if (!activity.runningProcesses.get(i).processName.equalsIgnoreCase(activity.getString(R.string.app_package)) && cs != null) {
                                activity.processes.add(item);
                            }
                        }
                    }
                    try {
                        activity.activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                        int[] pids = new int[activity.processes.size()];
                        for (int i = 0; i < activity.processes.size(); i++) {
                            pids[i] = activity.processes.get(i).getId();
                        }
                        Debug.MemoryInfo[] memoryInfoArray = activity.activityManager.getProcessMemoryInfo(pids);
                        for (int i = 0; i < memoryInfoArray.length; i++) {
                            AppInfo info = activity.processes.get(i);
                            info.setMemory(memoryInfoArray[i].getTotalPss());
                        }
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }
    /**
     * Returns null for null input, which onPostExecute uses to stop early. ArrayList.clone is
     * shallow, so the activity's processes list keeps its load order while the result holds the
     * same AppInfo objects sorted by AppMemoryComparator.
     */
    public ArrayList<AppInfo> copySorted(ArrayList<AppInfo> unsortedApps) {
        if (unsortedApps == null)
            return null;
        ArrayList<AppInfo> asortedApps = (ArrayList<AppInfo>) unsortedApps.clone();
       java.util.Collections.sort(asortedApps, new AppMemoryComparator());
        return (ArrayList<AppInfo>) asortedApps.clone();
    }

    RunningAppsLoader(MonitorActivity activity) {
        this.activity = activity;
    }
    @Override
    protected String doInBackground(String... arg0) {
        // All results go into the activity's fields; the returned string is always null and is not
        // read.
        loadRunningApps();
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String cpuSet) {
        // The progress bar is hidden even when the method returns early below.
        activity.progressBar.setVisibility(View.GONE);
        activity.processItems = copySorted(activity.processes);
        // Skips binding when there is no list or the activity no longer has an application
        // context.
        if (activity.processItems==null || activity.getApplicationContext()==null)
            return;
        // A new adapter is created on each run rather than refreshing the old one.
        activity.processAdapter = new RunningAppAdapter(activity, R.layout.item_running_app, activity.processItems);
        activity.processListView.setAdapter(activity.processAdapter);
        super.onPostExecute(cpuSet);
    }
}
