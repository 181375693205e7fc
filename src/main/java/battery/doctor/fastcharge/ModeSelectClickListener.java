package battery.doctor.fastcharge;

import android.app.Dialog;
import android.view.View;

import battery.doctor.fastcharge.activity.SaveModeSettingActivity;
import battery.doctor.fastcharge.util.ModeInfo;

/**
 * Confirms a save mode: stores its id as the mode to run and shows its name, then closes both the
 * confirm dialog and the selector.
 */
class ModeSelectClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;
  private final ModeInfo config;
  private final SaveModeSettingActivity settings;
  private final Dialog dialog;

  ModeSelectClickListener(ChargingTipsDialog fromDialog,
      ModeInfo selectedMode,
      SaveModeSettingActivity fromSettings, Dialog selectorDialog) {
    this.host = fromDialog;
    this.config = selectedMode;
    this.settings = fromSettings;
    this.dialog = selectorDialog;
  }

  @Override
  public void onClick(View v) {
    // The id is stored as a string because the prefs store string values.
    host.prefs.putValue("SAVE_MODE_WILL_RUN", "" + config.getModeId());
    // Ids 1 to 3 are built-in modes with localized names; any other id uses the name stored in the
    // mode.
    if (config.getModeId() == 1) {
      settings.setModeName(host.activity.getString(R.string.mode_normal));
    } else if (config.getModeId() == 2) {
      settings.setModeName(host.activity.getString(R.string.mode_sleep));
    } else if (config.getModeId() == 3) {
      settings.setModeName(host.activity.getString(R.string.mode_extra));
    } else {
      settings.setModeName(config.getName());
    }
    host.dialog.dismiss();
    // The selector dialog is closed as well, so the user goes back to the settings screen.
    dialog.dismiss();
  }
}
