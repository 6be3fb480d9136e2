package educationpages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of an education pager: a header (with the part to highlight), a text and the images
 * (ids of drawables; mainGifId tells which animation the page plays).
 */
public class EducationPage implements Parcelable {
    public String header;
    public String headerHighlight;
    public String content;
    public int mainImageId;
    public int topImageId;
    public int cardImageId;
    public int mainGifId;

    public EducationPage() {
    }

    protected EducationPage(Parcel in) {
        header = in.readString();
        headerHighlight = in.readString();
        content = in.readString();
        mainImageId = in.readInt();
        topImageId = in.readInt();
        cardImageId = in.readInt();
        mainGifId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(header);
        dest.writeString(headerHighlight);
        dest.writeString(content);
        dest.writeInt(mainImageId);
        dest.writeInt(topImageId);
        dest.writeInt(cardImageId);
        dest.writeInt(mainGifId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EducationPage> CREATOR = new Creator<EducationPage>() {
        @Override
        public EducationPage createFromParcel(Parcel in) {
            return new EducationPage(in);
        }

        @Override
        public EducationPage[] newArray(int size) {
            return new EducationPage[size];
        }
    };
}
