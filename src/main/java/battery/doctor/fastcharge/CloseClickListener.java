/*
 * Closes the dialog it holds when tapped, without touching any other state.
 */
package battery.doctor.fastcharge;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;

  CloseClickListener(ChargingTipsDialog fromDialog) {
    this.host = fromDialog;
  }

  @Override
  public void onClick(View v) {
    host.dialog.dismiss();
  }
}
