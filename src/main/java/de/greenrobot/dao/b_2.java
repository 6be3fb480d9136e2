/*
 * Keeps a SQLiteDatabase with a fixed schema version of 59. Each registered class maps to a G6.a_2
 * config built from that same database.
 */
package de.greenrobot.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public abstract class b_2 {
    protected final SQLiteDatabase db;
    protected final int schemaVersion;
    protected final Map<Class<? extends a_2>, G6.a_2> daoConfigMap;

    public b_2(SQLiteDatabase db) {
        this.db = db;
        schemaVersion = 59;
        daoConfigMap = new HashMap<Class<? extends a_2>, G6.a_2>();
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public int getSchemaVersion() {
        return schemaVersion;
    }

    /**
     * Registering the same class again replaces its earlier config in the map.
     */
    public void registerDaoClass(Class<? extends a_2> daoClass) {
        G6.a_2 daoConfig = new G6.a_2(db, daoClass);
        daoConfigMap.put(daoClass, daoConfig);
    }

}
