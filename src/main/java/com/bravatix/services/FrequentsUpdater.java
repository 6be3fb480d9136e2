package com.bravatix.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravatix.models.ActivityLogsDb;
import com.bravatix.models.ActivityLogsDbDao;
import com.bravatix.models.FrequentsDb;
import com.bravatix.models.FrequentsDbDao;
import com.bravatix.utils.AppLogger;
import com.eltavik.helperclasses.AccountDataStore;

import app.session.SessionServices;

/**
 * Brings the frequents (the most called contacts) up to date: every call logged since the last
 * counted one ("last_frequent_row_timestamp") adds one to its contact's frequency count.
 */
public class FrequentsUpdater extends IntentService {

    public FrequentsUpdater() {
        super("FrequentsUpdater");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AccountDataStore store = AccountDataStore.getInstance(this);
        String since = store.getStringValue("last_frequent_row_timestamp");
        if (TextUtils.isEmpty(since)) {
            since = "0";
        }
        FrequentsDbDao dao = SessionServices.writableSession.getFrequentsDbDao();
        long newest = Long.parseLong(since);
        Cursor cursor = ActivityLogsDb.getCursorForFrequents(null, since);
        if (cursor == null) {
            return;
        }
        try {
            int contactColumn = cursor.getColumnIndex(ActivityLogsDbDao.Properties.With_whom_icontactid.columnName);
            int nameColumn = cursor.getColumnIndex(ActivityLogsDbDao.Properties.With_whom.columnName);
            int timeColumn = cursor.getColumnIndex(ActivityLogsDbDao.Properties.Start_time.columnName);
            // The cursor is newest first; oldest first, the stored timestamp stops before a failed row.
            for (boolean more = cursor.moveToLast(); more; more = cursor.moveToPrevious()) {
                long startTime = cursor.getLong(timeColumn);
                String iContactId = cursor.getString(contactColumn);
                if (TextUtils.isEmpty(iContactId)) {
                    newest = Math.max(newest, startTime);
                    continue;
                }
                FrequentsDb frequent = dao.queryBuilder()
                        .where(FrequentsDbDao.Properties.Icontact_id.eq(iContactId)).unique();
                if (frequent == null) {
                    frequent = new FrequentsDb(null, cursor.getString(nameColumn), null, null, startTime, iContactId, 1);
                    dao.insert(frequent);
                } else {
                    Integer count = frequent.getFrequency_count();
                    frequent.setFrequency_count(count == null ? 1 : count + 1);
                    dao.update(frequent);
                }
                newest = Math.max(newest, startTime);
            }
        } catch (Exception e) {
            AppLogger.error("FrequentsUpdater: " + e.getMessage());
        } finally {
            cursor.close();
        }
        store.setStringValue("last_frequent_row_timestamp", Long.toString(newest));
        store.setStringValue("last_frequnts_updated", Long.toString(System.currentTimeMillis()));
    }
}
