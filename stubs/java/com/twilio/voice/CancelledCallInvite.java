// Stand-in for the voice-call library's cancelled call invite (com.twilio.voice.CancelledCallInvite):
// the id of the cancelled call, passed on in intents.
package com.twilio.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class CancelledCallInvite implements Parcelable {

    private final String callSid;

    CancelledCallInvite(String callSid) {
        this.callSid = callSid;
    }

    public String getCallSid() {
        return callSid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callSid);
    }

    public static final Creator<CancelledCallInvite> CREATOR = new Creator<CancelledCallInvite>() {
        @Override
        public CancelledCallInvite createFromParcel(Parcel source) {
            return new CancelledCallInvite(source.readString());
        }

        @Override
        public CancelledCallInvite[] newArray(int size) {
            return new CancelledCallInvite[size];
        }
    };
}
