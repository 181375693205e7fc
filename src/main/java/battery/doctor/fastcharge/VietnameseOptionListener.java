/*
 * Click handler for the "vi" choice in a language dialog. It holds the ChargingTipsDialog, the
 * language currently in use and the SettingActivity, and it closes the dialog on every click.
 */
package battery.doctor.fastcharge;

import android.view.View;

import battery.doctor.fastcharge.activity.SettingActivity;

class VietnameseOptionListener implements View.OnClickListener {
    private final SettingActivity settingsActivity;
    private final String language;
    final ChargingTipsDialog dialog;

    VietnameseOptionListener(ChargingTipsDialog dialog, String language, SettingActivity settingsActivity)
    {
        this.dialog = dialog;
        this.language = language;
        this.settingsActivity = settingsActivity;
    }

    public void onClick(View v)
    {
        // Only a current code other than "vi" triggers the switch and saves "vi" as LANGUAGE;
        // picking the active language just closes the dialog.
        if (!language.equals("vi")) {
            settingsActivity.changeLanguage("vi");
            dialog.settings.setValue("LANGUAGE", "vi");
        }
        dialog.dialog.dismiss();
    }
}
