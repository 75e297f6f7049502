/*
 * Builds and shows the app's dialogs: a two-button alert from new_alert_layout, and a
 * non-cancelable progress dialog with an animated image. The progress dialog lives in one static
 * field, so showProgess and closeProgress act on the same dialog from any screen, and at most one
 * is open at a time.
 */
package com.rallaria.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.rallaria.R;

/**
 * The app's alert and its progress dialog.
 */
public class Utility {

    /**
     * The open progress dialog, or null. It is kept between calls, together with the Context it
     * was made with, until closeProgress runs.
     */
    private static Dialog progressDialog;

    /**
     * Shows an alert on new_alert_layout and returns it. Each button calls its listener with this
     * dialog; the negative button is hidden when its text is empty, and the title when it is empty.
     * The last argument is not used.
     */
    public static Dialog alert_view_dialog(Context context, String title, String message, String positiveText, String negativeText, boolean isCancelable,
                                           final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener, String type) {
        final Dialog dialog = new Dialog(context, R.style.dialogwinddow);
        dialog.setContentView(View.inflate(context, R.layout.new_alert_layout, null));
        dialog.setCancelable(isCancelable);
        TextView title_text = dialog.findViewById(R.id.title_text);
        TextView message_text = dialog.findViewById(R.id.message_text);
        TextView postive_btn = dialog.findViewById(R.id.postive_btn);
        TextView negative_btn = dialog.findViewById(R.id.negative_btn);
        // title and negativeText must not be null, since equals("") is called on both. The title
        // view is only ever made visible here, so when the title is empty its hidden state comes
        // from the layout.
        if (!title.equals("")) {
            title_text.setText(title);
            title_text.setVisibility(View.VISIBLE);
        }
        message_text.setText(message);
        postive_btn.setText(positiveText);
        negative_btn.setText(negativeText);
        // An empty negative text hides its button, leaving the positive one alone. The hidden
        // button's listener is still attached but cannot be pressed.
        if (negativeText.equals(""))
            negative_btn.setVisibility(View.GONE);
        postive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener gets the dialog itself and the standard button constant, and the
                // dialog does not close on its own after a click. Dismissing it is up to the
                // caller.
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        negative_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Shows the one shared progress dialog, replacing one still showing.
     */
    public static void showProgess(Context context) {
        // Closing first means a second call replaces the earlier dialog. Without it, the earlier
        // one would stay on screen with no reference left to close it.
        closeProgress();
        progressDialog = new Dialog(context, R.style.NewDialog);
        progressDialog.setContentView(View.inflate(context, R.layout.progress_bar, null));
        progressDialog.setCancelable(false);
        // The dialog is shown first, and Glide then loads the raw animation into its image
        // asynchronously.
        progressDialog.show();
        ImageView progressImage = progressDialog.findViewById(R.id.image);
        Glide.with(context)
                .load(R.raw.loading_anim)
                .into(new DrawableImageViewTarget(progressImage));
    }

    public static void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // The field is cleared even when the dialog was not showing, so the next show starts fresh
        // and the old Context is released.
        progressDialog = null;
    }
}
