/*
 * Pairs a NameIndexMap with a version number. It is written as field 1 (int version) and field 2
 * (the nested map parcel), with the caller's flags passed down to the map.
 */
package model.parcel;

import creator.ParcelCreators;

import safeparcel.SafeParcelBase;

import android.os.Parcel;
import android.os.Parcelable;

import app.map.fragment.IdentityNavigator;

public final class VersionedMap extends SafeParcelBase {
   public final NameIndexMap map;
   public final int version;
   public static final Parcelable.Creator<VersionedMap> CREATOR = new ParcelCreators(6);

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = IdentityNavigator.beginObjectHeader(20293, parcel);
      IdentityNavigator.writeHeader(parcel, 1, 4);
      parcel.writeInt(this.version);
      IdentityNavigator.writeParcelable(parcel, 2, this.map, flags, false);
      IdentityNavigator.finishObjectHeader(start, parcel);
   }

   public VersionedMap(int version, NameIndexMap map) {
      this.version = version;
      this.map = map;
   }

   public VersionedMap(NameIndexMap map) {
      // Without an explicit version, the wrapper uses version 1.
      this.version = 1;
      this.map = map;
   }
}
