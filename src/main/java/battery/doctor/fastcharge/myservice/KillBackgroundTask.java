/*
 * Kills the background processes of other apps on an AsyncTask pool thread, leaving out this app's
 * package and the packages on the ignore list from settings. On API levels above Lollipop it
 * groups running services by package and targets one process per package. On older levels it walks
 * the running app processes. Any exception ends the pass and returns null without a report, and
 * completion only calls through to the superclass.
 */
package battery.doctor.fastcharge.myservice;

import android.app.ActivityManager;
import android.app.Service;
import android.os.AsyncTask;
import android.os.Build;

import battery.doctor.fastcharge.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class KillBackgroundTask extends AsyncTask<Void, Void, Void> {

	final MyService service;

	public KillBackgroundTask(MyService service) {
		this.service = service;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return killUnusedProcesses(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishKill(result);
	}

	protected Void killUnusedProcesses(Void... params) {

		try {

			// Reloaded from settings on every run and stored on the shared service field, so
			// ignore-list changes take effect on the next pass.
			service.ignoredPackages = service.settings.getIgnoredApps();

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

				Hashtable<String, List<ActivityManager.RunningServiceInfo>> servicesByPackage = new Hashtable<String, List<ActivityManager.RunningServiceInfo>>();

				ActivityManager activityManager = (ActivityManager) service
						.getSystemService(Service.ACTIVITY_SERVICE);
				List<ActivityManager.RunningServiceInfo> services = activityManager
						.getRunningServices(Integer.MAX_VALUE);

				// Groups services by package, appending repeated packages to the existing list.
				for (ActivityManager.RunningServiceInfo info : services) {
					if (servicesByPackage.get(info.service.getPackageName()) == null) {
						List<ActivityManager.RunningServiceInfo> serviceList = new ArrayList<ActivityManager.RunningServiceInfo>();
						serviceList.add(info);
						servicesByPackage.put(info.service.getPackageName(), serviceList);
					} else {
						servicesByPackage.get(info.service.getPackageName()).add(info);
					}
				}

				Set<String> packageNames = servicesByPackage.keySet();

				// Only each package's first service is used. Its process name is cut at ':', so
				// "pkg.name:remote" becomes "pkg.name", which is then checked and killed.
				for (String packageName : packageNames) {
					// The own-package check ignores case; the ignore-list match compares the
					// exact string.
					if (!(servicesByPackage.get(packageName).get(0).process.split(":")[0])
							.equalsIgnoreCase(service.getString(R.string.app_package))) {
						boolean isIgnored = false;
						for (int i = 0; i < service.ignoredPackages.size(); i++)
							if ((servicesByPackage.get(packageName).get(0).process.split(":")[0])
									.equals(service.ignoredPackages.get(i))) {
								isIgnored = true;
								break;
							}
						if (!isIgnored)
							activityManager.killBackgroundProcesses(servicesByPackage
									.get(packageName).get(0).process.split(":")[0]);
					}
				}
				servicesByPackage.clear();
			} else {
				boolean isIgnored;
				ActivityManager activityManager = (ActivityManager) service
						.getSystemService(Service.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> processes = activityManager
						.getRunningAppProcesses();
				for (Iterator<ActivityManager.RunningAppProcessInfo> it = processes
						.iterator(); it.hasNext();) {
					ActivityManager.RunningAppProcessInfo processInfo = it.next();
					// The older path compares whole process names, both for the own-package check
					// and against the ignore list.
					if (!processInfo.processName.equalsIgnoreCase(service.getString(R.string.app_package))) {
						isIgnored = false;
						for (int i = 0; i < service.ignoredPackages.size(); i++)
							if ((processInfo.processName
									.equals(service.ignoredPackages.get(i)))) {
								isIgnored = true;
								break;
							}
						if (!isIgnored)
							activityManager.killBackgroundProcesses(processInfo.processName);
					}
				}
			}

		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Does nothing beyond the superclass call, so a finished kill pass reports nothing.
	 */
	protected void finishKill(Void result) {
		super.onPostExecute(result);
	}

}
