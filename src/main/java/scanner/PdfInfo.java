/*
 * Immutable parcelable pair of a non-null document Uri and its page count. The constructor rejects
 * a null Uri, and equals and hashCode both use the Uri and the count. The Parcel is written and
 * read in the same order: the Uri first, then the count.
 */
package scanner;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class PdfInfo implements Parcelable {

    public final int pageCount;
    public final Uri uri;
    public static final Parcelable.Creator<PdfInfo> CREATOR = new Parcelable.Creator<PdfInfo>() {
        @Override
        public PdfInfo createFromParcel(Parcel in) {
            // The read order must mirror writeToParcel; a parcel holding a null Uri makes the
            // constructor throw.
            Uri uri = in.readParcelable(Uri.class.getClassLoader());
            return new PdfInfo(uri, in.readInt());
        }

        @Override
        public PdfInfo[] newArray(int size) {
            return new PdfInfo[size];
        }
    };

    public PdfInfo(Uri uri, int pageCount) {
        if (uri == null) {
            throw new NullPointerException("Null uri");
        } else {
            this.uri = uri;
            this.pageCount = pageCount;
        }
    }

    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof PdfInfo) {
            PdfInfo pdfInfo = (PdfInfo) obj;
            Uri uri = pdfInfo.uri;
            if (this.uri.equals(uri)) {
                if (this.pageCount == pdfInfo.pageCount) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Both fields that equals compares feed the hash, so equal instances get equal hashes.
        return (this.uri.hashCode() ^ 1000003) * 1000003 ^ this.pageCount;
    }

    @Override
    public final String toString() {
        return "Pdf{uri=" + this.uri + ", pageCount=" + this.pageCount + "}";
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable((Parcelable)this.uri, flags);
        dest.writeInt(this.pageCount);
    }
}
