/*
 * Cancel listener that ScheduleItemClickListener attaches to the start-time picker; onCancel does
 * nothing, so this code changes no schedule state on cancel.
 */
package battery.doctor.fastcharge.activity;

import android.content.DialogInterface;

class StartTimeCancelListener implements DialogInterface.OnCancelListener {
    final ScheduleItemClickListener listener;

    StartTimeCancelListener(ScheduleItemClickListener a) {
        this.listener = a;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
