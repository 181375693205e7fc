/*
 * Resets the stored LANGUAGE to "N/A", which ActivityQC.init treats as no override, then dismisses
 * the dialog. The current locale is left unchanged.
 */
package battery.doctor.fastcharge;

import android.view.View;

class DefaultLanguageListener implements View.OnClickListener {
    final ChargingTipsDialog dialog;

    DefaultLanguageListener(ChargingTipsDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        dialog.settings.setValue("LANGUAGE", "N/A");
        dialog.dialog.dismiss();
    }
}
