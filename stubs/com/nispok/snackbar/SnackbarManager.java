/*
 * Stand-in for the snackbar library's SnackbarManager: shows one snackbar at a time on the
 * activity it was made with, replacing the one shown before.
 */
package com.nispok.snackbar;

import android.app.Activity;

public class SnackbarManager {

    private static Snackbar current;

    public static void show(Snackbar snackbar) {
        if (current != null) {
            current.dismiss();
        }
        current = snackbar;
        snackbar.showOn((Activity) snackbar.getContext());
    }
}
