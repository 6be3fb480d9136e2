package com.eltavik.offlinechannel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eltavik.helperclasses.DatabaseHelper;
import com.eltavik.helperclasses.IntouchIdAccountManager;

/**
 * The current user's offline channel table as ChannelDataProcessor reads it: open() gives the
 * database, tableName the user's table; rows are removed through OfflineChannelManager.
 */
final class MultiRoleHandler {
    public Object database;
    public Object tableName;
    private final Context context;
    private final OfflineChannelManager channel;
    private DatabaseHelper helper;

    MultiRoleHandler(Context context) {
        this.context = context;
        this.channel = new OfflineChannelManager(context);
        this.tableName = OfflineChannelManager.TABLE_OFFLINE_CHANNEL
                + new IntouchIdAccountManager(context).getCurrentUserUniqueIntouchId();
    }

    void open() {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
    }

    void close() {
        if (database != null && ((SQLiteDatabase) database).isOpen()) {
            ((SQLiteDatabase) database).close();
        }
        if (helper != null) {
            helper.close();
        }
        database = null;
        helper = null;
    }

    /** Removes the queued request with this serial number; the number of rows removed. */
    int deleteOfflineRequest(int rowId) {
        return channel.deleteData(rowId);
    }
}
