/*
 * Launcher that fills Constant before any other screen reads it: screen size, default fonts, a
 * user id that stays the same for this install, and Google's sample ad unit ids. It then starts
 * the task list and the recipe menu as one back stack and closes itself, so no later screen can
 * return to it.
 */
package com.renlanor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.renlanor.menu.Menus;
import com.renlanor.menu.RecipeMenuActivity;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.UUID;

/**
 * Launcher: fills Constant, then opens the task list with the recipe menu on top of it.
 */
public class SplashActivity extends AppCompatActivity {

    /** The task server's address: this machine, unless changed. */
    public static String API_PATH = "http://localhost:8080/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Constant.screenW = displayMetrics.widthPixels;
        Constant.screenH = displayMetrics.heightPixels;

        Constant.font = Typeface.DEFAULT;
        Constant.fontHindi = Typeface.DEFAULT;

        // One id for this installation, kept from the first start on.
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        // The contains check makes the random UUID only on the first start. apply writes in the
        // background, but the in-memory value is already updated, so the read below sees it.
        if (!preferences.contains("userId")) {
            preferences.edit().putString("userId", UUID.randomUUID().toString()).apply();
        }
        // The "" default is never used here, because the key was written just above if it was
        // missing.
        Constant.userId = preferences.getString("userId", "");

        // Google's sample ad unit ids.
        Constant.bannerIds = new JSONArray(Arrays.asList("ca-app-pub-3940256099942544/6300978111",
                "ca-app-pub-3940256099942544/6300978111", "ca-app-pub-3940256099942544/6300978111"));
        // One entry each. showInterstitialAds reads index 0 of fullScreenIds.
        Constant.fullScreenIds = new JSONArray(Arrays.asList("ca-app-pub-3940256099942544/1033173712"));
        Constant.videoIds = new JSONArray(Arrays.asList("ca-app-pub-3940256099942544/5224354917"));

        // startActivities stacks the intents in array order, so RecipeMenuActivity shows first and
        // back lands on Menus. finish then removes the splash from the stack.
        startActivities(new Intent[]{new Intent(this, Menus.class), new Intent(this, RecipeMenuActivity.class)});
        finish();
    }
}
