package testhost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Test host (not a test): the phone's contacts provider, which Robolectric does not have. Raw
 * contacts and their data rows in an in-memory database; each raw contact is its own contact.
 * Paths: raw_contacts[/id], data[/id] (read with the contact's display_name), data/phones, data/emails, contacts and phone_lookup/<number> (read only).
 */
public final class PhoneContactsProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** Installs the provider under the contacts authority of the current test. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0");
        for (int i = 1; i <= 15; i++) data.append(", data").append(i);
        for (int i = 1; i <= 4; i++) data.append(", data_sync").append(i);
        db.execSQL(data + ")");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT, display_name TEXT, aggregation_mode INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER)");
        // A contact has a number when one of its data rows is a phone number; its lookup key is its id here.
        db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, display_name, starred, times_contacted, last_time_contacted, NULL AS photo_id, 1 AS in_visible_group,"
                + " contact_id AS lookup, NULL AS photo_thumb_uri, EXISTS (SELECT 1 FROM data d WHERE d.contact_id = raw_contacts.contact_id AND d.mimetype = '"
                + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM raw_contacts");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String where(Uri uri, String selection) {
        List<String> path = uri.getPathSegments();
        String extra = null;
        if (path.size() > 1 && path.get(1).matches("\\d+")) extra = "_id = " + path.get(1);
        if (path.size() > 1 && path.get(1).equals("phones")) extra = "mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
        if (path.size() > 1 && path.get(1).equals("emails")) extra = "mimetype = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";
        if (extra == null) return selection;
        return selection == null || selection.isEmpty() ? extra : "(" + selection + ") AND " + extra;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (table(uri).equals("phone_lookup")) return phoneLookup(uri.getLastPathSegment(), projection);
        if (table(uri).equals("data")) {   // the Data view: each row with its contact's name
            return db.query("(SELECT d.*, r.display_name FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id)", projection, where(uri, selection), args, null, null, order);
        }
        return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
    }

    /** phone_lookup/<number>: the contacts with a phone number equal to it (the shorter one's digits ending the other's, 7 or more). */
    private Cursor phoneLookup(String number, String[] projection) {
        String digits = number.replaceAll("[^0-9]", "");
        String[] columns = projection != null ? projection : new String[]{"_id", "display_name", "number", "type", "label", "normalized_number", "lookup"};
        MatrixCursor found = new MatrixCursor(columns);
        try (Cursor c = db.rawQuery("SELECT d.contact_id AS _id, d.contact_id AS lookup, r.display_name, d.data1 AS number, d.data2 AS type,"
                + " d.data3 AS label, d.data4 AS normalized_number, r.starred FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                + " WHERE d.mimetype = ? AND r.deleted = 0", new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE})) {
            while (c.moveToNext()) {
                String other = String.valueOf(c.getString(c.getColumnIndex("number"))).replaceAll("[^0-9]", "");
                if (Math.min(digits.length(), other.length()) < 7 || !digits.endsWith(other) && !other.endsWith(digits)) continue;
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) row[i] = c.getColumnIndex(columns[i]) < 0 ? null : c.getString(c.getColumnIndex(columns[i]));
                found.addRow(row);
            }
        }
        return found;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (table(uri).equals("data")) {
            try (Cursor raw = db.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id = ?", new String[]{row.getAsString("raw_contact_id")})) {
                if (raw.moveToFirst()) row.put("contact_id", raw.getLong(0));
            }
        }
        long id = db.insertOrThrow(table(uri), null, row);
        if (table(uri).equals("raw_contacts")) db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = " + id);
        if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))) {
            // The provider names the contact after its name row: the display name, else given and family names.
            db.execSQL("UPDATE raw_contacts SET display_name = COALESCE(?, TRIM(COALESCE(?, '') || ' ' || COALESCE(?, ''))) WHERE _id = ?",
                    new Object[]{row.getAsString("data1"), row.getAsString("data2"), row.getAsString("data3"), row.getAsString("raw_contact_id")});
        }
        return ContentUris.withAppendedId(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, table(uri)), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = db.update(table(uri), values, where(uri, selection), args);
        if (table(uri).equals("data")) {
            // A changed name row renames its contact, as on insert.
            String name = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
            db.execSQL("UPDATE raw_contacts SET display_name = (SELECT COALESCE(d.data1, TRIM(COALESCE(d.data2, '') || ' ' || COALESCE(d.data3, '')))"
                    + " FROM data d WHERE d.raw_contact_id = raw_contacts._id AND d.mimetype = ?)"
                    + " WHERE _id IN (SELECT raw_contact_id FROM data WHERE mimetype = ?)", new Object[]{name, name});
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
