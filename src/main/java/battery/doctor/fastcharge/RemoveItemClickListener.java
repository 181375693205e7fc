/*
 * Removes the dialog's item from its owner on tap, then dismisses the dialog.
 */
package battery.doctor.fastcharge;

import android.view.View;

class RemoveItemClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;

  RemoveItemClickListener(ChargingTipsDialog fromDialog) {
    this.host = fromDialog;
  }

  @Override
  public void onClick(View v) {
    host.itemOwner.removeItem(host.item);
    host.dialog.dismiss();
  }
}
