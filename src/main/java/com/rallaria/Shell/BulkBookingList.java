/*
 * Shows a list of bulk booking user entries passed in as a JSON string in the "details" intent
 * extra. The JSON's user array is read from under either "details" or "inputed_details", and
 * handed to BulkbookinglistAdapter. The back button finishes the activity.
 */
package com.rallaria.Shell;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.rallaria.R;
import com.rallaria.adapter.BulkbookinglistAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulkBookingList extends AppCompatActivity{


    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds the parsed user array that the adapter receives. It stays null if neither expected key
     * is present.
     */
    JSONArray bulk_bookingdetails;
    private String details;
    private BulkbookinglistAdapter bulkbookinglistAdapter;
private ImageView back_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_booking_list);
        recyclerView = findViewById(R.id.bulk_recyclerView);
        back_btn=findViewById(R.id.back_btn);
         mLayoutManager = new LinearLayoutManager(BulkBookingList.this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getIntent() != null && getIntent().getStringExtra("details") != null) {
            details = getIntent().getStringExtra("details");
            if (details != null) {

                try {
                    JSONObject bulk_bookings = new JSONObject(details);
                    // The two keys are checked in order, so when both are present the array under
                    // "inputed_details" replaces the one under "details".
                    if (bulk_bookings.has("details")) {
                        // getJSONObject and getJSONArray throw JSONException if the nested object
                        // or the "bulk_booking_user_details" array is missing. Control then jumps
                        // to the catch block.
                        bulk_bookingdetails = bulk_bookings.getJSONObject("details").
                                getJSONArray("bulk_booking_user_details");
                    }
                    if (bulk_bookings.has("inputed_details")) {
                        bulk_bookingdetails = bulk_bookings.getJSONObject("inputed_details").
                                getJSONArray("bulk_booking_user_details");
                    }

                    // The layout manager and adapter are attached only after parsing finishes. A
                    // JSONException skips them, so the recycler shows nothing.
                    recyclerView.setLayoutManager(mLayoutManager);
                    bulkbookinglistAdapter=new BulkbookinglistAdapter(getApplicationContext(), bulk_bookingdetails);
                    recyclerView.setAdapter(bulkbookinglistAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
