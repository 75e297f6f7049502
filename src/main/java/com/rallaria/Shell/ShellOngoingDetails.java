/*
 * Shows the live state of a passenger's ongoing shell trip and lets the passenger rate the driver
 * or raise an SOS. On resume it takes trip_id and job_id from the launching intent and posts them
 * to the shell_track_ongoing_booking endpoint. A status 1 reply fills the last-stop texts, route
 * map and pickup/drop view, and stores the driver, taxi, route and SOS phone values that later
 * actions reuse. The rate dialog posts a value from 1 to 5 to update_ratings_comments. The SOS
 * dialog either phones the stored SOS number or posts the last known location, trip details and
 * saved contacts to SOS_emergency_contact, with permission requests resumed through
 * onRequestPermissionsResult.
 */
package com.rallaria.Shell;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatDelegate;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mayan.sospluginmodlue.model.ContactsData;
import com.rallaria.MainActivity;
import com.rallaria.R;
import com.rallaria.interfaces.APIResult;
import com.rallaria.locationSearch.StopData;
import com.rallaria.pdview.CustomShadowProvider;
import com.rallaria.pdview.PickupDropView;
import com.rallaria.service.APIService_Retrofit_JSON;
import com.rallaria.util.Logger;
import com.rallaria.util.NC;
import com.rallaria.util.NetworkStatus;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;
import com.rallaria.util.Utility;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShellOngoingDetails extends MainActivity implements View.OnClickListener {
    /**
     * Fetched fresh in each Sos() call and used only there to read whether the GPS and network
     * providers are enabled.
     */
    private LocationManager locationManager;
    private FusedLocationProviderClient fusedLocationClient;
    private ImageView back_btn, refresh_btn, route_map;
    private TextView sos_btn, rate_driver_btn;
    private PickupDropView pickUpDropLayout;
    /**
     * Except trip_id and job_id, which onResume takes from the intent, these values are written
     * only by a status 1 tracking reply, and the rating, SOS and call actions read them later, so
     * before the first such reply they hold null. rateValue is "" until a face is picked in the
     * rate dialog.
     */
    private String pickuploc, droploc, trip_id, job_id, rateValue = "", rating, taxiNo, driverId, routeName, taxiId, driverName, route_id, sosContact,emergency_message;
    private TextView txt_last_loc, txt_arrived_time, txt_depart_time;
    private Dialog rateDialog;
    /**
     * Last list handed to the pickup/drop view: the pickup entry first, then the drop entry if a
     * drop name was given.
     */
    private ArrayList<StopData> stopList;
    /**
     * Coordinates of the last known location, overwritten each time Sos() gets a non-null fix and
     * sent with the SOS request.
     */
    double lat, lng;
    boolean checkGPS = false;
    boolean checkNetwork = false;
    /**
     * Starts as an empty list, so it is never null even when no contacts were stored.
     */
    ArrayList<ContactsData> contactsDataList = new ArrayList<>();
    /**
     * The same contacts as an org.json array, attached under emergency_contacts by Sos().
     */
    JSONArray jSosContacts;

    @Override
    public void Initialize() {
        // Stores this activity in NetworkStatus's static appContext field.
        NetworkStatus.appContext = this;
        // Enables AppCompat to load vector drawables referenced from resources on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        txt_last_loc = findViewById(R.id.txt_last_loc);
        txt_arrived_time = findViewById(R.id.txt_arrived_time);
        txt_depart_time = findViewById(R.id.txt_depart_time);

        refresh_btn = findViewById(R.id.refresh_btn);
        route_map = findViewById(R.id.route_map);
        back_btn = findViewById(R.id.back_btn);
        sos_btn = findViewById(R.id.sos_btn);
        rate_driver_btn = findViewById(R.id.rate_driver_btn);

        // All four buttons share this activity's onClick, which dispatches on the view id.
        refresh_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        sos_btn.setOnClickListener(this);
        rate_driver_btn.setOnClickListener(this);

        pickUpDropLayout = findViewById(R.id.pd_view);
        // Elevation and outline providers exist only from API 21, so older devices show the
        // pickup/drop view without this shadow setup.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            pickUpDropLayout.setElevation(8);
            ViewOutlineProvider viewOutlineProvider = new CustomShadowProvider(5);
            pickUpDropLayout.setOutlineProvider(viewOutlineProvider);
            // With clipping off, the outline only shapes the shadow and child views are not cut to
            // it.
            pickUpDropLayout.setClipToOutline(false);
        }
        // Loads the stored SOS contacts and converts them to a JSONArray once, so Sos() can send
        // them without parsing again. An empty session value leaves jSosContacts null, and
        // Sos() then sends "".
        try {
            // The anonymous TypeToken subclass keeps the generic List<ContactsData> type, which
            // Gson needs to build ContactsData elements rather than generic maps.
            Type listType = new TypeToken<List<ContactsData>>() {
            }.getType();
            if (SessionSave.getSession("contact_sos_list", ShellOngoingDetails.this) == "" || listType == null) {
                jSosContacts = null;
            } else {
                // Decodes the stored JSON into ContactsData objects, then encodes them back with
                // Gson so the text matches Gson's field naming for that class.
                contactsDataList = new Gson().fromJson(SessionSave.getSession("contact_sos_list", ShellOngoingDetails.this), listType);
                String strSosContacts = new Gson().toJson(contactsDataList);
                // An org.json JSONArray is needed so the contacts nest in the request as a real
                // array, not as a quoted string.
                jSosContacts = new JSONArray(strSosContacts);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the list for the pickup/drop view from the place names stored by the last tracking
     * reply, with 0.0 coordinates because only names are read from that reply.
     */
    private void createPickAndStopView() {

        ArrayList<StopData> stopList = new ArrayList<>();
        // The pickup entry is always first and always has id 0.
        stopList.add(new StopData(0, 0.0, 0.0, pickuploc, ""));
        // A null or empty drop name leaves a pickup-only list.
        if (droploc != null && !droploc.isEmpty()) {
            // The drop entry gets a random id drawn from the full int range by nextInt() and
            // shifted by one.
            stopList.add(new StopData(new Random().nextInt() + 1, 0.0, 0.0, droploc, ""));
        }
        this.stopList = stopList;

        if (ShellOngoingDetails.this != null) {
            // The view receives the same list object that is kept in the field.
            pickUpDropLayout.setData(stopList);
        }

    }

    @Override
    public int setLayout() {
        // Supplies this screen's layout resource through the MainActivity hook it overrides.
        return R.layout.activity_ongoing_details;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getIntent() != null && getIntent().getStringExtra("trip_id") != null &&
                getIntent().getStringExtra("job_id") != null) {
            trip_id = getIntent().getStringExtra("trip_id");
            job_id = getIntent().getStringExtra("job_id");

            ongoingDetail(trip_id, job_id);
        }
    }

    /**
     * Builds the tracking request for one trip and job, adding the passenger id and device token
     * from the session, with device_type always the string "1". The progress indicator shown here
     * is closed in ongoingDetailApi.getResult.
     */
    private void ongoingDetail(String tripId, String jobId) {
        try {
            Utility.showProgess(ShellOngoingDetails.this);
            JSONObject parameters = new JSONObject();
            parameters.put("trip_id", tripId);
            parameters.put("job_id", jobId);
            parameters.put("passenger_id", SessionSave.getSession("id", ShellOngoingDetails.this));
            parameters.put("device_type", "1");
            parameters.put("device_token", SessionSave.getSession("device_token", ShellOngoingDetails.this));

            // The constructor starts the request itself, and the instance only lives on as the
            // result callback.
            new ongoingDetailApi("type=shell_track_ongoing_booking", parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback for the tracking request. Status 1 fills the screen, statuses 2 and 3 show the
     * server message in a dialog whose OK button closes the screen, and any other status shows the
     * message as a toast.
     */
    private class ongoingDetailApi implements APIResult {
        private ongoingDetailApi(String url, JSONObject jsonObject) {
            // The URL is the base API URL plus the session language and the endpoint type, e.g.
            // base + "/?lang=" + lang + "&type=shell_track_ongoing_booking".
            new APIService_Retrofit_JSON(ShellOngoingDetails.this, this, jsonObject, false,
                    TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ShellOngoingDetails.this) + "&" + url).execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    // Closed before parsing, so a JSONException below still leaves no progress
                    // indicator on screen.
                    Utility.closeProgress();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject jsonObjectDetail = jsonObject.getJSONObject("details");
                        // Picasso refuses a blank path, so a trip without a map image loads none.
                        if (!jsonObjectDetail.getString("map_image").trim().equals("")) {
                            Picasso.get().load(jsonObjectDetail.getString("map_image")).into(route_map);
                        }
                        // getString throws JSONException for an absent key, which skips every
                        // later assignment in this block, so each of these keys must be present
                        // for the screen and the stored values to update.
                        txt_last_loc.setText(jsonObjectDetail.getString("stop_name"));
                        txt_arrived_time.setText(jsonObjectDetail.getString("last_arrived_location_time"));
                        txt_depart_time.setText(jsonObjectDetail.getString("last_departure_location_time"));
                        rating = jsonObjectDetail.getString("ratings");

                        // The first stop in the pickup/drop view is fed from current_location, not
                        // from an original pickup address.
                        pickuploc = jsonObjectDetail.getString("current_location");
                        droploc = jsonObjectDetail.getString("drop_location");

                        driverName = jsonObjectDetail.getString("driver_name");
                        driverId = jsonObjectDetail.getString("driver_id");
                        taxiNo = jsonObjectDetail.getString("taxi_no");
                        taxiId = jsonObjectDetail.getString("taxi_id");
                        route_id = jsonObjectDetail.getString("route_id");
                        routeName = jsonObjectDetail.getString("route_name");
                        // call_action later dials this value as a tel: number.
                        sosContact = jsonObjectDetail.getString("sos_contact_number");
                        // Must run after pickuploc and droploc are assigned, because it reads
                        // those fields.
                        createPickAndStopView();

                        // The button's visibility only changes for a non-empty rating other than
                        // "0". A value such as "4" or "4.5" hides it, and "" or "0" leave its
                        // current state as is.
                        if (!rating.equalsIgnoreCase("") && !rating.equalsIgnoreCase("0")) {
                            rate_driver_btn.setVisibility(Float.parseFloat(rating) > 0 ? View.GONE : View.VISIBLE);
                        }

                    } else if (jsonObject.getInt("status") == 2) {
                        Utility.alert_view_dialog(ShellOngoingDetails.this, "", "" + jsonObject.getString("message"),
                                "" + NC.getString(R.string.ok), "", true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // finish() leaves the tracking screen once the user
                                        // acknowledges the message.
                                        finish();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, "");
                    } else if (jsonObject.getInt("status") == 3) {
                        Utility.alert_view_dialog(ShellOngoingDetails.this, "", "" + jsonObject.getString("message"),
                                "" + NC.getString(R.string.ok), "", true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, "");
                    } else {
                        // Other status values show the server message without leaving the screen.
                        Toast.makeText(ShellOngoingDetails.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // On a transport failure no field is changed, so the previous trip data stays on
                // screen.
                Utility.closeProgress();
                Toast.makeText(ShellOngoingDetails.this, NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches the four buttons registered in Initialize.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rate_driver_btn:
                // Passes the driver name and taxi number stored by the last tracking reply.
                driverRateDialog(driverName, taxiNo);
                break;
            case R.id.refresh_btn:
                // Refresh re-posts the stored trip and job ids only when online. Offline, it only
                // shows a toast.
                if (NetworkStatus.isOnline(ShellOngoingDetails.this)) {
                    ongoingDetail(trip_id, job_id);
                } else {
                    Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sos_btn:
                if (NetworkStatus.isOnline(ShellOngoingDetails.this)) {

                    // The emergency dialog offers two actions: button_success phones the SOS
                    // number, and button_failure sends the SOS request with the typed message.
                    View emergencyView = View.inflate(ShellOngoingDetails.this, R.layout.emergency_alert, null);
                    final Dialog emergency_dialog = new Dialog(ShellOngoingDetails.this, R.style.dialogwinddow);
                    emergency_dialog.setContentView(emergencyView);
                    emergency_dialog.setCancelable(true);
                    emergency_dialog.show();

                    Button button_success = emergency_dialog.findViewById(R.id.button_success);
                    Button button_failure = emergency_dialog.findViewById(R.id.button_failure);
                    final EditText message = emergency_dialog.findViewById(R.id.edt_emergency_msg);
                    button_success.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Dismissed before the permission check, so the dialog is gone
                                // whether the call starts now or after a permission prompt.
                                emergency_dialog.dismiss();

                                // When CALL_PHONE is missing, isPermissionGranted requests it with
                                // code 1 and returns false, and the call is then placed from
                                // onRequestPermissionsResult on grant.
                                if (isPermissionGranted()) {
                                    call_action();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    button_failure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the passenger id as sos_id and the user type "p" in the
                            // session. Sos() itself reads neither key and sends the id from the
                            // "id" key.
                            SessionSave.saveSession("sos_id", SessionSave.getSession("id", ShellOngoingDetails.this), ShellOngoingDetails.this);
                            SessionSave.saveSession("user_type", "p", ShellOngoingDetails.this);
                            // Sos() reads emergency_message inside its location callback, so it
                            // must be set before the call.
                            emergency_message = message.getText().toString();
                            Sos();
                            emergency_dialog.dismiss();
                        }
                    });

                } else {
                    Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }


    /**
     * Shows the five-face rating dialog for the given driver name and taxi number. Each face sets
     * rateValue, from "5" for image1 down to "1" for image5, highlights its own icon and label,
     * and resets the other four. Submit posts the chosen value with the typed comment.
     */
    public void driverRateDialog(String drivernm, String TaxiNumber) {
        try {
            View dialogView = View.inflate(ShellOngoingDetails.this, R.layout.rate_driver_lay, null);
            rateDialog = new Dialog(ShellOngoingDetails.this, R.style.dialogwinddow);
            rateDialog.setContentView(dialogView);
            rateDialog.setCancelable(true);

            Window win = rateDialog.getWindow();
            // Centres the dialog and clears the blur-behind bit by masking it out of the window
            // flags.
            WindowManager.LayoutParams winlp = win.getAttributes();
            winlp.gravity = Gravity.CENTER;
            winlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            win.setAttributes(winlp);
            // FILL_PARENT is the older name of MATCH_PARENT, so the dialog spans the full width
            // and wraps its height.
            rateDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            rateDialog.show();
            // Reset on each opening, so a value picked in an earlier dialog cannot be submitted
            // without a new choice.
            rateValue = "";

            final EditText comment = rateDialog.findViewById(R.id.edt_comment);

            TextView driver_name = rateDialog.findViewById(R.id.driver_name);
            TextView taxi_no = rateDialog.findViewById(R.id.taxi_no);
            TextView submit = rateDialog.findViewById(R.id.submit);

            final ImageView image1 = rateDialog.findViewById(R.id.image1);
            final ImageView image2 = rateDialog.findViewById(R.id.image2);
            final ImageView image3 = rateDialog.findViewById(R.id.image3);
            final ImageView image4 = rateDialog.findViewById(R.id.image4);
            final ImageView image5 = rateDialog.findViewById(R.id.image5);



            driver_name.setText(drivernm);
            taxi_no.setText(TaxiNumber);

            final TextView txtExcellent = rateDialog.findViewById(R.id.txtExcellent);
            final TextView txtGood = rateDialog.findViewById(R.id.txtGood);
            final TextView txtOkay = rateDialog.findViewById(R.id.txtOkay);
            final TextView txtBad = rateDialog.findViewById(R.id.txtBad);
            final TextView txtPoor = rateDialog.findViewById(R.id.txtPoor);

            // Worked case: tapping image1 sets rateValue to "5", gives image1 the focused good
            // icon and txtExcellent the button_reject colour, and switches the other faces to
            // their unfocus icons and dark text.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    image1.setImageResource(R.drawable.ic_rate_good);
                    image2.setImageResource(R.drawable.ic_rate_unfocus_ok);
                    image3.setImageResource(R.drawable.ic_rate_unfocus_average);
                    image4.setImageResource(R.drawable.ic_rate_unfocus_bad);
                    image5.setImageResource(R.drawable.ic_rate_unfocus_worst);
                    txtExcellent.setTextColor(getResources().getColor(R.color.button_reject));
                    txtGood.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtOkay.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtBad.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtPoor.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    rateValue = "5";
                }
            });

            // Same pattern for rating "4", with image2 and txtGood highlighted.
            image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    image2.setImageResource(R.drawable.ic_rate_ok);
                    image1.setImageResource(R.drawable.ic_rate_unfocus_good);
                    image3.setImageResource(R.drawable.ic_rate_unfocus_average);
                    image4.setImageResource(R.drawable.ic_rate_unfocus_bad);
                    image5.setImageResource(R.drawable.ic_rate_unfocus_worst);
                    txtExcellent.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtGood.setTextColor(getResources().getColor(R.color.button_reject));
                    txtOkay.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtBad.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtPoor.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    rateValue = "4";
                }
            });

            // Same pattern for rating "3", with image3 and txtOkay highlighted.
            image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    image3.setImageResource(R.drawable.ic_rate_average);
                    image1.setImageResource(R.drawable.ic_rate_unfocus_good);
                    image2.setImageResource(R.drawable.ic_rate_unfocus_ok);
                    image4.setImageResource(R.drawable.ic_rate_unfocus_bad);
                    image5.setImageResource(R.drawable.ic_rate_unfocus_worst);
                    txtExcellent.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtGood.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtOkay.setTextColor(getResources().getColor(R.color.button_reject));
                    txtBad.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtPoor.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    rateValue = "3";
                }
            });

            // Same pattern for rating "2", with image4 and txtBad highlighted.
            image4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    image4.setImageResource(R.drawable.ic_rate_bad);
                    image1.setImageResource(R.drawable.ic_rate_unfocus_good);
                    image2.setImageResource(R.drawable.ic_rate_unfocus_ok);
                    image3.setImageResource(R.drawable.ic_rate_unfocus_average);
                    image5.setImageResource(R.drawable.ic_rate_unfocus_worst);
                    txtExcellent.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtGood.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtOkay.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtBad.setTextColor(getResources().getColor(R.color.button_reject));
                    txtPoor.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    rateValue = "2";
                }
            });

            // Same pattern for rating "1", with image5 and txtPoor highlighted.
            image5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    image5.setImageResource(R.drawable.ic_rate_worst);
                    image1.setImageResource(R.drawable.ic_rate_unfocus_good);
                    image2.setImageResource(R.drawable.ic_rate_unfocus_ok);
                    image3.setImageResource(R.drawable.ic_rate_unfocus_average);
                    image4.setImageResource(R.drawable.ic_rate_unfocus_bad);
                    txtExcellent.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtGood.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtOkay.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtBad.setTextColor(getResources().getColor(R.color.textviewcolor_dark));
                    txtPoor.setTextColor(getResources().getColor(R.color.button_reject));
                    rateValue = "1";
                }
            });
            // Submit checks connectivity first, then requires a chosen face, and the dialog stays
            // open on either failure.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (NetworkStatus.isOnline(ShellOngoingDetails.this)) {
                        if (rateValue.equalsIgnoreCase("")) {
                            Toast.makeText(ShellOngoingDetails.this, NC.getString(R.string.please_rate_your_driver), Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject parameters = new JSONObject();
                            try {

                                // The trip id is sent under the key pass_id.
                                parameters.put("pass_id", trip_id);
                                parameters.put("comments", comment.getText().toString());
                                parameters.put("ratings", rateValue);

                                new ratingApi("type=update_ratings_comments", parameters);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The dialog closes right after the request starts, before any reply
                            // arrives.
                            rateDialog.dismiss();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the rating update. Status 1 hides the rate button and thanks the user, other
     * statuses show the server message, and a transport failure shows a generic error.
     */
    private class ratingApi implements APIResult {
        private ratingApi(String url, JSONObject jsonObject) {
            new APIService_Retrofit_JSON(ShellOngoingDetails.this, this, jsonObject, false,
                    TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ShellOngoingDetails.this) + "&" + url).execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    Utility.closeProgress();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        // Hiding the button stops a second rating from this screen until a
                        // tracking reply changes its visibility again.
                        rate_driver_btn.setVisibility(View.GONE);
                        Toast.makeText(ShellOngoingDetails.this, NC.getString(R.string.thank_you_for_rating), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ShellOngoingDetails.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Utility.closeProgress();
                Toast.makeText(ShellOngoingDetails.this, NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Needs GPS to be enabled. Otherwise it only shows the GPS alert and sends nothing. Without
     * the location permission it asks for it and sends once it is granted. The
     * request is sent only after the fused provider gives a non-null last location.
     */
    public void Sos() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // Both provider states are stored, but only the GPS state decides the branch below.
            checkGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            checkNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!checkGPS) {
                gpsalert(ShellOngoingDetails.this, false);
            } else if (checkGPS) {
                // Sending continues if either fine or coarse location is granted. Only when both
                // are missing is fine location requested, with code 2.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The alert is sent from onRequestPermissionsResult once this is granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                    return;
                }
                // A new client is obtained on every call.
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                // Registering with the activity scopes the listener to it, so the listener is
                // removed when the activity stops.
                fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            lat = location.getLatitude();
                            lng = location.getLongitude();

                            try {
                                JSONObject parameters = new JSONObject();
                                // The request combines the fix, the session user id, the trip,
                                // taxi, route and driver values stored from the tracking reply,
                                // and the typed message.
                                parameters.put("latitude", lat);
                                parameters.put("longitude", lng);
                                parameters.put("user_id", SessionSave.getSession("id", ShellOngoingDetails.this));
                                parameters.put("trip_id", trip_id);
                                parameters.put("user_type", "p");
                                parameters.put("taxi_id", taxiId);
                                parameters.put("route_name", routeName);
                                parameters.put("route_id", route_id);
                                parameters.put("driver_id", driverId);
                                parameters.put("message", emergency_message);

                                // Contacts go as a nested JSON array when present and as an empty
                                // string otherwise, so the key is always sent.
                                if (jSosContacts != null) {
                                    parameters.put("emergency_contacts", jSosContacts);
                                } else {
                                    parameters.put("emergency_contacts", "");
                                }
                                // Progress is shown only once a fix exists and the parameters are
                                // built, and emergencyApi.getResult closes it.
                                Utility.showProgess(ShellOngoingDetails.this);
                                new emergencyApi("type=SOS_emergency_contact", parameters);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback for the SOS request. Status 1 shows the server message in a dialog whose buttons
     * only dismiss it, other statuses show it as a toast, and a transport failure shows a generic
     * error.
     */
    private class emergencyApi implements APIResult {
        private emergencyApi(String url, JSONObject jsonObject) {
            new APIService_Retrofit_JSON(ShellOngoingDetails.this, this, jsonObject, false,
                    TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ShellOngoingDetails.this) + "&" + url).execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    Utility.closeProgress();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {

                        Utility.alert_view_dialog(ShellOngoingDetails.this, "" + NC.getString(R.string.message), "" + jsonObject.getString("message"),
                                "" + NC.getString(R.string.ok), "", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }, "");

                    } else {
                        Toast.makeText(ShellOngoingDetails.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Utility.closeProgress();
                Toast.makeText(ShellOngoingDetails.this, NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }


    //******************************* phone call action **************************
    public boolean isPermissionGranted() {
        // From API 23, CALL_PHONE is checked at runtime. When it is missing, a request with code 1
        // is started and false is returned, so the call waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Logger.v("TAG", "Permission is granted");
                return true;
            } else {

                Logger.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Logger.v("TAG", "Permission is granted");
            return true;
        }
    }

    /**
     * Resumes the action that asked for a permission: code 1 (CALL_PHONE) places the SOS call on
     * grant, and code 2 (fine location) re-runs Sos(). Only the first result is checked, and an
     * empty result array, as for a cancelled prompt, counts as not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    call_action();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-running Sos() checks GPS again, which may have been switched off while
                    // the prompt was open.
                    Sos();
                }
                break;
        }
    }

    /**
     * Starts a direct ACTION_CALL to "tel:" + sosContact from the last tracking reply, and places
     * no call unless CALL_PHONE is granted at that moment.
     */
    public void call_action() {
        Intent phoneIntent = new Intent(Intent.ACTION_CALL);
        phoneIntent.setData(Uri.parse("tel:" + sosContact));
        if (ActivityCompat.checkSelfPermission(ShellOngoingDetails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // no call without the CALL_PHONE permission
            return;
        }
        startActivity(phoneIntent);
    }

}
