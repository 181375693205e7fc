/*
 * Stand-in for the date/time picker library's TimePickerDialog (not served here in a version that
 * runs with support r7): a dialog fragment holding the platform time picker (RadialPickerLayout);
 * OK reports the picked time to the OnTimeSetListener, Cancel and Back to the cancel listener.
 */
package com.wdullaer.materialdatetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Keeps the options set before showing in plain fields and builds a platform AlertDialog around
 * the time picker in onCreateDialog. Nothing here writes those fields to saved state, so a dialog
 * that the system recreates starts from the defaults, unlike the library, which saves them.
 */
public class TimePickerDialog extends DialogFragment {

    /** Told the picked hour (0-23), minute and second (always 0: the picker has no seconds). */
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener callback;
    private DialogInterface.OnCancelListener onCancelListener;
    private int hour;
    private int minute;
    private boolean is24HourMode;
    private boolean themeDark;
    private boolean vibrate = true;
    private boolean dismissOnPause;
    private boolean enableMinutes = true;
    private int accentColor;
    private String title;
    private RadialPickerLayout picker;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hour = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setThemeDark(boolean dark) {
        themeDark = dark;
    }

    public void vibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void dismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    /** The platform picker has no seconds column: with or without, the second reported is 0. */
    public void enableSeconds(boolean enableSeconds) {
    }

    /** Without minutes the picker stays on the whole hour. */
    public void enableMinutes(boolean enableMinutes) {
        this.enableMinutes = enableMinutes;
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        picker = new RadialPickerLayout(getActivity());
        picker.setIs24HourView(is24HourMode);
        picker.setHour(hour);
        picker.setMinute(enableMinutes ? minute : 0);
        picker.setHapticFeedbackEnabled(vibrate);
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), themeDark
                ? android.R.style.Theme_Material_Dialog_Alert : android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onTimeSet(picker, picker.getHour(), enableMinutes ? picker.getMinute() : 0, 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.cancel();
                    }
                })
                .create();
        // The accent colour tints only the OK and Cancel labels here, while the library also
        // colours the header and dial; 0 leaves the theme's colours.
        if (accentColor != 0) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
                    ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
                }
            });
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dismissOnPause) {
            dismiss();
        }
    }
}
