/*
 * Stand-in for Google Mobile Ads (not the real SDK): an ad service is not rebuilt here.
 * It keeps only the members this app calls; every load is answered with "failed to load" (no fill).
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    /** Runs the answer to a load on the main looper, after the caller has returned. */
    static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
