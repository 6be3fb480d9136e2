package com.eltavik.matchfinder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltavik.helperclasses.DatabaseHelper;

import java.util.ArrayList;

/**
 * Reads the match finder's results (table_match_finder of intouchid.db): the device contacts that
 * turned out to be app users.
 */
public class MatchFinderTableManager {

    private static final String COL_IID = "matched_user_iid";
    private static final String COL_MCI = "matched_user_mci";

    private final DatabaseHelper mDatabaseHelper;

    public MatchFinderTableManager(Context context) {
        mDatabaseHelper = new DatabaseHelper(context);
    }

    public boolean doesTableExist(String tableName) {
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Number of matches found; 0 when the finder has not run yet. */
    public int getCount() {
        if (!doesTableExist(DatabaseHelper.TABLE_MATCH_FINDER)) {
            return 0;
        }
        Cursor cursor = mDatabaseHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + DatabaseHelper.TABLE_MATCH_FINDER, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public ArrayList<MatchedContactsItem> getAllMatchedContactNames() {
        ArrayList<MatchedContactsItem> items = new ArrayList<MatchedContactsItem>();
        if (!doesTableExist(DatabaseHelper.TABLE_MATCH_FINDER)) {
            return items;
        }
        Cursor cursor = mDatabaseHelper.getReadableDatabase().query(DatabaseHelper.TABLE_MATCH_FINDER,
                new String[]{DatabaseHelper.TABLE_MATCH_FINDER_COL_NAME, COL_IID, COL_MCI}, null, null, null, null,
                DatabaseHelper.TABLE_MATCH_FINDER_COL_NAME);
        try {
            while (cursor.moveToNext()) {
                items.add(new MatchedContactsItem(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
