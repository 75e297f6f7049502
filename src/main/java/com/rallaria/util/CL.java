/*
 * Resolves a colour resource id to its ARGB value for the given context, through the support
 * library's ContextCompat.
 */
package com.rallaria.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The app's colours.
 */
public class CL {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
