/*
 * Handles battery-changed broadcasts for the quick-charge fragment. It copies level, plug type and
 * temperature into the fragment and into static fields of ActivityQC, then refreshes the dials,
 * start button label, time-left text and charger icon. On the first broadcast it resets both dials
 * and starts the dial, dial-text and running-app tasks on the thread pool. Later broadcasts set
 * the dials directly unless an animation flag is still set. The full-battery check runs last, so
 * it overrides whatever the plug-type branch wrote.
 */
package battery.doctor.fastcharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;

class BatteryChangeReceiver extends BroadcastReceiver {

  final QuickChargeFragment host;

  BatteryChangeReceiver(QuickChargeFragment ownerFragment) {
    this.host = ownerFragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Returns early when the fragment is detached or has no activity, so nothing here touches the views
    // in that case.
    if (context == null || intent == null || host.isDetached() || host.getActivity() == null) {
      return;
    }
    // Missing extras fall back to 0 for level and plug type.
    host.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    // A plug value of 0 means running on battery; the switch below branches on this value.
    host.chargerStatus = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    // Defaulting to -1 means a broadcast without a status is never taken as full.
    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    boolean isFullyCharged = status == BatteryManager.BATTERY_STATUS_FULL;
    ActivityQC.batteryLevel = host.batteryLevel;
    ActivityQC.pluggedType = host.chargerStatus;
    ActivityQC.batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    host.refreshToggleIcons();
    // The battery dial runs on a 0 to 314 scale in integer math: level 50 gives 50 * 314 / 100 =
    // 157.
    host.batteryDialTarget = host.batteryLevel * 314 / 100;
    // The flag is cleared before the tasks start, so the reset and the animation happen only on
    // the first broadcast.
    if (host.firstBroadcast) {
      host.firstBroadcast = false;
      host.batteryProgressValue = 0;
      host.batteryProgress.resetProgress();
      new DialAnimationTask(host).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      host.ramProgressValue = 0;
      host.ramProgress.resetProgress();
      new DialTextAnimationTask(host).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      new RunningAppCounter(host).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      // Skipped while batteryAnimating is set, so a broadcast does not overwrite the dial in the
      // middle of its animation.
      if (!host.batteryAnimating) {
        host.batteryProgressValue = host.batteryDialTarget;
        host.batteryInfoText.setText(host.batteryLevel + "%");
        host.batteryProgress.setProgress(host.batteryProgressValue);
        host.waveLoadingView.setProgress(host.batteryLevel);
      }
      if (!host.ramAnimating) {
        // Runs before ramDialTarget is read on the next lines.
        host.refreshMemoryInfo();
        host.ramProgressValue = host.ramDialTarget;
        // ramDialTarget runs on a 0 to 360 scale: 180 shows as 50%.
        host.ramInfoText.setText(100 * host.ramDialTarget / 360 + "%");
        host.ramProgress.setProgress(host.ramProgressValue);
      }
    }
    // Charging stages are refreshed only while fast charge is running.
    if (host.fastChargeRunning) {
      host.updateChargingStages();
    }
    switch (host.chargerStatus) {
      // Not plugged in: the estimate is 12 minutes per percent, so level 50 gives 600 minutes,
      // shown as "10h0m".
      case 0:
        host.startText.setText(R.string.btn_optimize);
        host.pendingStart = true;
        int remainMinutes = host.batteryLevel * 12;
        host.timeLeftLabelText.setText(R.string.time_left);
        host.timeLeftText.setText(remainMinutes / 60 + "h" + remainMinutes % 60 + "m");
        host.chargerTypeText.setText(R.string.no_charger);
        // Icon bands are up to 20, 40, 55, 70, 85 and 95, then full; level 50 picks the 50 icon.
        if (host.batteryLevel <= 20) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_20);
        } else if (host.batteryLevel <= 40) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_30);
        } else if (host.batteryLevel <= 55) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_50);
        } else if (host.batteryLevel <= 70) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_60);
        } else if (host.batteryLevel <= 85) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_80);
        } else if (host.batteryLevel <= 95) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_90);
        } else {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_full);
        }
        break;
      // On AC, a running fast charge shows stop or optimize depending on pendingStart; otherwise
      // pendingStart is cleared and the button reads start.
      case BatteryManager.BATTERY_PLUGGED_AC:
        if (host.fastChargeRunning) {
          if (!host.pendingStart) {
            host.startText.setText(R.string.btn_stop);
          } else {
            host.startText.setText(R.string.btn_optimize);
          }
        } else {
          host.pendingStart = false;
          host.startText.setText(R.string.btn_start);
        }
        // The estimate is 1.5 minutes per percent counted from 101: level 41 gives 60 * 3 / 2 = 90
        // minutes, shown as "1h30m".
        int chargingMinutes = (101 - host.batteryLevel) * 3 / 2;
        host.timeLeftLabelText.setText(R.string.charging_left);
        // The time is left unwritten when full, because the full-battery block below writes its
        // own text.
        if (!isFullyCharged) {
          host.timeLeftText.
              setText(chargingMinutes / 60 + "h" + chargingMinutes % 60 + "m");
        }
        host.chargerTypeText.setText(R.string.type_charging);
        if (host.batteryLevel <= 20) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_charging_20);
        } else if (host.batteryLevel <= 40) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_charging_30);
        } else if (host.batteryLevel <= 55) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_charging_50);
        } else if (host.batteryLevel <= 70) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_charging_60);
        } else if (host.batteryLevel <= 85) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_charging_80);
        } else if (host.batteryLevel <= 95) {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_charging_90);
        } else {
          host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_charging_full);
        }
        break;
      // USB uses 3 minutes per percent: level 81 gives 20 * 3 = 60, shown as "1h0m". The icon is
      // the USB one at every level. Plug values with no case here, such as wireless, leave these
      // labels as they were.
      case BatteryManager.BATTERY_PLUGGED_USB:
        if (host.fastChargeRunning) {
          if (!host.pendingStart) {
            host.startText.setText(R.string.btn_stop);
          } else {
            host.startText.setText(R.string.btn_optimize);
          }
        } else {
          host.pendingStart = false;
          host.startText.setText(R.string.btn_start);
        }
        host.timeLeftLabelText.setText(R.string.charging_left);
        if (!isFullyCharged) {
          int remainStandardMinutes = (101 - host.batteryLevel) * 3;
          host.timeLeftText.setText(
              remainStandardMinutes / 60 + "h" + remainStandardMinutes % 60 + "m");
        }
        host.chargerTypeText.setText(R.string.type_usb);
        host.chargerTypeIcon.setImageResource(R.drawable.ic_usb);
        break;
    }
    // When fast charge is not running, a full battery sets pendingStart so the button offers
    // optimize, matching the unplugged case.
    if (isFullyCharged) {
      if (host.fastChargeRunning) {
        if (!host.pendingStart) {
          host.startText.setText(R.string.btn_stop);
        } else {
          host.startText.setText(R.string.btn_optimize);
        }
      } else {
        host.pendingStart = true;
        host.startText.setText(R.string.btn_optimize);
      }
      host.timeLeftLabelText.setText(R.string.charging_left);
      host.timeLeftText.setText(R.string.battery_full);
      host.chargerTypeText.setText(R.string.battery_full);
      host.chargerTypeIcon.setImageResource(R.drawable.ic_battery_full);
      host.showFullyCharged();
    }
  }
}
