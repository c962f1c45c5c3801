/*
 * Posts a payment session as a JSON body to the session URL in the SDK's configuration bundle,
 * then waits for the server's status code.
 */
package com.obdafen.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ResourceBundle;

/**
 * Tells the gateway's session URL about a payment session. Blocks: the caller runs it on its own
 * thread.
 */
class SessionRequest {
    private final boolean debug;

    SessionRequest(boolean debug) {
        this.debug = debug;
    }

    void send(JSONObject session, Context context) throws IOException {
        // With no network the call returns quietly, sending nothing and throwing nothing.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(
                ResourceBundle.getBundle("com.obdafen.android.sdk.configuration").getString("SESSION_URL")).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(session.toString().getBytes("UTF-8"));
            }
            // Reading the status code waits for the server's answer. The code is only logged, and
            // only when debug is on.
            int code = connection.getResponseCode();
            if (debug) {
                Log.v("SESSION", session + " -> " + code);
            }
        } finally {
            // Disconnecting in finally releases the connection even when writing or reading
            // throws.
            connection.disconnect();
        }
    }

}
