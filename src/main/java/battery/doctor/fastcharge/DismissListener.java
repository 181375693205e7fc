/*
 * Click handler that only dismisses the held ChargingTipsDialog, without changing any setting.
 */
package battery.doctor.fastcharge;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final ChargingTipsDialog dialog;

    DismissListener(ChargingTipsDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        dialog.dialog.dismiss();
    }
}
