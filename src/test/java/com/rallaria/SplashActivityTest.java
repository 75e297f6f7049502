/*
 * Starts the splash screen under Robolectric and checks which screen follows and what it leaves in
 * the session store. With no stored passenger it saves the served settings and opens the sign-in
 * choice. With a stored passenger it opens home and passes on a push message's text. With the
 * server down it shows an error and still moves on.
 */
package com.rallaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.rallaria.Login.LoginSelectionAcivity;
import com.rallaria.Shell.ShellMainHomeActivity;
import com.rallaria.util.SessionSave;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the start loads the settings, then opens home or the sign-in choice. */
public class SplashActivityTest extends AppTest {

    @Test
    public void withoutPassengerSavesSettingsAndOpensSignInChoice() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // awaitNext because the splash moves on only after the settings request answers.
        awaitNext(splash, LoginSelectionAcivity.class);
        android.content.Context c = RuntimeEnvironment.getApplication();
        // Settings are saved as session strings, including the language and the country code.
        assertEquals("en", SessionSave.getSession("Lang", c));
        // department_list is stored as JSON text and is parsed back here to check the first
        // department.
        assertEquals("Operations", new JSONObject(SessionSave.getSession("department_list", c))
                .getJSONArray("department_list").getJSONObject(0).getString("department_name"));
        assertFalse(SessionSave.getSession("customer_care_number_option_2", c).isEmpty());
        assertEquals("234", SessionSave.getSession("country_code", c));
        // A non-null recorded body shows that the settings request reached the server.
        assertTrue(server.lastBody("shell_app_settings") != null);
    }

    @Test
    public void withPassengerOpensHomeWithPushMessage() {
        SessionSave.saveSession("id", "1001", RuntimeEnvironment.getApplication());
        SessionSave.saveSession("name", "ada obi", RuntimeEnvironment.getApplication());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("GCMnotification", "{\"message\":\"Your shuttle leaves at 8\",\"status\":\"1\"}");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        ShellMainHomeActivity home = awaitNext(splash, ShellMainHomeActivity.class);
        // Only the payload's message text reaches home, as the bundle_message extra.
        assertEquals("Your shuttle leaves at 8", home.getIntent().getStringExtra("bundle_message"));
    }

    @Test
    public void unreachableServerShowsErrorAndGoesOn() throws Exception {
        // serverDown makes every request fail, so the splash can only continue through its error
        // path.
        serverDown();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitNext(splash, LoginSelectionAcivity.class);
        // The error path shows the server-connection toast and still opens the sign-in choice.
        assertEquals(splash.getString(R.string.server_con_error), ShadowToast.getTextOfLatestToast());
    }
}
