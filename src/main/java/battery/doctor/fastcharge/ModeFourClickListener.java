/*
 * Click handler in the charging tips dialog. It switches the settings activity to theme 4 with
 * changeTheme and then dismisses the dialog, so one tap both applies the theme and closes.
 */
package battery.doctor.fastcharge;

import android.view.View;

import battery.doctor.fastcharge.activity.SettingActivity;

class ModeFourClickListener implements View.OnClickListener {
    final ChargingTipsDialog parent;
    private final SettingActivity activity;

    ModeFourClickListener(ChargingTipsDialog parent, SettingActivity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.changeTheme(4);
        this.parent.dialog.dismiss();
    }
}
