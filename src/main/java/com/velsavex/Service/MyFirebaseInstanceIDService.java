/*
 * Receives Firebase instance ID token refreshes and hands the new token on in three steps, all
 * inside onTokenRefresh. It saves the token under "regId" in the private "ah_firebase"
 * preferences, logs it, and then sends a local "registrationComplete" broadcast with the token as
 * the "token" extra. Because the token is stored before the broadcast goes out, a receiver can
 * read "regId" from preferences as well as from the extra.
 */
package com.velsavex.Service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();


        // The same token string feeds the preference write, the log and the broadcast extra, so
        // all three always agree.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Saving reg id to shared preferences
        storeRegistrationId(refreshedToken);

        sendRegistrationToServer(refreshedToken);

        // Notify UI that registration has completed

        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }


    private void sendRegistrationToServer(final String token) {
        // Only logs the token; no request is made here
        Log.e(TAG, "sendRegistrationToServer: " + token);
    }

    private void storeRegistrationId(String refreshedToken) {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("regId",refreshedToken);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so "regId" is already readable when the broadcast below is delivered.
        editor.apply();
    }

}
