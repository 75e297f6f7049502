/*
 * Builds one text row per stop, in list order, inside a vertical layout. Each setData call clears
 * the earlier rows first, so the view shows only the last list it was given. The first row takes
 * the green circle and every later row takes the red one.
 */
package com.rallaria.pdview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaria.R;
import com.rallaria.locationSearch.StopData;

import java.util.List;

/**
 * Lists a trip's stops one under another: the first is the pickup (green mark), the rest are
 * drops (red mark).
 */
public class PickupDropView extends LinearLayout {

    public PickupDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<StopData> stops) {
        // Without this clear, rows from an earlier list would pile up under the new ones. An empty
        // list leaves the view blank.
        removeAllViews();
        for (int i = 0; i < stops.size(); i++) {
            TextView stop = new TextView(getContext());
            stop.setText(stops.get(i).address);
            stop.setTextColor(ContextCompat.getColor(getContext(), R.color.textviewcolor_dark));
            // Only index 0 gets the green mark, so a list of three stops shows green, red, red.
            stop.setCompoundDrawablesWithIntrinsicBounds(i == 0 ? R.drawable.ic_circle_green : R.drawable.ic_circle_red, 0, 0, 0);
            stop.setCompoundDrawablePadding(16);
            stop.setGravity(Gravity.CENTER_VERTICAL);
            stop.setPadding(0, 8, 0, 8);
            addView(stop);
        }
    }
}
