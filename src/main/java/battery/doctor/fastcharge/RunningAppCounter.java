/*
 * Counts running non-system apps in the background and shows the count on the charge screen.
 * doInBackground fills host.runningAppCount using the activity manager and the package manager.
 * Then onPostExecute, on the main thread, reads that count to show or hide appRunningText, and
 * while fast charge runs it switches the start button to its optimize label.
 */
package battery.doctor.fastcharge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RunningAppCounter extends AsyncTask<Void, Void, Void> {
	final QuickChargeFragment host;

	public RunningAppCounter(QuickChargeFragment fragment) {
		this.host = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Counts non-system apps with running services (or processes on older releases) into
	 * host.runningAppCount, which starts again from 0 on each run.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		host.packageManager = host.getActivity().getPackageManager();
		host.runningAppCount = 0;
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				// Groups services by package, so a package with several services counts once.
				Hashtable<String, List<ActivityManager.RunningServiceInfo>> svcs = new Hashtable<>();
		        ActivityManager activityManager = (ActivityManager) host.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		        for (ActivityManager.RunningServiceInfo service : services) {
		        	final String pkgName = service.service.getPackageName();
		        	if (svcs.get(pkgName) == null) {
		        		final List<ActivityManager.RunningServiceInfo> svc = new ArrayList<ActivityManager.RunningServiceInfo>();
		        		svc.add(service);
		        		svcs.put(pkgName, svc);
		        	} else {
		        		svcs.get(pkgName).add(service);
		        	}
		        }
		        for (String pkgName : svcs.keySet()) {
		        	final List<ActivityManager.RunningServiceInfo> svc = svcs.get(pkgName);
		        	
		        	try {
		        		final ApplicationInfo appInfo = host.packageManager.getApplicationInfo(
		        				svc.get(0).process.split(":")[0], 
		        				PackageManager.GET_META_DATA);
		        		final boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		        		if (!isSystem)
		        			host.runningAppCount++;
		        	} catch (Exception ignored) {}
		        }
		        svcs.clear();
			} else {
				final ActivityManager activityManager = (ActivityManager) host.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
				for(ActivityManager.RunningAppProcessInfo process : runningAppProcesses){
					// Only this branch skips processes whose name contains this app's own package
					// name.
					if (!process.processName.contains(host.getActivity().getPackageName())){						
						try {
							final ApplicationInfo appInfo = host.packageManager.getApplicationInfo(
									process.processName, PackageManager.GET_META_DATA);
							final boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
							if (!isSystem)
								host.runningAppCount++;
						} catch (Exception ex) {

						}	
					}
				}
			}
		} catch (Exception ignored) {

		}
		return null;
	}


	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Counts below 10 hide the label: a count of 9 hides it, while 12 shows "12".
		if (host.runningAppCount < 10) {
			host.appRunningText.setVisibility(View.GONE);
		} else {
			host.appRunningText.setVisibility(View.VISIBLE);
			host.appRunningText.setText(host.runningAppCount+"");
			// With fast charge running, pendingStart is set and the start button offers optimizing
			// instead.
			if (host.fastChargeRunning) {
				host.pendingStart = true;
				host.startText.setText(R.string.btn_optimize);
			}
		}
	}
}
