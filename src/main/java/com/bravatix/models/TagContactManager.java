/*
 * Keeps the local links between contacts and tags, and the tag table itself, in a greenDAO-backed
 * SQLite store, and syncs the tag table with a server. assignTagsToIContacts drives the contact
 * side: getTagsListToBeAdded builds each contact's tag list, saveTagContacts turns that list into
 * link rows, and softDeleteTagsFromContact optionally flags links the caller left out, after which
 * the contact row is marked dirty. Links are removed softly by setting their deleted and dirty
 * flags; resetTagContacts later hard-deletes flagged links and clears dirty on the rest.
 * uploadTagTable sends dirty tags or fetches the table and passes the server reply to
 * updateTagTable, which uses a version string kept in SharedPreferences to decide whether to
 * rewrite the local tags. Every method works through the one static mDaoSession.
 */
package com.bravatix.models;


import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import app.network.ApiClientManager;
import app.session.SessionServices;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import java.net.HttpURLConnection;

/**
 * Stateless static helper: all persistent state lives in the database behind mDaoSession and in
 * the shared preferences file read by the version methods.
 */
public class TagContactManager {

    /**
     * The session is read once when the class loads, so a later change to
     * SessionServices.writableSession is not seen here.
     */
    private static DaoSession mDaoSession = SessionServices.writableSession;

    public static final int MAX_SHARABLE_CONTACTS_COUNT = 5;
    /**
     * Replaces the contact's tag list with one lightweight TagDb per link row of that contact, so
     * the list reflects link state rather than the tag rows; a link whose tag row cannot be loaded
     * is logged and left out.
     */
    public static void addTagUidsToIContact(IContact iContact) {

        String iContactId = iContact.getIcontact_id();
        AbstractDao tagContactDb = mDaoSession.getTagContactDbDao();
        AbstractDao tagDb = mDaoSession.getTagDbDao();

        QueryBuilder tagContactsQuery = tagContactDb.queryBuilder();
        // No filter on the deleted flag here, so soft-deleted links also end up in the contact's
        // list.
        tagContactsQuery.where(TagContactDbDao.Properties.Icontact_id.eq(iContactId),
                new WhereCondition[0]);
        List tagContactsList = tagContactsQuery.list();

        ArrayList<TagDb> tagsList = new ArrayList<>();
        Iterator<TagContactDb> tcIterator = tagContactsList.iterator();
        while (tcIterator.hasNext()) {
            TagContactDb tagContactDb1 = tcIterator.next();
            Long tagDbRowId = tagContactDb1.getTag_db_id();
            TagDb tagDbTemp = (TagDb) tagDb.load(tagDbRowId);
            if (tagDbTemp == null) {
                AppLogger.error("Couldn't load tag for row id: " + tagDbRowId);
                continue;
            }
            // Only the tag's uid is taken from the tag row; the last two arguments come from the
            // link row's dirty and deleted values, so a caller sees per-contact state, not the
            // tag's own flags.
            TagDb tagDb1 = new TagDb(null, null, tagDbTemp.getUid(), null, false, null,
                    tagContactDb1.getDirty(), tagContactDb1.getDeleted());
            tagsList.add(tagDb1);
        }
        iContact.setTags(tagsList);
    }

    /**
     * For each contact id, finds its single ContactDb, rebuilds the contact's tag list from
     * tagUidArrayList, stores the links and, when deleteExtra is set, flags links not in the list.
     * A null list of either kind returns at once, null ids and ids with no local contact are
     * skipped, and a duplicate contact throws, leaving contacts handled earlier in the loop
     * already written.
     */
    public static void assignTagsToIContacts(@Nullable final ArrayList<String> contactList,
                                             @Nullable final ArrayList<String> tagUidArrayList,
                                             boolean addToExistingTags, boolean deleteExtra) {
        if (contactList == null || tagUidArrayList == null) {
            return;
        }
        Iterator<String> it = contactList.iterator();
        while (it.hasNext()) {
            String iContactId = it.next();
            if (iContactId == null) {
                continue;
            }
            // Get the contactdb for the iContactId
            QueryBuilder contactQuery = mDaoSession.getContactDbDao().queryBuilder();
            contactQuery.where(ContactDbDao.Properties.Icontact_id.eq(iContactId),
                    new WhereCondition[0]);
            final List<ContactDb> contactDbs = contactQuery.list();

            if (contactDbs == null || contactDbs.isEmpty()) {
                continue;
            }
            // The check runs before any write for this contact, but writes for earlier ids in
            // contactList are not undone.
            if (contactDbs.size() > 1) {
                throw new IllegalStateException("More than 1 contact found for the iContactId: " + iContactId);
            }
            // If there was a single contact, assign all the tags to it
            Iterator<ContactDb> iContactIterator = contactDbs.iterator();
            while (iContactIterator.hasNext()) {
                ContactDb contactDb1 = iContactIterator.next();
                final IContact iContact = contactDb1.toIContactWithTags();
                final ArrayList<TagDb> existingTagList = iContact.getTags();
                // Add the new tags that were passed
                if (addToExistingTags) {
                    // This aliases the contact's own list, so getTagsListToBeAdded appends new
                    // tags onto the existing ones in place.
                    ArrayList<TagDb> combinedTagList = existingTagList;
                    if (combinedTagList == null) {
                        combinedTagList = new ArrayList<>();
                    }
                    combinedTagList = TagContactManager.getTagsListToBeAdded(iContact,
                            tagUidArrayList, combinedTagList);
                    iContact.setTags(combinedTagList);
                } else {
                    // With null as the third argument getTagsListToBeAdded returns a fresh list
                    // holding only tags that have no link row yet, so the contact's list is
                    // replaced by just those.
                    iContact.setTags(TagContactManager.getTagsListToBeAdded(iContact, tagUidArrayList, null));
                }

                // Saving runs before soft-deleting, so a tag that was left out of tagUidArrayList
                // stays flagged; tags in tagUidArrayList are never flagged by it.
                boolean hasChangedAnything = TagContactManager.saveTagContacts(iContact, true);
                if (deleteExtra) {
                    // Remove the tags that are lying on the client but were not passed in tagUidArrayList
                    hasChangedAnything |= TagContactManager.softDeleteTagsFromContact(iContact, tagUidArrayList);
                }
                // saveTagContacts reports true only when it inserts a link, so reviving a
                // soft-deleted link alone does not mark the contact dirty. Example: a uid whose
                // link was soft-deleted is revived inside getTagsListToBeAdded, saveTagContacts
                // inserts nothing, and with deleteExtra false the contact row stays unchanged.
                if (hasChangedAnything) {
                    contactDb1.setDirty(true);
                    contactDb1.update();
                }
            }
        }
    }

    /**
     * Hard-deletes, in one transaction, every link row whose contact id is in the list; the
     * deleted flag is not checked.
     */
    private static void deleteTagContacts(List<String> iContactIdList) {
        AbstractDao tagContractDao = mDaoSession.getTagContactDbDao();
        QueryBuilder tagContactQuery = tagContractDao.queryBuilder();
        tagContactQuery.where(TagContactDbDao.Properties.Icontact_id.in(iContactIdList.toArray()),
                new WhereCondition[0]);
        List<TagContactDb> tagContactDbList = tagContactQuery.list();
        tagContractDao.deleteInTx(tagContactDbList);
    }
    
    /**
     * Hard-deletes link rows by tag row id with a raw IN clause, one "?" placeholder per id. A
     * count different from the number of ids is only logged; nothing is thrown.
     */
    public static void deleteTagContactsBulk(ArrayList<String> tagRowIds) {
        SQLiteDatabase db = mDaoSession.getDatabase();
        int deletedRows = db.delete("tag_contact",
                TagContactDbDao.Properties.Tag_db_id.columnName + " IN (" + AppUtils2.makePlaceholders(tagRowIds.size()) +")",
                tagRowIds.toArray(new String[tagRowIds.size()]));
        if (deletedRows == -1) AppLogger.warn("Failed to delete rows");
        if (deletedRows != tagRowIds.size()) {
            AppLogger.error("All rows not deleted. Requested: " + tagRowIds.size() +
                    ", Deleted: " + deletedRows);
        }
    }

    /**
     * Splits large id lists so each IN clause gets at most 500 bound values. Example: 1,201 ids
     * give calls with 500, 500 and then, after the loop, the remaining 201; 500 or fewer ids go
     * through in a single call.
     */
    public static void deleteTagContactsBulkByIContactIds(List<String> iContactIds) {
        if (iContactIds.size() > 500) {
            ArrayList<String> iContactIdsBatch = new ArrayList<>();
            int count  = 500;
            Iterator<String> iterator = iContactIds.listIterator();

            while (iterator.hasNext()) {
                iContactIdsBatch.add(iterator.next());
                count--;
                // count reaches zero after every 500th id. Clearing the batch is fine because
                // deleteTagContacts has already run its query and delete synchronously.
                if (count == 0) {
                    deleteTagContacts(iContactIdsBatch);
                    iContactIdsBatch.clear();
                    count = 500;
                }
            }
            // Handles the tail that did not fill a whole batch of 500.
            if (!iContactIdsBatch.isEmpty()) {
                deleteTagContacts(iContactIdsBatch);
            }
        } else {
            deleteTagContacts(iContactIds);
        }
    }

    /**
     * Deletes the given tag rows along with their tag contacts.
     */
    @SuppressWarnings({"unchecked"})
    private static void deleteTagsBulk(ArrayList<String> tagRowIds) {
        // Same raw-SQL pattern as deleteTagContactsBulk, but on the tags table by primary key;
        // because a link's tag_db_id holds that key, the same ids are then used to remove the
        // links.
        SQLiteDatabase db = mDaoSession.getDatabase();
        int deletedRows = db.delete("tags",
                TagDbDao.Properties.Id.columnName + " IN (" + AppUtils2.makePlaceholders(tagRowIds.size()) + ")",
                tagRowIds.toArray(new String[tagRowIds.size()]));
        if (deletedRows == -1) AppLogger.warn("Failed to delete rows");
        if (deletedRows != tagRowIds.size()) {
            AppLogger.error("All rows not deleted. Requested: " + tagRowIds.size() +
                    ", Deleted: " + deletedRows);
        }
        deleteTagContactsBulk(tagRowIds);
    }
    
    /**
     * Returns null for an empty id or a null link list, otherwise one contact with raw contacts
     * for each live link of the tag; links whose contact is not found locally are skipped.
     */
    @Nullable
    public static ArrayList<IContact> getIContactsForTagId(@Nullable String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return null;
        }
        final List<TagContactDb> tagsList = getTagsForId(tagId);
        if (tagsList == null) {
            return null;
        }
        ArrayList<IContact> iContactList = new ArrayList<>();
        Iterator<TagContactDb> iterator = tagsList.iterator();
        while (iterator.hasNext()) {
            TagContactDb tagContactDb1 = iterator.next();
            ContactDb contactDb = ContactDbManager.getByIContactId(null, tagContactDb1.getIcontact_id());
            if (contactDb != null) {
                iContactList.add(contactDb.toIContactWithRawContacts());
            }
        }
        return iContactList;
    }

    /**
     * @param tagUid UID of the tag
     * @return the tag that matches the uid passed
     */
    @Nullable
    public static TagDb getTagFromId(String tagUid) {
        if (TextUtils.isEmpty(tagUid)) {
            return null;
        }
        QueryBuilder tagQuery = mDaoSession.getTagDbDao().queryBuilder();
        tagQuery.where(TagDbDao.Properties.Tag_id.eq(tagUid), new WhereCondition[0]);
        final List<TagDb> tagDBList = tagQuery.list();
        // Strict: no match and several matches both throw, unlike getTagFromName, which returns
        // null or the first match.
        if (tagDBList == null || tagDBList.size() != 1) {
            throw new IllegalStateException("Multiple or no tags found for the tag uid " + tagUid);
        }
        return tagDBList.get(0);
    }

    /**
     * Matches the name exactly; with duplicate names the first row the query returns wins, and no
     * match gives null.
     */
    @SuppressWarnings({"unchecked"})
    public static TagDb getTagFromName(String tagName) {
        QueryBuilder tagQuery = mDaoSession.getTagDbDao().queryBuilder();
        tagQuery.where(TagDbDao.Properties.Name.eq(tagName), new WhereCondition[0]);
        final List<TagDb> tagDBList = tagQuery.list();
        if (tagDBList == null || tagDBList.size() == 0) {
            return null;
        }
        return tagDBList.get(0);
    }

    /**
     * Sentinel returned by getTagIdFromUid; callers compare it against the long row id.
     */
    private static final int INVALID_ID = -1;
    /**
     * @param tagUid UID of the tag
     * @return tagRow Id that matches the uid passed
     */
    @SuppressWarnings({"unchecked"})
    private static long getTagIdFromUid(String tagUid) {
        QueryBuilder tagQuery = mDaoSession.getTagDbDao().queryBuilder();
        tagQuery.where(TagDbDao.Properties.Tag_id.eq(tagUid), new WhereCondition[0]);
        final List<TagDb> tag_db_list = tagQuery.list();
        if (tag_db_list == null || tag_db_list.isEmpty()) {
            return INVALID_ID;
        }

        Long rowId = null;
        for (TagDb tagDb : tag_db_list) {
            rowId = tagDb.getId();
        }
        if (rowId == null) {
            return INVALID_ID;
        }
        return rowId;
    }

    /**
     * Returns null until updateTagTable stores a version, and again after resetTagTableVersion.
     */
    public static String getTagTableVersion(final Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(
                        "intouchid_shared_preferences",
                        Context.MODE_PRIVATE);
        String version = preferences.getString(
                "com.bravatix.preferences.table_version",
                null);
        return version;
    }

    /**
     * Loads by primary key; returns null when no tag row has that id.
     */
    public static String getTagUidFromId(long rowId) {
        TagDb tagDb = (TagDb) mDaoSession.getTagDbDao().load(rowId);
        if (tagDb == null) return null;
        return tagDb.getUid();
    }

    @SuppressWarnings("unchecked")
    public static List<TagContactDb> getTagsForId(String tagId) {
        Long tagRowId = -1L;
        try {
            tagRowId = getTagFromId(tagId).getId();
        } catch (IllegalStateException e) {
            AppLogger.error("Exception raised: " + e.getMessage());
            e.printStackTrace();
        }
        QueryBuilder tagContactQuery = mDaoSession.getTagContactDbDao().queryBuilder();
        tagContactQuery.where(TagContactDbDao.Properties.Tag_db_id.eq(tagRowId),
                new WhereCondition[]{TagContactDbDao.Properties.Deleted.eq("FALSE")});
        final List tagUnderContacts = tagContactQuery.list();
        return tagUnderContacts;
    }

    /**
     * For each uid that maps to exactly one tag: with no link for this contact, appends a new
     * TagDb carrying that uid to the caller's list or a fresh one; with a soft-deleted link,
     * revives that link directly in the database instead of adding it to the list; a live link is
     * left alone. Unknown uids are skipped, a uid with several tag rows throws, and a null uid
     * list returns null.
     */
    private static ArrayList<TagDb> getTagsListToBeAdded(@NonNull IContact iContact,
                                                         @Nullable ArrayList<String> tagUidArrayList,
                                                         @Nullable ArrayList<TagDb> tagDbArrayList) {
        if (iContact == null) {
            AppLogger.error("IContact cannot be null, abandoning from the task of getting tags list to be added");
        }
        ArrayList<TagDb> tagsList = null;
        if (tagDbArrayList == null) {
            tagsList = new ArrayList<>();
        }
        if (tagUidArrayList == null) {
            AppLogger.info("There were no tags found to be attached, sending back null");
            return null;
        }
        HashSet<TagContactDb> tagsToBeSetDirty = new HashSet<>();
        TagDb mTagDb;
        // Collect tags that need to be added\removed
        for (String tagUid : tagUidArrayList) {
            AbstractDao tagDb = mDaoSession.getTagDbDao();
            AbstractDao tagContactDb = mDaoSession.getTagContactDbDao();
            QueryBuilder tagQuery = tagDb.queryBuilder();
            tagQuery.where(TagDbDao.Properties.Tag_id.eq(tagUid), new WhereCondition[0]);
            List tagDbList = tagQuery.list();
            if (tagDbList == null) continue;
            if (tagDbList.size() > 1) throw new IllegalStateException("There can not be more than 1 tag for a given uid");
            if (tagDbList.isEmpty()) {
                String logTag = AppLogger.TAG;
                continue;
            } else {
                mTagDb = (TagDb) tagDbList.get(0);
            }
            QueryBuilder tagContactQuery = tagContactDb.queryBuilder();
            tagContactQuery.where(TagContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()),
                    new WhereCondition[]{TagContactDbDao.Properties.Tag_db_id.eq(mTagDb.getId())});
            List tagUnderContactList = tagContactQuery.list();
            if (tagUnderContactList == null || tagUnderContactList.isEmpty()
                    || tagUnderContactList.size() <= 0) {
                // This object stands for a link not yet stored; saveTagContacts later resolves it
                // by uid and inserts the link row.
                mTagDb = new TagDb(null, null, mTagDb.getUid(), null, false, null, true, false);
                if (tagDbArrayList != null) {
                    tagDbArrayList.add(mTagDb);
                } else {
                    tagsList.add(mTagDb);
                }
                mTagDb.toString();
                String logTag = AppLogger.TAG;
                continue;
            }
            // We already have a tagcontact stored in the DB, check if it is already deleted
            TagContactDb tagContactDb1 = (TagContactDb) tagUnderContactList.get(0);
            // Reviving clears the deleted flag and sets dirty; the rows are collected so one
            // transaction at the end writes them all.
            if (tagContactDb1.getDeleted()) {
                tagContactDb1.setDirty(true);
                tagContactDb1.setDeletedAndDirty(false);
                tagsToBeSetDirty.add(tagContactDb1);
                tagContactDb1.toString();
                String logTag = AppLogger.TAG;
            } else {
                tagContactDb1.toString();
                String logTag = AppLogger.TAG;
            }
        }
        // Revived links are written here, before the list goes back to the caller, so
        // saveTagContacts then finds them live and leaves them unchanged.
        AbstractDao tagContactDb = mDaoSession.getTagContactDbDao();
        if (tagsToBeSetDirty.size() > 0) {
            tagContactDb.updateInTx(tagsToBeSetDirty);
            String logTag = AppLogger.TAG;
        }
        if (tagDbArrayList != null) {
            return tagDbArrayList;
        }
        return tagsList;
    }

    @SuppressWarnings({"unchecked"})
    public static void removeTagContactsFromTag(@NonNull ArrayList<String> tagUidArrayList) {
        if (tagUidArrayList == null) {
            AppLogger.error("Cannot remove tag contacts if no tagUids are given, aborting");
            return;
        }
        // Get tagdb_ids that are a mapping of the given tuids
        ArrayList<Long> tagDbIdList = new ArrayList<>();
        for (String tagUid : tagUidArrayList) {
            tagDbIdList.add(getTagIdFromUid(tagUid));
        }
        // Get all TagContacts
        if (tagDbIdList.size() > 0) {
            AbstractDao tagContactDao = mDaoSession.getTagContactDbDao();
            QueryBuilder tagContactQuery = tagContactDao.queryBuilder();
            tagContactQuery.where(TagContactDbDao.Properties.Tag_db_id.in(tagDbIdList.toArray()),
                    new WhereCondition[0]);
            List<TagContactDb> tagContactDbList = tagContactQuery.list();
            // Delete the tagUnderContacts corresponding to the tagDb rows in one batch
            if (tagContactDbList != null) {
                Iterator<TagContactDb> iterator = tagContactDbList.iterator();
                while (iterator.hasNext()) {
                    TagContactDb tagContactDb = iterator.next();
                    // Both flags are set so the change is picked up as pending; rows stay in the
                    // table until resetTagContacts removes them.
                    tagContactDb.setDeletedAndDirty(true);
                    tagContactDb.setDirty(true);
                }
                tagContactDao.updateInTx(tagContactDbList);
            }
        }
    }

    @SuppressWarnings({"unchecked"})
    public static void resetTagContacts(@NonNull IContact iContact) {
        AbstractDao tagContact = mDaoSession.getTagContactDbDao();

        QueryBuilder tagContactQuery = tagContact.queryBuilder();
        tagContactQuery.where(TagContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()),
                new WhereCondition[0]);
        List tagsUnderContact = tagContactQuery.list();
        HashSet<TagContactDb> tagsToBeDeleted = new HashSet<>();
        HashSet<TagContactDb> tagsToBeSetNotDirty = new HashSet<>();
        if (tagsUnderContact != null) {
            Iterator<TagContactDb> iterator = tagsUnderContact.iterator();
            while (iterator.hasNext()) {
                TagContactDb tagContactDb = iterator.next();
                if (tagContactDb.getDeleted()) {
                    tagsToBeDeleted.add(tagContactDb);
                } else if (tagContactDb.getDirty()) {
                    tagContactDb.setDirty(false);
                    tagsToBeSetNotDirty.add(tagContactDb);
                }
            }
            if (!tagsToBeDeleted.isEmpty()) {
                tagsToBeDeleted.toString();
                String logTag = AppLogger.TAG;
                tagContact.deleteInTx(tagsToBeDeleted);
            }
            if (!tagsToBeSetNotDirty.isEmpty()) {
                tagsToBeSetNotDirty.toString();
                String logTag = AppLogger.TAG;
                tagContact.updateInTx(tagsToBeSetNotDirty);
            }
        } else {
            AppLogger.error("Error: tagsUnderContacts is null");
            return;
        }
    }

    /**
     * Storing null makes getTagTableVersion return null, and updateTagTable then compares the
     * server version against an empty stored version.
     */
    public static void resetTagTableVersion(final Context context) {
        SharedPreferences preferences =
                context.getSharedPreferences(
                        "intouchid_shared_preferences",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor prefEdit = preferences.edit();

        prefEdit.putString("com.bravatix.preferences.table_version", null);
        // commit writes synchronously, so the cleared version is on disk before this method
        // returns.
        prefEdit.commit();
    }

    /**
     * Clears the dirty column on the given tag rows with one raw UPDATE; as in the delete helpers,
     * a row count different from the number of ids is only logged.
     */
    private static void resetTagsBulk(ArrayList<String> tagRowIds) {
        SQLiteDatabase db = mDaoSession.getDatabase();
        final String whereStr = TagDbDao.Properties.Id.columnName
                + " IN (" + AppUtils2.makePlaceholders(tagRowIds.size()) + ")";
        final String[] args = tagRowIds.toArray(new String[tagRowIds.size()]);

        ContentValues cv = new ContentValues();
        cv.put(TagDbDao.Properties.Dirty.columnName, 0);
        int succesfulRows = db.update("tags", cv, whereStr, args );
        if (succesfulRows == -1) AppLogger.warn("Failed to reset DIRTY bit");
        if (succesfulRows != tagRowIds.size()) {
            AppLogger.error("Dirty bit not reset for all rows. Requested: " + tagRowIds.size() +
                    ", Updated: " + succesfulRows);
        }
    }

    /**
     * Persists the tag contacts for the tags of the given contact
     */
    @SuppressWarnings({"unchecked"})
    public static boolean saveTagContacts(IContact iContact, boolean isDirty) {
        AbstractDao tagContactDb = mDaoSession.getTagContactDbDao();
        ArrayList<TagDb> tagList = iContact.getTags();
        String iContactId = iContact.getIcontact_id();
        HashSet<TagContactDb> tagContactsToBeInserted = new HashSet<>();
        HashSet<TagContactDb> deletedTagContacts = new HashSet<>();
        HashSet<TagContactDb> tagContactsToBeSetDirty = new HashSet<>();

        boolean hasChangedAnything = false;
        if (tagList != null) {
            tagList.size();
            tagList.toString();
            String logTag = AppLogger.TAG;
            Iterator<TagDb> tagsIterator = tagList.iterator();

            while (tagsIterator.hasNext()) {
                TagDb tag = tagsIterator.next();
                if (tag == null) {
                    continue;
                }
                String tagUid = tag.getUid();
                long tagRowId = getTagIdFromUid(tagUid);
                if (tagRowId == INVALID_ID) {
                    AppLogger.error("Got invalid row id for tagUid: " + tagUid);
                    continue;
                }
                QueryBuilder tagContactQuery = tagContactDb.queryBuilder();
                tagContactQuery.where(TagContactDbDao.Properties.Icontact_id.eq(iContactId),
                        new WhereCondition[]{TagContactDbDao.Properties.Tag_db_id.eq(tagRowId)});
                List tagContactsList = tagContactQuery.list();
                // No link yet for this contact and tag; the new row is queued so all inserts go in
                // one transaction.
                if (tagContactsList == null || tagContactsList.size() <= 0) {
                    TagContactDb tagContact = new TagContactDb();
                    tagContact.setIcontact_id(iContactId);
                    tagContact.setDeletedAndDirty(false);
                    tagContact.setTag_db_id(tagRowId);
                    tagContact.setDirty(isDirty);
                    tagContactsToBeInserted.add(tagContact);
                    tag.toString();
                    String insertedLogTag = AppLogger.TAG;
                    hasChangedAnything = true;
                    continue;
                }
                tagContactsList.toString();
                String foundLogTag = AppLogger.TAG;
                // Duplicates are trimmed only when the tag row loads; otherwise the loop moves on
                // and leaves all of them. Example: three links give subList(1, 3), two rows queued
                // for deletion, and the row at index 0 is kept.
                if (tagContactsList.size() > 1) {
                    TagDb tagDb = (TagDb) mDaoSession.getTagDbDao().load(tagRowId);
                    if (tagDb == null) {
                        AppLogger.error("No entity in tags matched Db Id: " + tagRowId);
                        continue;
                    }
                    if (tagContactsList.size() > 1) {
                        // Extra entries are deleted in a batch later on
                        deletedTagContacts.addAll(tagContactsList.subList(1, tagContactsList.size()));
                        tagContactsList = tagContactsList.subList(0, 1);
                    }
                    if (tagContactsList.size() > 1) {
                        AppLogger.error("Found more than one entry for tag " + tagDb
                                + " under iContact: " + iContact.getName().getNameForDisplay());
                    }
                }
                TagContactDb foundTagContact = (TagContactDb)tagContactsList.get(0);
                // A flagged link comes back only when the contact's list does not also flag the
                // tag deleted, so soft-deleted entries passed in through addTagUidsToIContact stay
                // deleted.
                if (foundTagContact.getDeleted() && !tag.getDeleted()) {
                    foundTagContact.setDeletedAndDirty(false);
                    foundTagContact.setDirty(true);
                    tagContactsToBeSetDirty.add(foundTagContact);
                } else {
                    // The link is live, or the contact's list flags the tag deleted; nothing changes.
                }
            }
        } else {
            AppLogger.error("Error: tagUids is null");
        }
        // The three batches run in the order insert, update, delete, each in its own transaction.
        if (!tagContactsToBeInserted.isEmpty()) {
            tagContactsToBeInserted.toString();
            String logTag = AppLogger.TAG;
            tagContactDb.insertInTx(tagContactsToBeInserted);
        }
        if (!tagContactsToBeSetDirty.isEmpty()) {
            tagContactDb.updateInTx(tagContactsToBeSetDirty);
        }
        if (!deletedTagContacts.isEmpty()) {
            deletedTagContacts.size();
            String logTag = AppLogger.TAG;
            tagContactDb.deleteInTx(deletedTagContacts);
        }
        return hasChangedAnything;
    }
    
    /**
     * LocalBroadcastManager delivers this intent only to receivers registered inside the same app
     * process.
     */
    public static void sendTagTableChangedBroadcast(Context context) {
        Intent broadCast = new Intent("com.bravatix.intent.tag.tag_table_changed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
    }

    /**
     * Soft-deletes the tag contacts of the contact whose tags are not in the given list
     */
    @SuppressWarnings({"unchecked"})
    public static boolean softDeleteTagsFromContact(@NonNull IContact iContact,
                                                    @Nullable ArrayList<String> tagUidArrayList) {

        if (iContact == null) {
            AppLogger.error("IContact for which tags are to be removed cannot be null. Aborting");
            return false;
        }
        // get all the tagcontacts for this iContact
        AbstractDao tagContactDb = mDaoSession.getTagContactDbDao();
        QueryBuilder tagContactQuery = tagContactDb.queryBuilder();
        tagContactQuery.where(TagContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()),
                new WhereCondition[0]);
        List tagContactsList = tagContactQuery.list();

        // Collect row ids of the contact's tags that are not in the given list
        AbstractDao tagDb = mDaoSession.getTagDbDao();
        HashSet<String> rowIds = new HashSet<>();
        if (tagContactsList != null) {
            Iterator<TagContactDb> tagContactDbIterator = tagContactsList.iterator();
            while (tagContactDbIterator.hasNext()) {
                final TagContactDb tagContact = tagContactDbIterator.next();
                // A link whose tag row is gone is skipped, so it is never flagged here.
                TagDb currentTagDb = (TagDb)tagDb.load(tagContact.getTag_db_id());
                if (currentTagDb == null) {
                    continue;
                }
                String currentTagUid = currentTagDb.getUid();
                Long currentTagRowId = currentTagDb.getId();
                if (tagUidArrayList != null) {
                    if (!tagUidArrayList.contains(currentTagUid)) {
                        rowIds.add(Long.toString(currentTagRowId));
                    }
                } else {
                    rowIds.add(Long.toString(currentTagRowId));
                }
            }
        }
        // Delete the contacts in tag contact db that need to be deleted
        QueryBuilder deleteQuery = tagContactDb.queryBuilder();
        // A second query by contact and the collected tag row ids picks up every matching link
        // row, so duplicate links to the same tag are flagged too.
        deleteQuery.where(TagContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()),
                new WhereCondition[]{TagContactDbDao.Properties.Tag_db_id.in(rowIds.toArray())});
        List tagRowsToBeDelated = deleteQuery.list();
        if (tagRowsToBeDelated != null && tagRowsToBeDelated.size() > 0) {
            Iterator<TagContactDb> iterator = tagRowsToBeDelated.iterator();
            while (iterator.hasNext()) {
                TagContactDb tagContactDb1 = iterator.next();
                tagContactDb1.toString();
                String logTag = AppLogger.TAG;
                // full deletion not required
                tagContactDb1.setDirty(true);
                tagContactDb1.setDeletedAndDirty(true);
            }
            tagContactDb.updateInTx(tagRowsToBeDelated);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves every link of the contact to the new id remoteId without touching the dirty or deleted
     * flags; an empty remoteId or a null result does nothing.
     */
    public static void updateTagContact(String iContactId, String remoteId) {
        if (TextUtils.isEmpty(remoteId)) return;
        AbstractDao tagContactDao = mDaoSession.getTagContactDbDao();
        QueryBuilder tagContactQuery = tagContactDao.queryBuilder();
        tagContactQuery.where(TagContactDbDao.Properties.Icontact_id.eq(iContactId),
                new WhereCondition[0]);
        List tagUnderContact = tagContactQuery.list();
        if (tagUnderContact == null) return;
        
        Iterator<TagContactDb> iterator = tagUnderContact.iterator();
        while (iterator.hasNext()) {
            TagContactDb tagContactDb = iterator.next();
            tagContactDb.setIcontact_id(remoteId);
        }
        tagContactDao.updateInTx(tagUnderContact);
    }

    @SuppressWarnings({"unchecked"})
    public static void updateTagTable(Context context, TagTable table) {
        SharedPreferences preferences
                = context.getSharedPreferences(
                        "intouchid_shared_preferences",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEdit = preferences.edit();

        // Get table version
        String tableVersion = preferences.getString(
                "com.bravatix.preferences.table_version",
                null);
        tableVersion = (tableVersion == null) ? "" : tableVersion;
        String newVersion = table.getVersion();

        
        if (!tableVersion.equalsIgnoreCase(newVersion)) {
            AbstractDao tagDb = mDaoSession.getTagDbDao();
            ArrayList<TagDb> tagList = table.getTags();

            // Taken before the loop inserts server tags, so tags added in this pass are not
            // examined by the cleanup loop below.
            List<TagDb> tagsOnDevice = tagDb.loadAll();
            HashSet<String> uidsOnServer = new HashSet<>();

            // Update the local tags DB table
            for (TagDb tag : tagList) {
                String tagUid = tag.getUid();
                uidsOnServer.add(tagUid);
                // Query with tag uid
                QueryBuilder tagQuery = tagDb.queryBuilder();
                tagQuery.where(TagDbDao.Properties.Tag_id.eq(tagUid), new WhereCondition[0]);
                List tagWithUidList = tagQuery.list();

                if (tagWithUidList != null) {
                    // Found no tag against that uid, add tag to local db
                    if (tagWithUidList.isEmpty()) {
                        tag.insert(false, context);
                    } else {
                        // Got a tag against the uid
                        if (tagWithUidList.size() != 1) {
                            throw new IllegalStateException("There cannot be more than 1 tag corresponding to a UID");
                        }
                        // Still the same tag name, skip update
                        TagDb foundTag = (TagDb)tagWithUidList.get(0);
                        // The rename happens only when names differ beyond letter case; "Work" to
                        // "work" is not written.
                        if (foundTag != null
                                && !foundTag.getName().equalsIgnoreCase(tag.getName())) {
                            foundTag.getName();
                            tag.getName();
                            String logTag = AppLogger.TAG;
                            // Verified that the tags are different, update tag name
                            foundTag.setName(tag.getName());
                            foundTag.update();
                        }
                    }
                }
            }
            // Local database update
            ArrayList<String> deletedTagRowIds = new ArrayList<>();
            ArrayList<String> rowIdsToBeReset = new ArrayList<>();
            Iterator<TagDb> tagDbIterator = tagsOnDevice.iterator();
            while (tagDbIterator.hasNext()) {
                TagDb tagDb1 = tagDbIterator.next();
                final String tagUidDevice = tagDb1.getUid();
                // For all tags on the device, we have to either delete the tags
                // or make the tags not-dirty
                if (tagDb1.getDeleted() || !uidsOnServer.contains(tagUidDevice)) {
                    // The row id is also collected so deleteTagsBulk removes the tag rows and
                    // their links by raw SQL afterwards.
                    tagDb1.deleteTagAndTagContacts();
                    deletedTagRowIds.add(tagDb1.getId().toString());
                } else {
                    if (tagDb1.getDirty()) {
                        tagDb1.toString();
                        String logTag = AppLogger.TAG;
                        rowIdsToBeReset.add(tagDb1.getId().toString());
                    }
                }
            }
            if (!deletedTagRowIds.isEmpty()) {
                deleteTagsBulk(deletedTagRowIds);
            }
            if (!rowIdsToBeReset.isEmpty()) {
                resetTagsBulk(rowIdsToBeReset);
            }
            // Update version
            prefEdit.putString("com.bravatix.preferences.table_version", newVersion);
            prefEdit.commit();
        }
    }

    /**
     * Makes a blocking network call on the calling thread. With dirty tags it uploads them along
     * with the stored version, otherwise it just fetches the table; a 200 or 201 reply is parsed
     * and passed to updateTagTable, which clears the dirty flags. Any other status only logs, so
     * the dirty tags stay and are uploaded again on the next call; every exception is caught and
     * logged.
     */
    public static void uploadTagTable(Context context) {

        final BravaTixApiClient2 apiClient2 = ApiClientManager.getDefaultInstance().apiClient;
        Response<ResponseBody> response = null;
        try {
            String tableTagVerion = getTagTableVersion(context);
            TagTable tagDetails = new TagTable();
            tagDetails.setVersion(tableTagVerion);
            // Populate the table with all tags that are dirty
            QueryBuilder dirtyTagsQuery = mDaoSession.getTagDbDao().queryBuilder();
            dirtyTagsQuery.where(TagDbDao.Properties.Dirty.eq("true"), new WhereCondition[0]);
            List tagsToBeUploaded = dirtyTagsQuery.list();
            // An empty dirty set means nothing to push, but the table is still fetched so local
            // tags can catch up with the server.
            if (!tagsToBeUploaded.isEmpty()) {
                tagDetails.setTags((ArrayList<TagDb>) tagsToBeUploaded);
                retrofit2.Call<ResponseBody> call = apiClient2.uploadTagTable(tagDetails);
                response = call.execute();
            } else {
                response = apiClient2.getTagTable().execute();
            }
            if (response != null) {
                int status_code = response.code();
                // Only success replies change local data; both 200 and 201 carry a full table in
                // the body.
                if (status_code == HttpURLConnection.HTTP_OK || status_code == HttpURLConnection.HTTP_CREATED) {
                    Gson gson = new Gson();
                    String responseBody = AppUtils.bodyToString(response.body());
                    // Get the complete tag table and update the local one
                    updateTagTable(context, (TagTable) gson.fromJson(responseBody, TagTable.class));
                } else if (status_code == HttpURLConnection.HTTP_INTERNAL_ERROR || status_code == HttpURLConnection.HTTP_BAD_GATEWAY) {
                    AppLogger.error("Server error: " + status_code + " This packet will be re-uploaded");
                } else {
                    AppLogger.info("Packet failed to reach the server. Not resetting DIRTY. This packet will be re-uploaded " + AppUtils.bodyToString(response.errorBody()));
                }
            }
        } catch (Exception e) {
            AppLogger.error("Error. " + e.getMessage());
        }
    }   
    
}
