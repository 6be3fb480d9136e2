/*
 * Static helpers over the greenDAO-backed icontacts table. They cover schema migrations that add
 * columns, single-row lookups by one key, conversion of rows into IContact lists, field updates,
 * dirty-flag upkeep, and soft or hard deletes. Lookups take their DAO from the caller or from
 * SessionServices' readable or writable session, and most writes go through the writable session.
 * Most single-row setters first query by icontact id or mci and change and update the entity only
 * when exactly one row matches; otherwise they return false. Several paths also reach tag
 * contacts, the contacts provider, the ContactIndex search index, activity logs and sync requests.
 */
package com.bravatix.models;

import app.util.comparators.AreaComparator;
import app.modules.ContactCleanupTask;
import app.search.ContactIndex;
import app.session.SessionServices;
import app.videocompression.ErrorLogger;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;

import com.eltavik.helperclasses.ContactProviderHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no state of its own. Every method is static and works on the sessions held in
 * SessionServices or on a DAO passed in, so all callers share those sessions.
 */
public class ContactDbManager {

    /**
     * Adds the cover columns to the contacts table
     */
    public static void addCoverColumns(@NonNull SQLiteDatabase db){
        // Each ALTER TABLE runs in its own try. If one column fails, for example because it
        // already exists and SQLite rejects the duplicate name, the remaining cover columns are
        // still added. Running the migration twice therefore only logs errors.
        try{
            // The column name comes from the generated DAO properties, so the new column matches
            // the name the DAO reads and writes.
            String cmd = "ALTER TABLE " + "icontacts" + " ADD COLUMN '"
                    + ContactDbDao.Properties.Cover_color.columnName + "' TEXT;";
            db.execSQL(cmd);
        }catch (Exception e){
            AppLogger.error("error in adding column");
            e.printStackTrace();
        }

        try{
            String cmd = "ALTER TABLE " + "icontacts" + " ADD COLUMN '"
                    + ContactDbDao.Properties.Cover_url.columnName + "' TEXT;";
            db.execSQL(cmd);
        }catch (Exception e){
            AppLogger.error("error in adding column");
            e.printStackTrace();
        }

        try{
            String cmd = "ALTER TABLE " + "icontacts" + " ADD COLUMN '"
                    + ContactDbDao.Properties.Cover_thumbnail.columnName + "' TEXT;";
            db.execSQL(cmd);
        }catch (Exception e){
            AppLogger.error("error in adding column");
            e.printStackTrace();
        }
    }

    /**
     alters table icontacts to add the cover columns
     */
    public static void addCoverColumnsWithMigrationLock(@NonNull final Context context, @NonNull final SQLiteDatabase db) {
        // Delegates to addCoverColumns under an extra catch, so a migration step calling this
        // never receives an exception from it.
        try {
            addCoverColumns(db);
        } catch (Exception e){
            AppLogger.error("Crash inserting ");
            e.printStackTrace();
        }
    }

    public static void addDirtyPostProcessingColumn(@NonNull SQLiteDatabase db){
        try{
            AppLogger.info("Adding: Dirty post process column in contactDb");
            // Measures the ALTER with wall-clock milliseconds and logs the elapsed time; a start
            // of 1000 and an end of 1012 logs 12 ms.
            long startTime = System.currentTimeMillis();
            // DEFAULT 0 makes SQLite report 0 for every row that existed before the column was
            // added, so older contacts read as 0 rather than null.
            String cmd = "ALTER TABLE " + "icontacts" + " ADD COLUMN '"
                    + ContactDbDao.Properties.Dirty_post_process.columnName + "' INTEGER DEFAULT 0;";
            db.execSQL(cmd);
            long endTime = System.currentTimeMillis();
            AppLogger.info("Added: Dirty post process column in contactDb in " + (endTime - startTime)
                    + " ms");
        }catch (Exception e){
            AppLogger.error("exception in adding column Dirty_post_process: " + e);
            e.printStackTrace();
        }

    }

    /**
     * Adds the user iuid and iuid columns to the contacts table
     */
    public static void addIuidColumns(@NonNull SQLiteDatabase db){
        // User_iuid and Iuid are added independently, so an existing User_iuid column does not
        // stop Iuid from being created.
        try{
            String cmd = "ALTER TABLE " + "icontacts" + " ADD COLUMN '"
                    + ContactDbDao.Properties.User_iuid.columnName + "' TEXT;";
            db.execSQL(cmd);
        }catch (Exception e){
            AppLogger.error("error in adding column");
            e.printStackTrace();
        }

        try{
            String cmd = "ALTER TABLE " + "icontacts" + " ADD COLUMN '"
                    + ContactDbDao.Properties.Iuid.columnName + "' TEXT;";
            db.execSQL(cmd);
        }catch (Exception e){
            AppLogger.error("error in adding column");
            e.printStackTrace();
        }
    }

    /**
     * Wraps addIuidColumns in one more catch so a calling migration never sees an exception.
     */
    public static void addIuidColumnsWithMigrationLock(@NonNull final SQLiteDatabase db) {
        try {
            addIuidColumns(db);
        } catch (Exception e){
            AppLogger.error("Crash inserting ");
            e.printStackTrace();
        }
    }

    /**
     * Adds mute columns to icontact
     */
    public static void addMuteRelatedColumns(@NonNull SQLiteDatabase db){
        // The outer try only surrounds the two ALTER blocks, and each of those catches its own
        // failure, so one column can be added even if the other fails.
        try {
            try{
                // Muted_time is declared LONG. SQLite gives that declared type numeric affinity,
                // so whole numbers stored in it come back as integers.
                String cmd = "ALTER TABLE " + "icontacts" + " ADD COLUMN '"
                        + ContactDbDao.Properties.Muted_time.columnName + "' LONG;";
                db.execSQL(cmd);
            }catch (Exception e){
                AppLogger.error("error in adding column");
                e.printStackTrace();
            }

            try{
                // Mute_level has no default, so rows created before this migration hold NULL until
                // they are written.
                String cmd = "ALTER TABLE " + "icontacts" + " ADD COLUMN '"
                        + ContactDbDao.Properties.Mute_level.columnName + "' INTEGER;";
                db.execSQL(cmd);
            }catch (Exception e){
                AppLogger.error("error in adding column");
                e.printStackTrace();
            }
        } catch (Exception e){
            AppLogger.error("Crash inserting ");
            e.printStackTrace();
        }
    }

    public static void addPhotoToBeUploadedBit(@NonNull SQLiteDatabase db){
        try {
            try{
                // Without a default, every row that existed before the migration gets NULL in
                // Photo_tobe_uploaded.
                String cmd = "ALTER TABLE " + "icontacts" + " ADD COLUMN '"
                        + ContactDbDao.Properties.Photo_tobe_uploaded.columnName + "' INTEGER;";
                db.execSQL(cmd);
            }catch (Exception e){
                AppLogger.error("error in adding column");
                e.printStackTrace();
            }
        } catch (Exception e){
            AppLogger.error("Crash inserting ");
            e.printStackTrace();
        }
    }

    /**
     * Simple method to delete rows in bulk given a list of IDs
     */
    public static boolean deleteBulk(List<String> contactDbIds){
        // Null or empty input returns false without touching the database, which is the same
        // result a partial delete gives.
        if(contactDbIds == null || contactDbIds.size() == 0){
            return false;
        }
        // Deletes through the writable session's raw SQLiteDatabase rather than through DAO
        // entities.
        final DaoSession mDaoSession = SessionServices.writableSession;
        // Builds a selection with one placeholder per id and binds the id strings as its
        // arguments, so the ids are never spliced into the SQL text.
        String sql = ContactDbDao.Properties.Id.columnName
                + " IN (" + AppUtils2.makePlaceholders(contactDbIds.size()) + ")";
        int count = mDaoSession.getDatabase().delete("icontacts", sql,
                contactDbIds.toArray(new String[contactDbIds.size()])
        );

        // delete returns the number of rows removed. Any difference from the request is logged and
        // reported as false even though the rows that matched are gone. For example, 3 ids where
        // one no longer exists removes 2 rows and returns false.
        if(count != contactDbIds.size()){
            AppLogger.error("All rows not deleted. Requested: " + contactDbIds.size() + ", Deleted: " + count);
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Deletes list of ContactDb passed as argument to this function, along with their tag contacts.
     */
    public static void deleteBulkContacts(@Nullable List<ContactDb> contactDbList){
        // Null or empty lists return early, so no tag contacts are deleted for them either.
        if(contactDbList == null || contactDbList.size() == 0){
            AppLogger.debug("No entities found to be deleted, returning");
            return;
        }
        // Extract all iContactIds from the input list of ContactDbs
        ArrayList<String> iContactIds = getIContactIds(contactDbList);

        // Tag contacts are removed before the contacts, keyed by each entity's icontact id.
        // getIContactIds returns null only for a null list, which is already excluded above. The
        // list can hold null entries for rows without an icontact id.
        if(iContactIds != null){
            TagContactManager.deleteTagContactsBulkByIContactIds(iContactIds);
        }
        // deleteInTx removes all given entities, by primary key, in one transaction.
        final DaoSession mDaoSession = SessionServices.writableSession;
        AbstractDao mDao = mDaoSession.getContactDbDao();
        mDao.deleteInTx(contactDbList);
    }

    /**
     * Clears a contact's photo in two places: the local table row, asynchronously, and each raw
     * contact in the contacts provider. Each stage wraps its failure in a new exception, and the
     * outer catch replaces that with a generic one, so callers only ever see the generic message.
     */
    public static void deletePhoto(IContact iContact) throws Exception {
        try {
            // Delete photo from contact db
            try{
                // A null contact returns before either stage runs, so this case is a no-op rather
                // than an error.
                if(iContact == null){
                    return;
                }
                else {
                    // Only locally available contacts have their stored photo URI cleared.
                    // clearPhotoUri runs on AsyncTask's serial background executor, so this method
                    // returns before that update happens, and failures there never reach these
                    // catch blocks.
                    if(iContact.isLocallyAvailableContact()){
                        AsyncTask.execute(() -> clearPhotoUri(iContact));
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
                throw new Exception("exception while deleting photo from contact db");
            }

            // Delete photo from raw contact
            try{
                // Every raw contact is cleared in turn, skipping null entries and entries without
                // a raw contact id. This stage runs whether or not the contact was locally
                // available.
                ArrayList<IRawContact> iRawContacts = iContact.getIRawContacts();
                if(!AppUtils.isNullOrEmpty(iRawContacts)){
                    ContactProviderHelper contactProviderHelper = ContactProviderHelper.instance;
                    for(IRawContact rawContact : iRawContacts){
                        if(rawContact!=null){
                            Long rawContactId = rawContact.getRawContactId();
                            if(rawContactId!=null){
                                contactProviderHelper.deletePhoto(rawContactId);
                            }
                        }
                    }
                }
            } catch (Exception e){
                AppLogger.error("exception while deleting photo from raw contact");
                e.printStackTrace();
                throw new Exception("exception while deleting photo from raw contact db");
            }
        } catch (Exception e){
            e.printStackTrace();
            throw new Exception("exception while deleting photo - generic");
        }
    }

    /**
     * Returns a lazy list with all the contacts in the table
     */
    public static LazyList<ContactDb> getAll(){
        // The lazy list is backed by an open cursor and builds entities as they are accessed. The
        // caller owns it and must close it.
        final DaoSession mDaoSession = SessionServices.readableSession;
        final ContactDbDao mContactDbDao = mDaoSession.getContactDbDao();
        final Query<ContactDb> mContactDbQuery = mContactDbDao.queryBuilder().build();
        return mContactDbQuery.listLazy();
    }

    /**
     * Returns Contact DB for given Contact ID
     */
    public static ContactDb getByContactId(@Nullable ContactDbDao mContactDbDao, @NonNull String contactId){
        // The annotation does not stop callers from passing null, so null is checked here and
        // returns null.
        if(contactId == null){
            return null;
        }
        ContactDb contactDb = null;
        // A caller-supplied DAO is reused so several lookups can share it. Otherwise the readable
        // session's DAO is used.
        if(mContactDbDao == null){
            final DaoSession mDaoSession = SessionServices.readableSession;
            mContactDbDao = mDaoSession.getContactDbDao();
        }
        final QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
        Query<ContactDb> mContactDbQuery = mContactDbQueryBuilder.where(
                ContactDbDao.Properties.Contact_id.eq(contactId)).build();
        List<ContactDb> mContactDbList = mContactDbQuery.list();
        // Several rows with the same contact id are logged as an error, but the first is still
        // returned; only zero matches yields null. For example, two matches return the first row.
        Integer size = mContactDbList.size();
        if( size > 1){
            AppLogger.error("Found " + size.toString() + " iContacts for CONTACT_ID: " + contactId);
        } else if(size == 0){
            AppLogger.debug("Found " + size.toString() + " iContacts for CONTACT_ID: " + contactId);
            return null;
        }
        contactDb = mContactDbList.get(0);
        return contactDb;
    }

    /**
     * Gets ContactDb via the ContactDb - RawContactDb relationship if it
     * is not valid via ContactDb itself.
     */
    @Nullable
    public static ContactDb getByContactIdViaRawContact(@Nullable ContactDbDao mContactDbDao, @NonNull String contactId){
        if(mContactDbDao == null){
            final DaoSession mDaoSession = SessionServices.readableSession;
            mContactDbDao = mDaoSession.getContactDbDao();
        }
        ContactDb contactDb = null;
        // Asks the contacts provider helper about this contact id. The second element of the
        // returned pair is used as the raw contact key for the local RawContactDb lookup.
        Pair<Integer, String> rContactIds = ContactProviderHelper.instance.getRawContactIdForContactId2(contactId);
        if(rContactIds == null){
            AppLogger.error("No RawContact found for ContactID (" + contactId + ")");
            return null;
        }
        String rawContactDbId = rContactIds.second;
        if(rawContactDbId == null){
            AppLogger.error("No RawContact found for ContactID (" + contactId + ")");
            return null;
        }
        // The RawContactDb row links back to its ContactDb through icontactdb_id. That id is then
        // resolved with getById on the same DAO.
        RawContactDb rawContactDb = RawContactDbManager.getByRawId(rawContactDbId);
        if(rawContactDb != null){
            Long tempContactDbId = rawContactDb.getIcontactdb_id();
            contactDb = getById(mContactDbDao,tempContactDbId);
        } else{
            AppLogger.debug("RawContactDb with RID: " + rawContactDbId + " does not exist");
        }
        return contactDb;
    }

    /**
     * Gets contactDB given a IContactId
     */
    @Nullable
    public static ContactDb getByIContactId(@Nullable ContactDbDao mContactDbDao, @NonNull String icontactId){

        // isNullOrEmpty rejects both null and empty ids before any query is built.
        if(AppUtils.isNullOrEmpty(icontactId)) return null;
        try{
            if(mContactDbDao == null){
                // Unlike getByContactId, the default DAO here comes from the writable session.
                final DaoSession mDaoSession = SessionServices.writableSession;
                mContactDbDao = mDaoSession.getContactDbDao();
            }
            QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
            Query<ContactDb> abstractQuery = mContactDbQueryBuilder.where(
                    ContactDbDao.Properties.Icontact_id.eq(icontactId)).build();

            List<ContactDb> mContactDbList = abstractQuery.list();
            // Only a unique row counts as found. Two rows sharing one icontact id log a warning
            // and return null, whereas getById and getByContactId would return the first.
            if(mContactDbList == null){
                return null;
            }
            int size = mContactDbList.size();
            if( size > 1){
                AppLogger.warn("Multiple iContacts have the same iContactsID: " + icontactId
                        + ", count of duplicate rows: " + size);
            }
            if(size == 1){
                return mContactDbList.get(0);
            }else{
                return null;
            }
        }catch (Exception ex){ex.printStackTrace();}
        // A query that throws is printed and ends in the same null result as no match.
        return null;
    }

    /**
     * Gets contactDB given a ContactDB ID
     */
    @Nullable
    public static ContactDb getById(@Nullable ContactDbDao mContactDbDao, @NonNull long contactDbId){
        // Falls back to the writable session's DAO when the caller passes none.
        if(mContactDbDao == null){
            final DaoSession mDaoSession = SessionServices.writableSession;
            mContactDbDao = mDaoSession.getContactDbDao();
        }
        QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
        Query<ContactDb> abstractQuery = mContactDbQueryBuilder.where(
                ContactDbDao.Properties.Id.eq(contactDbId)).build();

        // Duplicate ids are only warned about; whenever at least one row exists, the first is
        // returned.
        List<ContactDb> mContactDbList = abstractQuery.list();
        int size = mContactDbList.size();
        if( size > 1){
            AppLogger.warn("Multiple iContacts have the same iContactsID: " + contactDbId
                    + ", count of duplicate rows: " + size);
        }
        if(size == 0){
            return null;
        }else{
            return mContactDbList.get(0);
        }
    }

    /**
     * Gets contact using Mag#
     * @return ContactDb or null
     */
    @Nullable
    public static ContactDb getByMci(@Nullable ContactDbDao mContactDbDao, @NonNull String mci){
        // Same rule as getByIContactId, applied to the User_mci column. The result is null when
        // the mci is empty, unmatched or duplicated, or when the query throws.
        if(AppUtils.isNullOrEmpty(mci)) return null;
        try{
            if(mContactDbDao == null){
                final DaoSession mDaoSession = SessionServices.writableSession;
                mContactDbDao = mDaoSession.getContactDbDao();
            }
            QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
            Query<ContactDb> abstractQuery = mContactDbQueryBuilder.where(
                    ContactDbDao.Properties.User_mci.eq(mci)).build();

            List<ContactDb> mContactDbList = abstractQuery.list();
            if(mContactDbList == null){
                return null;
            }
            int size = mContactDbList.size();
            if( size > 1){
                AppLogger.warn("Multiple iContacts have the same mci: " + mci
                        + ", count of duplicate rows: " + size);
            }
            if(size == 1){
                return mContactDbList.get(0);
            }else{
                return null;
            }
        }catch (Exception ex){ex.printStackTrace();}
        return null;
    }

    /**
     * Returns ContactDB given the photo url
     * @return ContactDb or null
     */
    @Nullable
    public static ContactDb getByPhotoUrl(@Nullable ContactDbDao mContactDbDao, @NonNull String photoUrl){
        // The stored Photo_uri must equal the given string exactly, so callers must pass the same
        // string form that was saved.
        if(AppUtils.isNullOrEmpty(photoUrl)) return null;
        try{
            if(mContactDbDao == null){
                final DaoSession mDaoSession = SessionServices.readableSession;
                mContactDbDao = mDaoSession.getContactDbDao();
            }
            QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
            Query<ContactDb> abstractQuery = mContactDbQueryBuilder.where(
                    ContactDbDao.Properties.Photo_uri.eq(photoUrl)).build();

            List<ContactDb> mContactDbList = abstractQuery.list();
            if(mContactDbList == null){
                return null;
            }
            int size = mContactDbList.size();
            if( size > 1){
                AppLogger.warn("Multiple iContacts have the same url: " + photoUrl
                        + ", count of duplicate rows: " + size);
            }
            if(size == 1){
                return mContactDbList.get(0);
            }else{
                return null;
            }
        }catch (Exception ex){ex.printStackTrace();}
        return null;
    }

    @Nullable
    public static ContactDb getByUserIuid(@Nullable ContactDbDao mContactDbDao, @NonNull String userIuid){
        // Same unique-match rule on User_iuid: zero rows or several rows both give null.
        if(AppUtils.isNullOrEmpty(userIuid)) return null;
        try{
            if(mContactDbDao == null){
                final DaoSession mDaoSession = SessionServices.writableSession;
                mContactDbDao = mDaoSession.getContactDbDao();
            }
            QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
            Query<ContactDb> abstractQuery = mContactDbQueryBuilder.where(
                    ContactDbDao.Properties.User_iuid.eq(userIuid)).build();

            List<ContactDb> mContactDbList = abstractQuery.list();
            if(mContactDbList == null){
                return null;
            }
            int size = mContactDbList.size();
            if( size > 1){
                AppLogger.warn("Multiple iContacts have the same mci: " + userIuid
                        + ", count of duplicate rows: " + size);
            }
            if(size == 1){
                return mContactDbList.get(0);
            }else{
                return null;
            }
        }catch (Exception ex){ex.printStackTrace();}
        return null;
    }

    /**
     * Returns ContactDB given the username
     * @return ContactDb or null
     */
    public static ContactDb getByUsername(@Nullable ContactDbDao mContactDbDao, @NonNull String mUsername){
        // Matches on the User_iid column and returns the first row whenever any exist. Several
        // matches are only logged at info level.
        if(mUsername == null){
            return null;
        }
        ContactDb contactDb = null;
        if(mContactDbDao == null){
            final DaoSession mDaoSession = SessionServices.readableSession;
            mContactDbDao = mDaoSession.getContactDbDao();
        }
        final QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
        Query<ContactDb> mContactDbQuery = mContactDbQueryBuilder.where(
                ContactDbDao.Properties.User_iid.eq(mUsername)).build();
        List<ContactDb> mContactDbList = mContactDbQuery.list();
        Integer size = mContactDbList.size();
        if( size < 1){
            AppLogger.debug("Found " + size.toString() + " iContacts for USER_IID: " + mUsername);
            return null;
        } else{
            AppLogger.info("Found " + size.toString() + " iContacts for USER_IID: " + mUsername);
        }
        contactDb = mContactDbList.get(0);
        return contactDb;
    }

    @NonNull
    public static ArrayList<IContact> getContacts(){
        ArrayList<IContact> iContactList = new ArrayList<>();

        final DaoSession mDaoSession = SessionServices.readableSession;
        final ContactDbDao mContactDbDao = mDaoSession.getContactDbDao();

        // loadAll reads every row into memory. Each row is converted with toIContact, and contacts
        // flagged deleted after conversion are skipped, so soft-deleted contacts never appear in
        // the result.
        final List<ContactDb> mContactDbList = mContactDbDao.loadAll();
        for (ContactDb temp : mContactDbList){
            // Null entries from the DAO are logged and left out instead of failing the whole list.
            if(temp != null){
                IContact tempIC = temp.toIContact();
                if(tempIC != null && !tempIC.isDeleted()){
                    iContactList.add(tempIC);
                }
            }else {
                AppLogger.warn("ContactDb null from DB!!");
            }
        }
        return iContactList;
    }

    public static int getContactsCount(){
        int contactsCount = 0;
        try{
            final DaoSession mDaoSession = SessionServices.readableSession;
            final ContactDbDao mContactDbDao = mDaoSession.getContactDbDao();
            final QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
            // Counts by loading every row and taking the list size. The -1 set in the catch
            // separates a failed query from an empty table's 0.
            contactsCount = mContactDbQueryBuilder.list().size();
        }catch (Exception e){
            e.printStackTrace();
            contactsCount = -1;
        }
        return contactsCount;
    }

    @WorkerThread
    public static ArrayList<IContact> getContactsWithData(){
        ArrayList<IContact> iContactList = new ArrayList<>();

        final DaoSession mDaoSession = SessionServices.readableSession;
        final ContactDbDao mContactDbDao = mDaoSession.getContactDbDao();

        final List<ContactDb> mContactDbList = mContactDbDao.loadAll();
        for (ContactDb temp : mContactDbList){
            if(temp != null){
                // Unlike getContacts, each row is converted together with its raw contacts, and
                // the deleted flag is not filtered here.
                IContact tempIC = temp.toIContactWithRawContacts();
                if(tempIC != null){
                    iContactList.add(tempIC);
                }
            }else {
                AppLogger.warn("ContactDb null from DB!!");
            }
        }
        return iContactList;
    }

    /**
     * Returns list of contacts with email and no mci
     */
    @Nullable
    @WorkerThread
    public static ArrayList<IContact> getContactsWithEmail() {

        // Builds on getContactsWithData, so the entries carry raw contact data and are not
        // filtered by the deleted flag.
        ArrayList<IContact> iContacts = getContactsWithData();
        ArrayList<IContact> emailIcs = new ArrayList<>();

        for(IContact ic : iContacts){
            // Keeps contacts that have an email but no mci. A contact with an empty mci and an
            // email is kept; one with both is dropped.
            if(AppUtils.isNullOrEmpty(ic.getMci())
                    && !AppUtils.isNullOrEmpty(ic.getEmailAddress())){
                emailIcs.add(ic);
            }
        }
        // Sorts only the new filtered list, using AreaComparator built with 24; the list returned
        // by getContactsWithData is left unsorted.
        Collections.sort(emailIcs, new AreaComparator(24));

        return emailIcs;
    }

    @Nullable
    public static Cover getCoverPhotoByMci(String mag){
        // A null mci returns null at once. A row is used only when exactly one has this mci, and
        // its cover is read through the IContact conversion.
        if (mag == null) return null;
        try {
            final DaoSession mDaoSession = SessionServices.writableSession;
            final ContactDbDao mContactDbDao = mDaoSession.getContactDbDao();
            final QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
            final List<ContactDb> mContactDbsList = mContactDbQueryBuilder.where(
                    ContactDbDao.Properties.User_mci.eq(mag)).build().list();
            // Zero matches or duplicate matches both leave mContactDb null, so the method falls
            // through to null.
            ContactDb mContactDb = mContactDbsList.size() == 1 ? mContactDbsList.get(0) : null;
            if (mContactDb != null) {
                IContact iContact = mContactDb.toIContact();
                if (iContact.getCover() != null) {
                    return iContact.getCover();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached for no unique row, for a row without a cover, and after a caught exception.
        return null;
    }

    /**
     * Returns IContact for a given ContactID
     */
    @Nullable
    public static IContact getIContactForContactId(String contactId){
        if(contactId == null){
            return null;
        }
        // Try getting 'IContact' via CID-ICDB relationship
        ContactDb contactDb = getByContactId(null,contactId);
        // First path: a row whose own Contact_id matches.
        if(contactDb != null){
            return contactDb.toIContactWithRawContacts();
        }
        AppLogger.debug("No iContactDB found for ContactID (" + contactId + "). Checking via RawContacts of this CID.");
        // If not found, try getting 'IContact' via CID-R-ICDB relationship
        contactDb = getByContactIdViaRawContact(null,contactId);
        // Second path: through the provider's raw contacts and the local RawContactDb link. Either
        // path returns the contact with its raw contacts loaded, and null only after both fail.
        if(contactDb != null){
            return contactDb.toIContactWithRawContacts();
        }
        return null;
    }

    /**
     * Helper method which returns all the IContact Ids from the given
     * contactDb list
     */
    private static ArrayList<String> getIContactIds(List<ContactDb> contactDbList){
        // Null in gives null out. Otherwise the result has one entry per entity in list order,
        // null ids included.
        if(contactDbList == null) return null;
        ArrayList<String> iContactIds = new ArrayList<>();
        for(ContactDb contactDb : contactDbList){
            iContactIds.add(contactDb.getIcontact_id());
        }
        return iContactIds;
    }

    /**
     * Returns the ContactDbs with the given IDs
     */
    public static List getSelected(List<Long> contactDbIDs){
        // Both null and empty lists return null rather than an empty list, so callers must check
        // for null.
        if(contactDbIDs == null){
            AppLogger.error("contactDbIDs is null");
            return null;
        }
        if(contactDbIDs.size() == 0) return null;
        final DaoSession mDaoSession = SessionServices.readableSession;
        final ContactDbDao mContactDbDao = mDaoSession.getContactDbDao();
        final QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();

        // The Long ids go into an IN condition as an Object array. Ids with no row are simply
        // absent from the result, so it can be shorter than the input.
        mContactDbQueryBuilder.where(ContactDbDao.Properties.Id.in(contactDbIDs.toArray()));
        Query<ContactDb> mContactDbAbstractQuery = mContactDbQueryBuilder.build();

        List mQueryResData = mContactDbAbstractQuery.list();

        return mQueryResData;
    }

    /**
     * Gets time last contacted give a contactDB dao and icid
     */
    @Nullable
    public static Long getTimeLastContactedByIcid(@Nullable ContactDbDao mContactDbDao, @NonNull String icid){
        if(AppUtils.isNullOrEmpty(icid)) return null;
        try{
            if(mContactDbDao == null){
                final DaoSession mDaoSession = SessionServices.readableSession;
                mContactDbDao = mDaoSession.getContactDbDao();
            }

            QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
            Query<ContactDb> abstractQuery = mContactDbQueryBuilder.where(
                    ContactDbDao.Properties.Icontact_id.eq(icid)
            ).build();

            // listLazyUncached keeps a cursor open and builds each entity on access without
            // caching it. The finally block closes the cursor on every path, including the return
            // from inside the try.
            LazyList<ContactDb> cursor = abstractQuery.listLazyUncached();
            try{
                if(cursor.size() > 0){
                    // Only the first matching row is read, and its time_contacted can itself be
                    // null, which callers cannot tell apart from no match.
                    Long time = cursor.get(0).getTime_contacted();
                    return time;
                }
            }finally {
                cursor.close();
            }
        }catch (Exception ex){ex.printStackTrace();}
        return null;
    }

    /**
     * Gets time and date last contacted give a contactDB dao and mci
     */
    @Nullable
    public static Long getTimeLastContactedByMci(@Nullable ContactDbDao mContactDbDao, @NonNull String mci){
        if(AppUtils.isNullOrEmpty(mci)) return null;
        try{
            if(mContactDbDao == null){
                final DaoSession mDaoSession = SessionServices.readableSession;
                mContactDbDao = mDaoSession.getContactDbDao();
            }

            QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
            Query<ContactDb> abstractQuery = mContactDbQueryBuilder.where(
                    ContactDbDao.Properties.User_mci.eq(mci)
            ).build();

            // Same cursor handling as the icid variant: the finally block closes the cursor
            // whether or not a row was found.
            LazyList<ContactDb> cursor = abstractQuery.listLazyUncached();
            try{
                if(cursor.size() > 0){
                    Long time = cursor.get(0).getTime_contacted();
                    return time;
                }
            }finally {
                cursor.close();
            }
        }catch (Exception ex){ex.printStackTrace();}
        return null;
    }

    @NonNull
    public static ArrayList<IContact> getUserContacts(){
        ArrayList<IContact> userContacts = new ArrayList<>();
        // Built on getContacts, so deleted contacts are already excluded. Only contacts with a
        // non-empty mci are kept.
        ArrayList<IContact> iContactList = getContacts();

        for(IContact iContact : iContactList){
            String mag = iContact.getMci();
            if(!AppUtils.isNullOrEmpty(mag)){
                userContacts.add(iContact);
            }
        }
        return userContacts;
    }

    /**
     * Runs on a background thread started by deletePhoto. It finds the row by contact id when
     * there is one, otherwise by icontact id, and takes the first match. It sets that row's photo
     * URI to null and updates it. When no row is found, only an error is logged.
     */
    private static void clearPhotoUri(IContact iContact){
        ContactDb contactDb = null;

        final DaoSession mDaoSession = SessionServices.writableSession;
        AbstractDao mDao = mDaoSession.getContactDbDao();

        if(mDao != null){
            QueryBuilder<ContactDb> mContactDbQueryBuilder;
            Query<ContactDb> mContactDbQuery;
            try{
                long contactId = iContact.getContactId();
                // A contact id of -1 sends the lookup to the icontact id column instead of
                // Contact_id.
                if(contactId != -1){
                    // Get via contactID
                    mContactDbQueryBuilder = mDao.queryBuilder();
                    mContactDbQuery = mContactDbQueryBuilder.where(
                            ContactDbDao.Properties.Contact_id.eq((Long)contactId)
                    ).build();
                    List<ContactDb> mContactDbList = mContactDbQuery.list();

                    // With several rows for one contact id, only the first has its photo URI
                    // cleared.
                    if(!AppUtils.isNullOrEmpty(mContactDbList)){
                        contactDb = mContactDbList.get(0);
                    }
                }else{
                    // Get via icontact ID
                    String icID = iContact.getIcontact_id();
                    // An empty icontact id leaves contactDb null, which ends in the error log
                    // below.
                    if(!AppUtils.isNullOrEmpty(icID)){
                        mContactDbQueryBuilder = mDao.queryBuilder();
                        mContactDbQuery = mContactDbQueryBuilder.where(
                                ContactDbDao.Properties.Icontact_id.eq(icID)
                        ).build();
                        List<ContactDb> mContactDbList = mContactDbQuery.list();

                        if(!AppUtils.isNullOrEmpty(mContactDbList)){
                            contactDb = mContactDbList.get(0);
                        }
                    }
                }
            }catch (Exception ex){ex.printStackTrace();}

            // A lookup that threw also leaves contactDb null, so it is reported through the same
            // error log.
            if(contactDb != null){
                contactDb.setPhoto_uri(null);
                mDao.update(contactDb);
            }else{
                AppLogger.error("cannot delete photo from contact db");
            }
        }
    }

    /**
     * Sets the dirty bit on all the contacts
     */
    private static void setAllContactsDirty(CompletableEmitter emitter){
        // Runs inside Completable.create on an io thread. It loads every row, sets Dirty true in
        // memory, writes all rows in one transaction, then signals completion. An exception thrown
        // here reaches the subscriber's error callback instead of onComplete.
        final DaoSession mDaoSession = SessionServices.writableSession;
        AbstractDao mDaoContactDb = mDaoSession.getContactDbDao();
        List<ContactDb> mAllContactDbList = mDaoContactDb.loadAll();
        for(ContactDb contactDb : mAllContactDbList){
            contactDb.setDirty(Boolean.TRUE);
        }
        mDaoContactDb.updateInTx(mAllContactDbList);
        emitter.onComplete();
    }

    public static void markAllDirty() {
        try{
            // The work is scheduled on Schedulers.io and this method returns at once, so rows are
            // not yet dirty when it returns. Errors are only printed by the subscriber.
            Completable.create(ContactDbManager::setAllContactsDirty)
                    .subscribeOn(Schedulers.io())
                    .toObservable()
                    .subscribe(item -> {}, Throwable::printStackTrace);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Clears Dirty_post_process on every given entity and writes them all in one updateInTx call.
     * A null list or a failing write goes to ErrorLogger instead of being thrown.
     */
    public static void markPostProcessingContactsNotDirty(List<ContactDb> contactDbList){
        try{
            final DaoSession mDaoSession = SessionServices.writableSession;
            AbstractDao daoContactDb = mDaoSession.getContactDbDao();
            for(ContactDb entry : contactDbList){
                entry.setDirty_post_process(Boolean.FALSE);
            }
            daoContactDb.updateInTx(contactDbList);
        }catch (Exception ex){
            ErrorLogger.log(ex, "markPostProcessingContactsNotDirty exception: ");
        }
    }

    /**
     * Same as printTable(false), so every row in the table is visited.
     */
    public static void printTable(){printTable(false);}

    public static void printTable(boolean printDirtyOnly) {
        try{
            final DaoSession mDaoSession = SessionServices.readableSession;
            QueryBuilder<ContactDb> mContactDbQueryBuilder = mDaoSession.getContactDbDao().queryBuilder();
            // With the flag set, only rows whose Dirty is true are visited.
            if(printDirtyOnly){
                mContactDbQueryBuilder.where(
                        ContactDbDao.Properties.Dirty.eq(Boolean.TRUE));
            }
            Query<ContactDb> mContactDbAbstractQuery = mContactDbQueryBuilder.build();
            LazyList<ContactDb> mContactDbCursor = mContactDbAbstractQuery.listLazy();
            try {
                // Each record is read inside its own try, so a failing record is logged by id and
                // the walk goes on. The cursor is closed in the finally block even if building the
                // query throws partway.
                for (ContactDb dbRecord : mContactDbCursor) {
                    // Loads each record and its raw contacts; records that fail are reported
                    try {
                        dbRecord.getId();
                        dbRecord.getName_given();
                        dbRecord.getName_family();
                        if(dbRecord.getIcontact_id()!=null)
                            dbRecord.getIcontact_id();
                        if(dbRecord.getContact_id()!=null)
                            dbRecord.getContact_id();
                        dbRecord.getDirty();
                        dbRecord.getDeleted();
                        dbRecord.getGetIRawContacts().size();
                    } catch (Exception e){
                        AppLogger.error(dbRecord.getId().toString() + ": "
                                +  "Exception, skipped this ContactDb from display ");
                        e.printStackTrace();
                    }
                }
            }finally {
                mContactDbCursor.close();
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Resets the dirty bit for the given contact DbIds in bulk in a single operation
     */
    public static boolean resetDirtyBulk(List<String> contactDbIds){

        // Null and empty input both return false; the log text says null for either case.
        if(contactDbIds == null || contactDbIds.size()==0){
            AppLogger.debug("contactDbIDs is null");
            return false;
        }
        final DaoSession mDaoSession = SessionServices.writableSession;

        // Ids arrive as strings and are bound as selection arguments, one per placeholder.
        String[] idStringArray = contactDbIds.toArray(new String[contactDbIds.size()]);
        String sql = ContactDbDao.Properties.Id.columnName
                + " IN (" + AppUtils2.makePlaceholders(contactDbIds.size()) + ")";
        SQLiteDatabase database = mDaoSession.getDatabase();
        ContentValues values = new ContentValues();
        // Dirty is written as 0 directly with SQLiteDatabase.update, which bypasses the DAO
        // entities.
        values.put(ContactDbDao.Properties.Dirty.columnName, 0);
        int count = database.update("icontacts", values, sql, idStringArray);
        // The raw update skips greenDAO, so both sessions' ContactDb identity scopes are cleared.
        // Later loads then read the new Dirty value instead of entities still cached with the old
        // one.
        mDaoSession.clearContactDbDaoScope();
        SessionServices.readableSession.clearContactDbDaoScope();

        // update returns the number of rows changed. For example, 5 ids with only 4 existing rows
        // returns false after still resetting those 4.
        if(count != contactDbIds.size()){
            AppLogger.error("Dirty bit not reset for all rows. Requested: " + contactDbIds.size()
                    + ", Updated: " + count);
            return false;
        }
        else {
            return true;
        }
    }

    public static boolean resetDirtyPhotoBitBulk(final List<String> icontactIds){
        // Only a null list is rejected here.
        if(icontactIds==null){
            return false;
        }
        try{
            final DaoSession mDaoSession = SessionServices.writableSession;
            AbstractDao mDaoContactDb = mDaoSession.getContactDbDao();
            QueryBuilder<ContactDb> mRawContactDbQueryBuilder = mDaoContactDb.queryBuilder();
            // Rows are matched by icontact id with an IN condition, cleared in memory and written
            // in one transaction. True is returned whenever nothing throws, even if no row
            // matched.
            Query<ContactDb> mRawContactDbAbstractQuery =
                    mRawContactDbQueryBuilder.where(ContactDbDao.Properties.Icontact_id.in(
                            icontactIds.toArray())).build();
            List<ContactDb> resData = mRawContactDbAbstractQuery.list();
            if(resData != null){
                for(ContactDb contactDb : resData){
                    if(contactDb != null){
                        contactDb.setPhoto_tobe_uploaded(Boolean.FALSE);
                    }
                }
            }
            mDaoContactDb.updateInTx(resData);
            return true;
        } catch (Exception e){
            // Any exception returns false and is logged with its message only.
            AppLogger.error("Crash while updating icontacts photo dirty bit. Message :" + e.getMessage());
            return false;
        }
    }

    public static boolean saveAboutMe(IContact iContact, String aboutMe){
        boolean isSaved = false;
        if(iContact==null){
            AppLogger.error("iContact cant be null, returning");
            return false;
        }

        AbstractDao contactDbdao = null;
        ContactDb dbContact = null;

        try{
            final DaoSession daoSession = SessionServices.writableSession;
            contactDbdao = daoSession.getContactDbDao();

            QueryBuilder mContactDbQueryBuilder = contactDbdao.queryBuilder();
            // The icontact id lookup must give exactly one row. Zero or several leave dbContact
            // null, and the method returns false without writing.
            mContactDbQueryBuilder.where(ContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()));
            List temp = mContactDbQueryBuilder.build().list();

            if(temp.size() == 1){
                dbContact = (ContactDb) temp.get(0);
            }else {
                AppLogger.error("size of contacts should be 1");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // About_me is replaced and the row is updated. Dirty and time_modified are not touched
        // here.
        if(contactDbdao != null && dbContact!=null){
            try{
                dbContact.setAbout_me(aboutMe);
                contactDbdao.update(dbContact);
                isSaved = true;
            }catch (Exception ex){
                AppLogger.error("error in writing data to database");
            }
        }
        return isSaved;
    }

    public static boolean saveConnectionStatus(IContact iContact, ConnectionStatus conStatus){
        boolean isSaved = false;
        if(iContact==null){
            AppLogger.error("iContact cant be null, returning");
            return false;
        }

        // An empty icontact id returns false before any query.
        if(AppUtils.isNullOrEmpty(iContact.getIcontact_id())){
            return false;
        }

        AbstractDao contactDbdao = null;
        ContactDb dbContact = null;

        try{
            final DaoSession daoSession = SessionServices.writableSession;
            contactDbdao = daoSession.getContactDbDao();

            QueryBuilder mContactDbQueryBuilder = contactDbdao.queryBuilder();
            mContactDbQueryBuilder.where(ContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()));
            List temp = mContactDbQueryBuilder.build().list();

            if(temp.size() == 1){
                dbContact = (ContactDb) temp.get(0);
            }else {
                AppLogger.error("size of contacts should be 1");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if(contactDbdao != null && dbContact!=null){
            try{
                // The whole status object goes to setConnectionStatusDetails. Dirty and
                // time_modified are not changed, unlike the forward and reverse overload.
                dbContact.setConnectionStatusDetails(conStatus);
                contactDbdao.update(dbContact);
                isSaved = true;
            }catch (Exception ex){
                AppLogger.error("error in writing data to database");
            }
        }
        return isSaved;
    }

    /**
     * Saves contact connection status
     */
    public static boolean saveContactConnectionStatus(IContact iContact, @Nullable String forward, @Nullable String reverse){
        // Nothing to write when both values are null. A null iContact is not checked:
        // getIcontact_id then throws inside the try, dbContact stays null, and the result is
        // false.
        if(reverse == null && forward == null){
            return false;
        }

        AbstractDao contactDbdao = null;
        ContactDb dbContact = null;

        try{
            final DaoSession daoSession = SessionServices.writableSession;
            contactDbdao = daoSession.getContactDbDao();

            QueryBuilder mContactDbQueryBuilder = contactDbdao.queryBuilder();
            mContactDbQueryBuilder.where(ContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()));
            List temp = mContactDbQueryBuilder.build().list();

            if(temp.size() == 1){
                dbContact = (ContactDb) temp.get(0);
            }else {
                AppLogger.error("size of contacts should be 1");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if(contactDbdao != null && dbContact!=null){
            try{
                // Each non-null value overwrites its column and a null value keeps the stored one;
                // forward set with reverse null changes only Forward. Dirty and time_modified are
                // always set, so every successful write marks the row changed.
                if(forward != null)
                    dbContact.setForward(forward);
                if(reverse != null)
                    dbContact.setReverse(reverse);
                dbContact.setDirty(Boolean.TRUE);
                dbContact.setTime_modified(System.currentTimeMillis());

                contactDbdao.update(dbContact);

                return true;
            }catch (Exception ex){
                AppLogger.error("error in writing data to database");
            }
        }
        return false;
    }

    public static boolean saveContactConnectionStatus(IContact iContact, @NonNull ConnectionStatus cStatus){
        // A null status returns false. Otherwise its forward and reverse values go through the
        // string overload, where the both-null rule applies too.
        if(cStatus == null){
            return false;
        }
        return saveContactConnectionStatus(iContact, cStatus.getForward(), cStatus.getReverse());
    }

    public static boolean saveContactContext(Context context, IContact iContact, String mag, boolean requestSync){
        // Passes updateIndex false, so the search index is not refreshed by this overload.
        return saveContactContext(context, iContact, mag, requestSync, false);
    }

    public static boolean saveContactContext(Context context, IContact iContact, String context2, boolean requestSync, boolean updateIndex){
        ArrayList<IContact> iContacts = new ArrayList<IContact>();
        // Null and empty values are both stored as an empty string, so the column is cleared
        // rather than left unchanged.
        if(AppUtils.isNullOrEmpty(context2)) {
            context2 = "";
        }
        // isSaved starts true and turns false only when no unique row was found or setting the
        // fields threw.
        boolean isSaved = true;

        AbstractDao contactDbdao = null;
        ContactDb dbContact = null;

        try{
            final DaoSession daoSession = SessionServices.writableSession;
            contactDbdao = daoSession.getContactDbDao();
            QueryBuilder mContactDbQueryBuilder = contactDbdao.queryBuilder();
            mContactDbQueryBuilder.where(ContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()));
            List<ContactDb> temp = mContactDbQueryBuilder.build().list();

            if(temp.size() == 1){
                dbContact = (ContactDb) temp.get(0);
            }else {
                AppLogger.error("size of contacts should be 1");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if(contactDbdao != null && dbContact!=null){
            try{
                // Setting the context also sets a new time_modified and Dirty, so the change is
                // treated as a local edit.
                dbContact.setContext(context2);
                dbContact.setTime_modified(System.currentTimeMillis());
                dbContact.setDirty(Boolean.TRUE);
                // A failure from here on is logged, isSaved stays true
                try{
                    contactDbdao.update(dbContact);

                    // Update Index
                    if(updateIndex) {
                        iContacts.add(iContact);
                        // The index refresh and the activity log update run only after update
                        // succeeds. If either throws, the inner catch logs it and isSaved stays
                        // true, so the caller still sees success.
                        ContactIndex.getInstance(context.getApplicationContext()).refreshContacts(iContacts);
                    }

                    //update context to context logs for the particular contact
                    new ActivityLogsUpdater(context).updateLogsForContact(iContact.getIcontact_id(),iContact,false,null);
                }catch (Exception ex){
                    AppLogger.error("error in writing data to database");
                }
            }catch (Exception ex){
                isSaved = false;
                AppLogger.error("error in writing data to database");
            }
        }else {
            isSaved = false;
        }
        try {
            // The in-memory contact and its primary raw contact are marked dirty whether or not
            // the database write happened, so the caller's objects show a pending change either
            // way.
            iContact.setDirty(Boolean.TRUE);
            IRawContact primaryIRawContact = iContact.getPrimaryIRawContact();
            if(primaryIRawContact != null) {
                primaryIRawContact.setDirty(Boolean.TRUE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A sync is requested whenever requestSync is true, even when isSaved is false; a failing
        // request is only logged.
        if(requestSync) {
            try{
                AppLogger.info("SYNC: requesting, initiator: " + "sytenia");
                AppUtils.requestSync(context, "sytenia");
            } catch (Exception e){
                e.printStackTrace();
                AppLogger.error("SYNC: crashed : ");
            }
        }
        return isSaved;
    }


    /**
     * Delegates with updateIndex false, so the search index is left as it is.
     */
    public static boolean saveContactEmoji(Context context, IContact iContact, String emoji, boolean requestSync) {
        return saveContactEmoji(context, iContact, emoji, requestSync, false);
    }

    /**
     * Follows the saveContactContext flow but writes Context_emoji. Null or empty becomes "", and
     * the row is marked dirty with a new time_modified. The index and activity logs follow a
     * successful update, the in-memory contact is marked dirty, and a sync is requested on demand.
     */
    public static boolean saveContactEmoji(Context context, IContact iContact, String emoji, boolean requestSync, boolean updateIndex){
        ArrayList<IContact> iContacts = new ArrayList<IContact>();
        if(AppUtils.isNullOrEmpty(emoji)) {
            emoji = "";
        }
        boolean isSaved = true;

        AbstractDao contactDbdao = null;
        ContactDb dbContact = null;

        try{
            final DaoSession daoSession = SessionServices.writableSession;
            contactDbdao = daoSession.getContactDbDao();
            QueryBuilder mContactDbQueryBuilder = contactDbdao.queryBuilder();
            mContactDbQueryBuilder.where(ContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()));
            List<ContactDb> temp = mContactDbQueryBuilder.build().list();

            // Zero or several rows for the icontact id leave dbContact null, so isSaved becomes
            // false further down.
            if(temp.size() == 1){
                dbContact = (ContactDb) temp.get(0);
            }else {
                AppLogger.error("size of contacts should be 1");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if(contactDbdao != null && dbContact!=null){
            try{
                dbContact.setContext_emoji(emoji);
                dbContact.setTime_modified(System.currentTimeMillis());
                dbContact.setDirty(Boolean.TRUE);
                // A failure from here on is logged, isSaved stays true
                try{
                    // Failures from this update, the index refresh or the log update are only
                    // logged and leave isSaved true.
                    contactDbdao.update(dbContact);

                    // Update Index
                    if(updateIndex) {
                        iContacts.add(iContact);
                        ContactIndex.getInstance(context.getApplicationContext()).refreshContacts(iContacts);
                    }

                    new ActivityLogsUpdater(context).updateLogsForContact(iContact.getIcontact_id(),iContact,false,null);
                }catch (Exception ex){
                    AppLogger.error("error in writing data to database");
                }
            }catch (Exception ex){
                isSaved = false;
                AppLogger.error("error in writing data to database");
            }
        }else {
            isSaved = false;
        }
        try {
            // Runs even when no row was written, so the passed contact is flagged dirty regardless
            // of the database outcome.
            iContact.setDirty(Boolean.TRUE);
            IRawContact primaryIRawContact = iContact.getPrimaryIRawContact();
            if(primaryIRawContact != null) {
                primaryIRawContact.setDirty(Boolean.TRUE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The sync request does not depend on isSaved.
        if(requestSync) {
            try{
                AppLogger.info("SYNC: requesting, initiator: " + "sytenia");
                AppUtils.requestSync(context, "sytenia");
            } catch (Exception e){
                e.printStackTrace();
                AppLogger.error("SYNC: crashed : ");
            }
        }
        return isSaved;
    }

    /**
     * Stores a cover on the row found by mci. Returns false on null input, when the mci does not
     * match exactly one row, or when the stored cover URL equals the new one ignoring case. For
     * example, stored Pic.JPG and new pic.jpg skip the write.
     */
    public static boolean saveGroupCoverPhotoUrls(String mci, Cover cover){
        boolean isSaved = false;
        if(mci==null || cover == null){
            return false;
        }
        AbstractDao dbContactDao = null;
        ContactDb dbContact = null;

        try{
            final DaoSession daoSession = SessionServices.writableSession;
            dbContactDao = daoSession.getContactDbDao();
            QueryBuilder mContactDbQueryBuilder = dbContactDao.queryBuilder();
            mContactDbQueryBuilder.where(ContactDbDao.Properties.User_mci.eq(mci));
            List temp = mContactDbQueryBuilder.build().list();

            if(temp.size() == 1){
                dbContact = (ContactDb) temp.get(0);
            }
            if(dbContact == null){
                return false;
            }
            IContact contact = dbContact.toIContact();
            // A missing cover or an empty stored URL never stops the write, so the new cover is
            // saved whatever its own URL is.
            if(contact.getCover() != null) {
                String coverUrl = contact.getCover().getCoverUrl();
                if (!AppUtils.isNullOrEmpty(coverUrl)) {
                    if (coverUrl.equalsIgnoreCase(cover.getCoverUrl())) {
                        return false;
                    }
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Also reached after a caught exception; dbContact is non-null only when the unique lookup
        // succeeded.
        if(dbContactDao != null && dbContact!=null){
            try{
                dbContact.setCover(cover);
                dbContactDao.update(dbContact);
                isSaved = true;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return isSaved;
    }

    /**
     * The URL comparison uses the cover already on the passed IContact, not the stored row. An
     * equal URL, ignoring case, returns false before any query.
     */
    public static boolean saveCoverPhotoUrls(IContact iContact, Cover cover){
        boolean isSaved = false;
        if(iContact==null || cover == null){
            return false;
        }

        AbstractDao contactDbdao = null;
        ContactDb dbContact = null;

        try{
            if(iContact.getCover() != null) {
                String coverUrl = iContact.getCover().getCoverUrl();
                if (!AppUtils.isNullOrEmpty(coverUrl)) {
                    if (coverUrl.equalsIgnoreCase(cover.getCoverUrl())) {
                        return false;
                    }
                }
            }

            final DaoSession daoSession = SessionServices.writableSession;
            contactDbdao = daoSession.getContactDbDao();

            QueryBuilder mContactDbQueryBuilder = contactDbdao.queryBuilder();
            mContactDbQueryBuilder.where(ContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()));

            QueryBuilder mContactDbQueryBuilder2 = contactDbdao.queryBuilder();
            // The row to update is found by the contact's mci, and exactly one row must match.
            mContactDbQueryBuilder2.where(ContactDbDao.Properties.User_mci.eq(iContact.getMci()));
            List temp2 = mContactDbQueryBuilder2.build().list();

            if(temp2.size() == 1){
                dbContact = (ContactDb) temp2.get(0);
            }else {
                AppLogger.error("size of contacts should be 1");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if(contactDbdao != null && dbContact!=null){
            try{
                dbContact.setCover(cover);
                contactDbdao.update(dbContact);
                isSaved = true;
            }catch (Exception ex){
                AppLogger.error("error in writing data to database");
            }
        }
        return isSaved;
    }

    /**
     * A null contact or an empty URL returns false. Otherwise the unique row for the icontact id
     * gets the URL as its Photo_uri.
     */
    public static boolean setPhotoUrl(IContact iContact, String photoUrl){
        boolean isSaved = false;
        if(iContact==null || AppUtils.isNullOrEmpty(photoUrl)){
            AppLogger.error("iContact cant be null, returning");
            return false;
        }
        AbstractDao contactDbdao = null;
        ContactDb dbContact = null;

        try{
            final DaoSession daoSession = SessionServices.writableSession;
            contactDbdao = daoSession.getContactDbDao();

            QueryBuilder mContactDbQueryBuilder = contactDbdao.queryBuilder();
            mContactDbQueryBuilder.where(ContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()));
            List temp = mContactDbQueryBuilder.build().list();

            // Zero or several matches leave dbContact null and the method returns false.
            if(temp.size() == 1){
                dbContact = (ContactDb) temp.get(0);
            }else {
                AppLogger.error("size of contacts should be 1");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if(contactDbdao != null && dbContact!=null){
            try{
                dbContact.setPhoto_uri(photoUrl);
                contactDbdao.update(dbContact);
                isSaved = true;
            }catch (Exception ex){
                AppLogger.error("error in writing data to database");
            }
        }
        return isSaved;
    }

    /**
     * Sets time_contacted on the first row with this icontact id. Returns true whenever the query
     * ran, including when nothing matched, and false only for an empty icid or an exception.
     * Several matches log a warning and only the first row changes.
     */
    public static boolean updateTimeLastContactedByIcid(@Nullable ContactDbDao mContactDbDao, @NonNull String icid, @NonNull Long lastContacted){
        if(AppUtils.isNullOrEmpty(icid)) return false;
        try{
            // Without a caller DAO, the readable session's DAO is used, for the update below as
            // well.
            if(mContactDbDao == null){
                final DaoSession mDaoSession = SessionServices.readableSession;
                mContactDbDao = mDaoSession.getContactDbDao();
            }

            QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
            Query<ContactDb> abstractQuery = mContactDbQueryBuilder.where(
                    ContactDbDao.Properties.Icontact_id.eq(icid))
                    .build();

            // The uncached lazy list keeps its cursor open; the finally block closes it after the
            // update or when nothing matched.
            LazyList<ContactDb> cursor = abstractQuery.listLazyUncached();
            try{
                int size = cursor.size();
                if( size > 1){
                    AppLogger.warn("Multiple iContacts have the same icid: " + icid + ", count of duplicate rows: " + size);
                }
                if( size > 0){
                    ContactDb dbRecord = cursor.get(0);
                    dbRecord.setTime_contacted(lastContacted);
                    mContactDbDao.update(dbRecord);
                }
            }finally {
                cursor.close();
            }
            return true;
        }catch (Exception ex){ex.printStackTrace();}

        return false;
    }

    /**
     * Same as the icid variant but on User_mci, and true only when a row was actually updated; no
     * match gives false.
     */
    public static boolean updateTimeLastContactedByMci(@Nullable ContactDbDao mContactDbDao, @NonNull String mci, @NonNull Long lastContacted){
        if(AppUtils.isNullOrEmpty(mci)) return false;
        try{
            if(mContactDbDao == null){
                final DaoSession mDaoSession = SessionServices.readableSession;
                mContactDbDao = mDaoSession.getContactDbDao();
            }

            QueryBuilder<ContactDb> mContactDbQueryBuilder = mContactDbDao.queryBuilder();
            Query<ContactDb> abstractQuery = mContactDbQueryBuilder.where(
                    ContactDbDao.Properties.User_mci.eq(mci))
                    .build();

            LazyList<ContactDb> cursor = abstractQuery.listLazyUncached();
            try{
                if(cursor.size() > 0){
                    ContactDb dbRecord = cursor.get(0);
                    dbRecord.setTime_contacted(lastContacted);
                    mContactDbDao.update(dbRecord);
                    return true;
                }
            }finally {
                cursor.close();
            }
        }catch (Exception ex){ex.printStackTrace();}

        return false;
    }

    /**
     * Looks the row up by the contact's mci and stores username in User_iid. Returns true only
     * when exactly one row matched and the update succeeded.
     */
    public static boolean saveUsername(IContact iContact, @NonNull String username){
        boolean isSaved = false;
        try{
            if(iContact == null){
                return false;
            }

            AbstractDao contactDbDao = null;
            ContactDb update = null;

            final DaoSession daoSession = SessionServices.writableSession;
            contactDbDao = daoSession.getContactDbDao();

            QueryBuilder mContactDbQueryBuilder = contactDbDao.queryBuilder();
            mContactDbQueryBuilder.where(ContactDbDao.Properties.User_mci.eq(iContact.getMci()));
            List temp = mContactDbQueryBuilder.build().list();

            if(temp.size() == 1){
                update = (ContactDb) temp.get(0);
            }else {
                AppLogger.error("size of contacts should be 1");
            }
            if(update != null){
                update.setUser_iid(username);
                contactDbDao.update(update);
                isSaved = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return isSaved;
    }

    /**
     * Marks each entity deleted and dirty, soft-deletes its tags, and writes all of them in one
     * transaction. It then schedules removal of their icontact ids from the search index. Returns
     * true once the write succeeds, whether or not the index was available.
     */
    public static boolean softDeleteBulk(List<ContactDb> contactDbList){
        if(contactDbList == null || contactDbList.size()==0){
            return false;
        }
        List<String> iCids = new ArrayList<>();
        try{
            final DaoSession mDaoSession = SessionServices.writableSession;
            AbstractDao mDao = mDaoSession.getContactDbDao();
            for(ContactDb contactDb : contactDbList){
                contactDb.setDeleted(Boolean.TRUE);
                contactDb.setDirty(Boolean.TRUE);
                // The tags are changed through each entity's softDeleteTags before the contact
                // rows themselves are written.
                contactDb.softDeleteTags();
                iCids.add(contactDb.getIcontact_id());
            }
            // Any exception up to and including this write skips the index step and returns false.
            mDao.updateInTx(contactDbList);

            // Contact index cleanup
            ContactIndex indexer = ContactIndex.instance;
            // When ContactIndex.instance is null, the index step is skipped and only logged. The
            // cleanup task runs on AsyncTask's thread pool, so this method does not wait for it.
            if(indexer!=null){
                new ContactCleanupTask(indexer, iCids, 6).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else{
                AppLogger.info("Lucene indexer not initialized yet. Not deleting this contact from lucene.");
            }

            return true;
        } catch (Exception e){
            AppLogger.error("Reason: " + e.getMessage());
        }
        return false;
    }

    /**
     * Sets deleted false and dirty true on each entity and writes them all in one transaction. A
     * null list is only logged; any exception is logged and rethrown to the caller.
     */
    public static void unDeleteBulk(List<ContactDb> contactDbList){
        try{
            if(contactDbList == null){
                AppLogger.error("Input contactDb list is null");
                return;
            }
            final DaoSession mDaoSession = SessionServices.writableSession;
            AbstractDao mDao = mDaoSession.getContactDbDao();
            for(ContactDb contactDb : contactDbList){
                contactDb.setDeleted(Boolean.FALSE);
                contactDb.setDirty(Boolean.TRUE);
            }
            mDao.updateInTx(contactDbList);
        } catch (Exception e){
            AppLogger.error("Crash. Reason: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Writes iiid into User_iid of the unique row for the contact's icontact id. A null contact or
     * an empty value returns false.
     */
    public static boolean udpateIid(IContact iContact, String iiid){
        boolean isSaved = false;
        if(iContact==null){
            AppLogger.error("iContact cant be null, returning");
            return false;
        }

        if(AppUtils.isNullOrEmpty(iiid)){
            AppLogger.error("name is null returning");
            return false;
        }

        AbstractDao contactDbdao = null;
        ContactDb dbContact = null;

        try{
            final DaoSession daoSession = SessionServices.writableSession;
            contactDbdao = daoSession.getContactDbDao();

            QueryBuilder mContactDbQueryBuilder = contactDbdao.queryBuilder();
            mContactDbQueryBuilder.where(ContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()));
            List temp = mContactDbQueryBuilder.build().list();

            if(temp.size() == 1){
                dbContact = (ContactDb) temp.get(0);
            }else {
                AppLogger.error("size of contacts should be 1");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if(contactDbdao != null && dbContact!=null){
            try{
                dbContact.setUser_iid(iiid);
                contactDbdao.update(dbContact);
                isSaved = true;
            }catch (Exception ex){
                AppLogger.error("error in writing data to database");
            }
        }
        return isSaved;
    }

    /**
     * Writes the Name through setName on the unique row for the contact's icontact id. A null
     * contact or name returns false.
     */
    public static boolean udpateName(IContact iContact, Name name){
        boolean isSaved = false;
        if(iContact==null){
            AppLogger.error("iContact cant be null, returning");
            return false;
        }

        if(name == null){
            AppLogger.error("name is null returning");
            return false;
        }

        AbstractDao contactDbdao = null;
        ContactDb dbContact = null;

        try{
            final DaoSession daoSession = SessionServices.writableSession;
            contactDbdao = daoSession.getContactDbDao();

            QueryBuilder mContactDbQueryBuilder = contactDbdao.queryBuilder();
            mContactDbQueryBuilder.where(ContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()));
            List temp = mContactDbQueryBuilder.build().list();

            if(temp.size() == 1){
                dbContact = (ContactDb) temp.get(0);
            }else {
                AppLogger.error("size of contacts should be 1");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if(contactDbdao != null && dbContact!=null){
            try{
                dbContact.setName(name);
                contactDbdao.update(dbContact);
                isSaved = true;
            }catch (Exception ex){
                AppLogger.error("error in writing data to database");
            }
        }
        return isSaved;
    }

    /**
     * Repoints a stored photo URI at the raw contact's display photo in the contacts provider.
     * This happens only when exactly one row currently holds photoUri.
     */
    public static void updatePhotoUriIfPrimary(IRawContact iRawContact,  String photoUri){
        try{
            ContactDb contactDb = ContactDbManager.getByPhotoUrl(null, photoUri);
            if(contactDb != null){
                // Builds the provider URI from RawContacts.CONTENT_URI, the raw contact id and the
                // display photo path segment; raw contact id 42 gives the
                // raw_contacts/42/display_photo URI. A null raw contact or id throws here and is
                // only printed.
                String url = Uri.withAppendedPath(
                        ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                                iRawContact.getRawContactId()),
                        ContactsContract.Contacts.Photo.DISPLAY_PHOTO
                ).toString();
                contactDb.setPhoto_uri(url);
                // The update goes through the writable session's DAO even though the row was found
                // through the readable one.
                SessionServices.writableSession.getContactDbDao().update(contactDb);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
