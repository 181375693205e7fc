/*
 * Click handler for the "hi" choice in a language dialog. It holds the ChargingTipsDialog, the
 * language currently in use and the SettingActivity, and it closes the dialog on every click.
 */
package battery.doctor.fastcharge;

import android.view.View;

import battery.doctor.fastcharge.activity.SettingActivity;

class HindiOptionListener implements View.OnClickListener {
    private final SettingActivity settingsActivity;
    private final String language;
    final ChargingTipsDialog dialog;

    HindiOptionListener(ChargingTipsDialog dialog, String language, SettingActivity settingsActivity)
    {
        this.dialog = dialog;
        this.language = language;
        this.settingsActivity = settingsActivity;
    }

    public void onClick(View v)
    {
        // Only a current code other than "hi" triggers the switch and saves "hi" as LANGUAGE;
        // picking the active language just closes the dialog.
        if (!language.equals("hi")) {
            settingsActivity.changeLanguage("hi");
            dialog.settings.setValue("LANGUAGE", "hi");
        }
        dialog.dialog.dismiss();
    }
}
