/*
 * Shows the signed-in passenger's upcoming trips, fetched from the server each time the screen
 * resumes. Initialize binds the views and reads the optional "tripId" and "from" intent extras.
 * onResume hides the list and calls upcoming_list, which shows progress and sends the request. Its
 * callback either fills the list or shows the empty state or an error toast. When a trip id was
 * passed in and is absent from the loaded trips, a dialog says the trip has been completed. Back
 * navigation depends on the "from" extra.
 */
package com.rallaria.Shell;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallaria.MainActivity;
import com.rallaria.R;
import com.rallaria.adapter.UpcomingAdapter;
import com.rallaria.data.UpcomingData;
import com.rallaria.data.apiData.ApiRequestData;
import com.rallaria.features.CToast;
import com.rallaria.service.CoreClient;
import com.rallaria.service.RetrofitCallbackClass;
import com.rallaria.util.AppController;
import com.rallaria.util.NC;
import com.rallaria.util.NetworkStatus;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;
import com.rallaria.util.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpcomingAct extends MainActivity {

    ImageView back_btn;
    /**
     * Starts as an empty string so onBackPressed can compare it without a null check; it is
     * replaced only by a non-null "from" extra.
     */
    String is_from = "";
    RecyclerView recyclerView;
    LinearLayout no_data_lay;
    AppCompatImageView no_data_img;
    private LinearLayoutManager mLayoutManager;
    private UpcomingAdapter upcomingAdapter;
    /**
     * Holds the trip ids of the last loaded list, in the same order, and is used only to test
     * whether the trip id passed in is still upcoming.
     */
    private ArrayList<String> tripIdList = new ArrayList<>();
    private List<UpcomingData.Upcoming> upComingData = new ArrayList<>();
    /**
     * Stays null unless the launching intent has a "tripId" extra; while null, the completed-trip
     * dialog is never shown.
     */
    String tripId;
    public int RESULT_REQUEST_CODE = 99;

    @Override
    public int setLayout() {
        return R.layout.activity_upcoming;
    }

    @Override
    public void Initialize() {

        // Points the shared network-status context at this activity before any request is made
        // from it.
        NetworkStatus.appContext = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        back_btn = findViewById(R.id.back_btn);
        no_data_img = findViewById(R.id.no_data_img);
        recyclerView = findViewById(R.id.upcoming_recyclerView);
        no_data_lay = findViewById(R.id.no_data_lay);
        mLayoutManager = new LinearLayoutManager(this);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Closes the shared progress indicator here; upcoming_list opens it again when its request
        // starts.
        Utility.closeProgress();

        if (getIntent() != null && getIntent().getStringExtra("tripId") != null) {
            tripId = getIntent().getStringExtra("tripId");
            // "from" is read only when "tripId" is also present, so a launch carrying only "from"
            // still takes the home-screen path in onBackPressed.
            if (getIntent().getStringExtra("from") != null) {
                is_from = getIntent().getStringExtra("from");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the list first, so stale rows stay hidden while the refetch runs; only the success
        // branch makes it visible again.
        recyclerView.setVisibility(View.GONE);
        upcoming_list();

    }

    /**
     * <h2>upcoming_list</h2>
     * <p>
     * method for Get upcoming list from server
     * </p>
     */
    public void upcoming_list() {
        CoreClient api = AppController.getInstance().getApiManagerWithEncryptBaseUrl();
        // Reuses the past-booking request type, filled with the passenger id from the session and
        // device type "1".
        final ApiRequestData.PastBookingRequest upcomingRequest = new ApiRequestData.PastBookingRequest();

        upcomingRequest.setPassenger_id(SessionSave.getSession("id", UpcomingAct.this));
        upcomingRequest.setDevice_type("1");

        // Every outcome in the callback below closes this indicator again.
        Utility.showProgess(UpcomingAct.this);

        Call<UpcomingData> call = api.upcoming("", upcomingRequest, SessionSave.getSession("Lang", UpcomingAct.this));
        call.enqueue(new RetrofitCallbackClass<>(this, new Callback<UpcomingData>() {
            @Override
            public void onResponse(Call<UpcomingData> call, Response<UpcomingData> response) {

                if (response.isSuccessful()) {

                    UpcomingData upcomingData = response.body();

                    if (upcomingData != null) {

                        // A status of 1 without trips shows the empty state as any other status.
                        if (upcomingData.status == 1 && upcomingData.upcomingList != null && !upcomingData.upcomingList.isEmpty()) {

                            if (upcomingData.upcomingList != null) {
                                // Both lists are cleared before refilling, so repeated resumes do
                                // not duplicate rows; for example, three trips give three ids in
                                // the same order.
                                upComingData.clear();
                                tripIdList.clear();
                                upComingData.addAll(upcomingData.upcomingList);
                                for (int i = 0; i < upComingData.size(); i++) {
                                    tripIdList.add(upComingData.get(i).trip_id);
                                }

                                recyclerView.setVisibility(View.VISIBLE);
                                no_data_lay.setVisibility(View.GONE);
                                // A new adapter is built on each successful load instead of
                                // updating the previous one.
                                recyclerView.setLayoutManager(mLayoutManager);
                                upcomingAdapter = new UpcomingAdapter(UpcomingAct.this, upComingData);
                                recyclerView.setAdapter(upcomingAdapter);
                                recyclerView.scheduleLayoutAnimation();

                                // For example, a tripId of "42" against loaded ids ["40", "41"]
                                // shows the dialog, while a null tripId skips it.
                                if (tripId != null && !tripIdList.contains(tripId)) {
                                    NC.getResources();
                                    Utility.alert_view_dialog(UpcomingAct.this, "" + NC.getString(R.string.message), NC.getString(R.string.your_trip_has_been_completed), "" + NC.getString(R.string.ok),
                                            "", false, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // This listener also finishes the activity; the
                                                    // second listener only dismisses the dialog.
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, "");

                                }

                                Utility.closeProgress();
                            }

                        } else {
                            // Empty state, reached for any status other than 1 or for a missing or
                            // empty list.
                            no_data_lay.setVisibility(View.VISIBLE);
                            no_data_img.setImageResource(R.drawable.ic_no_booking);
                            TaxiUtil.startVectorAnimation(no_data_img);
                            recyclerView.setVisibility(View.GONE);
                            Utility.closeProgress();
                        }

                    } else {

                        // A successful HTTP response that has no body.
                        Utility.closeProgress();
                        CToast.ShowToast(UpcomingAct.this, NC.getString(R.string.something_went_wrong));

                    }
                } else {
                    // A response whose HTTP status is not successful.
                    Utility.closeProgress();
                    CToast.ShowToast(UpcomingAct.this, NC.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<UpcomingData> call, Throwable t) {

                // Transport or conversion failure: the list hidden in onResume stays hidden and no
                // empty state is shown, only the server-error toast.
                Utility.closeProgress();
                t.printStackTrace();
                CToast.ShowToast(UpcomingAct.this, NC.getString(R.string.server_error));

            }
        }));
    }

    @Override
    public void onBackPressed() {

        // Only a launch marked "notify" gets normal back behaviour; any other launch, including
        // one with no extras, opens the home screen and finishes this activity.
        if (is_from.equalsIgnoreCase("notify")) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, ShellMainHomeActivity.class));
            finish();
        }

    }
}
