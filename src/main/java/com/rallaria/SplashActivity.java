/*
 * Runs once at launch. Initialize sets the default language and sends the settings request. The
 * AppSettings callback copies the settings into the session and then calls openNext. openNext runs
 * whether the call failed, the status was not 1, or the JSON could not be read, so the app moves
 * on even without fresh settings. A non-empty "id" in the session marks a signed-in passenger.
 */
package com.rallaria;

import android.content.Intent;

import com.rallaria.Login.LoginSelectionAcivity;
import com.rallaria.Shell.ShellMainHomeActivity;
import com.rallaria.features.CToast;
import com.rallaria.interfaces.APIResult;
import com.rallaria.service.APIService_Retrofit_JSON;
import com.rallaria.util.NC;
import com.rallaria.util.SessionSave;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: loads the app's settings from the server, then opens home when a passenger is signed
 * in, else the sign-in choice.
 */
public class SplashActivity extends MainActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void Initialize() {
        // Only an unset language becomes "en"; one already chosen is kept.
        if (SessionSave.getSession("Lang", this).equals(""))
            SessionSave.saveSession("Lang", "en", this);
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("device_type", "1");
            new AppSettings("type=shell_app_settings", jsonobject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class AppSettings implements APIResult {
        private AppSettings(String url, JSONObject jsonobject) {
            new APIService_Retrofit_JSON(SplashActivity.this, this, jsonobject, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                if (isSuccess) {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 1) {
                        // RegisterActivity reads the departments as {"department_list":[...]}.
                        JSONObject departments = new JSONObject();
                        departments.put("department_list", json.getJSONArray("department_list"));
                        SessionSave.saveSession("department_list", departments.toString(), SplashActivity.this);
                        // MainActivity.validations reads this flag to let an empty email pass.
                        SessionSave.saveSession("skip_passenger_email", json.getBoolean("skip_passenger_email"), SplashActivity.this);
                        SessionSave.saveSession("customer_care_number_option_2", json.getString("customer_care_number_option_2"), SplashActivity.this);
                        // The server's country code is only a default: a code already in the
                        // session is kept.
                        if (SessionSave.getSession("country_code", SplashActivity.this).equals(""))
                            SessionSave.saveSession("country_code", json.getString("country_code"), SplashActivity.this);
                    }
                } else {
                    CToast.ShowToast(SplashActivity.this, NC.getString(R.string.server_con_error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed outside both the if and the catch, so the next screen opens after success,
            // failure or an unreadable answer alike.
            openNext();
        }
    }

    private void openNext() {
        Intent intent;
        if (!SessionSave.getSession("id", this).equals("")) {
            intent = new Intent(this, ShellMainHomeActivity.class);
            // A tapped push notification hands its message on to home's alert.
            String message = getIntent().getStringExtra("GCMnotification");
            if (message != null) {
                try {
                    // If the extra is not JSON with a "message" field, the raw extra is passed on
                    // unchanged.
                    message = new JSONObject(message).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("bundle_message", message);
            }
        } else {
            intent = new Intent(this, LoginSelectionAcivity.class);
        }
        startActivity(intent);
        // finish removes the splash from the back stack.
        finish();
    }
}
