/*
 * Writes contacts that arrive from a server sync or from a local screen into both the Android
 * contacts provider and the local greenDAO tables (ContactDb, RawContactDb, PhotoDb). saveContacts
 * walks each IContact and its IRawContacts and decides, per raw contact, whether to delete, add or
 * update it. Provider inserts and updates are queued as ContentProviderOperations in one shared
 * MultiHolder by addRawContact and updateRawContact, and executeBatch flushes them. Only after a
 * flush can the real raw-contact ids be looked up by source id and written onto the new local
 * rows, so the bulk local writes, photo rows, empty-contact cleanup and search-index cleanup come
 * last. backupContact saves one contact this way and then sends it to the server over an Rx call.
 */
package app.contacts.sync;

import app.modules.ContactCleanupTask;
import app.modules.SwitchCallback;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.bravatix.models.Address;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.DaoMaster;
import com.bravatix.models.DaoSession;
import com.bravatix.models.Email;
import com.bravatix.models.Event;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Note;
import com.bravatix.models.Organization;
import com.bravatix.models.Phone;
import com.bravatix.models.Photo;
import com.bravatix.models.PhotoDb;
import com.bravatix.models.PhotoDbManager;
import com.bravatix.models.RawContactDb;
import com.bravatix.models.RawContactDbDao;
import com.bravatix.models.RawContactDbManager;
import com.bravatix.models.SingleContactSyncRequest;
import com.bravatix.models.SingleContactSyncResponse;
import com.bravatix.models.Social;
import com.bravatix.models.SyncLockManager;
import com.bravatix.models.TagContactManager;
import com.bravatix.models.TagDb;
import com.bravatix.models.Website;
import com.bravatix.utils.AppHelper;
import logging.Logger2;
import com.bravatix.utils.AccountTypes;
import com.bravatix.activities.ActivityFinishListener;
import com.bravatix.contacts.ContactBatchInfo;
import com.bravatix.contacts.ContactDbHelper;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.ContactProviderHelper;
import com.eltavik.helperclasses.DatabaseOpenHelper;

import app.callbacks3.MultiCallback;
import app.dispatch2.DispatchRunnable;
import app.contacts.sync.MultiHolder;
import app.network.ApiClientFactory;
import app.search.ContactIndex;
import app.session.SessionServices;
import app.tabs.FeatureFlag;

import de.greenrobot.dao.AbstractDao;

import io.reactivex.Scheduler;
import io.reactivex.Observable;

import schedulers.RxSchedulers;
import app.errors.SyncException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.BravaTix.services.ContactPostProcessingWorker;

/**
 * Every member is static, and the class is abstract, so it is not instantiated directly. Its
 * static synchronized methods all lock on the class object and therefore run one at a time. The
 * locks are reentrant, which lets addContact and backupContact call saveContactList and
 * saveContacts without blocking themselves.
 */
public abstract class ContactSyncHelper {

    /**
     * The writable session is taken once, when the class is initialised, and every DAO used by
     * saveContacts comes from it. All local inserts, updates and deletes of a save therefore go
     * through this one session.
     */
    public static final DaoSession daoSession = SessionServices.writableSession;

    /**
     * Stays null until saveContacts or updateRawContact first runs; both then copy
     * ContactProviderHelper.instance into it. It is used for deleting raw contacts, writing photo
     * bytes and reading provider versions, so those calls rely on one of the two methods having
     * run first.
     */
    public static ContactProviderHelper contactHelper = null;

    /**
     * Wraps the single contact in a one-element list and saves it under the fixed sync account
     * type literal, through saveContactList, so the post-processing worker is started afterwards.
     * The result is saveContacts' raw-contact info list, or null or empty when saveContacts exits
     * early.
     */
    public static synchronized ArrayList addContact(final Context context, final IContact contact, final String accountName, String from) {
        ArrayList<IContact> temp = new ArrayList<IContact>();
        temp.add(contact);
        return saveContactList(context, "net.mycontactid.accountsync", accountName, temp, from);
    }

    /**
     * Works in two steps. First it saves the contact locally with source "local". Then it reloads
     * the stored row and sends it to the server as a single-contact sync request. The network call
     * is asynchronous: this method returns, and releases the class lock, before the response
     * arrives. BackupSubscriber then handles the response on resultScheduler.
     */
    public static synchronized void backupContact(final Context context, final String accountName, IContact contact, ActivityFinishListener callback) {
        // This read-only DAO is not used here; it is only passed on to BackupSubscriber.
        RawContactDbDao rawDbDao = SessionServices.readableSession.getRawContactDbDao();
        String iContactId = contact.getIcontact_id();
        addContact(context, contact, accountName, "local");
        // The lookup runs after addContact has returned, so it sees the row saveContacts inserted
        // or updated. It finds nothing when saveContacts returned early, for example with
        // ONE_WAY_SYNC enabled, and in that case nothing is sent.
        ContactDb contactDbAfterCreation = ContactDbManager.getByIContactId(null, contact.getIcontact_id());
        if (contactDbAfterCreation == null) {
            Logger2.error("Looks like icontact was not saved locally. Nothing to back up.");
        } else {
            // The contact sent to the server is rebuilt from the stored rows, not taken from the
            // caller's object. It therefore carries the ids and fields exactly as saved locally.
            IContact newContact = contactDbAfterCreation.toIContactWithRawContacts();
            ArrayList<IRawContact> irawContacts = newContact.getIRawContacts();
            for (IRawContact irawContact : irawContacts) {
                // Each photo first gets its data from its URI and then a base64 form, in that
                // order. Both happen before the request object is built, so the serialised contact
                // carries the image.
                for (Photo photo : irawContact.getPhotos()) {
                    photo.fillDataFromUri(context);
                    photo.fillBase64Data();
                }
            }

            SingleContactSyncRequest singleContactSyncRequest = new SingleContactSyncRequest();
            singleContactSyncRequest.setiContact(newContact);
            AccountDataStore accountDataStore = AccountDataStore.getInstance(context);
            // The client is built with the stored sync token. subscribeOn moves the call onto the
            // work scheduler, and observeOn means that SwitchCallback(26) and the subscriber both
            // run on resultScheduler.
            Observable<SingleContactSyncResponse> apiCall = ApiClientFactory.createApiClient(context, AccountDataStore.getSyncToken(), true, false)
                    .syncSingleContact(singleContactSyncRequest);
            Scheduler resultScheduler = RxSchedulers.resultScheduler;
            apiCall
                    .subscribeOn(RxSchedulers.workScheduler)
                    .observeOn(resultScheduler)
                    .map(new SwitchCallback(26))
                    .subscribe(new BackupSubscriber(contact, callback, newContact, resultScheduler, rawDbDao, accountDataStore, context, accountName, iContactId));
        }
    }

    /**
     * Runs the plain save without stats, log id or batch callback. It then starts
     * ContactPostProcessingWorker.runAndKeep, which also happens when saveContacts returned null
     * or an empty list.
     */
    public static synchronized ArrayList saveContactList(Context context, String accountType, String accountName, ArrayList contacts, String from) {
        ArrayList result = saveContacts(context, accountType, accountName, contacts, from, null, null, null);
        ContactPostProcessingWorker.runAndKeep();
        return result;
    }

    /** A save from a screen (e.g. AddContact): no stats, log id or batch callback. */
    public static ArrayList saveContacts(Context context, String accountType, String accountName, ArrayList iContacts, String from) {
        return saveContacts(context, accountType, accountName, iContacts, from, null, null, null);
    }

    /**
     * The from parameter ("server" or "local") decides the conflict rules: server data never
     * overwrites a raw contact that is dirty on the device, and only server saves clear dirty
     * flags. When statsCounter is given, it receives counts and times as strings; callback
     * receives batch totals and phase timings. The method returns the list that executeBatch fills
     * across all flushes. It returns an empty list when ONE_WAY_SYNC is on, and null for a null or
     * empty input, a null resolver, or a rejected source value.
     */
    public synchronized static ArrayList saveContacts(Context context, String accountType, String accountName, ArrayList iContacts,
                                                      String from, HashMap<String, String> statsCounter, String logId, MultiCallback callback) {
        // SyncLogIds.format(logId) prefixes every log line of this call, so the lines of one sync
        // run can be told apart.
        String logTag = SyncLogIds.format(logId) + ": saveContacts";
        long startTime = System.currentTimeMillis();

        // This check runs before any DAO, resolver or batch is touched, so nothing changes in the
        // provider or the local tables. Callers get an empty list, not null.
        if (FeatureFlag.ONE_WAY_SYNC.isEnabled()) {
            return new ArrayList();
        }

        // The helper is filled lazily here because its deletion and photo calls in the loop below
        // depend on it.
        if(contactHelper == null) {
            contactHelper = ContactProviderHelper.instance;
        }

        final ContactDbDao contactDbDao = daoSession.getContactDbDao();
        final RawContactDbDao rawDbDao = daoSession.getRawContactDbDao();
        final AbstractDao photoDbDao = daoSession.getPhotoDbDao();
        final ContentResolver resolver = context.getContentResolver();
        // A single MultiHolder serves the whole call. addRawContact and updateRawContact append
        // operations to its secondary list, and executeBatch runs what has built up there.
        final MultiHolder batch = new MultiHolder(context, resolver);
        // This list accumulates across every executeBatch call and is the method's return value.
        final ArrayList rawContactInfoList = new ArrayList();


        // The null check comes after the DAOs and the batch are created, but nothing has been
        // written yet when it returns.
        if (iContacts == null) {
            Logger2.error(logTag + ": Exit: users is null, returning");
            return null;
        }

        Logger2.info(logTag + ": Number of iContacts: " + iContacts.size());
        if (resolver == null) {
            Logger2.error(logTag + ": Exit: resolver is null");
            return null;
        }

        int totalLen = iContacts.size();
        // An empty list returns null rather than an empty result. Callers that count the returned
        // items must handle both.
        if (totalLen == 0) {
            Logger2.debug(logTag + ": Exit: len(iContacts) == 0 ");
            return null;
        }

        // we assume the list of contacts to be added, deleted or updated will have "source"
        if (TextUtils.isEmpty(from) && !from.equals("server") && !from.equals("local")) {
            Logger2.error(logTag + ": 'source' has to be 'server' or 'local', instead found: " + from);
            return null;
        }

        // All the work maps are keyed by iContact id or iRawContact id, and every put is guarded
        // by containsKey. A contact or raw contact that appears twice in the input is therefore
        // queued once, and the first object queued is the one written.
        HashMap<String, ContactDb> toDeleteContacts = new HashMap<>();
        // Holds the ids whose search-index entries are removed at the end by ContactCleanupTask.
        // Unlike the maps it is a list, so one id can appear more than once.
        ArrayList<String> toClearIndex = new ArrayList<>();
        HashMap<String, ContactDb> toUpdateContacts = new HashMap<>();

        // None of these raw-contact rows is written during the loop. They are written in bulk
        // transactions after the provider batch has run and the new raw-contact ids have been
        // filled in.
        HashMap<String, RawContactDb> toDeleteRawDbs = new HashMap<>();
        HashMap<String, RawContactDb> toBeAddedRawDbs = new HashMap<>();
        HashMap<String, RawContactDb> toUpdateRawDbs = new HashMap<>();
        // Collects the local ContactDb ids that lost a raw contact to another contact during this
        // run. At the end, those that are now empty are deleted.
        HashSet<Long> contactIdsToClean = new HashSet<>();

        // Photos with no http URL, kept only for raw contacts added in this run. Their bytes are
        // written with savePhoto once the new raw-contact id is known.
        HashMap<String, Photo> primaryPhotos = new HashMap<String, Photo>();
        // These PhotoDb rows queue URL photos for download. New rows and changed rows are kept
        // apart so each set can be written with its own bulk call.
        HashSet<PhotoDb> toInsertPhotoDbs = new HashSet<>();
        HashSet<PhotoDb> toUpdatePhotoDbs  = new HashSet<>();

        // iRawContactID of a newly added primary raw contact -> its ContactDb
        HashMap<String, ContactDb> contactDb = new HashMap<String, ContactDb>();

        Logger2.info(logTag + ": Starting to add " + totalLen + " contacts. Source: " + from);

        // Statistics merged from every executeBatch result. The last ids keep the newest non-null
        // value, maxBatchTime keeps the largest, minBatchTime keeps the smallest positive value
        // with 0 meaning "none yet", and the counts and times add up.
        ContactBatchInfo contactBatchInfo;
        long totalTimeBatch = 0;
        long totalTimeBatchFullOnly = 0;
        long maxBatchTime = 0;
        long minBatchTime = 0;
        Long lastRawId = null;
        Long lastDataId = null;
        int totalBatchesFullBatchOnly = 0;
        int totalBatch = 0;
        int totalRawInserted = 0;
        int totalDataInserted = 0;
        // Carries the outcome of the most recent addRawContact or updateRawContact call into the
        // success checks that follow it. It is declared outside the loop, so its value persists
        // from one raw contact to the next.
        boolean addContactResult = false;
        // Counters of provider deletions for raws of the sync account type, for raws of other
        // types, and of deletions handed to a background thread. They are reported through
        // statsCounter.
        int fieldAndDbItaDeleteCount = 0;
        int fieldAndDbNonItaDeleteCount = 0;
        int fieldAndDbDeletionIgnored = 0;

        for (Object o : iContacts) {
            final IContact iContact = (IContact) o;
            if (iContact == null) {
                Logger2.warn(logTag + ": iContact is null");
                continue;
            }
            iContact.toStringSimple();
            // The public id is the key of every work map, and the private id is used only as a
            // fallback when the contact row is looked up.
            String iContactId = iContact.getIcontact_id();
            final String icontactIdPrivate = iContact.getIContactIdPrivate();

            if (TextUtils.isEmpty(iContactId)) {
                Logger2.warn(logTag + ": iContactID is empty! Cannot process this iContact.");
                continue;
            }

            // The contact row is looked up by the public id first and by the private id second.
            // When only the private id matches, the stored icontact_id differs from iContactId,
            // and the renaming step below moves the row to the public id.
            ContactDb toBeAddedContactDb = ContactDbManager.getByIContactId(contactDbDao, iContactId);
            if (toBeAddedContactDb == null && !TextUtils.isEmpty(icontactIdPrivate)) {
                toBeAddedContactDb = ContactDbManager.getByIContactId(contactDbDao, icontactIdPrivate);
            }
            String contactInfo = " (for iContactID: " + iContactId + ")";

            // For a deleted contact, the local row is queued for deletion only when it exists.
            // Both of its ids are queued for index clearing either way. Its raw contacts are still
            // walked below, where their own deleted flags drive the provider deletions.
            if (iContact.isDeleted()) {
                if (toBeAddedContactDb == null) {
                    Logger2.debug(logTag + ": iContact not found in InTouchDB for deletion. Ignoring." + contactInfo);
                } else {
                    if (!toDeleteContacts.containsKey(iContactId)) {
                        toDeleteContacts.put(iContactId, toBeAddedContactDb);
                    }
                }
                toClearIndex.add(iContactId);
                if (!AppHelper.isNullOrEmpty(icontactIdPrivate) && !icontactIdPrivate.equals(iContactId)) {
                    toClearIndex.add(icontactIdPrivate);
                }
            } else {
                // Only local saves recompute the has-number flag. Server data is stored as it
                // arrives.
                if("local".equals(from)) {
                    iContact.updateHasNumber();
                }

                // A new contact row is inserted at once, outside the bulk writes at the end, so
                // its id exists when the raw rows below set it as icontactdb_id. On an
                // SQLiteException, all tables are created, with the existing ones skipped, and the
                // insert is tried once more. If any other exception is thrown, -1 is set as the
                // row id.
                if (toBeAddedContactDb == null) {
                    toBeAddedContactDb = new ContactDb(iContact, true);

                    long contactDbId = -1;
                    try {
                        contactDbId = contactDbDao.insert(toBeAddedContactDb);
                    } catch (final SQLiteException e) {
                        Logger2.error(logTag + ": SQLite exception while inserting contact: " + e);
                        // create the tables forcefully if they dont exist.
                        DaoMaster.createAllTables(new DatabaseOpenHelper(context).getReadableDatabase(), true);
                        contactDbId = contactDbDao.insert(toBeAddedContactDb);
                    } catch (Exception e) {
                        Logger2.error(logTag + ": Exception while inserting contact: " + e);
                    }
                    toBeAddedContactDb.setId(contactDbId);
                } else {
                    // The existing row is refreshed from the incoming contact and marked for
                    // post-processing. A server save clears its dirty flag; a local save leaves
                    // the flag as it was.
                    toBeAddedContactDb.updateFromIContact(iContact);
                    toBeAddedContactDb.setDirty_post_process(true);

                    if (from.equals("server")) {
                        toBeAddedContactDb.setDirty(false);
                    }
                    // Example: the row was found through private id "p1", but the incoming id is
                    // "c1". The search index entry moves from "p1" to "c1", tag links move to
                    // "c1", the row takes "c1", and "p1" is queued for index clearing.
                    if (!toBeAddedContactDb.getIcontact_id().equals(iContactId)) {
                        String oldCId = toBeAddedContactDb.getIcontact_id();
                        ContactIndex.getInstance(context.getApplicationContext()).updateContactId(oldCId, iContactId);
                        toBeAddedContactDb.setIcontact_id(iContactId);
                        updateTagContact(oldCId, iContactId);
                        toClearIndex.add(oldCId);
                    }
                    // Existing rows are written by one updateInTx call at the end, so every later
                    // change to this row must happen before that call.
                    if (!toUpdateContacts.containsKey(iContactId)) {
                        toUpdateContacts.put(iContactId, toBeAddedContactDb);
                    }
                }
                // The checked time is set both on a freshly inserted row and on an existing row.
                toBeAddedContactDb.setTime_modified(System.currentTimeMillis());  // update checked time


                // The owner is stored by its MCI, not by a local id.
                IContact ownerContact = iContact.getOwnerIContact();
                if (ownerContact != null) {
                    ownerContact.toString();
                    toBeAddedContactDb.setOwner_id(ownerContact.getMci());
                }
                // Photo upload is flagged only for saves not from the server. A valid photo always
                // sets the flag. An invalid one sets it only when its URL is invalid and the flag
                // already has a non-null value.
                if (!"server".equalsIgnoreCase(from) && iContact.getPhoto() != null) {
                    if (iContact.getPhoto().isValidPhoto()) {
                        iContact.getNameForDisplay();
                        toBeAddedContactDb.setPhoto_tobe_uploaded(true);
                    } else {
                        iContact.getNameForDisplay();
                        if (iContact.getPhoto().hasInValidUrl() && toBeAddedContactDb.getPhoto_tobe_uploaded() != null) {
                            iContact.getNameForDisplay();
                            toBeAddedContactDb.setPhoto_tobe_uploaded(true);
                        }
                    }
                }

                // Tag links are saved with true for a local save and false for any other source.
                // The uids of the current tags are then passed to softDeleteTagsFromContact. This
                // happens only when the contact carries a non-null tag list.
                ArrayList<TagDb> tags = iContact.getTags();
                if (tags != null) {
                    tags.toString();
                    if(from.equalsIgnoreCase("local")) {
                        TagContactManager.saveTagContacts(iContact, true);
                    }
                    else{
                        TagContactManager.saveTagContacts(iContact, false);
                    }

                    ArrayList<String> tagUidList = new ArrayList<String>();
                    for(TagDb tag:tags) {
                        tagUidList.add(tag.getUid());
                    }
                    TagContactManager.softDeleteTagsFromContact(iContact, tagUidList);
                }
            }

            // A contact without raw contacts skips the rest of its iteration, and with it the
            // batch-size check for this contact.
            ArrayList<IRawContact> iRawContacts = iContact.getIRawContacts();
            if (iRawContacts == null) {
                Logger2.warn(logTag + ": This iContact has NO iRawContacts" + contactInfo);
                continue;
            }

            // The primary raw contact is recognised by reference identity (==), so it must be the
            // same object that sits in the iRawContacts list.
            IRawContact primaryIRawContact = iContact.getPrimaryIRawContact();

            for (IRawContact iRawContact : iRawContacts) {
                if (iRawContact == null) {
                    Logger2.error(logTag + ": iRawContact is null, skipping." + contactInfo);
                    continue;
                }

                boolean isPrimaryIRawContact = (iRawContact == primaryIRawContact);

                String uniqueId = iRawContact.getIrawcontact_id();
                String rawContactInfo = " (for iRawContactID: " + uniqueId + ")" + contactInfo;

                if (TextUtils.isEmpty(uniqueId)) {
                    Logger2.warn(logTag + ": iRawContactID is empty! Skipping." + contactInfo);
                    continue;
                }

                // When a local row exists, its stored provider id is copied onto the incoming raw
                // contact. The photo check further down reads that id back from the raw contact.
                RawContactDb rawInTouchDb = RawContactDbManager.getFromIRawContactID(rawDbDao, uniqueId);
                if (rawInTouchDb != null) {
                    iRawContact.setRawContactId(rawInTouchDb.getRawcontact_id());
                }
                iRawContact.toStringSimple();

                String rawAccountType = iRawContact.getAccount_type();
                // Raw contacts whose account type is in AccountTypes' set are not deleted in this
                // thread. Their deletion goes to a background runnable instead.
                boolean isNotXiaomiType = !AccountTypes.XIAOMI_TYPES.contains(rawAccountType);

                if (iRawContact.isDeleted()) {
                    // A provider deletion happens only when there is a local row with a non-null
                    // provider id and its account type is outside that set.
                    if (rawInTouchDb != null && isNotXiaomiType) {
                        Long rcid = rawInTouchDb.getRawcontact_id();
                        if (rcid != null) {
                            // A locally dirty raw contact is not deleted on the server's say-so
                            if (!rawInTouchDb.getDirty() || !"server".equalsIgnoreCase(from)) {
                                // The deletion call is told whether the raw belongs to the sync
                                // account type, and the counters are split the same way. A failed
                                // deletion is only logged.
                                boolean is_itc_account = "net.mycontactid.accountsync".equalsIgnoreCase(rawInTouchDb.getAccount_type());
                                boolean deleteSuccess = contactHelper.deleteRawContact(rcid, is_itc_account);

                                if (deleteSuccess) {
                                    if (is_itc_account) {
                                        fieldAndDbItaDeleteCount++;
                                    } else {
                                        fieldAndDbNonItaDeleteCount++;
                                    }
                                } else {
                                    Logger2.warn(logTag + ": iRawContact: deletion FAILED (ID: " + uniqueId + ")" + contactInfo);
                                }
                                // The local row is removed only for server-sourced deletions.
                                // After a local deletion the row stays, with the provider raw
                                // already gone.
                                if ("server".equals(from)) {
                                    if (!toDeleteRawDbs.containsKey(uniqueId)) {
                                        toDeleteRawDbs.put(uniqueId, rawInTouchDb);
                                    }
                                }
                            }
                        }
                    } else if(rawInTouchDb != null && !isNotXiaomiType) {
                        // Account types in XIAOMI_TYPES are handled on a background thread
                        fieldAndDbDeletionIgnored++;
                        final RawContactDb tempInTouchDb = rawInTouchDb;
                        // The runnable runs on its own thread after this method may have returned.
                        // When the local DAO is null, it falls back to the writable session's DAO.
                        final RawContactDbDao dao = rawDbDao == null ? SessionServices.writableSession.getRawContactDbDao() : rawDbDao;
                        DispatchRunnable deleteRunnable = new DispatchRunnable(29, tempInTouchDb, dao);
                        new Thread(deleteRunnable).start();
                    }
                    else {
                        Logger2.debug(logTag + ": iRawContact for deletion not in InTouchDB, ignoring." + rawContactInfo);
                    }
                } else {
                    if (rawInTouchDb == null) {
                        // New raw contacts are added only under a contact that is not deleted and
                        // has a local row, because the new local row needs that row's id.
                        if (!iContact.isDeleted() && toBeAddedContactDb != null) {
                            // Non-primary raw contacts from the server are only recorded as deleted, not added to AndroidDB
                            if (!isPrimaryIRawContact && TextUtils.equals(from, "server") && iRawContacts.size() > 1) {
                                Logger2.debug(logTag + ": iRawContact addition skipped: not primary" + rawContactInfo);
                                // A placeholder local row with a null provider id, marked dirty
                                // and deleted, records the raw without a provider insert. The id
                                // phase after the batch skips rows whose provider id is null, so
                                // the row is inserted as it stands.
                                rawInTouchDb = new RawContactDb(iRawContact);
                                rawInTouchDb.setIcontactdb_id(toBeAddedContactDb.getId());
                                rawInTouchDb.setRawcontact_id(null);
                                rawInTouchDb.setDirty(true);
                                rawInTouchDb.setDeleted(true);
                                if (!toBeAddedRawDbs.containsKey(uniqueId)) {
                                    toBeAddedRawDbs.put(uniqueId, rawInTouchDb);
                                }
                                // The parent contact is marked dirty and queued, so the skipped
                                // raw is visible on that contact's row.
                                if (!toBeAddedContactDb.getDirty()) {
                                    toBeAddedContactDb.setDirty(true);
                                    if (!toUpdateContacts.containsKey(iContactId)) {
                                        toUpdateContacts.put(iContactId, toBeAddedContactDb);
                                    }
                                }
                                continue;
                            }

                            // The account type and name passed to saveContacts replace the
                            // incoming values before the insert is queued. Every provider raw
                            // added here therefore lands in that account.
                            iRawContact.setAccount_type(accountType);
                            iRawContact.setAccount_id(accountName);
                            try {
                                // On an exception or a false result, nothing is recorded locally.
                                // A later call finds no local row for this raw and takes this add
                                // path again.
                                addContactResult = addRawContact(context, iRawContact, batch);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger2.warn(logTag + ": Exception in addContact. Skipped." + rawContactInfo + " Exception reason: " + e.getMessage());
                                continue;
                            }
                            if (!addContactResult) {
                                Logger2.warn(logTag + ": Raw Contact addContact batch operation failed. Skipped." + rawContactInfo);
                                continue;
                            }
                            // The provider id is unknown until the batch runs, so -1 marks the row
                            // for the id lookup in the first loop after the batches.
                            rawInTouchDb = new RawContactDb(iRawContact);
                            rawInTouchDb.setIcontactdb_id(toBeAddedContactDb.getId());
                            // The real RawContactID is filled in after the batch has been executed
                            rawInTouchDb.setRawcontact_id(-1l);
                            // Only a server save marks the new row clean. A local save keeps
                            // whatever dirty value the RawContactDb constructor set.
                            if (from.equals("server")) {
                                rawInTouchDb.setDirty(false);
                            }
                            if (!toBeAddedRawDbs.containsKey(uniqueId)) {
                                toBeAddedRawDbs.put(uniqueId, rawInTouchDb);
                            }
                            // Primary raws are remembered with their contact, so that contact's
                            // photo_uri can be pointed at the new raw's display photo once its id
                            // is known.
                            if (isPrimaryIRawContact && !contactDb.containsKey(uniqueId)) {
                                contactDb.put(uniqueId, toBeAddedContactDb);
                            }
                        }
                    } else {
                        Long rcid = rawInTouchDb.getRawcontact_id();
                        // Photos are only taken from the primary raw contact, and never for groups
                        boolean uploadPhoto = isPrimaryIRawContact && !iContact.isGroup();

                        // The device-side dirty flag is read before updateFromIRawContact runs
                        // further down, because the server branch compares against this earlier
                        // value.
                        boolean isAndroidRawContactDirty = rawInTouchDb.getDirty();
                        // The provider is touched only when the incoming raw is dirty, or when it
                        // is the primary raw of a non-group contact, in which case its photo is
                        // handled.
                        if (iRawContact.getDirty() || uploadPhoto) {
                            try {
                                if (iRawContact.getDirty()) {
                                    // When both sides are dirty and the data comes from the
                                    // server, the provider data is left as it is and only the
                                    // raw's existence is checked. A missing raw raises
                                    // SyncException, which leads to a re-add.
                                    if (isAndroidRawContactDirty && "server".equalsIgnoreCase(from)) {
                                        // Dirty on both sides: keep the Android data, only check that it still exists
                                        addContactResult = true;
                                        if (!ContactProviderHelper.rawContactExists(context, String.valueOf(rcid))) {
                                            throw new SyncException("RawContact with id : " + rcid + " not found");
                                        }
                                    } else {
                                        // The raw's data_dirty flag decides whether its data rows
                                        // are rewritten or only their presence is checked.
                                        // updateRawContact throws SyncException when the provider
                                        // has no data rows for the id.
                                        addContactResult = updateRawContact(context, iRawContact, rcid, batch, iRawContact.isData_dirty());
                                    }
                                }
                                // The photo path needs a provider id. Without one, SyncException
                                // sends the raw contact to the re-add path.
                                if (uploadPhoto && rcid == null) {
                                    throw new SyncException("Conditions for photo met but rawContactId is null");
                                }
                                // When the update fails, the local row is not refreshed and is not
                                // queued, so it keeps its old values.
                                if (!addContactResult) {
                                    Logger2.warn(logTag + ": Raw contact updateContact batch operation failed." + rawContactInfo);
                                    continue;
                                }
                            } catch (SyncException e) {
                                // The raw contact is missing from AndroidDB, so add it again
                                if ((isPrimaryIRawContact || iRawContacts.size() == 1) && toBeAddedContactDb != null) {
                                    iRawContact.setAccount_type(accountType);
                                    iRawContact.setAccount_id(accountName);
                                    try {
                                        addContactResult = addRawContact(context, iRawContact, batch);
                                    } catch (Exception addException) {
                                        addException.printStackTrace();
                                        Logger2.warn(logTag + ": Exception in addContact. Skipped." + rawContactInfo + " Exception reason: " + e.getMessage());
                                        continue;
                                    }
                                    if (addContactResult) {
                                        rawInTouchDb.setRawcontact_id(-1l);
                                        rawInTouchDb.setIcontactdb_id(toBeAddedContactDb.getId());
                                        if (from.equals("server")) {
                                            rawInTouchDb.setDirty(false);
                                        }
                                        rawInTouchDb.setDeleted(false);
                                        if (!toUpdateRawDbs.containsKey(uniqueId)) {
                                            toUpdateRawDbs.put(uniqueId, rawInTouchDb);
                                        }
                                        if (isPrimaryIRawContact && !contactDb.containsKey(uniqueId)) {
                                            contactDb.put(uniqueId, toBeAddedContactDb);
                                        }
                                    } else {
                                        Logger2.warn(logTag + ": Raw Contact addContact batch operation failed. Skipped." + rawContactInfo);
                                    }
                                }
                                continue;
                            } catch (Exception e) {
                                Logger2.warn(logTag + ": Exception in updateContact. Skipped." + rawContactInfo + " Exception reason: " + e.getMessage());
                                continue;
                            }
                        }

                        // Example: with a stored version of 7, a local save puts 7 back after
                        // updateFromIRawContact. A stored version of 0 or less leaves whatever the
                        // update set. A server save never restores it.
                        long androidVersion = rawInTouchDb.getVersion();
                        rawInTouchDb.updateFromIRawContact(iRawContact);

                        // From the server, a clean device row becomes clean again. If the device
                        // row was dirty, the parent contact is marked dirty instead, and the raw
                        // row keeps the dirty value it had.
                        if (from.equals("server")) {
                            if (!isAndroidRawContactDirty) {
                                rawInTouchDb.setDirty(false);
                            } else {
                                toBeAddedContactDb.setDirty(true);
                            }
                        } else if (androidVersion > 0) {
                            rawInTouchDb.setVersion(androidVersion);
                        }

                        // Example: the raw was stored under contact 12 and now arrives under
                        // contact 40. Contact 12 is queued for the empty-contact check and the raw
                        // is reattached to 40.
                        if (rawInTouchDb.getIcontactdb_id() != toBeAddedContactDb.getId().longValue()) {
                            contactIdsToClean.add(rawInTouchDb.getIcontactdb_id());
                            rawInTouchDb.setIcontactdb_id(toBeAddedContactDb.getId());
                        }

                        // The path is the provider's display-photo URI for this raw id, for
                        // example raw_contacts/55/display_photo under RawContacts.CONTENT_URI. The
                        // contact is queued only when its stored photo_uri differs.
                        if (uploadPhoto) {
                            Uri photoPath = Uri.withAppendedPath(
                                    ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rcid),
                                    ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);

                            if (!TextUtils.equals(toBeAddedContactDb.getPhoto_uri(), photoPath.toString())) {
                                toBeAddedContactDb.setPhoto_uri(photoPath.toString());
                                if (!toUpdateContacts.containsKey(iContactId)) {
                                    toUpdateContacts.put(iContactId, toBeAddedContactDb);
                                }
                            }
                        }

                        if (!toUpdateRawDbs.containsKey(uniqueId)) {
                            toUpdateRawDbs.put(uniqueId, rawInTouchDb);
                        }
                    }

                    // URL photos are queued in PhotoDb; local photos of newly added raws are saved after the batch
                    Photo photo = getPrimaryPhoto(iRawContact);
                    // A failed PhotoDb lookup is logged and treated as if there were no row, which
                    // leads to a new row being queued.
                    PhotoDb existingPhotoDb = null;
                    try {
                        existingPhotoDb = PhotoDbManager.getByIRawContactId(uniqueId);
                    } catch (SQLiteException e) {
                        Logger2.error(logTag + ": Crash due to absence of width and height column in Photos table. Msg: " + e.getMessage());
                    } catch (Exception e) {
                        Logger2.error(logTag + ": Crash due to exception in Photos table. Msg: " + e.getMessage());
                    }
                    // photoUrl stays non-null only where a re-download of an http URL was queued
                    // on an existing PhotoDb row. The check below then puts that URL on the
                    // contact. Every other case sets it back to null.
                    String photoUrl = null;
                    if (photo != null && !iContact.isGroup()) {
                        photoUrl = photo.getUrl();
                        if (!TextUtils.isEmpty(photoUrl)) {
                            // The prefix test accepts both http and https URLs. Any other value,
                            // including content URIs, goes to the local-bytes path below.
                            if (photoUrl.startsWith("http")) {
                                if (!iContact.isGroup()) {
                                    if (existingPhotoDb == null) {
                                        // No PhotoDb row exists yet, so a new row for this raw id
                                        // and URL is queued. Because photoUrl is cleared, the
                                        // contact's photo_uri is not switched to the URL in this
                                        // case.
                                        toInsertPhotoDbs.add(new PhotoDb(null, null, null, uniqueId, false, true,
                                                0, 0, photoUrl, null, 0));
                                        photoUrl = null;
                                    } else if (!TextUtils.isEmpty(existingPhotoDb.getHash_server()) && !TextUtils.isEmpty(photo.getHash())
                                            && !existingPhotoDb.getHash_server().equalsIgnoreCase(photo.getHash())) {
                                        existingPhotoDb.setUrl(photoUrl);
                                        existingPhotoDb.setDownloaded(false);
                                        existingPhotoDb.setRetry_count(0);
                                        toUpdatePhotoDbs.add(existingPhotoDb);
                                    } else if (TextUtils.isEmpty(existingPhotoDb.getUrl()) || TextUtils.isEmpty(photoUrl)
                                            || existingPhotoDb.getUrl().equalsIgnoreCase(photoUrl)) {
                                        Long rawContactId = iRawContact.getRawContactId();
                                        // The id comes from the local row copied earlier. Raw
                                        // contacts added in this run have none yet, so they are
                                        // not checked.
                                        if (rawContactId != null && rawContactId > 0) {
                                            try {
                                                Uri photoPath = Uri.withAppendedPath(
                                                        ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
                                                        ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
                                                InputStream photoStream = context.getContentResolver().openInputStream(photoPath);
                                                if (photoStream != null) {
                                                    try {
                                                        photoStream.close();
                                                    } catch (IOException ignored) {
                                                    }
                                                }
                                                photoUrl = null;
                                            } catch (FileNotFoundException e) {
                                                // Photo is missing in AndroidDB, download it again
                                                existingPhotoDb.setUrl(photoUrl);
                                                existingPhotoDb.setDownloaded(false);
                                                existingPhotoDb.setRetry_count(0);
                                                toUpdatePhotoDbs.add(existingPhotoDb);
                                            }
                                        } else {
                                            photoUrl = null;
                                        }
                                    } else {
                                        existingPhotoDb.setUrl(photoUrl);
                                        existingPhotoDb.setDownloaded(false);
                                        existingPhotoDb.setRetry_count(0);
                                        toUpdatePhotoDbs.add(existingPhotoDb);
                                    }
                                }
                            } else {
                                // Photo bytes are kept only for raws added in this run. Updated or
                                // re-added raws have their photo written by updateRawContact
                                // instead.
                                if(toBeAddedRawDbs.containsKey(uniqueId)) {
                                    primaryPhotos.put(uniqueId, photo);
                                }
                                photoUrl = null;
                            }
                        } else {
                            if(toBeAddedRawDbs.containsKey(uniqueId)) {
                                primaryPhotos.put(uniqueId, photo);
                            }
                            photoUrl = null;
                        }
                    }

                    // set this on master contact
                    if (isPrimaryIRawContact && !AppHelper.isNullOrEmpty(photoUrl) && !TextUtils.equals(toBeAddedContactDb.getPhoto_uri(), photoUrl)) {
                        toBeAddedContactDb.setPhoto_uri(photoUrl);
                        if (!toUpdateContacts.containsKey(iContactId)) {
                            toUpdateContacts.put(iContactId, toBeAddedContactDb);
                        }
                    }
                }
            }

            // The check runs once per contact, after all its raws, so a batch can pass 150 by one
            // contact's operations. The back-reference index stored by addRawContact is a position
            // in this list, so splitting one raw contact's operations across two batches would
            // break it.
            if (((ArrayList) batch.secondary).size() >= 150) {
                try {
                    // indexOf scans the whole input list. The log line is wrapped so that it can
                    // never stop the flush.
                    Logger2.info(logTag + ": batch size > 150. Executing batch, start index: " + iContacts.indexOf(iContact));
                } catch (Exception exception) {
                    // continue
                }

                // The merge rules for minBatchTime in a worked example: start at 0, a batch with
                // 40 gives 40, then 25 gives 25, and a later 0 leaves 25.
                contactBatchInfo = executeBatch(batch, rawContactInfoList, logId);
                if (contactBatchInfo != null) {
                    if (contactBatchInfo.lastRawId != null) {
                        lastRawId = contactBatchInfo.lastRawId;
                    }
                    if (contactBatchInfo.lastDataId != null) {
                        lastDataId = contactBatchInfo.lastDataId;
                    }
                    totalBatch += contactBatchInfo.totalBatches;
                    totalRawInserted += contactBatchInfo.totalRawIdsInserted;
                    totalDataInserted += contactBatchInfo.totalDataIdsInserted;
                    long tempMaxBatchTime = contactBatchInfo.maxBatchTime;
                    if (maxBatchTime < tempMaxBatchTime) {
                        maxBatchTime = tempMaxBatchTime;
                    }
                    if (minBatchTime == 0 || (minBatchTime > contactBatchInfo.getMinBatchTime() && contactBatchInfo.getMinBatchTime() > 0))
                        minBatchTime = contactBatchInfo.getMinBatchTime();


                    totalTimeBatch += contactBatchInfo.totalTimeForBatch;
                    totalBatchesFullBatchOnly += contactBatchInfo.totalBatchesFullBatchOnly;
                    totalTimeBatchFullOnly += contactBatchInfo.totalTimeForBatchFullBatchOnly;
                }
            }
        }

        // Deletion counts are complete at this point because the loop has finished. They are
        // stored as decimal strings.
        if(statsCounter != null) {
            statsCounter.put("field_and_db_ita_delete", fieldAndDbItaDeleteCount+"");
            statsCounter.put("field_and_db_non_ita_delete", fieldAndDbNonItaDeleteCount+"");
            statsCounter.put("field_and_db_delete_ignored", fieldAndDbDeletionIgnored+"");
        }
        // Flushes whatever stayed below the threshold. It runs only when operations are pending.
        if (((ArrayList) batch.secondary).size() > 0) {
            contactBatchInfo = executeBatch(batch, rawContactInfoList, logId);
            if (contactBatchInfo != null) {
                if (contactBatchInfo.lastRawId != null) {
                    lastRawId = contactBatchInfo.lastRawId;
                }
                if (contactBatchInfo.lastDataId != null) {
                    lastDataId = contactBatchInfo.lastDataId;
                }
                totalBatch += contactBatchInfo.totalBatches;
                totalRawInserted += contactBatchInfo.totalRawIdsInserted;
                totalDataInserted += contactBatchInfo.totalDataIdsInserted;
                long tempMaxBatchTime = contactBatchInfo.maxBatchTime;
                if (maxBatchTime < tempMaxBatchTime) {
                    maxBatchTime = tempMaxBatchTime;
                }
                totalTimeBatch += contactBatchInfo.totalTimeForBatch;


                if (minBatchTime == 0 || (minBatchTime > contactBatchInfo.getMinBatchTime() && contactBatchInfo.getMinBatchTime() > 0))
                    minBatchTime = contactBatchInfo.getMinBatchTime();

                totalBatchesFullBatchOnly += contactBatchInfo.totalBatchesFullBatchOnly;
                totalTimeBatchFullOnly += contactBatchInfo.totalTimeForBatchFullBatchOnly;


            }
        }

        Logger2.info(logTag + ": Added " + iContacts.size() + " iCs in " + (System.currentTimeMillis() - startTime) + " ms." +
                " totalBatchTime: " + totalTimeBatch + " ms" + ", totalBatches: " + totalBatch + ", maxBatchTime: " + maxBatchTime + ", lastRawId: " + lastRawId + ", lastDataId: " + lastDataId);

        // The last ids are stored only when some batch reported them. The other values are always
        // written once a counter map is given.
        if (statsCounter != null) {
            statsCounter.put("field_time_batch", totalTimeBatch+"");
            if (lastDataId != null) {
                statsCounter.put("field_last_data_id", lastDataId+"");
            }
            statsCounter.put("field_max_batch_time", maxBatchTime+"");

            if(lastRawId != null) {
                statsCounter.put("field_last_raw_id", lastRawId+"");
            }
            statsCounter.put("field_total_batch_count", totalBatch + "");
        }

        // The callback gets the batch totals here and the local-write timings later through
        // updateCounters, so it is called twice per save.
        if (callback != null) {
            callback.setConfig(totalTimeBatch, maxBatchTime, totalBatch, lastRawId, lastDataId,
                    totalRawInserted, totalDataInserted, minBatchTime,
                    totalBatchesFullBatchOnly, totalTimeBatchFullOnly);
        }

        long setIdStartTime = System.currentTimeMillis();
        if (toBeAddedRawDbs.size() > 0) {
            Logger2.info(logTag + ": Looping over newly added iRawContacts to set their RawContactIDs ... ");

            ArrayList<String> contactsNotInAndroidDb = new ArrayList<>();

            // Each new local row is matched to its provider raw through the source id that
            // addRawContact wrote, which gives both the provider id and the version. Placeholder
            // rows with a null id are skipped and inserted as they are.
            for (RawContactDb addedRawDb : toBeAddedRawDbs.values()) {
                try {
                    if(addedRawDb.getRawcontact_id() == null) {
                        continue;
                    }

                    String sourceId = addedRawDb.getIrawcontact_id();
                    // Get RawContact corresponding to the sourceId and find it's id and current version
                    HashMap info = ContactProviderHelper.getRawContactInfoBySourceId(context, sourceId);
                    Long version = info.containsKey("db_version") ? (Long) info.get("db_version") : null;
                    Long rcid = info.containsKey("rawcontact_id") ? (Long) info.get("rawcontact_id") : null;

                    // A -1 id means the batch left no provider raw for this source id. Such rows
                    // are collected and removed after the loop, because removing from the map
                    // while iterating its values() would throw ConcurrentModificationException.
                    // With no local row left, a later call adds them again.
                    if (rcid.longValue() == -1L) {
                        Logger2.warn(logTag + ": Raw Contact not found in AndroidDB for newly added iRawContact!  (for iRawContactID: " + sourceId + ")");
                        contactsNotInAndroidDb.add(sourceId);
                        continue;
                    }
                    addedRawDb.setRawcontact_id(rcid);
                    addedRawDb.setAndroid_version(version);

                    // Update the photo uri of the contactDb, if this was the primary iRawContact
                    if (contactDb.containsKey(sourceId)) {
                        ContactDb cDb = contactDb.get(sourceId);
                        if (AppHelper.isNullOrEmpty(cDb.getPhoto_uri()) || !cDb.getPhoto_uri().startsWith("http")) {
                            Uri photoPath = Uri.withAppendedPath(
                                    ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rcid),
                                    ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
                            if(!TextUtils.equals(cDb.getPhoto_uri(), photoPath.toString())) {
                                cDb.setPhoto_uri(photoPath.toString());
                                String iContactId = cDb.getIcontact_id();
                                if (!toUpdateContacts.containsKey(iContactId)) {
                                    toUpdateContacts.put(iContactId, cDb);
                                }
                            }
                        }
                    }
                    // The bytes go straight to the provider now that the raw id is known. The
                    // continue only skips the debug line that reports missing bytes.
                    if (primaryPhotos.containsKey(sourceId)) {
                        byte[] blobValue = primaryPhotos.get(sourceId).getPhotoData();
                        if (blobValue != null) {
                            contactHelper.savePhoto(blobValue, rcid);
                            continue;
                        }
                        Logger2.debug(logTag + ": Binary photo data null. This should not happen. (for iRawContactID: " + sourceId + ")");
                    }
                } catch (Exception e) {
                    Logger2.error(logTag + ": Unable to set RawContactID for a newly added iRawContact. Skipping. Reason: " + e.getMessage());
                }
            }
            if (contactsNotInAndroidDb.size() > 0) {
                Logger2.warn(logTag + ": Skip adding iRawContacts to InTouchDB because they were not added to AndroidDB. Count: " + contactsNotInAndroidDb.size());
                for (String source_id : contactsNotInAndroidDb) {
                    try {
                        toBeAddedRawDbs.remove(source_id);
                    } catch (Exception e) {
                        Logger2.error(logTag + ": Unable to remove iRawContactID: " + source_id + " from toBeAddedRawDbs. Reason: " + e.getMessage());
                    }
                }
            }

        }

        long setIdMs = System.currentTimeMillis() - setIdStartTime;

        long photoUpdateMs = System.currentTimeMillis();
        // Only the rows re-added after a failed update (id -1) are resolved here. Rows whose id is
        // null or 0 and above are left as they are.
        if(toUpdateRawDbs.size() >0) {
            Logger2.info(logTag + ": Looping over updated " + toUpdateRawDbs.size() + " iRawContacts to set their RawContactIDs (if missing) ... ");
            for (RawContactDb updatedRawDb : toUpdateRawDbs.values()) {
                try {
                    Long oldRcid = updatedRawDb.getRawcontact_id();
                    if (oldRcid == null) {
                        continue;
                    }
                    // Only raws re-added to AndroidDB in this run (rcid -1) need their id
                    if (oldRcid >= 0) {
                        continue;
                    }

                    String rawDb = updatedRawDb.getIrawcontact_id();
                    HashMap info = ContactProviderHelper.getRawContactInfoBySourceId(context, rawDb);
                    Long version = info.containsKey("db_version") ? (Long) info.get("db_version") : null;
                    Long rcid = info.containsKey("rawcontact_id") ? (Long) info.get("rawcontact_id") : null;

                    if (rcid.longValue() == -1L) {
                        Logger2.warn(logTag + ": Raw Contact not found in AndroidDB for updated iRawContact!  (for iRawContactID: " + rawDb + ")");
                        continue;
                    }
                    updatedRawDb.setRawcontact_id(rcid);
                    updatedRawDb.setAndroid_version(version);

                    // Unlike the first loop, the contact's photo_uri is set here to the
                    // display-photo path unconditionally, even when it held an http URL.
                    if (contactDb.containsKey(rawDb)) {
                        Uri photoPath = Uri.withAppendedPath(
                                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rcid),
                                ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
                        ContactDb cDb = contactDb.get(rawDb);
                        cDb.setPhoto_uri(photoPath.toString());
                        String iContactId = cDb.getIcontact_id();
                        if (!toUpdateContacts.containsKey(iContactId)) {
                            toUpdateContacts.put(iContactId, cDb);
                        }
                    }

                    if (primaryPhotos.containsKey(rawDb)) {
                        byte[] blobValue = primaryPhotos.get(rawDb).getPhotoData();
                        if (blobValue != null) {
                            contactHelper.savePhoto(blobValue, rcid);
                            continue;
                        }
                        Logger2.debug(logTag + ": Binary photo data null. This should not happen. (for iRawContactID: " + rawDb + ")");
                    }
                } catch (Exception e) {
                    Logger2.error(logTag + ": Unable to set RawContactID for a newly added iRawContact. Skipping. Reason: " + e.getMessage());
                }
            }
        }

        long updateIdMs = System.currentTimeMillis() - photoUpdateMs;

        long updateDBMs = 0;
        long deleteDBMs = 0;
        long deleteRawMs = 0;
        long insertDBMs = 0;
        long updateAndroidDbMs = 0;
        long insertTimeDownload = 0;
        long updateTimeDownload = 0;

        // Each kind of local write below runs in its own transaction. A failure is logged and does
        // not stop or roll back the others. The order is: contacts deleted, contacts updated, raws
        // deleted, raws inserted, raws updated, photos inserted, photos updated.
        if(toDeleteContacts.size() > 0) {
            long deleteTime = System.currentTimeMillis();
            try {
                contactDbDao.deleteInTx(toDeleteContacts.values());
            } catch (Exception e) {
                Logger2.warn(logTag + ": Crash in deleting ContactDb rows. Reason: " + e.getMessage());
            }
            deleteDBMs = System.currentTimeMillis() - deleteTime;
            Logger2.info(logTag + ": Deletion time: " + deleteDBMs + " ms for " + toDeleteContacts.size() + " iContacts");
        }

        // Contact updates come after both id loops because those loops can still queue contacts
        // with a new photo_uri.
        if(toUpdateContacts.size() > 0) {
            long updateTime = System.currentTimeMillis();
            try {
                contactDbDao.updateInTx(toUpdateContacts.values());
            } catch (Exception e) {
                Logger2.warn(logTag + ": Crash in updating ContactDb rows. Reason: " + e.getMessage());
            }
            updateDBMs = System.currentTimeMillis() - updateTime;
            Logger2.info(logTag + ": Updation time: " + updateDBMs + " ms for " + toUpdateContacts.size() + " iContacts");
        }
        if(toDeleteRawDbs.size() > 0) {
            long deleteRawTime = System.currentTimeMillis();
            try {
                rawDbDao.deleteInTx(toDeleteRawDbs.values());
            } catch (Exception e) {
                Logger2.warn(logTag + ": Crash in deleting RawContactDb rows. Reason: " + e.getMessage());
            }
            deleteRawMs = System.currentTimeMillis() - deleteRawTime;
            Logger2.info(logTag + ": Deletion time: " + deleteRawMs + " ms for " + toDeleteRawDbs.size() + " iRawContacts");
        }
        // Inserts come after the id phase, so each new row carries its real provider id and
        // version. The only exceptions are the null-id placeholders.
        if(toBeAddedRawDbs.size() > 0) {
            long insertDBTime = System.currentTimeMillis();
            try {
                rawDbDao.insertInTx(toBeAddedRawDbs.values());
            } catch (Exception e) {
                Logger2.warn(logTag + ": Crash in inserting RawContactDb rows. Reason: " + e.getMessage());
            }
            insertDBMs = System.currentTimeMillis() - insertDBTime;
        }
        if(toUpdateRawDbs.size() > 0) {
            long updateAndroidDbTime = System.currentTimeMillis();
            // For a server save, raws outside the sync account type that have a provider id get
            // their android_version refreshed from the provider right before they are written.
            if (TextUtils.equals(from, "server")) {
                Set<Map.Entry<String, RawContactDb>> setOfEntries = toUpdateRawDbs.entrySet();
                for (Map.Entry<String, RawContactDb> localDb : setOfEntries) {
                    RawContactDb rcDb = localDb.getValue();
                    if (!TextUtils.equals(rcDb.getAccount_type(), "net.mycontactid.accountsync") && rcDb.getRawcontact_id() != null) {
                        Long androidVer = contactHelper.getRawContactVersion(rcDb.getRawcontact_id().toString());
                        rcDb.setAndroid_version(androidVer);
                    }
                }
            }
            try{
                rawDbDao.updateInTx(toUpdateRawDbs.values());
            } catch (Exception e) {
                Logger2.warn(logTag + ": Crash in updating RawContactDb rows. Reason: " + e.getMessage());
            }
            updateAndroidDbMs = System.currentTimeMillis() - updateAndroidDbTime;
            Logger2.info(logTag + ": Android DB ver updation t: " + updateAndroidDbMs + " ms for " + toUpdateRawDbs.size() + " iRawContacts");
        }

        if (toInsertPhotoDbs.size() > 0 ) {
            long insertPhotoDbTime = System.currentTimeMillis();
            try {
                photoDbDao.insertInTx(toInsertPhotoDbs);
            } catch (Exception e) {
                Logger2.error(logTag + ": Crash in inserting PhotoDb rows. Reason: " + e.getMessage());
            }
            insertTimeDownload = System.currentTimeMillis() - insertPhotoDbTime;
            Logger2.info(logTag + ": PhotoDb insertion time: " + insertTimeDownload + " ms for " + toUpdateRawDbs.size() + " iRawContacts");
        }

        if (toUpdatePhotoDbs.size() > 0 ) {
            long updatePhotoDbTime = System.currentTimeMillis();
            try {
                photoDbDao.updateInTx(toUpdatePhotoDbs);
            } catch (Exception e) {
                Logger2.error(logTag + ": Crash in updating PhotoDb rows. Reason: " + e.getMessage());
            }
            updateTimeDownload = System.currentTimeMillis() - updatePhotoDbTime;
            Logger2.info(logTag + ": PhotoDb Updation time: " + updateTimeDownload + " ms for " + toUpdateRawDbs.size() + " iRawContacts");
        }

        // Only the contacts that lost a raw contact in this run are checked. The ones found empty
        // are deleted, and their ids are added to the index clearing.
        long empytDeleteStart = System.currentTimeMillis();
        int emptyContactDeleted = 0;
        try {
            // Delete contacts that were left without raw contacts
            ArrayList iContactIDs = new ArrayList<>();
            iContactIDs.addAll(contactIdsToClean);
            ArrayList<ContactDb> contactsToBeDeleted = ContactDbHelper.getSelectedEmptyContacts(iContactIDs);
            emptyContactDeleted = contactsToBeDeleted.size();
            if (emptyContactDeleted > 0) {
                ContactDbManager.deleteBulkContacts(contactsToBeDeleted);
                ContactDb temp = null;
                for(int i=0; i<contactsToBeDeleted.size();i++) {
                    temp =  contactsToBeDeleted.get(i);
                    toClearIndex.add(temp.getIcontact_id());
                }
            }
        } catch (Exception e) {
            Logger2.error(logTag + ": Crash trying to clean up empty contacts. Reason: " + e.getMessage());
        }
        long empytDeleteTime = (System.currentTimeMillis() - empytDeleteStart);


        long indexDeleteStart = System.currentTimeMillis();
        // Delete all the indexes for index which have been deleted
        int indexDeletedCount = toClearIndex.size();
        // The cleanup task gets the id list and the value 6 and runs on the AsyncTask thread pool.
        // The measured time therefore covers only starting the task, not the clearing itself.
        if (indexDeletedCount > 0) {
            ContactIndex instance = ContactIndex.getInstance(context.getApplicationContext());
            new ContactCleanupTask(instance, toClearIndex, 6).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        long indexDeletionTime = System.currentTimeMillis() - indexDeleteStart;
        if (callback != null) {
            callback.updateCounters(setIdMs, updateIdMs, deleteDBMs, deleteRawMs,
                    updateDBMs, insertDBMs, updateAndroidDbMs, insertTimeDownload, updateTimeDownload, empytDeleteTime, indexDeletionTime);
        }
        int insertedRawDbs = toBeAddedRawDbs.size();
        Logger2.info(logTag + ": Done in " + (System.currentTimeMillis() - startTime) + " ms." +
                " Added " + insertedRawDbs + " iRaws in " + insertDBMs + " ms. " + "Cleaned " + emptyContactDeleted + " emptyContacts in " + empytDeleteTime + " ms." +
                " Deleted " + indexDeletedCount + " indexes in " + indexDeletionTime + " ms." + " timeUpdatedIRawsToAndroidDb: " + updateIdMs + " ms. timeNewlyAddedIRawsSetRawContactId: " + setIdMs + " ms");


        return rawContactInfoList;
    }

    /**
     * Queues one raw contact and its data rows in the batch without touching the provider. It
     * returns false for an auto contact whose MCI is empty or the text "null", and for a manual
     * contact without an irawcontact id. Otherwise it returns true, even when a data type failed:
     * each type is added in its own try, and operations appended before a failure stay in the
     * batch.
     */
    public static boolean addRawContact(Context context, IRawContact iRawContact, MultiHolder multiHolder) {

        Name name = iRawContact.getName();
        String firstName = null;
        String lastName = null;
        if(name != null) {
            firstName = name.getGivenName();
            lastName = name.getFamilyName();
        }

        String contactMCI = iRawContact.getMci();

        // For auto contacts only the MCI is required. A missing first or last name is only logged,
        // and the contact is still added.
        if (iRawContact.isAuto()) {
            if (TextUtils.isEmpty(contactMCI) || contactMCI.equalsIgnoreCase("null")) {
                Logger2.error(" MCI: " + contactMCI + " for " + firstName + " is null or blank for an AUTO contact. Not adding it.");
                return false;
            }
            if (TextUtils.isEmpty(firstName)) {
                Logger2.error(" firstName: " + firstName + " is null or blank for an AUTO contact. Not adding it.");
            }
            if (TextUtils.isEmpty(lastName)) {
                Logger2.error(" lastName: " + lastName + " is null or blank for an AUTO contact. Not adding it.");
            }
        }
        else {
            String uniqueId = iRawContact.getIrawcontact_id();
            if (TextUtils.isEmpty(uniqueId)) {
                Logger2.error(" uniqueId: " + uniqueId + " for " + firstName + " is null or blank or non-positive for an MANUAL contact. Not adding it");
                return false;
            }
        }
        iRawContact.getBase_Version();
        // The writer is bound to the shared batch, so its data-row inserts are appended right
        // after the raw-contact insert.
        ContactDataWriter contactData = new ContactDataWriter(context, multiHolder);

        // Data rows of this raw contact refer back to the insert operation at this index
        contactData.backRefIndex = ((ArrayList) contactData.batch.secondary).size();
        // With isInsert set, the writer's data rows refer back to backRefIndex instead of to an
        // existing raw id.
        contactData.isInsert = true;

        // Contacts with an MCI are kept out of automatic aggregation
        if (!TextUtils.isEmpty(contactMCI)) {
            contactData.values.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);
        } else {
            contactData.values.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT);
        }
        Long versionDb = iRawContact.getBase_Version();
        // The base version goes into the sync1 column. The iRawContact id goes into sourceid,
        // which is what saveContacts later uses to find the provider id after the batch runs.
        contactData.values.put("sync1", versionDb);
        contactData.values.put("sourceid", iRawContact.getIrawcontact_id());
        contactData.values.put("account_type", iRawContact.getAccount_type());
        contactData.values.put("account_name", iRawContact.getAccount_id());

        if(iRawContact.isStarred()) {
            contactData.values.put("starred", 1);
        } else {
            contactData.values.put("starred", 0);
        }

        // withYieldAllowed(true) lets the provider yield its transaction at this operation, so a
        // large batch can let other work run between raw contacts.
        contactData.builder = ContentProviderOperation.newInsert(ContactDataWriter.asSyncAdapter(ContactsContract.RawContacts.CONTENT_URI))
                .withYieldAllowed(true).withValues(contactData.values);

        ContentProviderOperation operation = contactData.builder.build();
        // The data rows below fill the same values; the raw contact's columns must not go with them
        contactData.values.clear();

        ((ArrayList) contactData.batch.secondary).add(operation);

        // Each list is handed to the writer as it is. The per-type try blocks below keep one bad
        // field type from stopping the others.
        List<Phone> phoneList = iRawContact.getPhone();
        List<Email> emailList = iRawContact.getEmail();
        List<Website> websiteList = iRawContact.getWebsite();
        List<Social> imList = iRawContact.getSocial();
        List<Note> noteList = iRawContact.getNotes();
        List<Organization> organizationList = iRawContact.getOrganization();
        List<Address> addressList = iRawContact.getAddress();
        List<Event> eventList = iRawContact.getEvent();

        try {
            contactData.addName(iRawContact.getName());
        } catch(Exception e) {
            Logger2.error("Exception while adding names " + firstName + " into the contactbook." + e.getMessage());
        }
        try {
            contactData.addPhone(phoneList);
        } catch(Exception e) {
            Logger2.error("Exception while adding numbers of " + firstName + " into the contactbook." + e.getMessage());
        }
        try {
            contactData.addEmail(emailList);
        } catch(Exception e) {
            Logger2.error("Exception while adding emails of " + firstName + " into the contactbook." + e.getMessage());
        }
        try {
            contactData.addWebsite(websiteList);
        } catch(Exception e) {
            Logger2.error("Exception while adding websites of " + firstName + " into the contactbook." + e.getMessage());
        }
        try {
            contactData.addIm(imList);
        } catch (Exception e) {
            Logger2.error("Exception while adding IMs of " + firstName + " into the contactbook." + e.getMessage());
        }
        try {
            contactData.addNote(noteList);
        } catch(Exception e) {
            Logger2.error("Exception while adding notes of " + firstName + " into the contactbook." + e.getMessage());
        }
        try {
            contactData.addOrganization(organizationList);
        } catch(Exception e) {
            Logger2.error("Exception while adding organizations of " + firstName + " into the contactbook." + e.getMessage());
        }
        try {
            contactData.addAddress(addressList);
        } catch(Exception e) {
            Logger2.error("Exception while adding addresses of " + firstName + " into the contactbook." + e.getMessage());
        }
        try {
            contactData.addEvent(eventList);
        } catch(Exception e) {
            Logger2.error("Exception while adding events of " + firstName + " into the contactbook." + e.getMessage());
        }

        if (name != null) {
            try {
                iRawContact.getIrawcontact_id();
            } catch (Exception e) {
            }
        }
        return true;

    }

    /**
     * Runs every operation waiting in the holder through batchInsertContacts, which appends
     * raw-contact info to rawContactInfoList, and returns its statistics or null. The sync lock
     * for logId is extended after every flush, even when the result is null, so a long save keeps
     * the lock between batches.
     */
    public static ContactBatchInfo executeBatch(MultiHolder multiHolder, ArrayList rawContactInfoList, String logId) {

        String logTag = SyncLogIds.format(logId) + ": executeBatchAndFillRawIds";

        int batchSize = ((ArrayList) multiHolder.secondary).size();
        Logger2.info(logTag + ": executing " + batchSize + " batch operations. Current total raw Ids stored: " + rawContactInfoList.size());

        ContactBatchInfo contactBatchInfo = multiHolder.batchInsertContacts(rawContactInfoList);

        if (contactBatchInfo != null) {
            Logger2.info(logTag + ": Stored " + rawContactInfoList.size() + " rawIDs in " + contactBatchInfo.totalTimeForBatch + " ms."
                    + " totalBatches: " + contactBatchInfo.totalBatches + ", maxBatchTime: " + contactBatchInfo.maxBatchTime + " ms" + ", lastRawId: "
                    + contactBatchInfo.lastRawId + ", lastDataId: " + contactBatchInfo.lastDataId);
        } else {
            Logger2.error(logTag + ": Contact batch info null");
        }

        SyncLockManager.extendLock(logId, "download");
        return contactBatchInfo;
    }

    /**
     * The photo at position 0 counts as primary. A null or empty list gives null.
     */
    public static Photo getPrimaryPhoto(IRawContact iRawContact) {
        ArrayList<Photo> photos = iRawContact.getPhotos();
        if(photos == null) {
            return null;
        }

        if(photos.size() > 0){
            return photos.get(0);
        }
        else {
            return null;
        }
    }

    /**
     * Inserts at once, through its own holder, one raw contact without data rows. It gets a newly
     * generated source id, the sync account type and the stored account name. SYNC4 gets a fixed
     * marker string, a column that addRawContact never sets.
     */
    public static void createIdentifierRawContact(Context context) {
        final ContentResolver resolver = context.getContentResolver();

        final MultiHolder batch = new MultiHolder(context, resolver);

        IRawContact iRawContact = new IRawContact();
        String uniqueId = AppHelper.generateId();
        iRawContact.setIrawcontact_id(uniqueId);

        iRawContact.setAccount_type("net.mycontactid.accountsync");
        iRawContact.setAccount_id(AccountDataStore.getAccountName());

        ContentValues contentValues = new ContentValues();
        new ContactProviderHelper(context);

        // Default aggregation lets the provider join this raw with others, unlike contacts with an
        // MCI in addRawContact.
        contentValues.put(ContactsContract.RawContacts.AGGREGATION_MODE,
                ContactsContract.RawContacts.AGGREGATION_MODE_DEFAULT);
        contentValues.put(ContactsContract.RawContacts.SOURCE_ID,
                iRawContact.getIrawcontact_id());
        contentValues.put(ContactsContract.RawContacts.ACCOUNT_TYPE,
                iRawContact.getAccount_type());
        contentValues.put(ContactsContract.RawContacts.ACCOUNT_NAME,
                iRawContact.getAccount_id());
        contentValues.put(ContactsContract.RawContacts.SYNC4, "IntouchIdentifierRaw");


        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactDataWriter.asSyncAdapter(ContactsContract.RawContacts.CONTENT_URI)).withYieldAllowed(true)
                .withValues(contentValues);

        ContentProviderOperation operation = builder.build();
        ((ArrayList) batch.secondary).add(operation);

        // No info list is passed, because nothing here needs the returned raw ids.
        batch.batchInsertContacts(null);
    }

    /**
     * Update a contact in the Android address book with new info retrieved from "iRawContact".
     * Data rows are only rewritten when updateData is set.
     */
    public static boolean updateRawContact(Context context, IRawContact iRawContact, Long rawContactId, MultiHolder batch, boolean updateData) throws SyncException {
        // The order of steps is: the starred flag is written to the provider at once, outside the
        // batch; the data rows are queried; a missing raw raises SyncException; and the data rows
        // are rewritten only when updateData is set. saveContacts treats SyncException as a
        // missing raw and re-adds it.
        if (rawContactId == null) {
            throw new SyncException("rawContactId cannot be null", 0);
        }
        String contactMCI = iRawContact.getMci();
        // Auto contacts need an MCI here too. Without one, false is returned before anything is
        // written.
        if (iRawContact.isAuto() && TextUtils.isEmpty(contactMCI)) {
            Logger2.error(" MCI: " + contactMCI + " is null or blank for an AUTO contact. Not updating it.");
            return false;
        }

        if(contactHelper == null) {
            contactHelper = ContactProviderHelper.instance;
        }

        List<Phone> phones = iRawContact.getPhone();
        List<Email> emails = iRawContact.getEmail();
        List<Address> addresses = iRawContact.getAddress();
        List<Website> websites = iRawContact.getWebsite();
        List<Organization> organizations = iRawContact.getOrganization();
        List<Social> socials = iRawContact.getSocial();
        List<Note> notes= iRawContact.getNotes();
        ArrayList<Photo> photos = iRawContact.getPhotos();
        ArrayList<Event> events = iRawContact.getEvent();

        // update starred
        boolean starred = iRawContact.isStarred();
        String contentId = String.valueOf(rawContactId);
        // This write applies immediately and is not undone if the queued operations later fail. A
        // -1 result is only logged.
        String starredSelection = "_id = '" + contentId + "'";
        Uri rawContactUri = ContactDataWriter.asSyncAdapter(ContactsContract.RawContacts.CONTENT_URI);
        ContentValues starredValues = new ContentValues();
        if (starred) {
            starredValues.put("starred", 1);
        } else {
            starredValues.put("starred", 0);
        }
        if (contactHelper.context.getContentResolver().update(rawContactUri, starredValues, starredSelection, null) == -1) {
            Logger2.error(" Error in updating STARRED bit");
        }

        String selection = "raw_contact_id=?";
        String args[] = {
            String.valueOf(rawContactId)
        };

        // The columns below are read by position in ContactDataProjection.PROJECTION, for example
        // 0 for the row id and 1 for the MIME type. Reordering that projection changes what every
        // c.getString call reads.
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, ContactDataProjection.PROJECTION, selection, args, null);
        // A raw contact without any data rows is treated the same as a missing one and raises
        // SyncException.
        if(c ==  null || c.getCount() == 0) {
            if (c != null) {
                c.close();
            }
            // rawContactInfo not found
            throw new SyncException("RawContact with rawContactId "+rawContactId+" not found", 0);
        }

        // With updateData false, the method stops after the existence check. Only the starred flag
        // has changed.
        if (!updateData) {
            c.close();
            return true;
        }

        ContactDataWriter contactData = new ContactDataWriter(context, batch);
        contactData.isInsert = false;
        contactData.rawContactId = rawContactId;

        boolean nameOp = false;
        int phoneCount = 0;
        int eventCount = 0;
        int emailCount = 0;
        int organizationCount = 0;
        int imCount = 0;
        int noteCount = 0;
        int websiteCount = 0;
        int addressCount = 0;
        int photoCount = 0;
        long dataId = 0;

        try {
            // A server raw with a negative base version is not rewritten. false is returned and
            // the cursor is closed.
            if (iRawContact.isFromServer() && iRawContact.getBase_Version() < 0L) {
                Logger2.warn("Error: serverVersion < baseVersion. Should not happen! Skipping Update for RCID: " + rawContactId);
                c.close();
                return false;
            }
        } catch (Exception e) {
            Logger2.error(" Exception in getting / setting base version: " + e.getMessage());
            c.close();
            return false;
        }

        // Existing data rows are matched in order with the items of each type; surplus rows are deleted
        try {
            // Example: the provider has 3 phone rows and the contact has 2 phones. Rows 1 and 2
            // take phones 0 and 1 in cursor order, and row 3 is deleted. With 4 phones, phones 2
            // and 3 are inserted after the loop.
            while (c.moveToNext()) {
                long id = c.getLong(0);
                if(dataId == 0) {
                    dataId = id;
                }
                String mimeType = c.getString(1);

                Uri uri = ContentUris.withAppendedId(
                        ContactsContract.Data.CONTENT_URI, id);

                boolean isAutoAdd = iRawContact.isAuto();
                // A name row is always rewritten from the contact's name. When no name row exists,
                // a name is added after the loop.
                if (mimeType.equals("vnd.android.cursor.item/name")) {
                    contactData.updateName(uri, iRawContact.getName());
                    nameOp = true;
                }

                if (mimeType.equals("vnd.android.cursor.item/note")) {
                    if (notes != null && notes.size() > noteCount) {
                        Note note = notes.get(noteCount);
                        String constraints = c.getString(2);
                        String noteString = note.getNote();
                        contactData.values.clear();
                        // The note is written only when its text differs from the stored data1.
                        if (!TextUtils.equals(noteString, constraints)) {
                            contactData.values.put("data1", noteString);
                            contactData.applyUpdate(uri);
                        }
                        noteCount++;
                    } else {
                        contactData.deleteData(id);
                    }
                } else if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
                    if (phones != null && phones.size() > phoneCount) {
                        Phone phone = phones.get(phoneCount);
                        String number = c.getString(2);
                        String label = c.getString(4);
                        String phoneContext = c.getString(11);
                        String countryIso = c.getString(12);
                        String normalizedNumberDb = c.getString(13);
                        String e164Db = c.getString(14);

                        // Auto contacts compare and write the normalised and E.164 forms of the
                        // number. Other contacts use the label and a column read from position 11.
                        if (iRawContact.isAuto()) {
                            contactData.updatePhoneAuto(phone, number, label, countryIso, normalizedNumberDb, e164Db, uri);
                        } else {
                            contactData.updatePhone(phone, number, label, phoneContext, uri);
                        }
                        phoneCount++;
                    } else {
                        contactData.deleteData(id);
                    }
                } else if (mimeType.equals("vnd.android.cursor.item/photo")) {
                    // Only photos without a URL and with bytes are written, through savePhoto
                    // directly to the provider and outside the batch. URL photos are handled by
                    // the PhotoDb download queue. Photo rows beyond the list are deleted.
                    if (photos != null && photos.size() > photoCount) {
                        Photo photo = photos.get(photoCount);
                        if(TextUtils.isEmpty(photo.getUrl())) {
                            byte[] photoByte = photo.getPhotoData();
                            if(photoByte !=  null)
                                contactHelper.savePhoto(photoByte, rawContactId);
                        }
                        photoCount++;
                    } else {
                        Logger2.debug("Found additional photos for this contact in the Db that need to be deleted");
                        contactData.deleteData(id);
                    }
                } else if (mimeType.equals("vnd.android.cursor.item/email_v2")) {
                    String constraints2 = c.getString(2);
                    if (emails != null && emails.size() > emailCount) {
                        Email email = emails.get(emailCount);
                        String constraints = c.getString(4);
                        contactData.updateEmail(email, constraints2, constraints, uri);
                        emailCount++;
                    } else {
                        contactData.deleteData(id);
                    }
                } else if (mimeType.equals("vnd.android.cursor.item/organization")) {
                    String constraints2 = c.getString(2);
                    if (organizations != null && organizations.size() > organizationCount) {
                        Organization organization = organizations.get(organizationCount);
                        String departmentContraints = c.getString(6);
                        String constraints = c.getString(5);
                        String title = c.getString(4);
                        contactData.updateOrganization(organization, constraints2, departmentContraints, constraints, title, uri);
                        organizationCount++;
                    } else {
                        contactData.deleteData(id);
                    }
                } else if (mimeType.equals("vnd.android.cursor.item/contact_event")) {
                    if (events != null && events.size() > eventCount) {
                        Event event = events.get(eventCount);
                        String constraints2 = c.getString(2);
                        contactData.updateEvent(event, constraints2, uri);
                        eventCount++;
                    } else {
                        contactData.deleteData(id);
                    }
                } else if (mimeType.equals("vnd.android.cursor.item/website")) {
                    String constraints2 = c.getString(2);
                    if (websites != null && websites.size() > websiteCount) {
                        Website website = websites.get(websiteCount);
                        contactData.updateWebsite(website, constraints2, uri);
                        websiteCount++;
                    } else {
                        contactData.deleteData(id);
                    }
                } else if (mimeType.equals("vnd.android.cursor.item/postal-address_v2")) {
                    if (addresses != null && addresses.size() > addressCount) {
                        Address address = addresses.get(addressCount);
                        String label = c.getString(4);
                        String formattedAddress = c.getString(5);
                        String city = c.getString(8);
                        String postCode = c.getString(9);
                        String state = c.getString(10);
                        String country = c.getString(11);
                        String countryCode = c.getString(14);
                        contactData.updateAddress(address, label, city, postCode, state, country, formattedAddress, countryCode, uri);
                        addressCount++;
                    } else {
                        contactData.deleteData(id);
                    }
                } else if (mimeType.equals("vnd.android.cursor.item/im")) {
                    if (socials != null && socials.size() > imCount) {
                        // The stored IM is read from the current cursor row, so updateIm can
                        // compare it with the incoming value.
                        Social socialDb = ContactProviderHelper.readSocial(c);
                        Social social = socials.get(imCount);
                        contactData.updateIm(social, socialDb, uri);
                        socialDb.toString();
                        social.toString();
                        imCount++;
                    } else {
                        contactData.deleteData(id);
                    }
                }
            }

            // nameChange
            if(!nameOp) {
                contactData.addName(iRawContact.getName());
            }

            // Items without a matching data row are inserted
            if (events != null &&  events.size() > eventCount) {
                List<Event> remainingEvents = events.subList(eventCount, events.size());
                contactData.addEvent(remainingEvents);
            }
            if (phones != null && phones.size() > phoneCount) {
                List<Phone> remainingPhones = phones.subList(phoneCount, phones.size());

                contactData.addPhone(remainingPhones);
            }

            if (emails != null && emails.size() > emailCount) {
                List<Email> remainingEmails = emails.subList(emailCount, emails.size());

                contactData.addEmail(remainingEmails);
            }

            if (organizations != null && organizations.size() > organizationCount) {
                List<Organization> remainingOrgs = organizations.subList(organizationCount, organizations.size());

                contactData.addOrganization(remainingOrgs);
            }

            if (websites != null && websites.size() > websiteCount) {
                List<Website> remainingWebsites = websites.subList(websiteCount, websites.size());

                contactData.addWebsite(remainingWebsites);
            }
            if (addresses != null && addresses.size() > addressCount) {
                List<Address> remainingAddresses = addresses.subList(addressCount, addresses.size());

                contactData.addAddress(remainingAddresses);
            }

            if (socials != null && socials.size() > imCount) {
                List<Social> remainingIms = socials.subList(imCount, socials.size());
                contactData.addIm(remainingIms);
                String logMsg = "#update remainingIMs.size: " + remainingIms.size();
                Log.d("c", logMsg);
            }

            if (notes != null && notes.size() > noteCount) {
                List<Note> remainingNotes = notes.subList(noteCount, notes.size());

                contactData.addNote(remainingNotes);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            Logger2.error("Exception while updating a contact."+ex.getMessage());
            return false;
        } finally{
            if(!c.isClosed()) {
                c.close();
            }
        }
        iRawContact.isAuto();
        iRawContact.getNameForDisplay();
        return true;
    }

    /**
     * Moves the tag links from the old contact id to the new one. saveContacts calls it when a
     * contact row takes a new id.
     */
    public static void updateTagContact(final String oldCId, final String newCId) {
        TagContactManager.updateTagContact(oldCId, newCId);
    }

}
