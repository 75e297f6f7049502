package com.rallaria.service;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.rallaria.AppTest;
import com.rallaria.R;
import com.rallaria.Shell.NotificationAct;
import com.rallaria.Shell.ShellMainHomeActivity;
import com.rallaria.Shell.ShellPastBookingAct;
import com.rallaria.SplashActivity;
import com.rallaria.util.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The requests of every screen: JSON bodies under their type to the server, answers or errors back. */
public class ServerRequestTest extends AppTest {

    private ShellMainHomeActivity home() {
        SessionSave.saveSession("id", "1001", RuntimeEnvironment.getApplication());
        return awaitNext(Robolectric.buildActivity(SplashActivity.class).setup().get(), ShellMainHomeActivity.class);
    }

    @Test
    public void bodiesReachServerUnderTheirTypeAndAnswersReachScreens() {
        ShellMainHomeActivity home = home();
        // the unread count (a posted JSONObject) comes back as the badge
        waitFor(() -> home.findViewById(R.id.txt_badge).getVisibility() == View.VISIBLE);
        JsonObject count = server.lastBody("passengers_notifications_list");
        assertEquals("1001", count.get("passenger_id").getAsString());
        assertEquals("1", count.get("type").getAsString());

        // the past trips (a CoreClient request) come back as the list
        home.findViewById(R.id.past_booking_lay).performClick();
        RecyclerView list = next(home, ShellPastBookingAct.class).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        JsonObject past = server.lastBody("passengers_ongoing_booking_list");
        assertEquals("1001", past.get("passenger_id").getAsString());
        assertEquals("2", past.get("booking_type").getAsString());
        assertEquals("1", past.get("device_type").getAsString());
    }

    @Test
    public void refusedConnectionShowsTheScreensErrors() throws Exception {
        ShellMainHomeActivity home = home();
        serverDown();
        home.findViewById(R.id.schedule_ride_btn).performClick();
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));

        home.findViewById(R.id.about_lay).performClick();
        next(home, NotificationAct.class);
        waitFor(() -> home.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
