/*
 * Click handler that asks the dialog's callback to refresh, then dismisses the dialog, both on the
 * same click.
 */
package battery.doctor.fastcharge;

import android.view.View;

class RefreshActionListener implements View.OnClickListener {
    final ChargingTipsDialog dialog;

    RefreshActionListener(ChargingTipsDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        dialog.callback.refresh();
        dialog.dialog.dismiss();
    }
}
