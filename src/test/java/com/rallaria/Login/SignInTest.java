/*
 * Signs in and signs up through the app's screens under Robolectric, starting each test at
 * SplashActivity. It checks the toasts and dialogs shown, the request bodies the server received
 * (read back by request type through server.lastBody), and what SessionSave holds afterwards.
 * selection() reaches the login selection screen, and signUp() and type() move on to the register
 * screen and fill it in. Which path a test takes depends on the server's answer for the mobile
 * number: one number is unknown and leads to sign-up with the number locked, the other is
 * registered and leads back through login. The country code picker and the two terms links are
 * checked on the register screen.
 */
package com.rallaria.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaria.AppTest;
import com.rallaria.R;
import com.rallaria.Shell.ShellMainHomeActivity;
import com.rallaria.SplashActivity;
import com.rallaria.TermsAndConditions;
import com.rallaria.util.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-5: sign-in, register, the country code picker and the terms pages, from the start. */
public class SignInTest extends AppTest {

    /**
     * Request type passed to server.lastBody; a null result means no sign-up request has been sent
     * yet.
     */
    private static final String SIGN_UP = "shell_signup_via_fb_account_kit";

    /**
     * Every test starts from the splash screen, which has to hand over to the login selection
     * screen before anything can be tapped.
     */
    private LoginSelectionAcivity selection() {
        return awaitNext(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginSelectionAcivity.class);
    }

    /**
     * The register screen opens straight from the tap, so next is enough here with no wait.
     */
    private RegisterActivity signUp(LoginSelectionAcivity selection) {
        selection.findViewById(R.id.signup_btn).performClick();
        return next(selection, RegisterActivity.class);
    }

    /**
     * Fills the three fields, then picks the department last, because the department field opens
     * its own alert dialog.
     */
    private void type(RegisterActivity register, String name, String email, String mobile) {
        ((EditText) register.findViewById(R.id.edt_name)).setText(name);
        ((EditText) register.findViewById(R.id.edt_email)).setText(email);
        ((EditText) register.findViewById(R.id.edt_mobile_no)).setText(mobile);
        register.findViewById(R.id.spn_txt).performClick();
        // The latest alert dialog is the department list that the tap just opened.
        AlertDialog departments = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the first department; the unknown-number test later expects "Operations" to be
        // saved as department_name.
        shadowOf(departments).clickOnItem(0);
    }

    @Test
    public void unknownNumberSignsUpWithNumberLockedAndReachesHome() {
        LoginSelectionAcivity selection = selection();
        selection.findViewById(R.id.login_btn).performClick();
        LoginActivity login = next(selection, LoginActivity.class);
        login.findViewById(R.id.login_submit).performClick();
        // An empty number is refused with a toast before any lookup is made.
        assertEquals(login.getString(R.string.please_enter_mobile_no), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edt_mobile_no)).setText("8059876543");
        login.findViewById(R.id.login_submit).performClick();

        // awaitNext, not next, because the register screen opens only after the submitted number
        // has been looked up.
        RegisterActivity register = awaitNext(login, RegisterActivity.class);
        EditText mobile = register.findViewById(R.id.edt_mobile_no);
        assertEquals("8059876543", mobile.getText().toString());
        // The looked-up number is carried over and the field is disabled, so the user cannot
        // change it.
        assertFalse(mobile.isEnabled());
        register.findViewById(R.id.mobile_code).performClick();
        // With the number locked, tapping the code picker opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // setText still writes to the disabled mobile field; the same number is typed, so the
        // locked value does not change.
        type(register, "", "tolu@example.com", "8059876543");
        register.findViewById(R.id.signup_submit).performClick();
        assertEquals(register.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast());
        // A null body shows that the missing name stopped the request from being sent, not just
        // from succeeding.
        assertNull(server.lastBody(SIGN_UP));

        ((EditText) register.findViewById(R.id.edt_name)).setText("Tolu Ade");
        register.findViewById(R.id.signup_submit).performClick();
        awaitNext(register, ShellMainHomeActivity.class);
        // The code picker was never opened, so "+234" is the code the register screen sends by
        // default.
        assertEquals("+234", server.lastBody(SIGN_UP).get("country_code").getAsString());
        // The id comes from the server's reply, so the test only checks that some id was stored.
        assertFalse(SessionSave.getSession("id", register).isEmpty());
        assertEquals("Tolu Ade", SessionSave.getSession("name", register));
        assertEquals("8059876543", SessionSave.getSession("phone", register));
        assertEquals("Operations", SessionSave.getSession("department_name", register));
    }

    @Test
    public void registeredNumberPromptsAndSignsInThroughLogin() {
        LoginSelectionAcivity selection = selection();
        RegisterActivity register = signUp(selection);
        type(register, "Ada Obi", "ada.obi@example.com", "8031234567");
        register.findViewById(R.id.signup_submit).performClick();
        // The "already registered" prompt appears only after the server replies, so the test waits
        // for a dialog that has the positive button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.postive_btn) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.message_text)).getText().toString().contains("already registered"));
        // Gives any stray voice_token request half a second to reach the server before the next
        // line asserts that none was sent; checking at once could pass too early.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertNull("no voice token is asked for an unknown identity", server.lastBody("voice_token"));
        prompt.findViewById(R.id.postive_btn).performClick();
        // The positive button finishes the register screen, leaving its result code and intent
        // behind.
        assertTrue(register.isFinishing());

        Intent toRegister = new Intent(selection, RegisterActivity.class);
        // Robolectric does not pass a finished screen's result back by itself, so receiveResult
        // hands register's code and intent to the selection screen, matched by this intent.
        shadowOf(selection).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // On that result, the selection screen opens the login screen.
        LoginActivity login = next(selection, LoginActivity.class);
        awaitNext(login, ShellMainHomeActivity.class);
        // The number typed during sign-up reaches the login request unchanged.
        assertEquals("8031234567", server.lastBody("shell_login").get("mobile_number").getAsString());
        assertEquals("+234", server.lastBody("shell_login").get("country_code").getAsString());
        // Both values come from the server's login reply for this registered number.
        assertEquals("1001", SessionSave.getSession("id", login));
        assertEquals("rp1001", SessionSave.getSession("twilio_id", login));
    }

    @Test
    public void countrySearchNarrowsListAndTapSelects() {
        RegisterActivity register = signUp(selection());
        TextView picker = register.findViewById(R.id.mobile_code);
        picker.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText search = dialog.findViewById(R.id.editText_search);
        TextView noResult = dialog.findViewById(R.id.textView_noresult);
        RecyclerView list = dialog.findViewById(R.id.recycler_countryDialog);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();

        // The search text filters the adapter's rows at once; "nig" leaves two.
        search.setText("nig");
        assertEquals(2, rows.getItemCount());
        search.setText("qqxz");
        // A search with no match empties the list and shows the no-result text.
        assertEquals(0, rows.getItemCount());
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals(register.getString(R.string.no_result_found), noResult.getText().toString());

        // A dialling code also filters the list, and a match hides the no-result text again.
        search.setText("+233");
        assertEquals(View.GONE, noResult.getVisibility());
        // The list is never laid out, so the test creates and binds row 0 itself to get a view it
        // can click; row 0 is the first match for "+233".
        RecyclerView.ViewHolder ghana = rows.createViewHolder(list, 0);
        rows.bindViewHolder(ghana, 0);
        ghana.itemView.performClick();
        // One tap sets both code fields on the screen and closes the dialog.
        assertEquals("+233", picker.getText().toString());
        assertEquals("+233", ((TextView) register.findViewById(R.id.alter_mobile_code)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void termsAndPrivacyLinksOpenServerPages() {
        RegisterActivity register = signUp(selection());
        TextView agree = register.findViewById(R.id.txt_agree);
        // The test takes span 0 as the terms link and span 1 as the privacy link.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);

        links[0].onClick(agree);
        TermsAndConditions terms = awaitNext(register, TermsAndConditions.class);
        assertEquals("Terms and Conditions", ((TextView) terms.findViewById(R.id.header_title)).getText().toString());
        // The checks read the page text the server sent, not the header alone.
        assertTrue(((TextView) terms.findViewById(R.id.txt_content)).getText().toString().contains("pickup point"));

        links[1].onClick(agree);
        TermsAndConditions privacy = awaitNext(register, TermsAndConditions.class);
        assertEquals("Privacy Policy", ((TextView) privacy.findViewById(R.id.header_title)).getText().toString());
        assertTrue(((TextView) privacy.findViewById(R.id.txt_content)).getText().toString().contains("emergency contacts"));
    }
}
