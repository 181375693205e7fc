/*
 * Ad callbacks for the junk cleaning screen. Both overrides defer to AdListenerAdapter, which is
 * built with the given context, and add nothing of their own.
 */
package battery.doctor.fastcharge.activity;

import android.content.Context;

import battery.doctor.fastcharge.AdListenerAdapter;

class CleanJunkAdListener extends AdListenerAdapter {
    final CleanJunkActivity activity;

    CleanJunkAdListener(CleanJunkActivity activity, Context context){
        super(context);
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }
}
