package app.attachments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file shared into the app from outside (a contact exported to a file, for example): its
 * display name and its uri as a string.
 */
public final class AttachmentItem implements Parcelable {

    public String name;
    public String url;

    public AttachmentItem() {
    }

    private AttachmentItem(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttachmentItem> CREATOR = new Creator<AttachmentItem>() {
        @Override
        public AttachmentItem createFromParcel(Parcel in) {
            return new AttachmentItem(in);
        }

        @Override
        public AttachmentItem[] newArray(int size) {
            return new AttachmentItem[size];
        }
    };
}
