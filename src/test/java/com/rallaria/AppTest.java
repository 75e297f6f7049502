package com.rallaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rallaria.server.StandInServer;
import com.rallaria.util.TaxiUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh stand-in server on a free port of this machine for each test,
 * with the app pointed at it, and helpers to wait for its answers and follow the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests never clash over one.
        server = StandInServer.start(0);
        // Set after Robolectric has created the application, so these replace the addresses
        // AppController read from resources.
        TaxiUtil.API_BASE_URL = server.baseUrl();
        TaxiUtil.VOICE_TOKEN_URL = server.voiceTokenUrl();
    }

    @After
    public void stopServer() {
        // Runs even when the test fails, so no server outlives its test.
        server.stop();
    }

    /** Points the app at a port of this machine where nothing listens, so its requests are refused. */
    protected void serverDown() throws java.io.IOException {
        // The socket closes on leaving the try, so nothing listens on its port afterwards.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            // AppController builds a new client on its next call because the address has changed.
            TaxiUtil.API_BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api";
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads), or fails after 10 s. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Answers are posted to the main looper, which Robolectric runs only when it is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Checked after the condition, so a condition that holds at the deadline still passes.
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity that the given one started, checked to be of the given class, created and resumed. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the given activity starts another one, then follows it as next() does. */
    protected <T extends Activity> T awaitNext(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        // peek leaves the intent queued, so next() can still take it.
        waitFor(() -> (found[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return next(from, type);
    }
}
