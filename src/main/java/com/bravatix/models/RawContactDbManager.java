/*
 * Links raw contact rows to ContactDb rows and keeps the two tables in step, using static methods
 * over the greenDAO sessions held by SessionServices. create finds or inserts the ContactDb for a
 * raw contact and marks it dirty. update and updateRaw save edits, and the bulk methods delete,
 * undelete or clear the dirty flag for many rows at once. The getters look rows up by
 * irawcontact_id, rawcontact_id or account type. The version map and the row count read through
 * the readable session, while the other methods use the writable one by default. The bulk delete
 * and dirty reset run raw SQL on the irawcontacts table rather than going through entity objects.
 */
package com.bravatix.models;

import de.greenrobot.dao.query.QueryBuilder;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.session.SessionServices;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;

import de.greenrobot.dao.AbstractDaoSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers that keep raw contact rows and their linked ContactDb rows in step. Writes go
 * through the writable SessionServices session; counts and version maps use the readable one.
 */
public class RawContactDbManager {

    /**
     * Largest number of IDs, and so of bound parameters, that deleteBulk and resetDirtyBulk pass
     * to one DELETE or UPDATE statement.
     */
    private static final int DELETE_BATCH_SIZE=600;

    /**
     * Finds the ContactDb for a raw contact, first by its stored icontactdb_id and then by its
     * contact_id as a string, and inserts a new one built from the raw contact only when both
     * lookups miss. The chosen row is marked dirty, and also dirty_post_process when asked. It is
     * undeleted if needed, and its id is written into rawContactDb. rawContactDb itself is only
     * changed in memory, so the caller has to save it for the link and any generated unique id to
     * reach the database.
     */
    @NonNull
    public static ContactDb create(@NonNull RawContactDb rawContactDb, boolean markDirtyPostProcess){
        long start=System.currentTimeMillis();
        long contactId=rawContactDb.getContact_id();
        String iRawContactUniqueId= rawContactDb.getIrawcontact_id();

        ContactDb contactDb;

        ContactDbDao contactDbDao= SessionServices.writableSession.getContactDbDao();

        contactDb = null;
        // An id of 0 or below means no link is stored yet; if the stored id yields null, the
        // contact_id search below still runs.
        if (rawContactDb.getIcontactdb_id() > 0) {
            AppLogger.info("This rawContactDb already has ContactDb linking: ContactDbIime ::D:"+rawContactDb.getIcontactdb_id());
            contactDb = ContactDbManager.getById(contactDbDao, rawContactDb.getIcontactdb_id());
        }

        /*
        * If we are unable to find ContactDb using RawContactDb ID then we will try
        * to get it using contact ID.
        * */
        if (contactDb == null && contactId > 0) {
            contactDb=ContactDbManager.getByContactId(contactDbDao,Long.toString(contactId));
        }

        if(contactDb==null){
            // Create new
            contactDb=ContactDb.createOrUpdateInstance(null,rawContactDb);
            contactDb.setDirty(true);
            if(markDirtyPostProcess) contactDb.setDirty_post_process(true);

            long id=contactDbDao.insert(contactDb);
            // Treats 0 and -1 as a failed insert and throws before the raw contact is given that
            // id.
            if(id==0||id==-1){
                throw new IllegalStateException(" Error in inserting an ContactDb for given RawContactDb id");
            }
            // Update RawContactDb with ContactDb ID. This is used to relate ContactDb with RawContactDb.
            rawContactDb.setIcontactdb_id(id);
        } else {
            // A ContactDb found by either lookup may carry the deleted flag; reusing it clears the
            // flag before the update below saves it.
            if (contactDb.getDeleted()) {
                AppLogger.info(
                        "Deleted ContactDB found, undeleting it." +
                        " iContactDBID: " + contactDb.getId() +
                        ", iContactID: " + contactDb.getIcontact_id());
                contactDb.setDeleted(false);
            }
            contactDb.setDirty(true);
            if(markDirtyPostProcess) contactDb.setDirty_post_process(true);
            contactDb.update();
            rawContactDb.setIcontactdb_id(contactDb.getId());
        }

        /*
        * If we don't have unique id for this rawContact, generate and assign it.
        * */
        if(TextUtils.isEmpty(iRawContactUniqueId) || iRawContactUniqueId.equalsIgnoreCase("-1")){
            rawContactDb.setIrawcontact_id(IRawContact.generateIRawContactId());
        }
        long end=System.currentTimeMillis();
        return contactDb;
    }

    /**
     * Deletes by primary key with one DELETE ... IN (?, ?, ...) statement, one placeholder per ID.
     * Duplicate IDs, or IDs with no row, make the deleted count smaller than the list size; this
     * is only logged, never thrown.
     */
    private static void deleteBulkInternal(List<String> iRawContactDbIDList) {
        AbstractDaoSession writableSession= SessionServices.writableSession;
        SQLiteDatabase db = writableSession.getDatabase();
        String table = "irawcontacts";
        String whereClause = RawContactDbDao.Properties.Id.columnName + " IN (" + AppUtils2.makePlaceholders(iRawContactDbIDList.size()) + ")";
        int result = db.delete(table, whereClause,iRawContactDbIDList.toArray(new String[iRawContactDbIDList.size()]));
        if ( result == -1) {
            AppLogger.warn("Failed to delete rows");
        }
        if (result != iRawContactDbIDList.size()) {
            AppLogger.error("All rows not deleted. Requested: " + iRawContactDbIDList.size() + ", Deleted: " + result);
        }
    }

    /*
    * Deletes the raw contact rows with the given IDs, in batches of DELETE_BATCH_SIZE.
    * */
    public static void deleteBulk(List<String> iRawContactDbIDList) {
        if (iRawContactDbIDList.size() >= DELETE_BATCH_SIZE) {
            ArrayList<String> temp = new ArrayList<>();
            int ChunkSize = DELETE_BATCH_SIZE;
            while (iRawContactDbIDList.size() > 0) {
                // The chunk size stays at DELETE_BATCH_SIZE until fewer IDs remain, then shrinks
                // to take the last partial chunk.
                if (iRawContactDbIDList.size() < DELETE_BATCH_SIZE) {
                    ChunkSize = iRawContactDbIDList.size();
                }
                // Copies the chunk before clearing it, since subList is a view and clearing it
                // removes those elements from the caller's list.
                temp.addAll(iRawContactDbIDList.subList(0, ChunkSize));
                iRawContactDbIDList.subList(0, ChunkSize).clear();
                deleteBulkInternal(temp);
                temp.clear();
            }
        } else {
            deleteBulkInternal(iRawContactDbIDList);
        }
    }

    /**
     * Updates the raw contact db with the values present in the parameter object.
     * Also, updates the corresponding {@link ContactDb} with dirty bit.
     *
     * @param rawContactDb an instance of raw contact db table object
     *
     * @return true if successful update, false otherwise
     */
    public static boolean update(RawContactDb rawContactDb) {
        try {
            DaoSession session=SessionServices.writableSession;
            RawContactDbDao rawContactDbDao = session.getRawContactDbDao();
            // Marking RawContactDb dirty.
            rawContactDb.setTime_modified((new Date()).getTime());
            rawContactDb.setDirty(true);

            // Update raw
            rawContactDbDao.update(rawContactDb);
            ContactDbDao contactDbDao=session.getContactDbDao();
            // greenDAO's load returns null when no ContactDb has this id. The next line then
            // throws, and the catch turns that into false, with the raw row update already
            // written.
            ContactDb contactDb = contactDbDao.load(rawContactDb.getIcontactdb_id());
            contactDb.setDirty(true);
            contactDbDao.update(contactDb);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Updates raw contact db with the values present in the parameter object.
     * Does NOT update the corresponding {@link ContactDb} with dirty bit.
     *
     * @param rawContactDb an instance of raw contact db table object
     *
     * @return true if successful update, false otherwise
     */
    public static boolean updateRaw(RawContactDb rawContactDb) {
        try {
            DaoSession session=SessionServices.writableSession;
            RawContactDbDao rawContactDbDao = session.getRawContactDbDao();
            rawContactDbDao.update(rawContactDb);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when a non-empty iRawContactId matches at least one row; a null DAO falls back to
     * the writable session inside getFromIRawContactID.
     */
    public static boolean exists(RawContactDbDao rawContactDbDao,String iRawContactId) {
        if(TextUtils.isEmpty(iRawContactId)){
            return false;
        }

        if(RawContactDbManager.getFromIRawContactID(rawContactDbDao,iRawContactId) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks a row up by its irawcontact_id, using the writable session's DAO when none is passed.
     * Empty input returns null without a query. Duplicates are logged, and the first row of the
     * unordered result is returned.
     */
    public static RawContactDb getFromIRawContactID(RawContactDbDao rawContactDbDao,String iRawContactId) {
        if(TextUtils.isEmpty(iRawContactId)){
            return null;
        }
        if(rawContactDbDao==null){
            DaoSession writableSession= SessionServices.writableSession;
            rawContactDbDao=writableSession.getRawContactDbDao();
        }


        QueryBuilder<RawContactDb> qb=rawContactDbDao.queryBuilder();
        qb.where(RawContactDbDao.Properties.Irawcontact_id.eq(iRawContactId));
        List<RawContactDb> rawContactDbs=qb.list();
        int rowsCount=rawContactDbs.size();
        if(rowsCount>1){
            AppLogger.warn("More than one RawContactDb rows found for iRawContactID: "+iRawContactId+", count: "+rowsCount);
        }
        if(rowsCount >=1){
            return rawContactDbs.get(0);
        }
        return null;
    }

    /**
     * Same lookup as getFromIRawContactID but keyed on rawcontact_id, with the same
     * writable-session fallback, duplicate warning and first-row choice.
     */
    public static RawContactDb getFromRawContactId(RawContactDbDao rawContactDbDao, Long rawContactId){
        if(rawContactDbDao==null){
            DaoSession writableSession= SessionServices.writableSession;
            rawContactDbDao=writableSession.getRawContactDbDao();
        }

        QueryBuilder<RawContactDb> qb=rawContactDbDao.queryBuilder();
        qb.where(RawContactDbDao.Properties.Rawcontact_id.eq(rawContactId));
        List<RawContactDb> rawContactDbs=qb.list();

        int rowsCount=rawContactDbs.size();
        if(rowsCount>1){
            AppLogger.warn("More than one RawContactDb rows found for rawContactID: "+rawContactId+", count: "+rowsCount);
        }
        if(rowsCount >=1){
            return rawContactDbs.get(0);
        }
        return null;
    }


    /**
     * Un-deletes
     * */
    private static void unDeleteBulkInternal(List<RawContactDb> rawContactDbList) {
        try {
            if (rawContactDbList == null) {
                AppLogger.error("Input rawContactDb list is null");
                return;
            }
            RawContactDbDao contactDbDao = SessionServices.writableSession.getRawContactDbDao();
            // Clears deleted and sets dirty on each entity in memory; updateInTx then writes the
            // whole list in one transaction.
            for (RawContactDb rawContactDb : rawContactDbList) {
                rawContactDb.setDeleted(false);
                rawContactDb.setDirty(true);
            }
            contactDbDao.updateInTx(rawContactDbList);
        } catch (Exception e){
            AppLogger.w(e, "Crash. Reason: ");
            throw e;
        }
    }

    /**
     * Passes the list straight to unDeleteBulkInternal, so a null list is only logged.
     */
    public static void unDeleteBulk(List<RawContactDb> rawContactDbDaoList) {
        unDeleteBulkInternal(rawContactDbDaoList);
    }

    /**
     * Maps rawcontact_id to android_version over every row, read through the readable session. If
     * two rows share a rawcontact_id, the one loaded later overwrites the earlier entry.
     */
    public static HashMap<Long, Long> getRawIdsAndVersions() {
        List<RawContactDb> rawContactDbs=SessionServices.readableSession.getRawContactDbDao().loadAll();
        HashMap<Long, Long> temp = new HashMap<Long, Long>();
        for (RawContactDb rawContactDb : rawContactDbs) {
            temp.put(rawContactDb.getRawcontact_id(), rawContactDb.getAndroid_version());
        }
        return temp;
    }

    /**
     * Returns the row count, or 0 if counting throws, so 0 alone doesn't tell an empty table from
     * a failed read.
     */
    public static long getTotalRawCount() {
        long totalCount = 0l;
        try {
            DaoSession readableSession = SessionServices.readableSession;
            totalCount = readableSession.getRawContactDbDao().count();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCount;
    }

    /**
     * Unlike getFromRawContactId, this returns a row only when exactly one matches; no match or
     * several matches give null, and several are logged.
     */
    public static RawContactDb getByRawId(String rawContactDbID) {
        DaoSession writableSession= SessionServices.writableSession;
        RawContactDbDao rawContactDbDao= writableSession.getRawContactDbDao();
        QueryBuilder<RawContactDb> qb=rawContactDbDao.queryBuilder();
        qb.where(RawContactDbDao.Properties.Rawcontact_id.eq(rawContactDbID));
        List<RawContactDb> rawContactDbs=qb.list();
        if(rawContactDbs==null){
            AppLogger.v(" Update failed No RawContactDb found for rawContactId: "+rawContactDbID);
            return null;
        } else if(rawContactDbs.size() >1) {
            AppLogger.v(" Update failed. More than 1 RawContactDb found for rawContactId: "+rawContactDbID);
            return null;
        } else if(rawContactDbs.size() ==1) {
            return rawContactDbs.get(0);
        }
        return null;
    }

    /**
     * Lists rows whose account_type equals accountType; a null accountType is matched with IS NULL
     * instead. A null daoSession falls back to the writable session.
     */
    public static List<RawContactDb> getRawContactDbsForAccount(@Nullable DaoSession daoSession,@Nullable String accountType) {
        List<RawContactDb> rawContactDbs=null;
        if(daoSession==null) {
            daoSession = SessionServices.writableSession;
        }
        RawContactDbDao rawContactDbDao = daoSession.getRawContactDbDao();
        QueryBuilder<RawContactDb> qb=null;
        if(accountType==null) {
            qb=rawContactDbDao.queryBuilder();
            qb.where(RawContactDbDao.Properties.Account_type.isNull());
            rawContactDbs=qb.list();
        } else {
            qb = rawContactDbDao.queryBuilder();
            qb.where(RawContactDbDao.Properties.Account_type.eq(accountType));
            rawContactDbs = qb.list();
        }
        return rawContactDbs;
    }

    /**
     * Soft-deletes the raw contact dbs of the given account type.
     * @return true if successful, false otherwise
     * */
    public static boolean softDeleteForAccountType(String accountType) {
        try {
            List<RawContactDb> rawContactDbs = getRawContactDbsForAccount(SessionServices.writableSession,accountType);

            if (rawContactDbs != null)
                for (RawContactDb rawContactDb : rawContactDbs) {
                    if (rawContactDb != null) {
                        // Calls softDelete(true) on each row. An exception stops the loop and
                        // makes the method return false, and rows already handled keep their
                        // change.
                        rawContactDb.softDelete(true);
                    }
                }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears the dirty flag on these ids with the same chunking as deleteBulk, so a list of
     * DELETE_BATCH_SIZE or more is consumed in place and left empty. Example: 650 IDs give one
     * update of 600 and one of 50.
     */
    public static void resetDirtyBulk(List<String> iRawContactDbIDs) {
        if (iRawContactDbIDs.size() >= DELETE_BATCH_SIZE) {
            ArrayList<String> temp = new ArrayList<>(DELETE_BATCH_SIZE);
            int ChunkSize = DELETE_BATCH_SIZE;
            while (iRawContactDbIDs.size() > 0) {
                if (iRawContactDbIDs.size() < DELETE_BATCH_SIZE) {
                    ChunkSize = iRawContactDbIDs.size();
                }
                temp.addAll(iRawContactDbIDs.subList(0, ChunkSize));
                iRawContactDbIDs.subList(0, ChunkSize).clear();

                resetDirtyBulkInternal(temp);
                temp.clear();
            }
        } else {
            resetDirtyBulkInternal(iRawContactDbIDs);
        }
    }

    /**
     * Sets the dirty column to 0 with one UPDATE ... WHERE id IN (...) statement. A null or empty
     * list returns without touching the database. Because the write goes around the entity
     * objects, the RawContactDb scope of both sessions is cleared afterwards.
     */
    private static void resetDirtyBulkInternal(List<String> iRawContactDbIDs) {
        if(iRawContactDbIDs==null){
            AppLogger.error("rawContactDbIDs is null");
            return;
        }
        if(iRawContactDbIDs.size()==0){
            return;
        }
        DaoSession writableSession= SessionServices.writableSession;
        SQLiteDatabase db = writableSession.getDatabase();
        String table = "irawcontacts";
        String whereClause = RawContactDbDao.Properties.Id.columnName + " IN (" + AppUtils2.makePlaceholders(iRawContactDbIDs.size()) + ")";

        ContentValues values = new ContentValues();
        values.put(RawContactDbDao.Properties.Dirty.columnName, 0);

        int result = db.update(table, values, whereClause,iRawContactDbIDs.toArray(new String[iRawContactDbIDs.size()]));
        if ( result == -1) {
            AppLogger.warn("Failed to reset DIRTY bit");
        }
        // A count below the list size, from duplicate or missing ids, is only logged.
        if (result != iRawContactDbIDs.size()) {
            AppLogger.error("Dirty bit not reset for all rows. Requested: " + iRawContactDbIDs.size() + ", Updated: " + result);
        }
        writableSession.clearRawContactDbDaoScope();
        SessionServices.readableSession.clearRawContactDbDaoScope();;
    }
}
