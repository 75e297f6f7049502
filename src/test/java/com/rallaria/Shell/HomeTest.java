/*
 * Drives the passenger home screen and the screens it opens under Robolectric, checking what they
 * show and what request bodies reach the test server. Most tests begin with home(), which seeds a
 * signed-in session and boots through the splash screen. They then click views by id and use
 * waitFor on asynchronous answers before asserting. Helpers find list rows after forcing a layout,
 * read TextView text and fetch the latest dialog. ongoingDetails chains home, the ongoing list and
 * the trip details so the rating and SOS tests can share that path. The session store and
 * TaxiUtil.API_BASE_URL are static state that the tests write to.
 */
package com.rallaria.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mayan.sospluginmodlue.SOSActivity;
import com.rallaria.AppTest;
import com.rallaria.Login.LoginSelectionAcivity;
import com.rallaria.R;
import com.rallaria.SplashActivity;
import com.rallaria.util.SessionSave;
import com.rallaria.util.TaxiUtil;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 6, 7, 11, 13-16: home, the photo, the trip lists and details, SOS contacts, notifications. */
public class HomeTest extends AppTest {

    /**
     * Application context used for the session store, system services, the content resolver and
     * string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Home reached from the start with the sample passenger signed in. */
    private ShellMainHomeActivity home() {
        // The id and name must be stored before the splash starts, because with a stored passenger
        // the splash goes on to home instead of the sign-in choice.
        SessionSave.saveSession("id", "1001", app);
        SessionSave.saveSession("name", "ada obi", app);
        // awaitNext is used here rather than next because the splash moves on only after its
        // settings request has answered.
        return awaitNext(Robolectric.buildActivity(SplashActivity.class).setup().get(), ShellMainHomeActivity.class);
    }

    /**
     * Clicks the view with the given id on the given screen and hands the screen that click
     * started to next, typed as the expected activity.
     */
    private <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return next(from, type);
    }

    /** Waits for the list's rows and lays them out; gives the row at the position. */
    private View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        // The adapter must exist and hold more than position items: for example, position 1 needs
        // at least two rows before the list is laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // A RecyclerView creates its child views only during layout, so the list is measured and
        // laid out in a fixed 1080 x 5000 box. The tall height lets the first rows all be bound,
        // so getChildAt(position) matches the adapter position while nothing is scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(position);
    }

    private String text(View parent, int id) {
        // The view found by id is cast to TextView, so an id of another kind of view throws
        // ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private Dialog alert() {
        // The latest dialog can be the progress dialog shown during a request, not only the app's
        // own alert.
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the app's alert, once one is the latest dialog (not the progress dialog). */
    private String awaitAlertMessage() {
        // Waiting for a dialog that contains message_text skips past the progress dialog, which
        // has no such view.
        waitFor(() -> alert() != null && alert().findViewById(R.id.message_text) != null);
        return text(alert().getWindow().getDecorView(), R.id.message_text);
    }

    private ShellOngoingDetails ongoingDetails(ShellMainHomeActivity home) {
        ShellOngoingAct ongoing = open(home, R.id.ongoing_lay, ShellOngoingAct.class);
        View trip = row(ongoing, R.id.recyclerView, 0);
        // Checking the pickup of the first row makes sure the expected sample trip is the one
        // opened.
        assertEquals("Falomo Roundabout", text(trip, R.id.pickup_address));
        trip.findViewById(R.id.list_lay).performClick();
        ShellOngoingDetails details = next(ongoing, ShellOngoingDetails.class);
        // The last-location text is filled only once the tracking request answers, so callers
        // receive a details screen that has already loaded.
        waitFor(() -> !text(details.getWindow().getDecorView(), R.id.txt_last_loc).isEmpty());
        return details;
    }

    @Test
    public void homeShowsGreetingUnreadCountAndCallsCustomerCare() {
        ShellMainHomeActivity home = home();
        // The saved lowercase name is shown after "Hi " with its first letter capitalised.
        assertEquals("Hi Ada obi", text(home.getWindow().getDecorView(), R.id.profile_name));
        TextView badge = home.findViewById(R.id.txt_badge);
        // the sample passenger has an unread timetable notice and a completed-trip notice
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The badge counts unread notifications for the passenger, so it reads 2 here.
        assertEquals("2", badge.getText().toString());

        TextView call = home.findViewById(R.id.call_text);
        assertEquals("+2348000000100", call.getText().toString());
        call.performClick();
        // The first click without CALL_PHONE only records a permission request, and places no
        // call.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // no call yet: only the permission is asked for
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        // Robolectric records the permission request as a started activity, which the previous
        // line consumed. Once the permission is granted, the next click's intent is therefore the
        // call itself.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The dial intent's data is tel: followed by the number shown in call_text.
        assertEquals("tel:+2348000000100", dial.getDataString());
    }

    @Test
    public void logoutClearsSessionAndOpensSignInChoice() {
        ShellMainHomeActivity home = home();
        home.findViewById(R.id.logoutBtn).performClick();
        // The negative button closes the logout alert and leaves the stored session untouched.
        alert().findViewById(R.id.negative_btn).performClick();
        assertEquals("1001", SessionSave.getSession("id", app));
        home.findViewById(R.id.logoutBtn).performClick();
        // The positive button logs out. It opens the sign-in choice, finishes home and leaves id
        // and name as empty strings.
        alert().findViewById(R.id.postive_btn).performClick();
        next(home, LoginSelectionAcivity.class);
        assertTrue(home.isFinishing());
        assertEquals("", SessionSave.getSession("id", app));
        assertEquals("", SessionSave.getSession("name", app));
    }

    @Test
    public void upcomingTripOpensWithCancelAndCancellingRemovesIt() {
        UpcomingAct upcoming = open(home(), R.id.upcoming_lay, UpcomingAct.class);
        View trip = row(upcoming, R.id.upcoming_recyclerView, 0);
        assertEquals("Ikoyi Club, Ikoyi", text(trip, R.id.pickup_address));
        trip.findViewById(R.id.list_lay).performClick();
        // awaitNext rather than next, because the confirmation screen is expected to appear only
        // after an asynchronous step.
        ConfirmationAct confirm = awaitNext(upcoming, ConfirmationAct.class);
        TextView cancel = confirm.findViewById(R.id.cancel_btn);
        // The cancel button becomes visible once the trip's details have loaded, so the test waits
        // before reading its label.
        waitFor(() -> cancel.getVisibility() == View.VISIBLE);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        alert().findViewById(R.id.postive_btn).performClick();
        // Confirming the cancel opens a fresh upcoming list. Its empty-state layout must show
        // because the only upcoming sample trip has gone.
        UpcomingAct after = awaitNext(confirm, UpcomingAct.class);
        waitFor(() -> after.findViewById(R.id.no_data_lay).getVisibility() == View.VISIBLE);
        // The cancel request carries the trip id of the opened trip in trip_id.
        assertEquals("5003", server.lastBody("shell_cancel_booking").get("trip_id").getAsString());
    }

    @Test
    public void ongoingTripListsAndItsDetailsLoad() {
        ShellOngoingDetails details = ongoingDetails(home());
        // The tracking request names the trip by its job id.
        assertEquals("J5002", server.lastBody("shell_track_ongoing_booking").get("job_id").getAsString());
        // 20 minutes into the sample trip's hour over four stops: the shuttle is at the second stop
        assertEquals("Falomo Roundabout", text(details.getWindow().getDecorView(), R.id.txt_last_loc));
        // The arrival time must be in 12-hour form with two-digit fields, such as 08:20 AM.
        assertTrue(text(details.getWindow().getDecorView(), R.id.txt_arrived_time).matches("\\d\\d:\\d\\d [AP]M"));
    }

    @Test
    public void ratingTheDriverIsStored() {
        ShellMainHomeActivity home = home();
        ShellOngoingDetails details = ongoingDetails(home);
        View rate = details.findViewById(R.id.rate_driver_btn);
        rate.performClick();
        // a face chosen in a dismissed dialog is not carried into the reopened one
        alert().findViewById(R.id.image1).performClick();
        // Cancelling the first dialog after choosing a face checks that the reopened dialog starts
        // without a choice.
        alert().cancel();
        rate.performClick();
        Dialog dialog = alert();
        assertEquals("Musa Bello", text(dialog.getWindow().getDecorView(), R.id.driver_name));
        dialog.findViewById(R.id.submit).performClick();
        // Submitting with no face chosen only shows the please-rate toast and sends nothing.
        assertTrue(ShadowToast.showedToast(details.getString(R.string.please_rate_your_driver)));
        dialog.findViewById(R.id.image2).performClick();
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("Smooth ride");
        dialog.findViewById(R.id.submit).performClick();
        // Once the rating is accepted, the rate button is hidden on the same screen.
        waitFor(() -> rate.getVisibility() == View.GONE);

        // a fresh look at the trip comes back rated, so it offers no rating again
        ShellOngoingDetails again = ongoingDetails(home);
        // A rated trip hides the rate button even on a freshly loaded details screen.
        assertEquals(View.GONE, again.findViewById(R.id.rate_driver_btn).getVisibility());
    }

    @Test
    public void sosWithSavedContactAndLastLocationSendsTheAlert() {
        ShellMainHomeActivity home = home();
        SOSActivity sos = open(home, R.id.add_contacts, SOSActivity.class);
        // Opening the SOS screen copies the passenger id into the session under sos_id.
        assertEquals("1001", SessionSave.getSession("sos_id", app));
        EditText name = sos.findViewById(R.id.edt_contact_name), phone = sos.findViewById(R.id.edt_contact_phone);
        LinearLayout contacts = sos.findViewById(R.id.contacts_lay);
        name.setText("Bola Obi");
        sos.findViewById(R.id.add_contact_btn).performClick();
        // A name without a phone number adds no contact row.
        assertEquals(0, contacts.getChildCount());
        phone.setText("8039876543");
        sos.findViewById(R.id.add_contact_btn).performClick();
        name.setText("Old Friend");
        phone.setText("8030000000");
        sos.findViewById(R.id.add_contact_btn).performClick();
        // Removing the second row leaves exactly one contact. The sent alert later lists only that
        // one.
        contacts.getChildAt(1).findViewById(R.id.remove_btn).performClick();
        assertEquals(1, contacts.getChildCount());

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and a fix is simulated so that a last known location exists. Its latitude
        // must reappear in the SOS body.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(6.4468);
        here.setLongitude(3.4282);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        ShellOngoingDetails details = ongoingDetails(home);
        details.findViewById(R.id.sos_btn).performClick();
        Dialog dialog = alert();
        ((EditText) dialog.findViewById(R.id.edt_emergency_msg)).setText("Driver is unwell");
        // The send button is tapped before the location permission has been granted.
        dialog.findViewById(R.id.button_failure).performClick();
        // without the location permission it is asked for, and the alert goes once it is granted
        String[] asked = shadowOf(details).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // A null body proves that nothing was sent while the permission was missing.
        assertNull(server.lastBody("SOS_emergency_contact"));
        shadowOf(details.getApplication()).grantPermissions(asked);
        // The permission result is delivered by hand, with the recorded request code and a granted
        // result, and this is what lets the alert go out.
        details.onRequestPermissionsResult(shadowOf(details).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The confirmation alert reports how many contacts were alerted, here one.
        assertTrue(awaitAlertMessage().contains("1 emergency contact"));
        JsonObject sent = server.lastBody("SOS_emergency_contact");
        // Latitude is compared within 1e-6 because it passes through a double.
        assertEquals(6.4468, sent.get("latitude").getAsDouble(), 1e-6);
        assertEquals("Driver is unwell", sent.get("message").getAsString());
        // Trip, driver, taxi and route fields all come from the ongoing trip loaded into the
        // details screen.
        assertEquals("5002", sent.get("trip_id").getAsString());
        assertEquals("201", sent.get("driver_id").getAsString());
        assertEquals("301", sent.get("taxi_id").getAsString());
        assertEquals("1", sent.get("route_id").getAsString());
        assertEquals("Ikoyi - Victoria Island", sent.get("route_name").getAsString());
        assertEquals(1, sent.getAsJsonArray("emergency_contacts").size());
        assertEquals("8039876543", sent.getAsJsonArray("emergency_contacts").get(0).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void pastTripOpensItsDetailsAndIsRated() {
        ShellPastBookingAct past = open(home(), R.id.past_booking_lay, ShellPastBookingAct.class);
        View trip = row(past, R.id.recyclerView, 0);
        // The tag on the first past-trip row is hidden for this trip.
        assertEquals(View.GONE, trip.findViewById(R.id.txt_tag).getVisibility());
        trip.findViewById(R.id.list_lay).performClick();
        ShellPastBookingDetail detail = awaitNext(past, ShellPastBookingDetail.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Past booking details", text(screen, R.id.header_title));
        assertEquals("Musa Bello", text(screen, R.id.txt_driver_name));
        // The passenger name is shown as saved, in lowercase, unlike the capitalised greeting on
        // home.
        assertEquals("ada obi", text(screen, R.id.txt_passenger_name));
        // a bulk trip with luggage: the luggage row shows, and the passengers icon opens their list
        assertEquals(View.VISIBLE, detail.findViewById(R.id.luggage_lay).getVisibility());
        assertEquals("One suitcase", text(screen, R.id.txt_luggage_desc));
        detail.findViewById(R.id.more_bulk_info).performClick();
        // Row 1 of the bulk list is the second passenger. Its name is shown after a colon and
        // spaces.
        assertEquals(":   Tobi Obi", text(row(next(detail, BulkBookingList.class), R.id.bulk_recyclerView, 1), R.id.txt_name));
        View rate = detail.findViewById(R.id.rate_driver_btn);
        // An unrated past trip offers the rate button.
        assertEquals(View.VISIBLE, rate.getVisibility());

        // rating from here: a reopened dialog asks afresh, and the saved rating shows at once
        rate.performClick();
        alert().findViewById(R.id.image1).performClick();
        alert().cancel();
        rate.performClick();
        alert().findViewById(R.id.submit).performClick();
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.please_rate_your_driver)));
        alert().findViewById(R.id.image2).performClick();
        alert().findViewById(R.id.submit).performClick();
        // After a rating with the second face is accepted, the button hides and the rating section
        // shows the saved value 4 without reloading.
        waitFor(() -> rate.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_rating).getVisibility());
        assertEquals("4", text(screen, R.id.txt_rating));
    }

    @Test
    public void tripListsAnsweredWithAnErrorStopWaitingAndSaySo() {
        ShellMainHomeActivity home = home();
        // Waiting for the badge lets home's own notification request answer under the working URL
        // before that URL is changed.
        waitFor(() -> home.findViewById(R.id.txt_badge).getVisibility() == View.VISIBLE);
        // a path the stand-in does not serve: it answers 404
        TaxiUtil.API_BASE_URL = server.baseUrl().replace("/api", "/none");
        // Each list screen is checked in turn against the same failing base URL.
        listAnswersWithError(home, R.id.ongoing_lay, ShellOngoingAct.class);
        listAnswersWithError(home, R.id.past_booking_lay, ShellPastBookingAct.class);
        listAnswersWithError(home, R.id.upcoming_lay, UpcomingAct.class);
    }

    private void listAnswersWithError(ShellMainHomeActivity home, int id, Class<? extends Activity> type) {
        open(home, id, type);
        // The progress dialog closes once the error answer arrives, so the toast has been shown by
        // the time the test checks it.
        waitFor(() -> !alert().isShowing());
        // Each failed list load ends with the generic something-went-wrong toast.
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsListAndViewOpensTheTrip() {
        NotificationAct notifications = open(home(), R.id.about_lay, NotificationAct.class);
        // newest first: the timetable notice, then the completed sample trip, which offers "View"
        View notice = row(notifications, R.id.recyclerView, 0);
        assertEquals("Timetable", text(notice, R.id.title));
        // A notice that has no trip keeps its View button hidden.
        assertEquals(View.GONE, notice.findViewById(R.id.view_btn).getVisibility());
        View completed = row(notifications, R.id.recyclerView, 1);
        assertEquals("Trip completed", text(completed, R.id.title));
        completed.findViewById(R.id.view_btn).performClick();
        UpcomingAct upcoming = next(notifications, UpcomingAct.class);
        // The View button opens the upcoming screen with the completed trip's id as the tripId
        // extra.
        assertEquals("5001", upcoming.getIntent().getStringExtra("tripId"));
        // That screen then shows the trip-completed alert.
        assertEquals(upcoming.getString(R.string.your_trip_has_been_completed), awaitAlertMessage());
    }

    @Test
    public void photoPickedFromGalleryIsCroppedAndUploaded() throws Exception {
        ShellMainHomeActivity home = home();
        File picked = photo(new File(app.getCacheDir(), "picked.png"));
        home.findViewById(R.id.profile_img).performClick();
        // In the photo chooser the negative button picks the gallery (ACTION_PICK), while the
        // positive button picks the camera.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the chooser's click, so the pick request has started before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result hands back a file URI to the test photo.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // peek leaves the crop request queued, so next can still turn it into the crop activity.
        Intent cropRequest = shadowOf(home).peekNextStartedActivityForResult().intent;
        UCropActivity crop = next(home, UCropActivity.class);
        // The crop activity's own result code and intent are fed back to home, as the system would
        // return them.
        shadowOf(home).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload has finished once the session holds a non-empty profile_image.
        waitFor(() -> !SessionSave.getSession("profile_image", app).isEmpty());
        // The upload request carries a non-empty profile_image.
        assertFalse(server.lastBody("edit_passenger_profile_v1").get("profile_image").getAsString().isEmpty());
        assertTrue(ShadowToast.showedToast("Your profile photo is updated"));
    }

    /** A 600 x 400 photo written to the file, as a photo app or the camera leaves it. */
    private File photo(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 600 x 400 ARGB bitmap is written as PNG; the quality value 100 has no effect on
            // PNG, which is lossless.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void photoFromProviderWithoutFilePathIsCropped() throws Exception {
        ShellMainHomeActivity home = home();
        // A content URI with no file behind it. The cursor supplies only a display name, and the
        // bytes come from the registered input stream.
        Uri picked = Uri.parse("content://com.example.photos/document/7");
        org.robolectric.fakes.RoboCursor row = new org.robolectric.fakes.RoboCursor();
        row.setColumnNames(java.util.Arrays.asList(android.provider.OpenableColumns.DISPLAY_NAME));
        row.setResults(new Object[][]{{"beach.png"}});
        shadowOf(app.getContentResolver()).setCursor(picked, row);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(photo(new File(app.getCacheDir(), "beach.png"))));
        home.findViewById(R.id.profile_img).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop finishing with RESULT_OK shows that the image bytes were read through the
        // content resolver.
        assertEquals(Activity.RESULT_OK, shadowOf(next(home, UCropActivity.class)).getResultCode());
    }

    @Test
    public void cameraPhotoIsCroppedWhenHomeWasRecreatedMeanwhile() throws Exception {
        ShellMainHomeActivity home = home();
        // A resolve entry is registered so that an activity exists for the image-capture intent.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        home.findViewById(R.id.profile_img).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        // The camera is expected to write into the first file that home created under the pictures
        // directory, so the test photo is written over it.
        photo(app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles()[0]);

        android.os.Bundle state = new android.os.Bundle();
        // onSaveInstanceState is protected, so it is called by reflection to capture home's state
        // into the bundle.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onSaveInstanceState",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.os.Bundle.class, state));
        // A new home is built from that state, and the capture result goes only to it. The crop
        // can still start only if what locates the photo survives in the saved state.
        ShellMainHomeActivity recreated = Robolectric.buildActivity(ShellMainHomeActivity.class, home.getIntent()).setup(state).get();
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(next(recreated, UCropActivity.class)).getResultCode());
    }
}
