/*
 * Stores one frequency count per contact in the icontacts_frequent table. createOrUpdate resolves
 * the given id to a ContactDb and takes its icontact id. It then queries the writable session's
 * DAO for a row with that id and either overwrites that row's count or inserts a new row.
 * clearTable empties the table through DatabaseOpenHelper.
 */
package com.bravatix.models;

import app.session.SessionServices;

import com.bravatix.utils.AppLogger;
import com.eltavik.helperclasses.DatabaseOpenHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Class to manage iContacts_frequent_db
 */
public class IContactsFrequentManager {

    /**
     * Clear the table
     */
    public static void clearTable(){
        DatabaseOpenHelper.clearTable(IContactFrequentDbDao.TABLENAME);
    }

    /**
     * Method to insert/update count in database with given iContactId and
     * occurrence
     */
    public static IContactFrequentDb createOrUpdate(String iContactId, int occurrenceCount){

        // Stays null, and is returned as null, when no ContactDb matches iContactId.
        IContactFrequentDb iContactFrequentDb = null;

        // The stored row is keyed by the ContactDb's icontact_id, not directly by the argument.
        ContactDb contactDb = ContactDbManager.getByContactIdViaRawContact(null, iContactId);
        if(contactDb != null){
            String icontactDbId = contactDb.getIcontact_id();
            AbstractDao<IContactFrequentDb, Long> iContactFrequentDbDao =
                    SessionServices.writableSession.getIContactFrequentDbDao();

            QueryBuilder<IContactFrequentDb> queryBuilder = iContactFrequentDbDao.queryBuilder();
            queryBuilder.where(
                    IContactFrequentDbDao.Properties.Icontact_id.eq(icontactDbId));

            List<IContactFrequentDb> iContactFrequentDbs = queryBuilder.list();

            if(iContactFrequentDbs != null && !iContactFrequentDbs.isEmpty()){
                // When duplicates are found, only the first row is updated and the others are left
                // as they are.
                if(iContactFrequentDbs.size() > 1){
                    AppLogger.log("Something wrong in iContacts_frequent db as > 1 items for the iContactId " +
                            iContactFrequentDbs.size() + " detected");
                }
                iContactFrequentDb = iContactFrequentDbs.get(0);
                // The count is replaced, not added to: an existing 3 with occurrenceCount 5
                // becomes 5.
                iContactFrequentDb.setFrequency_count(occurrenceCount);
                iContactFrequentDbDao.update(iContactFrequentDb);
            } else {
                // A null id lets SQLite assign _id, which updateKeyAfterInsert writes back into
                // this entity.
                iContactFrequentDb = new IContactFrequentDb(null, icontactDbId, occurrenceCount);
                // If the insert throws, the exception is printed and the unsaved entity is still
                // returned with a null id.
                try{
                    iContactFrequentDbDao.insert(iContactFrequentDb);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        return iContactFrequentDb;
    }

}
