package com.facebook.accountkit;

/**
 * Stand-in for Facebook Account Kit. Account Kit keeps no session in this offline build, so
 * logging out has nothing to clear; the app clears its own session keys itself.
 */
public class AccountKit {

    public static void logOut() {
    }
}
