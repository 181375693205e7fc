/*
 * Click handler for the "zh" choice in a language dialog. It holds the ChargingTipsDialog, the
 * language currently in use and the SettingActivity, and it closes the dialog on every click.
 */
package battery.doctor.fastcharge;

import android.view.View;

import battery.doctor.fastcharge.activity.SettingActivity;

class ChineseOptionListener implements View.OnClickListener {
    private final SettingActivity settingsActivity;
    private final String language;
    final ChargingTipsDialog dialog;

    ChineseOptionListener(ChargingTipsDialog dialog, String language, SettingActivity settingsActivity)
    {
        this.dialog = dialog;
        this.language = language;
        this.settingsActivity = settingsActivity;
    }

    public void onClick(View v)
    {
        // Only a current code other than "zh" triggers the switch and saves "zh" as LANGUAGE;
        // picking the active language just closes the dialog.
        if (!language.equals("zh")) {
            settingsActivity.changeLanguage("zh");
            dialog.settings.setValue("LANGUAGE", "zh");
        }
        dialog.dialog.dismiss();
    }
}
