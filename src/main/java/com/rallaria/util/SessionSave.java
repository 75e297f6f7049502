package com.rallaria.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values the app keeps between runs: the signed-in passenger, the settings from the server and
 * the like.
 */
public class SessionSave {

    private static SharedPreferences prefs(Context context) {
        // Every value shares the one private file "session".
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static void saveSession(String key, String value, Context context) {
        // apply writes to disk in the background, but the new value can be read at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void saveSession(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The saved text, or "" when none is saved.
     */
    public static String getSession(String key, Context context) {
        // A key saved as a boolean makes getString throw ClassCastException.
        return prefs(context).getString(key, "");
    }

    public static boolean getSession(String key, Context context, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }
}
