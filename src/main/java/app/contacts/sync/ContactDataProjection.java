package app.contacts.sync;

import android.provider.ContactsContract;

/**
 * Columns read for each data row of a raw contact: 0 is the row id, 1 the mimetype and 2-16 the
 * generic data1-data15 columns, so column index n holds data(n-1).
 */
public final class ContactDataProjection {
    public static final String[] PROJECTION = {
            ContactsContract.Data._ID, ContactsContract.Data.MIMETYPE,
            "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8",
            "data9", "data10", "data11", "data12", "data13", "data14", "data15"
    };
}
