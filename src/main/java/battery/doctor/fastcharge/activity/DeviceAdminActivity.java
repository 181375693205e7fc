package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.widget.MyAdminReceiver;

/**
 * Device admin screen (drawer "Uninstall", the settings' screen-lock rows, the lock widget when
 * admin is off). It shows whether MyAdminReceiver is an active device admin; DeviceAdminClickListener
 * asks the system to add it (request 15) or removes it. The switch is repainted from the system
 * state on resume and when the system's answer comes back.
 */
public class DeviceAdminActivity extends Activity {

    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    ImageView switchIcon;
    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_admin_activity);
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The same component is checked in showAdminState, and it names MyAdminReceiver.
        adminComponent = new ComponentName(this, MyAdminReceiver.class);

        DeviceAdminClickListener clickListener = new DeviceAdminClickListener(this);
        findViewById(R.id.icon_back).setOnClickListener(clickListener);
        findViewById(R.id.fl_on_off).setOnClickListener(clickListener);
        switchIcon = (ImageView) findViewById(R.id.img_on_off);
        statusText = (TextView) findViewById(R.id.tv_on_off);

        // setStatusBarColor exists only from API 21. It also needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar takes themeColor2, while the body uses themeColor1.
            window.setStatusBarColor(ActivityQC.themeColor2);
        }
        findViewById(R.id.frameview).setBackgroundColor(ActivityQC.themeColor1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repainting on resume picks up admin changes made in system settings while this screen
        // was away.
        showAdminState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 15 must match the request code DeviceAdminClickListener uses. The result code is ignored
        // because the state is read back from the system, so both accept and cancel repaint
        // correctly.
        if (requestCode == 15) {
            showAdminState();
        }
    }

    /** On: setting_on with the theme accent; off: setting_off in black, as the listener shows it. */
    void showAdminState() {
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            switchIcon.setImageResource(R.drawable.setting_on);
            statusText.setText(R.string.on);
            statusText.setTextColor(ActivityQC.themeColor3);
        } else {
            switchIcon.setImageResource(R.drawable.setting_off);
            statusText.setText(R.string.off);
            statusText.setTextColor(getResources().getColor(R.color.color_black));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }
}
