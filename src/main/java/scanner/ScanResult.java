/*
 * Parcelable scan result made of a raw list of pages and an optional PdfInfo. Either field may be
 * null, and equals, hashCode and toString all handle that case. writeToParcel writes the list and
 * then the PdfInfo, and CREATOR reads them back in that same order.
 */
package scanner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ScanResult implements Parcelable {

    public final List pages;
    public final PdfInfo pdf;

    public static final Parcelable.Creator<ScanResult> CREATOR = new Parcelable.Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            // The list is read with this class's loader and the pdf with PdfInfo's, in the order
            // writeToParcel writes them.
            ArrayList pages = in.readArrayList(ScanResult.class.getClassLoader());
            return new ScanResult(pages, in.readParcelable(PdfInfo.class.getClassLoader()));
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };

    public ScanResult(ArrayList pages, PdfInfo pdf) {
        // The given ArrayList is stored as it is, not copied.
        this.pages = (List)pages;
        this.pdf = pdf;
    }

    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ScanResult) {
            ScanResult scanResult = (ScanResult) obj;
            if ((this.pages == null ? scanResult.pages == null : this.pages.equals(scanResult.pages))) {
                if ((this.pdf == null ? scanResult.pdf == null : this.pdf.equals(scanResult.pdf))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A null field counts as 0 in the hash, which matches equals treating two nulls as equal.
        return ((this.pages == null ? 0 : this.pages.hashCode()) ^ 1000003) * 1000003 ^ (this.pdf == null ? 0 : this.pdf.hashCode());
    }

    public final String toString() {
        return "GmsDocumentScanningResult{pages=" + String.valueOf(this.pages) + ", pdf=" + String.valueOf(this.pdf) + "}";
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.pages);
        dest.writeParcelable((Parcelable)this.pdf, flags);
    }
}
