/*
 * Stand-in for Google Mobile Ads (not the real SDK): an ad service is not rebuilt here.
 * It keeps only the members this app calls; every load is answered with "failed to load" (no fill).
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Holds no width or height, unlike the SDK's BANNER, which is 320x50.
     */
    public static final AdSize BANNER = new AdSize();
}
