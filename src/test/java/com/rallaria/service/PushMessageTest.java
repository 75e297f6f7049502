/*
 * Delivers intents to FirebaseService the way the system does, by building and starting the
 * service with a messaging action and string extras. Each test then checks the posted
 * notifications, the activities started from the application context and the values left in the
 * session store. Started activities are read with getNextStartedActivity, which consumes them in
 * order, so a message that starts a screen twice must be read twice. The voice-call test also
 * starts LoginActivity and home to check registration for call invites against the voice token
 * URL.
 */
package com.rallaria.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaria.AppTest;
import com.rallaria.Login.LoginActivity;
import com.rallaria.R;
import com.rallaria.Shell.ShellMainHomeActivity;
import com.rallaria.Shell.UpcomingAct;
import com.rallaria.SplashActivity;
import com.rallaria.data.apiData.PromoDataList;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;
import com.rallaria.voicecall.VoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Push messages and driver calls, delivered to FirebaseService as the system delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Notification manager whose active notifications show what the service posted.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** Starts the service with an intent of the given action carrying the given key/value extras. */
    private void deliver(String action, String... extras) {
        Intent intent = new Intent(action);
        // Extras are read in key/value pairs, such as ("token", "tok-77") becoming one extra. An
        // odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // create runs onCreate, then startCommand(0, 1) delivers the intent with no flags and
        // start id 1.
        Robolectric.buildService(FirebaseService.class, intent).create().startCommand(0, 1);
    }

    private void message(String... extras) {
        deliver("com.google.firebase.MESSAGING_EVENT", extras);
    }

    private String text(StatusBarNotification n) {
        // Reads the notification's main text; it throws NullPointerException if no EXTRA_TEXT was
        // set.
        return n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private Intent nextStarted(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Activities started from a service or application context need FLAG_ACTIVITY_NEW_TASK, so
        // every started screen must carry it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void newTokenIsSavedButAnEmptyOneIsNot() {
        deliver("com.google.firebase.messaging.NEW_TOKEN", "token", "tok-77");
        deliver("com.google.firebase.messaging.NEW_TOKEN", "token", "");
        // An empty token is ignored, so the earlier token stays saved.
        assertEquals("tok-77", SessionSave.getSession("device_token", app));
    }

    @Test
    public void messageIsNotifiedAndOpensHomeWithItsText() {
        message("message", "{\"status\":\"4\",\"message\":\"Shuttle S3 leaves at 7:40\"}");
        StatusBarNotification[] shown = notifications.getActiveNotifications();
        // A status 4 message posts exactly one notification with the message text.
        assertEquals(1, shown.length);
        assertEquals("Shuttle S3 leaves at 7:40", text(shown[0]));
        // Tapping the notification opens the splash with the whole JSON payload in
        // GCMnotification.
        Intent tap = shadowOf(shown[0].getNotification().contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra("GCMnotification").contains("Shuttle S3"));
        // The first start of home carries the message text as bundle_message.
        assertEquals("Shuttle S3 leaves at 7:40", nextStarted(ShellMainHomeActivity.class).getStringExtra("bundle_message"));
        // onHandleIntent opens it too, from the same message
        assertEquals("Shuttle S3 leaves at 7:40", nextStarted(ShellMainHomeActivity.class).getStringExtra("bundle_message"));
    }

    @Test
    public void promosAreKeptInPromoListAndOneWithoutExpiryIsSkipped() {
        // Three promo messages are sent and the middle one has no expiry_date, so only two entries
        // are kept, in arrival order.
        message("message", "{\"status\":\"21\",\"title\":\"Weekend\",\"message\":\"Free seat Saturday\",\"expiry_date\":1893456000}");
        message("message", "{\"status\":\"21\",\"title\":\"Broken\",\"message\":\"No expiry\"}");
        message("message", "{\"status\":\"21\",\"title\":\"Night\",\"message\":\"Late shuttle added\",\"expiry_date\":1893456000}");
        PromoDataList list = TaxiUtil.fromJson(SessionSave.getSession("promo_list", app), PromoDataList.class);
        assertEquals(2, list.promoDatas.size());
        assertEquals("Free seat Saturday", list.promoDatas.get(0).getMessage());
        // The second kept entry comes from the third message.
        assertEquals("Night", list.promoDatas.get(1).getStatus());
    }

    @Test
    public void status100OpensThatTripInUpcoming() {
        // Status 100 opens the upcoming screen for the trip in trip_id, marked as coming from a
        // notification.
        message("message", "{\"status\":\"100\",\"message\":\"Trip completed\",\"trip_id\":\"5501\",\"job_id\":\"88\"}");
        Intent upcoming = nextStarted(UpcomingAct.class);
        assertEquals("5501", upcoming.getStringExtra("tripId"));
        assertEquals("notify", upcoming.getStringExtra("from"));
        // That screen is started a second time for the same message, and the second start is
        // consumed here.
        assertEquals("5501", nextStarted(UpcomingAct.class).getStringExtra("tripId"));
    }

    @Test
    public void driverArrivalIsNotified() {
        message("type", "FromDriver", "message", "Your driver is at Gate 2");
        StatusBarNotification[] shown = notifications.getActiveNotifications();
        assertEquals(1, shown.length);
        // Messages of type FromDriver post under FirebaseService.NOTIFICATION_ID.
        assertEquals(FirebaseService.NOTIFICATION_ID, shown[0].getId());
        assertEquals("Your driver is at Gate 2", text(shown[0]));
        // A driver message only notifies and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callInviteRingsCanBeAnsweredAndItsCancellationClosesIt() {
        message("voice_message_type", "call", "voice_call_sid", "CA1", "voice_from", "driver_tunde");
        // A call invite posts a notification naming the caller and starts VoiceActivity.
        assertEquals("driver_tunde is calling.", text(notifications.getActiveNotifications()[0]));
        VoiceActivity call = Robolectric.buildActivity(VoiceActivity.class, nextStarted(VoiceActivity.class)).setup().get();
        TextView caller = call.findViewById(R.id.caller_txt);
        assertEquals("driver_tunde is calling", caller.getText().toString());
        call.findViewById(R.id.answer_btn).performClick();
        // Answering removes the ringing notification and switches the label to the on-call text.
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals("On call with driver_tunde", caller.getText().toString());

        message("voice_message_type", "call", "voice_call_sid", "CA2", "voice_from", "driver_ada");
        ActivityController<VoiceActivity> second = Robolectric.buildActivity(VoiceActivity.class, nextStarted(VoiceActivity.class)).setup();
        // A cancel for the second call's sid targets only that invite.
        message("voice_message_type", "cancel", "voice_call_sid", "CA2");
        // Idling the main looper runs the work the cancellation posts before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.getActiveNotifications().length);
        assertTrue(second.get().isFinishing());
        // The cancel finishes only the second call screen; the answered call stays open.
        assertFalse(call.isFinishing());
    }

    /** Signed in as the sample passenger, home gets a voice access token and registers for call invites. */
    @Test
    public void homeRegistersForCallInvitesWithTheServedAccessTokenOrSaysWhyNot() throws Exception {
        String error = "Error retrieving access token. Unable to make calls";
        // Port 0 takes a free port, and the socket closes when the try block ends. The token URL
        // therefore points at a port where nothing listens, and its connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            TaxiUtil.VOICE_TOKEN_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/voice/accessToken";
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_mobile_no)).setText("8031234567");
        // Signing in with a mobile number leads to home, which then asks for the voice token.
        login.findViewById(R.id.login_submit).performClick();
        awaitNext(login, ShellMainHomeActivity.class);
        waitFor(() -> ShadowToast.showedToast(error));
        // A failed token fetch shows the error toast and leaves twilio_register empty.
        assertEquals("", SessionSave.getSession("twilio_register", app));

        TaxiUtil.VOICE_TOKEN_URL = server.voiceTokenUrl();
        // The toast record is cleared so the next check sees only toasts from the second home.
        ShadowToast.reset();
        Robolectric.buildActivity(ShellMainHomeActivity.class).setup();
        // With the served token URL, a fresh home sets twilio_register to "1" once registration
        // completes.
        waitFor(() -> "1".equals(SessionSave.getSession("twilio_register", app)));
        assertFalse(ShadowToast.showedToast(error));
        // The token request's identity is built from the stored passenger id 1001.
        assertEquals("rp1001", server.lastBody("voice_token").get("identity").getAsString());
        // The access token saved in the session is the one the server answered with.
        assertEquals(server.lastBody("voice_token").get("token").getAsString(), SessionSave.getSession("twilio_accessToken", app));
    }
}
