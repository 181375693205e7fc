/*
 * Runs the boost scan on a background thread. It asks the system to kill the background processes
 * of running apps that are neither this app nor on the ignore list, then, depending on stored
 * preferences, turns off Wi‑Fi, sync and Bluetooth and switches brightness to automatic, and
 * finally runs the progress to the end. Each step advances activity.progressView and
 * activity.progressCount and stores its text through setProgress; publishProgress then has
 * onProgressUpdate copy the status into scanStatusText on the UI thread. activity.isScanning is
 * set when doInBackground starts and cleared in onPostExecute, which swaps the scan views for the
 * result views and may show the interstitial ad.
 */
package battery.doctor.fastcharge.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class FastChargeScanTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Activity whose views, preferences, ignore list and progress counter the scan reads and
	 * changes.
	 */
	final FastChargeActivity activity;

	public FastChargeScanTask(FastChargeActivity fastChargeActivity) {
		activity = fastChargeActivity;
	}

	/**
	 * Latest percent and status text written by setProgress on the background thread. Only
	 * statusText is displayed, by updateStatus.
	 */
	String progressText;
	String statusText;

	public void setProgress(String progress, String status) {
		this.progressText = progress;
		this.statusText = status;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Set before any work, so the activity can tell a scan is running while doInBackground
		// executes.
		activity.isScanning = true;
		try {
			PackageManager packageManager = activity.getPackageManager();
			
			// Above Lollipop the scan walks running services grouped by package. Otherwise it
			// walks the running app processes directly.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
				// Group the running services by their package
				Hashtable<String, List<ActivityManager.RunningServiceInfo>> map = new Hashtable<String, List<ActivityManager.RunningServiceInfo>>();
				ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
				// Integer.MAX_VALUE asks for every running service, with no cap on the list.
				List<ActivityManager.RunningServiceInfo> runningProcesses = activityManager.getRunningServices(Integer.MAX_VALUE);
				for (ActivityManager.RunningServiceInfo runningProcessInfo : runningProcesses){
					String key = runningProcessInfo.service.getPackageName();
					if (map.get(key) == null) {
						List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
						list.add(runningProcessInfo);
						map.put(key, list);
					} else {
						map.get(key).add(runningProcessInfo);
					}

				}
				
				int i = 0;
				for (Iterator key = map.keySet().iterator(); key.hasNext(); ) {
					List lst2 = map.get((String) key.next());
					publishProgress(new Void[0]);
					// Only the first service of each group is examined. Its process name is cut at
					// the first ':', so "pkg:remote" becomes "pkg". Names that contain this app's
					// package are skipped without advancing progress.
					if(!((ActivityManager.RunningServiceInfo) lst2.get(0)).process.split(":")[0].contains(activity.getPackageName())) {
						boolean isIgnore = false;
						// Exact, case-sensitive match against activity.ignoredPackages. An ignored
						// app is still named in the status and counted, but it is not killed.
						for(int j = 0; j< activity.ignoredPackages.size(); j++){
							if (((ActivityManager.RunningServiceInfo) lst2.get(0)).process.split(":")[0].equals(activity.ignoredPackages.get(j))) {
								isIgnore = true;
								break;
							}						
						}		
						
						if (!isIgnore) {
							activityManager.killBackgroundProcesses(((ActivityManager.RunningServiceInfo) lst2.get(0)).process.split(":")[0]);
						}
						CharSequence charSequence = null;
						try {
							// If the name is not an installed package the label stays null and the
							// status shows "null".
							ApplicationInfo applicationInfo = packageManager.getApplicationInfo(((ActivityManager.RunningServiceInfo) lst2.get(0)).process.split(":")[0], PackageManager.GET_META_DATA);
							charSequence = packageManager.getApplicationLabel(applicationInfo);
						} catch (PackageManager.NameNotFoundException e) {

						}

						// The percent is progressCount * 100 / 360 in integer arithmetic; for
						// example, a count of 90 gives 25%. The 50 ms pause after each app paces
						// the status updates.
						setProgress(new StringBuilder(String.valueOf(activity.progressCount * 100 / 360)).append("%").toString(), activity.getText(R.string.scanning) + " " + charSequence);

						activity.progressView.incrementProgress();
						activity.progressCount++;
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				map.clear();
			}else {

				ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = activityManager.getRunningAppProcesses();
				// Keeps the last resolved label for processes without an application entry
				CharSequence charSequence = null;

				for (ActivityManager.RunningAppProcessInfo runningProcessInfo : runningAppProcessInfo) {
					// Processes whose name contains this app's package are skipped. The process
					// name is used unchanged, with no ':' split, both to kill the process and to
					// look up its label.
					if (!runningProcessInfo.processName.contains(activity.getPackageName())) {
						publishProgress(new Void[0]);
						boolean isIgnore = false;
						for (int i = 0; i < activity.ignoredPackages.size(); i++) {
							if (runningProcessInfo.processName.equals(activity.ignoredPackages.get(i))) {
								isIgnore = true;
								break;
							}
						}

						if (!isIgnore) {
							activityManager.killBackgroundProcesses(runningProcessInfo.processName);
						}
						try {
							ApplicationInfo applicationInfo = packageManager.getApplicationInfo(runningProcessInfo.processName, PackageManager.GET_META_DATA);
							charSequence = packageManager.getApplicationLabel(applicationInfo);
						} catch (PackageManager.NameNotFoundException e) {

						}

						setProgress(new StringBuilder(String.valueOf(activity.progressCount * 100 / 360)).append("%").toString(), activity.getText(R.string.scanning) + " " + charSequence);

						activity.progressView.incrementProgress();
						activity.progressCount++;
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// After the app pass, each settings step writes its status, publishes it, and applies
			// its change only when the preference asks for it. It then advances progress by one
			// and sleeps 100 ms.
			setProgress(new StringBuilder(String.valueOf(activity.progressCount * 100 / 360)).append("%").toString(), activity.getText(R.string.scanning) + " " + activity.getText(R.string.btn_wifi));

			publishProgress(new Void[0]);
			// Wi‑Fi is turned off only when SKIP_WIFI_ON holds exactly "false".
			if(activity.preferences.getValue("SKIP_WIFI_ON").equals("false")){
				activity.deviceController.setWifiEnabled(false);				
			}
			
			activity.progressView.incrementProgress();
			activity.progressCount++;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			setProgress(new StringBuilder(String.valueOf(activity.progressCount * 100 / 360)).append("%").toString(), activity.getText(R.string.scanning) + " " + activity.getText(R.string.btn_auto_sync));

			publishProgress(new Void[0]);
			// The sync and bluetooth preferences use "1" for off, the inverse of the switch images
			// set in FastChargeSettingClickListener.
			if(activity.preferences.getValue("MEMORY_REMINDER_LEVEL").equals("1")){
				activity.deviceController.setSyncEnabled(false);				
			}
			
			activity.progressView.incrementProgress();
			activity.progressCount++;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			publishProgress(new Void[0]);
			setProgress(new StringBuilder(String.valueOf(activity.progressCount * 100 / 360)).append("%").toString(), activity.getText(R.string.scanning) + " " + activity.getText(R.string.btn_bluetooth));
			if(activity.preferences.getValue("MEMORY_REMINDER").equals("1")){
				activity.deviceController.setBluetoothEnabled(false);				
			}
			
			activity.progressView.incrementProgress();
			activity.progressCount++;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			publishProgress(new Void[0]);
			setProgress(new StringBuilder(String.valueOf(activity.progressCount * 100 / 360)).append("%").toString(), activity.getText(R.string.scanning) + " " + activity.getText(R.string.btn_brightness));
			if(activity.preferences.getValue("AUTO_BRIGHTESS_ON").equals("true")){
				activity.deviceController.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);				
			}
			
			activity.progressView.incrementProgress();
			activity.progressCount++;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			publishProgress(new Void[0]);
			// The screen timeout, haptic and first optimize steps only report status and advance
			// progress. They change no setting.
			setProgress(new StringBuilder(String.valueOf(activity.progressCount * 100 / 360)).append("%").toString(), activity.getText(R.string.scanning) + " " + activity.getText(R.string.btn_screen_time_ot));
			activity.progressView.incrementProgress();
			activity.progressCount++;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			publishProgress(new Void[0]);
			setProgress(new StringBuilder(String.valueOf(activity.progressCount * 100 / 360)).append("%").toString(), activity.getText(R.string.scanning) + " " + activity.getText(R.string.btn_haptic));
			activity.progressView.incrementProgress();
			activity.progressCount++;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			publishProgress(new Void[0]);
			setProgress(new StringBuilder(String.valueOf(activity.progressCount * 100 / 360)).append("%").toString(), activity.getText(R.string.scanning) + " " + activity.getText(R.string.btn_optimize) + " CPU, GPU, RAM");
			activity.progressView.incrementProgress();
			activity.progressCount++;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Fills the rest of the bar in 5 ms steps until progressCount reaches 361, so the last
			// percent shown is 361 * 100 / 360 = 100 in integer division. If the earlier passes
			// already counted past 360, the loop does not run.
			while (activity.progressCount < 361) {
				activity.progressView.incrementProgress();
				activity.progressCount++;
				publishProgress(new Void[0]);
				setProgress(new StringBuilder(String.valueOf(activity.progressCount * 100 / 360)).append("%").toString(), activity.getText(R.string.scanning) + " " + activity.getText(R.string.btn_optimize) + " CPU, GPU, RAM");
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			//ignore
		} 

		return null;
	}

	@Override
	protected void onProgressUpdate(Void... value) {
		// Runs on the UI thread after each publishProgress, so the view is only touched here and
		// not in doInBackground.
		updateStatus(value);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// The three fade-outs run together, and each listener fades in one result view when its
		// fade-out ends. scanLayout leads to resultLayout, resultTitleText to the new title, and
		// scanStatusText to resultDetailView.
		activity.scanLayout.setVisibility(View.GONE);
		Animation localAnimation1 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
		activity.scanLayout.startAnimation(localAnimation1);
		localAnimation1.setAnimationListener(new ResultFadeInListener(this));

		activity.resultTitleText.setVisibility(View.INVISIBLE);
		Animation localAnimation2 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
		activity.resultTitleText.startAnimation(localAnimation2);
		localAnimation2.setAnimationListener(new StatusFadeInListener(this));

		activity.scanStatusText.setVisibility(View.INVISIBLE);
		Animation localAnimation3 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
		activity.scanStatusText.startAnimation(localAnimation3);
		localAnimation3.setAnimationListener(new ProgressFadeInListener(this));
		activity.isScanning = false;
		// finishHandled stops the ad from showing more than once.
		if (activity.interstitialAd != null && !activity.finishHandled && activity.interstitialAd.isLoaded()){
			activity.interstitialAd.show();
			activity.finishHandled = true;
		}

	}

	/**
	 * Ignores its argument and shows whatever statusText setProgress stored last.
	 */
	protected void updateStatus(Void... value) {
		activity.scanStatusText.setText(statusText);
	}
}
