package com.facebook;

/**
 * Stand-in for Facebook sign-in's AccessToken. Nobody signs in with Facebook in this offline
 * build, so there is never a current token.
 */
public class AccessToken {

    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
