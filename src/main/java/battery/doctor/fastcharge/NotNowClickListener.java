/*
 * Closes the dialog it was built with when tapped, without saving anything.
 */
package battery.doctor.fastcharge;

import android.view.View;

class NotNowClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;

  NotNowClickListener(ChargingTipsDialog fromDialog) {
    this.host = fromDialog;
  }

  @Override
  public void onClick(View v) {
    host.dialog.dismiss();
  }
}
