/*
 * Handles the app's widget and notification actions by their action string. The RAM-boost action
 * kills background processes of packages not in the ignored list and hands the gauge animation to
 * RamBoostTask, which shares this class's static boost fields and its views field. Other actions
 * open activities after closing their notification, lock the screen through device policy, step
 * the screen timeout, or toggle the camera torch. onReceive must store the context and protected
 * list first, because the helpers read those fields. Timeout and torch changes are announced with
 * a NOTIFICATION_UPDATE broadcast.
 */
package battery.doctor.fastcharge.widget;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.RemoteViews;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.activity.BatterySaverActivity;
import battery.doctor.fastcharge.activity.CleanJunkActivity;
import battery.doctor.fastcharge.activity.CleanRAMActivity;
import battery.doctor.fastcharge.activity.CoolDownCPUActivity;
import battery.doctor.fastcharge.activity.DeviceAdminActivity;
import battery.doctor.fastcharge.activity.FastChargeActivity;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.AppSettings;
import battery.doctor.fastcharge.util.BatteryStats;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class MyBroadcastRAMBoostReceiver extends BroadcastReceiver {
	/**
	 * Last percentage shown on the gauge, starting at 64; RamBoostTask counts it to 0 and back up,
	 * and updateWidget resets it to the current memory percent.
	 */
	static int boostProgress = 64;
	/**
	 * Percentage the gauge climbs back to, set by RamBoostTask after the countdown.
	 */
	static int boostTarget = 0;
	/**
	 * True while RamBoostTask runs; updateWidget, showLockWidget and startBoost do nothing while
	 * it is set, so taps during an animation are dropped.
	 */
	static boolean boosting = false;
	/**
	 * Available memory read just before the kills; RamBoostTask subtracts it from the later
	 * reading to report the gain.
	 */
	static int memoryBefore;
	Context context;
	private ComponentName adminComponent;
	private DevicePolicyManager devicePolicy;

	private AppSettings settings;
	private SettingsStore settingsStore;
	/**
	 * Names never killed; replaced with the store's ignored-app list on every onReceive.
	 */
	public ArrayList protectedApps = new ArrayList();

	/**
	 * Created on first use by this instance, then written from the background task during a boost.
	 */
	RemoteViews views;
	/**
	 * Static so the handle opened by one FLASH_LIGHT broadcast is still present for the next,
	 * which turns the torch off.
	 */
	private static Camera camera;
	private Camera.Parameters cameraParams;

	/**
	 * Reads memory through the context field, not the argument, so onReceive must have set it
	 * before this runs.
	 */
	private void updateWidget(Context context) {
		if (boosting == false) {
			if (views == null) {
				views = new RemoteViews(context.getPackageName(),
						R.layout.widget_ram_boots);
			}
			int percent = BatteryStats.getMemoryPercent(this.context);
			boostProgress = percent;
			views.setProgressBar(R.id.progressBar1, 100, percent, false);
			views.setProgressBar(R.id.progressBar2, 100, percent, false);
			views.setTextViewText(R.id.tv, String.valueOf(percent) + "%");
			views.setOnClickPendingIntent(R.id.btnlayout_widget,
					WidgetRAMBoostProvider.getBoostPendingIntent(context));
			WidgetRAMBoostProvider.updateWidget(context, views);
		}
	}

	public static void cancelNotification(Context context, int notifyId) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notifyId);
	}

	/**
	 * views is built from the lock layout only if this instance has none yet; the tap is bound to
	 * the LOCK broadcast.
	 */
	private void showLockWidget(Context context) {
		if (boosting == false) {
			if (views == null) {
				views = new RemoteViews(context.getPackageName(),
						R.layout.widget_lock_screen);
			}
			views.setOnClickPendingIntent(R.id.btnlayout_widget,
					WidgetLockScreenProvider.getLockPendingIntent(context));
			WidgetLockScreenProvider.updateWidget(context, views);
		}
	}

	/**
	 * Free memory is recorded and processes are killed on the calling thread before the animation
	 * starts; the thread-pool executor lets RamBoostTask run alongside other AsyncTasks, and views
	 * must exist first because the task writes to it.
	 */
	private void startBoost(Context context) {
		if (boosting == false) {
			if (views == null) {
				views = new RemoteViews(context.getPackageName(),
						R.layout.widget_ram_boots);
			}
			memoryBefore = BatteryStats.getAvailableMemory(this.context);
			killUnprotectedProcesses();
			RamBoostTask boostRam = new RamBoostTask(this);
			boostRam.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[0]);

			views.setOnClickPendingIntent(R.id.btnlayout_widget,
					WidgetRAMBoostProvider.getBoostPendingIntent(context));
			WidgetRAMBoostProvider.updateWidget(context.getApplicationContext(),
					views);
		}
	}

	/**
	 * Kills background processes for every package that is neither the app's own package nor in
	 * protectedApps; any exception is swallowed so the broadcast still completes.
	 */
	public void killUnprotectedProcesses() {

		try {
			// Above Lollipop, running services are grouped by package and the first service's
			// process name stands for it; older versions walk the running app processes directly.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				Hashtable servicesByPackage = new Hashtable<>();
				boolean isProtected = false;
				ActivityManager activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningServiceInfo> runningServices = activityManager
						.getRunningServices(Integer.MAX_VALUE);
				for (ActivityManager.RunningServiceInfo info : runningServices) {
					String pkgName = info.service.getPackageName();

					// map each package name to its running services
					if (servicesByPackage.get(pkgName) == null) {
						List<ActivityManager.RunningServiceInfo> serviceList = new ArrayList<ActivityManager.RunningServiceInfo>();
						serviceList.add(info);
						servicesByPackage.put(pkgName, serviceList);
					} else {
						List<ActivityManager.RunningServiceInfo> serviceList = (List<ActivityManager.RunningServiceInfo>) servicesByPackage
								.get(pkgName);
						serviceList.add(info);
					}
				}
				Iterator iterator = servicesByPackage.keySet().iterator();
				while (iterator.hasNext()) {
					List<ActivityManager.RunningServiceInfo> serviceList = (List<ActivityManager.RunningServiceInfo>) servicesByPackage
							.get(iterator.next());
					// The process name is cut at ":", so "pkg.demo:sync" is compared and killed as
					// "pkg.demo".
					if (!serviceList.get(0).process.split(":")[0]
							.equalsIgnoreCase(context
									.getString(R.string.app_package))) {
						// The first match sets isProtected and stops the scan; the flag is reset
						// after each package so one match spares only that package.
						for (int i = 0; i < protectedApps.size(); i++) {
							if (serviceList.get(0).process.split(":")[0]
									.equals(protectedApps.get(i))) {
								isProtected = true;
								break;
							}
							isProtected = false;
						}
						if (!isProtected) {
							activityManager
									.killBackgroundProcesses(serviceList.get(0).process
											.split(":")[0]);
						}
					}
					isProtected = false;
				}
				servicesByPackage.clear();
			} else {
				boolean isProtected = false;
				ActivityManager activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
						.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {

					if (!processInfo.processName
									.equalsIgnoreCase(context
											.getString(R.string.app_package))) {

						for (int i = 0; i < protectedApps.size(); i++) {
							if (processInfo.processName
									.equals(protectedApps.get(i))) {
								isProtected = true;
								break;
							}
							isProtected = false;
						}

						if (!isProtected) {
							activityManager
									.killBackgroundProcesses(processInfo.processName);
						}
					}
					isProtected = false;
				}

			}
		} catch (Exception ex) {

		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both fields are set before dispatch because startBoost, updateWidget and the kill loop
		// read them instead of their arguments.
		this.context = context;
		settingsStore = new SettingsStore(this.context);
		protectedApps = settingsStore.getIgnoredApps();

		// COM_BOOTS_RAM is the action sent by the boost widget's tap; COM_UPDATE_WIDGET only
		// redraws the gauge without killing anything.
		if (intent.getAction().equals("COM_BOOTS_RAM")) {
			startBoost(this.context);
		} else if (intent.getAction().equals("COM_UPDATE_WIDGET")) {
			updateWidget(this.context);
		} else if (intent.getAction().equals("CLEAN_RAM")) {
			Intent active = new Intent(context, CleanRAMActivity.class);
			active.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(active);
		} else if (intent.getAction().equals("FAST_CHARGE")) {
			// Closes the charge notice (id 1091) before opening the screen it links to.
			cancelNotification(context, 1091);
			Intent active = new Intent(context, FastChargeActivity.class);
			active.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(active);
		} else if (intent.getAction().equals("SAVE_BATTERY")) {
			// Same pattern for the other notices: 1092 before the saver screen, 1093 before the
			// full-charge screen, 107 before the RAM cleaner.
			cancelNotification(context, 1092);
			Intent active = new Intent(context, BatterySaverActivity.class);
			active.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(active);
		} else if (intent.getAction().equals("BATTERY_FULL")) {
			cancelNotification(context, 1093);
			Intent active = new Intent(context, ActivityQC.class);
			active.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(active);
		} else if (intent.getAction().equals("MEMORY_HIGHT")) {
			cancelNotification(context, 107);
			Intent active = new Intent(context, CleanRAMActivity.class);
			active.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(active);
		} else if (intent.getAction().equals("CLEAN_JUNK")) {
			Intent active = new Intent(context, CleanJunkActivity.class);
			active.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(active);
		} else if (intent.getAction().equals("COLL_DOWN")) {
			Intent active = new Intent(context, CoolDownCPUActivity.class);
			active.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(active);
		} else if (intent.getAction().equals("LOCK")) {
			// The widget is redrawn first; the screen locks only if MyAdminReceiver is an active
			// admin, otherwise DeviceAdminActivity is opened to obtain that right.
			showLockWidget(this.context);
			devicePolicy = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			adminComponent = new ComponentName(this.context,
					MyAdminReceiver.class);
			if (devicePolicy.isAdminActive(adminComponent)) {
				devicePolicy.lockNow();
			} else {
				Intent active = new Intent(context,
						DeviceAdminActivity.class);
				active.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(active);
			}
		} else if (intent.getAction().equals("TIME_OUT")) {
			// cycle to the next screen timeout step
			settings = new AppSettings(context);
			// Each step moves to the next longer timeout, e.g. 120000 becomes 300000; 30 minutes
			// and any unlisted value wrap to 15000.
			switch (settings.getScreenTimeout()) {
			case 15000:
				settings.setScreenTimeout(30000);
				break;
			case 30000:
				settings.setScreenTimeout(60000);
				break;
			case 60000:
				settings.setScreenTimeout(60000 * 2);
				break;
			case 60000 * 2:
				settings.setScreenTimeout(60000 * 5);
				break;
			case 60000 * 5:
				settings.setScreenTimeout(60000 * 10);
				break;
			case 60000 * 10:
				settings.setScreenTimeout(60000 * 30);
				break;
			case 60000 * 30:
				settings.setScreenTimeout(15000);
				break;
			default:
				settings.setScreenTimeout(15000);
				break;
			}

			// Mode 1 asks listeners to redraw so the new timeout shows.
			Intent refresh = new Intent();
			refresh.setAction("NOTIFICATION_UPDATE");
			refresh.putExtra("NOTIFICATION_UPDATE_MODE", 1);
			context.sendBroadcast(refresh);
		} else if (intent.getAction().equals("FLASH_LIGHT")) {
			// If opening throws, the exception is dropped and camera stays null, so the broadcast
			// has no effect.
			if (camera == null) {
				try {
					camera = Camera.open();
					cameraParams = camera.getParameters();
				} catch (RuntimeException ex) {

				}

			}

			if (camera != null) {
				cameraParams = camera.getParameters();

				// Any flash mode other than torch turns the torch on and keeps the camera open;
				// torch turns it off and releases the camera, so the next broadcast opens it
				// again.
				if (!Camera.Parameters.FLASH_MODE_TORCH.equals(
						cameraParams.getFlashMode())) {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(cameraParams);
					camera.startPreview();
					Intent refresh = new Intent();
					refresh.setAction("NOTIFICATION_UPDATE");
					refresh.putExtra("NOTIFICATION_UPDATE_MODE", 1);
					// FLASH_MODE 1 or 0 tells the listener which torch state to show.
					refresh.putExtra("FLASH_MODE", 1);
					context.sendBroadcast(refresh);
				} else {
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(cameraParams);
					camera.stopPreview();
					camera.release();
					camera = null;
					cameraParams = null;
					Intent refresh = new Intent();
					refresh.setAction("NOTIFICATION_UPDATE");
					refresh.putExtra("NOTIFICATION_UPDATE_MODE", 1);
					refresh.putExtra("FLASH_MODE", 0);
					context.sendBroadcast(refresh);
				}
			}

		}
	}

}
