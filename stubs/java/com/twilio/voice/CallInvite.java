// Stand-in for the voice-call library's incoming call invite (com.twilio.voice.CallInvite):
// the call's id and the caller, passed on in intents.
package com.twilio.voice;

import android.os.Parcel;
import android.os.Parcelable;

public class CallInvite implements Parcelable {

    private final String callSid;
    private final String from;

    CallInvite(String callSid, String from) {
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

    public static final Creator<CallInvite> CREATOR = new Creator<CallInvite>() {
        @Override
        public CallInvite createFromParcel(Parcel source) {
            return new CallInvite(source.readString(), source.readString());
        }

        @Override
        public CallInvite[] newArray(int size) {
            return new CallInvite[size];
        }
    };
}
