/*
 * A two-way map between names and integer ids built from a list of MapEntry records. It is written
 * as a version plus a typed list of MapEntry objects rebuilt from nameToId, so idToName is never
 * written and is rebuilt only when entries are read back.
 */
package model.parcel;

import creator.ParcelCreators;

import safeparcel.SafeParcelBase;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.map.fragment.IdentityNavigator;

public final class NameIndexMap extends SafeParcelBase {
    @NonNull
    public static final Parcelable.Creator<NameIndexMap> CREATOR = new ParcelCreators(7);
    public final int version;
    public final HashMap nameToId;
    public final SparseArray idToName;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = IdentityNavigator.beginObjectHeader(20293, parcel);
        IdentityNavigator.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        // Entries follow HashMap key order, which can differ from the order passed to the
        // constructor.
        ArrayList entries = new ArrayList();
        for(String next : (Set<String>) this.nameToId.keySet()) {
            entries.add(new MapEntry(next, ((Integer) this.nameToId.get(next)).intValue()));
        }

        IdentityNavigator.writeTypedList(parcel, 2, entries, false);
        IdentityNavigator.finishObjectHeader(start, parcel);
    }

    public NameIndexMap(ArrayList entries, int version) {
        this.version = version;
        this.nameToId = new HashMap();
        this.idToName = new SparseArray();
        int size = entries.size();

        for(int i = 0; i < size; i++) {
            MapEntry entry = (MapEntry)entries.get(i);
            String name = entry.name;
            int index = entry.index;
            // A repeated name keeps its last index in nameToId while every index stays in
            // idToName: ("a",1) then ("a",2) gives nameToId {a=2} but idToName {1=a, 2=a}.
            this.nameToId.put(name, index);
            this.idToName.put(index, name);
        }

    }
}
