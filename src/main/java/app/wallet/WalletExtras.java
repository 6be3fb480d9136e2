/*
 * Parcelable holder for an account name and a bundle of extras. writeToParcel frames both fields
 * inside a header opened with 20293 and closed by finishHeader, writing the name as field 2 and
 * the bundle as field 3. ParcelableCreator mode 26 reads it back.
 */
package app.wallet;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;
import app.map.fragment.IdentityNavigator;
import parcels.SafeParcelBase;

public final class WalletExtras extends SafeParcelBase {
    public static final Parcelable.Creator<WalletExtras> CREATOR = new ParcelableCreator(26);
    public String accountName;
    public Bundle extras;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int header = IdentityNavigator.beginHeader(20293, parcel);
        IdentityNavigator.writeString(parcel, 2, this.accountName, false);
        IdentityNavigator.writeBundle(parcel, 3, this.extras, false);
        IdentityNavigator.finishHeader(header, parcel);
    }
}
