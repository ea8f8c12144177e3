/*
 * Stand-in for Google Mobile Ads (not the real SDK): an ad service is not rebuilt here.
 * It keeps only the members this app calls; every load is answered with "failed to load" (no fill).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A View, so that it can be added to a layout; it shows nothing. */
public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Skips the SDK's check that a size and ad unit id are set, and only ever reports no fill.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answerLater(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
