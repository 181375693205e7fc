/*
 * Opens a confirm dialog for the tapped row, built on the same activity, passing the mode at that
 * position in host.modes, the settings activity and the list dialog itself.
 */
package battery.doctor.fastcharge;

import android.view.View;
import android.widget.AdapterView;

import battery.doctor.fastcharge.activity.SaveModeSettingActivity;

class ModeItemClickListener implements AdapterView.OnItemClickListener {

  final ChargingTipsDialog host;
  private final SaveModeSettingActivity activity;

  ModeItemClickListener(ChargingTipsDialog fromDialog, SaveModeSettingActivity fromActivity) {
    this.host = fromDialog;
    this.activity = fromActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    // The row position indexes host.modes directly, so the adapter must show the modes in the same
    // order.
    new ChargingTipsDialog(host.activity).showModeConfirm
        (activity, host.modes.get(position), host.dialog);
  }
}
