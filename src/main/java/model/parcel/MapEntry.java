/*
 * A parcelable record holding a version, a name and an index. It is written inside an object
 * header as field 1 (int), field 2 (string) and field 3 (int), and read back through the shared
 * creator factory.
 */
package model.parcel;

import creator.ParcelCreators;

import safeparcel.SafeParcelBase;

import android.os.Parcel;
import android.os.Parcelable;

import app.map.fragment.IdentityNavigator;

public final class MapEntry extends SafeParcelBase {
   public final int version;
   public final String name;
   public final int index;
   public static final Parcelable.Creator<MapEntry> CREATOR = new ParcelCreators(8);

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = IdentityNavigator.beginObjectHeader(20293, parcel);
      // Field 1 is given a size of 4 bytes, the size of the int written next.
      IdentityNavigator.writeHeader(parcel, 1, 4);
      parcel.writeInt(this.version);
      IdentityNavigator.writeString(parcel, 2, this.name, false);
      IdentityNavigator.writeHeader(parcel, 3, 4);
      parcel.writeInt(this.index);
      IdentityNavigator.finishObjectHeader(start, parcel);
   }

   public MapEntry(int version, String name, int index) {
      this.version = version;
      this.name = name;
      this.index = index;
   }

   public MapEntry(String name, int index) {
      // Without an explicit version, entries are stamped with version 1.
      this.version = 1;
      this.name = name;
      this.index = index;
   }
}
