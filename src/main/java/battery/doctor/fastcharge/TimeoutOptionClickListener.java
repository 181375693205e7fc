/*
 * Handles taps on the screen timeout options of the charging tips dialog. It maps the tapped
 * view's id to a timeout label, stores it through the dialog's options and closes the dialog.
 */
package battery.doctor.fastcharge;

import android.view.View;

class TimeoutOptionClickListener implements View.OnClickListener {
    final ChargingTipsDialog parent;

    TimeoutOptionClickListener(ChargingTipsDialog parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        String timeout = null;
        // Ids ending in "s" give seconds labels and the rest give minutes, so fl_timeout_10 gives
        // "10m". An unmatched id passes null.
        switch (view.getId()) {
            case R.id.fl_timeout_15s:
                timeout = "15s";
                break;
            case R.id.fl_timeout_30s:
                timeout = "30s";
                break;
            case R.id.fl_timeout_1:
                timeout = "1m";
                break;
            case R.id.fl_timeout_2:
                timeout = "2m";
                break;
            case R.id.fl_timeout_5:
                timeout = "5m";
                break;
            case R.id.fl_timeout_10:
                timeout = "10m";
                break;
            case R.id.fl_timeout_30:
                timeout = "30m";
                break;
        }
        this.parent.options.setTimeout(timeout);
        this.parent.dialog.dismiss();
    }
}
