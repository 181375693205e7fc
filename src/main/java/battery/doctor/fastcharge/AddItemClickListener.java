/*
 * Adds the dialog's item to its owner on tap, then dismisses the dialog.
 */
package battery.doctor.fastcharge;

import android.view.View;

class AddItemClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;

  AddItemClickListener(ChargingTipsDialog fromDialog) {
    this.host = fromDialog;
  }

  @Override
  public void onClick(View v) {
    host.itemOwner.addItem(host.item);
    host.dialog.dismiss();
  }
}
