package com.velsavex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether a user is logged in, in the app's private preferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "session";
    private static final String KEY_LOGGED_IN = "isLoggedIn";

    private SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        preferences.edit().putBoolean(KEY_LOGGED_IN, isLoggedIn).apply();
    }
}
