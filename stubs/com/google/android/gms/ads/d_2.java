/*
 * Stand-in for the mobile ads SDK's ad request builder (an ad service is not rebuilt here):
 * b(testDevice) adds a test device and a() builds the request that InterstitialAd.loadAd takes.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

    final List<String> testDevices = new ArrayList<String>();

    public d_2 b(String testDevice) {
        testDevices.add(testDevice);
        return this;
    }

    public d_2 a() {
        return this;
    }
}
