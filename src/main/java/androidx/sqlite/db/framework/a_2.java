/*
 * Adapts one of two stored targets to the framework cursor-factory callback: the constructor keeps
 * a target and a kind, and each newCursor call hands the database, driver, edit table and query to
 * the static FrameworkSQLiteDatabase method that the kind picks.
 */
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;

import functions.SuspendFunction4;

public final class a_2 implements SQLiteDatabase.CursorFactory {
    // Selects which factory method newCursor() delegates to.
    public final int a;
    public final Object b;

    public a_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        switch (a) {
            case 0:
                return FrameworkSQLiteDatabase.c((SupportSQLiteQuery)b, db, driver, editTable, query);
            default:
                // Any kind other than 0 lands here, so b must then hold a SuspendFunction4 or the
                // cast throws ClassCastException.
                return FrameworkSQLiteDatabase.e((SuspendFunction4)b, db, driver, editTable, query);
        }
    }
}
