/*
 * Loads the installed packages on a background thread and turns each one that has a version name
 * into an AppInfo holding its label, package, type and icon. Each app goes into
 * activity.ignoredApps or activity.otherApps depending on whether it matches
 * activity.ignoredPackages, and both lists are then sorted with activity.sortApps. onPostExecute
 * hands off to onAppsLoaded, which hides the progress bar, attaches an AppToggleAdapter to each
 * list view, and shows either the ignored list or the empty view.
 */
package battery.doctor.fastcharge.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.AppInfo;
import battery.doctor.fastcharge.adapter.AppToggleAdapter;

import java.util.List;

class InstalledAppsLoadTask extends AsyncTask<String, String, String> {
	final IgnoreAppActivity activity;

	InstalledAppsLoadTask(IgnoreAppActivity ignoreAppActivity) {
		activity = ignoreAppActivity;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		List<PackageInfo> installedApps = activity.getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < installedApps.size(); i++) {
			PackageInfo info = installedApps.get(i);
			// Packages with a null versionName are left out of both lists.
			if (info.versionName != null) {
				// Add information about this app to the item list
				AppInfo appInfo = new AppInfo();
				appInfo.setLabel(info.applicationInfo.loadLabel(activity.getPackageManager()).toString());
				appInfo.setPackageName(info.packageName);
				// Apps without FLAG_SYSTEM are typed as user apps, and all others as system apps.
				if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					appInfo.setAppType(activity.getString(R.string.user_app));
				}else {
					appInfo.setAppType(activity.getString(R.string.system_app));
				}
				appInfo.setIcon(info.applicationInfo.loadIcon(activity.getPackageManager()));
				appInfo.setSystem(true);

				// If either list is missing, the task returns at once without sorting.
				// onAppsLoaded builds adapters only when ignoredApps is not null.
				if (activity.ignoredPackages == null || activity.otherApps == null){
					return null;
				}else{
					if(activity.ignoredPackages.size() != 0){
						// Names are compared ignoring case. An app goes to otherApps only after
						// the last ignored entry fails to match, so with ignored packages [a, b]
						// the package c is added once, at j = 1.
						for (int j = 0; j < activity.ignoredPackages.size(); j++){
							if (info.packageName.toString().equalsIgnoreCase(activity.ignoredPackages.get(j).toString())){
								appInfo.setChecked(true);
								activity.ignoredApps.add(appInfo);									
								break;
							}else if (j == activity.ignoredPackages.size() - 1){
								appInfo.setChecked(false);
								activity.otherApps.add(appInfo);								
							}
						}
					}else {
						// With nothing ignored, every app goes to otherApps without its checked
						// state being set.
						activity.otherApps.add(appInfo);						
					}
				}
			}
		}
		activity.ignoredApps = activity.sortApps(activity.ignoredApps);
		activity.otherApps = activity.sortApps(activity.otherApps);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		onAppsLoaded(result);
	}

	protected void onAppsLoaded(String result){
		super.onPostExecute(result);
		activity.progressBar.setVisibility(View.GONE);
		if (activity.ignoredApps != null) {
			activity.ignoredAdapter = new AppToggleAdapter(activity, R.layout.item_ignore_app, activity.ignoredApps);
			activity.ignoredListView.setAdapter(activity.ignoredAdapter);
			
			activity.otherAdapter = new AppToggleAdapter(activity, R.layout.item_ignore_app, activity.otherApps);
			activity.appListView.setAdapter(activity.otherAdapter);
			
			// In this view the count shows the ignored apps. Edit mode switches it to the count of
			// other apps.
			activity.countText.setText("" + activity.ignoredApps.size());
			
			if(activity.ignoredApps.size() > 0){
				activity.ignoredListView.setVisibility(View.VISIBLE);
			}else {
				activity.emptyView.setVisibility(View.VISIBLE);
			}			
			activity.addButton.show(true);
		}
	}
}
