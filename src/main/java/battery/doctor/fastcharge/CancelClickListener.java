/*
 * Dismisses the dialog it was built with when its view is tapped; nothing else changes.
 */
package battery.doctor.fastcharge;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;

  CancelClickListener(ChargingTipsDialog fromDialog) {
    this.host = fromDialog;
  }

  @Override
  public void onClick(View v) {
    host.dialog.dismiss();
  }
}
