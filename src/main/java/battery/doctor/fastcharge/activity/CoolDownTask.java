/*
 * Runs the CPU cool-down scan on a background thread. It lists running work and kills the
 * background processes of every package except this app and the activity's white list. For each
 * such package it advances the activity's circular progress one step and pauses 50 ms, then it
 * fills the remaining steps up to 361 with 10 ms pauses. The current label is kept in
 * progressLabel and pushed to scanText on the UI thread via publishProgress. When the scan
 * returns, finishScan fades out three views at once, and their listeners reveal the done layout,
 * the device-cool status, and finally the done button and ad.
 */
package battery.doctor.fastcharge.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CoolDownTask extends AsyncTask<Void, Void, Void>
{
	final CoolDownCPUActivity activity;
	/**
	 * Written by the worker thread in setProgress and read on the UI thread in
	 * updateProgressLabel.
	 */
	String progressLabel;
	String progressPercent;

	public CoolDownTask(CoolDownCPUActivity activity){
		this.activity = activity;
	}
	@Override
	protected Void doInBackground(Void... params)
	{
		return scanProcesses(params);
    }

	protected Void scanProcesses(Void... params)
    {
	    // Stays true until CoolDownCompletionListener clears it after the last closing animation,
	    // not when this method returns.
	    activity.isScanning = true;

        try
        {
            final PackageManager packageManager = activity.getPackageManager();
            CharSequence appLabel = null;
            // Above Lollipop, so from API 22 on, running services are read and grouped by package;
            // on API 21 and below, getRunningAppProcesses gives one entry per process.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            {
                ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                int count = 0;

                Hashtable<String, List<ActivityManager.RunningServiceInfo>> packageLists = new Hashtable<>();

                // Integer.MAX_VALUE asks for every running service, with no cap.
                List<ActivityManager.RunningServiceInfo> serviceInfoList = activityManager.getRunningServices(Integer.MAX_VALUE);

                // Group the running services by their package
                for (ActivityManager.RunningServiceInfo info : serviceInfoList) {
                    String packageName = info.service.getPackageName();
                    // A package seen for the first time gets a new list, and later services are
                    // appended to it. Three services of one package end up in one three-item list,
                    // so each package is handled once below.
                    if (packageLists.get(packageName) == null) {
                        List<ActivityManager.RunningServiceInfo> infoList = new ArrayList<>();
                        infoList.add(info);
                        packageLists.put(packageName, infoList);
                    } else {
                        List<ActivityManager.RunningServiceInfo> infoList = packageLists.get(packageName);
                        infoList.add(info);
                    }
                }

                // Hashtable key order is unspecified, so packages are scanned and killed in no set
                // order.
                for (String key : packageLists.keySet()) {
                    List<ActivityManager.RunningServiceInfo> infoList = packageLists.get(key);
                    // publishProgress only schedules a UI update; scanText shows whatever
                    // progressLabel holds when that update runs.
                    publishProgress();
                    // Only the first service's process name is used, cut at ':' to get the base
                    // name; for example, "com.example:remote" becomes "com.example". Names
                    // containing this app's package are skipped and do not advance progress.
                    if (!infoList.get(0).process.split(":")[0].contains(activity.getPackageName())) {
                        // Processes on the white list are not killed
                        boolean whitelisted = false;
                        // The white list is matched exactly against the base process name.
                        for (int p = 0; p < activity.whiteList.size(); p++) {
                            if (infoList.get(0).process.split(":")[0].equals(activity.whiteList.get(p))) {
                                whitelisted = true;
                                break;
                            }
                        }
                        if (!whitelisted) {
                            activityManager.killBackgroundProcesses(infoList.get(0).process.split(":")[0]);
                        }
                        try
                        {
                            // The base process name is used as the package name for the label
                            // lookup.
                            appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(infoList.get(0).process.split(":")[0], PackageManager.GET_META_DATA));
                        } catch (PackageManager.NameNotFoundException e)
                        {
                            //Packagename not found
                            appLabel = null;
                        }
                        // The percentage uses integer division; for example, step 90 gives
                        // 90*100/360 = 25%.
                        setProgress((activity.progressStep*100/360)+"%", activity.getText(R.string.scanning)+" "+appLabel);
                        activity.progressView.incrementProgress();
                        activity.progressStep++;
                        try
                        {
	                        Thread.sleep(50);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    count++;
                }
                packageLists.clear();
            } else {
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : procList)
                {
                    // Here the full process name is checked, so any process whose name contains
                    // this app's package, including its ':' sub-processes, is skipped.
                    if (!info.processName.contains(activity.getPackageName()))
                    {
	                    publishProgress();
                        boolean whitelisted = false;
                        for (int p = 0; p < activity.whiteList.size(); p++) {
                            if(info.processName.equals(activity.whiteList.get(p))){
                                whitelisted = true;
                                break;
                            }
                        }
                        if(!whitelisted){
                            // The process name is passed as the package name to kill.
                            am.killBackgroundProcesses(info.processName);
                        }
                        try
                        {
                            // When the lookup fails here, appLabel keeps the previous process's
                            // label.
                            appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));

                        } catch (PackageManager.NameNotFoundException e)
                        {
                            //Packagename not found
                        }

                        setProgress((activity.progressStep*100/360)+"%", activity.getText(R.string.scanning)+" "+appLabel);
                        activity.progressView.incrementProgress();
	                    activity.progressStep++;
	                    try
	                    {
		                    Thread.sleep(50);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
	        // Pads the progress to 361 steps so the view completes however many processes were
	        // found. After 40 steps from 0, it adds 321 more at 10 ms each, about 3.2 seconds; if
	        // the step is already 361 or more, the loop does not run.
	        while (activity.progressStep < 361)
	        {
		        activity.progressView.incrementProgress();
		        activity.progressStep++;
		        publishProgress();
		        // Once per-process work is done, the label switches to a fixed optimizing message.
		        setProgress((activity.progressStep*100/360)+"%", activity.getText(R.string.scanning)+" "+activity.getText(R.string.btn_optimize)+ " CPU, GPU, RAM");
		        try
		        {
			        Thread.sleep(10);
		        } catch (InterruptedException e)
                {
                    e.printStackTrace();
		        }
	        }
		} catch (Exception e){
        }
		return null;
    }
	/**
	 * Called from doInBackground; it only stores the strings, and the UI thread picks them up
	 * later.
	 */
	public void setProgress(String percent, String label)
	{
		progressLabel = label;
		progressPercent = percent;
	}
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Void... values)
	{
		updateProgressLabel(values);
	}

	/**
	 * Runs on the UI thread, so this is where the worker's label reaches the view.
	 */
	protected void updateProgressLabel(Void... values)
	{
		activity.scanText.setText(progressLabel);
	}

    @Override
    protected void onPostExecute(Void result)
    {
        finishScan(result);
    }

    /**
     * All three fade-outs start together, and each listener runs its own follow-up when its view's
     * fade ends.
     */
    protected void finishScan(Void result)
    {
        super.onPostExecute(result);
        activity.progressLayout.setVisibility(View.GONE);
        Animation fadeOut = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
        activity.progressLayout.startAnimation(fadeOut);

        // The progress layout's fade-out leads to the done layout fading in.
        fadeOut.setAnimationListener(new CoolDownFadeInListener(this));

        activity.statusText.setVisibility(View.INVISIBLE);
        Animation fadeOut2 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
        activity.statusText.startAnimation(fadeOut2);
        // The status text's fade-out leads to it being replaced with the device-cool message.
        fadeOut2.setAnimationListener(new CoolDownStatusListener(this));

        activity.scanText.setVisibility(View.INVISIBLE);
        Animation fadeOut5 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
        activity.scanText.startAnimation(fadeOut5);
        // The scan text's fade-out leads to the done button, the cleared isScanning flag and the
        // ad.
        fadeOut5.setAnimationListener(new CoolDownCompletionListener(this));

    }
}
