/*
 * Tapping a schedule row makes it the single enabled schedule, or disables it if it was already
 * on, so at most one item is ever enabled after a tap. The new states are saved, alarms are
 * rescheduled and the list is redrawn.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.widget.AdapterView;

class ScheduleListItemClickListener implements  AdapterView.OnItemClickListener {
    final ScheduleSettingActivity activity;

    ScheduleListItemClickListener(ScheduleSettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean wasEnabled = activity.scheduleItems.get(position).isEnabled();
        // With rows [on, off, off], tapping row 2 gives [off, off, on]; tapping row 2 again gives
        // all off.
        if (!wasEnabled) {
            for (int i = 0; i < activity.scheduleItems.size(); i++)
                activity.scheduleItems.get(i).setEnabled(false);
            activity.scheduleItems.get(position).setEnabled(true);
        } else {
            activity.scheduleItems.get(position).setEnabled(false);
        }
        // Saved before alarms are scheduled.
        activity.saveItems();
        activity.scheduleAlarms();
        if (activity.adapter != null)
            activity.adapter.notifyDataSetChanged();
    }
}
