package app.attachment.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.attachments.AttachmentItem;

/**
 * What another app shared into this one (text, files), carried as the "card:external_data" extra
 * from the share screens to the card that receives it. type and mimeType describe the files when
 * they were made here (a contact becomes a "contact" file).
 */
public final class AttachmentData implements Parcelable {

    public final List<Uri> uris = new ArrayList<>();
    public final List<AttachmentItem> items = new ArrayList<>();
    public String text;
    public String title;
    public String subject;
    public String type;
    public String mimeType;

    public AttachmentData() {
    }

    private AttachmentData(Parcel in) {
        in.readTypedList(uris, Uri.CREATOR);
        in.readTypedList(items, AttachmentItem.CREATOR);
        text = in.readString();
        title = in.readString();
        subject = in.readString();
        type = in.readString();
        mimeType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(uris);
        dest.writeTypedList(items);
        dest.writeString(text);
        dest.writeString(title);
        dest.writeString(subject);
        dest.writeString(type);
        dest.writeString(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttachmentData> CREATOR = new Creator<AttachmentData>() {
        @Override
        public AttachmentData createFromParcel(Parcel in) {
            return new AttachmentData(in);
        }

        @Override
        public AttachmentData[] newArray(int size) {
            return new AttachmentData[size];
        }
    };
}
