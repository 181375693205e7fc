/*
 * Stand-in for the mobile ads SDK's AdListener (an ad service is not rebuilt here): the callbacks
 * an interstitial reports, all empty so subclasses override what they need.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
