// Stand-in for the push messaging library's instance id (com.google.firebase.iid.FirebaseInstanceId):
// the device's push token. One random token is issued to this device per run, as the push service
// issues one to an install, so callers send it as their device token and register it for call invites.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = "push-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The push token issued to this device in this run. */
    public String getToken() {
        return TOKEN;
    }
}
