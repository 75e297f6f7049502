/*
 * Books seats through the app's screens under Robolectric, from the home screen through the
 * booking form and the confirmation screen, and edits trips already booked. home() saves a session
 * id and name before the splash screen so that it opens home, and form() goes from there to the
 * booking form. pick() chooses entries from the alert lists the form opens, dateAndTime() sets
 * tomorrow and waits for that day's departures, and answer() waits for one of the app's alerts and
 * taps a button on it. Results are checked on the screens and in the JSON bodies the server
 * received, read back by request type. post() sends requests straight to the server, so a test can
 * fill a shuttle or remove a passenger list before the app reads it.
 */
package com.rallaria.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallaria.AppTest;
import com.rallaria.R;
import com.rallaria.SplashActivity;
import com.rallaria.util.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** Jobs 8-10 and 12: booking a seat, bulk passengers and their list, confirming, editing. */
public class BookingTest extends AppTest {

    /**
     * The route most tests book; its stops are the names picked below.
     */
    private static final String ROUTE = "Ikoyi - Victoria Island";
    /**
     * SessionSave is written before any activity exists, so the application context is used.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every booking is for tomorrow, counted from when the test runs.
     */
    private final LocalDate tomorrow = LocalDate.now().plusDays(1);
    /**
     * The first three letters of the upper-case day name, for example "MON" for a Monday, which is
     * the form journey_day is checked against.
     */
    private final String tomorrowDay = tomorrow.getDayOfWeek().name().substring(0, 3);

    private ShellMainHomeActivity home() {
        // With a saved id, the splash screen goes to home instead of the login selection screen;
        // the saved name is later sent as the passenger name for a "Self" booking.
        SessionSave.saveSession("id", "1001", app);
        SessionSave.saveSession("name", "ada obi", app);
        return awaitNext(Robolectric.buildActivity(SplashActivity.class).setup().get(), ShellMainHomeActivity.class);
    }

    /** Home's "schedule ride", which fetches the routes and opens the form. */
    private BookingFormAct form() {
        ShellMainHomeActivity home = home();
        home.findViewById(R.id.schedule_ride_btn).performClick();
        return awaitNext(home, BookingFormAct.class);
    }

    /** Taps a field and picks the entry of the list it opens. */
    private void pick(View field, String entry) {
        field.performClick();
        // The latest alert dialog is the list the field's tap just opened.
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter entries = list.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            // Entries are compared with equals, so the adapter's items must be strings that match
            // exactly.
            if (entries.getItem(i).equals(entry)) {
                shadowOf(list).clickOnItem(i);
                return;
            }
        }
        // A missing entry fails the test, so it cannot pass with nothing picked.
        fail("no entry " + entry);
    }

    private void pick(Activity screen, int field, String entry) {
        pick(screen.findViewById(field), entry);
    }

    /** Sets tomorrow in the date dialog, then picks the time once the day's departures have come. */
    private void dateAndTime(Activity form, String time) {
        form.findViewById(R.id.travel_date_txt).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.datePicker1)).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        dates.findViewById(R.id.butConfirmTime).performClick();
        // Taps the time field until it opens an alert list, because the time list is only ready
        // once that day's departures have arrived.
        waitFor(() -> {
            form.findViewById(R.id.travel_time_txt).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            // Until the departures arrive the form answers that the date has no shuttle.
            if (!(shown instanceof AlertDialog)) shown.dismiss();
            return shown instanceof AlertDialog;
        });
        // Closes the list that showed the departures had arrived, so the pick on the next line
        // opens a fresh one and reads it as the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        pick(form, R.id.travel_time_txt, time);
    }

    /** Waits for the app's alert saying the text, and taps its button. */
    private void answer(String text, int button) {
        waitFor(() -> {
            // Alerts without a message_text view, such as the app's list dialogs, are passed over.
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message_text);
            return message != null && message.getText().toString().contains(text);
        });
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Posts the body to the server as the app does, and gives its answer. */
    private JsonObject post(String type, String body) throws Exception {
        // The request type goes in the query string, and the JSON body is posted with it.
        HttpURLConnection request = (HttpURLConnection) new URL(server.baseUrl() + "/?lang=en&type=" + type).openConnection();
        request.setDoOutput(true);
        request.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = request.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The reply is parsed as a JSON object; if the server answers with an error status,
        // getInputStream throws and the test fails.
        return new JsonParser().parse(new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void singleSeatIsCheckedConfirmedAndSaved() {
        BookingFormAct form = form();
        form.findViewById(R.id.book_now_btn).performClick();
        // The route is checked first, so booking an empty form asks for it.
        assertEquals(form.getString(R.string.please_select_route), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.route_txt, ROUTE);
        // A refused pickup or drop-off leaves the one shown in force for the next checks.
        pick(form, R.id.pickup_location_txt, "Head Office, Adeola Odeku Street");
        pick(form, R.id.dropoff_location_txt, "Bar Beach Junction");
        // The drop-off was accepted and is shown.
        assertEquals("Bar Beach Junction", text(form.getWindow().getDecorView(), R.id.dropoff_location_txt));
        pick(form, R.id.dropoff_location_txt, "Ikoyi Club, Ikoyi");
        pick(form, R.id.pickup_location_txt, "Falomo Roundabout");
        pick(form, R.id.dropoff_location_txt, "Falomo Roundabout");
        // A drop-off equal to the pickup is refused with a toast, and the previous drop-off stays.
        assertEquals(form.getString(R.string.dropoff_pickup_should_not_same), ShadowToast.getTextOfLatestToast());
        pick(form, R.id.dropoff_location_txt, "Bar Beach Junction");
        dateAndTime(form, "07:30 AM");
        // The date dialog opened again and cancelled keeps the date taken.
        form.findViewById(R.id.travel_date_txt).performClick();
        // Cancelling the reopened dialog keeps tomorrow, so journey_day still matches tomorrowDay
        // below.
        ShadowDialog.getLatestDialog().cancel();
        pick(form, R.id.passenger_type_txt, "Self");
        form.findViewById(R.id.book_now_btn).performClick();

        // The confirmation screen opens only after the seat check request, whose body is checked
        // next.
        ConfirmationAct confirm = awaitNext(form, ConfirmationAct.class);
        assertEquals(tomorrowDay, server.lastBody("check_seat_availability").get("journey_day").getAsString());
        ViewGroup stops = confirm.findViewById(R.id.pd_view);
        // The stops view shows the pickup first and the drop-off second: the last ones accepted,
        // not the ones refused earlier.
        assertEquals("Falomo Roundabout", ((TextView) stops.getChildAt(0)).getText().toString());
        assertEquals("Bar Beach Junction", ((TextView) stops.getChildAt(1)).getText().toString());
        assertEquals("07:30 AM", server.lastBody("check_seat_availability").get("journey_time").getAsString());
        confirm.findViewById(R.id.confirm_booking_btn).performClick();
        answer("Your seat is booked", R.id.postive_btn);
        // Tapping the positive button of the booked alert starts the home screen.
        assertEquals(ShellMainHomeActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        JsonObject saved = server.lastBody("shell_savebooking");
        // The ids the server gives the chosen pickup and drop-off stops.
        assertEquals("12", saved.getAsJsonObject("pickup_routing_points").get("_id").getAsString());
        assertEquals("13", saved.getAsJsonObject("drop_routing_points").get("_id").getAsString());
        assertEquals("ada obi", saved.getAsJsonArray("bulk_booking_user_details").get(0).getAsJsonObject().get("passenger_name").getAsString());
        // "0" means the booking took a seat and is not on the waiting list.
        assertEquals("0", saved.get("is_waiting").getAsString());
    }

    @Test
    public void fullShuttleOffersTheWaitingListAndSavesOnIt() throws Exception {
        // Another booking has taken the three seats of tomorrow's 12:30 PM shuttle.
        assertEquals(1, post("shell_savebooking", "{\"passenger_id\":\"1001\",\"route_id\":\"1\",\"journey_date\":\"" + tomorrow.getDayOfMonth() + "-"
                + tomorrow.getMonthValue() + "-" + tomorrow.getYear() + "\",\"journey_time\":\"12:30 PM\",\"num_of_passenger\":\"3\",\"pickup_routing_points\":{\"_id\":\"11\"},"
                + "\"drop_routing_points\":{\"_id\":\"14\"}}").get("status").getAsInt());

        BookingFormAct form = form();
        pick(form, R.id.route_txt, ROUTE);
        dateAndTime(form, "12:30 PM");
        pick(form, R.id.passenger_type_txt, "Self");
        form.findViewById(R.id.book_now_btn).performClick();
        // With no seats left, the form offers the waiting list, and the positive button takes it
        // and opens the confirmation screen at once.
        answer("waiting list", R.id.postive_btn);
        ConfirmationAct confirm = next(form, ConfirmationAct.class);
        confirm.findViewById(R.id.confirm_booking_btn).performClick();
        answer("You are on the waiting list", R.id.postive_btn);
        // "1" marks the saved booking as waiting.
        assertEquals("1", server.lastBody("shell_savebooking").get("is_waiting").getAsString());
    }

    @Test
    public void bulkPassengersAreCheckedListedAndSaved() {
        BookingFormAct form = form();
        pick(form, R.id.route_txt, ROUTE);
        dateAndTime(form, "05:30 PM");
        form.findViewById(R.id.bulk_radioButton1).performClick();
        // Choosing bulk sets the passenger count to 2.
        assertEquals("2", text(form.getWindow().getDecorView(), R.id.edt_no_passenger));
        form.findViewById(R.id.passenger_add_btn).performClick();
        Dialog passengers = ShadowDialog.getLatestDialog();
        // The dialog has one row of fields for each passenger counted.
        ViewGroup rows = passengers.findViewById(R.id.lay_dyn);
        View first = rows.getChildAt(0), second = rows.getChildAt(1);
        pick(first.findViewById(R.id.tv_pass_type), "Guest");
        ((EditText) first.findViewById(R.id.edt_name)).setText("Bola Ade");
        ((EditText) first.findViewById(R.id.edt_mobile)).setText("8035550101");
        pick(first.findViewById(R.id.lay_depart), "Finance");
        pick(second.findViewById(R.id.tv_pass_type), "Dependent");
        ((EditText) second.findViewById(R.id.edt_name)).setText("bola ade");
        passengers.findViewById(R.id.btn_done).performClick();
        // The second name differs only in case and is still reported as a duplicate, and the
        // dialog stays open.
        answer("bola ade already exist", R.id.postive_btn);
        assertTrue(passengers.isShowing());
        ((EditText) second.findViewById(R.id.edt_name)).setText("Chidi Eze");
        passengers.findViewById(R.id.btn_done).performClick();
        // Once the names differ, Done closes the dialog.
        assertFalse(passengers.isShowing());
        form.findViewById(R.id.book_now_btn).performClick();

        ConfirmationAct confirm = awaitNext(form, ConfirmationAct.class);
        confirm.findViewById(R.id.no_pass_lay).performClick();
        RecyclerView list = next(confirm, BulkBookingList.class).findViewById(R.id.bulk_recyclerView);
        // The list is measured and laid out by hand so that its rows exist as child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        assertEquals(2, list.getAdapter().getItemCount());
        // The name cell shows a colon and spaces before the name.
        assertEquals(":   Chidi Eze", text(list.getChildAt(1), R.id.txt_name));
        confirm.findViewById(R.id.confirm_booking_btn).performClick();
        answer("Your seat is booked", R.id.postive_btn);
        JsonObject saved = server.lastBody("shell_savebooking");
        assertEquals("1", saved.get("bulk_booking").getAsString());
        // The department picked for the first passenger is sent by its id, and the passengers are
        // sent in the order entered.
        assertEquals("3", saved.getAsJsonArray("bulk_booking_user_details").get(0).getAsJsonObject().get("department_id").getAsString());
        assertEquals("Chidi Eze", saved.getAsJsonArray("bulk_booking_user_details").get(1).getAsJsonObject().get("passenger_name").getAsString());
    }

    /** Home's upcoming trips, and the first one. */
    private ConfirmationAct trip(ShellMainHomeActivity home) {
        home.findViewById(R.id.upcoming_lay).performClick();
        UpcomingAct upcoming = next(home, UpcomingAct.class);
        RecyclerView trips = upcoming.findViewById(R.id.upcoming_recyclerView);
        // The trips load after the screen opens, so the test waits until the adapter is set before
        // laying out the list.
        waitFor(() -> trips.getAdapter() != null);
        trips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        trips.layout(0, 0, 1080, 3000);
        // The first row is the trip to open; its list_lay view is the part that takes the tap.
        trips.getChildAt(0).findViewById(R.id.list_lay).performClick();
        return awaitNext(upcoming, ConfirmationAct.class);
    }

    /** The first upcoming trip's Edit button. */
    private EditBookingFormAct edit(ShellMainHomeActivity home) {
        ConfirmationAct trip = trip(home);
        trip.findViewById(R.id.edit_btn).performClick();
        return awaitNext(trip, EditBookingFormAct.class);
    }

    @Test
    public void bookingFormAsksForWhatIsMissingAndKeepsTheBulkCount() {
        BookingFormAct form = form();
        View screen = form.getWindow().getDecorView();
        form.findViewById(R.id.travel_time_txt).performClick();
        // Asking for a time before choosing a date brings up an alert asking for the date.
        answer(form.getString(R.string.please_enter_travel_date), R.id.postive_btn);
        pick(form, R.id.route_txt, ROUTE);
        dateAndTime(form, "05:30 PM");
        form.findViewById(R.id.chk_luggage).performClick();
        // The luggage counter stops at 1, so a press of + after one too many of - shows 2.
        form.findViewById(R.id.minus_btn).performClick();
        form.findViewById(R.id.add_btn).performClick();
        assertEquals("2", text(screen, R.id.luggage_count));
        ((EditText) form.findViewById(R.id.edt_luggage_description)).setText("Two bags");
        form.findViewById(R.id.bulk_radioButton1).performClick();
        ((EditText) form.findViewById(R.id.edt_no_passenger)).setText("3");
        form.findViewById(R.id.passenger_add_btn).performClick();
        Dialog passengers = ShadowDialog.getLatestDialog();
        ViewGroup rows = passengers.findViewById(R.id.lay_dyn);
        String[] names = {"Ann", "Obi", "Eze"}; // three letters make a name
        for (int k = 0; k < 3; k++) {
            pick(rows.getChildAt(k).findViewById(R.id.tv_pass_type), "Dependent");
            ((EditText) rows.getChildAt(k).findViewById(R.id.edt_name)).setText(names[k]);
        }
        passengers.findViewById(R.id.btn_done).performClick();
        assertFalse(passengers.isShowing());
        // No, then Yes again: the count added in the dialog comes back.
        form.findViewById(R.id.bulk_radioButton2).performClick();
        form.findViewById(R.id.bulk_radioButton1).performClick();
        // The count the dialog was filled for comes back, not the default of 2.
        assertEquals("3", text(screen, R.id.edt_no_passenger));
        form.findViewById(R.id.book_now_btn).performClick();

        ConfirmationAct confirm = awaitNext(form, ConfirmationAct.class);
        confirm.findViewById(R.id.more_bulk_info).performClick();
        // The form activity is still reachable after the confirmation screen has opened, so the
        // test can go back to it.
        next(confirm, BulkBookingList.class);
        // A new route clears the time, and with it the seat count the time brought.
        pick(form, R.id.route_txt, "Lekki - Victoria Island");
        form.findViewById(R.id.passenger_add_btn).performClick();
        // The toast asks for the date, which shows the time and the seat count it set were
        // cleared.
        assertEquals(form.getString(R.string.please_enter_travel_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editFormCountsLuggageAndTakesAStopAfterARefusal() {
        BookingFormAct form = form();
        pick(form, R.id.route_txt, ROUTE);
        dateAndTime(form, "07:30 AM");
        pick(form, R.id.passenger_type_txt, "Self");
        form.findViewById(R.id.chk_luggage).performClick();
        // One press of + takes the luggage count from 1 to 2, so the booking is made with 2 bags.
        form.findViewById(R.id.add_btn).performClick();
        ((EditText) form.findViewById(R.id.edt_luggage_description)).setText("Two bags");
        form.findViewById(R.id.book_now_btn).performClick();
        ConfirmationAct confirm = awaitNext(form, ConfirmationAct.class);
        confirm.findViewById(R.id.confirm_booking_btn).performClick();
        answer("Your seat is booked", R.id.postive_btn);

        // The counter goes on from the 2 bags booked, and stops at 1.
        EditBookingFormAct edit = edit(next(confirm, ShellMainHomeActivity.class));
        View screen = edit.getWindow().getDecorView();
        edit.findViewById(R.id.add_btn).performClick();
        // 2 booked plus one press of + gives 3.
        assertEquals("3", text(screen, R.id.luggage_count));
        // Three presses of - go 3, 2, 1, and then stay at 1, so the + below shows 2.
        for (int k = 0; k < 3; k++) edit.findViewById(R.id.minus_btn).performClick();
        edit.findViewById(R.id.add_btn).performClick();
        assertEquals("2", text(screen, R.id.luggage_count));
        // A refused drop-off before the pickup leaves the last stop as the drop-off.
        pick(edit, R.id.pickup_location_txt, "Falomo Roundabout");
        pick(edit, R.id.dropoff_location_txt, "Ikoyi Club, Ikoyi");
        // The app's alert explains the refusal, and its button dismisses it.
        answer(edit.getString(R.string.invalid_dropoff), R.id.postive_btn);
        pick(edit, R.id.pickup_location_txt, "Bar Beach Junction");
        // Once the drop-off is refused, Bar Beach Junction is accepted as the pickup and shown.
        assertEquals("Bar Beach Junction", text(screen, R.id.pickup_location_txt));
    }

    @Test
    public void upcomingBookingIsEditedAndSaved() {
        EditBookingFormAct edit = edit(home());
        // The form opens filled with the trip the server holds.
        assertEquals("Ikoyi Club, Ikoyi", text(edit.getWindow().getDecorView(), R.id.pickup_location_txt));
        pick(edit, R.id.pickup_location_txt, "Bar Beach Junction");
        edit.findViewById(R.id.travel_date_txt).performClick();
        ShadowDialog.getLatestDialog().cancel();
        edit.findViewById(R.id.book_now_btn).performClick();
        ConfirmationAct change = awaitNext(edit, ConfirmationAct.class);
        // Cancelling the date dialog keeps the trip's date, so the seat check still sends
        // tomorrow's day.
        assertEquals(tomorrowDay, server.lastBody("check_seat_availability").get("journey_day").getAsString());
        change.findViewById(R.id.cancel_btn).performClick();
        answer("Your booking is updated", R.id.postive_btn);
        // Tapping the positive button of the updated alert starts the upcoming trips screen.
        assertEquals(UpcomingAct.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        JsonObject sent = server.lastBody("update_booking_details");
        // The update is sent for the trip that was opened, with the new pickup's id.
        assertEquals("5003", sent.get("trip_id").getAsString());
        assertEquals("13", sent.getAsJsonObject("pickup_routing_points").get("_id").getAsString());
    }

    @Test
    public void tripWithoutPassengerDetailsIsShownAndEdited() throws Exception {
        // The upcoming trip as a server that keeps no passenger list for it sends it.
        JsonObject booking = post("get_booking_details", "{\"trip_id\":\"5003\",\"passenger_id\":\"1001\"}").getAsJsonObject("inputed_details");
        // Removing bulk_booking_user_details and sending the booking back leaves the server with
        // no passenger list for this trip.
        booking.remove("bulk_booking_user_details");
        assertEquals(1, post("update_booking_details", booking.toString()).get("status").getAsInt());
        ConfirmationAct trip = trip(home());
        // With no passenger list, the trip screen shows 1 passenger.
        assertEquals("1", text(trip.getWindow().getDecorView(), R.id.txt_no_of_passenger));
        trip.findViewById(R.id.edit_btn).performClick();
        EditBookingFormAct edit = awaitNext(trip, EditBookingFormAct.class);
        // The edit form still opens with the trip's pickup filled in.
        assertEquals("Ikoyi Club, Ikoyi", text(edit.getWindow().getDecorView(), R.id.pickup_location_txt));
    }
}
