/*
 * Stand-in for the snackbar library (not served here in a version that runs with support r7): a
 * bar at the bottom of the activity's content that shows the text and an action label for its
 * duration; tapping the action closes it early.
 */
package com.nispok.snackbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar extends LinearLayout {

    public enum SnackbarDuration {
        LENGTH_SHORT(2000), LENGTH_LONG(3500);

        final long millis;

        SnackbarDuration(long millis) {
            this.millis = millis;
        }
    }

    private final TextView text;
    private final TextView action;
    private SnackbarDuration duration = SnackbarDuration.LENGTH_LONG;

    private Snackbar(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#323232"));
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        action = new TextView(context);
        action.setVisibility(GONE);
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the action only closes the bar; the library also lets a listener be told
                // of the tap.
                dismiss();
            }
        });
        addView(action);
    }

    public static Snackbar with(Context context) {
        return new Snackbar(context);
    }

    public Snackbar text(int resId) {
        text.setText(resId);
        return this;
    }

    public Snackbar actionLabel(int resId) {
        action.setText(resId);
        action.setVisibility(VISIBLE);
        return this;
    }

    public Snackbar actionColor(int color) {
        action.setTextColor(color);
        return this;
    }

    public Snackbar duration(SnackbarDuration duration) {
        this.duration = duration;
        return this;
    }

    /** Adds the bar to the bottom of the activity's content and removes it after its duration. */
    void showOn(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration.millis);
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
