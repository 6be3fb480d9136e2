/*
 * Holds one picture entry's metadata and image bytes and moves it between three forms. read builds
 * an instance from a ParcelReader stream of ints and length-prefixed strings. writeToParcel and
 * the Parcel constructor round-trip all eight fields through an Android Parcel, so both must keep
 * the same field order. populate passes only the image bytes and the picture type on to a
 * ParcelWriter. equals and hashCode cover all eight fields and compare the image by content, so
 * two instances read from identical bytes are equal.
 */
package app.metadata.picture;

import bytes.ParcelReader;

import app.database.DaoHelpers;
import app.login.MediaFormatHolder;
import app.login.ParcelWriter;

import creators.ParcelCreators;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import metadata.MetadataEntry;
import encoding.TextEncodings;

public final class PictureMetadata implements MetadataEntry {
    public static final Parcelable.Creator<PictureMetadata> CREATOR =
            new ParcelCreators(28);
    public final int pictureType;
    public final String mimeType;
    public final String description;
    public final int width;
    public final int height;
    public final int depth;
    public final int colors;
    /**
     * The constructor stores the array passed in, not a copy, so later changes by the caller show
     * through here; equals and hashCode still compare its content rather than its identity.
     */
    public final byte[] pictureData;

    public PictureMetadata(
            int pictureType,
            String mimeType,
            String description,
            int width,
            int height,
            int depth,
            int colors,
            byte[] pictureData
    ) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.colors = colors;
        this.pictureData = pictureData;
    }

    /**
     * Fields are read in a fixed order: type, MIME length and text, description length and text,
     * then width, height, depth, colors, image length and image bytes. A reader that is not
     * positioned at the start of such a record yields shifted values.
     */
    public static PictureMetadata read(ParcelReader parcelReader) {
        int type = parcelReader.readInt();
        // Each string is preceded by its own length int, which is read first and passed as the
        // argument. The MIME type is decoded as ASCII and the description as UTF-8.
        String mimeType =
                parcelReader.readString(parcelReader.readInt(), TextEncodings.ASCII);
        String description =
                parcelReader.readString(
                        parcelReader.readInt(),
                        TextEncodings.UTF8
                );
        int width = parcelReader.readInt();
        int height = parcelReader.readInt();
        int depth = parcelReader.readInt();
        int colors = parcelReader.readInt();
        int length = parcelReader.readInt();
        // The length comes straight from the stream, so a negative value throws
        // NegativeArraySizeException when the array is allocated.
        byte[] pictureData = new byte[length];
        parcelReader.readBytes(0, length, pictureData);
        return new PictureMetadata(
                type,
                mimeType,
                description,
                width,
                height,
                depth,
                colors,
                pictureData
        );
    }

    @Override
    public byte[] getRawBytes() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || PictureMetadata.class != obj.getClass()) {
            return false;
        }
        PictureMetadata pictureMetadata = (PictureMetadata) obj;
        // The strings compare with equals and the image with Arrays.equals, so array content
        // decides, not identity; any single differing field makes the result false.
        if (this.pictureType != pictureMetadata.pictureType
                || !this.mimeType.equals(pictureMetadata.mimeType)
                || !this.description.equals(pictureMetadata.description)
                || this.width != pictureMetadata.width
                || this.height != pictureMetadata.height
                || this.depth != pictureMetadata.depth
                || this.colors != pictureMetadata.colors
                || !Arrays.equals(
                this.pictureData,
                pictureMetadata.pictureData
        )
        ) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Folds the fields in equals order with multiplier 31, starting from (pictureType + 527) *
        // 31. For example, type 3 gives 530 * 31 = 16430 before the two strings are mixed in
        // through combineHash. The image's content hash is added last, and any overflow wraps as
        // int arithmetic does.
        return Arrays.hashCode(
                this.pictureData
        ) + (
                (
                        ((
                                ((
                                        ((DaoHelpers.combineHash(
                                                DaoHelpers.combineHash((this.pictureType + 527) * 31, 31, this.mimeType),
                                                31,
                                                this.description
                                        ) + this.width) * 31) + this.height) * 31) + this.depth) * 31) + this.colors
                ) * 31
        );
    }

    @Override
    public MediaFormatHolder getFormat() {
        return null;
    }

    @Override
    public void populate(ParcelWriter parcelWriter) {
        // Only the image bytes and the picture type are written; MIME type, description and
        // dimensions are not passed on.
        parcelWriter.writePicture(this.pictureData, this.pictureType);
    }

    public String toString() {
        // Dimensions and image bytes are left out, and a null string prints as "null".
        return "Picture: mimeType=" + this.mimeType + ", description=" + this.description;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, because a Parcel carries
        // no field names; writeByteArray stores a length ahead of the bytes.
        dest.writeInt(this.pictureType);
        dest.writeString(this.mimeType);
        dest.writeString(this.description);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.depth);
        dest.writeInt(this.colors);
        dest.writeByteArray(this.pictureData);
    }

    public PictureMetadata(Parcel in) {
        // Reads back in writeToParcel's order; createByteArray returns null when a null array was
        // written.
        this.pictureType = in.readInt();
        this.mimeType = in.readString();
        this.description = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.depth = in.readInt();
        this.colors = in.readInt();
        this.pictureData = in.createByteArray();
    }
}
