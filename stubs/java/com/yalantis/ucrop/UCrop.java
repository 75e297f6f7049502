package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for uCrop's UCrop: builds a crop request (source, destination, aspect ratio, largest
 * size, options) and starts UCropActivity for it; getOutput reads the cropped file's Uri from the
 * result.
 */
public class UCrop {

    public static final int REQUEST_CROP = 100;

    static final String EXTRA_INPUT_URI = "input_uri";
    static final String EXTRA_OUTPUT_URI = "output_uri";
    static final String EXTRA_ASPECT_RATIO_X = "aspect_ratio_x";
    static final String EXTRA_ASPECT_RATIO_Y = "aspect_ratio_y";
    static final String EXTRA_MAX_SIZE_X = "max_size_x";
    static final String EXTRA_MAX_SIZE_Y = "max_size_y";

    private final Bundle request = new Bundle();

    private UCrop(Uri source, Uri destination) {
        request.putParcelable(EXTRA_INPUT_URI, source);
        request.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        request.putFloat(EXTRA_ASPECT_RATIO_X, x);
        request.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        request.putInt(EXTRA_MAX_SIZE_X, width);
        request.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        request.putAll(options.options);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(request), REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Colours for the crop screen. The crop step here crops without showing a screen, so they
     * travel with the request but are not drawn.
     */
    public static class Options {

        private final Bundle options = new Bundle();

        public void setToolbarColor(int color) {
            options.putInt("toolbar_color", color);
        }

        public void setStatusBarColor(int color) {
            options.putInt("status_bar_color", color);
        }

        public void setToolbarWidgetColor(int color) {
            options.putInt("toolbar_widget_color", color);
        }
    }
}
