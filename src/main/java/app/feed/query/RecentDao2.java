/*
 * Reads and writes the recents table through one Room database, covering single-row lookups,
 * capped newest-first lists, an insert, an upsert and writes through shared prepared statements.
 * Most writes share one shape: check for a suspending transaction, acquire a shared statement,
 * bind arguments, execute inside a transaction, and release the statement in an outer finally.
 * Reads acquire a pooled RoomSQLiteQuery, map cursor rows to IRecent and resolve each row's
 * contact through ContactNavigator, then close the cursor and release the query.
 * removeFromFrequents and addToFrequents run raw SQL on the writable database instead, and
 * trimOldest reads count() before deciding to write.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.jalvirix.ContactNavigator;
import app.contacts.connection.MultiEntityInsertAdapter;
import app.database.DaoHelpers;

import com.bravatix.models.IContact;
import com.bravatix.models.IRecent;

import java.util.ArrayList;

public final class RecentDao2 implements RecentDao {
    /**
     * Turns the string stored in a row's iContact column into an IContact for every row the read
     * methods map; each DAO instance creates its own.
     */
    public final ContactNavigator __contactNavigator = new ContactNavigator();
    /**
     * Used only by insert, and built against this DAO and the same database.
     */
    public final MultiEntityInsertAdapter __insertionAdapterOfIRecent;
    /**
     * Each of these statements is acquired and released within a single call and never held across
     * calls, so the same object can serve repeated calls.
     */
    public final CleanupStatement __preparedStmtOfClearAll;
    public final CleanupStatement __preparedStmtOfClearStale;
    public final CleanupStatement __preparedStmtOfDeleteById;
    public final CleanupStatement __preparedStmtOfIncrementFrequency;
    public final CleanupStatement __preparedStmtOfTouchRecent;
    public final CleanupStatement __preparedStmtOfTrimOldest;
    public final CleanupStatement __preparedStmtOfUpdate;
    /**
     * Every query, statement and transaction in this DAO runs on this database, which the caller
     * supplies and which is never replaced.
     */
    public final RoomDatabase __db;

    /**
     * Builds every adapter and shared statement once, against the same __db, so each method below
     * only has to acquire and release them.
     */
    public RecentDao2(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfIRecent = new MultiEntityInsertAdapter(this, __db, 4);
        this.__preparedStmtOfTrimOldest = new CleanupStatement(__db, 14);
        this.__preparedStmtOfClearAll = new CleanupStatement(__db, 15);
        this.__preparedStmtOfIncrementFrequency = new CleanupStatement(__db, 16);
        this.__preparedStmtOfTouchRecent = new CleanupStatement(__db, 17);
        this.__preparedStmtOfDeleteById = new CleanupStatement(__db, 19);
        this.__preparedStmtOfUpdate = new CleanupStatement(__db, 18);
        this.__preparedStmtOfClearStale = new CleanupStatement(__db, 20);
    }

    /**
     * Inserts through the insertion adapter inside a transaction; if the adapter throws,
     * endTransaction runs without setTransactionSuccessful and the insert is rolled back.
     */
    @Override
    public void insert(@NonNull final IRecent recent) {
        // This is Room's guard against running a blocking write from inside a suspending
        // transaction; upsert, removeFromFrequents and addToFrequents make no such check.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfIRecent.insert(recent);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Binds id to the delete statement's first parameter and runs it inside a transaction, with
     * the same acquire and release pairing as the other statement-based writes.
     */
    @Override
    public void deleteById(final int id) {
        __db.assertNotSuspendingTransaction();
        // The outer finally returns the statement to its holder even when the transaction or the
        // execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        // Statement parameters are 1-based, so the id fills the first placeholder.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
            // The nested try blocks keep two duties apart: the inner one closes the transaction
            // and the outer one releases the statement, so the transaction always ends before the
            // statement is released.
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    /** Drops the recent from the frequents: it is unpinned and its call frequency starts again. */
    public void removeFromFrequents(final int id) {
        // Runs directly on the writable database with no shared statement, no transaction of its
        // own and no suspending-transaction check; an id that matches no row leaves the table
        // unchanged.
        __db.getOpenHelper().getWritableDatabase().execSQL(
                "UPDATE recents SET pinned = 0, call_frequency = 0 WHERE id = ?", new Object[]{id});
    }

    /** Records the contact as a recent and makes it a frequent (call frequency 5). */
    public void addToFrequents(IContact contact, boolean calledOutgoing, boolean calledIncoming, boolean pinned) {
        // The upsert commits in its own transaction before the UPDATE below runs, so the two
        // writes are not one atomic change; isPending is always false on this path.
        upsert(contact, calledOutgoing, calledIncoming, false);
        // Matches rows by user_iuid, not id, and pinned is written as 1 or 0. A contact whose
        // getUser_iuid() is null updates nothing, because SQL "user_iuid = NULL" is never true.
        __db.getOpenHelper().getWritableDatabase().execSQL(
                "UPDATE recents SET pinned = ?, call_frequency = 5 WHERE user_iuid = ?",
                new Object[]{pinned ? 1 : 0, contact.getUser_iuid()});
    }

    /** Flips the pinned flag of the recent with this id (HorizontalListAdapter's pin/unpin). */
    public void togglePinned(final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
        // The id fills the statement's only bound parameter; acquire, transaction and release then
        // follow the same order as deleteById.
        _stmt.bindLong(1, id);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfUpdate.release(_stmt);
        }
    }

    /**
     * Binds nothing, and any change the statement makes counts only once setTransactionSuccessful
     * lets endTransaction commit it.
     */
    @Override
    public void clearAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    /**
     * Has the same shape as clearAll but uses its own statement, so which rows are affected is
     * decided entirely by that statement and not by this method.
     */
    @Override
    public void clearStale() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearStale.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfClearStale.release(_stmt);
        }
    }

    /**
     * Returns how many rows the trim statement changed, or 0 without touching the database when
     * count() is 120 or less. For example, 120 rows give 0 at once, while 121 rows run the
     * statement with 100 bound to its parameter.
     */
    @Override
    public int trimOldest() {
        // Only trims once the table holds more than 120 rows
        int _result;
        // count() runs as its own read before the write transaction opens, so rows added between
        // the check and the trim are not seen by this test.
        if (count() <= 120) {
            _result = 0;
        } else {
            __db.assertNotSuspendingTransaction();
            final SupportSQLiteStatement _stmt = __preparedStmtOfTrimOldest.acquire();
            int _argIndex = 1;
            // The 100 bound here and the 120 threshold above are separate values; changing one
            // does not change the other.
            _stmt.bindLong(_argIndex, 100);
            try {
                __db.beginTransaction();
                try {
                    // executeUpdateDelete reports how many rows changed, and that count becomes
                    // the method's result.
                    _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                } finally {
                    __db.endTransaction();
                }
            } finally {
                __preparedStmtOfTrimOldest.release(_stmt);
            }
        }
        return _result;
    }

    /**
     * COUNT(*) always yields exactly one row, so an empty table already gives 0 from the query;
     * the else branch only guards against a cursor that returns no row at all.
     */
    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM recents";
        // The 0 is the number of arguments this query binds.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Passing false means the cursor is not copied into memory first, and null means the query
        // has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released in finally, so the query goes
            // back for reuse even if reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row whose user_iuid equals iuid, or null when no row does. A null iuid is
     * bound as NULL, and because "user_iuid = NULL" is never true in SQL, that call always returns
     * null.
     */
    @Override
    @Nullable
    public IRecent findByUserIuid(@Nullable final String iuid) {
        final String _sql = "SELECT * FROM recents WHERE user_iuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (iuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, iuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once per query, and getColumnIndexOrThrow
            // throws if the result lacks any of these columns.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
            final int _cursorIndexOfIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "icontact_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIContact = CursorUtil.getColumnIndexOrThrow(_cursor, "iContact");
            final int _cursorIndexOfFrequencyCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency_count");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access_time");
            final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfCallFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "call_frequency");
            final IRecent _result;
            // Only the first row is mapped. If several rows share a user_iuid, the rest are
            // ignored, and with no ORDER BY nothing fixes which of them comes first.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUserIuid;
                // Each text column is checked for NULL first, so a missing value reaches IRecent
                // as null instead of relying on getString for NULL cells.
                if (_cursor.isNull(_cursorIndexOfUserIuid)) {
                    _tmpUserIuid = null;
                } else {
                    _tmpUserIuid = _cursor.getString(_cursorIndexOfUserIuid);
                }
                final String _tmpIcontactId;
                if (_cursor.isNull(_cursorIndexOfIcontactId)) {
                    _tmpIcontactId = null;
                } else {
                    _tmpIcontactId = _cursor.getString(_cursorIndexOfIcontactId);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpIContactId;
                if (_cursor.isNull(_cursorIndexOfIContact)) {
                    _tmpIContactId = null;
                } else {
                    _tmpIContactId = _cursor.getString(_cursorIndexOfIContact);
                }
                // The IContact is resolved from the iContact column, which is a different column
                // from icontact_id read above; what comes back for a null or unknown value is
                // decided by ContactNavigator.
                final IContact _tmpIContact = __contactNavigator.findContactById(_tmpIContactId);
                final int _tmpFrequencyCount;
                _tmpFrequencyCount = _cursor.getInt(_cursorIndexOfFrequencyCount);
                final long _tmpLastAccessTime;
                _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                final boolean _tmpPinned;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPinned);
                // pinned is stored as an integer, and any non-zero value maps to true.
                _tmpPinned = _tmp != 0;
                final int _tmpCallFrequency;
                _tmpCallFrequency = _cursor.getInt(_cursorIndexOfCallFrequency);
                // The nine values are passed in this fixed order; changing IRecent's parameter
                // order means changing all five row mappers in this class.
                _result = new IRecent(_tmpId, _tmpUserIuid, _tmpIcontactId, _tmpType, _tmpIContact, _tmpFrequencyCount, _tmpLastAccessTime, _tmpPinned, _tmpCallFrequency);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Maps rows the same way as findByUserIuid but matches on icontact_id; a null iContactId
     * likewise matches nothing and returns null.
     */
    @Override
    @Nullable
    public IRecent findByContactId(@Nullable final String iContactId) {
        final String _sql = "SELECT * FROM recents WHERE icontact_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (iContactId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, iContactId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
            final int _cursorIndexOfIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "icontact_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIContact = CursorUtil.getColumnIndexOrThrow(_cursor, "iContact");
            final int _cursorIndexOfFrequencyCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency_count");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access_time");
            final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfCallFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "call_frequency");
            final IRecent _result;
            // As in findByUserIuid, only the first match is mapped, and there is no ORDER BY to
            // decide which row that is.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUserIuid;
                if (_cursor.isNull(_cursorIndexOfUserIuid)) {
                    _tmpUserIuid = null;
                } else {
                    _tmpUserIuid = _cursor.getString(_cursorIndexOfUserIuid);
                }
                final String _tmpIcontactId;
                if (_cursor.isNull(_cursorIndexOfIcontactId)) {
                    _tmpIcontactId = null;
                } else {
                    _tmpIcontactId = _cursor.getString(_cursorIndexOfIcontactId);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpIContactId;
                if (_cursor.isNull(_cursorIndexOfIContact)) {
                    _tmpIContactId = null;
                } else {
                    _tmpIContactId = _cursor.getString(_cursorIndexOfIContact);
                }
                // The returned contact still comes from the iContact column, not from the
                // icontact_id value that was matched.
                final IContact _tmpIContact = __contactNavigator.findContactById(_tmpIContactId);
                final int _tmpFrequencyCount;
                _tmpFrequencyCount = _cursor.getInt(_cursorIndexOfFrequencyCount);
                final long _tmpLastAccessTime;
                _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                final boolean _tmpPinned;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp != 0;
                final int _tmpCallFrequency;
                _tmpCallFrequency = _cursor.getInt(_cursorIndexOfCallFrequency);
                _result = new IRecent(_tmpId, _tmpUserIuid, _tmpIcontactId, _tmpType, _tmpIContact, _tmpFrequencyCount, _tmpLastAccessTime, _tmpPinned, _tmpCallFrequency);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns at most 5 rows, newest last_access_time first, with no filter on type or user; an
     * empty table gives an empty list, never null.
     */
    @Override
    @NonNull
    public ArrayList<IRecent> getTopRecents() {
        final String _sql = "SELECT * FROM recents ORDER BY last_access_time DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Here the cap is fixed at 5 instead of being taken from the caller.
        _statement.bindLong(_argIndex, 5);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
            final int _cursorIndexOfIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "icontact_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIContact = CursorUtil.getColumnIndexOrThrow(_cursor, "iContact");
            final int _cursorIndexOfFrequencyCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency_count");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access_time");
            final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfCallFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "call_frequency");
            // The capacity is presized to the cursor's row count, which the LIMIT keeps at 5 or
            // fewer.
            final ArrayList<IRecent> _result = new ArrayList<IRecent>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext maps each row, including the
            // first, exactly once.
            while (_cursor.moveToNext()) {
                final IRecent _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUserIuid;
                if (_cursor.isNull(_cursorIndexOfUserIuid)) {
                    _tmpUserIuid = null;
                } else {
                    _tmpUserIuid = _cursor.getString(_cursorIndexOfUserIuid);
                }
                final String _tmpIcontactId;
                if (_cursor.isNull(_cursorIndexOfIcontactId)) {
                    _tmpIcontactId = null;
                } else {
                    _tmpIcontactId = _cursor.getString(_cursorIndexOfIcontactId);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpIContactId;
                if (_cursor.isNull(_cursorIndexOfIContact)) {
                    _tmpIContactId = null;
                } else {
                    _tmpIContactId = _cursor.getString(_cursorIndexOfIContact);
                }
                final IContact _tmpIContact = __contactNavigator.findContactById(_tmpIContactId);
                final int _tmpFrequencyCount;
                _tmpFrequencyCount = _cursor.getInt(_cursorIndexOfFrequencyCount);
                final long _tmpLastAccessTime;
                _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                final boolean _tmpPinned;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp != 0;
                final int _tmpCallFrequency;
                _tmpCallFrequency = _cursor.getInt(_cursorIndexOfCallFrequency);
                // Each row is mapped with the same column rules as in the single-row finders.
                _item = new IRecent(_tmpId, _tmpUserIuid, _tmpIcontactId, _tmpType, _tmpIContact, _tmpFrequencyCount, _tmpLastAccessTime, _tmpPinned, _tmpCallFrequency);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to limit rows that have a user_iuid, newest first. A limit of 0 gives an empty
     * list, and because SQLite treats a negative LIMIT as no cap, -1 returns every such row.
     */
    @Override
    @NonNull
    public ArrayList<IRecent> getRecentsWithUser(final int limit) {
        // The filter uses "IS NOT NULL" because a comparison with NULL using "=" or "!=" never
        // matches in SQL.
        final String _sql = "SELECT * FROM recents WHERE user_iuid IS NOT NULL ORDER BY last_access_time DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
            final int _cursorIndexOfIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "icontact_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIContact = CursorUtil.getColumnIndexOrThrow(_cursor, "iContact");
            final int _cursorIndexOfFrequencyCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency_count");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access_time");
            final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfCallFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "call_frequency");
            final ArrayList<IRecent> _result = new ArrayList<IRecent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final IRecent _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUserIuid;
                if (_cursor.isNull(_cursorIndexOfUserIuid)) {
                    _tmpUserIuid = null;
                } else {
                    _tmpUserIuid = _cursor.getString(_cursorIndexOfUserIuid);
                }
                final String _tmpIcontactId;
                if (_cursor.isNull(_cursorIndexOfIcontactId)) {
                    _tmpIcontactId = null;
                } else {
                    _tmpIcontactId = _cursor.getString(_cursorIndexOfIcontactId);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpIContactId;
                if (_cursor.isNull(_cursorIndexOfIContact)) {
                    _tmpIContactId = null;
                } else {
                    _tmpIContactId = _cursor.getString(_cursorIndexOfIContact);
                }
                // A row that has a user_iuid can still hold a null iContact value, which is handed
                // to findContactById as it is.
                final IContact _tmpIContact = __contactNavigator.findContactById(_tmpIContactId);
                final int _tmpFrequencyCount;
                _tmpFrequencyCount = _cursor.getInt(_cursorIndexOfFrequencyCount);
                final long _tmpLastAccessTime;
                _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                final boolean _tmpPinned;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp != 0;
                final int _tmpCallFrequency;
                _tmpCallFrequency = _cursor.getInt(_cursorIndexOfCallFrequency);
                _item = new IRecent(_tmpId, _tmpUserIuid, _tmpIcontactId, _tmpType, _tmpIContact, _tmpFrequencyCount, _tmpLastAccessTime, _tmpPinned, _tmpCallFrequency);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to 5 rows whose type is 'person' or NULL, newest first, leaving out rows with any
     * other type.
     */
    @Override
    @NonNull
    public ArrayList<IRecent> getRecentPersons() {
        // The "type is NULL" clause keeps untyped rows among persons, and since WHERE is applied
        // before ORDER BY and LIMIT, the cap of 5 counts only rows that pass the filter.
        final String _sql = "SELECT * FROM recents WHERE type = 'person' OR type is NULL ORDER BY last_access_time DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in getTopRecents, the cap of 5 is bound here and not passed in.
        _statement.bindLong(_argIndex, 5);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_iuid");
            final int _cursorIndexOfIcontactId = CursorUtil.getColumnIndexOrThrow(_cursor, "icontact_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIContact = CursorUtil.getColumnIndexOrThrow(_cursor, "iContact");
            final int _cursorIndexOfFrequencyCount = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency_count");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access_time");
            final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pinned");
            final int _cursorIndexOfCallFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "call_frequency");
            final ArrayList<IRecent> _result = new ArrayList<IRecent>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final IRecent _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUserIuid;
                if (_cursor.isNull(_cursorIndexOfUserIuid)) {
                    _tmpUserIuid = null;
                } else {
                    _tmpUserIuid = _cursor.getString(_cursorIndexOfUserIuid);
                }
                final String _tmpIcontactId;
                if (_cursor.isNull(_cursorIndexOfIcontactId)) {
                    _tmpIcontactId = null;
                } else {
                    _tmpIcontactId = _cursor.getString(_cursorIndexOfIcontactId);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpIContactId;
                if (_cursor.isNull(_cursorIndexOfIContact)) {
                    _tmpIContactId = null;
                } else {
                    _tmpIContactId = _cursor.getString(_cursorIndexOfIContact);
                }
                final IContact _tmpIContact = __contactNavigator.findContactById(_tmpIContactId);
                final int _tmpFrequencyCount;
                _tmpFrequencyCount = _cursor.getInt(_cursorIndexOfFrequencyCount);
                final long _tmpLastAccessTime;
                _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                final boolean _tmpPinned;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPinned);
                _tmpPinned = _tmp != 0;
                final int _tmpCallFrequency;
                _tmpCallFrequency = _cursor.getInt(_cursorIndexOfCallFrequency);
                _item = new IRecent(_tmpId, _tmpUserIuid, _tmpIcontactId, _tmpType, _tmpIContact, _tmpFrequencyCount, _tmpLastAccessTime, _tmpPinned, _tmpCallFrequency);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Wraps DaoHelpers.upsertRecent in one transaction, so the rows the helper writes commit
     * together or roll back together if it throws; unlike the statement-based writes, it makes no
     * suspending-transaction check.
     */
    @Override
    public void upsert(@NonNull final IContact iContact, final boolean calledOutgoing,
            final boolean calledIncoming, final boolean isPending) {
        __db.beginTransaction();
        try {
            // This DAO is passed to the helper, so any of its methods the helper calls run inside
            // the transaction opened above.
            DaoHelpers.upsertRecent(RecentDao2.this, iContact, calledOutgoing, calledIncoming, isPending);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
