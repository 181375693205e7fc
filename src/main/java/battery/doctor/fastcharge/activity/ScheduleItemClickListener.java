/*
 * Handles taps on the screen for one schedule item: back, save, delete, the start and end time
 * pickers, and the on-time and recovery mode pickers. Both time pickers use the activity as their
 * callback and share activity.timePicker. pickingStart records which time the open picker is for,
 * and pickingSwitchMode records which mode the shared pickerHelper is showing.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.ChargingTipsDialog;
import battery.doctor.fastcharge.R;

class ScheduleItemClickListener implements View.OnClickListener {
    final ScheduleItemActivity activity;
    ScheduleItemClickListener(ScheduleItemActivity activity) {
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.icon_back:
                activity.onBackPressed();
                break;
            case R.id.icon_add:
                // Items are saved before the screen is closed.
                activity.saveItems();
                activity.onBackPressed();
                break;
            case R.id.icon_delete:
                // For an item that is not being edited, delete just leaves without saving. For an
                // edited item, deleting is set before saveItems runs.
                if (activity.editing) {
                    activity.deleting = true;
                    activity.saveItems();
                }
                activity.onBackPressed();
                break;
            case R.id.btn_start_time:
                activity.pickingStart = true;
                // The final argument enables 24-hour mode, and the picker opens on the item's
                // current start hour and minute.
                activity.timePicker = TimePickerDialog.newInstance(activity, activity.startHour, activity.startMinute, true);
                activity.timePicker.setThemeDark(false);
                activity.timePicker.vibrate(true);
                // The picker closes when the activity pauses.
                activity.timePicker.dismissOnPause(true);
                activity.timePicker.enableSeconds(false);
                activity.timePicker.enableMinutes(true);
                activity.timePicker.setAccentColor(ActivityQC.themeColor3);
                activity.timePicker.setTitle(activity.getString(R.string.begin_time));
                // The cancel listener does nothing, so cancelling keeps the existing start time.
                activity.timePicker.setOnCancelListener(new StartTimeCancelListener(this));
                activity.timePicker.show(activity.getFragmentManager(), "Timepickerdialog");
                break;
            case R.id.btn_end_time:
                activity.pickingStart = false;
                // Same setup as the start picker, but pre-filled with the end hour and minute and
                // titled with the end-time string.
                activity.timePicker = TimePickerDialog.newInstance(activity, activity.endHour, activity.endMinute, true);
                activity.timePicker.setThemeDark(false);
                activity.timePicker.vibrate(true);
                activity.timePicker.dismissOnPause(true);
                activity.timePicker.enableSeconds(false);
                activity.timePicker.enableMinutes(true);
                activity.timePicker.setAccentColor(ActivityQC.themeColor3);
                activity.timePicker.setTitle(activity.getString(R.string.end_time));
                activity.timePicker.setOnCancelListener(new EndTimeCancelListener(this));
                activity.timePicker.show(activity.getFragmentManager(), "Timepickerdialog");
                break;
            case R.id.ll_on_time_switch:
                // true marks the dialog as choosing the switch mode; the recovery row below sets
                // it to false.
                activity.pickingSwitchMode = true;
                activity.pickerHelper = new ChargingTipsDialog(activity);
                activity.pickerHelper.show(activity, activity.switchMode);
                break;
            case R.id.ll_on_time_recovery:
                activity.pickingSwitchMode = false;
                activity.pickerHelper = new ChargingTipsDialog(activity);
                activity.pickerHelper.show(activity, activity.recoveryMode);
                break;


        }
    }
}
