/*
 * Shows the push message saved in the session in a one-button alert; an empty value shows nothing.
 */
package com.rallaria;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.rallaria.util.NC;
import com.rallaria.util.SessionSave;
import com.rallaria.util.Utility;

/**
 * The home screen FirebaseService.MAIN_ACT refers to: checkGCM shows the last push message saved as
 * "GCMnotificationPopup".
 */
public class MainHomeFragmentActivity extends AppCompatActivity {

    public void checkGCM() {
        String message = SessionSave.getSession("GCMnotificationPopup", this);
        if (!message.equals("")) {
            // Both buttons share this listener, which only closes the alert.
            DialogInterface.OnClickListener dismiss = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
            Utility.alert_view_dialog(this, "", message, "" + NC.getString(R.string.ok), "", true, dismiss, dismiss, "");
        }
    }
}
