/*
 * Handles the device admin settings screen. Back closes the screen. The on/off row toggles this
 * app's device admin status, read from the activity's DevicePolicyManager and admin component.
 * When the app is not an admin, it opens the system add-device-admin screen with an explanation
 * and leaves the outcome to the activity's result handling. When the app is already an admin, it
 * removes the admin at once and sets the switch icon and label to off.
 */
package battery.doctor.fastcharge.activity;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.view.View;

import battery.doctor.fastcharge.R;

class DeviceAdminClickListener implements View.OnClickListener {

    final DeviceAdminActivity activity;

    DeviceAdminClickListener(DeviceAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back: {
                activity.onBackPressed();
                break;
            }
            case R.id.fl_on_off: {
                boolean active = activity.devicePolicyManager.isAdminActive(activity.adminComponent);
                if (!active) {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, activity.adminComponent);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                            activity.getString(R.string.screen_off_message));
                    // Started for a result with request code 15, so the activity can update the
                    // switch once the user accepts or declines.
                    activity.startActivityForResult(intent, 15);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.fade_out);
                } else {
                    // Removal needs no confirmation screen, so the off state is shown here
                    // directly rather than on a result.
                    activity.devicePolicyManager.removeActiveAdmin(activity.adminComponent);
                    activity.switchIcon.setImageResource(R.drawable.setting_off);
                    activity.statusText.setText(R.string.off);
                    // getColor(int) on Resources takes no theme, which matches the plain color
                    // resource used.
                    activity.statusText.setTextColor(activity.getResources()
                            .getColor(R.color.color_black));
                }
                break;
            }
        }
    }
}
