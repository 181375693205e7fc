/*
 * Item click handler for the dialog's mode list. It passes the tapped mode's id to the schedule
 * item activity and closes the dialog.
 */
package battery.doctor.fastcharge;

import android.view.View;
import android.widget.AdapterView;

import battery.doctor.fastcharge.activity.ScheduleItemActivity;

class ScheduleItemClickListener implements AdapterView.OnItemClickListener {
    final ChargingTipsDialog parent;
    private final ScheduleItemActivity activity;

    ScheduleItemClickListener(ChargingTipsDialog dialog, ScheduleItemActivity activity) {
        this.parent = dialog;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes parent.modeItems, so that list must follow the same order as the
        // adapter's items.
        this.activity.onModeSelected(this.parent.modeItems.get(position).getId());
        this.parent.dialog.dismiss();
    }
}
