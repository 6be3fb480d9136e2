package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Runs a COUNT query on user_info for a LiveData that Room re-runs whenever the table changes, so
 * the query is kept between runs and released only when this callable is finalized. kind tells
 * the queries of one screen apart.
 */
public final class UserInfoQueryCallable implements Callable<Integer> {
    public final UserInfoDao dao;
    public final RoomSQLiteQuery query;
    public final int kind;

    public UserInfoQueryCallable(UserInfoDao dao, RoomSQLiteQuery query, int kind) {
        this.dao = dao;
        this.query = query;
        this.kind = kind;
    }

    /** The first column of the first row; null when there is no row or it is NULL. */
    @Override
    public Integer call() {
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        query.release();
        super.finalize();
    }
}
