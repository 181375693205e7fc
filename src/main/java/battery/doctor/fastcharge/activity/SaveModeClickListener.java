/*
 * Handles taps on the save-mode settings screen. The auto-start row toggles the string setting
 * "AUTO_RUN_BATTERY_SAVE" and swaps the on/off image. The mode and when rows each open a newly
 * created ChargingTipsDialog stored in activity.saveModeManager. The back icon closes the screen.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;

import battery.doctor.fastcharge.ChargingTipsDialog;
import battery.doctor.fastcharge.R;

class SaveModeClickListener implements View.OnClickListener {
    final SaveModeSettingActivity activity;

    SaveModeClickListener(SaveModeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_auto_start_save_mode:
                // Only the exact string "false" counts as off; any other stored value is switched
                // to "false".
                if (activity.settingsStore.getValue("AUTO_RUN_BATTERY_SAVE").equals("false")) {
                    activity.settingsStore.setValue("AUTO_RUN_BATTERY_SAVE", "true");
                    activity.autoStartImage.setImageResource(R.drawable.setting_on);
                } else {
                    activity.settingsStore.setValue("AUTO_RUN_BATTERY_SAVE", "false");
                    activity.autoStartImage.setImageResource(R.drawable.setting_off);
                }
                break;
            case R.id.ll_saving_mode_content:
                // Each tap replaces activity.saveModeManager with a new dialog object instead of
                // reusing one.
                activity.saveModeManager = new ChargingTipsDialog(activity);
                activity.saveModeManager.showMode(activity);
                break;
            case R.id.ll_saving_when_content:
                activity.saveModeManager = new ChargingTipsDialog(activity);
                activity.saveModeManager.showWhen(activity);
                break;
            case R.id.icon_back:
                activity.onBackPressed();
                break;
        }
    }
}
