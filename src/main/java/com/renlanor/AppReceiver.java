/*
 * Answers a broadcast with a short toast that names the package in the intent's data, so
 * "package:com.example.game" shows "Installed com.example.game". An intent with no data makes
 * getData() null and the call throws.
 */
package com.renlanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Registered when a banner ad opens: says which package was then installed.
 */
public class AppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Installed " + intent.getData().getSchemeSpecificPart(), Toast.LENGTH_SHORT).show();
    }
}
