/*
 * Runs a registration screen that collects a name, email, mobile number, optional second number
 * and department, validates them, and posts them with device and push tokens as a sign-up request.
 * Initialize wires the views and pre-fills the dialing code and number, either from the launching
 * intent or from the saved session. It also builds a terms and privacy line whose links fetch page
 * content through ShowWebpage. SignUp acts on the server's numeric status: it saves the profile
 * and opens the home screen, sends the user back to login selection, or offers to log in with the
 * typed number.
 */
package com.rallaria.Login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.google.firebase.iid.FirebaseInstanceId;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.rallaria.Login.countrycode.CountryCodePicker;
import com.rallaria.MainActivity;
import com.rallaria.R;
import com.rallaria.Shell.ShellMainHomeActivity;
import com.rallaria.TermsAndConditions;
import com.rallaria.features.CToast;
import com.rallaria.interfaces.APIResult;
import com.rallaria.service.APIService_Retrofit_JSON;
import com.rallaria.util.CL;
import com.rallaria.util.Colorchange;
import com.rallaria.util.FontHelper;
import com.rallaria.util.Logger;
import com.rallaria.util.NC;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;
import com.rallaria.util.Utility;
import com.twilio.voice.RegistrationException;
import com.twilio.voice.RegistrationListener;
import com.twilio.voice.Voice;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity supplies the screen hooks priorChanges, Initialize and setLayout that are
 * overridden here, as well as the validations and ShowToast helpers used below.
 */
public class RegisterActivity extends MainActivity implements View.OnClickListener{

    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = "Register";

    private Button signup_submit;
    private TextView txt_agree;
    private ImageView back_click;
    /**
     * The device's Settings.Secure.ANDROID_ID, read in Initialize; it is sent as device_id and
     * also saved once as the mDevice_id fallback token.
     */
    private String device_id;
    private EditText edt_name,edt_email, edt_alter_mobile_no,edt_mobile_no;
    private CountryCodePicker mobile_ccp,alter_mobile_ccp;
    private TextView department_hint,department_txt;
    /**
     * departmentList is the raw JSON text read from the department_list session key.
     * selected_departmentId stays null until the user picks a department, and it is sent as
     * department_id.
     */
    private String departmentList, selected_departmentId;
    /**
     * Set from the masking_id of a status 1 sign-up reply; it becomes the identity query value
     * when a voice token is requested.
     */
    private String identity;
    /**
     * Voice token string from the token server; unrelated to the Facebook AccessToken local
     * variable in RegisterData.
     */
    private String accessToken;
    /**
     * Parallel to departmentName: the same index describes the same department, which is what lets
     * the picker map a tapped row back to its id.
     */
    private ArrayList<String> departmentId = new ArrayList<>();
    private ArrayList<String> departmentName = new ArrayList<>();
    /**
     * dialog holds the status 7 alert; closeDialog dismisses mDialog only when it is non-null and
     * showing.
     */
    Dialog dialog,mDialog;

    /**
     * Built once when the activity object is created and reused by every Voice.register call.
     */
    RegistrationListener registrationListener = registrationListener();
    /**
     * Dialing code as an int used to position both pickers; it is 0 until an intent extra or the
     * session supplies one. RegisterData declares a String local with the same name that hides
     * this field.
     */
    int country_code = 0;
    @Override
    public void priorChanges() {
        // Applies the font to the register_contain tree before handing over to the parent's hook.
        FontHelper.applyFont(this, findViewById(R.id.register_contain));
        super.priorChanges();
    }

    @Override
    public void Initialize() {
        // The first child of the content frame is the root of the inflated layout, so Colorchange
        // walks the whole screen.
        ViewGroup vg = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

        Colorchange.ChangeColor(vg, this);
        FontHelper.applyFont(this, findViewById(R.id.register_contain));
        TextInputLayout inp_txt_email = findViewById(R.id.email_txt);
        TextInputLayout inp_txt_name = findViewById(R.id.name_txt);
        back_click = findViewById(R.id.back_click);

        edt_name = findViewById(R.id.edt_name);

        edt_email = findViewById(R.id.edt_email);
        edt_alter_mobile_no = findViewById(R.id.edt_alter_mobile_no);
        signup_submit = findViewById(R.id.signup_submit);
        txt_agree = findViewById(R.id.txt_agree);
        department_txt = findViewById(R.id.spn_txt);
        department_hint = findViewById(R.id.department_hint);

        edt_mobile_no = findViewById(R.id.edt_mobile_no);
        mobile_ccp = findViewById(R.id.mobile_code);
        alter_mobile_ccp = findViewById(R.id.alter_mobile_code);

        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        department_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is re-read from the session on every tap, and both lists are cleared
                // first so repeated taps do not pile up duplicate entries.
                departmentList = SessionSave.getSession("department_list", RegisterActivity.this);

                departmentId.clear();
                departmentName.clear();
                // A parse failure is only logged; the picker still opens with whatever entries
                // were added before the failure, possibly none.
                try {
                    JSONObject departmentJson = new JSONObject(departmentList);
                    JSONArray departmentArray = departmentJson.getJSONArray("department_list");
                    for (int j = 0; j < departmentArray.length(); j++) {
                        departmentId.add(departmentArray.getJSONObject(j).getString("_id"));
                        departmentName.add(departmentArray.getJSONObject(j).getString("department_name"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                department_list();
            }
        });
        // Puts a down arrow at the right end of the department text so it reads as a dropdown.
        department_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_down_arrow), null);

        // When the previous step passed both mobile_no and country_code, the number is shown and
        // locked: the field is disabled and the main picker ignores taps. country_code must be a
        // plain integer string such as "234", otherwise parseInt throws.
        if(getIntent()!=null && getIntent().getStringExtra("mobile_no")!=null && getIntent().getStringExtra("country_code")!=null)
        {
            edt_mobile_no.setText(getIntent().getStringExtra("mobile_no"));
            country_code = Integer.parseInt(getIntent().getStringExtra("country_code"));
            iso_country_code = getIntent().getStringExtra("iso_country_code");
            mobile_ccp.setCountryForPhoneCode(country_code);
            alter_mobile_ccp.setCountryForPhoneCode(country_code);
            edt_mobile_no.setEnabled(false);
            mobile_ccp.setCcpClickable(false);
        }
        else
        {
            // With no usable extras, the session's country_code is used; an empty value means none
            // was saved, and both pickers then fall back to the fixed code 234.
            String api_country_code = SessionSave.getSession("country_code", this);
            if(!api_country_code.equalsIgnoreCase(""))
            {

                country_code = Integer.parseInt(api_country_code);
                mobile_ccp.setCountryForPhoneCode(country_code);
                alter_mobile_ccp.setCountryForPhoneCode(country_code);
            }else{
                mobile_ccp.setCountryForPhoneCode(234);
                alter_mobile_ccp.setCountryForPhoneCode(234);
            }
        }

        // Changing the main code copies it to the secondary picker, but not the other way round;
        // the secondary picker can still be set on its own afterwards.
        mobile_ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {

                alter_mobile_ccp.setCountryForPhoneCode(mobile_ccp.getSelectedCountryCodeAsInt());
            }
        });

        // The skip_passenger_email flag (false when unset) only changes the hint text to mark
        // email as optional.
        if(SessionSave.getSession("skip_passenger_email", this,false)) {
            inp_txt_email.setHint(NC.getString(R.string.email_optional));
        } else {
            inp_txt_email.setHint(NC.getString(R.string.email));
        }
        inp_txt_name.setHint(NC.getString(R.string.name_txt));
        // Stores ANDROID_ID as mDevice_id only when nothing is saved yet, so an existing value is
        // never overwritten. This value stands in as the device token whenever Firebase has none.
        if(SessionSave.getSession("mDevice_id",this).equalsIgnoreCase("") && device_id!=null)
            SessionSave.saveSession("mDevice_id",device_id,this);

        back_click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent refresh = new Intent(getApplicationContext(), LoginActivity.class);
                refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(refresh);

                finish();
                // toggleSoftInput flips the keyboard's visibility, so it is called only while an
                // input is accepting text, which closes the open keyboard.
                if (((InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE)).isAcceptingText()) {
                    ((InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }

        });
        // Assigns the activity itself as the click handler for back and submit. Because it comes
        // later, this is the listener back_click ends up with.
        setOnclickListener();


        // setStatusBarColor exists only from API 21. The window must also draw the system bar
        // backgrounds, or the color has no effect.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(CL.getColor(this,R.color.button_accept));
        }

        setSpannableTextView(txt_agree);
    }

    private void setOnclickListener() {
        back_click.setOnClickListener(this);
        signup_submit.setOnClickListener(this);
    }
    /**
     * Layout resource inflated for this screen.
     */
    @Override
    public int setLayout() {
        return R.layout.activity_register;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Builds "terms_condition terms_condition2 and privacy_policy", with two clickable, underlined
     * spans and a black "and". Each span's range is the current length minus the length of the
     * text just appended, so each setSpan must directly follow its append. For example, a
     * 5-character link appended to an 11-character prefix gives length 16, so the span covers 11
     * to 16.
     */
    private void setSpannableTextView(TextView txt) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(NC.getString(R.string.terms_condition) + " ");
        ssb.append(NC.getString(R.string.terms_condition2));
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(CL.getColor(RegisterActivity.this, R.color.button_accept));
                ds.setUnderlineText(true);

            }

            @Override
            public void onClick(View view) {
                TermsConditions();
            }
        }, ssb.length() - NC.getString(R.string.terms_condition2).length(), ssb.length(), 0);
        ssb.append(" " + NC.getString(R.string.and));
        // The range uses the length of "and" without the space that was appended with it, so the
        // leading space stays unstyled.
        ssb.setSpan(new ForegroundColorSpan(CL.getColor(this, R.color.black)), ssb.length() - NC.getString(R.string.and).length(), ssb.length(), 0);
        ssb.append(" " + NC.getString(R.string.privacy_policy));
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(CL.getColor(RegisterActivity.this, R.color.button_accept));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // Asks for dynamic page 9 and tags it "P", so the viewer is titled with the
                // privacy policy string.
                new ShowWebpage("&type=dynamic_page&pagename=9&device_type=1", null,"P");
            }
        }, ssb.length() - NC.getString(R.string.privacy_policy).length(), ssb.length(), 0);
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan onClick
        // handlers.
        txt.setMovementMethod(LinkMovementMethod.getInstance());
        txt.setText(ssb, TextView.BufferType.SPANNABLE);
    }


    private void TermsConditions() {

        try {
            new ShowWebpage("&type=dynamic_page&pagename=3&device_type=1", null, "T");//This type is to differentiate between normal TC(T) from Privacy policy (P)
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads every field, then checks name, email, phone and department in that order; the first
     * check that fails stops the request. The secondary number is never validated and is sent as
     * typed, even if empty. Only when all four checks pass is the JSON body built and SignUp
     * started.
     */
    private void RegisterData() {

        try {

            String name = edt_name.getText().toString();
            String email_id = edt_email.getText().toString();
            String mobile_no = edt_mobile_no.getText().toString();
            String alter_mobile_no = edt_alter_mobile_no.getText().toString();
            String departmentName = department_txt.getText().toString();
            // Dialing codes are sent with a plus sign, so a picker code of 234 becomes "+234".
            String country_code = "+" + mobile_ccp.getSelectedCountryCode();
            String alter_country_code = "+" + alter_mobile_ccp.getSelectedCountryCode();
            // getCurrentAccessToken returns null when no Facebook login is active. org.json's put
            // with a null value drops the key, so fb_access_token is then left out of the request.
            // The same applies to department_id while no department has been picked.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();

            if (!validations(MainActivity.ValidateAction.isValidFirstname, this, name)) {
            } else if (!validations(MainActivity.ValidateAction.isValidMail, this, email_id)) {
            } else if (!validations(MainActivity.ValidateAction.isValidphone, this, mobile_no)) {
            } else if (!validations(MainActivity.ValidateAction.isValidDeparment, this, departmentName)) {
            } else {

                try {

                    JSONObject hmSignUp = new JSONObject();
                    hmSignUp.put("name", name);
                    hmSignUp.put("email", email_id);
                    hmSignUp.put("country_code", country_code);
                    hmSignUp.put("mobile_number", mobile_no);
                    hmSignUp.put("secondary_country_code", alter_country_code);
                    hmSignUp.put("secondary_mobile_number", alter_mobile_no);
                    hmSignUp.put("department_name", departmentName);
                    hmSignUp.put("device_id", device_id);
                    hmSignUp.put("device_type", "1");
                    // Uses the Firebase token, or the saved mDevice_id when Firebase has none yet;
                    // the same choice is repeated when the profile is saved after sign-up.
                    hmSignUp.put("device_token", FirebaseInstanceId.getInstance().getToken() == null ? SessionSave.getSession("mDevice_id", this) : FirebaseInstanceId.getInstance().getToken());
                    hmSignUp.put("fb_access_token", accessToken);
                    hmSignUp.put("fb_app_id", NC.getString(R.string.FACEBOOK_APP_ID));
                    hmSignUp.put("department_id", selected_departmentId);

                    // Constructing SignUp sends the request immediately; the reply arrives in
                    // SignUp.getResult.
                    new SignUp("type=shell_signup_via_fb_account_kit", hmSignUp);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // After the parent's back handling, it hides an open keyboard and overwrites each of the
        // session keys IsOTPSend, f_name, l_name, e_mail, m_no, p_wd, cp_wd and ref_txt with an
        // empty string.
        super.onBackPressed();

        if (((InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE)).isAcceptingText()) {
            ((InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        SessionSave.saveSession("IsOTPSend","",this);
        SessionSave.saveSession("f_name","",this);

        SessionSave.saveSession("l_name","",this);
        SessionSave.saveSession("e_mail","",this);
        SessionSave.saveSession("m_no","",this);
        SessionSave.saveSession("p_wd","",this);
        SessionSave.saveSession("cp_wd","",this);
        SessionSave.saveSession("ref_txt","",this);

        finish();
    }

    /**
     * Submit runs RegisterData. Back hides the keyboard and finishes, but without the session
     * blanking done in onBackPressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_submit:
                RegisterData();
                break;
            case R.id.back_click:
                if (((InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE)).isAcceptingText()) {
                    ((InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                finish();
                break;
        }
    }

    @Override

    protected void onStop() {
        super.onStop();
    }

    /**
     * Fetches a static page and opens it in TermsAndConditions. Constructing it starts the request
     * right away. type only chooses the viewer's title.
     */
    private class ShowWebpage implements APIResult {
        String type;
        protected ShowWebpage(String params, JSONObject hmPostData, String type) {

            this.type=type;
            // The URL is the base URL plus "?lang=" and the session language, and then params.
            // Because params begin with "&", for example
            // "&type=dynamic_page&pagename=3&device_type=1", they join the query after lang.
            new APIService_Retrofit_JSON(RegisterActivity.this, this, true, TaxiUtil.API_BASE_URL+"?lang="+SessionSave.getSession("Lang",RegisterActivity.this)+params).execute();
        }
        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                if (isSuccess) {
                    Intent i = new Intent(RegisterActivity.this, TermsAndConditions.class);
                    Bundle bundle = new Bundle();
                    // The raw response body is passed through unparsed as content; status is
                    // always set true in this path.
                    i.putExtra("content",result);

                    // Any type other than "T" gets the privacy policy title.
                    if(type.equals("T")) {
                        bundle.putString("name", NC.getString(R.string.termcond));

                    }else {
                        bundle.putString("name", NC.getString(R.string.privacy_policy));
                    }

                    bundle.putBoolean("status", true);

                    i.putExtras(bundle);
                    startActivity(i);
                }else{
                    // The failure toast is posted to the UI thread, because this callback is not
                    // guaranteed to arrive there.
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            CToast.ShowToast(RegisterActivity.this,NC.getString(R.string.server_con_error));

                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new dialog on every call, listing departmentName in order. A tap uses its row index
     * to read the matching id from departmentId, shows the name, and reveals the hint label above
     * it. The lists must already be filled, as the department_txt click handler does before
     * calling this.
     */
    public void department_list(){
        AlertDialog.Builder departmentPicker = new AlertDialog.Builder(RegisterActivity.this);
        departmentPicker.setTitle(NC.getString(R.string.select_department));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(RegisterActivity.this, android.R.layout.simple_spinner_dropdown_item);
        arrayAdapter.clear();
        arrayAdapter.addAll(departmentName);

        departmentPicker.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selected_departmentId = departmentId.get(which);
                department_txt.setText(arrayAdapter.getItem(which));
                department_hint.setVisibility(View.VISIBLE);

            }
        });
        departmentPicker.show();
    }

    /**
     * Any exception from dismiss is swallowed, so calling this when no dialog is open, or the
     * window is already gone, has no effect.
     */
    public void closeDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    String iso_country_code;

    /**
     * Registers for incoming calls over FCM using the accessToken field. It is called from the
     * token callback so that field is set first, and it does nothing when Firebase has no token
     * yet.
     */
    private void registerForCallInvites() {
        final String fcmToken = FirebaseInstanceId.getInstance().getToken();
        if (fcmToken != null) {
            Voice.register(accessToken, Voice.RegistrationChannel.FCM, fcmToken, registrationListener);
        }
    }

    /*
     * Get an access token from the Twilio access token server
     */
    private void retrieveAccessToken() {
        // Asynchronous GET to the voice token URL with identity as the query. On success the token
        // is kept in the field and in twilio_accessToken, and call registration starts. On any
        // error the user only sees a short toast.
        Ion.with(this)
                .load(TaxiUtil.VOICE_TOKEN_URL + "?identity=" + identity)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String token) {
                        if (e == null) {
                            Logger.d(TAG, "Access token: " + token);
                            accessToken = token;
                            registerForCallInvites();
                            SessionSave.saveSession("twilio_accessToken",token,RegisterActivity.this);

                        } else {
                            Toast.makeText(
                                    RegisterActivity.this,
                                    "Error retrieving access token. Unable to make calls",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Records the registration outcome in the twilio_register session key: "1" on success, "0" on
     * error, with the error code and message logged.
     */
    private RegistrationListener registrationListener() {
        return new RegistrationListener() {
            @Override
            public void onRegistered(String accessToken, String fcmToken) {
                Logger.d(TAG, "Successfully registered FCM " + fcmToken);
                SessionSave.saveSession("twilio_register","1",RegisterActivity.this);
            }

            @Override
            public void onError(RegistrationException error,
                                String accessToken,
                                String fcmToken) {
                String message = String.format("Registration Error: %d, %s", error.getErrorCode(), error.getMessage());
                Logger.e(TAG, message);
                SessionSave.saveSession("twilio_register","0",RegisterActivity.this);
            }
        };
    }


    /**
     * Sends the sign-up body as soon as it is constructed; getResult then dispatches on the
     * reply's status field.
     */
    private class SignUp implements APIResult {
        private SignUp(String param, JSONObject hmDatas) {

            // The false flag and the JSON body select the request form used for posting data;
            // param names the server action.
            new APIService_Retrofit_JSON(RegisterActivity.this, this, hmDatas, false).execute(param);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject detail = null;
                    // detail is read only when present, but the status 1 branch uses it directly,
                    // so a status 1 reply must include a detail object. A key missing inside
                    // detail throws JSONException, which is caught and logged, leaving the user on
                    // this screen.
                    if (json.has("detail")) {
                        detail = json.getJSONObject("detail");
                    }

                    if (json.getInt("status") == 1) {
                        SessionSave.saveSession("id", detail.getString("id"), RegisterActivity.this);
                        SessionSave.saveSession("name", detail.getString("name"), RegisterActivity.this);
                        SessionSave.saveSession("email", detail.getString("email"), RegisterActivity.this);
                        SessionSave.saveSession("profile_image", detail.getString("profile_image"), RegisterActivity.this);
                        SessionSave.saveSession("country_code", detail.getString("country_code"), RegisterActivity.this);
                        SessionSave.saveSession("phone", detail.getString("phone"), RegisterActivity.this);
                        SessionSave.saveSession("secondary_country_code", detail.getString("secondary_country_code"), RegisterActivity.this);
                        SessionSave.saveSession("secondary_mobile_number", detail.getString("secondary_mobile_number"), RegisterActivity.this);
                        SessionSave.saveSession("department_id", detail.getString("department_id"), RegisterActivity.this);
                        SessionSave.saveSession("department_name", detail.getString("department_name"), RegisterActivity.this);
                        SessionSave.saveSession("login_from", detail.getString("login_from"), RegisterActivity.this);
                        SessionSave.saveSession("site_currency", detail.getString("site_currency"), RegisterActivity.this);
                        SessionSave.saveSession("aboutpage_description", detail.getString("aboutpage_description"), RegisterActivity.this);
                        SessionSave.saveSession("device_token", FirebaseInstanceId.getInstance().getToken() == null ? SessionSave.getSession("mDevice_id", RegisterActivity.this) : FirebaseInstanceId.getInstance().getToken(), RegisterActivity.this);
                        // masking_id is kept both in the identity field and in the twilio_id
                        // session key.
                        identity = detail.getString("masking_id");
                        SessionSave.saveSession("twilio_id",detail.getString("masking_id"), RegisterActivity.this);
                        Intent it = new Intent(RegisterActivity.this, ShellMainHomeActivity.class);
                        startActivity(it);
                        // This screen is finished 2000 ms after the home screen is launched, not
                        // at once.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    }
                    else if (json.getInt("status") == 2) {
                        // Status 2, like status 8 and any unlisted status, just shows the server's
                        // message and keeps the form open.
                        ShowToast(RegisterActivity.this, json.getString("message"));
                    } else if (json.getInt("status") == 3) {
                        // Statuses 3 to 6 are handled the same way: open login selection with the
                        // server message as alert_message, then close this screen.
                        Intent it = new Intent(RegisterActivity.this, LoginSelectionAcivity.class);
                        it.putExtra("alert_message", json.getString("message"));
                        startActivity(it);
                        finish();
                    } else if (json.getInt("status") == 4) {
                        Intent it = new Intent(RegisterActivity.this, LoginSelectionAcivity.class);
                        it.putExtra("alert_message", json.getString("message"));
                        startActivity(it);
                        finish();
                    } else if (json.getInt("status") == 5) {
                        Intent it = new Intent(RegisterActivity.this, LoginSelectionAcivity.class);
                        it.putExtra("alert_message", json.getString("message"));
                        startActivity(it);
                        finish();
                    } else if (json.getInt("status") == 6) {
                        Intent it = new Intent(RegisterActivity.this, LoginSelectionAcivity.class);
                        it.putExtra("alert_message", json.getString("message"));
                        startActivity(it);
                        finish();
                    }
                    else if (json.getInt("status") == 7) {
                        // Status 7 is the only branch that fetches a voice access token; it starts
                        // asynchronously while the dialog is shown, and only once an identity is set
                        // (otherwise home registers it after the login this dialog leads to).
                        if (identity != null)
                            retrieveAccessToken();
                        // The alert shows the server message followed by a fixed question. OK
                        // returns the typed number to the caller, and Cancel only closes the
                        // dialog. The trailing false and "" arguments go straight to
                        // Utility.alert_view_dialog.
                        dialog = Utility.alert_view_dialog(RegisterActivity.this, "" + NC.getString(R.string.message), json.getString("message") + "." + "Do you want to Login with this number", "" + NC.getString(R.string.ok), NC.getString(R.string.cancel), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // getIntent is the intent that launched this screen; extras added
                                // here travel back with setResult. Unlike the numbers sent to the
                                // server, countrycode is the picker code without a plus sign.
                                Intent intent = getIntent();
                                intent.putExtra("fromLogin","Register");
                                intent.putExtra("mobileno",edt_mobile_no.getText().toString());
                                intent.putExtra("countrycode",mobile_ccp.getSelectedCountryCode());
                                dialogInterface.dismiss();

                                closeDialog();
                                setResult(RESULT_OK, intent);
                                // onBackPressed is used instead of finish so that the session keys
                                // are blanked as well while the result is delivered.
                                onBackPressed();

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                closeDialog();
                            }
                        }, "");


                    } else if (json.getInt("status") == 8) {
                        ShowToast(RegisterActivity.this, json.getString("message"));
                    } else {
                        ShowToast(RegisterActivity.this, json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                // A failed request shows the connection error toast on the UI thread and leaves
                // the form unchanged for another try.
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ShowToast(RegisterActivity.this, NC.getString(R.string.server_con_error));

                    }
                });
            }

        }
    }
}
