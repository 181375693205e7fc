/*
 * Click handler that dismisses the ChargingTipsDialog, then finishes the ActivityQC it was built
 * with; ActivityQC.onDestroy then ends the process.
 */
package battery.doctor.fastcharge;

import android.view.View;

class CloseAppListener implements View.OnClickListener {
    private final ActivityQC activity;
    final ChargingTipsDialog dialog;

    CloseAppListener(ChargingTipsDialog dialog, ActivityQC activity)
    {
        this.dialog = dialog;
        this.activity = activity;
    }

    public void onClick(View v)
    {
        dialog.dialog.dismiss();
        activity.finish();
    }
}
