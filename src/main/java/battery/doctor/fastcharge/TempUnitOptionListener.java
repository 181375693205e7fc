package battery.doctor.fastcharge;

import android.view.View;

import battery.doctor.fastcharge.activity.SettingActivity;

/**
 * Sets TEMP_UNIT to "2" and notifies the settings screen only when the current unit (passed in as
 * currentUnit) is not "2" already. In every case it closes the dialog.
 */
class TempUnitOptionListener implements View.OnClickListener {
    private final SettingActivity settingsActivity;
    private final String currentUnit;
    final ChargingTipsDialog dialog;

    TempUnitOptionListener(ChargingTipsDialog dialog, String currentUnit, SettingActivity settingsActivity)
    {
        this.dialog = dialog;
        this.currentUnit = currentUnit;
        this.settingsActivity = settingsActivity;
    }

    public void onClick(View v)
    {
        if (!currentUnit.equals("2")) {
            dialog.settings.setValue("TEMP_UNIT", "2");
            settingsActivity.updateTemperatureUnit(2);
        }
        dialog.dialog.dismiss();
    }
}
