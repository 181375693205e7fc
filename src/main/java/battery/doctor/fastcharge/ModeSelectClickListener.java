/*
 * Applies a confirmed save mode. It stores the mode id under SAVE_MODE_WILL_RUN, sets the
 * activity's mode label and dismisses both the host dialog and the selector dialog passed in.
 */
package battery.doctor.fastcharge;

import android.app.Dialog;
import android.view.View;

import battery.doctor.fastcharge.activity.SaveModeSettingActivity;
import battery.doctor.fastcharge.util.ModeInfo;

class ModeSelectClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;
  private final ModeInfo config;
  private final SaveModeSettingActivity activity;
  private final Dialog dialog;

  ModeSelectClickListener(ChargingTipsDialog fromDialog,
      ModeInfo selectedMode,
      SaveModeSettingActivity fromActivity, Dialog selectorDialog) {
    this.host = fromDialog;
    this.config = selectedMode;
    this.activity = fromActivity;
    this.dialog = selectorDialog;
  }

  @Override
  public void onClick(View v) {
    // The id is saved as text by concatenation: id 2 is stored as "2".
    host.settings.setValue("SAVE_MODE_WILL_RUN", "" + config.getId());
    // Ids 1 to 3 show a localized built-in name; any other id shows the mode's own stored name.
    if (config.getId() == 1) {
      activity.setModeText(host.activity.getString(R.string.mode_normal));
    } else if (config.getId() == 2) {
      activity.setModeText(host.activity.getString(R.string.mode_sleep));
    } else if (config.getId() == 3) {
      activity.setModeText(host.activity.getString(R.string.mode_extra));
    } else {
      activity.setModeText(config.getName());
    }
    host.dialog.dismiss();
    dialog.dismiss();
  }
}
