/*
 * Shows one past trip read from JSON passed in the launching Intent, and lets the user rate the
 * driver when the trip has no rating yet. Initialize and setLayout override MainActivity hooks:
 * Initialize binds the views, reads the extras "result", "driverName", "taxiNo", "ratings" and
 * "rating_comments", fills the booking fields from the "inputed_details" object, then hands the
 * pickup and drop addresses to PickupDropView. The rate button opens driverRateDialog; its submit
 * handler sends the chosen score and comment through ratingApi, whose getResult replaces the rate
 * button with the rating summary when the server answers with status 1. The raw "result" JSON is
 * kept in details and forwarded to BulkBookingList from either bulk-booking control.
 */
package com.rallaria.Shell;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaria.MainActivity;
import com.rallaria.R;
import com.rallaria.interfaces.APIResult;
import com.rallaria.locationSearch.StopData;
import com.rallaria.pdview.CustomShadowProvider;
import com.rallaria.pdview.PickupDropView;
import com.rallaria.service.APIService_Retrofit_JSON;
import com.rallaria.util.NC;
import com.rallaria.util.NetworkStatus;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;
import com.rallaria.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a finished booking, reusing the confirm-booking layout; it is its own click listener
 * for the back, rate and bulk-info controls.
 */
public class ShellPastBookingDetail extends MainActivity implements View.OnClickListener {
    private ImageView back_btn, route_map, more_info;
    private LinearLayout other_requirement_lay, luggage_lay, in_transit_lay, pass_name_lay, pass_mobile_no_lay, department_lay, date_time_lay, detail_lay, booking_lay, no_pass_lay, lay_rating, driver_detail_lay;
    private TextView txt_driver_name, txt_taxi_no, txt_rating, txt_comment, txt_no_of_passenger, txt_passenger_type, txt_passenger_name, txt_passenger_mobile_no, txt_passenger_department, txt_date_time, txt_no_luggage,
            txt_intransit_name_mobile, txt_other_requirement, txt_other_req_desc, txt_luggage_desc, rate_driver_btn;
    private PickupDropView pickUpDropLayout;
    private TextView cancel_btn, confirm_booking_btn;
    /**
     * pickuploc and droploc start as "" so createPickAndStopView still has strings when parsing is
     * skipped or fails; rateValue "" means no score is chosen yet, and the passenger name, mobile
     * and department strings start as "" so the emptiness checks in Initialize work without bulk
     * details.
     */
    private String pickuploc = "", droploc = "", details, bulk_booking_details, Str_rating, Str_rating_comments, rateValue = "", trip_Id = "", Str_passenger_id, Str_passenger_type, Str_passenger_name = "", Str_passenger_mobile = "", Str_department_id, Str_department = "", Str_pickup_time, Str_taxi_no, Str_driver_name;
    /**
     * Pickup-then-drop list last given to pickUpDropLayout by createPickAndStopView.
     */
    private ArrayList<StopData> stopList;
    /**
     * Kept as a field so the submit listener, created inside driverRateDialog, can dismiss the
     * dialog it belongs to.
     */
    private Dialog rateDialog;
    private TextView header_title;

    @Override
    public void Initialize() {
        // Points the shared static NetworkStatus context at this activity.
        NetworkStatus.appContext = this;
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
        lay_rating = findViewById(R.id.lay_rating);
        driver_detail_lay = findViewById(R.id.driver_detail_lay);
        header_title = findViewById(R.id.header_title);

        txt_driver_name = findViewById(R.id.txt_driver_name);
        txt_taxi_no = findViewById(R.id.txt_taxi_no);
        txt_rating = findViewById(R.id.txt_rating);
        txt_comment = findViewById(R.id.txt_comment);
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
        rate_driver_btn = findViewById(R.id.rate_driver_btn);

        booking_lay = findViewById(R.id.booking_lay);
        confirm_booking_btn = findViewById(R.id.confirm_booking_btn);
        // The confirm button of the reused layout is hidden and nothing here listens to it, while
        // the driver block, hidden or not in the layout, is forced visible.
        confirm_booking_btn.setVisibility(View.GONE);
        driver_detail_lay.setVisibility(View.VISIBLE);
        back_btn = findViewById(R.id.back_btn);
        route_map = findViewById(R.id.route_map);
        more_info = findViewById(R.id.more_bulk_info);
        more_info.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        rate_driver_btn.setOnClickListener(this);
        header_title.setText(NC.getString(R.string.past_booking_detail));
        // All filling depends on the "result" extra; without it the views keep their layout text
        // and the stop list gets a blank pickup address.
        if (getIntent() != null && getIntent().getStringExtra("result") != null) {
            try {
                details = getIntent().getStringExtra("result");
                if (getIntent().getStringExtra("driverName") != null) {
                    // Driver name and taxi number come from separate extras, not from the JSON,
                    // and are later read back from these views to fill the rating dialog.
                    txt_driver_name.setText(getIntent().getStringExtra("driverName"));
                }
                if (getIntent().getStringExtra("taxiNo") != null) {
                    txt_taxi_no.setText(getIntent().getStringExtra("taxiNo"));
                }
                // The "ratings" extra is parsed before any null check, so a missing or non-numeric
                // value throws and the catch below skips the rest of this block, leaving the
                // booking details unfilled. A value of 0 means the trip is unrated: the summary is
                // hidden and the rate button is offered instead. A decimal rating such as "4.5"
                // counts as rated.
                if (Float.parseFloat(getIntent().getStringExtra("ratings")) == 0) {
                    lay_rating.setVisibility(View.GONE);
                    rate_driver_btn.setVisibility(View.VISIBLE);
                } else {
                    lay_rating.setVisibility(View.VISIBLE);
                    if (getIntent().getStringExtra("ratings") != null) {
                        txt_rating.setText(getIntent().getStringExtra("ratings"));
                    }
                    if (getIntent().getStringExtra("rating_comments") != null && !getIntent().getStringExtra("rating_comments").equalsIgnoreCase("")) {
                        txt_comment.setText(getIntent().getStringExtra("rating_comments"));
                    } else {
                        txt_comment.setText("-");
                    }
                    rate_driver_btn.setVisibility(View.GONE);
                }
                // Only the "inputed_details" branch fills fields; any required key read with
                // getString or getJSONObject that is missing throws, and the shared catch leaves
                // every later field as it was.
                JSONObject jsonObject = new JSONObject(details);
                if (jsonObject.has("inputed_details")) {
                    if (jsonObject.has("route_map")) {
                        // The route map image is loaded only when both "route_map" and
                        // "inputed_details" exist in the top-level object.
                        Picasso.get().load(jsonObject.getString("route_map")).into(route_map);
                    }
                    JSONObject json = jsonObject.getJSONObject("inputed_details");
                    // The routing points are JSON text stored inside string values, so each is
                    // parsed a second time before "point_address" can be read.
                    String pickup_routing_points = json.getString("pickup_routing_points");
                    String drop_routing_points = json.getString("drop_routing_points");
                    JSONObject pickpObjects = new JSONObject(pickup_routing_points);
                    JSONObject dropObjects = new JSONObject(drop_routing_points);
                    pickuploc = pickpObjects.getString("point_address");
                    droploc = dropObjects.getString("point_address");
                    if (json.has("trip_id")) {
                        trip_Id = json.getString("trip_id");
                    }
                    if (json.has("pickup_time")) {
                        txt_date_time.setText(json.getString("pickup_time"));
                    }
                    // Only the first entry of the bulk passenger array fills the single-passenger
                    // fields; an empty array makes getJSONObject(0) throw, which ends parsing
                    // through the catch.
                    if (json.has("bulk_booking_user_details")) {
                        bulk_booking_details = json.getJSONArray("bulk_booking_user_details").toString();
                        JSONObject passObj = json.getJSONArray("bulk_booking_user_details").getJSONObject(0);
                        Str_passenger_id = passObj.getString("passenger_type_id");
                        Str_passenger_type = passObj.getString("passenger_type");
                        Str_passenger_name = passObj.getString("passenger_name");
                        Str_passenger_mobile = passObj.getString("passenger_phone");
                        Str_department_id = passObj.getString("department_id");
                        Str_department = passObj.getString("department_name");
                    }
                    // The passenger-count row becomes clickable only when "bulk_booking" is "1",
                    // matching the more-info icon shown further down; both open BulkBookingList.
                    if (json.getString("bulk_booking").equalsIgnoreCase("1")) {
                        no_pass_lay.setOnClickListener(this);
                    }
                    // A "special_requirement_type" of "None", in any case, means no requirement;
                    // otherwise the label is the type plus " Notes:", so "Wheelchair" becomes
                    // "Wheelchair Notes:".
                    if (!json.getString("special_requirement_type").equalsIgnoreCase("None")) {
                        txt_other_requirement.setText(json.getString("special_requirement_type") + " Notes:");
                        txt_other_req_desc.setText(json.getString("special_requirement_details"));
                    }

                    txt_luggage_desc.setText(!json.getString("special_requirement_details").equalsIgnoreCase("") ? json.getString("special_requirement_details") : "-");
                    txt_intransit_name_mobile.setText(!json.getString("protocol_name_number").equalsIgnoreCase("") ? json.getString("protocol_name_number") : "-");
                    // These Str_ fields are only set when "bulk_booking_user_details" is present.
                    // Without it they stay empty, so "-" is shown and their rows are hidden.
                    txt_passenger_name.setText(!Str_passenger_name.equalsIgnoreCase("") ? Str_passenger_name : "-");
                    txt_passenger_mobile_no.setText(!Str_passenger_mobile.equalsIgnoreCase("") ? Str_passenger_mobile : "-");
                    txt_passenger_department.setText(!Str_department.equalsIgnoreCase("") ? Str_department : "-");

                    // Each row is shown only when its value is present: the requirement row unless
                    // the type is "None", the luggage row when "luggage_description" is non-empty,
                    // and the passenger rows when the first bulk passenger gave them.
                    other_requirement_lay.setVisibility(!json.getString("special_requirement_type").equalsIgnoreCase("None") ? View.VISIBLE : View.GONE);
                    luggage_lay.setVisibility(!json.getString("luggage_description").equalsIgnoreCase("") ? View.VISIBLE : View.GONE);
                    more_info.setVisibility(json.getString("bulk_booking").equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
                    in_transit_lay.setVisibility(!json.getString("protocol_name_number").equalsIgnoreCase("") ? View.VISIBLE : View.GONE);
                    pass_name_lay.setVisibility(!Str_passenger_name.equalsIgnoreCase("") ? View.VISIBLE : View.GONE);
                    pass_mobile_no_lay.setVisibility(!Str_passenger_mobile.equalsIgnoreCase("") ? View.VISIBLE : View.GONE);
                    department_lay.setVisibility(!Str_department.equalsIgnoreCase("") ? View.VISIBLE : View.GONE);
                    // A luggage count of "0" shows "-", while any other string such as "2" is
                    // shown unchanged.
                    txt_no_luggage.setText(!json.getString("num_of_luggage").equalsIgnoreCase("0") ? json.getString("num_of_luggage") : "-");
                    txt_luggage_desc.setText(!json.getString("luggage_description").equalsIgnoreCase("") ? json.getString("luggage_description") : "-");
                    txt_passenger_type.setText(Str_passenger_type);
                    // Passenger count is shown as the raw string with no "-" fallback, and
                    // "num_of_passenger" is required, so its absence throws.
                    txt_no_of_passenger.setText(json.getString("num_of_passenger"));
                }
            } catch (Exception e) {
                // Failures are only logged, so the screen may show a partly filled booking with
                // the fields set before the failing key.
                e.printStackTrace();
            }
        }
        pickUpDropLayout = findViewById(R.id.pd_view);
        // Elevation and outline APIs need Lollipop (API 21); on older devices the pickup/drop view
        // is shown without the custom shadow.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            pickUpDropLayout.setElevation(8F);
            pickUpDropLayout.setOutlineProvider(new CustomShadowProvider(5F));
            pickUpDropLayout.setClipToOutline(false);
        }
        createPickAndStopView();
    }

    /**
     * Builds the stop list from the parsed addresses: the pickup is always first with id 0, even
     * when its address is "", and the drop is appended only when droploc is non-empty.
     */
    private void createPickAndStopView() {
        ArrayList<StopData> dataModel = new ArrayList<>();
        dataModel.add(new StopData(0, 0, 0, pickuploc, ""));
        if (droploc != null && !droploc.isEmpty()) {
            Random rand = new Random();
            // The drop entry gets its id from rand.nextInt() + 1; the two 0 arguments are passed
            // the same way as for the pickup entry.
            dataModel.add(new StopData(rand.nextInt() + 1, 0, 0, droploc, ""));
        }
        stopList = dataModel;
        if (this != null) {
            pickUpDropLayout.setData(stopList);
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_confirm_booking;
    }

    @Override
    public void onClick(View view) {
        // more_bulk_info and no_pass_lay share one case; no_pass_lay only reaches here for bulk
        // bookings because its listener is attached only when "bulk_booking" is "1".
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rate_driver_btn:
                // Passes whatever the driver name and taxi views show, so the dialog shows layout
                // text when those extras were missing.
                driverRateDialog(txt_driver_name.getText().toString(), txt_taxi_no.getText().toString());
                break;
            case R.id.more_bulk_info:
            case R.id.no_pass_lay:
                Intent intent = new Intent(this, BulkBookingList.class);
                // The whole raw "result" JSON is forwarded under "details", not the extracted bulk
                // passenger array.
                intent.putExtra("details", details);
                startActivity(intent);
                break;
        }

    }

    /**
     * Builds a fresh rating dialog on each call; its listeners share rateValue with the submit
     * handler, and the whole setup is wrapped so any failure is only logged.
     */
    public void driverRateDialog(String driverName, String taxiNo) {
        try {
            View dialogView = View.inflate(this, R.layout.rate_driver_lay, null);
            rateDialog = new Dialog(this, R.style.dialogwinddow);
            rateDialog.setContentView(dialogView);
            rateDialog.setCancelable(true);
            Window window = rateDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // Clears the blur-behind flag on the dialog window, then centres it.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(wlp);
            // Full width, height sized to the rating layout.
            rateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            rateDialog.show();
            // Reset after show so a score picked in an earlier dialog does not carry over; submit
            // refuses to send until one face is tapped again.
            rateValue = "";
            final EditText editText = rateDialog.findViewById(R.id.edt_comment);
            final TextView txtDriverName = rateDialog.findViewById(R.id.driver_name);
            final TextView txtTaxiNo = rateDialog.findViewById(R.id.taxi_no);
            final TextView submit = rateDialog.findViewById(R.id.submit);
            final ImageView image1 = rateDialog.findViewById(R.id.image1);
            final ImageView image2 = rateDialog.findViewById(R.id.image2);
            final ImageView image3 = rateDialog.findViewById(R.id.image3);
            final ImageView image4 = rateDialog.findViewById(R.id.image4);
            final ImageView image5 = rateDialog.findViewById(R.id.image5);
            // The five labels are recoloured by the face listeners so the chosen face's label
            // stands out.
            TextView txtExcellent = rateDialog.findViewById(R.id.txtExcellent);
            TextView txtGood = rateDialog.findViewById(R.id.txtGood);
            TextView txtOkay = rateDialog.findViewById(R.id.txtOkay);
            TextView txtBad = rateDialog.findViewById(R.id.txtBad);
            TextView txtPoor = rateDialog.findViewById(R.id.txtPoor);
            txtDriverName.setText(driverName);
            txtTaxiNo.setText(taxiNo);
            // Face-to-score mapping: image1 gives "5", image2 "4", image3 "3", image4 "2", image5
            // "1"; each listener sets its own icon and label to the focused style and resets the
            // other four, so only one face looks selected at a time.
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
                    // Scores are kept as strings because they go straight into the JSON "ratings"
                    // value and the rating text view.
                    rateValue = "5";

                }
            });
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
                    // Second face, score 4; same highlight-one, reset-the-rest pattern as the
                    // first.
                    rateValue = "4";
                }
            });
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
                    // Middle face, score 3.
                    rateValue = "3";
                }
            });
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
                    // Fourth face, score 2.
                    rateValue = "2";
                }
            });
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
                    // Last face, lowest score 1.
                    rateValue = "1";
                }
            });
            // With no face chosen the dialog stays open and a toast asks for a rating; otherwise
            // the dialog closes before the request is sent.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!rateValue.equalsIgnoreCase("")) {
                        rateDialog.dismiss();
                        JSONObject parameters = new JSONObject();
                        try {
                            // The trip id goes under the key "pass_id"; it is "" when the booking
                            // JSON had no "trip_id".
                            parameters.put("pass_id", trip_Id);
                            parameters.put("comments", editText.getText().toString());
                            parameters.put("ratings", rateValue);
                            // The comment and score are copied into fields so getResult can show
                            // them after the server confirms.
                            Str_rating_comments = editText.getText().toString();
                            Str_rating = rateValue;
                            // Constructing ratingApi sends the request at once; the object is not
                            // kept, and its callback reaches back into this activity's views.
                            new ratingApi("type=update_ratings_comments", parameters);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ShellPastBookingDetail.this, NC.getString(R.string.please_rate_your_driver), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback holder for the rating request: the constructor starts the call and getResult
     * updates this activity with the outcome.
     */
    private class ratingApi implements APIResult {

        private ratingApi(String params, JSONObject jsonObject) {
            // URL is base + "/?lang=" + the saved "Lang" session value + "&" + params, so a
            // language of "en" gives API_BASE_URL + "/?lang=en&type=update_ratings_comments"; the
            // JSON parameters go with the request.
            new APIService_Retrofit_JSON(ShellPastBookingDetail.this, this, jsonObject, false, TaxiUtil.API_BASE_URL + "/?lang=" + SessionSave.getSession("Lang", ShellPastBookingDetail.this) + "&" + params).execute();
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    Utility.closeProgress();
                    JSONObject jObj = new JSONObject(result);
                    int status = jObj.getInt("status");
                    // Status 1 swaps the rate button for the summary; any other status shows the
                    // server's "message" text instead.
                    if (status == 1) {
                        rate_driver_btn.setVisibility(View.GONE);
                        lay_rating.setVisibility(View.VISIBLE);
                        txt_comment.setText(Str_rating_comments);
                        // Shows the numeric score, "1" to "5", in the same view that Initialize
                        // fills from the "ratings" extra.
                        txt_rating.setText(rateValue);
                        Toast.makeText(ShellPastBookingDetail.this, NC.getString(R.string.thank_you_for_rating), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ShellPastBookingDetail.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed call leaves the rate button visible, so the user can open the dialog
                // and try again.
                Utility.closeProgress();
                Toast.makeText(ShellPastBookingDetail.this, NC.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
