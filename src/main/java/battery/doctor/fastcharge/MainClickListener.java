/*
 * Handles taps on the quick-charge fragment's controls from one listener, switching on the view
 * id. Taps open the menu, the battery info and RAM screens, or a tips dialog, and they start or
 * stop fast charge. They also flip device settings through the fragment's toggles object: Wi-Fi,
 * sync, Bluetooth, airplane mode, brightness mode, ringer mode, screen timeout, auto-rotate and
 * GPS. For most switches the icon is repainted right away from the value just requested, dim gray
 * for off and the theme color with iconBackground for on.
 */
package battery.doctor.fastcharge;

import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;

import battery.doctor.fastcharge.activity.BatteryInfoActivity;
import battery.doctor.fastcharge.activity.CleanRAMActivity;

class MainClickListener implements View.OnClickListener {

  final QuickChargeFragment host;

  MainClickListener(QuickChargeFragment fromFragment) {
    this.host = fromFragment;
  }

  @Override
  public void onClick(View v) {
    // Taps within 500 ms of the previous one are ignored
    if (host.lastClickTime + 500 > System.currentTimeMillis()) {
      // Ignored taps still refresh lastClickTime, so taps that keep coming less than 500 ms apart
      // are all ignored.
      host.lastClickTime = System.currentTimeMillis();
    } else {
      host.lastClickTime = System.currentTimeMillis();
      switch (v.getId()) {
        case R.id.icon_menu:
          // The menu is reached through the static mainActivity reference on the fragment class.
          QuickChargeFragment.mainActivity.toggleMenu();
          break;
        case R.id.fl_progress_battery_info:
          // Started for a result with request code 12, which tells it apart from the RAM screen's
          // 11.
          Intent intent = new Intent(host.getActivity(), BatteryInfoActivity.class);
          host.getActivity().startActivityForResult(intent, 12);
          host.getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
          break;
        case R.id.fl_ram_info:
          Intent intentRam = new Intent(host.getActivity(), CleanRAMActivity.class);
          // KILL is passed as false when the RAM screen is opened from this dial.
          intentRam.putExtra("KILL", false);
          host.getActivity().startActivityForResult(intentRam, 11);
          host.getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
          break;
        case R.id.button_start:
          host.toggleFastCharge();
          break;
        case R.id.ll_btn_charging_tip:
          // Each tip tap builds a new dialog and keeps it in tipDialog; the number passed to show
          // differs per button, 1 to 4.
          host.tipDialog = new ChargingTipsDialog(host.getActivity());
          host.tipDialog.show(1);
          break;
        case R.id.img_quick_charging:
          host.tipDialog = new ChargingTipsDialog(host.getActivity());
          host.tipDialog.show(2);
          break;
        case R.id.img_full_charging:
          host.tipDialog = new ChargingTipsDialog(host.getActivity());
          host.tipDialog.show(3);
          break;
        case R.id.img_trickle_charging:
          host.tipDialog = new ChargingTipsDialog(host.getActivity());
          host.tipDialog.show(4);
          break;
        case R.id.button_wifi:
          // The current state is read first and then flipped; the icon is painted to match the new
          // state without reading it back.
          if (host.toggles.isWifiEnabled()) {
            host.toggles.setWifiEnabled(false);
            host.wifiIcon.setColorFilter(
                host.getResources().getColor(R.color.color_button_setting_icon_dim));
            host.wifiIcon.setBackgroundResource(R.drawable.icon_gray_bg);
          } else {
            host.toggles.setWifiEnabled(true);
            host.wifiIcon.setColorFilter(ActivityQC.themeColor3);
            host.wifiIcon.setBackgroundResource(host.iconBackground);
          }
          break;
        case R.id.button_data:
          try {
            Intent intentSettingData = new Intent();
            // The roaming settings screen opens as a new task; any exception is swallowed, so a
            // device without that screen does not crash the tap.
            intentSettingData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentSettingData.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
            host.startActivity(intentSettingData);
          } catch (Exception ignored) {
          }
          break;
        case R.id.button_sync:
          if (host.toggles.isSyncEnabled()) {
            host.toggles.setSyncEnabled(false);
            host.syncIcon.setColorFilter(
                host.getResources().getColor(R.color.color_button_setting_icon_dim));
            host.syncIcon.setBackgroundResource(R.drawable.icon_gray_bg);
          } else {
            host.toggles.setSyncEnabled(true);
            host.syncIcon.setColorFilter(ActivityQC.themeColor3);
            host.syncIcon.setBackgroundResource(host.iconBackground);
          }
          break;
        case R.id.button_bluetooth:
          if (host.toggles.isBluetoothEnabled()) {
            host.toggles.setBluetoothEnabled(false);
            host.bluetoothIcon.setColorFilter(
                host.getResources().getColor(R.color.color_button_setting_icon_dim));
            host.bluetoothIcon.setBackgroundResource(R.drawable.icon_gray_bg);
          } else {
            host.toggles.setBluetoothEnabled(true);
            host.bluetoothIcon.setColorFilter(ActivityQC.themeColor3);
            host.bluetoothIcon.setBackgroundResource(host.iconBackground);
          }
          break;
        case R.id.button_air:
          // Airplane mode and GPS are switched through toggles with no icon change in this
          // listener.
          host.toggles.toggleAirplaneMode();
          break;
        case R.id.button_brightness:
          // Both brightness modes, automatic and manual, keep the active colors.
          if (host.toggles.getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            host.toggles.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            host.brightnessIcon.setImageResource(R.drawable.ic_brightness);
            host.brightnessIcon.setBackgroundResource(host.iconBackground);
          } else {
            host.toggles.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            host.brightnessIcon.setImageResource(R.drawable.ic_brightness_auto);
            host.brightnessIcon.setBackgroundResource(host.iconBackground);
          }
          host.brightnessIcon.setColorFilter(ActivityQC.themeColor3);
          break;
        case R.id.button_sound:
          // The ringer cycles silent to vibrate to normal and back to silent. Only normal moves to
          // silent and gets the dim icon; any other mode value matches no case and is left
          // unchanged.
          switch (host.toggles.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
              host.soundIcon.setImageResource(R.drawable.ic_vibration);
              host.toggles.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
              host.soundIcon.setColorFilter(ActivityQC.themeColor3);
              host.soundIcon.setBackgroundResource(host.iconBackground);
              break;
            case AudioManager.RINGER_MODE_VIBRATE:
              host.soundIcon.setImageResource(R.drawable.ic_volume_on);
              host.soundIcon.setColorFilter(ActivityQC.themeColor3);
              host.soundIcon.setBackgroundResource(host.iconBackground);
              host.toggles.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
              break;
            case AudioManager.RINGER_MODE_NORMAL:
              host.soundIcon.setImageResource(R.drawable.ic_silent);
              host.soundIcon.setColorFilter(
                  host.getResources().getColor(R.color.color_button_setting_icon_dim));
              host.soundIcon.setBackgroundResource(R.drawable.icon_gray_bg);
              host.toggles.setRingerMode(AudioManager.RINGER_MODE_SILENT);
              break;
          }
          break;
        case R.id.button_lock_screen:
          int timeOut = host.toggles.getScreenTimeout();
          // The active colors are set before the switch because every timeout step below ends in
          // an active state.
          host.lockScreenIcon.setColorFilter(ActivityQC.themeColor3);
          host.lockScreenIcon.setBackgroundResource(host.iconBackground);
          // Timeouts step 15 s, 30 s, 1 min, 2 min, 5 min, 10 min, 30 min and back to 15 s; any
          // value not in this list resets to 15 s.
          switch (timeOut) {
            case 15000:
              host.lockScreenIcon.setImageResource(R.drawable.timeout_30s);
              host.toggles.setScreenTimeout(30000);
              break;
            case 30000:
              host.lockScreenIcon.setImageResource(R.drawable.timeout_1m);
              host.toggles.setScreenTimeout(60000);
              break;
            case 60000:
              host.lockScreenIcon.setImageResource(R.drawable.timeout_2m);
              host.toggles.setScreenTimeout(120000);
              break;
            case 120000:
              host.lockScreenIcon.setImageResource(R.drawable.timeout_5m);
              host.toggles.setScreenTimeout(300000);
              break;
            case 300000:
              host.lockScreenIcon.setImageResource(R.drawable.timeout_10m);
              host.toggles.setScreenTimeout(600000);
              break;
            case 600000:
              host.toggles.setScreenTimeout(1800000);
              // Wrap around to 15 s when the 30 min value did not take effect
              if (host.toggles.getScreenTimeout() == 1800000) {
                host.lockScreenIcon.setImageResource(R.drawable.timeout_30m);
              } else {
                host.toggles.setScreenTimeout(15000);
                host.lockScreenIcon.setImageResource(R.drawable.timeout_15s);
              }
              break;
            case 1800000:
              host.lockScreenIcon.setImageResource(R.drawable.timeout_15s);
              host.toggles.setScreenTimeout(15000);
              break;
            default:
              host.lockScreenIcon.setImageResource(R.drawable.timeout_15s);
              host.toggles.setScreenTimeout(15000);
              host.lockScreenIcon.setColorFilter(ActivityQC.themeColor3);
              break;
          }
          break;
        case R.id.button_rotate:
          // Only 1 counts as on; any other value is treated as off and switched to 1.
          if (host.toggles.getAutoRotate() == 1) {
            host.toggles.setAutoRotate(0);
            host.rotateIcon.setColorFilter(
                host.getResources().getColor(R.color.color_button_setting_icon_dim));
            host.rotateIcon.setBackgroundResource(R.drawable.icon_gray_bg);
          } else {
            host.toggles.setAutoRotate(1);
            host.rotateIcon.setColorFilter(ActivityQC.themeColor3);
            host.rotateIcon.setBackgroundResource(host.iconBackground);
          }
          break;
        case R.id.button_gps:
          host.toggles.toggleGps();
          break;
      }
    }
  }
}
