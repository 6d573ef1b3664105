/*
 * Stand-in for the interstitial ad SDK's listener: InterstitialAd calls it as an ad opens and closes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
