package com.rallaria;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;

import com.rallaria.features.CToast;
import com.rallaria.util.NC;
import com.rallaria.util.NetworkStatus;
import com.rallaria.util.SessionSave;
import com.rallaria.util.Utility;

/**
 * Base of every screen: sets the layout of setLayout(), then runs priorChanges() and Initialize(),
 * and holds the checks and messages the screens share.
 */
public abstract class MainActivity extends AppCompatActivity {

    public enum ValidateAction {
        isValidFirstname, isValidMail, isValidphone, isValidDeparment
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that priorChanges and Initialize can find views.
        setContentView(setLayout());
        priorChanges();
        Initialize();
    }

    public abstract int setLayout();

    public abstract void Initialize();

    /**
     * Runs after the layout is set and before Initialize().
     */
    public void priorChanges() {
    }

    /**
     * Checks one entered value; on a bad value shows its message and returns false. Names need 3
     * characters and mobile numbers 6, as the booking form asks. An empty email passes only when
     * the settings say the passenger may skip it.
     */
    public boolean validations(ValidateAction action, Context context, String value) {
        String message = null;
        switch (action) {
            case isValidFirstname:
                // Checks use the trimmed value: "  ab " has 2 characters and fails as a name.
                if (value.trim().equals(""))
                    message = NC.getString(R.string.please_enter_name);
                else if (value.trim().length() < 3)
                    message = NC.getString(R.string.please_enter_valid_name);
                break;
            case isValidMail:
                if (value.trim().equals("")) {
                    // With no skip flag saved, the default is false, so an email is required.
                    if (!SessionSave.getSession("skip_passenger_email", context, false))
                        message = NC.getString(R.string.please_enter_email);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches())
                    message = NC.getString(R.string.please_enter_valid_email);
                break;
            case isValidphone:
                if (value.trim().equals(""))
                    message = NC.getString(R.string.please_enter_mobile_no);
                else if (value.trim().length() < 6)
                    message = NC.getString(R.string.please_enter_valid_mobile_no);
                break;
            case isValidDeparment:
                if (value.trim().equals(""))
                    message = NC.getString(R.string.please_select_department);
                break;
        }
        // Each call shows at most one message, for the one action checked.
        if (message != null) {
            ShowToast(context, message);
            return false;
        }
        return true;
    }

    public void ShowToast(Context context, String message) {
        CToast.ShowToast(context, message);
    }

    public boolean isOnline() {
        return NetworkStatus.isOnline(this);
    }

    public String getRealPathFromURI(String contentUri) {
        return Uri.parse(contentUri).getPath();
    }

    /**
     * With location off, asks to open the location settings.
     */
    public void gpsalert(final Context context, boolean isEnabled) {
        if (!isEnabled) {
            Utility.alert_view_dialog(context, NC.getString(R.string.message), NC.getString(R.string.gps_off), NC.getString(R.string.settings), NC.getString(R.string.cancel), false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, "");
        }
    }
}
