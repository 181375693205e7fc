/*
 * Reads each battery-changed broadcast's level, plug type, temperature, voltage, technology and
 * status into the fields of its BatteryInfoActivity, then redraws that activity's texts, two
 * progress wheels, colors and estimates. On the first reading it zeroes both wheels and starts
 * ChargeArcAnimTask and TempAnimationTask on the thread-pool executor to animate them. Later
 * readings set the wheels directly while neither animation flag is set. Readings past a heat or
 * low-level threshold turn the matching wheel orange. A time-left estimate is derived from level
 * and plug type, and a charge count is read from a file through BatteryStats.
 */
package battery.doctor.fastcharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.view.View;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.util.BatteryStats;

/**
 * Updates the battery screen from a battery-changed intent.
 */
class BatteryInfoReceiver extends BroadcastReceiver {
    /**
     * The receiver holds no state of its own; every reading and every view it changes belongs to
     * this activity.
     */
    final BatteryInfoActivity activity;

    BatteryInfoReceiver(BatteryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both guards drop the broadcast before any field or view is touched.
        if (context==null)
            return;
        if (activity.getApplicationContext()==null)
            return;
        // Missing extras default to 0. The level is treated as a percentage, since later math
        // divides by 100 and never reads a scale extra.
        activity.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        activity.pluggedType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,0);
        // Treated as tenths of a degree Celsius: the display code divides by 10, so 315 is shown
        // as 31.5°C.
        activity.rawBatteryTemp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);
        activity.rawVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,0);
        activity.batteryTechnology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
        // Defaults to -1 when absent, which never matches STATUS_FULL.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean full = false;
        // full is true only for STATUS_FULL and then overrides the time-left text below.
        if (status == BatteryManager.BATTERY_STATUS_FULL)
            full = true;
        // Values above 100 are taken as millivolts and shown as volts with one truncated decimal:
        // 4235 gives 4 and (4235-4000)/100 = 2, so "4.2" plus the unit. Values of 100 or less are
        // printed as they are.
        if (activity.rawVoltage > 100) {
            activity.voltageText.setText(String.valueOf(activity.rawVoltage / 1000) + "." + String.valueOf((activity.rawVoltage - (activity.rawVoltage / 1000) * 1000) / 100) + activity.getString(R.string.voltage_unit));
        } else
            activity.voltageText.setText(String.valueOf(activity.rawVoltage) + activity.getString(R.string.voltage_unit));
        activity.batteryTypeText.setText(activity.batteryTechnology);
        // Integer math truncates: level 80 gives 288 degrees, level 33 gives 11880/100 = 118.
        activity.batteryLevelAngle = activity.batteryLevel * 360 / 100;
        // Both scales reach a full 360 at raw 1000, because 320 + 1000*1.8 = 2120. Raw 315 gives
        // 315*360/1000 = 113 in Celsius, and 887*360/2120 ≈ 150.6 in Fahrenheit.
        if (activity.useCelsius)
            activity.batteryTempAngle = activity.rawBatteryTemp * 360 / 1000;
        else
            activity.batteryTempAngle = (((320.0 + (double) activity.rawBatteryTemp * 1.8) * 360.0) / 2120.0);
        // The animated path runs once when firstReading is set; later broadcasts set the wheels
        // directly unless batteryTempAnimating or batteryLevelAnimating is on.
        if (!activity.firstReading || activity.batteryLevelAnimating || activity.batteryTempAnimating) {
            // While either animation runs, the new reading is stored but the wheels and their
            // texts are left for the running tasks.
            if (!activity.batteryLevelAnimating && !activity.batteryTempAnimating) {
                activity.batteryLevelIndex = activity.batteryLevelAngle;
                // The percent is recomputed from the angle rather than the level: 118/360*100 =
                // 32.8, which rounds back to 33.
                activity.batteryInfoText.setText(String.valueOf(Math.round(((float) activity.batteryLevelIndex / 360.0f) * 100.0f)) + "%");
                activity.batteryWheel.setProgress(activity.batteryLevelIndex);
                activity.batteryTempIndex = (int) activity.batteryTempAngle;
                if (activity.useCelsius) {
                    double temp = (double) activity.rawBatteryTemp;
                    // One decimal from tenths: raw 315 gives "31.5°C". In the other branch raw 315
                    // gives 32 + 56.7 = "88.7°F".
                    activity.tempText.setText(String.format("%.1f°C", temp / 10.0));
                } else {
                    double temp = 32.0 + ((double) activity.rawBatteryTemp * 1.8) / 10.0;
                    activity.tempText.setText(String.format("%.1f°F", temp));
                }
                activity.tempWheel.setProgress(activity.batteryTempIndex);
            }
        } else {
            // Cleared before the tasks start, so the next broadcast takes the direct path even if
            // no animation was started here.
            activity.firstReading = false;
            if (!activity.batteryTempAnimating) {
                // Indices and wheels go to zero first so both animations climb from empty. The
                // thread-pool executor lets the two tasks run side by side instead of one after
                // the other.
                activity.batteryLevelIndex = 0;
                activity.batteryWheel.resetProgress();
                ChargeArcAnimTask chargeTask = new ChargeArcAnimTask(activity);
                chargeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                activity.batteryTempIndex = 0;
                activity.tempWheel.resetProgress();
                TempAnimationTask tempTask = new TempAnimationTask(activity);
                tempTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        // Integer division makes the threshold 51.0°C: raw 509 gives 50, which is not above 50.
        // The check uses Celsius whatever unit is displayed.
        if (activity.rawBatteryTemp / 10 > 50) {
            activity.tempWheel.setBarColor(activity.getResources().getColor(R.color.color_deep_orange));

            activity.tempWheel.setRimColor(activity.getResources().getColor(R.color.color_deep_orange_dim));
            activity.tempText.setTextColor(activity.getResources().getColor(R.color.color_deep_orange));
        } else {
            activity.tempWheel.setBarColor(activity.getResources().getColor(R.color.color_blue_1));

            activity.tempWheel.setRimColor(activity.getResources().getColor(R.color.color_blue_1_dim));
            activity.tempText.setTextColor(activity.getResources().getColor(R.color.color_blue_1));
        }
        // Levels 0 to 29 turn the battery wheel and its text orange.
        if (activity.batteryLevel < 30) {
            activity.batteryWheel.setBarColor(activity.getResources().getColor(R.color.color_deep_orange));

            activity.batteryWheel.setRimColor(activity.getResources().getColor(R.color.color_deep_orange_dim));
            activity.batteryInfoText.setTextColor(activity.getResources().getColor(R.color.color_deep_orange));
        } else {
            activity.batteryWheel.setBarColor(activity.getResources().getColor(R.color.color_idigo_1));

            activity.batteryWheel.setRimColor(activity.getResources().getColor(R.color.color_idigo_1_dim));


            activity.batteryInfoText.setTextColor(activity.getResources().getColor(R.color.color_tv_battery_normal));
        }


        // Other plug values match no case, leaving the previous time-left and status texts in
        // place.
        switch (activity.pluggedType) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                // An AC estimate in minutes: level 40 gives 61*3/2 = 91, shown as "1h31m". Minutes
                // are not zero-padded.
                int ac_time = (101 - activity.batteryLevel) * 3 / 2;
                activity.timeLeftLabel.setText(R.string.charging_left);
                activity.timeLeftText.setText(String.valueOf(ac_time / 60) + "h" + String.valueOf(ac_time % 60) + "m");
                activity.chargingStatusText.setText(R.string.charging_status_ac_charge);
                activity.batteryStatusText.setText(R.string.battery_status_charging);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                // USB is estimated at twice the AC time: level 40 gives 183 minutes, shown as
                // "3h3m".
                int usb_time = (101 - activity.batteryLevel) * 3;
                activity.timeLeftLabel.setText(R.string.charging_left);
                activity.timeLeftText.setText(String.valueOf(usb_time / 60) + "h" + String.valueOf(usb_time % 60) + "m");
                activity.chargingStatusText.setText(R.string.charging_status_usb_charge);
                activity.batteryStatusText.setText(R.string.battery_status_charging);
                break;
            case 0:
                // On battery, 12 minutes per percent: level 40 gives 480, shown as "8h0m".
                int alt_time = 12 * activity.batteryLevel;
                activity.timeLeftLabel.setText(R.string.time_left);
                activity.timeLeftText.setText(String.valueOf(alt_time / 60) + "h" + String.valueOf(alt_time % 60) + "m");
                activity.chargingStatusText.setText(R.string.charging_status_uncharge);
                activity.batteryStatusText.setText(R.string.batrery_status_discharging);
                break;

        }
        // This runs after the switch so a full battery overrides whatever the plug case wrote.
        if (full) {
            activity.timeLeftLabel.setText(R.string.charging_left);
            activity.timeLeftText.setText(R.string.battery_full);
            activity.chargingStatusText.setText(R.string.charging_status_uncharge);
            activity.batteryStatusText.setText(R.string.battery_full);
        }
        // Truncated share of the default maximum: 3000 at level 45 gives 1350.
        activity.currentPowerText.setText(String.valueOf((int) ((double) activity.defaultBatteryMax / 100.0 * (double) activity.batteryLevel)) + activity.getString(R.string.battery_capacity_unit));
        activity.maxPowerText.setText(String.valueOf(activity.defaultBatteryMax) + activity.getString(R.string.battery_capacity_unit));
        String batteryCount = BatteryStats.read("/efs/FactoryApp/batt_cable_count");
        activity.chargeCountText.setText(batteryCount);
        // An empty read hides the charge-count row. This code never makes it visible again.
        if (activity.chargeCountText.getText().toString().length() == 0) {
            activity.chargeCountLayout.setVisibility(View.GONE);
        }
    }
}
