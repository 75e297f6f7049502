/*
 * Shows the passenger's notifications, built on MainActivity's setLayout and Initialize hooks.
 * Initialize binds the views, sets the launcher badge count to zero and then calls Notify. Notify
 * posts the passenger id from the session, a type value and the session language to the
 * notification endpoint. A status of 1 with a list copies the entries into the shared
 * notificationData list and attaches a fresh adapter. Any other status swaps the list for the
 * empty-state layout, and a transport failure shows a server-error toast.
 */
package com.rallaria.Shell;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.rallaria.MainActivity;
import com.rallaria.R;
import com.rallaria.adapter.NotificationAdapter;
import com.rallaria.data.NotificationData;
import com.rallaria.data.apiData.ApiRequestData;
import com.rallaria.features.CToast;
import com.rallaria.service.CoreClient;
import com.rallaria.service.RetrofitCallbackClass;
import com.rallaria.util.AppController;
import com.rallaria.util.NC;
import com.rallaria.util.NetworkStatus;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationAct extends MainActivity {

    private RecyclerView recyclerView;
    private TextView txtTitle;
    private ImageView back_btn;
    private LinearLayoutManager mLayoutManager;
    private NotificationAdapter notificationAdapter;
    /**
     * The activity owns this list and passes it to the adapter. Each successful load clears and
     * refills it rather than replacing it.
     */
    private List<NotificationData.Notification> notificationData = new ArrayList<>();
    private LinearLayout no_data_lay;
    private TextView txtNoData;
    private ImageView no_data_img;
    int badgeCount;
    private LottieAnimationView lottie_image;

    @Override
    public void Initialize() {
        NetworkStatus.appContext = NotificationAct.this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        txtTitle = findViewById(R.id.header_title);
        txtNoData = findViewById(R.id.txt_no_data);
        back_btn = findViewById(R.id.back_btn);
        lottie_image = findViewById(R.id.lottie_image);
        no_data_img = findViewById(R.id.no_data_img);
        no_data_lay = findViewById(R.id.no_data_lay);
        recyclerView = findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(NotificationAct.this);
        txtTitle.setText(NC.getString(R.string.notification));
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clear the app icon badge once the notifications are opened
        TaxiUtil.badgeCount = 0;

        // ShortcutBadger treats a count of 0 as removing the badge from the app icon.
        ShortcutBadger.applyCount(NotificationAct.this, TaxiUtil.badgeCount);

        // Notify runs last so that every view the response callback touches is already bound.
        Notify();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_recycler_listview;
    }


    private void Notify() {
        CoreClient apiService = AppController.getInstance().getApiManagerWithEncryptBaseUrl();
        // The notification call reuses the past-booking request object, with only the passenger id
        // and type set.
        ApiRequestData.PastBookingRequest request = new ApiRequestData.PastBookingRequest();
        request.setPassenger_id(SessionSave.getSession("id", NotificationAct.this));
        request.setType("2");
        Call<NotificationData> call = apiService.notification("", request, SessionSave.getSession("Lang", NotificationAct.this));
        call.enqueue(new RetrofitCallbackClass<>(NotificationAct.this, new Callback<NotificationData>() {
            @Override
            public void onResponse(@NonNull Call<NotificationData> call, @NonNull Response<NotificationData> response) {

                // A non-successful HTTP response has no branch, so the screen stays as it was and
                // no message is shown.
                if (response.isSuccessful()) {
                    NotificationData data = response.body();
                    if (data != null) {
                        if (data.status == 1) {
                            // With status 1 but a null list, nothing on screen changes.
                            if (data.notificationList != null) {
                                // Clearing before addAll keeps entries from piling up if Notify
                                // runs again.
                                notificationData.clear();
                                notificationData.addAll(data.notificationList);
                                recyclerView.setLayoutManager(mLayoutManager);
                                // The yellow background is applied only when a list is actually
                                // shown.
                                recyclerView.setBackgroundColor(getResources().getColor(R.color.yellow));
                                notificationAdapter = new NotificationAdapter(NotificationAct.this, notificationData);
                                recyclerView.setAdapter(notificationAdapter);
                                // scheduleLayoutAnimation makes the recycler's layout animation
                                // play on its next layout pass, after the new adapter is set.
                                recyclerView.scheduleLayoutAnimation();
                            }
                        } else {
                            // The empty state shows no_data_lay and the Lottie view, and hides the
                            // recycler.
                            no_data_lay.setVisibility(View.VISIBLE);
                            no_data_img.setVisibility(View.GONE);
                            lottie_image.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            txtNoData.setText(NC.getString(R.string.no_notification));
                            no_data_img.setImageResource(R.drawable.ic_no_booking);
                            TaxiUtil.startVectorAnimation(no_data_img);
                        }
                    } else {
                        CToast.ShowToast(NotificationAct.this, NC.getString(R.string.something_went_wrong));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NotificationData> call, @NonNull Throwable t) {
                t.printStackTrace();
                CToast.ShowToast(NotificationAct.this, NC.getString(R.string.server_error));
            }
        }));
    }
}
