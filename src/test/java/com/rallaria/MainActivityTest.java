/*
 * Tests the checks and alert shared by the app's screens, on a RegisterActivity used as a
 * MainActivity. Each check goes through validations(action, context, value): a good value returns
 * true, and a bad one returns false and shows its own toast. The email check also reads the
 * skip_passenger_email setting in SessionSave. Utility.alert_view_dialog is checked for its button
 * wiring and for hiding an empty negative button.
 */
package com.rallaria;

import static com.rallaria.MainActivity.ValidateAction.isValidDeparment;
import static com.rallaria.MainActivity.ValidateAction.isValidFirstname;
import static com.rallaria.MainActivity.ValidateAction.isValidMail;
import static com.rallaria.MainActivity.ValidateAction.isValidphone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.rallaria.Login.RegisterActivity;
import com.rallaria.util.NC;
import com.rallaria.util.SessionSave;
import com.rallaria.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The checks and the alert that every screen shares, on the sign-up screen that uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A new RegisterActivity for each test, held as a MainActivity because the shared checks are
     * what is under test.
     */
    private MainActivity screen;

    @Before
    public void openScreen() {
        // setup() runs the screen through create, start and resume so its views and context are
        // ready.
        screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * A rejection has two parts: a false result, and the latest toast equal to the text
     * NC.getString returns for the message id.
     */
    private void assertRejected(MainActivity.ValidateAction action, String value, int message) {
        assertFalse(screen.validations(action, screen, value));
        assertEquals(NC.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validationsPassGoodValuesAndNameBadOnes() {
        assertTrue(screen.validations(isValidFirstname, screen, "ada obi"));
        // Two letters fail the name check; BookingTest passes three-letter names.
        assertRejected(isValidFirstname, "ad", R.string.please_enter_valid_name);
        assertTrue(screen.validations(isValidMail, screen, "ada@example.com"));
        // An address with no dot after the @ is refused.
        assertRejected(isValidMail, "ada@example", R.string.please_enter_valid_email);
        assertTrue(screen.validations(isValidphone, screen, "8031234567"));
        // Five digits are too few for a mobile number.
        assertRejected(isValidphone, "80312", R.string.please_enter_valid_mobile_no);
        assertTrue(screen.validations(isValidDeparment, screen, "Operations"));
        // An empty department is refused with its own message.
        assertRejected(isValidDeparment, "", R.string.please_select_department);
    }

    @Test
    public void emptyEmailPassesOnlyWhenTheSettingsLetItBeSkipped() {
        // The setting is saved before the check runs, and then reset to false so that an empty
        // email is refused again.
        SessionSave.saveSession("skip_passenger_email", true, screen);
        assertTrue(screen.validations(isValidMail, screen, ""));
        SessionSave.saveSession("skip_passenger_email", false, screen);
        assertRejected(isValidMail, "", R.string.please_enter_email);
    }

    @Test
    public void alertButtonsReachTheirListenersAndAnEmptyNegativeIsHidden() {
        // clicks records the order of the listener calls, and seen lets the lambda keep the dialog
        // it was given.
        final List<String> clicks = new ArrayList<>();
        final Dialog[] seen = new Dialog[1];
        DialogInterface.OnClickListener yes = (dialog, which) -> { clicks.add("yes"); seen[0] = (Dialog) dialog; };
        DialogInterface.OnClickListener no = (dialog, which) -> clicks.add("no");

        Dialog alert = Utility.alert_view_dialog(screen, "Message", "Cancel the trip?", "Yes", "No", false, yes, no, "");
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.postive_btn).performClick();
        alert.findViewById(R.id.negative_btn).performClick();
        // Each button calls its own listener, in the order tapped.
        assertEquals(List.of("yes", "no"), clicks);
        // The positive listener receives the same dialog that alert_view_dialog returned.
        assertSame(alert, seen[0]);

        // An empty negative label hides the negative button, while the positive button stays
        // visible.
        Dialog notice = Utility.alert_view_dialog(screen, "", "Booked", "OK", "", true, yes, no, "");
        assertEquals(View.GONE, notice.findViewById(R.id.negative_btn).getVisibility());
        assertEquals(View.VISIBLE, notice.findViewById(R.id.postive_btn).getVisibility());
    }
}
