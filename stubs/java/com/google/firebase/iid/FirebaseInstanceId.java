// Stand-in for the push messaging library's instance id (com.google.firebase.iid.FirebaseInstanceId):
// the device's push token. No token is issued offline, so getToken() gives null and callers fall back
// to their saved device id.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The push token, or null while none has been issued (always, offline). */
    public String getToken() {
        return null;
    }
}
