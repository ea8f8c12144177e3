/*
 * Stand-in for Google Mobile Ads (not the real SDK): an ad service is not rebuilt here.
 * It keeps only the members this app calls; every load is answered with "failed to load" (no fill).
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
