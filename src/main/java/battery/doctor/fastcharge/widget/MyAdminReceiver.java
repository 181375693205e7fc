/*
 * Device admin receiver with no overrides, checked by the LOCK action.
 */
package battery.doctor.fastcharge.widget;

import android.app.admin.DeviceAdminReceiver;

public class MyAdminReceiver extends DeviceAdminReceiver{
}
