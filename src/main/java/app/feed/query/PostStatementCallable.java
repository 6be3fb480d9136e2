/*
 * Runs one of two prepared write statements owned by a RecentDao2 for a single post id, packaged
 * as a Callable so the write can be submitted to an executor. The kind chosen at construction
 * picks the statement. Both branches acquire it from the DAO, bind the id, execute it in a
 * transaction on the DAO's database, and release it in a finally block.
 */
package app.feed.query;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class PostStatementCallable implements Callable {
    // Selects the statement to run: 0 runs the stats increment, anything else the touch statement.
    public final int kind;
    public final RecentDao2 dao;
    /**
     * Bound at slot 1 in both branches; a null id is bound as SQL NULL rather than skipped.
     */
    public final String postId;

    public PostStatementCallable(RecentDao2 recentDao2, String postId, int kind) {
        this.kind = kind;
        this.dao = recentDao2;
        this.postId = postId;
    }

    @Override
    public final Object call() {
        // Any kind other than 0, for example 1 or -1, falls through to the default branch.
        switch (this.kind) {
            case 0: {
                RecentDao2 recentDao2 = this.dao;
                SharedSQLiteStatement statement = recentDao2.__preparedStmtOfIncrementFrequency;
                RoomDatabase roomDatabase = recentDao2.__db;
                SupportSQLiteStatement compiledStatement = statement.acquire();
                String postId = this.postId;
                if (postId == null) {
                    compiledStatement.bindNull(1);
                } else {
                    compiledStatement.bindString(1, postId);
                }
                // The commit happens only when executeUpdateDelete returns normally; an exception
                // skips setTransactionSuccessful, so endTransaction rolls back, and the statement
                // is still released.
                try {
                    roomDatabase.beginTransaction();
                    try {
                        compiledStatement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    statement.release(compiledStatement);
                }
                // kotlin.Unit is returned because the write produces no value for the caller.
                return kotlin.Unit.INSTANCE;
            }
            default: {
                RecentDao2 recentDao2 = this.dao;
                SharedSQLiteStatement statement = recentDao2.__preparedStmtOfTouchRecent;
                RoomDatabase roomDatabase = recentDao2.__db;
                SupportSQLiteStatement compiledStatement = statement.acquire();
                String postId = this.postId;
                if (postId == null) {
                    compiledStatement.bindNull(1);
                } else {
                    compiledStatement.bindString(1, postId);
                }
                try {
                    roomDatabase.beginTransaction();
                    try {
                        compiledStatement.executeUpdateDelete();
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                } finally {
                    statement.release(compiledStatement);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
