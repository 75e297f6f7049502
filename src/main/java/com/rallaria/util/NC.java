package com.rallaria.util;

import android.content.res.Resources;

/**
 * The app's texts and resources, from the application.
 */
public class NC {

    public static String getString(int id) {
        // Needs AppController.onCreate to have run; before that getInstance returns null.
        return AppController.getInstance().getString(id);
    }

    public static Resources getResources() {
        return AppController.getInstance().getResources();
    }
}
