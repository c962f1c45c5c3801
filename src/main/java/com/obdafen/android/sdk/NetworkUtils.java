/*
 * Reports whether the device has an active, connected network, returning false for a null context,
 * no active network, or any exception while querying the ConnectivityManager, which is logged.
 */
package com.obdafen.android.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, so both the null
                // check and isConnected must pass.
                if (ni != null && ni.isConnected()) {
                    result = true;
                }
            } catch (Exception e) {
                Log.e("Utility", "isNetworkAvailable()" + e.getMessage());
            }

            return result;
        }
    }

}
