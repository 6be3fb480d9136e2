/*
 * Stand-in for the Facebook SDK's pending dialog call (a share or like dialog opened in the Facebook
 * app, waiting for its activity result): its id and request code. Saved in and restored from the
 * activity's state.
 */
package app.ui2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class PendingCall implements Parcelable {
    public final UUID callId;
    public final int requestCode;

    public PendingCall(int requestCode) {
        this.callId = UUID.randomUUID();
        this.requestCode = requestCode;
    }

    protected PendingCall(Parcel in) {
        callId = UUID.fromString(in.readString());
        requestCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId.toString());
        dest.writeInt(requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PendingCall> CREATOR = new Creator<PendingCall>() {
        @Override
        public PendingCall createFromParcel(Parcel in) {
            return new PendingCall(in);
        }

        @Override
        public PendingCall[] newArray(int size) {
            return new PendingCall[size];
        }
    };
}
