/*
 * Maps one stored raw contact row that links an app raw contact to an Android contacts-provider
 * raw contact and to its parent ContactDb row. The builder methods read the provider, through
 * ContactProviderHelper or a Data query, and then stamp this row's stored sync state (version,
 * dirty, deleted, ids) onto an IRawContact, which is also cached in the iRawContact field.
 * computeHash reuses that full build and clears every volatile field before hashing. Deletion
 * starts as a soft delete that marks the row deleted and dirty through the writable session, can
 * cascade to the parent ContactDb, and in softDeleteAndDelete also removes the provider raw
 * contact.
 */
package com.bravatix.models;

import app.dispatch2.DispatchRunnable;
import app.session.SessionServices;
import app.contacts.sync.ContactSyncHelper;

import de.greenrobot.dao.query.WhereCondition.PropertyCondition;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.WhereCondition;

import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bravatix.utils.AccountTypes;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.ContactProviderHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.List;

public class RawContactDb {
    /**
     * Cache of the last built IRawContact. getIRawContact and getiRawContactWithSummaryData
     * overwrite it whenever the row is deleted or has a provider id, so callers share and can
     * mutate the returned object.
     */
    private IRawContact iRawContact;

    // Unique Id of contact db row in sqlite db.
    private Long id;

    // Unique Id of Intouch App for IRawContact object.
    private String irawcontact_id;

    // Id of the ContactDb row this raw contact belongs to.
    private long icontactdb_id;

    // Local contact's raw contact id.
    private Long rawcontact_id;

    // Contact id to which this raw contact belongs to.
    private long contact_id;

    // Is RawContact Read Only
    private Boolean read_only;

    // Is RawContact auto generated
    private Boolean is_auto;

    // Version of this raw contact.
    private long version;

    /**
     * Stored as given by the constructors and setters; none of the builder methods here read it.
     */
    private Long android_version;

    // Photo uri
    private String photo_uri;

    // Last modified time
    private Long time_modified;

    // Account name of raw contact
    private String account_name;

    // Account type of raw contact
    private String account_type;

    // Dirty flag of raw contact
    private Boolean dirty;

    // deleted raw contact or not
    private Boolean deleted;

    // Intouch name data version
    private Integer name_data_version;

    // Intouch organization data version
    private Integer organization_data_version;

    // Intouch photo data version
    private Integer photo_data_version;

    /**
     * Filled by getiRawContactWithSummaryData from the first contact-event row, like the other
     * data versions; null reads back as 0 through its getter.
     */
    private Integer birthday_data_version;

    /**
     * Not a constructor argument, so it stays false until setStarred is called;
     * getiRawContactWithSummaryData copies it onto the summary object, but getIRawContact does
     * not.
     */
    private boolean isStarred;

    public RawContactDb() {
    }

    /**
     * Creates a row that holds only its primary key; every other field keeps its Java default
     * (null or 0).
     */
    public RawContactDb(Long id) {
        this.id = id;
    }

    /**
     * Full-column constructor that sets every stored column, including the four per-section data
     * versions.
     */
    public RawContactDb(Long id, String irawcontact_id, long icontactdb_id, Long rawcontact_id, long contact_id, Boolean read_only, Boolean is_auto, long version, Long android_version, String photo_uri, Long time_modified, String account_name, String account_type, Boolean dirty, Boolean deleted, Integer name_data_version, Integer organization_data_version, Integer photo_data_version, Integer birthday_data_version) {
        this.id = id;
        this.irawcontact_id = irawcontact_id;
        this.icontactdb_id = icontactdb_id;
        this.rawcontact_id = rawcontact_id;
        this.contact_id = contact_id;
        this.read_only = read_only;
        this.is_auto = is_auto;
        this.version = version;
        this.android_version = android_version;
        this.photo_uri = photo_uri;
        this.time_modified = time_modified;
        this.account_name = account_name;
        this.account_type = account_type;
        this.dirty = dirty;
        this.deleted = deleted;
        this.name_data_version = name_data_version;
        this.organization_data_version = organization_data_version;
        this.photo_data_version = photo_data_version;
        this.birthday_data_version = birthday_data_version;
    }

    /**
     * Same as the full constructor but without data versions, which stay null and read back as 0
     * through their getters.
     */
    public RawContactDb(Long id, String irawcontact_id, long icontactdb_id, Long rawcontact_id, long contact_id, Boolean read_only, Boolean is_auto, long version, Long android_version, String photo_uri, Long time_modified, String account_name, String account_type, Boolean dirty, Boolean deleted) {
        this.id = id;
        this.irawcontact_id = irawcontact_id;
        this.icontactdb_id = icontactdb_id;
        this.rawcontact_id = rawcontact_id;
        this.contact_id = contact_id;
        this.read_only = read_only;
        this.is_auto = is_auto;
        this.version = version;
        this.android_version = android_version;
        this.photo_uri = photo_uri;
        this.time_modified = time_modified;
        this.account_name = account_name;
        this.account_type = account_type;
        this.dirty = dirty;
        this.deleted = deleted;
    }

    // Custom
    public RawContactDb(IRawContact c) {
        // id stays null, and icontactdb_id and contact_id start at 0, so the caller must link the
        // row to its parent before inserting it; android_version and the data versions are not
        // copied.
        this.irawcontact_id      = c.getIrawcontact_id();
        this.icontactdb_id       = 0;
        this.rawcontact_id       = c.getRawContactId();
        this.contact_id          = 0;
        this.read_only           = c.getRead_only();
        this.is_auto             = c.isAuto();
        this.version             = c.getVersion();
        this.photo_uri           = c.getPhoto_uri();
        this.time_modified       = c.getTime_modified();
        this.account_name        = c.getAccount_id();
        this.account_type        = c.getAccount_type();
        this.dirty               = c.getDirty();
        this.deleted             = c.getDeleted();
    }

    /**
     * Refreshes only the mutable sync state; identity and account fields (ids, account name and
     * type) keep their stored values.
     */
    public void updateFromIRawContact(IRawContact c) {
        this.read_only           = c.getRead_only();
        this.is_auto             = c.isAuto();
        this.version             = c.getVersion();
        this.photo_uri           = c.getPhoto_uri();
        this.time_modified       = c.getTime_modified();
        this.dirty               = c.getDirty();
        this.deleted             = c.getDeleted();
    }

    /**
     * A null dao falls back to the readable session's RawContactDbDao, so callers without a
     * session can still query.
     */
    public static List<RawContactDb> getByContactId(RawContactDbDao dao, String intouch_id) {
        if(dao == null) {
            dao = SessionServices.readableSession.getRawContactDbDao();
        }
        QueryBuilder<RawContactDb> qb = dao.queryBuilder();
        // Compares the Contact_id column with the given string value as passed.
        qb.where(RawContactDbDao.Properties.Contact_id.eq(intouch_id));
        Query<RawContactDb> query = qb.build();
        // forCurrentThread reuses the query on its owner thread and gives any other thread its own.
        return query.forCurrentThread().list();
    }

    /**
     * Soft-deletes the parent ContactDb if no other non-deleted raw contact is linked with it.
     */
    private void markParentForDeletion() {
        // Exceptions are printed and swallowed, so a failed parent update never changes the true
        // result that softDelete returns.
        try {
            DaoSession s = SessionServices.writableSession;
            AbstractDao<RawContactDb, Long> raw_contact_db_dao = s.getRawContactDbDao();
            ContactDbDao contact_db_dao = s.getContactDbDao();
            ContactDb contactDb = contact_db_dao.load(this.icontactdb_id);
            QueryBuilder<RawContactDb> qb = raw_contact_db_dao.queryBuilder();
            Property idProperty = RawContactDbDao.Properties.Id;
            // Excludes this row by primary key so that only sibling raw contacts are counted; this
            // holds whether or not this row has already been saved as deleted.
            PropertyCondition otherRawContacts = new PropertyCondition(idProperty, "<>?", this.id);
            WhereCondition[] conditions = {RawContactDbDao.Properties.Deleted.eq("FALSE"),
                    RawContactDbDao.Properties.Icontactdb_id.eq(this.icontactdb_id)};
            qb.where(otherRawContacts, conditions);

            // Example: a parent with rows 5 and 8, where row 5 is being deleted and row 8 is live,
            // gives a count of 1 and the parent is kept; deleting row 8 later gives 0 and the
            // parent is soft-deleted.
            if (qb.count() == 0L) {
                // No other live raw contacts for this contact db so marking it for deletion
                contactDb.softDelete(contact_db_dao);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IRawContact getIRawContact() {
        // A deleted row gets an empty IRawContact rather than a provider lookup; a live row
        // without rawcontact_id leaves the previous cached object in place, which may be null.
        if(getDeleted()) {
            this.iRawContact = new IRawContact();
        } else {
            if(this.rawcontact_id != null) {
                // Loads the full raw contact from the contacts provider, keyed by the provider id
                // as a string.
                iRawContact = ContactProviderHelper.instance.getRawContact(""+this.rawcontact_id);
            }
        }
        
        if (this.iRawContact != null) {
            // Looks for PhotoDb rows of this raw contact whose download is still pending, so a
            // queued photo URL is shown before the download finishes.
            QueryBuilder<PhotoDb> queryBuilder = SessionServices.readableSession.getPhotoDbDao().queryBuilder();
            queryBuilder.where(PhotoDbDao.Properties.Irawcontact_id.eq(irawcontact_id), new WhereCondition[0]);
            queryBuilder.where(PhotoDbDao.Properties.Downloaded.eq(false), new WhereCondition[0]);
            LazyList<PhotoDb> cursor = queryBuilder.listLazy();
            // Only the first pending row is used; an empty URL is just logged and no photo is set.
            if (!cursor.isEmpty()) {
                PhotoDb firstItem = cursor.get(0);
                if(!AppUtils.isEmpty(firstItem.getUrl())) {
                    Photo photo = new Photo(firstItem.getUrl());
                    iRawContact.setPhoto(photo);
                } else {
                    AppLogger.log("photo download pending but photo url is empty, rare situation");
                }
            }

            // Stored sync state overrides whatever the provider returned, and base version and
            // version both take the stored version.
            iRawContact.setBase_Version(this.version);
            iRawContact.setVersion(this.version);
            iRawContact.setIrawcontact_id(this.irawcontact_id);
            iRawContact.setDirty(this.dirty);
            iRawContact.setDeleted(this.deleted);
            iRawContact.setTime_modified(this.time_modified);
            iRawContact.setRead_only(this.read_only);
            iRawContact.setRawContactId(this.rawcontact_id);
            // Runs before the next line, so the account name takes the account type loaded from
            // the provider, not the stored account_type.
            iRawContact.setAccountName(iRawContact.getAccount_type());
            iRawContact.setAccount_type(this.account_type);
            iRawContact.setAccount_id(this.account_name);
            if (id != null) {
                iRawContact.setDbId(id.toString());
            }
        }

        return iRawContact;
    }

    /**
     * Builds a fresh object without touching the provider or the cache. id must be non-null
     * because id.toString() is called directly here.
     */
    public IRawContact getIRawContactBasicInfoOnly() {
        IRawContact iRawContact = new IRawContact();
        iRawContact.setIrawcontact_id(this.irawcontact_id);
        iRawContact.setDirty(this.dirty);
        iRawContact.setDeleted(this.deleted);
        iRawContact.setDbId(id.toString());
        iRawContact.setBase_Version(this.version);
        iRawContact.setRawContactId(this.rawcontact_id);
        return iRawContact;
    }

    /**
     * Populates IRawContact with summary data (name, photo, organization, event, phone flag)
     * read from the contacts provider.
     */
    public IRawContact getiRawContactWithSummaryData() {
        // Same deleted and no-provider-id branching as getIRawContact, but this reads only the
        // Data rows needed for a list summary.
        if (getDeleted()) {
            this.iRawContact = new IRawContact();
        } else {
            if (this.rawcontact_id != null) {
                ContactProviderHelper helper = ContactProviderHelper.instance;
                String rawContactId = Long.toString(this.rawcontact_id.longValue());
                IRawContact summary = null;
                try {
                    IRawContact contact = new IRawContact();
                    ArrayList<Phone> phones = new ArrayList<>();
                    ArrayList<Photo> photos = new ArrayList<>();
                    ArrayList<Organization> organizations = new ArrayList<>();
                    ArrayList events = new ArrayList<>();
                    Name name = null;
                    Cursor cursor = null;
                    try {
                        // The provider id is a Long turned to text, so the quoted selection holds
                        // only digits.
                        String selection = "raw_contact_id = '" + rawContactId + "'";
                        cursor = helper.context.getContentResolver()
                                .query(ContactsContract.Data.CONTENT_URI, null, selection, null, null);
                        // A null cursor skips the loop and produces a summary with no data.
                        while (cursor != null && cursor.moveToNext()) {
                            try {
                                // Each row is tested by mimetype and handled by at most one
                                // branch, which then continues.
                                String mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
                                int dataVersion = cursor.getInt(cursor.getColumnIndex("data_version"));
                                if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/name")) {
                                    // Every name row overwrites the previous one, so the last name
                                    // row in cursor order wins.
                                    name = ContactProviderHelper.readName(cursor);
                                    contact.setName_data_version(dataVersion);
                                    continue;
                                }
                                if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/photo")) {
                                    Photo photo = ContactProviderHelper.readPhoto(cursor);
                                    // Only the first non-null photo is kept, along with its data
                                    // version.
                                    if (photo != null && photos.size() == 0) {
                                        photos.add(photo);
                                        contact.setPhoto_data_version(dataVersion);
                                    }
                                    continue;
                                }
                                if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/organization")) {
                                    if (organizations.size() == 0) {
                                        ContactProviderHelper.addOrganization(organizations, cursor);
                                        contact.setOrganization_data_version(dataVersion);
                                    }
                                    continue;
                                }
                                // Phone rows only set the flag; the phones list passed to
                                // setPhones stays empty.
                                if (Phone.isPhoneMimeType(mimeType)) {
                                    contact.setHasPhoneNumbers(true);
                                    continue;
                                }
                                // Only the first contact-event row is read through
                                // addBirthdayEvent, and its data version is recorded as the
                                // birthday version.
                                if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/contact_event")
                                        && events.size() == 0) {
                                    ContactProviderHelper.addBirthdayEvent(events, cursor);
                                    contact.setBirthday_data_version(dataVersion);
                                }
                            } catch (Exception e) {
                                AppLogger.log("Failed while iterating over data rows " + e.getMessage());
                                AppUtils.reportException(e, null, "Iteration failure");
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.log(" Crashed while fetching data " + e.getMessage());
                        AppUtils.reportException(e, null, "Fetch failure");
                    } finally {
                        // The finally block closes the cursor on both success and failure paths.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    if (name == null) {
                        AppLogger.warn("contactName is null ");
                    } else {
                        contact.setName(name);
                    }
                    contact.setPhones(phones);
                    contact.setPhotos(photos);
                    contact.setOrganization(organizations);
                    contact.setEvents(events);
                    summary = contact;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.log("Crashed while fetching RawContact data. Failed before iterating over data rows "
                            + e.getMessage());
                    AppUtils.reportException(e, null, "method failure");
                }
                this.iRawContact = summary;
            }
        }

        if (this.iRawContact != null) {
            // The provider data versions are copied back onto this row in memory only; nothing
            // here persists them.
            this.setName_data_version(this.iRawContact.getName_data_version());
            this.setOrganization_data_version(this.iRawContact.getOrganization_data_version());
            this.setPhoto_data_version(this.iRawContact.getPhoto_data_version());
            this.setBirthday_data_version(this.iRawContact.getBirthday_data_version());
            this.iRawContact.setBase_Version(this.version);
            this.iRawContact.setVersion(this.version);
            this.iRawContact.setIrawcontact_id(this.irawcontact_id);
            this.iRawContact.setDirty(this.dirty);
            this.iRawContact.setDeleted(this.deleted);
            this.iRawContact.setTime_modified(this.time_modified);
            this.iRawContact.setRead_only(this.read_only);
            // Runs before any account type is stamped on, so the account name is whatever account
            // type the summary object already holds.
            this.iRawContact.setAccountName(iRawContact.getAccount_type());
            this.iRawContact.setStarred(this.isStarred);
            if (id != null) {
                this.iRawContact.setDbId(id.toString());
            }
        }
        return this.iRawContact;
    }

    /**
     * Returns null when there is no provider raw contact or the provider returns nothing.
     */
    @Nullable
    public String computeHash(@NonNull Gson gson) {
        if(this.rawcontact_id == null) {
            return null;
        }
        IRawContact irawContact = this.getIRawContact();
        if (irawContact == null) {
            return null;
        }
        // Clears every id, version, timestamp, flag and label, so two raw contacts with the same
        // content give the same hash. These changes land on the object cached in iRawContact,
        // because getIRawContact returned that same instance.
        irawContact.setType(null);
        irawContact.setLabel(null);
        irawContact.setAvatarLabel(null);
        irawContact.setIrawcontact_id(null);
        irawContact.setBase_Version(0);
        irawContact.setVersion(0);
        irawContact.setTime_modified(0L);
        irawContact.setAuto(false);
        irawContact.setDirty(false);
        irawContact.setMci(null);
        irawContact.setIntouchId(null);
        irawContact.setAndroidDbVersion(0);
        irawContact.setBirthday_data_version(0);
        irawContact.setPhoto_data_version(0);
        irawContact.setOrganization_data_version(0);
        irawContact.setName_data_version(0);
        irawContact.setDbId(null);
        irawContact.setRawContactId(null);
        return irawContact.getHash(gson);
    }

    /**
     * Soft-deletes without cascading to the parent, then removes the provider raw contact when one
     * is linked.
     */
    public void softDeleteAndDelete(){
        this.softDelete(false);
        if (this.rawcontact_id == null) {
            return;
        }
        // Tells deleteRawContact whether the account type equals this fixed sync account type,
        // compared without regard to case.
        boolean isIAS = "net.mycontactid.accountsync".equalsIgnoreCase(this.account_type);
        String account_type = this.account_type;
        // Account types listed in XIAOMI_TYPES are deleted on a new background thread through
        // DispatchRunnable, so this method returns before that deletion finishes; other types are
        // deleted inline.
        if (!AccountTypes.XIAOMI_TYPES.contains(account_type)) {
            ContactProviderHelper.instance.deleteRawContact(this.rawcontact_id, isIAS);
        } else {
            final DaoSession dao_session = ContactSyncHelper.daoSession;
            final RawContactDbDao raw_contact_db_dao = SessionServices.writableSession.getRawContactDbDao();
            Thread xiaomi_delete = new Thread(new DispatchRunnable(29, this, raw_contact_db_dao));
            xiaomi_delete.start();
        }
    }

    /**
     * Returns false if the row was already deleted or the update threw; otherwise it persists
     * deleted and dirty and returns true. The deleted field is unboxed directly here.
     */
    public boolean softDelete(boolean mark_parent) {
        if(deleted) {
            return false;
        }
        try {
            AbstractDao<RawContactDb, Long> raw_contact_db_dao = SessionServices.writableSession.getRawContactDbDao();
            // At this point deleted is false, so the flags are set and the row is written through
            // the writable DAO.
            if (!this.deleted || !dirty) {
                this.deleted       = true;
                this.dirty         = true;
                raw_contact_db_dao.update(this);
            }
            // The parent check runs only after this row's update has been written.
            if(mark_parent) {
                markParentForDeletion();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String toString() {
        String ic_id = "ic_id: " + getIcontactdb_id();
        String irc_id = "irc_id: " + getIrawcontact_id();
        String irawcontact_id = "irc_id: " + this.irawcontact_id;
        String base_version = "base_version: " + getVersion();
        String name_version = "name_data_version: " + this.name_data_version;
        String service_version = "organization_version: " + this.organization_data_version;
        String photo_version = "photo_version: " + this.photo_data_version;

        return  "{\n"+
                ic_id                   +"\n"+
                irc_id                  +"\n"+
                irawcontact_id          +"\n"+
                base_version            +"\n"+
                name_version            +"\n"+
                service_version         +"\n"+
                photo_version           +
                "}";
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIrawcontact_id() {
        return this.irawcontact_id;
    }

    public void setIrawcontact_id(String irawcontact_id) {
        this.irawcontact_id = irawcontact_id;
    }

    public long getIcontactdb_id() {
        return this.icontactdb_id;
    }

    public void setIcontactdb_id(long icontactdb_id) {
        this.icontactdb_id = icontactdb_id;
    }

    public Long getRawcontact_id() {
        return this.rawcontact_id;
    }

    public void setRawcontact_id(Long rawcontact_id) {
        this.rawcontact_id = rawcontact_id;
    }

    public long getContact_id() {
        return this.contact_id;
    }

    public void setContact_id(long contact_id) {
        this.contact_id = contact_id;
    }

    public Boolean getRead_only() {
        // A null column reads as false.
        return this.read_only==null ? false : this.read_only;
    }

    public void setRead_only(Boolean read_only) {
        this.read_only = read_only;
    }

    public Boolean getIs_auto() {
        return this.is_auto;
    }

    public void setIs_auto(Boolean is_auto) {
        this.is_auto = is_auto;
    }

    public long getVersion() {
        return this.version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public Long getAndroid_version() {
        return this.android_version;
    }

    public void setAndroid_version(Long android_version) {
        this.android_version = android_version;
    }

    public String getPhoto_uri() {
        return this.photo_uri;
    }

    public void setPhoto_uri(String photo_uri) {
        this.photo_uri = photo_uri;
    }

    public Long getTime_modified() {
        return this.time_modified;
    }

    public void setTime_modified(Long time_modified) {
        this.time_modified = time_modified;
    }

    public String getAccount_name() {
        return this.account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount_type() {
        return this.account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public Boolean getDirty() {
        return this.dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public Boolean getDeleted() {
        // A null column reads as not deleted, so unsaved rows count as live in getIRawContact and
        // getiRawContactWithSummaryData.
        return this.deleted == null ? false : this.deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getName_data_version() {
        // All four data-version getters map null to 0, which lets a freshly built row compare
        // cleanly with provider versions.
        return name_data_version == null ? 0 : name_data_version;
    }

    public void setName_data_version(Integer name_data_version) {
        this.name_data_version = name_data_version;
    }

    public Integer getOrganization_data_version() {
        return organization_data_version == null ? 0 : organization_data_version;
    }

    public void setOrganization_data_version(Integer organization_data_version) {
        this.organization_data_version = organization_data_version;
    }

    public Integer getBirthday_data_version() {
        return birthday_data_version == null ? 0 : birthday_data_version;
    }

    public void setBirthday_data_version(Integer birthday_data_version) {
        this.birthday_data_version = birthday_data_version;
    }

    public Integer getPhoto_data_version() {
        return photo_data_version == null ? 0 : photo_data_version;
    }

    public void setPhoto_data_version(Integer photo_data_version) {
        this.photo_data_version = photo_data_version;
    }

    /**
     * Replaces the cache directly; the next builder call on a deleted row or a row with a provider
     * id overwrites it again.
     */
    public void setIRawContact(IRawContact iRawContact) {
        this.iRawContact = iRawContact;
    }

    public boolean isStarred() {
        return this.isStarred;
    }

    /**
     * Only this setter changes the starred flag, which getiRawContactWithSummaryData then copies
     * onto the summary object.
     */
    public void setStarred(boolean isStarred) {
        this.isStarred = isStarred;
    }
}
