package com.rallaria.util;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Values shared across the app and small helpers.
 */
public class TaxiUtil {

    /**
     * The server's address, set by AppController from the settings.
     */
    public static String API_BASE_URL;
    /**
     * The voice-call access-token server's address, set by AppController from the settings.
     */
    public static String VOICE_TOKEN_URL;
    /**
     * Unread notifications, shown on the launcher badge.
     */
    public static int badgeCount;
    /**
     * How many days ahead a trip may be booked, from the server's route details.
     */
    public static int pickup_days_interval;
    /**
     * The places Taxi_searchList_adapter shows.
     */
    public static ArrayList<SearchListItem> SEARCH_LIST_ITEM = new ArrayList<>();

    /**
     * Starts the image's drawable when it is an animation.
     */
    public static void startVectorAnimation(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Other drawables are left as they are.
        if (drawable instanceof Animatable)
            ((Animatable) drawable).start();
    }

    /**
     * Text that does not match the type throws JsonSyntaxException; null json gives null.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        // A new Gson on each call, so nothing is shared between threads.
        return new Gson().fromJson(json, type);
    }

    public static String toString(Object object) {
        // A null object gives the text "null".
        return new Gson().toJson(object);
    }

    /**
     * One place of the search list: its first and second address line.
     */
    public static class SearchListItem {
        /**
         * Both lines are fixed once the item is made.
         */
        private final String add1;
        private final String add2;

        public SearchListItem(String add1, String add2) {
            this.add1 = add1;
            this.add2 = add2;
        }

        public String getAdd1() {
            return add1;
        }

        public String getAdd2() {
            return add2;
        }
    }
}
