/*
 * Handles clicks on the mode editor screen by reading and writing the activity's package-private
 * fields directly. The back icon returns RESULT_MODE 0. The done button copies the six option
 * checkboxes, the brightness and timeout labels and the name into the activity's mode object,
 * saves it through SettingsStore, and returns RESULT_MODE 1 with the list position for an edit or
 * 2 for a new mode. The brightness and timeout rows open dialogs whose listeners live on the
 * activity. When isEditing is true, originalMode must be set, because its id is read on save.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import battery.doctor.fastcharge.ChargingTipsDialog;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;

class AddModeClickListener implements View.OnClickListener {

    final AddModeActivity activity;

    AddModeClickListener(AddModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A dialog helper is built on each click, but only the brightness and screen-timeout cases
        // show it.
        ChargingTipsDialog chargingTipsDialog = new ChargingTipsDialog(activity);
        switch (v.getId()) {
            case R.id.icon_back: {
                Intent intent = new Intent();
                // RESULT_MODE 0 tells the caller nothing was saved; the done case uses 1 for an
                // edited mode and 2 for a new one.
                intent.putExtra("RESULT_MODE", 0);
                // The result is set before onBackPressed, because a result set after the activity
                // has finished does not reach the caller.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.onBackPressed();
                break;
            }
            case R.id.btn_done: {
                // Only a fully empty name is rejected: a short snackbar asks for one, and the mode
                // object is left untouched.
                if (activity.nameEdit.getText().toString().isEmpty()) {
                    SnackbarManager.show(Snackbar.with(activity).text(R.string.please_enter_name_mode)
                            .actionLabel(R.string.close).actionColor(Color.parseColor("#FF8A80"))
                            .duration(Snackbar.SnackbarDuration.LENGTH_SHORT));
                } else {
                    // Each checkbox is stored as the string "1" when checked and "0" otherwise;
                    // the six options map in order to wifi, bluetooth, sync, mobile data, ringer
                    // mode and vibration.
                    if (activity.firstOption.isChecked()) {
                        activity.mode.setWifi("1");
                    } else {
                        activity.mode.setWifi("0");
                    }
                    if (activity.secondOption.isChecked()) {
                        activity.mode.setBluetooth("1");
                    } else {
                        activity.mode.setBluetooth("0");
                    }
                    if (activity.thirdOption.isChecked()) {
                        activity.mode.setSync("1");
                    } else {
                        activity.mode.setSync("0");
                    }
                    if (activity.fourthOption.isChecked()) {
                        activity.mode.setMobileData("1");
                    } else {
                        activity.mode.setMobileData("0");
                    }
                    if (activity.fifthOption.isChecked()) {
                        activity.mode.setRingerMode("1");
                    } else {
                        activity.mode.setRingerMode("0");
                    }
                    if (activity.sixthOption.isChecked()) {
                        activity.mode.setVibration("1");
                    } else {
                        activity.mode.setVibration("0");
                    }
                    // The localized auto label is saved as the code "1000"; any other label text,
                    // such as "75", is saved unchanged.
                    if (activity.brightnessText.getText().equals(activity.getString(R.string.auto))) {
                        activity.mode.setBrightness("1000");
                    } else {
                        activity.mode.setBrightness(activity.brightnessText.getText().toString());
                    }
                    // The timeout label is compared against each localized choice and mapped to a
                    // fixed code such as "15s" or "10m"; if no choice matches, the mode keeps
                    // whatever screen timeout it already had.
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_15s))) {
                        activity.mode.setScreenTimeout("15s");
                    }
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_30s))) {
                        activity.mode.setScreenTimeout("30s");
                    }
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_1m))) {
                        activity.mode.setScreenTimeout("1m");
                    }
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_2m))) {
                        activity.mode.setScreenTimeout("2m");
                    }
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_5m))) {
                        activity.mode.setScreenTimeout("5m");
                    }
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_10m))) {
                        activity.mode.setScreenTimeout("10m");
                    }
                    if (activity.timeoutText.getText().equals(activity.getString(R.string.timeout_30m))) {
                        activity.mode.setScreenTimeout("30m");
                    }
                    // The name is set last, after all settings have been copied, so an empty name
                    // never reaches the mode.
                    activity.mode.setName(activity.nameEdit.getText().toString());
                    Intent intent = new Intent();
                    // An edit passes true with the original mode's id and returns the list
                    // position; a new mode passes false with id 0.
                    if (activity.isEditing) {
                        new SettingsStore(activity.getApplicationContext()).saveMode(activity.mode, true, activity.originalMode.getId());
                        intent.putExtra("RESULT_MODE", 1);
                        intent.putExtra("RESULT_MODE_POSITION", activity.modePosition);
                    } else {
                        new SettingsStore(activity.getApplicationContext()).saveMode(activity.mode, false, 0);
                        intent.putExtra("RESULT_MODE", 2);
                    }
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.onBackPressed();
                }
                break;
            }
            case R.id.fl_brightness: {
                // Chosen values come back through listeners held by the activity; the done case
                // later reads brightnessText and timeoutText.
                chargingTipsDialog.showBrightnessDialog(activity, activity.brightnessListener);
                break;
            }
            case R.id.fl_screen_time_out: {
                chargingTipsDialog.showScreenTimeoutDialog(activity, activity.timeoutListener);
                break;
            }
        }

    }
}
