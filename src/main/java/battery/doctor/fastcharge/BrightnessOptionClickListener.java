/*
 * Handles taps on the brightness options of the charging tips dialog. The tapped view's id picks a
 * brightness string, which is stored through the dialog's options before the dialog closes.
 */
package battery.doctor.fastcharge;

import android.view.View;

class BrightnessOptionClickListener implements View.OnClickListener {
    final ChargingTipsDialog parent;

    BrightnessOptionClickListener(ChargingTipsDialog parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        String brightness = null;
        // Percent ids map to "N%" strings. An id with no case leaves brightness null, and that
        // null is still passed to setBrightness.
        switch (view.getId()) {
            case R.id.fl_brightness_1:
                brightness = "1000";
                break;
            case R.id.fl_brightness_10:
                brightness = "10%";
                break;
            case R.id.fl_brightness_20:
                brightness = "20%";
                break;
            case R.id.fl_brightness_30:
                brightness = "30%";
                break;
            case R.id.fl_brightness_50:
                brightness = "50%";
                break;
            case R.id.fl_brightness_80:
                brightness = "80%";
                break;
            case R.id.fl_brightness_100:
                brightness = "100%";
                break;
        }
        this.parent.options.setBrightness(brightness);
        this.parent.dialog.dismiss();
    }
}
