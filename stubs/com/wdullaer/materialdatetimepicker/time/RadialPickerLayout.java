/*
 * Stand-in for the date/time picker library's RadialPickerLayout (not served here in a version
 * that runs with support r7): the platform's 24-hour time picker view.
 */
package com.wdullaer.materialdatetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {

    public RadialPickerLayout(Context context) {
        super(context);
    }
}
