package com.rallaria.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app font (the platform's sans-serif family) on every text view under a view.
 */
public class FontHelper {

    /**
     * Made once and shared by every text view.
     */
    private static final Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);

    public static void applyFont(Context context, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
                applyFont(context, viewGroup.getChildAt(i));
        } else if (view instanceof TextView) {
            // Keeps bold or italic text as it was.
            TextView textView = (TextView) view;
            // A null typeface means the default and is taken as normal style; if the family lacks
            // bold or italic, the platform fakes that style.
            textView.setTypeface(typeface, textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL);
        }
    }
}
