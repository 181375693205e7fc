/*
 * Stand-in for the mobile ads SDK's ad request (an ad service is not rebuilt here): its Builder
 * adds test devices and builds the request that InterstitialAd.loadAd takes.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    public static class Builder {

        final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String testDevice) {
            testDevices.add(testDevice);
            return this;
        }

        public AdRequest build() {
            // The test devices are dropped here; the SDK's request keeps them.
            return new AdRequest();
        }
    }
}
