// Stand-in for the voice-call library's message callback (com.twilio.voice.MessageListener), called by
// Voice.handleMessage.
package com.twilio.voice;

public interface MessageListener {

    void onCallInvite(CallInvite callInvite);

    void onCancelledCallInvite(CancelledCallInvite cancelledCallInvite);
}
