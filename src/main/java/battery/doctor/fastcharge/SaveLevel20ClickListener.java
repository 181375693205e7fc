/*
 * Click handler for a battery save level option in the charging tips dialog. It shows "20%" on the
 * save mode settings screen, stores it under BATTERY_SAVE_LEVEL, and closes the dialog.
 */
package battery.doctor.fastcharge;

import android.view.View;

import battery.doctor.fastcharge.activity.SaveModeSettingActivity;

class SaveLevel20ClickListener implements View.OnClickListener {
    final ChargingTipsDialog parent;
    private final SaveModeSettingActivity activity;

    SaveLevel20ClickListener(ChargingTipsDialog parent, SaveModeSettingActivity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setWhenText("20%");
        this.parent.settings.setValue("BATTERY_SAVE_LEVEL", "20%");
        this.parent.dialog.dismiss();
    }
}
