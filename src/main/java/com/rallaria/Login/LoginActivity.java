/*
 * Signs a passenger in by mobile number. The submit button, or a number handed back from
 * registration, calls login(), which builds the shell_login request from the picker's code, the
 * typed number, the device id and a push token. The Login callback either stores the returned
 * profile in the session and opens home, or, for an unknown number, opens RegisterActivity for a
 * result. That result comes back through onActivityResult, and the same extras can arrive in the
 * starting intent, so both paths share loginWithRegisteredNumber.
 */
package com.rallaria.Login;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.rallaria.Login.countrycode.CountryCodePicker;
import com.rallaria.MainActivity;
import com.rallaria.R;
import com.rallaria.Shell.ShellMainHomeActivity;
import com.rallaria.interfaces.APIResult;
import com.rallaria.service.APIService_Retrofit_JSON;
import com.rallaria.util.NC;
import com.rallaria.util.SessionSave;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with a registered mobile number. A number the server does not know goes on to
 * RegisterActivity with the number locked; RegisterActivity's status 7 (already registered) comes
 * back with the number, which then signs in.
 */
public class LoginActivity extends MainActivity implements View.OnClickListener {

    // The keys RegisterActivity's sign-up status 1 saves from "detail" under the same names.
    private static final String[] DETAIL_KEYS = {"id", "name", "email", "profile_image", "country_code", "phone",
            "secondary_country_code", "secondary_mobile_number", "department_id", "department_name", "login_from",
            "site_currency", "aboutpage_description"};

    private EditText edt_mobile_no;
    private CountryCodePicker mobile_ccp;
    private String device_id;

    @Override
    public int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void Initialize() {
        edt_mobile_no = findViewById(R.id.edt_mobile_no);
        mobile_ccp = findViewById(R.id.mobile_code);
        findViewById(R.id.login_submit).setOnClickListener(this);

        // As in RegisterActivity: the stored country code, else 234; the device id kept once.
        String api_country_code = SessionSave.getSession("country_code", this);
        // 234 is used only when nothing is stored; a stored code that is not digits makes parseInt
        // throw.
        mobile_ccp.setCountryForPhoneCode(api_country_code.equals("") ? 234 : Integer.parseInt(api_country_code));
        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only the first id is saved; later launches keep the stored one, which deviceToken falls
        // back to.
        if (SessionSave.getSession("mDevice_id", this).equalsIgnoreCase("") && device_id != null)
            SessionSave.saveSession("mDevice_id", device_id, this);

        // Passed on by LoginSelectionAcivity from RegisterActivity's status 7.
        loginWithRegisteredNumber(getIntent());
    }

    @Override
    public void onClick(View v) {
        // The number needs at least 6 characters after trimming; a failed check shows its own
        // toast and nothing is sent.
        if (validations(ValidateAction.isValidphone, this, edt_mobile_no.getText().toString())) {
            login();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of registration, leaves the screen as it is.
        if (resultCode == RESULT_OK) {
            loginWithRegisteredNumber(data);
        }
    }

    /** RegisterActivity's status-7 answer: the number (and its code, digits) to sign in with. */
    private void loginWithRegisteredNumber(Intent data) {
        // Constant-first equals, so a plain launch without the extra is skipped. The countrycode
        // extra must be digits, or parseInt throws.
        if ("Register".equals(data.getStringExtra("fromLogin"))) {
            edt_mobile_no.setText(data.getStringExtra("mobileno"));
            mobile_ccp.setCountryForPhoneCode(Integer.parseInt(data.getStringExtra("countrycode")));
            // Signs in at once, without the phone check that onClick runs.
            login();
        }
    }

    private void login() {
        try {
            JSONObject hmLogin = new JSONObject();
            // The code gets a leading "+": picker code 234 is sent as "+234". The number is sent
            // as typed, untrimmed.
            hmLogin.put("country_code", "+" + mobile_ccp.getSelectedCountryCode());
            hmLogin.put("mobile_number", edt_mobile_no.getText().toString());
            hmLogin.put("device_id", device_id);
            hmLogin.put("device_type", "1");
            hmLogin.put("device_token", deviceToken());
            new Login(hmLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String deviceToken() {
        // Prefers the Firebase token and falls back to the device id saved in Initialize when
        // there is none yet.
        return FirebaseInstanceId.getInstance().getToken() == null ? SessionSave.getSession("mDevice_id", this) : FirebaseInstanceId.getInstance().getToken();
    }

    private class Login implements APIResult {
        private Login(JSONObject hmLogin) {
            // The request is sent as soon as the object is built; the answer arrives in getResult.
            new APIService_Retrofit_JSON(LoginActivity.this, this, hmLogin, false).execute("type=shell_login");
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // A failed call only shows a toast; the user can tap submit again.
            if (!isSuccess) {
                ShowToast(LoginActivity.this, NC.getString(R.string.server_con_error));
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // Statuses other than 1 and 2 are ignored without a message.
                if (json.getInt("status") == 1) {
                    JSONObject detail = json.getJSONObject("detail");
                    // getString throws if a key is missing; the catch below then stops the loop,
                    // leaving the earlier keys saved and home unopened.
                    for (String key : DETAIL_KEYS)
                        SessionSave.saveSession(key, detail.getString(key), LoginActivity.this);
                    SessionSave.saveSession("device_token", deviceToken(), LoginActivity.this);
                    // The masking id is stored under a different key, twilio_id.
                    SessionSave.saveSession("twilio_id", detail.getString("masking_id"), LoginActivity.this);
                    startActivity(new Intent(LoginActivity.this, ShellMainHomeActivity.class));
                    // finish keeps this screen off the back stack once home is open.
                    finish();
                } else if (json.getInt("status") == 2) {
                    // Not registered: sign up with this number, locked.
                    ShowToast(LoginActivity.this, json.getString("message"));
                    Intent it = new Intent(LoginActivity.this, RegisterActivity.class);
                    // These extras are named mobile_no and country_code, unlike the mobileno and
                    // countrycode extras that come back.
                    it.putExtra("mobile_no", edt_mobile_no.getText().toString());
                    it.putExtra("country_code", mobile_ccp.getSelectedCountryCode());
                    it.putExtra("iso_country_code", mobile_ccp.getSelectedCountryNameCode());
                    // onActivityResult does not check the request code; any RESULT_OK answer goes
                    // to loginWithRegisteredNumber.
                    startActivityForResult(it, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
