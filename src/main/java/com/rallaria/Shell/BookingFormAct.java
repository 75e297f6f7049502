/*
 * Collects a shuttle booking on one form, sends it as a seat-availability request and opens
 * ConfirmationAct with the reply. Each dropdown reparses the JSON string get_route_details, taken
 * from the launching intent or else from the session, and each choice is stored in activity fields
 * that later steps read. The route must come first, because it supplies the stops, the default
 * pickup and dropoff, and the allowed weekdays. A date that passes the today, days-ahead and
 * weekday checks starts getTimeApi, whose reply fills the times and seat capacities. Book_now,
 * bulkbookingValidate and checkAvailable then run in that order to validate and send.
 */
package com.rallaria.Shell;

import android.annotation.SuppressLint;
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable field registered in Initialize and sends those
 * taps through a single onClick switch on view ID. Most state lives in mutable fields shared by
 * these handlers, the dialog callbacks and the two API reply classes. A field changed in one
 * place, such as bus_capacity or pick_id, therefore changes what another handler allows.
 */
public class BookingFormAct extends MainActivity implements View.OnClickListener {

    private LinearLayout mobile_depart_lay, pickup_dropoff_loc_lay, passenger_type_lay;
    private TextInputLayout TxtIL_name, TxtIL_name_mobile, TxtIL_other_req_desc, TxtIL_luggage_desc, TxtIL_number_of_passenger;
    private CheckBox chk_luggage;
    private LinearLayout luggage_add_lay, detail_lay;
    private RadioGroup transit_radiogroup, bulkbook_rg;
    private TextView passenger_type_txt, department_txt, route_txt, pickup_location_txt, dropoff_location_txt, travel_date_txt, travel_time_txt, luggage_count, other_requirement,
            book_now_btn, passenger_add_btn, pass_type_hint, department_hint, route_hint, pickup_hint, dropoff_hint, date_hint, time_hint, req_hint;
    private ImageView minus_btn, add_btn, back_btn;
    private EditText edt_number_passenger, edt_name, edt_description, edt_other_req_description, edt_name_mobile, edt_mobile;
    private BulkPassengerDialog bulkPassengerDialog;

    /**
     * Parallel lists: the position chosen in the passenger type picker indexes passenger_type_id
     * to get the id for the name shown. requiement_list and requiement_list_id pair up the same
     * way for special requirements.
     */
    private ArrayList<String> passenger_type_name = new ArrayList<>();
    private ArrayList<String> passenger_type_id = new ArrayList<>();
    private ArrayList<String> requiement_list = new ArrayList<>();
    private ArrayList<String> requiement_list_id = new ArrayList<>();
    /**
     * Both lists are filled together from department_list on each tap of the department field, so
     * index i of departmentId_list is the _id of the name at index i of departmentName_list.
     */
    private ArrayList<String> departmentId_list = new ArrayList<>();
    private ArrayList<String> departmentName_list = new ArrayList<>();
    private ArrayList<String> routeName_list = new ArrayList<>();
    /**
     * Maps a route_name to its full object from transit_routes, so a chosen name can be turned
     * back into its _id, routing_points, dates and days. It is not cleared between taps, and when
     * two routes share a name only the later one stays reachable.
     */
    private HashMap<String, JSONObject> route = new HashMap<>();
    /**
     * Holds the point_address of each routing point of the selected route, in array order, so a
     * position in the stop picker is also an index into routing_points.
     */
    private ArrayList<String> picklocation_list = new ArrayList<>();
    /**
     * travel_time_list and seat_capacity are filled side by side from one getTimeApi reply, so
     * choosing the time at position i takes seat_capacity at position i as bus_capacity.
     */
    private ArrayList<String> travel_time_list = new ArrayList<>();
    private ArrayList<String> seat_capacity = new ArrayList<>();
    /**
     * Built once by call_bulk_dialog and handed to BulkPassengerDialog. Departments reuse
     * PassengerType only as an id and name pair.
     */
    private ArrayList<PassengerType> passengerTypes = new ArrayList<>();
    private ArrayList<PassengerType> departmentTypes = new ArrayList<>();
    /**
     * Holds the names already seen while bulkbookingValidate walks the bulk rows. A name that
     * appears again stops validation.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    /**
     * Weekday codes from the selected route's days array. date_picker accepts a date only when the
     * code that getSelectedDateAndTime derives for it is in this list.
     */
    private ArrayList<String> travel_day_list = new ArrayList<>();

    ArrayAdapter<String> arrayAdapter;
    AlertDialog.Builder builderSingle;

    /**
     * is_waiting becomes "1" only when the user agrees to the status 2 prompt, and it is passed on
     * to ConfirmationAct. bus_capacity stays empty until a travel time is picked, and several
     * handlers treat empty as "no time chosen". pickup_list and dropoff_list hold the whole chosen
     * stop as JSON text.
     */
    String is_waiting = "0", pickup_list, dropoff_list, bus_capacity = "", get_route_details;
    /**
     * selected_other_req_id starts as "1" and is sent as special_requirements_id even if the
     * requirement picker is never opened. pickup_date holds the accepted date as d/M/yyyy text
     * until checkAvailable rewrites its separators.
     */
    String selected_passenger_type_id = "", selected_other_req_id = "1", selected_department_id = "", selected_routeName = "",
            selected_routeId = "", pickupTime, pickup_date;
    /**
     * transit_Id, bulkbook_Id and luggage_Id are "0" or "1" flags that are sent to the server as
     * strings. str_luggage_count mirrors luggageNumber as text and is "0" while luggage is
     * unchecked.
     */
    String _ampm = "AM", pickup_Id, dropoff_Id, transit_Id = "0", bulkbook_Id = "0", luggage_Id = "0", str_luggage_count = "0";
    /**
     * Id of the last route whose selection reset the date and time, so picking the same route
     * again keeps them.
     */
    String routeId_check = "";
    /**
     * Passed unchanged to ConfirmationAct as is_From.
     */
    String is_From = "1";

    /**
     * luggageNumber is shown in luggage_count, and the add/minus buttons keep it within 1..10.
     * pick_id and drop_id are indexes into the routing_points of the selected
     * route and are compared to keep pickup at or before dropoff.
     */
    int luggageNumber = 1, drop_id, pick_id, _date = 0, _month = 0, _year = 0;
    /**
     * strDay is the weekday code of the date last read from the picker. strSelectedDay keeps that
     * code only after it matches travel_day_list, and it is sent as journey_day.
     */
    String strDay = "", strSelectedDay = "";
    /**
     * Five-field copies (lat, lng, point_address, _id, status) of the chosen pickup and dropoff
     * stops, sent as pickup_routing_points and drop_routing_points. They stay empty objects until
     * a route is selected.
     */
    JSONObject jPickLocation = new JSONObject();
    JSONObject jdropLocation = new JSONObject();

    /**
     * Kept so that a later date_picker call can cancel a dialog still on screen before building a
     * new one.
     */
    Dialog dt_mDialog;
    /**
     * Parsed from the chosen route's startdate and enddate with the yyyy-MM-dd pattern.
     */
    Date Start_date, End_date;

    /**
     * Binds every view and gives the dropdown fields their arrow or calendar icons. It registers
     * this activity as their click listener and wires the luggage, transit and bulk toggles.
     * get_route_details is read here, and every dropdown later reparses it.
     */
    @Override
    public void Initialize() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        luggage_add_lay = findViewById(R.id.luggage_add_lay);
        mobile_depart_lay = findViewById(R.id.mobile_depart_lay);
        pickup_dropoff_loc_lay = findViewById(R.id.pickup_dropoff_loc_lay);
        detail_lay = findViewById(R.id.details_lay);
        passenger_type_lay = findViewById(R.id.passenger_type_lay);
        TxtIL_name = findViewById(R.id.name_txt);
        TxtIL_number_of_passenger = findViewById(R.id.number_of_passenger_txt);
        TxtIL_name_mobile = findViewById(R.id.name_mobile_txt);
        TxtIL_other_req_desc = findViewById(R.id.other_requirement_description_txt);
        TxtIL_luggage_desc = findViewById(R.id.luggage_description_txt);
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
        edt_description = findViewById(R.id.edt_luggage_description);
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
        setViewDrawable(passenger_type_txt, false, 0, R.drawable.ic_down_arrow);
        setViewDrawable(department_txt, false, 0, R.drawable.ic_down_arrow);
        setViewDrawable(route_txt, false, 0, R.drawable.ic_down_arrow);
        setViewDrawable(pickup_location_txt, false, 0, R.drawable.ic_down_arrow);
        setViewDrawable(dropoff_location_txt, false, 0, R.drawable.ic_down_arrow);
        setViewDrawable(travel_time_txt, false, 0, R.drawable.ic_down_arrow);
        setViewDrawable(other_requirement, false, 0, R.drawable.ic_down_arrow);
        setViewDrawable(travel_date_txt, false, 0, R.drawable.ic_calendar);
        passenger_type_txt.setOnClickListener(this);
        other_requirement.setOnClickListener(this);
        department_txt.setOnClickListener(this);
        route_txt.setOnClickListener(this);
        pickup_location_txt.setOnClickListener(this);
        dropoff_location_txt.setOnClickListener(this);
        travel_date_txt.setOnClickListener(this);
        travel_time_txt.setOnClickListener(this);
        passenger_add_btn.setOnClickListener(this);
        book_now_btn.setOnClickListener(this);
        minus_btn.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        // A single booking is one passenger. The bulk toggle replaces this value.
        edt_number_passenger.setText("1");
        // The intent extra takes precedence. The session copy is used when the screen is opened
        // without the extra.
        if (getIntent() != null && getIntent().getStringExtra("get_route_details") != null) {
            get_route_details = getIntent().getStringExtra("get_route_details");
        } else {
            get_route_details = SessionSave.getSession("get_route_details", BookingFormAct.this);
        }


        // Checking the box shows the description field and the counter and sends one piece by
        // default. Unchecking resets the counter to 1, clears the description and sets both flags
        // back to "0", so hidden luggage fields send "0" and empty text.
        chk_luggage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    TxtIL_luggage_desc.setVisibility(View.VISIBLE);
                    luggage_add_lay.setVisibility(View.VISIBLE);
                    luggage_Id = "1";
                    str_luggage_count = "1";
                } else {
                    TxtIL_luggage_desc.setVisibility(View.GONE);
                    luggage_add_lay.setVisibility(View.GONE);
                    luggage_Id = "0";
                    str_luggage_count = "0";
                    luggageNumber = 1;
                    edt_description.setText("");
                    luggage_count.setText(String.valueOf(luggageNumber));
                }
            }
        });
        transit_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                // RadioGroup reports -1 when its check is cleared, and that case changes nothing.
                // The choice is read from the button's text, so only a label equal to Yes, in any
                // case, sets the flag. Any other label counts as no and clears the protocol name
                // or number.
                if (rb != null && checkedId > -1) {
                    if (rb.getText().toString().equalsIgnoreCase("Yes")) {
                        transit_Id = "1";
                        TxtIL_name_mobile.setVisibility(View.VISIBLE);
                    } else {
                        transit_Id = "0";
                        edt_name_mobile.setText("");
                        TxtIL_name_mobile.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Yes switches to per-passenger entry: the passenger type, name and mobile/department
        // fields are hidden because those details come from BulkPassengerDialog, and the count
        // becomes editable. No forces a count of 1, locks it and shows an empty passenger type
        // picker, so Book_now requires a type again.
        bulkbook_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                if (rb != null && checkedId > -1) {
                    if (rb.getText().toString().equalsIgnoreCase("Yes")) {
                        // Keeps the count from an existing bulk dialog when switching back to Yes.
                        // The first time, the count starts at 2, the minimum that
                        // passenger_add_btn accepts.
                        edt_number_passenger.setText(bulkPassengerDialog != null ? String.valueOf(bulkPassengerDialog.getPassCount()) : "2");
                        bulkbook_Id = "1";
                        edt_number_passenger.setEnabled(true);
                        TxtIL_number_of_passenger.setFocusable(true);
                        TxtIL_number_of_passenger.setHintAnimationEnabled(true);
                        passenger_add_btn.setVisibility(View.VISIBLE);
                        passenger_type_lay.setVisibility(View.GONE);
                        TxtIL_name.setVisibility(View.GONE);
                        mobile_depart_lay.setVisibility(View.GONE);
                    } else {
                        bulkbook_Id = "0";
                        edt_number_passenger.setText("1");
                        edt_number_passenger.setEnabled(false);
                        TxtIL_number_of_passenger.setFocusable(false);
                        TxtIL_number_of_passenger.setHintAnimationEnabled(false);
                        passenger_add_btn.setVisibility(View.GONE);
                        passenger_type_lay.setVisibility(View.VISIBLE);
                        pass_type_hint.setVisibility(View.INVISIBLE);
                        passenger_type_txt.setText("");
                        TxtIL_name.setVisibility(View.GONE);
                        mobile_depart_lay.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Set Drawable to all textView.
     */
    private void setViewDrawable(TextView textView, boolean isHintStyle, int leftLableDrawble,
                                 int rightSideDrawable) {
        // A zero resource ID means no icon, and the view is left untouched. With isHintStyle the
        // left drawable is set as well; otherwise only the right one is set, and every call in
        // this activity passes false.
        if (0 == rightSideDrawable)
            return;

        if (isHintStyle) {
            textView.setCompoundDrawablesWithIntrinsicBounds(getImgDrawable(leftLableDrawble),
                    null, getImgDrawable(rightSideDrawable), null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getImgDrawable(rightSideDrawable), null);
        }
    }

    private Drawable getImgDrawable(int rid) {
        return ContextCompat.getDrawable(BookingFormAct.this, rid);
    }

    /**
     * Only prepares a fresh builder and adapter and stores them in builderSingle and arrayAdapter;
     * it shows nothing. Each caller must call setAdapter with its own click handler and then call
     * show. The handlers read the arrayAdapter field, so they see whichever adapter this method
     * built last.
     */
    public void spinner_dialog(String Header, ArrayList<String> arrayList) {
        builderSingle = new AlertDialog.Builder(BookingFormAct.this);
        builderSingle.setTitle(Header);
        arrayAdapter = new ArrayAdapter<>(BookingFormAct.this, android.R.layout.simple_spinner_dropdown_item);
        arrayAdapter.clear();
        arrayAdapter.addAll(arrayList);
    }

    @Override
    public void onClick(View view) {
        // Every listener registered in Initialize lands here and is dispatched by view ID. The
        // JSON-backed pickers below reparse get_route_details on each tap. A JSONException is only
        // logged, so a missing key means that dialog does not open.
        switch (view.getId()) {
            case R.id.passenger_type_txt:
                try {
                    hideSoftKeyboard(detail_lay.getFocusedChild());
                    passenger_type_name.clear();
                    JSONObject jsonObject = new JSONObject(get_route_details);
                    JSONArray passenger_array = jsonObject.getJSONArray("passenger_types");
                    for (int i = 0; i < passenger_array.length(); i++) {
                        passenger_type_name.add(String.valueOf(passenger_array.getJSONObject(i).get("paxname")));
                        passenger_type_id.add(String.valueOf(passenger_array.getJSONObject(i).get("id")));
                    }
                    spinner_dialog(NC.getString(R.string.passenger_type), passenger_type_name);
                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            selected_passenger_type_id = passenger_type_id.get(id);
                            passenger_type_txt.setText(arrayAdapter.getItem(id));
                            pass_type_hint.setVisibility(View.VISIBLE);
                            passenger_type_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                            // Self hides and clears the name field, since getSinglePassValues
                            // sends the session name for Self. Mobile and department are shown for
                            // every type except Self and Dependent; for those two they are hidden
                            // and cleared. Book_now checks each field only while it is visible, so
                            // this choice decides which fields become required.
                            TxtIL_name.setVisibility((arrayAdapter.getItem(id).equalsIgnoreCase("Self")) ? View.GONE
                                    : View.VISIBLE);
                            if (arrayAdapter.getItem(id).equalsIgnoreCase("Self")) {
                                edt_name.setText("");
                            }

                            if (!arrayAdapter.getItem(id).equalsIgnoreCase("Self") && !arrayAdapter.getItem(id).equalsIgnoreCase("Dependent")) {
                                mobile_depart_lay.setVisibility(View.VISIBLE);
                            } else {
                                mobile_depart_lay.setVisibility(View.GONE);
                                edt_mobile.setText("");
                                department_txt.setText("");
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
                    requiement_list.clear();
                    JSONObject jsonObject = new JSONObject(get_route_details);
                    JSONArray special_req_array = jsonObject.getJSONArray("special_req");
                    for (int i = 0; i < special_req_array.length(); i++) {
                        requiement_list.add(special_req_array.getJSONObject(i).getString("name"));
                        requiement_list_id.add(special_req_array.getJSONObject(i).getString("id"));
                    }
                    spinner_dialog(NC.getString(R.string.other_requirement), requiement_list);
                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            selected_other_req_id = requiement_list_id.get(id);
                            other_requirement.setText(arrayAdapter.getItem(id));
                            req_hint.setVisibility(View.VISIBLE);
                            other_requirement.setTextColor(getResources().getColor(R.color.textNormalColor));
                            // The description field is hidden only for an item titled None. For
                            // any other requirement, Book_now requires at least 3 characters in
                            // it.
                            TxtIL_other_req_desc.setVisibility((other_requirement.getText().toString().equalsIgnoreCase("None")) ? View.GONE
                                    : View.VISIBLE);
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
                    departmentId_list.clear();
                    departmentName_list.clear();
                    JSONObject jsonObject = new JSONObject(get_route_details);
                    JSONArray department_array = jsonObject.getJSONArray("department_list");
                    for (int i = 0; i < department_array.length(); i++) {
                        departmentId_list.add(department_array.getJSONObject(i).getString("_id"));
                        departmentName_list.add(department_array.getJSONObject(i).getString("department_name"));
                    }
                    spinner_dialog(NC.getString(R.string.select_department), departmentName_list);
                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {
                            // The department _id goes into selected_department_id and is sent as
                            // department_id by getSinglePassValues.
                            selected_department_id = departmentId_list.get(id);
                            department_hint.setVisibility(View.VISIBLE);
                            department_txt.setText(arrayAdapter.getItem(id));
                            department_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                        }
                    });
                    builderSingle.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // route_list builds and shows the route dialog. The keyboard is hidden after the
            // dialog is requested.
            case R.id.route_txt:
                route_list();
                hideSoftKeyboard(detail_lay.getFocusedChild());
                break;
            // The stop fields sit in pickup_dropoff_loc_lay, which route selection makes visible.
            // Both stop pickers list picklocation_list from that route.
            case R.id.pickup_location_txt:
                hideSoftKeyboard(detail_lay.getFocusedChild());
                spinner_dialog(NC.getString(R.string.pick_up_location), picklocation_list);
                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {

                        // The same stop cannot be both pickup and dropoff. A pickup after the
                        // current dropoff is rejected as well. pick_id is updated only when the
                        // choice is accepted.
                        if (arrayAdapter.getItem(id).equalsIgnoreCase(dropoff_location_txt.getText().toString())) {
                            Toast.makeText(getApplicationContext(), NC.getString(R.string.pickup_dropoff_should_not_same), Toast.LENGTH_SHORT).show();
                        } else if (id > drop_id) {
                            NC.getResources();
                            Utility.alert_view_dialog(BookingFormAct.this, NC.getString(R.string.message), getString(R.string.invalid_pickup), NC.getString(R.string.ok), "",
                                    false, new DialogInterface.OnClickListener() {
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
                            // The chosen position doubles as the index into routing_points,
                            // because picklocation_list was built from that array in order.
                            // Example: with four stops the defaults are pick_id 0 and drop_id 3.
                            // Choosing position 2 as pickup passes, and a later dropoff at
                            // position 1 is then refused because 1 < 2.
                            pick_id = id;
                            pickup_location_txt.setText(arrayAdapter.getItem(id));
                            pickup_location_txt.setSelected(true);
                            pickup_location_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                            JSONObject jsonObject = route.get(selected_routeName);
                            if (jsonObject != null) {
                                try {
                                    JSONArray selected_pick_point = jsonObject.getJSONArray("routing_points");
                                    pickup_Id = selected_pick_point.getJSONObject(id).getString("_id");
                                    // pickup_list keeps the whole stop as text, while
                                    // jPickLocation copies only the five fields that
                                    // checkAvailable sends.
                                    pickup_list = selected_pick_point.getJSONObject(id).toString();
                                    JSONObject jPickPoint = new JSONObject();
                                    jPickPoint.put("lat", selected_pick_point.getJSONObject(id).getString("lat"));
                                    jPickPoint.put("lng", selected_pick_point.getJSONObject(id).getString("lng"));
                                    jPickPoint.put("point_address", selected_pick_point.getJSONObject(id).getString("point_address"));
                                    jPickPoint.put("_id", selected_pick_point.getJSONObject(id).getString("_id"));
                                    jPickPoint.put("status", selected_pick_point.getJSONObject(id).getString("status"));
                                    jPickLocation = jPickPoint;
                                    Logger.i("pickup_value " + pickup_Id + " " + selected_pick_point.getJSONObject(id).toString());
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
                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {

                        // Mirror of the pickup rule: drop_id is updated only when accepted, and a
                        // dropoff before the pickup is rejected.
                        if (arrayAdapter.getItem(id).equalsIgnoreCase(pickup_location_txt.getText().toString())) {
                            Toast.makeText(getApplicationContext(), NC.getString(R.string.dropoff_pickup_should_not_same), Toast.LENGTH_SHORT).show();
                        } else if (id < pick_id) {
                            NC.getResources();
                            Utility.alert_view_dialog(BookingFormAct.this, NC.getString(R.string.message), getString(R.string.invalid_dropoff), NC.getString(R.string.ok), "",
                                    false, new DialogInterface.OnClickListener() {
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
                            // Mirrors the pickup branch: the accepted index becomes drop_id, and
                            // the five-field copy of that routing point is stored in
                            // jdropLocation.
                            drop_id = id;
                            dropoff_location_txt.setText(arrayAdapter.getItem(id));
                            dropoff_location_txt.setSelected(true);
                            dropoff_location_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                            JSONObject jsonObject = route.get(selected_routeName);
                            if (jsonObject != null) {
                                try {
                                    JSONArray selected_drop_point = jsonObject.getJSONArray("routing_points");
                                    dropoff_Id = selected_drop_point.getJSONObject(id).getString("_id");
                                    dropoff_list = selected_drop_point.getJSONObject(id).toString();
                                    JSONObject jDropPoint = new JSONObject();
                                    jDropPoint.put("lat", selected_drop_point.getJSONObject(id).getString("lat"));
                                    jDropPoint.put("lng", selected_drop_point.getJSONObject(id).getString("lng"));
                                    jDropPoint.put("point_address", selected_drop_point.getJSONObject(id).getString("point_address"));
                                    jDropPoint.put("_id", selected_drop_point.getJSONObject(id).getString("_id"));
                                    jDropPoint.put("status", selected_drop_point.getJSONObject(id).getString("status"));
                                    jdropLocation = jDropPoint;
                                    Logger.i("dropoff_value " + dropoff_Id + " " + selected_drop_point.getJSONObject(id).toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                builderSingle.show();
                break;
            case R.id.travel_time_txt:
                // Times are available only after a date has been accepted and getTimeApi has
                // filled travel_time_list. Without a date, the user is asked to enter one.
                if (!travel_date_txt.getText().equals("") && !travel_time_list.isEmpty()) {
                    spinner_dialog(NC.getString(R.string.travel_time), travel_time_list);
                    hideSoftKeyboard(detail_lay.getFocusedChild());
                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The capacity is taken from the same index as the chosen time, so
                            // passenger_add_btn can later compare the passenger count with it.
                            bus_capacity = seat_capacity.get(id);
                            travel_time_txt.setText(arrayAdapter.getItem(id));
                            time_hint.setVisibility(View.VISIBLE);
                            travel_time_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                        }
                    });
                    builderSingle.show();
                } else if (travel_time_list.isEmpty() && !travel_date_txt.getText().equals("")) {
                    NC.getResources();
                    Utility.alert_view_dialog(BookingFormAct.this, NC.getString(R.string.message), "Selected date does not have any Shuttle. Please select any other date", NC.getString(R.string.ok), "",
                            false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    dialogInterface.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    dialogInterface.dismiss();
                                }
                            }, "");
                } else if (travel_date_txt.getText().equals("")) {
                    NC.getResources();
                    Utility.alert_view_dialog(BookingFormAct.this, NC.getString(R.string.message), "" + getString(R.string.please_enter_travel_date), NC.getString(R.string.ok), "",
                            false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    dialogInterface.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    dialogInterface.dismiss();
                                }
                            }, "");
                }
                break;
            // The date field only opens the picker. date_picker does all of the date validation.
            case R.id.travel_date_txt:
                hideSoftKeyboard(detail_lay.getFocusedChild());
                date_picker();
                break;
            case R.id.book_now_btn:
                Book_now();
                break;
            case R.id.add_btn:
                // Clamped to 10, so at 10 another tap stays at 10. The counter text and
                // str_luggage_count are updated together.
                luggageNumber = Math.min(luggageNumber + 1, 10);

                if (luggageNumber > 0 && luggageNumber <= 10) {
                    luggage_count.setText(String.valueOf(luggageNumber));
                    str_luggage_count = String.valueOf(luggageNumber);
                }

                break;
            case R.id.minus_btn:
                // Clamped to 1, so at 1 a tap leaves it at 1 and a checked luggage box sends at
                // least one piece.
                luggageNumber = Math.max(luggageNumber - 1, 1);

                if (luggageNumber > 0 && luggageNumber <= 10) {
                    luggage_count.setText(String.valueOf(luggageNumber));
                    str_luggage_count = String.valueOf(luggageNumber);
                }
                break;
            // Bulk details need a travel time first, because bus_capacity is set only when a time
            // is picked. The count must then be at least 2. A count above capacity asks Yes or No,
            // and Yes opens the dialog anyway. Example: with capacity "12", a count of 8 opens
            // directly and a count of 15 asks first.
            case R.id.passenger_add_btn:
                if (!bus_capacity.equalsIgnoreCase("")) {
                    if (!edt_number_passenger.getText().toString().equalsIgnoreCase("") && Integer.parseInt(edt_number_passenger.getText().toString()) >= 2) {
                        if (!(Integer.parseInt(edt_number_passenger.getText().toString()) > Integer.parseInt(bus_capacity))) {
                            call_bulk_dialog();
                        } else {
                            NC.getResources();
                            Utility.alert_view_dialog(BookingFormAct.this, NC.getString(R.string.message), getString(R.string.capacity_lower_than_num_passenger), NC.getString(R.string.yes), NC.getString(R.string.no),
                                    false, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int id) {
                                            dialogInterface.dismiss();
                                            call_bulk_dialog();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int id) {
                                            dialogInterface.dismiss();
                                        }
                                    }, "");
                        }
                    } else {
                        NC.getResources();
                        Utility.alert_view_dialog(BookingFormAct.this, NC.getString(R.string.message), "Please enter number of passengers more than 1", NC.getString(R.string.ok), "",
                                false, new DialogInterface.OnClickListener() {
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
                    }
                } else {
                    // Without a time, the toast names the first missing step, checked in form
                    // order: route, then date, then time.
                    if (route_txt.getText().equals("")) {
                        Toast.makeText(getApplicationContext(), NC.getString(R.string.please_select_route), Toast.LENGTH_SHORT).show();
                    } else if (travel_date_txt.getText().equals("")) {
                        Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_travel_date), Toast.LENGTH_SHORT).show();
                    } else if (travel_time_txt.getText().equals("")) {
                        Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_travel_time), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * The PassengerType lists are parsed once and reused. They are rebuilt only while either list
     * is empty, so an empty passenger_types or department_list means every tap reparses and the
     * dialog never opens. Ids are read with getInt, so a non-numeric id throws and is only logged.
     */
    private void call_bulk_dialog() {
        try {
            if (passengerTypes.size() == 0 || departmentTypes.size() == 0) {
                JSONObject jsonObject = new JSONObject(get_route_details);
                passengerTypes.clear();
                JSONArray passenger_array = jsonObject.getJSONArray("passenger_types");
                for (int i = 0; i < passenger_array.length(); i++) {
                    PassengerType passengerType = new PassengerType();
                    JSONObject object = passenger_array.getJSONObject(i);
                    passengerType.id = object.getInt("id");
                    passengerType.name = object.getString("paxname");
                    passengerTypes.add(passengerType);
                }
                departmentTypes.clear();
                JSONArray department_array = jsonObject.getJSONArray("department_list");
                for (int i = 0; i < department_array.length(); i++) {
                    PassengerType passengerType = new PassengerType();
                    JSONObject object = department_array.getJSONObject(i);
                    passengerType.id = object.getInt("_id");
                    passengerType.name = object.getString("department_name");
                    departmentTypes.add(passengerType);
                }
            }
            // The dialog opens only for a non-empty, digits-only count, so text like "2a" does
            // nothing.
            String s = edt_number_passenger.getText().toString();
            if (departmentTypes.size() > 0 && passengerTypes.size() > 0 && !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s)) {
                openBulkDialog(Integer.parseInt(s));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast for the first failing rule and stops. Each field's rules apply only while that
     * field is visible, so the passenger type, transit and bulk choices decide which inputs are
     * required. A bulk booking also needs the bulk dialog to have been opened once.
     * bulkbookingValidate runs only when every rule passes and the device is online.
     */
    private void Book_now() {
        // The in-transit field accepts a name or a number. All-digit text needs 6 or more
        // characters; any other text needs at least 3. Example: "12345" fails as a short number,
        // while "Abc" passes.
        boolean nameMobileIsDigits = TextUtils.isDigitsOnly(edt_name_mobile.getText());
        if (route_txt.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_select_route), Toast.LENGTH_SHORT).show();
        } else if (travel_date_txt.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_travel_date), Toast.LENGTH_SHORT).show();
        } else if (travel_time_txt.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_travel_time), Toast.LENGTH_SHORT).show();
        } else if (edt_number_passenger.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_number_of_passenger), Toast.LENGTH_SHORT).show();
        } else if (edt_number_passenger.getText().toString().equalsIgnoreCase("0") || edt_number_passenger.getText().toString().equalsIgnoreCase("00")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_valid_number_of_passenger), Toast.LENGTH_SHORT).show();
        } else if (bulkbook_Id.equalsIgnoreCase("1") && bulkPassengerDialog == null) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_add_bulk_booking_details), Toast.LENGTH_SHORT).show();
        } else if (passenger_type_lay.getVisibility() == View.VISIBLE && passenger_type_txt.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_select_passenger_type), Toast.LENGTH_SHORT).show();
        } else if (TxtIL_name.getVisibility() == View.VISIBLE && edt_name.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show();
        } else if (TxtIL_name.getVisibility() == View.VISIBLE && edt_name.getText().length() < 3) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_valid_name), Toast.LENGTH_SHORT).show();
        } else if (mobile_depart_lay.getVisibility() == View.VISIBLE && edt_mobile.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_mobile_no), Toast.LENGTH_SHORT).show();
        } else if (mobile_depart_lay.getVisibility() == View.VISIBLE && edt_mobile.getText().length() < 6) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.enter_the_confirmation_phoneno), Toast.LENGTH_SHORT).show();
        } else if (mobile_depart_lay.getVisibility() == View.VISIBLE && department_txt.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_select_department), Toast.LENGTH_SHORT).show();
        } else if (TxtIL_name_mobile.getVisibility() == View.VISIBLE && edt_name_mobile.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_name_mobile_no), Toast.LENGTH_SHORT).show();
        } else if (TxtIL_name_mobile.getVisibility() == View.VISIBLE && nameMobileIsDigits && edt_name_mobile.getText().length() < 6) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.enter_valid_intransit_mobileno), Toast.LENGTH_SHORT).show();
        } else if (TxtIL_name_mobile.getVisibility() == View.VISIBLE && edt_name_mobile.getText().toString().length() < 3) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.in_transit_min), Toast.LENGTH_SHORT).show();
        } else if (TxtIL_other_req_desc.getVisibility() == View.VISIBLE && edt_other_req_description.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_other_req_description), Toast.LENGTH_SHORT).show();
        } else if (TxtIL_luggage_desc.getVisibility() == View.VISIBLE && edt_description.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.please_enter_luggage_description), Toast.LENGTH_SHORT).show();
        } else if (TxtIL_luggage_desc.getVisibility() == View.VISIBLE && edt_description.getText().toString().length() < 3) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.luggage_desc_should_min), Toast.LENGTH_SHORT).show();
        } else if (TxtIL_other_req_desc.getVisibility() == View.VISIBLE && edt_other_req_description.getText().toString().length() < 3) {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.other_desc_should_min), Toast.LENGTH_SHORT).show();
        } else if (NetworkStatus.isOnline(BookingFormAct.this)) {
            bulkbookingValidate();
        } else {
            Toast.makeText(getApplicationContext(), NC.getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the availability payload from the form fields and session values and sends it through
     * checkseatApi. Any exception is logged and nothing is sent, so the user sees no message.
     */
    private void checkAvailable() {
        try {
            String passenger_count = "1", trans_requiment = "None";
            JSONObject jsonObject = new JSONObject();
            // Every non-alphanumeric character becomes a hyphen, so a date stored as
            // day/month/year is sent as day-month-year. Text that is already hyphenated stays the
            // same if this runs again.
            pickup_date = pickup_date.replaceAll("[^a-zA-Z0-9]", "-");

            // An empty count falls back to 1, and an empty requirement falls back to None.
            if (!edt_number_passenger.getText().toString().equalsIgnoreCase("")) {
                passenger_count = edt_number_passenger.getText().toString();
            }
            if (!other_requirement.getText().toString().equalsIgnoreCase("")) {
                trans_requiment = other_requirement.getText().toString();
            }
            jsonObject.put("passenger_id", SessionSave.getSession("id", BookingFormAct.this));
            jsonObject.put("device_type", "1");
            jsonObject.put("device_id", SessionSave.getSession("mDevice_id", BookingFormAct.this));
            // Falls back to the stored mDevice_id when Firebase has no token yet.
            jsonObject.put("device_token", FirebaseInstanceId.getInstance().getToken() == null ? SessionSave.getSession("mDevice_id", BookingFormAct.this) : FirebaseInstanceId.getInstance().getToken());
            jsonObject.put("bulk_booking", bulkbook_Id);
            // A bulk booking sends the per-passenger array from BulkPassengerDialog, with the
            // shared luggage and requirement values passed in. A single booking sends the
            // one-element array from getSinglePassValues.
            if (bulkbook_Id.equalsIgnoreCase("1")) {
                if (!TextUtils.isEmpty(edt_number_passenger.getText().toString()) && bulkPassengerDialog != null) {
                    jsonObject.put("bulk_booking_user_details",
                            bulkPassengerDialog.getBulkValues(str_luggage_count, edt_description.getText().toString(), selected_other_req_id, edt_other_req_description.getText().toString()));
                }
            } else {
                jsonObject.put("bulk_booking_user_details", getSinglePassValues());
            }
            jsonObject.put("num_of_passenger", passenger_count);
            jsonObject.put("passenger_in_transit", transit_Id);
            jsonObject.put("protocol_name_number", edt_name_mobile.getText().toString());
            jsonObject.put("route_name", route_txt.getText().toString());
            jsonObject.put("route_id", selected_routeId);
            jsonObject.put("pickup_routing_points", jPickLocation);
            jsonObject.put("drop_routing_points", jdropLocation);
            jsonObject.put("journey_date", pickup_date);
            jsonObject.put("journey_time", travel_time_txt.getText().toString());
            jsonObject.put("luggage", luggage_Id);
            jsonObject.put("num_of_luggage", str_luggage_count);
            jsonObject.put("luggage_description", edt_description.getText().toString());
            jsonObject.put("special_requirements_id", selected_other_req_id);
            jsonObject.put("special_requirement_type", trans_requiment);
            jsonObject.put("special_requirement_details", edt_other_req_description.getText().toString());
            jsonObject.put("journey_day", strSelectedDay);

            Logger.i("Check availablity data-- " + jsonObject);

            // The constructor itself sends the request, and the reply comes back through its
            // getResult.
            new checkseatApi("type=check_seat_availability", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the check_seat_availability reply. Status 1 goes straight to ConfirmationAct.
     * Status 2 asks Yes or No, and Yes opens ConfirmationAct with is_waiting set to "1". Statuses
     * 3 to 6 show the server message with one OK button, and any other status shows it as a toast.
     * A reply that fails to parse is only logged.
     */
    private class checkseatApi implements APIResult {

        /**
         * Builds the URL from TaxiUtil.API_BASE_URL, the session language and the given type
         * query, and starts the request at once.
         */
        private checkseatApi(String type, JSONObject jsonObject) {
            new APIService_Retrofit_JSON(BookingFormAct.this, this, jsonObject, false, TaxiUtil.API_BASE_URL +
                    "/?lang=" + SessionSave.getSession("Lang", BookingFormAct.this) + "&" + type).execute();
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {
            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Utility.closeProgress();
                    if (jsonObject.getInt("status") == 1) {

                        Intent intent = new Intent(BookingFormAct.this, ConfirmationAct.class);
                        intent.putExtra("result", result);
                        intent.putExtra("is_waiting", is_waiting);
                        intent.putExtra("is_From", is_From);
                        startActivity(intent);
                    } else if (jsonObject.getInt("status") == 2) {
                        NC.getResources();
                        Utility.alert_view_dialog(BookingFormAct.this, NC.getString(R.string.message), "" + jsonObject.getString("message"), NC.getString(R.string.yes), NC.getString(R.string.no),
                                false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        dialogInterface.dismiss();
                                        // Yes sets the field is_waiting to "1" before passing it
                                        // on; No sets it back to "0".
                                        is_waiting = "1";
                                        Intent intent = new Intent(BookingFormAct.this, ConfirmationAct.class);
                                        intent.putExtra("result", result);
                                        intent.putExtra("is_waiting", is_waiting);
                                        intent.putExtra("is_From", is_From);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        dialogInterface.dismiss();
                                        is_waiting = "0";
                                    }
                                }, "");
                    } else if (jsonObject.getInt("status") == 3) {
                        NC.getResources();
                        Utility.alert_view_dialog(BookingFormAct.this, NC.getString(R.string.message), "" + jsonObject.getString("message"), NC.getString(R.string.ok), "",
                                false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        dialogInterface.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        dialogInterface.dismiss();
                                    }
                                }, "");
                    } else if (jsonObject.getInt("status") == 4) {
                        NC.getResources();
                        Utility.alert_view_dialog(BookingFormAct.this, NC.getString(R.string.message), "" + jsonObject.getString("message"), NC.getString(R.string.ok), "",
                                false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        dialogInterface.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        dialogInterface.dismiss();
                                    }
                                }, "");
                    } else if (jsonObject.getInt("status") == 5) {
                        NC.getResources();
                        Utility.alert_view_dialog(BookingFormAct.this, NC.getString(R.string.message), "" + jsonObject.getString("message"), NC.getString(R.string.ok), "",
                                false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        dialogInterface.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        dialogInterface.dismiss();
                                    }
                                }, "");
                    } else if (jsonObject.getInt("status") == 6) {
                        NC.getResources();
                        Utility.alert_view_dialog(BookingFormAct.this, NC.getString(R.string.message), "" + jsonObject.getString("message"), NC.getString(R.string.ok), "",
                                false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        dialogInterface.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        dialogInterface.dismiss();
                                    }
                                }, "");
                    } else {
                        // Any status outside 1 to 6 shows the server's message as a short toast.
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reparses transit_routes on every tap, refills routeName_list, adds each route to the route
     * map and shows the name picker. Choosing a route reveals the stop fields and resets the date
     * and time only when the route id differs from routeId_check. It then fills the stop list with
     * defaults and loads the route's allowed weekdays.
     */
    private void route_list() {
        try {
            JSONObject jsonObject = new JSONObject(get_route_details);
            JSONArray routeName_array = jsonObject.getJSONArray("transit_routes");
            routeName_list.clear();
            for (int i = 0; i < routeName_array.length(); i++) {
                String routeName = routeName_array.getJSONObject(i).getString("route_name");
                routeName_list.add(routeName);
                route.put(routeName, routeName_array.getJSONObject(i));
            }
            spinner_dialog(getString(R.string.route), routeName_list);
            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int id) {
                    route_txt.setText(arrayAdapter.getItem(id));
                    route_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                    route_hint.setVisibility(View.VISIBLE);
                    pickup_dropoff_loc_lay.setVisibility(View.VISIBLE);
                    // selected_routeName is the key that the stop pickers later use to find
                    // routing_points in route.
                    selected_routeName = arrayAdapter.getItem(id);
                    JSONObject jsonObject = route.get(selected_routeName);
                    if (jsonObject != null) {
                        try {

                            selected_routeId = jsonObject.getString("_id");
                            // A different route makes the chosen date, time and capacity no longer
                            // apply, so they are cleared and their hints restored. Reselecting the
                            // same route keeps them.
                            if (!selected_routeId.equalsIgnoreCase(routeId_check)) {

                                pickup_date = "";
                                travel_time_txt.setText("");
                                bus_capacity = "";
                                travel_date_txt.setText("");
                                date_hint.setVisibility(View.INVISIBLE);
                                time_hint.setVisibility(View.INVISIBLE);
                                travel_date_txt.setHint("Travel Date");
                                travel_time_txt.setHint("Travel Time");
                                routeId_check = selected_routeId;
                            }

                            // The dates have their own catch, so a bad startdate or enddate is
                            // logged and the stops and days below are still loaded.
                            try {
                                Start_date = new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject.getString("startdate"));
                                End_date = new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject.getString("enddate"));
                                Logger.i("given date " + jsonObject.getString("startdate") + " :: " + jsonObject.getString("enddate"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Each pass adds one stop name and writes the same defaults: pickup is
                            // the first routing point and dropoff is the last. Example: with 5
                            // stops, pick_id is 0 and drop_id is 4, and any pair chosen later must
                            // keep the pickup index at or below the dropoff index. With an empty
                            // array the body never runs, and the previous stop selections remain.
                            JSONArray selected_pick_point = jsonObject.getJSONArray("routing_points");
                            picklocation_list.clear();

                            for (int i = 0; i < selected_pick_point.length(); i++) {
                                String pickupName = selected_pick_point.getJSONObject(i).getString("point_address");
                                picklocation_list.add(pickupName);
                                pickup_Id = selected_pick_point.getJSONObject(0).getString("_id");
                                pickup_list = selected_pick_point.getJSONObject(0).toString();
                                pick_id = 0;
                                JSONObject jPickPoint = new JSONObject();
                                jPickPoint.put("lat", selected_pick_point.getJSONObject(0).getString("lat"));
                                jPickPoint.put("lng", selected_pick_point.getJSONObject(0).getString("lng"));
                                jPickPoint.put("point_address", selected_pick_point.getJSONObject(0).getString("point_address"));
                                jPickPoint.put("_id", selected_pick_point.getJSONObject(0).getString("_id"));
                                jPickPoint.put("status", selected_pick_point.getJSONObject(0).getString("status"));
                                jPickLocation = jPickPoint;
                                pickup_location_txt.setText(selected_pick_point.getJSONObject(0).getString("point_address"));
                                pickup_location_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                                pickup_location_txt.setSelected(true);
                                pickup_hint.setVisibility(View.VISIBLE);

                                dropoff_Id = selected_pick_point.getJSONObject(selected_pick_point.length() - 1).getString("_id");
                                dropoff_list = selected_pick_point.getJSONObject(selected_pick_point.length() - 1).toString();
                                drop_id = selected_pick_point.length() - 1;
                                JSONObject jDropPoint = new JSONObject();
                                jDropPoint.put("lat", selected_pick_point.getJSONObject(selected_pick_point.length() - 1).getString("lat"));
                                jDropPoint.put("lng", selected_pick_point.getJSONObject(selected_pick_point.length() - 1).getString("lng"));
                                jDropPoint.put("point_address", selected_pick_point.getJSONObject(selected_pick_point.length() - 1).getString("point_address"));
                                jDropPoint.put("_id", selected_pick_point.getJSONObject(selected_pick_point.length() - 1).getString("_id"));
                                jDropPoint.put("status", selected_pick_point.getJSONObject(selected_pick_point.length() - 1).getString("status"));
                                jdropLocation = jDropPoint;
                                dropoff_location_txt.setText(selected_pick_point.getJSONObject(selected_pick_point.length() - 1).getString("point_address"));
                                dropoff_location_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                                dropoff_location_txt.setSelected(true);
                                dropoff_hint.setVisibility(View.VISIBLE);
                            }

                            // Weekday codes are reloaded on each selection, so the date check in
                            // date_picker follows the current route.
                            travel_day_list.clear();
                            JSONArray dayArray = jsonObject.getJSONArray("days");

                            for (int i = 0; i < dayArray.length(); i++) {
                                travel_day_list.add(dayArray.getString(i));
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
     * Receives the seating-capacity reply for the chosen route and weekday. Only status 1 replaces
     * the time and capacity lists, filling them in step from each detail's times and
     * taxi_capacity. Status 2 shows the server message, and any other status shows a generic
     * error.
     */
    private class getTimeApi implements APIResult {

        private getTimeApi(String type, JSONObject jsonObject) {
            new APIService_Retrofit_JSON(BookingFormAct.this, this, jsonObject, false, TaxiUtil.API_BASE_URL +
                    "/?lang=" + SessionSave.getSession("Lang", BookingFormAct.this) + "&" + type).execute();
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {
            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray details_array = jsonObject.getJSONArray("details");
                        // Both lists are cleared together so that index i in one still matches
                        // index i in the other.
                        travel_time_list.clear();
                        seat_capacity.clear();
                        for (int i = 0; i < details_array.length(); i++) {
                            String time = details_array.getJSONObject(i).getString("times");
                            String capacity = details_array.getJSONObject(i).getString("taxi_capacity");
                            seat_capacity.add(capacity);
                            travel_time_list.add(time);
                        }
                    } else if (jsonObject.getInt("status") == 2) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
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
     * Shows a date-only picker that starts on today and blocks past days. Its button rejects dates
     * after today plus TaxiUtil.pickup_days_interval days, dates before today, and weekdays the
     * route does not run, each with a toast while the dialog stays open. An accepted date requests
     * its times through getTimeApi, fills the date field and pickup_date, and closes the dialog.
     */
    private void date_picker() {
        try {

            // Sets the process default locale and the resource configuration to English before
            // building the picker. The change stays in effect after the dialog closes.
            Locale locale = new Locale("EN");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, null);

            if (dt_mDialog != null) {
                if (dt_mDialog.isShowing()) {
                    dt_mDialog.cancel();

                }
            }
            pickupTime = "";
            View dialogView = View.inflate(BookingFormAct.this, R.layout.date_time_picker_dialog, null);
            dt_mDialog = new Dialog(BookingFormAct.this, R.style.dialogwinddow);
            dt_mDialog.setContentView(dialogView);
            dt_mDialog.setCancelable(true);
            dt_mDialog.show();

            final DatePicker _datePicker = dt_mDialog.findViewById(R.id.datePicker1);

            Calendar cal = Calendar.getInstance();
            final Time mTime = new Time();
            mTime.setToNow();
            // Time.month is zero-based like DatePicker's month, so the picker opens on today.
            _datePicker.updateDate(mTime.year, mTime.month, mTime.monthDay);

            // One second before now, so today stays selectable.
            _datePicker.setMinDate(cal.getTimeInMillis() - 1000);

            // Today as d/M/yyyy text without zero padding. The zero-based month gets 1 added so
            // the string matches the date and limit strings parsed below.
            String current_date = mTime.monthDay + "/" + (mTime.month + 1) + "/" + mTime.year;

            Button done = dt_mDialog.findViewById(R.id.butConfirmTime);

            if (_datePicker.getVisibility() == View.VISIBLE) {
                done.setText(NC.getString(R.string.set_date));
            }

            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked values come from getSelectedDateAndTime, which also sets strDay
                    // for the weekday check.
                    if (_datePicker.isShown()) {
                        getSelectedDateAndTime(_datePicker);
                        // Built without zero padding: day 5 of month 3 gives "5/3/" followed by
                        // the year. The dd/MM/yyyy pattern still parses such single-digit fields.
                        String date = _date + "/" + _month + "/" + _year;
                        // Any earlier time, its list and bus_capacity are dropped before
                        // validation, so even a rejected date leaves no time chosen.
                        travel_time_list.clear();
                        travel_time_txt.setText("");
                        bus_capacity = "";


                        SimpleDateFormat sdformat = new SimpleDateFormat("dd/MM/yyyy");

                        try {

                            Date selectedate = sdformat.parse(date);
                            // The limit string comes from getEndDateAndTime in the same unpadded
                            // format.
                            Date ExpDate = sdformat.parse(getEndDateAndTime());
                            Date CurDate = sdformat.parse(current_date);
                            Logger.i("Expiridate-- " + ExpDate + " " + "SlectedDate-- " + selectedate);


                            // Each comparison uses midnight of its day, since all three values are
                            // parsed from day, month and year only. after and before are strict,
                            // so today and the limit day itself are accepted. With an interval of
                            // 7, today plus 7 passes and today plus 8 is refused.
                            if (selectedate.after(ExpDate)) {
                                Toast.makeText(getApplicationContext(), NC.getString(R.string.not_have_shuttle_selected_date), Toast.LENGTH_SHORT).show();
                            } else if (selectedate.before(CurDate)) {
                                Toast.makeText(getApplicationContext(), NC.getString(R.string.not_have_shuttle_selected_date), Toast.LENGTH_SHORT).show();
                            } else {
                                Logger.i("Calender date is right--- ");

                                // strSelectedDay is set only when the weekday is in the route's
                                // days. It is cleared first, so that a date rejected for its
                                // weekday cannot reuse the previously accepted day.
                                strSelectedDay = "";
                                for (int i = 0; i < travel_day_list.size(); i++) {
                                    if (travel_day_list.get(i).equals(strDay)) {
                                        strSelectedDay = strDay;
                                    }
                                }

                                if (strSelectedDay.equals("")) {
                                    Toast.makeText(getApplicationContext(), NC.getString(R.string.not_have_shuttle_selected_week), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The time request is sent and the date is accepted at once,
                                    // before the reply arrives. The time picker stays empty until
                                    // getTimeApi fills the lists.
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("passenger_id", SessionSave.getSession("id", BookingFormAct.this));
                                        jsonObject.put("device_type", "1");
                                        jsonObject.put("route_id", selected_routeId);
                                        jsonObject.put("days", strSelectedDay);
                                        new getTimeApi("type=get_seating_capacity_details", jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Logger.i("RouteId-- " + selected_routeId + " Day-- " + strSelectedDay);
                                    travel_date_txt.setText(date);
                                    pickup_date = date;
                                    travel_date_txt.setTextColor(getResources().getColor(R.color.textNormalColor));
                                    date_hint.setVisibility(View.VISIBLE);
                                    // The dialog closes only on this path. Every rejection above
                                    // leaves it open for another choice.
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
     * Copies the picker's day, 1-based month and year into _date, _month and _year for
     * date_picker, and sets strDay to that date's weekday code. The codes are three-letter
     * uppercase forms, matched exactly against the route's days entries.
     */
    private void getSelectedDateAndTime(DatePicker dateP) {
        _date = dateP.getDayOfMonth();
        _month = dateP.getMonth() + 1;
        _year = dateP.getYear();


        // Calendar months are zero-based, so the 1-based _month is reduced by 1 again to find the
        // weekday.
        Calendar c = Calendar.getInstance();
        c.set(_year, _month - 1, _date);


        int Day_of_week = c.get(Calendar.DAY_OF_WEEK);

        switch (Day_of_week) {
            case Calendar.SUNDAY:
                strDay = "SUN";
                break;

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
        }

        Logger.i("Day of week--- " + strDay);
    }

    /**
     * Returns today plus TaxiUtil.pickup_days_interval days in the same unpadded d/M/yyyy form
     * that date_picker parses. Calendar.add carries into the next month and year: adding 5 days to
     * the 30th of a 31-day month gives the 4th of the next month.
     */
    private String getEndDateAndTime() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, TaxiUtil.pickup_days_interval);
        int year = c.get(Calendar.YEAR);
        int MONTH = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        return day + "/" + MONTH + "/" + year;

    }

    /**
     * A null view, as when nothing in the form has focus, does nothing. Otherwise the keyboard is
     * hidden with HIDE_NOT_ALWAYS, and focus is cleared even when no InputMethodManager is
     * returned.
     */
    public void hideSoftKeyboard(View view) {
        if (view != null) {

            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            view.clearFocus();
        }

    }

    /**
     * Creates the bulk dialog on first use with the count and both type lists. Later calls reuse
     * that dialog and pass the new count to checkCount. After show, its window is stretched to
     * match the parent in width and height.
     */
    private void openBulkDialog(int count) {
        if (bulkPassengerDialog == null) {
            bulkPassengerDialog = new BulkPassengerDialog(BookingFormAct.this, false);
            bulkPassengerDialog.init(count, passengerTypes, departmentTypes, null);
        } else {

            bulkPassengerDialog.checkCount(count);
        }
        bulkPassengerDialog.show();
        // Attributes are copied from the live window and only width and height change, so its
        // other attributes carry over.
        Window window = bulkPassengerDialog.getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Builds the one-element passenger array sent for a non-bulk booking. Self sends the session
     * name instead of the hidden name field. unique_id is fixed at "1" and trip_status is empty.
     * The other fields are read as they stand, so hidden ones send their cleared empty text. The
     * method returns null on any exception.
     */
    public JSONArray getSinglePassValues() {
        try {
            JSONArray list = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            if (passenger_type_txt.getText().toString().equalsIgnoreCase("Self")) {
                jsonObject.put("passenger_name", SessionSave.getSession("name", BookingFormAct.this));
            } else {
                jsonObject.put("passenger_name", edt_name.getText().toString());
            }
            jsonObject.put("unique_id", "1");
            jsonObject.put("passenger_type_id", selected_passenger_type_id);
            jsonObject.put("passenger_type", passenger_type_txt.getText().toString());
            jsonObject.put("passenger_phone", edt_mobile.getText().toString());
            jsonObject.put("department_id", selected_department_id);
            jsonObject.put("department_name", department_txt.getText().toString());
            jsonObject.put("mask_id", SessionSave.getSession("twilio_id", BookingFormAct.this));
            jsonObject.put("num_of_luggage", str_luggage_count);
            jsonObject.put("luggage_description", edt_description.getText().toString());
            jsonObject.put("special_requirements_id", selected_other_req_id);
            jsonObject.put("special_requirement_details", edt_other_req_description.getText().toString());
            jsonObject.put("trip_status", "");
            list.put(jsonObject);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For a bulk booking, gets the rows from BulkPassengerDialog and checks them in order. It
     * stops at the first problem with a toast naming the 1-based passenger number. checkAvailable
     * is called only when every row passes, and a non-bulk booking goes straight to
     * checkAvailable.
     */
    public void bulkbookingValidate() {
        if (bulkbook_Id.equalsIgnoreCase("1")) {
            // With an empty count or no dialog nothing happens here, because Book_now has already
            // rejected both cases.
            if (!TextUtils.isEmpty(edt_number_passenger.getText().toString()) && bulkPassengerDialog != null) {
                JSONArray resultArray = bulkPassengerDialog.getBulkValues(str_luggage_count, edt_description.getText().toString(),
                        selected_other_req_id, edt_other_req_description.getText().toString());
                // A null array from getBulkValues is reported as rows not filled in correctly, and
                // nothing is sent.
                if (resultArray == null) {
                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.please_enter_bulk_booking_correctly), Toast.LENGTH_SHORT).show();
                    return;
                }
                // nameList restarts on each submission so that names from an earlier attempt are
                // not counted as duplicates.
                nameList.clear();
                for (int i = 0; i < resultArray.length(); i++) {
                    try {
                        JSONObject object = resultArray.getJSONObject(i);
                        // The rules grow with the type id. "1" needs only a type; "2" also needs a
                        // unique name of 3 or more characters; "3" to "5" also need a phone of 6
                        // or more characters and a department. Rows with any other id are not
                        // checked. Example: two type 2 rows both named Abc stop at the second with
                        // the duplicate message.
                        switch (object.getString("passenger_type_id")) {
                            // Type 1 rows are not added to nameList, so their names never count
                            // toward duplicates.
                            case "1":
                                if (object.getString("passenger_type").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.select_passenger_type_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                break;
                            case "2":
                                if (object.getString("passenger_type").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.select_passenger_type_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_name").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.enter_passenger_name_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_name").length() < 3) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.please_enter_valid_name_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (nameList.contains(object.getString("passenger_name"))) {
                                    Toast.makeText(BookingFormAct.this, "Passengers Name " + object.getString("passenger_name") + " already exist. Kindly change it.", Toast.LENGTH_SHORT).show();
                                    nameList.clear();
                                    return;
                                } else if (!nameList.contains(object.getString("passenger_name"))) {
                                    nameList.add(object.getString("passenger_name"));
                                }
                                break;
                            case "3":
                                if (object.getString("passenger_type").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.select_passenger_type_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_name").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.enter_passenger_name_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_name").length() < 3) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.please_enter_valid_name_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_phone").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.enter_passenger_mobile_number_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_phone").length() < 6) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.please_enter_valid_mobile_number_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("department_name").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.select_passenger_department_name_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (nameList.contains(object.getString("passenger_name"))) {
                                    Toast.makeText(BookingFormAct.this, "Passengers Name " + object.getString("passenger_name") + " already exist. Kindly change it.", Toast.LENGTH_SHORT).show();
                                    nameList.clear();
                                    return;
                                } else if (!nameList.contains(object.getString("passenger_name"))) {
                                    nameList.add(object.getString("passenger_name"));
                                }
                                break;
                            case "4":
                                if (object.getString("passenger_type").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.select_passenger_type_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_name").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.enter_passenger_name_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_name").length() < 3) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.please_enter_valid_name_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_phone").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.enter_passenger_mobile_number_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_phone").length() < 6) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.please_enter_valid_mobile_number_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("department_name").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.select_passenger_department_name_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (nameList.contains(object.getString("passenger_name"))) {
                                    Toast.makeText(BookingFormAct.this, "Passengers Name " + object.getString("passenger_name") + " already exist. Kindly change it.", Toast.LENGTH_SHORT).show();
                                    nameList.clear();
                                    return;
                                } else if (!nameList.contains(object.getString("passenger_name"))) {
                                    nameList.add(object.getString("passenger_name"));
                                }
                                break;
                            case "5":
                                if (object.getString("passenger_type").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.select_passenger_type_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_name").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.enter_passenger_name_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_name").length() < 3) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.please_enter_valid_name_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_phone").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.enter_passenger_mobile_number_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("passenger_phone").length() < 6) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.please_enter_valid_mobile_number_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (object.getString("department_name").equalsIgnoreCase("")) {
                                    Toast.makeText(BookingFormAct.this, NC.getString(R.string.select_passenger_department_name_for) + " passenger " + (i + 1), Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (nameList.contains(object.getString("passenger_name"))) {
                                    Toast.makeText(BookingFormAct.this, "Passengers Name " + object.getString("passenger_name") + " already exist. Kindly change it.", Toast.LENGTH_SHORT).show();
                                    nameList.clear();
                                    return;
                                } else if (!nameList.contains(object.getString("passenger_name"))) {
                                    nameList.add(object.getString("passenger_name"));
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        // A row that throws while being read is only logged, and the loop moves on
                        // to the next row.
                        e.printStackTrace();
                    }

                }
                // Reached only when the loop finished without returning on any row.
                checkAvailable();
            }
        } else {
            checkAvailable();
        }
    }

    /**
     * Back asks the user to confirm that the form data will be lost. Only the OK choice calls the
     * inherited onBackPressed and leaves; No just closes the prompt.
     */
    @Override
    public void onBackPressed() {
        NC.getResources();
        Utility.alert_view_dialog(BookingFormAct.this, "" + NC.getString(R.string.message), NC.getString(R.string.form_data_lost), "Ok, Close it", "" + NC.getString(R.string.no),
                false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BookingFormAct.super.onBackPressed();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "");
    }

    /**
     * Returns the booking form layout resource for this screen.
     */
    @Override
    public int setLayout() {
        return R.layout.activity_booking_form;
    }
}
