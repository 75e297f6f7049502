// Stand-in for the voice-call library's cancelled call invite (com.twilio.voice.CancelledCallInvite):
// the call's id and the caller, passed on in intents.
package com.twilio.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class CancelledCallInvite implements Parcelable {

    private final String callSid;
    private final String from;

    CancelledCallInvite(String callSid, String from) {
        this.callSid = callSid;
        this.from = from;
    }

    public String getCallSid() {
        return callSid;
    }

    public String getFrom() {
        return from;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callSid);
        dest.writeString(from);
    }

    public static final Creator<CancelledCallInvite> CREATOR = new Creator<CancelledCallInvite>() {
        @Override
        public CancelledCallInvite createFromParcel(Parcel source) {
            return new CancelledCallInvite(source.readString(), source.readString());
        }

        @Override
        public CancelledCallInvite[] newArray(int size) {
            return new CancelledCallInvite[size];
        }
    };
}
