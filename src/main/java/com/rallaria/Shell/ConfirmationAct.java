/*
 * Shows a booking summary parsed from a JSON "result" extra and lets the passenger confirm, edit,
 * cancel or resubmit it, depending on the "is_From" mode. Initialize binds the views and, only
 * when all three required extras are present, calls Init. Init fills the field set that later save
 * and update requests send back unchanged, and then the pickup and drop strip is built from the
 * parsed addresses. Clicks lead to four request classes; each builds its URL from the base URL,
 * the session language and a type query, and acts on the JSON "status" in the reply. is_waiting is
 * shared state: it comes from the intent, becomes "1" when a reply asks to wait and the user
 * agrees, and is sent with every save or update.
 */
package com.rallaria.Shell;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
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

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen hooks into MainActivity through Initialize and setLayout, and handles every clickable
 * view itself through onClick.
 */
public class ConfirmationAct extends MainActivity implements View.OnClickListener {

    private PickupDropView pickUpDropLayout;
    private ArrayList<StopData> stopList;

    private ImageView back_btn, route_map, more_info;
    private TextView confirm_booking_btn, txt_intransit_name_mobile, txt_no_of_passenger, txt_passenger_type, txt_passenger_name,
            txt_passenger_mobile_no, txt_passenger_department, txt_date_time, txt_other_requirement, txt_other_req_desc, txt_no_luggage, txt_luggage_desc, cancel_btn;
    private LinearLayout other_requirement_lay, luggage_lay, in_transit_lay, pass_name_lay, pass_mobile_no_lay, department_lay, date_time_lay, detail_lay, no_pass_lay;

    /**
     * Raw "result" JSON string from the intent, passed on unchanged to BulkBookingList and
     * EditBookingFormAct.
     */
    String details;
    /**
     * Filled by Init and sent back by ConfirmBooking and updateBooking. The passenger and
     * department fields start as "" so the empty checks in Init still work when the bulk user list
     * is missing or empty; the others stay null until Init reads them.
     */
    private String bulk_booking, Str_no_luggage, Str_luggage, Str_luggage_desc, Str_transit_name_no, Str_department = "", Str_department_id = "", Str_passenger_name = "", Str_passenger_type = "",
            Str_passenger_mobile = "", Str_passenger_id = "", Str_no_passenger, Str_travel_day, Str_journey_date, Str_journey_time, Str_route_name, Str_route_id, Str_other_req, Str_other_req_desc, Str_transit_id,
            Str_drop_routing_points, Str_pickup_routing_points, Str_other_req_id;
    /**
     * is_editable and is_cancel start as "", so they only equal "0" when the server sends that
     * value.
     */
    private String is_waiting = "0", is_editable = "", is_cancel = "";
    private String is_From, str_route_map;
    /**
     * Default to "" so createPickAndStopView gets an empty address rather than null when Init
     * never ran; trip_Id stays "" for bookings that have no trip yet.
     */
    private String pickup_id = "",pickuploc = "", pickuplat = "", pickuplng = "", dropoff_id = "", droploc = "", droplat = "", droplng = "", trip_Id = "";

    /**
     * Starts as an empty array, which is what the requests send when the response has no bulk user
     * list.
     */
    JSONArray jbulkbooking = new JSONArray();
    /**
     * Hold the whole parsed routing point objects; the requests send these objects, not the raw
     * strings kept in Str_pickup_routing_points and Str_drop_routing_points.
     */
    JSONObject jPickLocation = new JSONObject(), jdropLocation = new JSONObject();
    /**
     * String copy of the bulk user list, set only when the list is present and non-empty.
     */
    private String bulk_booking_details;
    private TextView edit_btn;

    @Override
    public void Initialize() {

        // Points the static context at this screen before any network checks run.
        NetworkStatus.appContext = this;
        // Lets vector drawables be used from resources on pre-Lollipop devices through the support
        // library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        other_requirement_lay = findViewById(R.id.other_requirement_lay);
        luggage_lay = findViewById(R.id.luggage_lay);
        in_transit_lay = findViewById(R.id.in_transit_lay);
        pass_name_lay = findViewById(R.id.pass_name_lay);
        pass_mobile_no_lay = findViewById(R.id.pass_mobile_no_lay);
        department_lay = findViewById(R.id.department_lay);
        date_time_lay = findViewById(R.id.department_lay);
        detail_lay = findViewById(R.id.detail_lay);
        no_pass_lay = findViewById(R.id.no_pass_lay);

        txt_no_of_passenger = findViewById(R.id.txt_no_of_passenger);
        txt_passenger_type = findViewById(R.id.txt_passenger_type);
        txt_passenger_name = findViewById(R.id.txt_passenger_name);
        txt_passenger_mobile_no = findViewById(R.id.txt_passenger_mobile_no);
        txt_passenger_department = findViewById(R.id.txt_passenger_department);
        txt_date_time = findViewById(R.id.txt_date_time);
        txt_intransit_name_mobile = findViewById(R.id.txt_intransit_name_mobile);
        txt_other_requirement = findViewById(R.id.txt_other_requirement);
        txt_other_req_desc = findViewById(R.id.txt_other_req_desc);
        txt_no_luggage = findViewById(R.id.txt_no_of_luggage);
        txt_luggage_desc = findViewById(R.id.txt_luggage_desc);

        confirm_booking_btn = findViewById(R.id.confirm_booking_btn);
        cancel_btn = findViewById(R.id.cancel_btn);
        back_btn = findViewById(R.id.back_btn);
        edit_btn = findViewById(R.id.edit_btn);
        route_map = findViewById(R.id.route_map);
        more_info = findViewById(R.id.more_bulk_info);
        // more_info always gets a listener here, while no_pass_lay gets one only in Init when
        // bulk_booking is "1", and cancel_btn only in modes "2" and "3".
        more_info.setOnClickListener(this);

        edit_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        confirm_booking_btn.setOnClickListener(this);

        // Init runs only when the "result", "is_waiting" and "is_From" extras are all non-null.
        // Otherwise every field keeps its default, no mode buttons change, and the stop view shows
        // an empty pickup.
        if (getIntent() != null && getIntent().getStringExtra("result") != null && getIntent().getStringExtra("is_waiting") != null && getIntent().getStringExtra("is_From") != null)
            Init(getIntent());

        // Looked up after Init because Init never touches it; createPickAndStopView must come
        // after Init since it reads pickuploc and droploc.
        pickUpDropLayout = findViewById(R.id.pd_view);
        // setElevation, setOutlineProvider and setClipToOutline exist only from API 21, so older
        // devices get the view without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pickUpDropLayout.setElevation(8);
            pickUpDropLayout.setOutlineProvider(new CustomShadowProvider(5f));
            pickUpDropLayout.setClipToOutline(false);
        }
        createPickAndStopView();
    }

    /**
     * This parses the "result" JSON into the fields that are later re-sent by ConfirmBooking and
     * updateBooking. The button visibility is set first from is_From and may be narrowed again by
     * the server's is_editable and is_cancel flags. A parse failure is told to the user and closes
     * the screen, so no booking is sent from half-read fields.
     */
    private void Init(Intent intent) {


        if (intent != null) {
            details = intent.getStringExtra("result");
            is_waiting = intent.getStringExtra("is_waiting");
            is_From = intent.getStringExtra("is_From");

            // Mode "1" is a new booking with only Confirm shown. Mode "2" is an existing booking
            // with Edit and Cancel. In mode "3" cancel_btn is relabelled as confirm and runs
            // updateBooking. Any other value leaves the layout's default visibility.
            if (is_From.equalsIgnoreCase("1")) {
                confirm_booking_btn.setText(NC.getString(R.string.confirm_book));
                edit_btn.setVisibility(View.GONE);
            } else if (is_From.equalsIgnoreCase("2")) {
                edit_btn.setVisibility(View.VISIBLE);
                cancel_btn.setVisibility(View.VISIBLE);
                cancel_btn.setText(NC.getString(R.string.cancel));
                confirm_booking_btn.setVisibility(View.GONE);
                cancel_btn.setOnClickListener(this);
            } else if (is_From.equalsIgnoreCase("3")) {
                edit_btn.setVisibility(View.GONE);
                confirm_booking_btn.setVisibility(View.GONE);
                cancel_btn.setVisibility(View.VISIBLE);
                cancel_btn.setOnClickListener(this);
                cancel_btn.setText(NC.getString(R.string.confirm_book));
            }
        try {
            // When the reply has no "inputed_details" key nothing below runs: no fields are
            // filled, no error is shown, and the screen keeps its defaults.
            JSONObject object = new JSONObject(details);
            if (object.has("inputed_details")) {

                 // route_map is optional; without it str_route_map stays null when the image load
                 // is asked for.
                 if (object.has("route_map")){
                    str_route_map = object.getString("route_map");
                }
                Picasso.get().load(str_route_map).into(route_map);
                JSONObject inputedDetail = object.getJSONObject("inputed_details");

                // The routing points arrive as JSON strings inside inputed_details, so each is
                // parsed a second time; a missing key or a bad string throws and lands in the
                // catch.
                JSONObject jpickup_point = new JSONObject(inputedDetail.getString("pickup_routing_points"));
                JSONObject jdrop_point = new JSONObject(inputedDetail.getString("drop_routing_points"));

                // _id, point_address, lat and lng are all required on both points; drop values are
                // read the same way as pickup.
                pickup_id = jpickup_point.getString("_id");
                pickuploc = jpickup_point.getString("point_address");
                pickuplat = jpickup_point.getString("lat");
                pickuplng = jpickup_point.getString("lng");
                jPickLocation = jpickup_point;

                dropoff_id = jdrop_point.getString("_id");
                droploc = jdrop_point.getString("point_address");
                droplat = jdrop_point.getString("lat");
                droplng = jdrop_point.getString("lng");
                jdropLocation = jdrop_point;

                // trip_id is optional here, but the cancel and update requests send it, so without
                // it they go out with "".
                if(inputedDetail.has("trip_id")){
                    trip_Id = inputedDetail.getString("trip_id");
                }

                // bulk_booking is compared to "1" further down to show more_info and make the
                // passenger count tappable.
                bulk_booking = inputedDetail.getString("bulk_booking");
                // The passenger fields are read only from the first element of the bulk list. If
                // the key is absent or the list empty they stay empty.
                if(inputedDetail.has("bulk_booking_user_details") && inputedDetail.getJSONArray("bulk_booking_user_details").length() > 0){
                bulk_booking_details = inputedDetail.getJSONArray("bulk_booking_user_details").toString();

                jbulkbooking = inputedDetail.getJSONArray("bulk_booking_user_details");
                JSONObject jUserDetail = jbulkbooking.getJSONObject(0);

                Str_passenger_id = jUserDetail.getString("passenger_type_id");
                Str_passenger_type = jUserDetail.getString("passenger_type");
                Str_passenger_name = jUserDetail.getString("passenger_name");
                Str_passenger_mobile = jUserDetail.getString("passenger_phone");
                Str_department_id = jUserDetail.getString("department_id");
                Str_department = jUserDetail.getString("department_name");
                }
                // Every getString from here on is required. One missing key throws JSONException,
                // which shows the error toast and closes the screen with the fields only partly
                // filled.
                Str_transit_name_no = inputedDetail.getString("protocol_name_number");
                Str_transit_id = inputedDetail.getString("passenger_in_transit");

                Str_route_name = inputedDetail.getString("route_name");
                Str_route_id = inputedDetail.getString("route_id");
                Str_pickup_routing_points = inputedDetail.getString("pickup_routing_points");
                Str_drop_routing_points = inputedDetail.getString("drop_routing_points");

                Str_journey_date = inputedDetail.getString("journey_date");
                Str_journey_time = inputedDetail.getString("journey_time");
                Str_travel_day = inputedDetail.getString("journey_day");
                Str_other_req_id = inputedDetail.getString("special_requirements_id");
                Str_other_req = inputedDetail.getString("special_requirement_type");
                Str_other_req_desc = inputedDetail.getString("special_requirement_details");
                Str_luggage = inputedDetail.getString("luggage");
                Str_no_luggage = inputedDetail.getString("num_of_luggage");
                Str_luggage_desc = inputedDetail.getString("luggage_description");
                Str_no_passenger = inputedDetail.getString("num_of_passenger");

                // The flags are read as strings; a server value of "1" or anything else except "0"
                // keeps the button visible in mode "2".
                if(inputedDetail.has("is_editable")){
                    is_editable = inputedDetail.getString("is_editable");
                }
                if(inputedDetail.has("is_cancel")){
                    is_cancel = inputedDetail.getString("is_cancel");
                }

                // In mode "2" the server flags can hide Edit or Cancel. A flag of "0" hides the
                // button; a missing flag leaves it shown.
                if (is_From.equalsIgnoreCase("2")){
                edit_btn.setVisibility(is_editable.equalsIgnoreCase("0")?View.GONE:View.VISIBLE);
                cancel_btn.setVisibility(is_cancel.equalsIgnoreCase("0")?View.GONE:View.VISIBLE);
                }

                // The sections hide on their own fields: for example, luggage "1" with count "2"
                // but an empty description still hides luggage_lay, because only Str_luggage_desc
                // is checked.
                more_info.setVisibility(bulk_booking.equalsIgnoreCase("1")?View.VISIBLE:View.GONE);
                // The "None" check ignores case, so "none" also hides the other requirement
                // section.
                other_requirement_lay.setVisibility(Str_other_req.equalsIgnoreCase("None") ? View.GONE : View.VISIBLE);
                luggage_lay.setVisibility(Str_luggage_desc.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
                in_transit_lay.setVisibility(Str_transit_name_no.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
                pass_name_lay.setVisibility(Str_passenger_name.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
                pass_mobile_no_lay.setVisibility(Str_passenger_mobile.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
                department_lay.setVisibility(Str_department.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);

                // Empty values show "-" as a placeholder, even for sections already hidden above.
                txt_luggage_desc.setText(Str_luggage_desc.equalsIgnoreCase("") ? "-" : Str_luggage_desc);
                txt_intransit_name_mobile.setText(Str_transit_name_no.equalsIgnoreCase("") ? "-" : Str_transit_name_no);
                txt_passenger_name.setText(Str_passenger_name.equalsIgnoreCase("") ? "-" : Str_passenger_name);
                txt_passenger_mobile_no.setText(Str_passenger_mobile.equalsIgnoreCase("") ? "-" : Str_passenger_mobile);
                txt_passenger_department.setText(Str_department.equalsIgnoreCase("") ? "-" : Str_department);
                // Passenger type and count are shown as received with no placeholder, so an empty
                // type shows blank.
                txt_passenger_type.setText(Str_passenger_type);
                txt_no_of_passenger.setText(Str_no_passenger);

                // Only the exact string "0" becomes "-"; for example "2" is shown as is, and an
                // empty count is shown blank.
                txt_no_luggage.setText(Str_no_luggage.equalsIgnoreCase("0") ? "-" : Str_no_luggage);

                // A server-formatted pickup_time wins; otherwise date and time are joined with one
                // space, so date "D" and time "T" show as "D T".
                if (inputedDetail.has("pickup_time")) {
                    txt_date_time.setText(inputedDetail.getString("pickup_time"));
                } else {
                    txt_date_time.setText(Str_journey_date + " " + Str_journey_time);
                }

                if (bulk_booking.equalsIgnoreCase("1")){
                    no_pass_lay.setOnClickListener(this);
                }

                // For example a type "Wheelchair" gives the label "Wheelchair Notes:" with the
                // details text under it.
                if (!Str_other_req.equalsIgnoreCase("None")) {
                    txt_other_requirement.setText(Str_other_req + " Notes:");
                    txt_other_req_desc.setText(Str_other_req_desc);

                }

            }

        } catch (Exception e) {
            // Any parse failure shows a generic message and finishes the screen, so neither
            // confirm nor update can fire from half-read fields.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            finish();
        }
        }

    }

    /**
     * Builds the list for the pickup and drop view: the pickup entry always comes first with id 0,
     * and the drop is added only when its address is non-empty. Both are given coordinates of 0.0
     * even though Init parsed lat and lng.
     */
    private void createPickAndStopView() {
        ArrayList<StopData> list = new ArrayList<>();
        list.add(new StopData(0, 0.0, 0.0, pickuploc, ""));
        if (droploc != null && !droploc.isEmpty()) {
            // The drop stop gets a random id from nextInt() + 1.
            list.add(new StopData(new Random().nextInt() + 1, 0.0, 0.0, droploc, ""));
        }
        // Keeps the same list that is handed to the view.
        stopList = list;
        if (this != null) {
            pickUpDropLayout.setData(list);
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves every clickable view; which ones can fire depends on the listeners
        // that Initialize and Init set.
        switch (view.getId()) {

            // Both the info icon and, for bulk bookings, the passenger count row open the bulk
            // passenger list with the raw details JSON.
            case R.id.more_bulk_info:
            case R.id.no_pass_lay:

                Intent i = new Intent(ConfirmationAct.this, BulkBookingList.class);
                i.putExtra("details", details);
                startActivity(i);
                break;

            case R.id.back_btn:
                // Clears the waiting flag before leaving the screen.
                is_waiting = "0";
                finish();
                break;

            case R.id.confirm_booking_btn:
                // The save request is made only when a connection is reported; otherwise a toast
                // is shown and nothing is sent.
                if (NetworkStatus.isOnline(this)) {
                    ConfirmBooking();
                } else {
                    Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.edit_btn:
                if (NetworkStatus.isOnline(this)) {
                    try {
                        // The progress dialog shown here is closed in GetRouteDetailApi.getResult
                        // on both success and failure.
                        Utility.showProgess(this);
                        JSONObject object = new JSONObject();
                        object.put("passenger_id", SessionSave.getSession("id", this));
                        object.put("device_type", "1");
                        // Creating the request object sends the request at once; no reference is
                        // kept and the reply comes back through its getResult.
                        new GetRouteDetailApi("type=get_transit_route_details", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.cancel_btn:
                // In mode "2" the button cancels the trip after a yes/no prompt; the cancel
                // request is sent with an empty reason.
                if (is_From.equalsIgnoreCase("2")){//Cancel Trip
                    Utility.alert_view_dialog(ConfirmationAct.this, "" + NC.getResources().getString(R.string.message), "Are your sure do you want to cancel?", "" + NC.getResources().getString(R.string.yes), "" + NC.getResources().getString(R.string.no), false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                JSONObject object = new JSONObject();
                                object.put("trip_id", trip_Id);
                                object.put("passenger_id", SessionSave.getSession("id", ConfirmationAct.this));
                                object.put("device_type", "1");
                                // Falls back to the stored "mDevice_id" when Firebase has no token
                                // yet, so the token field is not sent as null.
                                object.put("device_token", FirebaseInstanceId.getInstance().getToken() == null ? SessionSave.getSession("mDevice_id", ConfirmationAct.this) : FirebaseInstanceId.getInstance().getToken());
                                object.put("cancel_reason", "");

                                new CancelTripApi("type=shell_cancel_booking", object);
                                Utility.showProgess(ConfirmationAct.this);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();

                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "");

                }else if (is_From.equalsIgnoreCase("3")){//Update booking
                    cancel_btn.setText("Confirm");
                    updateBooking();
                }

                break;

            default:
                break;

        }

    }

    /**
     * Sends the save request as soon as it is built. Status 1 shows a message whose OK goes home
     * and closes this screen; status 2 asks whether to wait and, on yes, sends the booking again
     * with is_waiting "1".
     */
    private class confirmbookingApi implements APIResult {

        private confirmbookingApi(String type, JSONObject obj) {
            // The URL is the base URL, then "/?lang=" with the session language, then "&" and the
            // type; for example language "en" and type "type=shell_savebooking" give
            // "/?lang=en&type=shell_savebooking" after the base URL.
            APIService_Retrofit_JSON api = new APIService_Retrofit_JSON(ConfirmationAct.this, this, obj, false,
                    TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ConfirmationAct.this) + "&" + type);
            api.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject object = new JSONObject(result);
                    Utility.closeProgress();
                    // Success goes to ShellMainHomeActivity and closes this screen only after the
                    // user taps OK; the second button does nothing.
                    if (object.getInt("status") == 1) {
                        Utility.alert_view_dialog(ConfirmationAct.this, "" + NC.getResources().getString(R.string.message), "" + object.getString("message"), "" + NC.getResources().getString(R.string.ok), "", false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent di = new Intent(ConfirmationAct.this, ShellMainHomeActivity.class);
                                startActivity(di);
                                finish();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, "");

                    } else if (object.getInt("status") == 2) {
                        // Status 2 is a question: yes sets is_waiting to "1" and sends the same
                        // payload again through ConfirmBooking, which opens a new progress dialog;
                        // no only closes the prompt.
                        Utility.alert_view_dialog(ConfirmationAct.this, "" + NC.getResources().getString(R.string.message), "" + object.getString("message"), "" + NC.getResources().getString(R.string.yes), NC.getResources().getString(R.string.no), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                is_waiting = "1";
                                ConfirmBooking();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "");

                    } else if (object.getInt("status") == 3) {
                        // Statuses 3 to 6 and any other value are all handled alike, showing the
                        // server's message as a toast.
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (object.getInt("status") == 4) {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (object.getInt("status") == 5) {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (object.getInt("status") == 6) {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed call closes the progress dialog and shows a generic error; the screen
                // stays open so the user can try again.
                Utility.closeProgress();
                Toast.makeText(getApplicationContext(), NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the route details needed to edit a booking, then opens EditBookingFormAct with both
     * the booking JSON and the route reply.
     */
    private class GetRouteDetailApi implements APIResult {

        private GetRouteDetailApi(String type, JSONObject obj) {
            APIService_Retrofit_JSON api = new APIService_Retrofit_JSON(ConfirmationAct.this, GetRouteDetailApi.this, obj, false,
                    TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ConfirmationAct.this) + "&" + type);
            api.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                Utility.closeProgress();
                if (isSuccess) {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        // On status 1 the whole reply is saved in the session under
                        // "get_route_details" and pickup_days_interval is copied into a static
                        // field before the edit screen starts.
                        SessionSave.saveSession("get_route_details", result, ConfirmationAct.this);
                        TaxiUtil.pickup_days_interval = object.getInt("pickup_days_interval");
                        // This screen is not finished here, so it stays on the back stack under
                        // the edit form.
                        Intent i = new Intent(ConfirmationAct.this, EditBookingFormAct.class);
                        i.putExtra("details", details);
                        i.putExtra("route_details", result);
                        startActivity(i);

                    } else {
                        // Any status other than 1 shows the server's message and keeps this screen
                        // as it is.
                        Toast.makeText(ConfirmationAct.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utility.closeProgress();
                    Toast.makeText(ConfirmationAct.this, NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the cancel request when built; status 1 opens UpcomingAct and closes this screen, and
     * any other status shows the server's message.
     */
    private class CancelTripApi implements APIResult {

        private CancelTripApi(String type, JSONObject obj) {
            APIService_Retrofit_JSON api = new APIService_Retrofit_JSON(ConfirmationAct.this, CancelTripApi.this, obj, false,
                    TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ConfirmationAct.this) + "&" + type);
            api.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    Utility.closeProgress();
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        Intent intent = new Intent(ConfirmationAct.this, UpcomingAct.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(ConfirmationAct.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Utility.closeProgress();
                Toast.makeText(ConfirmationAct.this, NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the "shell_savebooking" payload from the fields Init filled, along with session and
     * device data. It runs from the Confirm button and again from the status 2 "yes" answer, when
     * is_waiting has become "1".
     */
    private void ConfirmBooking() {

        try {
            // Progress is shown before the payload is built and is closed by
            // confirmbookingApi.getResult.
            Utility.showProgess(this);
            JSONObject jData = new JSONObject();
            jData.put("passenger_id", SessionSave.getSession("id", this));
            jData.put("device_type", "1");
            jData.put("device_id", SessionSave.getSession("mDevice_id", this));
            // Same token fallback as the cancel request: the stored device id is sent when
            // Firebase returns no token.
            jData.put("device_token", FirebaseInstanceId.getInstance().getToken() == null ? SessionSave.getSession("mDevice_id", this) : FirebaseInstanceId.getInstance().getToken());
            jData.put("bulk_booking", bulk_booking);
            // The bulk list and the two routing points are put as JSON objects, not strings, so
            // they nest in the request body.
            jData.put("bulk_booking_user_details", jbulkbooking);
            jData.put("num_of_passenger", Str_no_passenger);
            jData.put("passenger_in_transit", Str_transit_id);
            jData.put("protocol_name_number", Str_transit_name_no);
            jData.put("route_name", Str_route_name);
            jData.put("route_id", Str_route_id);
            jData.put("pickup_routing_points", jPickLocation);
            jData.put("drop_routing_points", jdropLocation);
            jData.put("journey_date", Str_journey_date);
            jData.put("journey_time", Str_journey_time);
            jData.put("journey_day", Str_travel_day);
            jData.put("luggage", Str_luggage);
            jData.put("num_of_luggage", Str_no_luggage);
            jData.put("luggage_description", Str_luggage_desc);
            jData.put("special_requirements_id", Str_other_req_id);
            jData.put("special_requirement_type", Str_other_req);
            jData.put("special_requirement_details", Str_other_req_desc);
            // These four values are fixed for every request from this screen and do not depend on
            // the parsed booking.
            jData.put("route_path", "");
            jData.put("motor_model", "1");
            jData.put("now_after", "1");
            jData.put("passenger_app_version", "1.1");
            // "0" on a first try; "1" when resending after the server's waiting prompt.
            jData.put("is_waiting", is_waiting);

            new confirmbookingApi("type=shell_savebooking", jData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same payload as ConfirmBooking plus trip_id and posts it to
     * "update_booking_details". It runs in mode "3" and again after a status 3 "yes", and shows no
     * progress dialog of its own.
     */
    private void updateBooking(){
        try {
            JSONObject jData = new JSONObject();
            jData.put("passenger_id", SessionSave.getSession("id", this));
            jData.put("device_type", "1");
            jData.put("device_id", SessionSave.getSession("mDevice_id", this));
            jData.put("device_token", FirebaseInstanceId.getInstance().getToken() == null ? SessionSave.getSession("mDevice_id", this) : FirebaseInstanceId.getInstance().getToken());

            // trip_id is what tells the server which booking to update; it stays "" when the
            // parsed reply had none.
            jData.put("trip_id", trip_Id);
            jData.put("bulk_booking", bulk_booking);
            jData.put("bulk_booking_user_details", jbulkbooking);
            jData.put("num_of_passenger", Str_no_passenger);
            jData.put("passenger_in_transit", Str_transit_id);
            jData.put("protocol_name_number", Str_transit_name_no);
            jData.put("route_name", Str_route_name);
            jData.put("route_id", Str_route_id);
            jData.put("pickup_routing_points", jPickLocation);
            jData.put("drop_routing_points", jdropLocation);
            jData.put("journey_date", Str_journey_date);
            jData.put("journey_time", Str_journey_time);
            jData.put("journey_day", Str_travel_day);
            jData.put("luggage", Str_luggage);
            jData.put("num_of_luggage", Str_no_luggage);
            jData.put("luggage_description", Str_luggage_desc);
            jData.put("special_requirements_id", Str_other_req_id);
            jData.put("special_requirement_type", Str_other_req);
            jData.put("special_requirement_details", Str_other_req_desc);
            jData.put("route_path", "");
            jData.put("motor_model", "1");
            jData.put("now_after", "1");
            jData.put("passenger_app_version", "1.1");
            jData.put("is_waiting",is_waiting);
            // Logs the full payload before sending it.
            Logger.i("valuesssss" + jData);

            new UpdateBookingApi("type=update_booking_details", jData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the update reply. Status 1 shows a message whose OK opens UpcomingAct and closes
     * this screen; statuses 2, 4 and 5 show a message that only closes; status 3 asks whether to
     * wait; anything else becomes a toast.
     */
    private class UpdateBookingApi implements APIResult {

        private UpdateBookingApi(String type, JSONObject obj) {
            APIService_Retrofit_JSON api = new APIService_Retrofit_JSON(ConfirmationAct.this, this, obj, false,
                    TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ConfirmationAct.this) + "&" + type);
            api.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                // Closed first so the dialog never stays open, whatever the outcome.
                Utility.closeProgress();
                if (isSuccess) {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        Utility.alert_view_dialog(ConfirmationAct.this, "" + NC.getResources().getString(R.string.message), "" + object.getString("message"), "" + NC.getResources().getString(R.string.ok), "", false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ConfirmationAct.this, UpcomingAct.class);
                                startActivity(intent);
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, "");

                    }else if (object.getInt("status") == 2) {
                        Utility.alert_view_dialog(ConfirmationAct.this, "" + NC.getResources().getString(R.string.message), "" + object.getString("message"), "" + NC.getResources().getString(R.string.ok), "", false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, "");

                    }else if (object.getInt("status") == 3) {
                        Utility.alert_view_dialog(ConfirmationAct.this, "" + NC.getResources().getString(R.string.message), "" + object.getString("message"), "" + NC.getResources().getString(R.string.yes), "" + NC.getResources().getString(R.string.no) , false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Yes on the status 3 prompt resends the same fields with
                                // is_waiting "1" through updateBooking.
                                is_waiting = "1";
                                updateBooking();

                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // No resets is_waiting to "0", so a later tap on the button sends
                                // a plain update again.
                                is_waiting = "0";
                                dialog.dismiss();
                            }
                        }, "");

                    }else if (object.getInt("status") == 4){
                        Utility.alert_view_dialog(ConfirmationAct.this, "" + NC.getResources().getString(R.string.message), "" + object.getString("message"), "" + NC.getResources().getString(R.string.ok), "", false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, "");

                    }else if (object.getInt("status") == 5){
                        Utility.alert_view_dialog(ConfirmationAct.this, "" + NC.getResources().getString(R.string.message), "" + object.getString("message"), "" + NC.getResources().getString(R.string.ok), "", false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, "");


                    } else {
                        // Any other status shows the server's message as a toast.
                        Toast.makeText(ConfirmationAct.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utility.closeProgress();
                    Toast.makeText(ConfirmationAct.this, NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back just closes this screen.
        finish();
    }

    @Override
    public int setLayout() {

        // Layout for this screen, supplied through the MainActivity setLayout hook.
        return R.layout.activity_confirm_booking;
    }
}
