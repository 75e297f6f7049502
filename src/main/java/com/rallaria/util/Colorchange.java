package com.rallaria.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Recolours a layout: each view tagged with the name of one of the app's colours takes that
 * colour, as text colour for text views and as background for others.
 */
public class Colorchange {

    public static void ChangeColor(ViewGroup viewGroup, Context context) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view.getTag() instanceof String) {
                // A tag that names no colour resource gives id 0 and leaves the view as it is.
                int id = context.getResources().getIdentifier((String) view.getTag(), "color", context.getPackageName());
                if (id != 0) {
                    if (view instanceof TextView)
                        ((TextView) view).setTextColor(CL.getColor(context, id));
                    else
                        view.setBackgroundColor(CL.getColor(context, id));
                }
            }
            // Children are visited after the group itself, so a tagged layout gets its background
            // and its tagged children still change.
            if (view instanceof ViewGroup)
                ChangeColor((ViewGroup) view, context);
        }
    }
}
