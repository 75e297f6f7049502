// Stand-in for the voice-call library's registration error (com.twilio.voice.RegistrationException):
// an error code and a message.
package com.twilio.voice;

public class RegistrationException extends Exception {

    private final int errorCode;

    public RegistrationException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
