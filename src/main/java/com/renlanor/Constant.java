/*
 * Holds static state that the screens share, plus the small helpers they call. SplashActivity
 * writes the screen size, fonts, user id and ad unit ids at launch, and later screens only read
 * them, so until then these fields keep the defaults below. The helpers show a dialog with only an
 * OK button, test for a connected network, and load an interstitial that shows itself once it
 * arrives.
 */
package com.renlanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * State shared by the screens, filled by SplashActivity, and the helpers they call.
 */
public class Constant {

    public static boolean isAdsClickable = false;
    public static boolean isClickedOnFullScreen = false;
    public static boolean isDialogCancelable = false;

    public static Typeface font, fontHindi;
    /**
     * Kept as text because toolbars show it as is. It is static and outlives every activity, so
     * AppTest sets it back to "0" before each test.
     */
    public static String balance = "0";
    /**
     * Stays empty until SplashActivity stores the per-install id.
     */
    public static String userId = "";
    public static int screenW, screenH;

    /** Ad unit ids: three banners, one interstitial, one rewarded video. */
    public static JSONArray bannerIds = new JSONArray(), fullScreenIds = new JSONArray(), videoIds = new JSONArray();

    public static final String internetErrorTitle = "No Internet";
    public static final String internetErrorMessage = "Please check your internet connection and try again.";
    public static final String exceptionErrorTitle = "Something went wrong";
    public static final String exceptionErrorMessage = "Could not get an answer from the server. Please try again.";

    /**
     * The OK button has a null listener, so tapping it only dismisses the dialog.
     */
    public static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo, as when no network is active, counts as offline. MenusTest sets
        // exactly that to get the internet error dialog.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showInterstitialAds(Activity activity) {
        final InterstitialAd interstitial = new InterstitialAd(activity);
        // optString(0) gives the empty string instead of throwing when fullScreenIds has no entry.
        interstitial.setAdUnitId(fullScreenIds.optString(0));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Showing from the load callback means the ad appears only after a successful
                // load. A failed load never reaches this method.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The address of the task server: the path as it is given. The key is not used.
     */
    public static String getAPI(String path, String key) throws GeneralSecurityException, IOException {
        return path;
    }
}
