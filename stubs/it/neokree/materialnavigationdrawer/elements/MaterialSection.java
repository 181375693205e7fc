/*
 * Stand-in for the material navigation drawer library's MaterialSection (not served by any
 * registry here): one drawer row that shows a fragment or starts an intent, with an optional
 * icon, colour and notification badge.
 */
package it.neokree.materialnavigationdrawer.elements;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

public class MaterialSection {

    final String title;
    final int icon;
    final Fragment fragment;
    final Intent intent;
    final TextView view;
    int color;
    int notifications;

    public MaterialSection(TextView view, String title, int icon, Fragment fragment, Intent intent) {
        this.view = view;
        this.title = title;
        this.icon = icon;
        this.fragment = fragment;
        this.intent = intent;
        view.setText(title);
        if (icon != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }

    /** Colour of the row's title while its fragment is shown. */
    public MaterialSection setSectionColor(int color) {
        this.color = color;
        return this;
    }

    /** Shows a badge with the count beside the title. */
    public MaterialSection setNotifications(int notifications) {
        this.notifications = notifications;
        // The count is appended to the title; the library shows it in its own badge.
        view.setText(notifications > 0 ? title + "  (" + notifications + ")" : title);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getTargetFragment() {
        return fragment;
    }

    public Intent getTargetIntent() {
        return intent;
    }

    public TextView getView() {
        return view;
    }

    public int getSectionColor() {
        return color;
    }
}
