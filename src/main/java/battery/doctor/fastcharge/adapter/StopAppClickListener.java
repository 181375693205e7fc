/*
 * Handles a tap on a running app's stop button by opening the system app details settings page for
 * that package. The tapped view's Integer tag is the item position. From it the listener looks up
 * the package name, records the position and package in RunningAppAdapter's static fields, and
 * starts the settings activity for a result with request code 4.
 */
package battery.doctor.fastcharge.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class StopAppClickListener implements View.OnClickListener {
    /**
     * Kept as a field but overwritten on every click, so it matches the last tap.
     */
    private String packageName;
    final RunningAppAdapter adapter;


    StopAppClickListener(RunningAppAdapter runningAppAdapter) {
        adapter = runningAppAdapter;
    }

    public void onClick(View view) {
        this.packageName = ((AppInfo) adapter.items.get(((Integer) view.getTag()).intValue())).getPackageName();
        RunningAppAdapter.selectedPosition = (Integer) view.getTag();
        RunningAppAdapter.selectedPackage = this.packageName;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The app details settings action takes a "package:" URI to name the target app.
        intent.setData(Uri.parse("package:" + this.packageName));
        adapter.activity.startActivityForResult(intent, 4);
    }
}
