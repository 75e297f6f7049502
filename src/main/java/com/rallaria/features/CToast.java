/*
 * Shows a message as a short Toast for the given context.
 */
package com.rallaria.features;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's short messages.
 */
public class CToast {

    public static void ShowToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
