package com.bravatix.datacache;

import android.database.sqlite.SQLiteDatabase;

/**
 * The separate cache database of older app versions. This build keeps its caches in the app
 * database (BaseDataCache) and opens none, so database stays null unless something sets it.
 */
public final class DataCache {

    public static SQLiteDatabase database;

    private DataCache() {
    }
}
