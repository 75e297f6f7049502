package com.rallaria.pdview;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a view a rounded-rectangle outline of the given corner radius, so its elevation casts a
 * shadow of that shape.
 */
public class CustomShadowProvider extends ViewOutlineProvider {

    private final float radius;

    public CustomShadowProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Uses the view's current size, so the shape matches the view whenever the outline is
        // rebuilt.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
