/*
 * Thin wrappers over android.util.Log. Only the one-argument i uses the fixed tag; every other
 * method takes its tag from the caller, and messages pass through as given.
 */
package com.rallaria.util;

import android.util.Log;

/**
 * The app's log, under the tag "Rallaria" when none is given.
 */
public class Logger {

    private static final String TAG = "Rallaria";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
