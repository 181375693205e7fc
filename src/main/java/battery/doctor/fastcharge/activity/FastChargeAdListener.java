/*
 * Ad listener for the fast-charge screen. It passes load success and failure straight to
 * AdListenerAdapter, which is built with the application context, and keeps the activity
 * alongside.
 */
package battery.doctor.fastcharge.activity;

import android.content.Context;

import battery.doctor.fastcharge.AdListenerAdapter;

class FastChargeAdListener extends AdListenerAdapter {

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    final FastChargeActivity activity;

    FastChargeAdListener(FastChargeActivity activity, Context appContext) {
        super(appContext);
        this.activity = activity;
    }

}
