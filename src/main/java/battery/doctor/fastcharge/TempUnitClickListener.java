/*
 * Selects temperature unit 1 from the charging tips dialog: it stores the choice, updates the
 * settings activity, then dismisses the dialog.
 */
package battery.doctor.fastcharge;

import android.view.View;

import battery.doctor.fastcharge.activity.SettingActivity;

class TempUnitClickListener implements View.OnClickListener {
    final ChargingTipsDialog parent;
    private final SettingActivity activity;

    TempUnitClickListener(ChargingTipsDialog parent, SettingActivity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The setting is kept as the string "1", while the activity receives the int 1.
        this.parent.settings.setValue("TEMP_UNIT", "1");
        this.activity.updateTemperatureUnit(1);
        this.parent.dialog.dismiss();
    }
}
