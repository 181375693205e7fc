/*
 * Runs the same style of kill pass as KillBackgroundTask on a pool thread, then shows the "save
 * mode is running" message on the UI thread when the task completes. Excluded packages are matched
 * differently: on the newer path by the grouping key, and on the older path by substring.
 * Exceptions inside the pass end it silently, so the message appears even when nothing was killed.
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

public class SaveModeTask extends AsyncTask<Void, Void, Void> {

	final MyService service;

	public SaveModeTask(MyService service) {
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
	protected void onProgressUpdate(Void... values) {
		updateProgress(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		showSaveModeMessage(result);
	}

	protected void updateProgress(Void... values) {
	}

	protected Void killUnusedProcesses(Void... params) {

		try {

			// Refreshes the shared ignoredPackages field from settings before each pass.
			service.ignoredPackages = service.settings.getIgnoredApps();

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

				Hashtable<String, List<ActivityManager.RunningServiceInfo>> servicesByPackage = new Hashtable<String, List<ActivityManager.RunningServiceInfo>>();

				ActivityManager activityManager = (ActivityManager) service
						.getSystemService(Service.ACTIVITY_SERVICE);
				List<ActivityManager.RunningServiceInfo> services = activityManager
						.getRunningServices(Integer.MAX_VALUE);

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

				for (String packageName : packageNames) {
					// The list is fetched once and reused, and only its first entry's base process
					// name (before ':') decides both the ignore check and the kill.
					List<ActivityManager.RunningServiceInfo> packageServices = servicesByPackage.get(packageName);

					boolean isIgnored = false;
					for (int i = 0; i < service.ignoredPackages.size(); i++)
						if ((packageServices.get(0).process.split(":")[0])
								.equals(service.ignoredPackages.get(i))) {
							isIgnored = true;
							break;
						}
					// Like KillBackgroundTask, this app itself (it hosts the service) is left alone.
					if (!isIgnored && !packageName.equalsIgnoreCase(service.getString(R.string.app_package)))
						activityManager.killBackgroundProcesses(packageServices.get(0).process
								.split(":")[0]);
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
					// A substring test, so any process whose name contains the package name, such
					// as a suffixed "pkg:sub" process, is skipped.
					if (!processInfo.processName.contains(service.getPackageName())) {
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
	 * Called on the UI thread after doInBackground returns, which is why showing the message from
	 * here is allowed.
	 */
	protected void showSaveModeMessage(Void result) {
		super.onPostExecute(result);
		service.showMessage(service.getString(R.string.save_mode_is_running));

	}

}
