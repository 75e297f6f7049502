/*
 * Lists the passenger's ongoing trips and reloads them every time the screen resumes. onResume
 * hides the list and calls ongoing, which shows a progress dialog and posts the passenger id,
 * device and booking types and the language. A status of 1 with a non-empty list fills the shared
 * ongoingData list and shows it through a new OngoingAdapter; anything else shows the empty state.
 * onResume also stores the "FromDriver" extra, which onBackPressed checks to decide between going
 * to ShellMainHomeActivity and the default back behaviour.
 */
package com.rallaria.Shell;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallaria.MainActivity;
import com.rallaria.R;
import com.rallaria.adapter.OngoingAdapter;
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

public class ShellOngoingAct extends MainActivity implements View.OnClickListener {

    private LinearLayoutManager mLayoutManager;
    private OngoingAdapter ongoingAdapter;
    /**
     * The adapter is given this same list. Each successful load clears and refills it.
     */
    private List<OngoingData.Ongoing> ongoingData = new ArrayList<>();
    RecyclerView recyclerView;
    ImageView back_btn,no_data_img;
    LinearLayout no_data_lay;
    /**
     * Defaults to an empty string so that onBackPressed never calls equalsIgnoreCase on null when
     * the extra is absent.
     */
    String FromDriver="";

    @Override
    public void Initialize() {
        NetworkStatus.appContext = ShellOngoingAct.this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        back_btn=findViewById(R.id.back_btn);
        recyclerView = findViewById(R.id.recyclerView);
        no_data_lay=findViewById(R.id.no_data_lay);
        no_data_img=findViewById(R.id.no_data_img);
        mLayoutManager = new LinearLayoutManager(ShellOngoingAct.this);
        back_btn.setOnClickListener(this);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_recycler_listview;
    }

    private void ongoing(){
        CoreClient apiService = AppController.getInstance().getApiManagerWithEncryptBaseUrl();
        ApiRequestData.PastBookingRequest request = new ApiRequestData.PastBookingRequest();
        request.setPassenger_id(SessionSave.getSession("id", ShellOngoingAct.this));
        request.setDevice_type("1");
        request.setBooking_type("1");
        // The progress dialog opened here is closed on every answer and on failure.
        Utility.showProgess(ShellOngoingAct.this);
        Call<OngoingData> call = apiService.ongoing("", request, SessionSave.getSession("Lang", ShellOngoingAct.this));
        call.enqueue(new RetrofitCallbackClass<>(ShellOngoingAct.this, new Callback<OngoingData>() {
            @Override
            public void onResponse(@NonNull Call<OngoingData> call, @NonNull Response<OngoingData> response) {

                if (response.isSuccessful()) {
                    OngoingData data = response.body();
                    if (data != null) {
                        Utility.closeProgress();
                        // A status of 1 without trips shows the empty state as any other status.
                        if (data.status == 1 && data.ongoingList != null && !data.ongoingList.isEmpty()) {
                            if (data.ongoingList != null) {
                                ongoingData.clear();
                                ongoingData.addAll(data.ongoingList);
                                // The list must be made visible explicitly, because onResume hides
                                // it before every reload.
                                recyclerView.setVisibility(View.VISIBLE);
                                no_data_lay.setVisibility(View.GONE);
                                recyclerView.setLayoutManager(mLayoutManager);
                                // A new adapter is created on each successful load, wrapping the
                                // same list instance.
                                ongoingAdapter = new OngoingAdapter(ShellOngoingAct.this,ongoingData);
                                recyclerView.setAdapter(ongoingAdapter);
                                recyclerView.scheduleLayoutAnimation();
                            }
                        }

                        else {
                            // Shows no_data_lay with the no-booking image animated, and hides the
                            // recycler.
                            no_data_lay.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            no_data_img.setImageResource(R.drawable.ic_no_booking);
                            TaxiUtil.startVectorAnimation(no_data_img);
                        }

                    } else {
                        Utility.closeProgress();
                        CToast.ShowToast(ShellOngoingAct.this, NC.getString(R.string.something_went_wrong));
                    }
                } else {
                    Utility.closeProgress();
                    CToast.ShowToast(ShellOngoingAct.this, NC.getString(R.string.something_went_wrong));
                }

            }

            @Override
            public void onFailure(@NonNull Call<OngoingData> call, @NonNull Throwable t) {
                Utility.closeProgress();
                t.printStackTrace();
                CToast.ShowToast(ShellOngoingAct.this, NC.getString(R.string.server_error));
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // The back button is the only handled id. It routes through onBackPressed, so the header
        // button follows the same FromDriver rule as the system back key.
        switch (v.getId()) {
            case R.id.back_btn :
                onBackPressed();
                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list stays hidden until the response decides between showing trips and showing the
        // empty state.
        recyclerView.setVisibility(View.GONE);
        ongoing();

        // The extra is re-read on every resume. When it is missing, FromDriver keeps its last
        // value, which starts as an empty string.
        if (getIntent() != null && getIntent().getStringExtra("FromDriver") != null) {

            FromDriver = getIntent().getStringExtra("FromDriver");

        }
    }

    @Override
    public void onBackPressed() {
        // When FromDriver is "1", back opens ShellMainHomeActivity instead of leaving.
        // super.onBackPressed is not called on this path, so this activity is not finished.
        if (FromDriver.equalsIgnoreCase("1")){
            Intent MainBooking = new Intent(ShellOngoingAct.this,ShellMainHomeActivity.class);
            startActivity(MainBooking);
        }
        else {
            super.onBackPressed();
        }

    }
}
