/*
 * Opens UnplugActivity with MODE set to 1 from the dialog's activity, using a new-task flag and a
 * slide-in transition, then dismisses the dialog.
 */
package battery.doctor.fastcharge;

import android.content.Intent;
import android.view.View;

import battery.doctor.fastcharge.activity.UnplugActivity;

class UnplugClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;

  UnplugClickListener(ChargingTipsDialog fromDialog) {
    this.host = fromDialog;
  }

  @Override
  public void onClick(View v) {
    Intent monitor = new Intent(host.activity, UnplugActivity.class);
    // The new-task flag lets the activity start even when the dialog's context is not an activity
    // task.
    monitor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    monitor.putExtra("MODE", 1);
    host.activity.startActivity(monitor);
    host.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
    host.dialog.dismiss();
  }
}
