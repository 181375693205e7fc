/*
 * Polls CPU usage and CPU temperature from BatteryStats on a worker thread about once a second.
 * Each reading becomes a wheel angle and a label, and both are written into fields of
 * BatteryInfoActivity. Labels are staged in this task by setDisplayTexts before publishProgress.
 * updateViews then applies them on the main thread, together with eight per-core clock labels and
 * threshold colors. The loop ends when the task is cancelled, and onPostExecute clears the
 * activity's refreshTask reference.
 */
package battery.doctor.fastcharge.activity;

import android.os.AsyncTask;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.util.BatteryStats;

// 电池温度实时监控
public class BatteryInfoRefreshTask extends AsyncTask<Void, Void, Void> {
    /**
     * Refreshes CPU usage and temperature about once a second and shows them on the two CPU wheels
     * of the activity. The loop runs until the task is cancelled.
     */
    final BatteryInfoActivity activity;
    /**
     * Labels are built on the worker thread and read by updateViews on the main thread; each
     * publishProgress shows whichever pair was set last.
     */
    String temperatureText;
    String cpuUsageText;

    public BatteryInfoRefreshTask(BatteryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Also cancels whatever task the activity currently holds as refreshTask, with
        // interruption allowed.
        activity.refreshTask.cancel(true);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // refresh battery info once per second until cancelled
        while (!this.isCancelled()) {
            try {
                // The pause comes before the first reading, so the first values appear about a
                // second after start. An interrupt, as from cancel(true), is printed, and the loop
                // then re-checks isCancelled().
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            activity.currentCpuUsage = BatteryStats.getCpuUsage();
            // Maps the usage range 0..100 onto a 0..360 degree wheel. For example, usage 50 gives
            // 180.
            activity.cpuAngle = activity.currentCpuUsage * 360.0f / 100.0f;
            activity.cpuIndex = (int) activity.cpuAngle;

            // Each pass refreshes the temperature and then reads it, in that order. The value, in
            // tenths of a degree Celsius, is stored as both cpuTemp and currentCpuTemp.
            BatteryStats.refreshCpuTemperature();
            activity.currentCpuTemp = activity.cpuTemp = (float) BatteryStats.getCpuTemperature();
            if (activity.useCelsius) {
                // In Celsius the wheel spans 0 to 100 degrees, or 1000 tenths. A reading of 450
                // (45.0°C) gives 450*360/1000 = 162.
                activity.cpuTempAngle = activity.currentCpuTemp * 360.0f / 1000;
            } else {
                // temperature is in tenths of a degree
                double fahrenheit = 320.0 + activity.currentCpuTemp * 1.8;
                // In Fahrenheit the full wheel is 212°F, or 2120 tenths. A reading of 450 gives
                // 320 + 810 = 1130, and 1130*360/2120 is about 191.9, so cpuTempIndex becomes 191.
                activity.cpuTempAngle = fahrenheit * 360.0 / 2120.0;
            }
            // The cast truncates toward zero, giving the whole-degree progress the wheel is set
            // to.
            activity.cpuTempIndex = (int) activity.cpuTempAngle;
            double usage = activity.currentCpuUsage;
            if (activity.useCelsius) {
                // String.format uses the default locale. A reading of 450 becomes "45.0°C" and a
                // usage of 42 becomes "42.0%".
                setDisplayTexts(String.format("%.1f°C" , activity.currentCpuTemp / 10.0), String.format("%.1f" , usage) + "%");
            } else {
                // Converts tenths of °C to °F: 450 gives 32 + 81, shown as "113.0°F".
                setDisplayTexts(String.format("%.1f°F" , 32.0 + activity.currentCpuTemp * 1.8 / 10.0), String.format("%.1f" , usage) + "%");
            }

            // Texts are staged before publishProgress so that updateViews, run later on the main
            // thread, reads this pass's values. Wheel progress is then set directly from the
            // worker thread.
            publishProgress();
            activity.cpuTempWheel.setProgress(activity.cpuTempIndex);
            activity.cpuWheel.setProgress(activity.cpuIndex);
        }
        return null;
    }

    public void setDisplayTexts(String temperatureText, String cpuUsageText) {
        this.temperatureText = temperatureText;
        this.cpuUsageText = cpuUsageText;
    }

    /**
     * Runs on the main thread for each publishProgress. The per-core clock labels are read from
     * BatteryStats here, not in doInBackground.
     */
    protected void updateViews(Void... progress) {
        activity.cpuTempText.setText(this.temperatureText);
        activity.cpuInfoText.setText(this.cpuUsageText);

        activity.cpu0Clock.setText(BatteryStats.getCpu0Clock());
        activity.cpu1Clock.setText(BatteryStats.getCpu1Clock());
        activity.cpu2Clock.setText(BatteryStats.getCpu2Clock());
        activity.cpu3Clock.setText(BatteryStats.getCpu3Clock());
        activity.cpu4Clock.setText(BatteryStats.getCpu4Clock());
        activity.cpu5Clock.setText(BatteryStats.getCpu5Clock());
        activity.cpu6Clock.setText(BatteryStats.getCpu6Clock());
        activity.cpu7Clock.setText(BatteryStats.getCpu7Clock());

        // A reading at or above 600 tenths (60.0°C) turns the wheel and label deep orange, while
        // 599 stays blue. The check is in Celsius even when Fahrenheit is shown.
        if (activity.currentCpuTemp / 10.0f >= 60.0f) {
            activity.cpuTempWheel.setBarColor(activity.getResources().getColor(R.color.color_deep_orange));
            activity.cpuTempWheel.setRimColor(activity.getResources().getColor(R.color.color_deep_orange_dim));
            activity.cpuTempText.setTextColor(activity.getResources().getColor(R.color.color_deep_orange));
        } else {
            activity.cpuTempWheel.setBarColor(activity.getResources().getColor(R.color.color_blue_1));
            activity.cpuTempWheel.setRimColor(activity.getResources().getColor(R.color.color_blue_1_dim));
            activity.cpuTempText.setTextColor(activity.getResources().getColor(R.color.color_blue_1));
        }

        // A usage of 80 or more shows orange.
        if (activity.currentCpuUsage >= 80.0f) {
            activity.cpuWheel.setBarColor(activity.getResources().getColor(R.color.color_deep_orange));
            activity.cpuWheel.setRimColor(activity.getResources().getColor(R.color.color_deep_orange_dim));
            activity.cpuInfoText.setTextColor(activity.getResources().getColor(R.color.color_deep_orange));
        } else {
            activity.cpuWheel.setBarColor(activity.getResources().getColor(R.color.color_idigo_1));
            activity.cpuWheel.setRimColor(activity.getResources().getColor(R.color.color_idigo_1_dim));
            activity.cpuInfoText.setTextColor(activity.getResources().getColor(R.color.color_tv_battery_normal));
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Drops the activity's reference to this task.
        activity.refreshTask = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // Delegates to updateViews on the main thread.
        updateViews(values);
    }
}
