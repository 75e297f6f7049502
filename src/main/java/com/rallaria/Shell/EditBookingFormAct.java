/*
 * Lets a passenger change an existing shuttle booking. The booking and its route catalogue arrive
 * as JSON strings in the launching Intent, and Initialize copies them into fields and views. It
 * then disables the transit and bulk radio buttons, the luggage checkbox, the passenger count and
 * both description boxes. The pickers built by spinner_dialog read lists derived from
 * route_details, and pick_id and drop_id keep the pickup before the drop-off in the route's point
 * order. Picking a valid date starts getTimeApi, which fills the parallel departure-time and
 * seat-capacity lists that the time picker and the bulk dialog depend on. Book_now checks route,
 * date and time, and checkAvailable posts the whole booking; checkseatApi then opens
 * ConfirmationAct or shows the server's message, depending on the returned status.
 */
package com.rallaria.Shell;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.rallaria.MainActivity;
import com.rallaria.R;
import com.rallaria.data.PassengerType;
import com.rallaria.interfaces.APIResult;
import com.rallaria.service.APIService_Retrofit_JSON;
import com.rallaria.util.BulkPassengerDialog;
import com.rallaria.util.Logger;
import com.rallaria.util.NC;
import com.rallaria.util.NetworkStatus;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;
import com.rallaria.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for editing a booking. setLayout supplies the shared booking-form layout and Initialize
 * fills it. The activity registers itself as the click listener for its views, so all taps go
 * through onClick.
 */
public class EditBookingFormAct extends MainActivity implements View.OnClickListener {
    private TextView txt_title;

    private ImageView back_btn,add_btn,minus_btn;


    private TextView passenger_type_txt,department_txt,route_txt,pickup_location_txt,dropoff_location_txt,
            luggage_count,travel_time_txt,travel_date_txt,other_requirement,book_now_btn,passenger_add_btn;

    private LinearLayout header_lay,luggage_add_lay,mobile_depart_lay,pickup_dropoff_loc_lay,passenger_type_lay;

    private TextInputLayout TxtIL_name,TxtIL_number_of_passenger,TxtIL_name_mobile,TxtIL_other_req_desc,TxtIL_luggage_desc;

    private EditText edt_number_passenger,edt_name, edt_mobile,edt_name_mobile,edt_other_req_description,edt_luggage_description;

    private CheckBox chk_luggage;

    private RadioGroup transit_radiogroup,bulkbook_rg;

    /**
     * Ids, addresses and coordinates of the booked pickup and drop points, copied from the Intent.
     * is_waiting is passed to ConfirmationAct; checkseatApi sets it to "1" only when the user
     * accepts the status-2 offer and back to "0" when they decline. bus_capacity holds the seat
     * count of the chosen departure and must be non-empty before the bulk passenger dialog can
     * open.
     */
    private String pickup_id = "",pickuploc = "",pickuplat = "",pickuplng = "",dropoff_id = "",droplat = "",droplng = "",droploc = "",is_waiting = "0",bus_capacity = "";

    String pickupTime;

    /**
     * Lists behind the picker dialogs. Several are parallel pairs whose positions must stay
     * aligned, because a tap on position n of the name list selects the id at position n:
     * departmentName_list/departmentId_list, passenger_type_name/passenger_type_id,
     * requiement_list/requiement_list_id and travel_time_list/seat_capacity. picklocation_list
     * follows the order of the chosen route's routing_points, so its positions double as the
     * indices stored in pick_id and drop_id.
     */
    private ArrayList<String> departmentId_list = new ArrayList<>(),departmentName_list = new ArrayList<>(),routeName_list = new ArrayList<>(),picklocation_list = new ArrayList<>(),passenger_type_name = new ArrayList<>(),
            passenger_type_id = new ArrayList<>(),requiement_list = new ArrayList<>(),requiement_list_id = new ArrayList<>(),travel_time_list = new ArrayList<>(),seat_capacity = new ArrayList<>(),
            travel_day_list = new ArrayList<>();

    /**
     * PassengerType objects handed to BulkPassengerDialog. departmentTypes reuses the same class
     * to hold department id and name pairs. Both are filled by call_bulk_dialog.
     */
    private ArrayList<PassengerType> passengerTypes = new ArrayList<>(), departmentTypes = new ArrayList<>();

    /**
     * Route JSON keyed by route_name, built from the transit_routes array of route_details. The
     * pickers look a route up by its displayed name, so when two routes share a name only the
     * later one can be reached.
     */
    private HashMap<String,JSONObject> route = new HashMap<>();

    AlertDialog.Builder builderSingle;
    Dialog dt_mDialog;

    ArrayAdapter<String> arrayAdapter;

    /**
     * Current selections that checkAvailable sends. selected_other_req_id starts at "1" and
     * Initialize replaces it with the booking's value. transit_Id, bulkbook_Id and luggage_Id hold
     * "1" or "0" flags and are sent as they are.
     */
    String selected_passenger_type_id = "",
            selected_other_req_id = "1",
            selected_department_id = "",
            selected_routeName = "",
            selected_routeId = "",
            _ampm = "AM",
            transit_Id = "0",
            bulkbook_Id = "0",
            luggage_Id = "0" ,
            str_luggage_count = "0",
            strSelectedDay = "";

    /**
     * Journey date in the same text form as travel_date_txt; checkAvailable rewrites its
     * separators before sending it.
     */
    String pickup_date;
    /**
     * routeId_check remembers the last route picked in route_list, so date and time are cleared
     * only when the route changes. It starts empty and Initialize never sets it, so the first
     * route pick always clears them. is_From is passed unchanged to ConfirmationAct.
     */
    String routeId_check = "",is_From = "3";

    /**
     * The point objects sent as pickup_routing_points and drop_routing_points; they are replaced
     * whenever a location is chosen. jbulkbooking keeps the booking's original per-passenger array
     * and is used for bulk bookings when the bulk dialog was never created.
     */
    JSONObject jPickLocation = new JSONObject(), jdropLocation = new JSONObject();
    JSONArray jbulkbooking = new JSONArray();

    Date Start_date,End_date;

    /**
     * luggageNumber is the on-screen luggage counter; the +/- buttons keep it between 1 and 10.
     * _date, _month and _year hold the last picked date with a 1-based month. pick_id and drop_id
     * are positions in the current route's routing_points, and the location pickers compare them
     * so the pickup stays before the drop-off.
     */
    int luggageNumber = 1,_date = 0, _month = 0, _year = 0,pick_id,drop_id;

    String pickup_Id;
    String dropoff_Id;
    String dropoff_list,pickup_list;
    private TextView pass_type_hint,department_hint,route_hint,pickup_hint,dropoff_hint,date_hint,time_hint,req_hint;
    private LinearLayout detail_lay;
    private String details, route_details;
    private String bulk_booking, bulk_booking_details, passenger_Id, str_route_map, trip_Id;
    /**
     * Values read from inputed_details in Initialize. initroutedata uses Str_pickup_routing_points
     * and Str_drop_routing_points, which keep the raw point JSON, to find the matching route
     * positions. getTimeApi uses Str_journey_time to recover the seat capacity of the booked
     * departure.
     */
    private String Str_department = "", Str_department_id = "", Str_drop_routing_points, Str_journey_date, Str_journey_time,
            Str_luggage, Str_luggage_desc, Str_no_luggage, Str_no_passenger, Str_other_req, Str_other_req_desc,
            Str_other_req_id, Str_passenger_id = "", Str_passenger_mobile = "", Str_passenger_name = "", Str_passenger_type = "",
            Str_pickup_routing_points, Str_route_id, Str_route_name, Str_transit_id, Str_transit_name_no, Str_travel_day;

    @Override
    public int setLayout() {
        return R.layout.activity_booking_form;
    }

    /**
     * Binds the views, registers the click listeners, then rebuilds the form from the Intent's
     * "details" and "route_details" extras. Both extras must be present, or the form keeps only
     * its title and icons. A missing key in inputed_details throws JSONException; it is printed,
     * and the rest of the prefill is skipped, including initroutedata. The disabling steps at the
     * end run in every case and lock the booking options this screen does not let the user change.
     */
    @Override
    public void Initialize() {
        NetworkStatus.appContext = this;
        // Lets the vector icons set below through setCompoundDrawablesWithIntrinsicBounds load
        // from resources on older Android versions that AppCompat supports.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        header_lay = findViewById(R.id.header_lay);
        luggage_add_lay = findViewById(R.id.luggage_add_lay);
        mobile_depart_lay = findViewById(R.id.mobile_depart_lay);
        pickup_dropoff_loc_lay = findViewById(R.id.pickup_dropoff_loc_lay);
        detail_lay = findViewById(R.id.details_lay);
        passenger_type_lay = findViewById(R.id.passenger_type_lay);
        TxtIL_name= findViewById(R.id.name_txt);
        TxtIL_number_of_passenger = findViewById(R.id.number_of_passenger_txt);
        TxtIL_name_mobile = findViewById(R.id.name_mobile_txt);
        TxtIL_other_req_desc = findViewById(R.id.other_requirement_description_txt);
        TxtIL_luggage_desc = findViewById(R.id.luggage_description_txt);
        txt_title = findViewById(R.id.txt_title);

        passenger_type_txt = findViewById(R.id.passenger_type_txt);
        department_txt = findViewById(R.id.department_txt);
        travel_time_txt = findViewById(R.id.travel_time_txt);
        travel_date_txt = findViewById(R.id.travel_date_txt);

        route_txt = findViewById(R.id.route_txt);
        pickup_location_txt = findViewById(R.id.pickup_location_txt);
        dropoff_location_txt = findViewById(R.id.dropoff_location_txt);
        luggage_count = findViewById(R.id.luggage_count);
        other_requirement = findViewById(R.id.other_requirement_txt);
        book_now_btn = findViewById(R.id.book_now_btn);
        passenger_add_btn = findViewById(R.id.passenger_add_btn);

        minus_btn = findViewById(R.id.minus_btn);
        add_btn = findViewById(R.id.add_btn);
        back_btn = findViewById(R.id.back_btn);

        chk_luggage = findViewById(R.id.chk_luggage);

        edt_number_passenger = findViewById(R.id.edt_no_passenger);
        edt_name = findViewById(R.id.edt_name);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_name_mobile = findViewById(R.id.edt_name_mobile);
        edt_luggage_description = findViewById(R.id.edt_luggage_description);
        edt_other_req_description = findViewById(R.id.edt_other_description);

        transit_radiogroup = findViewById(R.id.transit_radioGroup);
        bulkbook_rg = findViewById(R.id.bulk_radioGroup);

        pass_type_hint = findViewById(R.id.pass_type_hint);
        department_hint = findViewById(R.id.department_hint);
        route_hint = findViewById(R.id.route_hint);
        pickup_hint = findViewById(R.id.pickup_hint);
        dropoff_hint = findViewById(R.id.dropoff_hint);
        date_hint = findViewById(R.id.date_hint);
        time_hint = findViewById(R.id.time_hint);
        req_hint = findViewById(R.id.req_hint);

        header_lay.setBackgroundColor(getResources().getColor(R.color.yellow));
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(NC.getString(R.string.edit_booking_form));
        back_btn.setOnClickListener(this);
        passenger_type_txt.setOnClickListener(this);
        department_txt.setOnClickListener(this);
        pickup_location_txt.setOnClickListener(this);
        dropoff_location_txt.setOnClickListener(this);
        travel_date_txt.setOnClickListener(this);
        travel_time_txt.setOnClickListener(this);
        book_now_btn.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        minus_btn.setOnClickListener(this);

        // Every call passes false and 0 for the left side, so each field gets only a right-hand
        // icon: a down arrow on the pickers and a calendar on the date field.
        setViewDrawable(passenger_type_txt,false,0,R.drawable.ic_down_arrow);
        setViewDrawable(department_txt,false,0,R.drawable.ic_down_arrow);
        setViewDrawable(route_txt,false,0,R.drawable.ic_down_arrow);
        setViewDrawable(pickup_location_txt,false,0,R.drawable.ic_down_arrow);
        setViewDrawable(dropoff_location_txt,false,0,R.drawable.ic_down_arrow);
        setViewDrawable(travel_time_txt,false,0,R.drawable.ic_down_arrow);
        setViewDrawable(other_requirement,false,0,R.drawable.ic_down_arrow);
        setViewDrawable(travel_date_txt,false,0,R.drawable.ic_calendar);

        //  Set Data from Intent
        if (getIntent() != null && getIntent().getStringExtra("details") != null && getIntent().getStringExtra("route_details") != null) {
            // details carries the booking itself; route_details carries the catalogue of routes,
            // passenger types, departments and special requirements that the pickers read later.
            details = getIntent().getStringExtra("details");
            route_details = getIntent().getStringExtra("route_details");
            if (details != null) {
                try {

                    JSONObject obj_details = new JSONObject(details);
                    if (obj_details.has("inputed_details")) {
                        JSONObject object = obj_details.getJSONObject("inputed_details");
                        // The routing points are read as text and parsed again into their own
                        // objects. Their _id, point_address, lat and lng seed the pickup and
                        // drop-off fields.
                        String pickup_points = object.getString("pickup_routing_points");
                        String drop_points = object.getString("drop_routing_points");
                        if (object.has("trip_id"))
                            trip_Id = object.getString("trip_id");
                        JSONObject objP_info = new JSONObject(pickup_points);
                        JSONObject objD_info = new JSONObject(drop_points);
                        pickup_id = objP_info.getString("_id");
                        pickuploc = objP_info.getString("point_address");
                        pickuplat = objP_info.getString("lat");
                        pickuplng = objP_info.getString("lng");

                        // Holds the booking's own point object until initroutedata replaces it
                        // with a five-field copy taken from the route catalogue.
                        jPickLocation = objP_info;
                        //Destination Location
                        dropoff_id = objD_info.getString("_id");
                        droploc = objD_info.getString("point_address");
                        droplat = objD_info.getString("lat");
                        droplng = objD_info.getString("lng");

                        jdropLocation = objD_info;

                        bulk_booking = object.getString("bulk_booking");
                        // Only the first entry of bulk_booking_user_details fills the
                        // single-passenger fields; the whole array is kept in jbulkbooking for
                        // bulk resubmission and for BulkPassengerDialog. When the array is missing
                        // or empty, the Str_passenger_* and Str_department* fields keep their
                        // empty defaults.
                        if (object.has("bulk_booking_user_details") && object.getJSONArray("bulk_booking_user_details").length() > 0) {
                            bulk_booking_details = object.getJSONArray("bulk_booking_user_details").toString();
                            jbulkbooking = object.getJSONArray("bulk_booking_user_details");
                            JSONObject data = jbulkbooking.getJSONObject(0);
                            Str_passenger_id = data.getString("passenger_type_id");
                            Str_passenger_type = data.getString("passenger_type");
                            Str_passenger_name = data.getString("passenger_name");
                            Str_passenger_mobile = data.getString("passenger_phone");
                            Str_department_id = data.getString("department_id");
                            Str_department = data.getString("department_name");

                        }
                        // Each key below is read with getString, so the booking JSON has to carry
                        // all of them for the prefill to finish.
                        Str_no_passenger = object.getString("num_of_passenger");
                        Str_transit_name_no = object.getString("protocol_name_number");
                        Str_transit_id = object.getString("passenger_in_transit");
                        Str_route_name = object.getString("route_name");
                        Str_route_id = object.getString("route_id");
                        Str_pickup_routing_points = object.getString("pickup_routing_points");
                        Str_drop_routing_points = object.getString("drop_routing_points");

                        Str_journey_date = object.getString("journey_date");
                        Str_journey_time = object.getString("journey_time");
                        Str_travel_day = object.getString("journey_day");

                        Str_other_req_id = object.getString("special_requirements_id");
                        Str_other_req = object.getString("special_requirement_type");
                        Str_other_req_desc = object.getString("special_requirement_details");
                        Str_luggage = object.getString("luggage");

                        Str_no_luggage = object.getString("num_of_luggage");
                        Str_luggage_desc = object.getString("luggage_description");
                        // Copies the booking values into the working selection fields that
                        // checkAvailable sends. A form submitted without changes therefore resends
                        // the booking's original choices.
                        str_luggage_count = Str_no_luggage;
                        bulkbook_Id = bulk_booking;
                        selected_routeId = Str_route_id;
                        strSelectedDay = Str_travel_day;
                        pickup_date = Str_journey_date;
                        selected_passenger_type_id = Str_passenger_id;
                        selected_department_id = Str_department_id;

                        // An empty passenger count leaves the field as it is.
                        if (!Str_no_passenger.equalsIgnoreCase("")) {
                            edt_number_passenger.setText(Str_no_passenger);
                        }

                        // Show page fields

                        pass_type_hint.setVisibility(View.VISIBLE);
                        pickup_hint.setVisibility(View.VISIBLE);
                        dropoff_hint.setVisibility(View.VISIBLE);
                        travel_date_txt.setVisibility(View.VISIBLE);
                        travel_time_txt.setVisibility(View.VISIBLE);
                        route_hint.setVisibility(View.VISIBLE);
                        pickup_dropoff_loc_lay.setVisibility(View.VISIBLE);
                        date_hint.setVisibility(View.VISIBLE);
                        time_hint.setVisibility(View.VISIBLE);

                        route_txt.setText(Str_route_name);
                        pickup_location_txt.setText(pickuploc);
                        dropoff_location_txt.setText(droploc);
                        passenger_type_txt.setText(Str_passenger_type);
                        travel_date_txt.setText(Str_journey_date);
                        travel_time_txt.setText(Str_journey_time);

                        // selected_routeName has to equal a key in route so the pickup and
                        // drop-off pickers can find the route's points. It mirrors the text just
                        // set.
                        selected_routeName = route_txt.getText().toString();
                        route_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                        travel_date_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                        travel_time_txt.setTextColor(getResources().getColor(R.color.textNormalColor));

                        // Str_passenger_name and Str_passenger_mobile stay empty when the booking
                        // lists no passenger details.
                        if (!Str_passenger_name.equalsIgnoreCase("")) {
                            TxtIL_name.setVisibility(View.VISIBLE);
                            edt_name.setText(Str_passenger_name);
                            edt_name.setTextColor(getResources().getColor(R.color.textNormalColor));
                        }
                        // A phone number also brings in the department, because both sit inside
                        // mobile_depart_lay.
                        if (!Str_passenger_mobile.equalsIgnoreCase("")) {
                            mobile_depart_lay.setVisibility(View.VISIBLE);
                            edt_mobile.setText(Str_passenger_mobile);
                            department_txt.setText(Str_department);
                            department_hint.setVisibility(View.VISIBLE);
                            department_txt.setTextColor(getResources().getColor(R.color.textNormalColor));

                        }


                        transit_Id = Str_transit_id;
                        luggage_Id = Str_luggage;
                        selected_other_req_id = Str_other_req_id;

                        // Radio button 1 stands for "1" and button 2 for any other value. Both
                        // groups are disabled at the end of Initialize, so these calls only
                        // display the booking's choice.
                        bulkbook_rg.check(bulk_booking.equals("1") ? R.id.bulk_radioButton1 : R.id.bulk_radioButton2);
                        transit_radiogroup.check(Str_transit_id.equals("1") ? R.id.radioButton1 : R.id.radioButton2);
                        // When luggage is on, the counter starts from the booked count; for
                        // example "3" sets luggageNumber to 3 and shows 3. Otherwise
                        // Str_no_luggage is set to "0" and the counter row is hidden.
                        if (Str_luggage.equalsIgnoreCase("1")) {
                            chk_luggage.setChecked(true);
                            luggage_add_lay.setVisibility(View.VISIBLE);
                            TxtIL_luggage_desc.setVisibility(View.VISIBLE);
                            luggage_count.setText(Str_no_luggage);
                            luggageNumber = Integer.parseInt(Str_no_luggage);
                            edt_luggage_description.setText(Str_luggage_desc);
                        } else {
                            Str_no_luggage = "0";
                            chk_luggage.setChecked(false);
                            luggage_add_lay.setVisibility(View.GONE);
                        }
                        // The protocol name/number box is shown only for passengers in transit,
                        // that is when passenger_in_transit is "1".
                        TxtIL_name_mobile.setVisibility(Str_transit_id.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
                        if(Str_transit_id.equalsIgnoreCase("1")){
                            edt_name_mobile.setText(Str_transit_name_no);
                            edt_name.setTextColor(getResources().getColor(R.color.textNormalColor));
                        }

                        // The requirement named "None" (case ignored) needs no description, so its
                        // box is hidden. Any other type shows the type and its saved description.
                        if (Str_other_req.equalsIgnoreCase("None")) {
                            TxtIL_other_req_desc.setVisibility(View.GONE);
                        } else {
                            TxtIL_other_req_desc.setVisibility(View.VISIBLE);
                            req_hint.setVisibility(View.VISIBLE);
                            other_requirement.setText(Str_other_req);
                            other_requirement.setTextColor(getResources().getColor(R.color.textNormalColor));
                            edt_other_req_description.setText(Str_other_req_desc);
                        }

                        // bulk_booking decides the passenger section. A bulk booking hides the
                        // single passenger-type row; a single booking shows it with its hint
                        // hidden. Both branches hide the name row and the phone/department row,
                        // and the passenger-type picker shows them again for types other than
                        // Self.
                        if (bulk_booking.equalsIgnoreCase("1")) {
                            edt_number_passenger.setEnabled(true);
                            TxtIL_number_of_passenger.setFocusable(true);
                            TxtIL_number_of_passenger.setHintAnimationEnabled(true);
                            passenger_add_btn.setVisibility(View.GONE);
                            passenger_type_lay.setVisibility(View.GONE);
                            TxtIL_name.setVisibility(View.GONE);
                            mobile_depart_lay.setVisibility(View.GONE);

                        } else {
                            edt_number_passenger.setEnabled(false);
                            TxtIL_number_of_passenger.setFocusable(false);
                            TxtIL_number_of_passenger.setHintAnimationEnabled(false);
                            passenger_add_btn.setVisibility(View.GONE);
                            passenger_type_lay.setVisibility(View.VISIBLE);
                            pass_type_hint.setVisibility(View.INVISIBLE);
                            TxtIL_name.setVisibility(View.GONE);
                            mobile_depart_lay.setVisibility(View.GONE);
                        }
                        // Runs last because it reads route_txt and the Str_*_routing_points fields
                        // set above.
                        initroutedata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // Disable Edit field

        for (int i = 0; i < transit_radiogroup.getChildCount(); i++) {
            (transit_radiogroup.getChildAt(i)).setEnabled(false);
        }
        // Like the transit group above, each bulk radio button is disabled on its own, because
        // setEnabled on a RadioGroup does not reach its child buttons.
        for (int i = 0; i < bulkbook_rg.getChildCount(); i++) {
            (bulkbook_rg.getChildAt(i)).setEnabled(false);
        }
        chk_luggage.setEnabled(false);
        edt_other_req_description.setEnabled(false);
        // Comes after the prefill, so it overrides the setEnabled(true) of the bulk branch; the
        // passenger count is always read-only on this screen.
        edt_number_passenger.setEnabled(false);
        edt_luggage_description.setEnabled(false);

    }

    /**
     * Restores the route-dependent state for the booked route. It first starts the
     * seating-capacity request for the booked route and day, then rebuilds route from
     * route_details. It then finds the booked pickup and drop-off among the route's routing_points
     * by address, storing their positions in pick_id and drop_id and five-field copies in
     * jPickLocation and jdropLocation. If no point matches, the positions keep their earlier
     * values, which are 0 on a fresh activity. The capacity reply arrives later through
     * getTimeApi, so travel_time_list and bus_capacity stay empty until then.
     */
    private void initroutedata() {

        JSONObject obj, objRet = new JSONObject();
        try {

            try {
                objRet.put("passenger_id", SessionSave.getSession("id", EditBookingFormAct.this));
                objRet.put("device_type", "1");
                objRet.put("route_id", selected_routeId);
                objRet.put("days", strSelectedDay);
                // Sent before the route parsing. A JSONException while building objRet skips only
                // this request, not the route setup below.
                new getTimeApi("type=get_seating_capacity_details", objRet);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            obj = new JSONObject(route_details);
            JSONArray route_array = obj.getJSONArray("transit_routes");

            routeName_list.clear();
            for (int i = 0; i < route_array.length(); i++) {
                String route_name = route_array.getJSONObject(i).getString("route_name");
                routeName_list.add(route_name);
                route.put(route_name, route_array.getJSONObject(i));
            }

            // The route is looked up by the displayed name, which Initialize took from route_name.
            // A name that is not in the catalogue leaves picklocation_list, the positions and
            // travel_day_list unchanged.
            JSONObject jSelected_route = route.get(route_txt.getText().toString());
            if (jSelected_route != null) {
                JSONArray location_array = jSelected_route.getJSONArray("routing_points");
                picklocation_list.clear();
                for (int i = 0; i < location_array.length(); i++) {
                    String point_address = location_array.getJSONObject(i).getString("point_address");
                    picklocation_list.add(point_address);
                    // Addresses are compared ignoring case. For example, if the booked pickup
                    // matches position 1 and the drop-off matches position 3, then pick_id is 1
                    // and drop_id is 3. The pickers will then accept a new pickup only at
                    // positions 0 to 2 (3 is the drop-off itself) and a new drop-off only at
                    // position 2 or later (1 is the pickup itself).
                    JSONObject obj_pickup_d = new JSONObject(Str_pickup_routing_points);
                    if (obj_pickup_d.getString("point_address").equalsIgnoreCase(location_array.getJSONObject(i).getString("point_address"))) {
                        pickup_Id = location_array.getJSONObject(i).getString("_id");
                        pickup_list = location_array.getJSONObject(i).toString();
                        pick_id = i;
                        // The copy keeps exactly lat, lng, point_address, _id and status, and it
                        // is this object that is sent as pickup_routing_points.
                        JSONObject jPickupAddress = new JSONObject();
                        jPickupAddress.put("lat", location_array.getJSONObject(i).getString("lat"));
                        jPickupAddress.put("lng", location_array.getJSONObject(i).getString("lng"));
                        jPickupAddress.put("point_address", location_array.getJSONObject(i).getString("point_address"));
                        jPickupAddress.put("_id", location_array.getJSONObject(i).getString("_id"));
                        jPickupAddress.put("status", location_array.getJSONObject(i).getString("status"));
                        jPickLocation = jPickupAddress;
                        pickup_location_txt.setText(location_array.getJSONObject(i).getString("point_address"));
                        pickup_location_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                        pickup_location_txt.setSelected(true);
                        pickup_hint.setVisibility(View.VISIBLE);

                    }

                    JSONObject obj_drop_d = new JSONObject(Str_drop_routing_points);
                    if (obj_drop_d.getString("point_address").equalsIgnoreCase(location_array.getJSONObject(i).getString("point_address"))) {
                        dropoff_Id = location_array.getJSONObject(i).getString("_id");
                        dropoff_list = location_array.getJSONObject(i).toString();
                        drop_id = i;
                        JSONObject jDropfAddress = new JSONObject();
                        jDropfAddress.put("lat", location_array.getJSONObject(i).getString("lat"));
                        jDropfAddress.put("lng", location_array.getJSONObject(i).getString("lng"));
                        jDropfAddress.put("point_address", location_array.getJSONObject(i).getString("point_address"));
                        jDropfAddress.put("_id", location_array.getJSONObject(i).getString("_id"));
                        jDropfAddress.put("status", location_array.getJSONObject(i).getString("status"));
                        jdropLocation = jDropfAddress;
                        dropoff_location_txt.setText(location_array.getJSONObject(i).getString("point_address"));
                        dropoff_location_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                        dropoff_location_txt.setSelected(true);
                        dropoff_hint.setVisibility(View.VISIBLE);
                    }

                    // travel_day_list receives the route's running days. The date picker compares
                    // them exactly with codes such as "MON" from getSelectedDateAndTime.
                    travel_day_list.clear();
                    JSONArray tDays = jSelected_route.getJSONArray("days");
                    for (int k = 0; k < tDays.length(); k++) {
                        travel_day_list.add(tDays.getString(k));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts icons on a TextView at their intrinsic size. A rightDrwId of 0 leaves the view
     * unchanged, and a left icon is used only when isLeftDrw is true.
     */
    private void setViewDrawable(TextView txtView, boolean isLeftDrw, int leftDrwId, int rightDrwId) {
        if (rightDrwId == 0)
            return;
        if (isLeftDrw)
            txtView.setCompoundDrawablesWithIntrinsicBounds(getImgDrawable(leftDrwId), null, getImgDrawable(rightDrwId), null);
        else
            txtView.setCompoundDrawablesWithIntrinsicBounds(null, null, getImgDrawable(rightDrwId), null);
    }

    private Drawable getImgDrawable(int img_id) {
        return ContextCompat.getDrawable(this, img_id);
    }

    /**
     * Prepares a single-choice list but does not show it: builderSingle and arrayAdapter are
     * replaced with new ones loaded from alist. Callers must then attach their handler with
     * builderSingle.setAdapter(arrayAdapter, ...) and call show(). The handlers read
     * arrayAdapter.getItem(which), which refers to the adapter from the most recent call. An empty
     * alist gives a dialog with only the title.
     */
    public void spinner_dialog(String title, ArrayList<String> alist) {

        builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(title);
        arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item);
        arrayAdapter.clear();
        arrayAdapter.addAll(alist);

    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every view registered in Initialize, chosen by view id.
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.minus_btn:
                // The count is kept between 1 and 10: at 1 the minus button leaves 1, and at 10
                // the add button leaves 10. str_luggage_count mirrors the counter as text.
                luggageNumber = Math.max(luggageNumber - 1, 1);
                if (luggageNumber > 0 && luggageNumber<=10) {
                    luggage_count.setText(String.valueOf(luggageNumber));
                    str_luggage_count = String.valueOf(luggageNumber);
                }
                break;
            case R.id.add_btn:
                luggageNumber = Math.min(luggageNumber + 1, 10);
                if (luggageNumber > 0 && luggageNumber<=10) {
                    luggage_count.setText(String.valueOf(luggageNumber));
                    str_luggage_count = String.valueOf(luggageNumber);
                }
                break;
            case R.id.travel_date_txt:
                // Hides the keyboard of whichever field inside detail_lay has focus before the
                // picker opens.
                hideSoftKeyboard(detail_lay.getFocusedChild());
                date_picker();
                break;
            case R.id.travel_time_txt:
                // The time list opens only when a date is set and getTimeApi has returned at least
                // one departure. Otherwise an alert explains why, and the empty-list message is
                // checked first.
                if (!travel_date_txt.getText().equals("") && !travel_time_list.isEmpty()) {
                    spinner_dialog(NC.getString(R.string.travel_time), travel_time_list);
                    hideSoftKeyboard(detail_lay.getFocusedChild());
                    builderSingle.setAdapter(arrayAdapter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // seat_capacity runs parallel to travel_time_list, so position
                                    // which gives the capacity of the chosen departure; choosing
                                    // the second time stores seat_capacity.get(1).
                                    bus_capacity = seat_capacity.get(which);
                                    travel_time_txt.setText(arrayAdapter.getItem(which));
                                    time_hint.setVisibility(View.VISIBLE);
                                    travel_time_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                                }
                            });
                    builderSingle.show();
                } else {
                    if (travel_time_list.isEmpty()) {
                        NC.getResources();
                        NC.getResources();
                        Utility.alert_view_dialog(EditBookingFormAct.this, "" + NC.getString(R.string.message), "Selected date does not have any Shuttle. Please select any other date", "" + NC.getString(R.string.ok),
                                "", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();// dismiss the alert
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss(); // dismiss the alert.
                                    }
                                }
                                , "");
                    } else if (travel_date_txt.getText().equals("")) {
                        NC.getResources();
                        NC.getResources();
                        Utility.alert_view_dialog(EditBookingFormAct.this, "" + NC.getString(R.string.message), "" + NC.getString(R.string.please_enter_travel_date), "" + NC.getString(R.string.ok),
                                "", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();// dismiss the alert
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss(); // dismiss the alert.
                                    }
                                }
                                , "");
                    }
                }
                break;
            case R.id.pickup_location_txt:
                hideSoftKeyboard(detail_lay.getFocusedChild());
                spinner_dialog(NC.getString(R.string.pick_up_location), picklocation_list);

                builderSingle.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A pickup equal to the current drop-off address is refused with a
                                // toast, and one further along the route than drop_id is refused
                                // with an alert. Otherwise pick_id takes the position and
                                // jPickLocation a five-field copy of that routing point. The
                                // positions line up because picklocation_list was built in order
                                // from the same routing_points array.
                                int selected_location_id = which;
                                if (arrayAdapter.getItem(which).equalsIgnoreCase(dropoff_location_txt.getText().toString())) {
                                    Toast.makeText(getApplicationContext(), NC.getString(R.string.pickup_dropoff_should_not_same), Toast.LENGTH_SHORT).show();
                                } else if (selected_location_id > drop_id) {
                                    NC.getResources();
                                    NC.getResources();
                                    Utility.alert_view_dialog(EditBookingFormAct.this, "" + NC.getString(R.string.message), NC.getString(R.string.invalid_pickup), "" + NC.getString(R.string.ok),
                                            "", false, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();// dismiss the alert
                                                }
                                            },
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }
                                            , "");
                                } else {
                                    pick_id = selected_location_id;
                                    pickup_location_txt.setText(arrayAdapter.getItem(which));
                                    pickup_location_txt.setSelected(true);
                                    pickup_location_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                                    // If selected_routeName is not a key in route, the text
                                    // changes but pickup_Id and jPickLocation keep their earlier
                                    // values.
                                    JSONObject jSelected_route = route.get(selected_routeName);
                                    if (jSelected_route != null) {
                                        try {
                                            JSONArray location_array = jSelected_route.getJSONArray("routing_points");
                                            pickup_Id = location_array.getJSONObject(which).getString("_id");
                                            pickup_list = location_array.getJSONObject(which).toString();

                                            JSONObject jPickupAddress = new JSONObject();
                                            jPickupAddress.put("lat", location_array.getJSONObject(which).getString("lat"));
                                            jPickupAddress.put("lng", location_array.getJSONObject(which).getString("lng"));
                                            jPickupAddress.put("point_address", location_array.getJSONObject(which).getString("point_address"));
                                            jPickupAddress.put("_id", location_array.getJSONObject(which).getString("_id"));
                                            jPickupAddress.put("status", location_array.getJSONObject(which).getString("status"));
                                            jPickLocation = jPickupAddress;
                                            Logger.i("pickup_value " + pickup_Id + " " + location_array.getJSONObject(which).toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }
                        });
                builderSingle.show();

                break;
            case R.id.dropoff_location_txt:
                hideSoftKeyboard(detail_lay.getFocusedChild());
                spinner_dialog(NC.getString(R.string.drop_location), picklocation_list);
                builderSingle.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Works like the pickup picker: a drop-off is refused if it has
                                // the pickup's address or lies before pick_id. For example, with
                                // pick_id 2, position 1 brings up the invalid drop-off alert.
                                int selected_location_id = which;
                                if (arrayAdapter.getItem(which).equalsIgnoreCase(pickup_location_txt.getText().toString())) {
                                    Toast.makeText(getApplicationContext(), NC.getString(R.string.dropoff_pickup_should_not_same), Toast.LENGTH_SHORT).show();
                                } else if (selected_location_id < pick_id) {
                                    NC.getResources();
                                        NC.getResources();
                                        Utility.alert_view_dialog(EditBookingFormAct.this, "" + NC.getString(R.string.message), NC.getString(R.string.invalid_dropoff), "" + NC.getString(R.string.ok),
                                                "", false, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();// dismiss the alert
                                                    }
                                                },
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                }
                                                , "");
                                } else {
                                    drop_id = selected_location_id;
                                    dropoff_location_txt.setText(arrayAdapter.getItem(which));
                                    dropoff_location_txt.setSelected(true);
                                    dropoff_location_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                                    // As with the pickup, an unknown route name updates only the
                                    // displayed text, not dropoff_Id or jdropLocation.
                                    JSONObject jSelected_route = route.get(selected_routeName);
                                    if (jSelected_route != null) {
                                        try {
                                            JSONArray location_array = jSelected_route.getJSONArray("routing_points");
                                            dropoff_Id = location_array.getJSONObject(which).getString("_id");
                                            dropoff_list = location_array.getJSONObject(which).toString();
                                            JSONObject jDropfAddress = new JSONObject();
                                            jDropfAddress.put("lat", location_array.getJSONObject(which).getString("lat"));
                                            jDropfAddress.put("lng", location_array.getJSONObject(which).getString("lng"));
                                            jDropfAddress.put("point_address", location_array.getJSONObject(which).getString("point_address"));
                                            jDropfAddress.put("_id", location_array.getJSONObject(which).getString("_id"));
                                            jDropfAddress.put("status", location_array.getJSONObject(which).getString("status"));
                                            jdropLocation = jDropfAddress;

                                            Logger.i("dropoff_value " + dropoff_Id + " " + location_array.getJSONObject(which).toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        });
                builderSingle.show();
                break;

            case R.id.passenger_type_txt:


                try {
                    hideSoftKeyboard(detail_lay.getFocusedChild());
                    // Names are rebuilt from the passenger_types array of route_details on each
                    // open, and each id is appended at the same position as its name.
                    passenger_type_name.clear();
                    JSONObject objp = new JSONObject(route_details);
                    JSONArray passtype_array = objp.getJSONArray("passenger_types");
                    for (int i = 0; i < passtype_array.length(); i++) {
                        passenger_type_name.add(String.valueOf(passtype_array.getJSONObject(i).get("paxname")));
                        passenger_type_id.add(String.valueOf(passtype_array.getJSONObject(i).get("id")));
                    }
                    spinner_dialog(NC.getString(R.string.passenger_type), passenger_type_name);
                    builderSingle.setAdapter(arrayAdapter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The id is taken from passenger_type_id at the tapped
                                    // position, so that list must line up with the names shown.
                                    selected_passenger_type_id = passenger_type_id.get(which);
                                    passenger_type_txt.setText(arrayAdapter.getItem(which));
                                    pass_type_hint.setVisibility(View.VISIBLE);
                                    passenger_type_txt.setTextColor(getResources().getColor(R.color.textNormalColor));

                                    // Visibility follows the displayed type name, ignoring case.
                                    // "Self" hides and clears the name. "Self" or "Dependent"
                                    // hides and clears the phone and department. Any other type
                                    // shows both rows.
                                    if (arrayAdapter.getItem(which).equalsIgnoreCase("Self")) {
                                        TxtIL_name.setVisibility(View.GONE);
                                        edt_name.setText("");
                                    } else {
                                        TxtIL_name.setVisibility(View.VISIBLE);
                                    }

                                    if (arrayAdapter.getItem(which).equalsIgnoreCase("Self") || arrayAdapter.getItem(which).equalsIgnoreCase("Dependent")) {
                                        mobile_depart_lay.setVisibility(View.GONE);
                                        edt_mobile.setText("");
                                        department_txt.setText("");
                                    } else {
                                        mobile_depart_lay.setVisibility(View.VISIBLE);
                                    }

                                }
                            });
                    builderSingle.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.other_requirement_txt:
                try {
                    hideSoftKeyboard(detail_lay.getFocusedChild());
                    // Requirement names come from the special_req array of route_details, with ids
                    // appended at matching positions.
                    requiement_list.clear();
                    JSONObject obj = new JSONObject(route_details);
                    JSONArray special_req_array = obj.getJSONArray("special_req");
                    for (int i = 0; i < special_req_array.length(); i++) {
                        requiement_list.add(special_req_array.getJSONObject(i).getString("name"));
                        requiement_list_id.add(special_req_array.getJSONObject(i).getString("id"));
                    }
                    spinner_dialog(NC.getString(R.string.other_requirement), requiement_list);

                    builderSingle.setAdapter(arrayAdapter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    selected_other_req_id = requiement_list_id.get(which);
                                    other_requirement.setText(arrayAdapter.getItem(which));
                                    req_hint.setVisibility(View.VISIBLE);
                                    other_requirement.setTextColor(getResources().getColor(R.color.textNormalColor));

                                    // Choosing "None" hides the description box; any other
                                    // requirement shows it.
                                    if (other_requirement.getText().toString().equalsIgnoreCase("None")) {
                                        TxtIL_other_req_desc.setVisibility(View.GONE);
                                    } else {
                                        TxtIL_other_req_desc.setVisibility(View.VISIBLE);
                                    }

                                }
                            });
                    builderSingle.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.department_txt:
                try {
                    hideSoftKeyboard(detail_lay.getFocusedChild());
                    // Both lists are cleared and refilled together from department_list, so a
                    // tapped position maps to the matching _id.
                    departmentId_list.clear();
                    departmentName_list.clear();
                    JSONObject objd = new JSONObject(route_details);
                    JSONArray department_array = objd.getJSONArray("department_list");
                    for (int i = 0; i < department_array.length(); i++) {
                        departmentId_list.add(department_array.getJSONObject(i).getString("_id"));
                        departmentName_list.add(department_array.getJSONObject(i).getString("department_name"));
                    }
                    spinner_dialog(NC.getString(R.string.select_department), departmentName_list);
                    builderSingle.setAdapter(arrayAdapter,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    selected_department_id = departmentId_list.get(which);
                                    department_hint.setVisibility(View.VISIBLE);
                                    department_txt.setText(arrayAdapter.getItem(which));
                                    department_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                                }
                            });
                    builderSingle.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;


            case R.id.route_txt:
                // route_list builds and shows the route picker; the keyboard is hidden after the
                // dialog is already up.
                route_list();
                hideSoftKeyboard(detail_lay.getFocusedChild());

                break;

            case R.id.passenger_add_btn:
                // The bulk dialog needs a known seat capacity, which is set only when a departure
                // time is chosen or matched by getTimeApi. Otherwise the first empty field among
                // route, date and time is reported. If all three have text but the capacity is
                // still unknown, nothing happens.
                if (!bus_capacity.equalsIgnoreCase("")) {
                    call_bulk_dialog();
                } else {
                    if (route_txt.getText().equals(""))
                        Toast.makeText(getApplicationContext(), NC.getString(R.string.please_select_route), Toast.LENGTH_SHORT).show();
                    else if (travel_date_txt.getText().equals(""))
                        Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_travel_date), Toast.LENGTH_SHORT).show();
                    else if (travel_time_txt.getText().equals("")) {
                        Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_travel_time), Toast.LENGTH_SHORT).show();
                    }
                }
                break;


            case R.id.book_now_btn:
                Book_now();
                break;
        }
    }

    /**
     * Opens the bulk passenger editor. The type and department lists are parsed from route_details
     * only while one of them is empty, so after a successful fill they are reused. The dialog
     * opens only when both lists have entries and the passenger count is non-empty digits: "4"
     * opens it for 4 passengers, while "" or "4a" does nothing. A JSONException, for example from
     * an id that cannot be read as an int, is printed and nothing opens.
     */
    private void call_bulk_dialog() {
        try {
            if (passengerTypes.size() == 0 || departmentTypes.size() == 0) {
                JSONObject objp = new JSONObject(route_details);
                passengerTypes.clear();
                JSONArray passtype_array = objp.getJSONArray("passenger_types");
                for (int i = 0; i < passtype_array.length(); i++) {
                    PassengerType passengerType = new PassengerType();
                    JSONObject jsonObject = passtype_array.getJSONObject(i);
                    passengerType.id = jsonObject.getInt("id");
                    passengerType.name = jsonObject.getString("paxname");
                    passengerTypes.add(passengerType);
                }
                departmentTypes.clear();
                JSONArray departmentList = objp.getJSONArray("department_list");
                for (int i = 0; i < departmentList.length(); i++) {
                    PassengerType passengerType = new PassengerType();
                    JSONObject jsonObject = departmentList.getJSONObject(i);
                    passengerType.id = jsonObject.getInt("_id");
                    passengerType.name = jsonObject.getString("department_name");
                    departmentTypes.add(passengerType);
                }

            }
            String tempCount = edt_number_passenger.getText().toString();
            if (departmentTypes.size() > 0 && passengerTypes.size() > 0 && !TextUtils.isEmpty(tempCount) && TextUtils.isDigitsOnly(tempCount)) {
                int count = Integer.parseInt(tempCount);
                openBulkDialog(count);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks route, date and time, in that order, and reports the first empty one. Only a complete
     * form goes on to checkAvailable, and only while NetworkStatus.isOnline reports a connection.
     */
    private void Book_now() {
        if (route_txt.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_select_route), Toast.LENGTH_SHORT).show();
        } else if (travel_date_txt.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_travel_date), Toast.LENGTH_SHORT).show();
        } else if (travel_time_txt.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_travel_time), Toast.LENGTH_SHORT).show();
        } else {

            if (NetworkStatus.isOnline(EditBookingFormAct.this)) {
                checkAvailable();
            } else {
                Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds the full booking request and posts it to check_seat_availability through
     * checkseatApi, which handles the reply. Every field is sent whether it was edited or not,
     * starting from the values Initialize loaded. Any exception while building the request is
     * printed and nothing is sent.
     */
    private void checkAvailable() {
        try {
            String no_passenger = "1";
            String other_req = "None";

            // Each non-alphanumeric character becomes '-', so the picker's day/month/year text
            // turns into day-month-year, and a booked date that already uses '-' stays the same.
            pickup_date = pickup_date.replaceAll("[^a-zA-Z0-9]", "-");

            // The passenger count comes from the count box for bulk bookings; for a single
            // booking, or any other flag value, it stays "1".
            if (bulk_booking.equalsIgnoreCase("1")) {
                no_passenger = edt_number_passenger.getText().toString();
            } else if (bulk_booking.equalsIgnoreCase("0")) {
                no_passenger = "1";
            }

            // The requirement type defaults to "None" when the field is empty.
            if (!other_requirement.getText().toString().equalsIgnoreCase("")) {
                other_req = other_requirement.getText().toString();
            }

            // When the luggage row is visible its counter text is sent; otherwise
            // str_luggage_count keeps its earlier value.
            if (luggage_add_lay.getVisibility() == View.VISIBLE) {
                str_luggage_count = luggage_count.getText().toString();
            }

            JSONObject objRet = new JSONObject();
            objRet.put("passenger_id", SessionSave.getSession("id", EditBookingFormAct.this));
            objRet.put("device_type", "1");
            objRet.put("device_id", SessionSave.getSession("mDevice_id", EditBookingFormAct.this));
            // Falls back to the stored device id when FirebaseInstanceId has no token yet.
            objRet.put("device_token", (FirebaseInstanceId.getInstance().getToken() == null) ? SessionSave.getSession("mDevice_id", EditBookingFormAct.this) : FirebaseInstanceId.getInstance().getToken());
            objRet.put("bulk_booking", bulkbook_Id);
            // Passenger details depend on the booking type. A bulk booking sends the dialog's
            // values when the dialog exists and a count is present, and the booking's original
            // array otherwise. A single booking sends the one-entry array from
            // getSinglePassValues. The current luggage and requirement values are passed into
            // getBulkValues.
            if(bulkbook_Id.equalsIgnoreCase("1")) {
                if (!TextUtils.isEmpty(edt_number_passenger.getText().toString()) && bulkPassengerDialog != null) {
                    objRet.put("bulk_booking_user_details", bulkPassengerDialog.getBulkValues(str_luggage_count, edt_luggage_description.getText().toString(),
                            selected_other_req_id, edt_other_req_description.getText().toString()));
                } else if (jbulkbooking != null) {
                    objRet.put("bulk_booking_user_details", jbulkbooking);
                }
            }else {
                objRet.put("bulk_booking_user_details", getSinglePassValues());
            }
            // trip_id comes from the booking; when the booking had none the field is null, and
            // JSONObject.put with a null value leaves the key out.
            objRet.put("trip_id", trip_Id);
            objRet.put("num_of_passenger", no_passenger);
            objRet.put("passenger_in_transit", transit_Id);
            objRet.put("protocol_name_number", edt_name_mobile.getText().toString());
            objRet.put("route_name", route_txt.getText().toString());
            objRet.put("route_id", selected_routeId);
            objRet.put("pickup_routing_points", jPickLocation);
            objRet.put("drop_routing_points", jdropLocation);
            objRet.put("journey_date", pickup_date);
            objRet.put("journey_time", travel_time_txt.getText().toString());
            objRet.put("luggage", luggage_Id);
            objRet.put("num_of_luggage", str_luggage_count);
            objRet.put("luggage_description", edt_luggage_description.getText().toString());
            objRet.put("special_requirements_id", selected_other_req_id);
            objRet.put("special_requirement_type", other_req);
            objRet.put("special_requirement_details", edt_other_req_description.getText().toString());
            objRet.put("journey_day", strSelectedDay);

            Logger.i("Check availablity data-- edit"+objRet);
            new checkseatApi("type=check_seat_availability", objRet);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the route picker built from the transit_routes array of route_details and applies the
     * choice. A route whose _id differs from routeId_check clears the date, time and pickup_date,
     * so a date or time picked for another route is not carried over. The chosen route's startdate
     * and enddate are parsed into Start_date and End_date. Its first routing point becomes the
     * pickup and its last the drop-off, and its days replace travel_day_list.
     */
    private void route_list() {
        try {
            JSONObject obj = new JSONObject(route_details);
            JSONArray route_array = obj.getJSONArray("transit_routes");
            routeName_list.clear();
            for (int i = 0; i < route_array.length(); i++) {
                String route_name = route_array.getJSONObject(i).getString("route_name");
                routeName_list.add(route_name);
                route.put(route_name, route_array.getJSONObject(i));
            }

            spinner_dialog(NC.getString(R.string.route), routeName_list);
            builderSingle.setAdapter(
                    arrayAdapter,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            route_txt.setText(arrayAdapter.getItem(which));
                            route_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                            route_hint.setVisibility(View.VISIBLE);
                            pickup_dropoff_loc_lay.setVisibility(View.VISIBLE);
                            selected_routeName = arrayAdapter.getItem(which);
                            JSONObject jSelected_route = route.get(selected_routeName);
                            if (jSelected_route != null) {
                                try {
                                    selected_routeId = jSelected_route.getString("_id");

                                    if(!selected_routeId.equalsIgnoreCase(routeId_check)){
                                        pickup_date = "";
                                        travel_time_txt.setText("");
                                        travel_date_txt.setText("");
                                        date_hint.setVisibility(View.INVISIBLE);
                                        time_hint.setVisibility(View.INVISIBLE);
                                        travel_date_txt.setHint("Travel Date");
                                        travel_time_txt.setHint("Travel Time");
                                        routeId_check = selected_routeId;

                                    }

                                    try {
                                        // startdate and enddate must be yyyy-MM-dd; a
                                        // ParseException is printed and leaves the earlier
                                        // Start_date and End_date.
                                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                        Start_date = sdf1.parse(jSelected_route.getString("startdate"));
                                        End_date = sdf1.parse(jSelected_route.getString("enddate"));
                                        Logger.i("given date " + jSelected_route.getString("startdate") + " :: " + jSelected_route.getString("enddate"));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    JSONArray location_array = jSelected_route.getJSONArray("routing_points");

                                    picklocation_list.clear();
                                    // Each pass sets the same defaults, so the loop ends with
                                    // pick_id 0 and drop_id one less than the number of points:
                                    // with five points the pickup is position 0 and the drop-off
                                    // position 4. An empty routing_points leaves the earlier
                                    // pickup and drop-off in place.
                                    for (int i = 0; i < location_array.length(); i++) {
                                        String point_address = location_array.getJSONObject(i).getString("point_address");
                                        picklocation_list.add(point_address);
                                        pickup_Id = location_array.getJSONObject(0).getString("_id");
                                        pickup_list = location_array.getJSONObject(0).toString();
                                        pick_id = 0;
                                        JSONObject jPickupAddress = new JSONObject();
                                        jPickupAddress.put("lat", location_array.getJSONObject(0).getString("lat"));
                                        jPickupAddress.put("lng", location_array.getJSONObject(0).getString("lng"));
                                        jPickupAddress.put("point_address", location_array.getJSONObject(0).getString("point_address"));
                                        jPickupAddress.put("_id", location_array.getJSONObject(0).getString("_id"));
                                        jPickupAddress.put("status", location_array.getJSONObject(0).getString("status"));
                                        jPickLocation = jPickupAddress;
                                        pickup_location_txt.setText(location_array.getJSONObject(0).getString("point_address"));
                                        pickup_location_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                                        pickup_location_txt.setSelected(true);
                                        pickup_hint.setVisibility(View.VISIBLE);

                                        dropoff_Id = location_array.getJSONObject(location_array.length() - 1).getString("_id");
                                        dropoff_list = location_array.getJSONObject(location_array.length() - 1).toString();
                                        drop_id = location_array.length() - 1;
                                        JSONObject jDropfAddress = new JSONObject();
                                        jDropfAddress.put("lat", location_array.getJSONObject(location_array.length() - 1).getString("lat"));
                                        jDropfAddress.put("lng", location_array.getJSONObject(location_array.length() - 1).getString("lng"));
                                        jDropfAddress.put("point_address", location_array.getJSONObject(location_array.length() - 1).getString("point_address"));
                                        jDropfAddress.put("_id", location_array.getJSONObject(location_array.length() - 1).getString("_id"));
                                        jDropfAddress.put("status", location_array.getJSONObject(location_array.length() - 1).getString("status"));

                                        jdropLocation = jDropfAddress;
                                        dropoff_location_txt.setText(location_array.getJSONObject(location_array.length() - 1).getString("point_address"));
                                        dropoff_location_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                                        dropoff_location_txt.setSelected(true);
                                        dropoff_hint.setVisibility(View.VISIBLE);


                                    }
                                    travel_day_list.clear();
                                    JSONArray tDays = jSelected_route.getJSONArray("days");
                                    for (int i = 0; i < tDays.length(); i++) {
                                        travel_day_list.add(tDays.getString(i));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            builderSingle.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests get_seating_capacity_details for a route and day as soon as it is constructed; the
     * URL carries the session language. On status 1 it replaces travel_time_list and seat_capacity
     * with the returned times and taxi_capacity values at matching positions. If the booked
     * journey time is among them, bus_capacity becomes that departure's capacity. Any other status
     * leaves both lists unchanged, and a failed call shows a generic toast.
     */
    private class getTimeApi implements APIResult {

        /**
         * Constructing the object starts the call, and this same instance receives the reply in
         * getResult.
         */
        private getTimeApi(String params, JSONObject obj) {
            new APIService_Retrofit_JSON(EditBookingFormAct.this, this, obj, false,
                    TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", EditBookingFormAct.this) + "&" + params).execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray details_Array = jsonObject.getJSONArray("details");
                        travel_time_list.clear();
                        seat_capacity.clear();
                        for (int i = 0; i < details_Array.length(); i++) {
                            String time = details_Array.getJSONObject(i).getString("times");
                            String capacity = details_Array.getJSONObject(i).getString("taxi_capacity");
                            seat_capacity.add(capacity);
                            travel_time_list.add(time);
                        }
                        if(!Str_journey_time.equalsIgnoreCase("")) {
                            // Times are compared ignoring case, and the last match wins when a
                            // time appears twice. A booked time equal to the second entry sets
                            // bus_capacity to seat_capacity.get(1).
                            for (int y = 0; y < travel_time_list.size(); y++) {
                                if (travel_time_list.get(y).equalsIgnoreCase(Str_journey_time)) {
                                    bus_capacity = seat_capacity.get(y);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the booking to check_seat_availability when constructed and handles the reply by its
     * status. Status 1 opens ConfirmationAct with the raw result, is_waiting and is_From. Status 2
     * asks yes or no with the server's message. Statuses 3, 4 and 5 show the message in an OK
     * alert, and any other status shows it as a toast.
     */
    private class checkseatApi implements APIResult {

        private checkseatApi(String params, JSONObject obj) {
            new APIService_Retrofit_JSON(EditBookingFormAct.this, this, obj, false,
                    TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", EditBookingFormAct.this) + "&" + params).execute();
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {
            if (isSuccess) {

                try {
                    JSONObject jRootObj = new JSONObject(result);
                    Utility.closeProgress();
                    // A status that cannot be read as an int throws, and the catch below only
                    // prints it, so no message appears.
                    if (jRootObj.getInt("status") == 1) {
                        Intent confirmation = new Intent(EditBookingFormAct.this, ConfirmationAct.class);
                        confirmation.putExtra("result", result);
                        confirmation.putExtra("is_waiting", is_waiting);
                        confirmation.putExtra("is_From", is_From);
                        startActivity(confirmation);
                    } else if (jRootObj.getInt("status") == 2) {
                        NC.getResources();
                        NC.getResources();
                        Utility.alert_view_dialog(EditBookingFormAct.this, "" + NC.getString(R.string.message), "" + jRootObj.getString("message"), "" + NC.getString(R.string.yes),
                                NC.getString(R.string.no), false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Accepting the offer sets is_waiting to "1" before
                                        // opening ConfirmationAct. Because it is a field, a later
                                        // status-1 confirmation from the same activity also
                                        // carries "1" unless the user has since declined.
                                        is_waiting = "1";
                                        Intent confirmation = new Intent(EditBookingFormAct.this, ConfirmationAct.class);
                                        confirmation.putExtra("result", result);
                                        confirmation.putExtra("is_waiting", is_waiting);
                                        confirmation.putExtra("is_From", is_From);
                                        startActivity(confirmation);
                                        dialog.dismiss();// dismiss the alert
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        is_waiting = "0";
                                        dialog.dismiss(); // dismiss the alert.
                                    }
                                }
                                , "");
                    } else if (jRootObj.getInt("status") == 3) {
                        NC.getResources();
                        NC.getResources();
                        Utility.alert_view_dialog(EditBookingFormAct.this, "" + NC.getString(R.string.message), "" + jRootObj.getString("message"), "" + NC.getString(R.string.ok),
                                "", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();// dismiss the alert
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss(); // dismiss the alert.
                                    }
                                }
                                , "");
                    } else if (jRootObj.getInt("status") == 4) {
                        NC.getResources();
                        NC.getResources();
                        Utility.alert_view_dialog(EditBookingFormAct.this, "" + NC.getString(R.string.message), "" + jRootObj.getString("message"), "" + NC.getString(R.string.ok),
                                "", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();// dismiss the alert
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss(); // dismiss the alert.
                                    }
                                }
                                , "");
                    } else if (jRootObj.getInt("status") == 5) {
                        NC.getResources();
                        NC.getResources();
                        Utility.alert_view_dialog(EditBookingFormAct.this, "" + NC.getString(R.string.message), "" + jRootObj.getString("message"), "" + NC.getString(R.string.ok),
                                "", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();// dismiss the alert
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss(); // dismiss the alert.
                                    }
                                }
                                , "");
                    } else {
                        Toast.makeText(getApplicationContext(), jRootObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /* Date Picker */
    private void date_picker() {
        // Opens the date dialog. Confirming a date runs four steps: check that the date lies
        // between today and the end of the booking window, check that its weekday is one of the
        // route's running days, request that day's departure times, and show the date. Any
        // exception while building the dialog is printed and no picker appears.
        try {
            // Sets the default locale and the app resources to English before the picker is built;
            // later formatting that uses the default locale is affected too.
            Locale locale = new Locale("EN");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, null);
            // A dialog still showing from an earlier tap is cancelled, so only one picker is on
            // screen.
            if (dt_mDialog != null && dt_mDialog.isShowing()) {
                dt_mDialog.cancel();
            }
            pickupTime = "";
            View view = View.inflate(this, R.layout.date_time_picker_dialog, null);
            dt_mDialog = new Dialog(this, R.style.dialogwinddow);
            dt_mDialog.setContentView(view);
            dt_mDialog.setCancelable(true);
            dt_mDialog.show();

            final DatePicker datePicker = dt_mDialog.findViewById(R.id.datePicker1);
            Calendar calendar = Calendar.getInstance();


            Time today = new Time();
            today.setToNow();
            datePicker.updateDate(today.year, today.month, today.monthDay);
            // Days before today cannot be picked.
            datePicker.setMinDate(calendar.getTimeInMillis() -1000);
            // currentDate uses day/month/year with a 1-based month and no padding, the same form
            // as selectedDate and getEndDateAndTime. All three are parsed with dd/MM/yyyy, which
            // accepts unpadded numbers because slashes separate the fields.
            final String currentDate = today.monthDay + "/" + (today.month + 1) + "/" + today.year;

            final Button butTimeSet = dt_mDialog.findViewById(R.id.butConfirmTime);
            if (datePicker.getVisibility() == View.VISIBLE) {
                butTimeSet.setText(NC.getString(R.string.set_date));
            }
            butTimeSet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only acts while the date picker is on screen.
                    if (datePicker.isShown()) {
                        getSelectedDateAndTime(datePicker);
                        final String selectedDate = _date + "/" + _month + "/" + _year;
                        // The time list and time text are cleared before validation, so even a
                        // rejected date leaves the time empty until an accepted date brings new
                        // departures.
                        travel_time_list.clear();
                        travel_time_txt.setText("");
                        SimpleDateFormat simpledate = new SimpleDateFormat("dd/MM/yyyy");
                        Date selectedDate_format;
                        Date expiryDate;
                        Date currentDate_format;
                        try {
                            // All three values parse to midnight, so choosing today is neither
                            // before currentDate nor after the end date, and it passes. If
                            // pickup_days_interval were 30, a day 31 days ahead would be after
                            // expiryDate and refused.
                            selectedDate_format = simpledate.parse(selectedDate);
                            expiryDate = simpledate.parse(getEndDateAndTime());
                            currentDate_format = simpledate.parse(currentDate);
                            Logger.i("Expiridate-- " + expiryDate + " " + "SlectedDate-- " + selectedDate_format);
                            if (selectedDate_format.after(expiryDate)) {
                                //Selected date is greater than the Expiry date. so you cant proceed booking.
                                Toast.makeText(getApplicationContext(), NC.getString(R.string.not_have_shuttle_selected_date), Toast.LENGTH_SHORT).show();
                            } else if (selectedDate_format.before(currentDate_format)) {
                                //Selected date is lower than the current date. so you cant proceed booking.
                                Toast.makeText(getApplicationContext(), NC.getString(R.string.not_have_shuttle_selected_date), Toast.LENGTH_SHORT).show();
                            } else {
                                Logger.i("Calender date is right--- ");
                                // strSelectedDay is cleared here and set again only when the
                                // chosen weekday is among the route's "days", so an empty value
                                // means the route does not run that day.
                                strSelectedDay = "";
                                for (int i = 0; i < travel_day_list.size(); i++) {
                                    // strDay was set by getSelectedDateAndTime just above, and
                                    // matching is exact and case-sensitive.
                                    if (travel_day_list.get(i).equals(strDay)) {
                                        strSelectedDay = strDay;
                                    }
                                }
                                if (strSelectedDay.equals("")) {
                                    Toast.makeText(getApplicationContext(), NC.getString(R.string.not_have_shuttle_selected_week), Toast.LENGTH_SHORT).show();
                                } else {
                                    JSONObject objRet = new JSONObject();
                                    try {
                                        objRet.put("passenger_id", SessionSave.getSession("id", EditBookingFormAct.this));
                                        objRet.put("device_type", "1");
                                        objRet.put("route_id", selected_routeId);
                                        objRet.put("days", strSelectedDay);
                                        // A new getTimeApi request replaces the time list for the
                                        // chosen day. The date field updates right away, while the
                                        // times arrive later.
                                        new getTimeApi("type=get_seating_capacity_details", objRet);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Logger.i("RouteId-- " + selected_routeId + " " + "Day-- " + strSelectedDay);
                                    travel_date_txt.setText(selectedDate);
                                    pickup_date = selectedDate;
                                    travel_date_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                                    date_hint.setVisibility(View.VISIBLE);
                                    dt_mDialog.dismiss();
                                }

                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Weekday code of the last picked date, set by getSelectedDateAndTime and compared with
     * travel_day_list.
     */
    String strDay = "";

    /**
     * Reads day, month and year from the picker into _date, _month (made 1-based) and _year, and
     * sets strDay to the weekday's three-letter code. Calendar.set expects a 0-based month, so
     * _month - 1 is passed: a picker month of 0 gives _month 1 and Calendar month 0.
     */
    private void getSelectedDateAndTime(DatePicker dateP) {
        _date = dateP.getDayOfMonth();
        _month = dateP.getMonth() + 1;
        _year = dateP.getYear();
        int dow;
        Calendar cal = Calendar.getInstance();
        cal.set(_year, _month - 1, _date);
        dow = cal.get(Calendar.DAY_OF_WEEK);

        switch (dow) {
            case Calendar.MONDAY:
                strDay = "MON";
                break;

            case Calendar.TUESDAY:
                strDay = "TUE";
                break;

            case Calendar.WEDNESDAY:
                strDay = "WED";
                break;

            case Calendar.THURSDAY:
                strDay = "THU";
                break;

            case Calendar.FRIDAY:
                strDay = "FRI";
                break;

            case Calendar.SATURDAY:
                strDay = "SAT";
                break;

            case Calendar.SUNDAY:
                strDay = "SUN";
                break;
        }
        Logger.i("Day of week--- "+strDay );

    }

    /**
     * Returns the last bookable day as unpadded day/month/year text: today plus
     * TaxiUtil.pickup_days_interval days. Calendar.add rolls over months and years, so adding 3
     * days to the 30th of a 31-day month gives the 2nd of the next month.
     */
    private String getEndDateAndTime() {
        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        c.add(Calendar.DATE, TaxiUtil.pickup_days_interval);
        // The string is day/month/year to match the format used by the picker code.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        String dateToStr = c.get(Calendar.DATE) + "/" + month + "/" + year;
        return dateToStr;
    }

    /**
     * Hides the keyboard for the view's window and clears its focus. A null view, as when nothing
     * inside detail_lay has focus, does nothing.
     */
    public void hideSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            view.clearFocus();
        }
    }

    /**
     * Created once by openBulkDialog and reused afterwards; checkAvailable reads the bulk
     * passenger values from it when it exists.
     */
    private BulkPassengerDialog bulkPassengerDialog;

    /**
     * The first call creates the dialog and gives it the count, the type and department lists and
     * the booking's original passenger array. Later calls reuse it and pass only the new count to
     * checkCount. The window is stretched to full width and height after show().
     */
    private void openBulkDialog(int count) {
        if (bulkPassengerDialog == null) {
            bulkPassengerDialog = new BulkPassengerDialog(this, true);
            bulkPassengerDialog.init(count, passengerTypes, departmentTypes, jbulkbooking);
        } else {
            bulkPassengerDialog.checkCount(count);
        }
        bulkPassengerDialog.show();
        Window window = bulkPassengerDialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
    /**
     * Builds the one-entry bulk_booking_user_details array for a single booking from the current
     * passenger type, name, phone and department. mask_id joins the session name and id with a
     * zero-padded four-digit random number between 0000 and 9999; for example, nextInt returning
     * 42 adds "0042". Any exception is printed and null is returned.
     */
    public JSONArray getSinglePassValues() {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            Random ran = new Random();

            String mask_id = SessionSave.getSession("name", this) + SessionSave.getSession("id", this) + String.format("%04d", ran.nextInt(10000));

            jsonObject.put("passenger_type_id", selected_passenger_type_id);
            jsonObject.put("passenger_type", passenger_type_txt.getText().toString());
            jsonObject.put("passenger_name", edt_name.getText().toString());
            jsonObject.put("passenger_phone", edt_mobile.getText().toString());
            jsonObject.put("department_id", selected_department_id);
            jsonObject.put("department_name", department_txt.getText().toString());
            jsonObject.put("mask_id", mask_id);
            jsonArray.put(jsonObject);
            return jsonArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
