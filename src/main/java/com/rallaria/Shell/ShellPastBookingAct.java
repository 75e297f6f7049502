/*
 * Loads the signed-in passenger's past bookings into a list each time the screen resumes.
 * setLayout supplies the shared recycler layout, and Initialize binds the views and the back
 * button. onResume hides the list and calls pastbooking, which posts a request carrying the
 * session's passenger id and language. The callback either fills pastData and attaches a fresh
 * adapter, shows an empty-state image, or shows a toast. The progress indicator opened before the
 * call is closed on every outcome path.
 */
package com.rallaria.Shell;

import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaria.MainActivity;
import com.rallaria.R;
import com.rallaria.adapter.ShellPastBookingAdapter;
import com.rallaria.data.OngoingData;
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

public class ShellPastBookingAct extends MainActivity {

    private ImageView back_btn;
    private LinearLayout no_data_lay;
    private ImageView no_data_img;
    private TextView txtTitle, txtNoData;
    private RecyclerView recyclerView;
    private ShellPastBookingAdapter shellPastBookingAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each successful load, so
     * repeated resumes replace rows instead of appending duplicates.
     */
    private List<OngoingData.Ongoing> pastData = new ArrayList<>();


    @Override
    public int setLayout() {
        return R.layout.activity_recycler_listview;
    }

    @Override
    public void Initialize() {
        // Points NetworkStatus's shared appContext at this activity.
        NetworkStatus.appContext = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        txtTitle = findViewById(R.id.header_title);
        txtNoData = findViewById(R.id.txt_no_data);
        back_btn = findViewById(R.id.back_btn);
        no_data_img = findViewById(R.id.no_data_img);
        no_data_lay = findViewById(R.id.no_data_lay);
        recyclerView = findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(this);

        txtTitle.setText(NC.getString(R.string.past_booking));

        back_btn.setOnClickListener(v -> {
            finish();
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list stays hidden while reloading, so rows from an earlier load are not shown until
        // the response chooses between the list and the empty state.
        recyclerView.setVisibility(View.GONE);
        pastbooking();
    }

    private void pastbooking() {

        CoreClient apiService = AppController.getInstance().getApiManagerWithEncryptBaseUrl();
        ApiRequestData.PastBookingRequest request = new ApiRequestData.PastBookingRequest();

        request.setPassenger_id(SessionSave.getSession("id", ShellPastBookingAct.this));
        request.setDevice_type("1");
        request.setBooking_type("2");

        // Every branch of the callback below closes this progress indicator, so a new exit path
        // must close it too.
        Utility.showProgess(ShellPastBookingAct.this);

        // The language stored in the session is sent with the request.
        Call<OngoingData> call = apiService.ongoing("", request, SessionSave.getSession("Lang", ShellPastBookingAct.this));

        call.enqueue(new RetrofitCallbackClass<>(ShellPastBookingAct.this, new Callback<OngoingData>() {
            @Override
            public void onResponse(Call<OngoingData> call, Response<OngoingData> response) {

                if (response.isSuccessful()) {

                    OngoingData ongoingData = response.body();

                    if (ongoingData != null) {

                        // Closed before branching so that both the list path and the empty-state
                        // path dismiss the indicator.
                        Utility.closeProgress();
                        // A status of 1 without trips shows the empty state as any other status.
                        if (ongoingData.status == 1 && ongoingData.ongoingList != null && !ongoingData.ongoingList.isEmpty()) {

                            if (ongoingData.ongoingList != null) {

                                pastData.clear();
                                pastData.addAll(ongoingData.ongoingList);

                                recyclerView.setVisibility(View.VISIBLE);
                                no_data_lay.setVisibility(View.GONE);
                                // A new adapter is built on every successful load, always wrapping
                                // pastData just refilled.
                                recyclerView.setLayoutManager(mLayoutManager);
                                shellPastBookingAdapter = new ShellPastBookingAdapter(ShellPastBookingAct.this, pastData);
                                recyclerView.setAdapter(shellPastBookingAdapter);
                                recyclerView.scheduleLayoutAnimation();
                            }

                        } else {

                            // For example, status 0, or status 1 with a null or empty list, swaps
                            // in the no-trip message and animated image and keeps the list hidden.
                            no_data_lay.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            txtNoData.setText(NC.getString(R.string.no_trip_details));
                            no_data_img.setImageResource(R.drawable.ic_no_booking);
                            TaxiUtil.startVectorAnimation(no_data_img);
                        }

                    } else {

                        Utility.closeProgress();
                        // A successful HTTP reply with no parsed body leaves the list hidden from
                        // onResume and shows only a generic toast.
                        CToast.ShowToast(ShellPastBookingAct.this, NC.getString(R.string.something_went_wrong));
                    }
                } else {
                    // A non-2xx reply is handled the same way as a missing body.
                    Utility.closeProgress();
                    CToast.ShowToast(ShellPastBookingAct.this, NC.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<OngoingData> call, Throwable throwable) {

                // Reached on network or conversion failure; the progress indicator is closed, the
                // error is logged and a server-error toast replaces the list.
                Utility.closeProgress();
                throwable.printStackTrace();
                CToast.ShowToast(ShellPastBookingAct.this, NC.getString(R.string.server_error));
            }
        }));
    }
}
