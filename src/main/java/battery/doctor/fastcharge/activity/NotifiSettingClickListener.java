/*
 * Handles taps on the notification settings screen: back, two notification-type buttons, two
 * icon-type buttons and the toolbar on/off row. Each choice writes a string value into
 * activity.settingsStore, calls refreshUi and broadcasts the implicit action
 * "NOTIFICATION_UPDATE". Mode 1 goes out for every type change and for turning the toolbar on;
 * mode 2 goes out only when it is turned off. Turning the toolbar off also makes the four type
 * buttons unclickable until it is turned back on.
 */
package battery.doctor.fastcharge.activity;

import android.content.Intent;
import android.view.View;

import battery.doctor.fastcharge.R;

class NotifiSettingClickListener implements View.OnClickListener {
    final NotifiSettingActivity activity;
    NotifiSettingClickListener(NotifiSettingActivity activity) {
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        // One intent variable is shared by all cases; each case that broadcasts builds its own new
        // Intent.
        Intent i;
        switch (v.getId()) {
            case R.id.icon_back:
                activity.onBackPressed();
                break;
            case R.id.btn_notifi_type_1:
                // Types are stored as the strings "1" and "2", not as numbers.
                activity.settingsStore.setValue("NOTIFI_TYPE", "1");
                activity.refreshUi();
                i = new Intent();
                i.setAction("NOTIFICATION_UPDATE");
                i.putExtra("NOTIFICATION_UPDATE_MODE", 1);
                activity.sendBroadcast(i);
                break;
            case R.id.btn_notifi_type_2:
                activity.settingsStore.setValue("NOTIFI_TYPE", "2");
                activity.refreshUi();
                i = new Intent();
                i.setAction("NOTIFICATION_UPDATE");
                i.putExtra("NOTIFICATION_UPDATE_MODE",1);
                activity.sendBroadcast(i);
                break;
            case R.id.btn_icon_notifi_type_1:
                activity.settingsStore.setValue("NOTIFI_ICON_TYPE", "1");
                activity.refreshUi();
                i = new Intent();
                i.setAction("NOTIFICATION_UPDATE");
                i.putExtra("NOTIFICATION_UPDATE_MODE",1);
                activity.sendBroadcast(i);
                break;
            case R.id.btn_icon_notifi_type_2:
                activity.settingsStore.setValue("NOTIFI_ICON_TYPE", "2");
                activity.refreshUi();
                i = new Intent();
                i.setAction("NOTIFICATION_UPDATE");
                i.putExtra("NOTIFICATION_UPDATE_MODE", 1);
                activity.sendBroadcast(i);
                break;
            case R.id.btn_notifi_on_off:
                // Only the exact stored string "false" counts as off; any other value is treated
                // as on and is switched to "false".
                if (activity.settingsStore.getValue("SHOW_NOTIFI_TOOLBAR").equals("false")) {
                    activity.settingsStore.setValue("SHOW_NOTIFI_TOOLBAR", "true");
                    // Turning the toolbar on makes all four type buttons clickable again.
                    activity.iconTypeButton1.setClickable(true);
                    activity.iconTypeButton2.setClickable(true);
                    activity.notifiTypeButton1.setClickable(true);
                    activity.notifiTypeButton2.setClickable(true);
                    i = new Intent();
                    i.setAction("NOTIFICATION_UPDATE");
                    i.putExtra("NOTIFICATION_UPDATE_MODE", 1);
                    activity.sendBroadcast(i);
                } else {
                    activity.settingsStore.setValue("SHOW_NOTIFI_TOOLBAR", "false");
                    activity.iconTypeButton1.setClickable(false);
                    activity.iconTypeButton2.setClickable(false);
                    activity.notifiTypeButton1.setClickable(false);
                    activity.notifiTypeButton2.setClickable(false);
                    i = new Intent();
                    i.setAction("NOTIFICATION_UPDATE");
                    // Mode 2 is sent only here, when the toolbar is hidden; every other change in
                    // this listener sends mode 1.
                    i.putExtra("NOTIFICATION_UPDATE_MODE", 2);
                    activity.sendBroadcast(i);
                }
                // refreshUi runs after either branch of the toggle.
                activity.refreshUi();
                break;

        }
    }
}
