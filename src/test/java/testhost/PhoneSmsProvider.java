package testhost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * Test host (not a test): the phone's SMS provider (Telephony.Sms), which Robolectric does not have.
 * Its messages in an in-memory database: sms (all), sms/inbox and sms/sent (types 1 and 2), each
 * [/id]. An insert into inbox or sent takes that type; a change tells the provider's observers.
 */
public final class PhoneSmsProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** Installs the provider under the SMS authority of the current run. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneSmsProvider.class, "sms");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER, date INTEGER,"
                + " date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 1, seen INTEGER DEFAULT 1, status INTEGER DEFAULT -1, type INTEGER,"
                + " body TEXT, service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, creator TEXT)");
        return true;
    }

    /** The box of the path (inbox 1, sent 2), or 0 for all messages. */
    private static int box(Uri uri) {
        List<String> path = uri.getPathSegments();
        String box = path.isEmpty() ? "" : path.get(0);
        return box.equals("inbox") ? Telephony.Sms.MESSAGE_TYPE_INBOX : box.equals("sent") ? Telephony.Sms.MESSAGE_TYPE_SENT : 0;
    }

    private static String where(Uri uri, String selection) {
        String id = uri.getLastPathSegment();
        String extra = id != null && id.matches("\\d+") ? "_id = " + id : null;
        if (box(uri) != 0) extra = (extra == null ? "" : extra + " AND ") + "type = " + box(uri);
        if (extra == null) return selection;
        return selection == null || selection.isEmpty() ? extra : "(" + selection + ") AND " + extra;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("sms", projection, where(uri, selection), args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (box(uri) != 0) row.put("type", box(uri));
        if (!row.containsKey("date")) row.put("date", System.currentTimeMillis());
        Uri inserted = ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, db.insertOrThrow("sms", null, row));
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = db.update("sms", values, where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = db.delete("sms", where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
