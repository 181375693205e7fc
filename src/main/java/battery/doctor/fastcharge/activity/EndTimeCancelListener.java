/*
 * Cancel listener that ScheduleItemClickListener attaches to the end-time picker; onCancel does
 * nothing, so this code changes no schedule state on cancel.
 */
package battery.doctor.fastcharge.activity;

import android.content.DialogInterface;

class EndTimeCancelListener implements DialogInterface.OnCancelListener {
    final ScheduleItemClickListener listener;

    EndTimeCancelListener(ScheduleItemClickListener a) {
        this.listener = a;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
