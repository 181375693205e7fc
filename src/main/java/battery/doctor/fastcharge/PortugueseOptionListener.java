/*
 * Click handler for the "pt" choice in a language dialog. It holds the ChargingTipsDialog, the
 * language currently in use and the SettingActivity, and it closes the dialog on every click.
 */
package battery.doctor.fastcharge;

import android.view.View;

import battery.doctor.fastcharge.activity.SettingActivity;

class PortugueseOptionListener implements View.OnClickListener {
    private final SettingActivity settingsActivity;
    private final String language;
    final ChargingTipsDialog dialog;

    PortugueseOptionListener(ChargingTipsDialog dialog, String language, SettingActivity settingsActivity)
    {
        this.dialog = dialog;
        this.language = language;
        this.settingsActivity = settingsActivity;
    }

    public void onClick(View v)
    {
        // Only a current code other than "pt" triggers the switch and saves "pt" as LANGUAGE;
        // picking the active language just closes the dialog.
        if (!language.equals("pt")) {
            settingsActivity.changeLanguage("pt");
            dialog.settings.setValue("LANGUAGE", "pt");
        }
        dialog.dialog.dismiss();
    }
}
