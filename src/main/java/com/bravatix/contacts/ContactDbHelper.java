/*
 * Static queries over the local contacts database, all made through
 * SessionServices.readableSession. They find contacts flagged deleted, raw contacts flagged
 * deleted, and contacts with no raw contacts. Empty contacts are found in two ways: by loading
 * each contact's raw-contact relation, or by a single SQL subquery. Every method catches any
 * exception, logs it and returns null, so callers must treat null as a failure distinct from an
 * empty list.
 */
package com.bravatix.contacts;
import de.greenrobot.dao.query.LazyList;

import de.greenrobot.dao.query.QueryBuilder;

import android.database.Cursor;

import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.DaoSession;
import com.bravatix.models.RawContactDb;
import com.bravatix.models.RawContactDbDao;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

import app.session.SessionServices;

public abstract class ContactDbHelper {

    /**
     * Loads every ContactDb whose Deleted column is true into a fully loaded list.
     */
    public static List getDeletedContacts() {
        try {
            long lTimeStart = System.currentTimeMillis();
            QueryBuilder queryBuilder = SessionServices.readableSession.getContactDbDao().queryBuilder();
            queryBuilder.where(ContactDbDao.Properties.Deleted.eq(Boolean.TRUE));
            List<com.bravatix.models.ContactDb> l = queryBuilder.build().list();
            l.size();
            long lTimeEnd = System.currentTimeMillis();
            return l;
        } catch (Exception e) {
            AppLogger.error("Crash");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scans all contacts through a lazy list. The finally block closes that list so its cursor is
     * released even when filtering throws. If filterEmptyContacts returns null, the size call in
     * the log line throws, and the outer catch turns that into null.
     */
    public static ArrayList getEmptyContacts() {

        try {
            long lTimeStart = System.currentTimeMillis();
            LazyList l = com.bravatix.models.ContactDbManager.getAll();
            ArrayList<com.bravatix.models.ContactDb> mEmptyContacts = new ArrayList<>();
            try {
                mEmptyContacts = filterEmptyContacts(l);
            } finally {
                if (l != null) {
                    l.close();
                }
            }
            long lTimeEnd = System.currentTimeMillis();
            AppLogger.info("# of empty contacts found: " + mEmptyContacts.size() + " in time: " + (lTimeEnd - lTimeStart) + " ms");
            return mEmptyContacts;
        } catch (Exception e) {
            AppLogger.error("Crash");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An empty id list returns an empty list without querying. A null argument throws at size(),
     * which is caught and gives null.
     */
    public static ArrayList getSelectedEmptyContacts(ArrayList selectedContactDbIds) {
        try {
            long lTimeStart = System.currentTimeMillis();
            ArrayList<ContactDb> mEmptyContacts = new ArrayList<>();
            if (selectedContactDbIds.size() == 0) {
                return mEmptyContacts;
            }
            List<ContactDb> contactsList = com.bravatix.models.ContactDbManager.getSelected(selectedContactDbIds);
            // A null result from the filter makes the following size() call throw, so this method
            // also returns null.
            mEmptyContacts = filterEmptyContacts(contactsList);
            mEmptyContacts.size();

            long lTimeEnd = System.currentTimeMillis();
            return mEmptyContacts;
        } catch (Exception e) {
            AppLogger.error("Crash");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps contacts whose raw-contact relation is null or empty. Null entries are skipped, and a
     * contact whose relation fails to load is logged and left out. A failure in the iteration
     * itself returns null. For example, contacts A with two raw contacts, B with none and a null
     * entry give [B].
     */
    public static ArrayList filterEmptyContacts(List<ContactDb> list) {
        if (list == null) {
            return null;
        }
        try {
            long lTimeStart = System.currentTimeMillis();
            ArrayList<com.bravatix.models.ContactDb> mEmptyContacts = new ArrayList<>();
            try {
                list.size();
                for (ContactDb contactDb : list) {
                    if (contactDb == null) {
                        continue;
                    }
                    try {
                        List<RawContactDb> iRawContacts = contactDb.getGetIRawContacts();
                        if (iRawContacts == null || iRawContacts.size() == 0) {
                            mEmptyContacts.add(contactDb);
                            contactDb.getName_given();
                            contactDb.getName_family();
                            contactDb.getIcontact_id();
                        }
                    } catch (Exception e) {
                        AppLogger.error(contactDb.getId().toString() + ": Exception, skipped this ContactDb from checking if empty.");
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                AppLogger.warn("Crash. Reason: " + e.getMessage());
                e.printStackTrace();
                return null;
            }

            long lTimeEnd = System.currentTimeMillis();
            AppLogger.info("# of empty contacts found lazily: " + mEmptyContacts.size() + " in time: " + (lTimeEnd - lTimeStart) + " ms");
            return mEmptyContacts;
        } catch (Exception e) {
            AppLogger.error("Crash");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads every RawContactDb whose Deleted column is true.
     */
    public static List getDeletedRawContacts(){
        try {
            long lTimeStart = System.currentTimeMillis();
            QueryBuilder queryBuilder = SessionServices.readableSession.getRawContactDbDao().queryBuilder();
            queryBuilder.where(RawContactDbDao.Properties.Deleted.eq(Boolean.TRUE));
            List<com.bravatix.models.RawContactDb> l = queryBuilder.build().list();
            l.size();
            long lTimeEnd = System.currentTimeMillis();
            return l;
        } catch (Exception e) {
            AppLogger.error("Crash");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Finds empty contacts with one SQL query instead of loading each relation.
     */
    public static ArrayList getOrphanContacts(){
        try {
            long lTimeStart = System.currentTimeMillis();
            ArrayList<ContactDb> mEmptyContacts = new ArrayList<>();
            Cursor cursor = null;
            // Contacts whose id is not referenced by any raw contact.
            String mSelectEmptyContactDbQuery = "SELECT * FROM icontacts ic WHERE ic." + ContactDbDao.Properties.Id.columnName
                    + " NOT IN (SELECT DISTINCT " + RawContactDbDao.Properties.Icontactdb_id.columnName
                    + " FROM irawcontacts WHERE " + RawContactDbDao.Properties.Icontactdb_id.columnName
                    + " IS NOT NULL)";
            try {
                DaoSession session = SessionServices.readableSession;
                // The query's IS NOT NULL filter matters: in SQL, NOT IN against a set that
                // contains NULL matches no rows.
                cursor = session.getDatabase().rawQuery(mSelectEmptyContactDbQuery, null);
                while (cursor.moveToNext()) {
                    try {
                        // A row that fails to convert is logged and skipped; the other rows are
                        // still returned.
                        mEmptyContacts.add(ContactDb.readEntity(cursor));
                    } catch (Exception e) {
                        AppLogger.error("Could not read contactDbIds from cursor. Reporting in Crashytics");
                        e.printStackTrace();
                    }
                }

            } finally {
                // Runs even when reading throws, so the cursor is not left open.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            long lTimeEnd = System.currentTimeMillis();
            AppLogger.info("# of empty contacts found: " + mEmptyContacts.size() + " in time: " + (lTimeEnd - lTimeStart) + " ms");
            return mEmptyContacts;
        } catch (Exception e) {
            AppLogger.error("Crash");
            e.printStackTrace();
            return null;
        }
    }

}
