// Stand-in for the voice-call library's entry point (com.twilio.voice.Voice): registration of this device
// for call invites, and reading call invites and their cancellations out of push message data.
// Voice data carries "voice_message_type" ("call" or "cancel"), "voice_call_sid" and "voice_from".
package com.twilio.voice;

import java.util.Map;

public class Voice {

    static final String MESSAGE_TYPE = "voice_message_type";
    static final String CALL_SID = "voice_call_sid";
    static final String FROM = "voice_from";
    static final int ERROR_INVALID_TOKEN = 1;

    public enum RegistrationChannel {
        FCM
    }

    /**
     * Registers the push token for call invites. Invites reach the device through its own messaging
     * service, so a registration only needs both tokens; a missing one is reported as an error.
     */
    public static void register(String accessToken, RegistrationChannel channel, String registrationToken,
                                RegistrationListener listener) {
        if (accessToken == null || accessToken.isEmpty() || registrationToken == null || registrationToken.isEmpty()) {
            listener.onError(new RegistrationException(ERROR_INVALID_TOKEN, "Invalid access token or registration token"),
                    accessToken, registrationToken);
        } else {
            listener.onRegistered(accessToken, registrationToken);
        }
    }

    /**
     * Hands a call invite or a cancellation in the data to the listener and returns true; returns
     * false for any other data.
     */
    public static boolean handleMessage(Map<String, String> data, MessageListener listener) {
        String type = data.get(MESSAGE_TYPE);
        String callSid = data.get(CALL_SID);
        if (callSid == null) {
            return false;
        }
        if ("call".equals(type)) {
            listener.onCallInvite(new CallInvite(callSid, data.get(FROM)));
            return true;
        }
        if ("cancel".equals(type)) {
            listener.onCancelledCallInvite(new CancelledCallInvite(callSid));
            return true;
        }
        return false;
    }
}
