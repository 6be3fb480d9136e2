/*
 * Fetches the PhotoDb row whose irawcontact_id equals the given value through the readable DAO
 * session. It returns the first match or null when none is found, and it logs and rethrows any
 * exception.
 */
package com.bravatix.models;

import de.greenrobot.dao.query.WhereCondition.PropertyCondition;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import android.database.sqlite.SQLiteException;

import androidx.annotation.Nullable;

import app.session.SessionServices;

import com.bravatix.utils.AppLogger;

import java.util.List;

public class PhotoDbManager {

    /**
     * Returns null when the query yields no rows.
     */
    @Nullable
    public static PhotoDb getByIRawContactId(String iRawContactId) {
        PhotoDb photoDb = null;
        try {
            DaoSession daoSession = SessionServices.readableSession;
            PhotoDbDao photoDbDao = daoSession.getPhotoDbDao();
            QueryBuilder queryBuilder = photoDbDao.queryBuilder();
            WhereCondition condition = PhotoDbDao.Properties.Irawcontact_id.eq(iRawContactId);
            WhereCondition[] moreConditions = new WhereCondition[0];
            // A single equality condition, with an empty varargs array for additional conditions.
            queryBuilder.where(condition, moreConditions);
            List<PhotoDb> photos = queryBuilder.list();
            if (photos == null) {
                return null;
            }
            // When more than one row matches, only a log entry is written and the first row in
            // query order is still returned.
            if(photos.size() > 1) {
                AppLogger.log("Found "+photos.size()+" Photos for IRAW_ID: "+iRawContactId);
            } else if (photos.size() == 0) {
                return null;
            }
            // photos.size() is at least 1 here, so the first element is returned.
            return photos.size() > 0 ? photos.get(0) : photoDb;
        } catch (SQLiteException e) {
            AppLogger.log("Crash. Reason: "+e.getMessage());
            e.printStackTrace();
            // Rethrows the same exception after logging, so callers still see the failure.
            throw e;
        } catch (Exception e) {
            AppLogger.log("Crash. Reason: "+e.getMessage());
            throw e;
        }
    }
}
