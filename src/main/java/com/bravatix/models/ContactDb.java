/*
 * Persistent contact record mapped to a SQLite table through greenDAO, with conversions to and
 * from the in-memory IContact model and helpers that build or refresh a record from a raw
 * contact's summary data. Rows are read through readEntity, which reads a cursor column by column
 * into the 45-argument constructor; the DAO session attached by __setDaoSession enables update,
 * delete, refresh and the lazy raw-contact relation. Records go out as IContact objects,
 * optionally with raw contacts or tags loaded through the session. Raw contacts feed the record
 * through createOrUpdateInstance, which builds or fully refreshes it, and updateDataIfRequired,
 * which copies each part only when that part's version has risen. Deletion is soft: the row and
 * its tag links are flagged dirty and deleted, the contact leaves the search index and recent
 * searches, and a local broadcast is sent.
 */
package com.bravatix.models;


import de.greenrobot.dao.query.QueryBuilder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.search.ContactIndex;
import app.session.SessionServices;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.BravaTix.BravaTix;

public class ContactDb {

    /**
     * Local broadcast action sent by softDelete on every call, with the contact's icontact_id in
     * the "iContactId" extra.
     */
    public static final String INTENT_CONTACT_DELETED = "contact_deleted";

    /**
     * Row key. getGetIRawContacts and softDeleteAndDelete use it to find this contact's raw
     * contacts, so those lookups need a saved row.
     */
    private Long id;
    private String owner_id;
    private Long contact_id;
    private Boolean read_only;
    /**
     * Key that links this contact to its tag rows, its search index entry, its recent-searched
     * entry and the deletion broadcast. createOrUpdateInstance fills it from
     * AppUtils.generateUniqueId for a new record.
     */
    private String icontact_id;
    private String type;
    private String permissions;
    private String name_prefix;
    private String name_given;
    private String name_middle;
    private String name_family;
    private String name_nickname;
    private String name_suffix;
    private String photo_uri;
    private String job_title;
    private String company;
    private String context;
    private String context_emoji;
    private String about_me;
    /**
     * Epoch milliseconds. createOrUpdateInstance sets time_added from new Date().getTime() for a
     * new record and stamps time_modified the same way on every refresh.
     */
    private Long time_added;
    private Long time_modified;
    private Long time_contacted;
    private Boolean starred;
    private String work_city;
    private String work_country;
    private String home_city;
    private String home_country;

    /**
     * Raw contact id treated as primary. loadIRawContacts matches it with the case-sensitive
     * TextUtils.equals, while updateDataIfRequired uses equalsIgnoreCase, so "R1" and "r1" match
     * only in the latter.
     */
    private String primary_iraw_id;
    /**
     * This tells if iRawContact for this contact has number in its phone numbers
     */
    private Boolean has_number;
    /**
     * Stored in its column as epoch milliseconds; readEntity rebuilds it with new Date(long).
     */
    private java.util.Date birthday;
    /**
     * Set to true together with deleted by softDelete; createOrUpdateInstance copies both flags
     * from the raw contact it was given.
     */
    private Boolean dirty;
    private Boolean deleted;
    private String user_mci, user_iid;
    private String forward;
    private String reverse;
    /**
     * Raised to true by setPhotoDirtyAndStartPhotoSync, by updateDataIfRequired when the photo
     * version rises, and by createOrUpdateInstance when the raw contact has photos; nothing in
     * this class sets it back to false.
     */
    private Boolean photo_tobe_uploaded;
    private String cover_color, cover_url, cover_thumbnail;
    private Long muted_time;
    private Integer mute_level;
    /**
     *  This is IUID for this IContact.
     */
    private String iuid;

    private String user_iuid;

    /** Set to true if dirty data still requires post-processing **/
    private Boolean dirty_post_process;

    /** Used to resolve relations **/
    private List<RawContactDb> getIRawContacts;

    /** Used for active entity operations. */
    private transient ContactDbDao myDao;

    /**
     * Transient, so it is not stored in the row. The read helpers fill it from
     * SessionServices.readableSession and softDeleteTags from SessionServices.writableSession when
     * it is null.
     */
    private transient DaoSession daoSession;

    /**
     * Empty record with every field null, for code that fills the fields through setters.
     */
    public ContactDb() {}

    /**
     *
     * @param contact - IContact object/instance
     * @param isDirtyPostProcess - post processing has to be done or not
     */
    public ContactDb(@NonNull IContact contact, boolean isDirtyPostProcess) {
        // Builds an unsaved record from an IContact. id, owner_id, contact_id and
        // photo_tobe_uploaded stay null. The name, photo, connection-status and cover helpers skip
        // a null argument, so the fields they cover also stay null.
        this.read_only = contact.getRead_only();
        this.icontact_id = contact.getIcontact_id();
        this.type = contact.getType();
        this.permissions = contact.getPermissions();
        this.setName(contact.getName());
        this.setPhoto(contact.getPhoto());
        this.setOrganization(contact.getOrganization());
        this.context = contact.getContext();
        this.context_emoji = contact.getContext_emoji();
        this.about_me = contact.getAbout_me();
        this.time_added = contact.getTime_added();
        this.time_modified = contact.getTime_modified();
        this.time_contacted = contact.getTime_contacted();
        this.starred = contact.getStarred();
        this.work_city = contact.getWork_city();
        this.work_country = contact.getWork_country();
        this.home_city = contact.getHome_city();
        this.home_country = contact.getHome_country();
        this.birthday = contact.getBirthday();
        this.dirty = contact.isDirty();
        this.deleted = contact.isDeleted();
        this.primary_iraw_id = contact.getPrimary_iraw_id();
        this.has_number = contact.hasNumber();
        this.user_mci = contact.getMci();
        this.user_iid = contact.getIid();
        this.setConnectionStatusDetails(contact.getConnectionStatus());
        this.setCover(contact.cover);
        this.iuid = contact.getIuid();
        this.user_iuid = contact.getUser_iuid();
        this.dirty_post_process = isDirtyPostProcess;
    }

    /**
     * Record carrying only its row key, with all other fields null.
     */
    public ContactDb(Long id) {
        this.id = id;
    }

    /**
     * Full constructor whose parameter order readEntity and createOrUpdateInstance follow position
     * by position. Note that user_iuid comes before iuid here, so reordering parameters means
     * changing both callers and the index order in getColumnIndices.
     */
    public ContactDb(Long id, String owner_id, Long contact_id, Boolean read_only, String icontact_id, String type, String permissions, String name_prefix, String name_given, String name_middle, String name_family, String name_nickname, String name_suffix, String photo_uri, String job_title, String company, String context, String context_emoji, String about_me, Long time_added, Long time_modified, Long time_contacted, Boolean starred, String work_city, String work_country, String home_city, String home_country, java.util.Date birthday, Boolean dirty, Boolean deleted, String primary_iraw_id, Boolean has_number, String user_mci, String user_iid, String forward, String reverse, Boolean photo_tobe_uploaded, String cover_color, String cover_url, String cover_thumbnail, String user_iuid, String iuid, Long muted_time, Integer mute_level, Boolean dirty_post_process) {
        this.id = id;
        this.owner_id = owner_id;
        this.contact_id = contact_id;
        this.read_only = read_only;
        this.icontact_id = icontact_id;
        this.type = type;
        this.permissions = permissions;
        this.name_prefix = name_prefix;
        this.name_given = name_given;
        this.name_middle = name_middle;
        this.name_family = name_family;
        this.name_nickname = name_nickname;
        this.name_suffix = name_suffix;
        this.photo_uri = photo_uri;
        this.job_title = job_title;
        this.company = company;
        this.context = context;
        this.context_emoji = context_emoji;
        this.about_me = about_me;
        this.time_added = time_added;
        this.time_modified = time_modified;
        this.time_contacted = time_contacted;
        this.starred = starred;
        this.work_city = work_city;
        this.work_country = work_country;
        this.home_city = home_city;
        this.home_country = home_country;
        this.birthday = birthday;
        this.dirty = dirty;
        this.deleted = deleted;
        this.primary_iraw_id = primary_iraw_id;
        this.has_number = has_number;
        this.user_mci = user_mci;
        this.user_iid = user_iid;
        this.forward = forward;
        this.reverse = reverse;
        this.photo_tobe_uploaded = photo_tobe_uploaded;
        this.cover_color = cover_color;
        this.cover_url = cover_url;
        this.cover_thumbnail = cover_thumbnail;
        this.user_iuid = user_iuid;
        this.iuid = iuid;
        this.muted_time = muted_time;
        this.mute_level = mute_level;
        this.dirty_post_process = dirty_post_process;
    }

    /**
     * Attaches the entity to a session and caches its ContactDbDao. Passing null clears myDao,
     * after which update, delete and refresh throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getContactDbDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public Long getContact_id() {
        return contact_id;
    }

    public void setContact_id(Long contact_id) {
        this.contact_id = contact_id;
    }

    public Boolean getRead_only() {
        return read_only;
    }

    public void setRead_only(Boolean read_only) {
        this.read_only = read_only;
    }

    public String getIcontact_id() {
        return icontact_id;
    }

    public void setIcontact_id(String icontact_id) {
        this.icontact_id = icontact_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getName_prefix() {
        return name_prefix;
    }

    public void setName_prefix(String name_prefix) {
        this.name_prefix = name_prefix;
    }

    public String getName_given() {
        return name_given;
    }

    public void setName_given(String name_given) {
        this.name_given = name_given;
    }

    public String getName_middle() {
        return name_middle;
    }

    public void setName_middle(String name_middle) {
        this.name_middle = name_middle;
    }

    public String getName_family() {
        return name_family;
    }

    public void setName_family(String name_family) {
        this.name_family = name_family;
    }

    public String getName_nickname() {
        return name_nickname;
    }

    public void setName_nickname(String name_nickname) {
        this.name_nickname = name_nickname;
    }

    public String getName_suffix() {
        return name_suffix;
    }

    public void setName_suffix(String name_suffix) {
        this.name_suffix = name_suffix;
    }

    public String getPhoto_uri() {
        return photo_uri;
    }

    public void setPhoto_uri(String photo_uri) {
        this.photo_uri = photo_uri;
    }

    public String getJob_title() {
        return job_title;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getContext_emoji() {
        return context_emoji;
    }

    public void setContext_emoji(String context_emoji) {
        this.context_emoji = context_emoji;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public Long getTime_added() {
        return time_added;
    }

    public void setTime_added(Long time_added) {
        this.time_added = time_added;
    }

    public Long getTime_modified() {
        return time_modified;
    }

    public void setTime_modified(Long time_modified) {
        this.time_modified = time_modified;
    }

    public Long getTime_contacted() {
        return time_contacted;
    }

    public void setTime_contacted(Long time_contacted) {
        this.time_contacted = time_contacted;
    }

    public Boolean getStarred() {
        return starred;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }

    public String getWork_city() {
        return work_city;
    }

    public void setWork_city(String work_city) {
        this.work_city = work_city;
    }

    public String getWork_country() {
        return work_country;
    }

    public void setWork_country(String work_country) {
        this.work_country = work_country;
    }

    public String getHome_city() {
        return home_city;
    }

    public void setHome_city(String home_city) {
        this.home_city = home_city;
    }

    public String getHome_country() {
        return home_country;
    }

    public void setHome_country(String home_country) {
        this.home_country = home_country;
    }

    public java.util.Date getBirthday() {
        return birthday;
    }

    public void setBirthday(java.util.Date birthday) {
        this.birthday = birthday;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getPrimary_iraw_id() {
        return primary_iraw_id;
    }

    public void setPrimary_iraw_id(String primary_iraw_id) {
        this.primary_iraw_id = primary_iraw_id;
    }

    public Boolean getHas_number() {
        return has_number;
    }

    public void setHas_number(Boolean has_number) {
        this.has_number = has_number;
    }

    public String getUser_mci() {
        return user_mci;
    }

    public void setUser_mci(String user_mci) {
        this.user_mci = user_mci;
    }

    public String getUser_iid() {
        return user_iid;
    }

    public void setUser_iid(String user_iid) {
        this.user_iid = user_iid;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public String getReverse() {
        return reverse;
    }

    public void setReverse(String reverse) {
        this.reverse = reverse;
    }

    public Boolean getPhoto_tobe_uploaded() {
        return photo_tobe_uploaded;
    }

    public void setPhoto_tobe_uploaded(Boolean photo_tobe_uploaded) {
        this.photo_tobe_uploaded = photo_tobe_uploaded;
    }

    public String getCover_color() {
        return cover_color;
    }

    public void setCover_color(String cover_color) {
        this.cover_color = cover_color;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getCover_thumbnail() {
        return cover_thumbnail;
    }

    public void setCover_thumbnail(String cover_thumbnail) {
        this.cover_thumbnail = cover_thumbnail;
    }

    public String getUser_iuid() {
        return user_iuid;
    }

    public void setUser_iuid(String user_iuid) {
        this.user_iuid = user_iuid;
    }

    public String getIuid() {
        return iuid;
    }

    public void setIuid(String iuid) {
        this.iuid = iuid;
    }

    public Long getMuted_time() {
        return muted_time;
    }

    public Integer getMute_level() {
        return mute_level;
    }

    public void setMuted_time(Long muted_time) {
        this.muted_time = muted_time;
    }

    public void setMute_level(Integer mute_level) {
        this.mute_level = mute_level;
    }

    public Boolean getDirty_post_process() {
        return dirty_post_process;
    }

    public void setDirty_post_process(Boolean dirty_post_process) {
        this.dirty_post_process = dirty_post_process;
    }

    /**
     * A null name leaves all six name fields as they were. A non-null name overwrites each of
     * them, with null where the Name has no value.
     */
    public void setName(Name name) {
        if(null == name){ return;}
        name_prefix = name.getPrefix();
        name_given = name.getGivenName();
        name_middle = name.getMiddleName();
        name_family = name.getFamilyName();
        name_suffix = name.getSuffix();
        name_nickname = name.getNickname();
    }

    /**
     * Unlike the other part setters, a null organization clears job_title and company instead of
     * keeping them.
     */
    public void setOrganization(Organization organization){
        if(null == organization){
            job_title = null;
            company = null;
            return;
        }
        job_title = organization.getPosition();
        company = organization.getCompany();
    }

    /**
     * The photo's Uri is preferred as a string. When it is null the URL is stored, even if that is
     * null too. A null photo leaves photo_uri unchanged.
     */
    public void setPhoto(Photo photo){
        if(null != photo){
            Uri uri = photo.getUri();
            if (uri != null) {
                photo_uri = uri.toString();
            }else{
                photo_uri = photo.getUrl();
            }
        }
    }

    /**
     * Copies forward, reverse, mute time and mute level only when a status is given; a null status
     * keeps the current four values.
     */
    public void setConnectionStatusDetails(ConnectionStatus connectionStatus) {
        if(null != connectionStatus) {
            this.forward = connectionStatus.getForward();
            this.reverse = connectionStatus.getReverse();
            this.muted_time = connectionStatus.getMutedTime();
            this.mute_level = connectionStatus.getMuteLevel();

        }
    }

    /**
     * A non-null cover overwrites all three cover fields, including with nulls; a null cover keeps
     * them.
     */
    public void setCover(Cover cover) {
        if (cover != null) {
            this.cover_color = cover.getColor();
            this.cover_url = cover.getCoverUrl();
            this.cover_thumbnail = cover.getCoverThumbnailUrl();
        }
    }

    /**
     * Lists every persisted field. The cached raw-contact list and the session references are left
     * out, so logging a record never triggers a database query.
     */
    @NonNull
    @Override
    public String toString() {
        return "ContactDb{" +
                "id=" + id +
                ", owner_id='" + owner_id + '\'' +
                ", contact_id=" + contact_id +
                ", read_only=" + read_only +
                ", icontact_id='" + icontact_id + '\'' +
                ", type='" + type + '\'' +
                ", permissions='" + permissions + '\'' +
                ", name_prefix='" + name_prefix + '\'' +
                ", name_given='" + name_given + '\'' +
                ", name_middle='" + name_middle + '\'' +
                ", name_family='" + name_family + '\'' +
                ", name_nickname='" + name_nickname + '\'' +
                ", name_suffix='" + name_suffix + '\'' +
                ", photo_uri='" + photo_uri + '\'' +
                ", job_title='" + job_title + '\'' +
                ", company='" + company + '\'' +
                ", context='" + context + '\'' +
                ", context_emoji='" + context_emoji + '\'' +
                ", about_me='" + about_me + '\'' +
                ", time_added=" + time_added +
                ", time_modified=" + time_modified +
                ", time_contacted=" + time_contacted +
                ", starred=" + starred +
                ", work_city='" + work_city + '\'' +
                ", work_country='" + work_country + '\'' +
                ", home_city='" + home_city + '\'' +
                ", home_country='" + home_country + '\'' +
                ", birthday=" + birthday +
                ", dirty=" + dirty +
                ", deleted=" + deleted +
                ", primary_iraw_id='" + primary_iraw_id + '\'' +
                ", has_number=" + has_number +
                ", user_mci='" + user_mci + '\'' +
                ", user_iid='" + user_iid + '\'' +
                ", forward='" + forward + '\'' +
                ", reverse='" + reverse + '\'' +
                ", photo_tobe_uploaded=" + photo_tobe_uploaded +
                ", cover_color='" + cover_color + '\'' +
                ", cover_url='" + cover_url + '\'' +
                ", cover_thumbnail='" + cover_thumbnail + '\'' +
                ", user_iuid='" + user_iuid + '\'' +
                ", iuid='" + iuid + '\'' +
                ", muted_time='" + muted_time + '\'' +
                ", mute_level='" + mute_level + '\'' +
                ", dirty_post_process ='" + dirty_post_process + '\'' +
                '}';
    }

    /**
     * Plain field copy with no database access. The result has no raw contacts or tags loaded, and
     * photo_tobe_uploaded is passed as a constant rather than taken from this record.
     */
    public IContact toIContact(){
        IContact iContact = new IContact(this.id, this.owner_id, this.contact_id, this.read_only, this.icontact_id, this.type, this.permissions,
                this.name_prefix, this.name_given, this.name_middle, this.name_family, this.name_nickname, this.name_suffix, this.photo_uri,
                this.job_title, this.company, this.context, this.context_emoji, this.about_me, this.time_added, this.time_modified, this.time_contacted,
                this.starred, this.work_city, this.work_country, this.home_city, this.home_country, this.birthday, this.dirty,
                this.deleted, this.primary_iraw_id, this.has_number, this.user_mci, this.user_iid, this.forward, this.reverse, true,
                this.cover_color, this.cover_url, this.cover_thumbnail, this.iuid, this.user_iuid, this.muted_time, this.mute_level);// passing photo_tobe_uploaded as true
        return iContact;
    }

    public IContact toIContactWithRawContacts(){
        // toIContact first, then loadIRawContacts, which may replace the photo with the primary
        // raw contact's first photo.
        IContact iContact = this.toIContact();
        this.loadIRawContacts(iContact);
        return iContact;
    }

    /**
     * Adds dirty iRawContacts with all their data and the others with basic info only.
     */
    public IContact toIContactWithRawContactsDirtyOnly(){
        // Same field copy as toIContact; only the raw-contact list is built differently. Unlike
        // loadIRawContacts, this path does not pick a photo from the primary raw contact.
        IContact iContact = new IContact(this.id, this.owner_id, this.contact_id, this.read_only, this.icontact_id, this.type, this.permissions,
                this.name_prefix, this.name_given, this.name_middle, this.name_family, this.name_nickname, this.name_suffix, this.photo_uri,
                this.job_title, this.company, this.context, this.context_emoji, this.about_me, this.time_added, this.time_modified, this.time_contacted,
                this.starred, this.work_city, this.work_country, this.home_city, this.home_country, this.birthday, this.dirty,
                this.deleted, this.primary_iraw_id, this.has_number, this.user_mci, this.user_iid, this.forward, this.reverse, true,
                this.cover_color, this.cover_url, this.cover_thumbnail, this.iuid, this.user_iuid, this.muted_time, this.mute_level); // passing photo_tobe_uploaded as true

        // Falls back to the shared readable session so the relation lookup below does not throw
        // for a detached entity. Only daoSession is assigned here; myDao stays as it was.
        if (daoSession == null) {
            daoSession = SessionServices.readableSession;
        }
        // Uses the cached relation list when one exists, so raw contacts added after the first
        // load are not seen by this record.
        List<RawContactDb> rawContactDbs = getGetIRawContacts();
        ArrayList<IRawContact> iRawContacts = new ArrayList<>();
        for(RawContactDb rawContactDb: rawContactDbs){
            // Null entries are skipped. Dirty raw contacts go out with all their data, the rest
            // with basic info, keeping the payload small for unchanged ones.
            if(null == rawContactDb){ continue; }
            if(rawContactDb.getDirty()) {
                iRawContacts.add(rawContactDb.getIRawContact());
            }else{
                iRawContacts.add(rawContactDb.getIRawContactBasicInfoOnly());
            }
        }
        iContact.setIRawContacts(iRawContacts);
        return iContact;
    }

    /**
     * toIContact followed by loadTagsForContact, so the tag query is keyed by the IContact's
     * icontact_id, which toIContact copies from this record.
     */
    public IContact toIContactWithTags(){
        IContact iContact = this.toIContact();
        this.loadTagsForContact(iContact);
        return iContact;
    }

    /**
     * Replaces the IContact's tags with one light TagDb per tag link. The link rows are matched by
     * the IContact's icontact_id, not this record's.
     */
    public void loadTagsForContact(IContact iContact){
        if(null == iContact){
            return;
        }

        if(daoSession == null) {
            daoSession = SessionServices.readableSession;
        }

        // Tag links are rows of a separate join table keyed by icontact_id; each one points to a
        // tag row through tag_db_id.
        QueryBuilder tagContactQueryBuilder = daoSession.getTagContactDbDao().queryBuilder();
        tagContactQueryBuilder.where(TagContactDbDao.Properties.Icontact_id.eq(iContact.getIcontact_id()));
        List<TagContactDb> tagContactDbList = tagContactQueryBuilder.list();
        ArrayList<TagDb> iTags = new ArrayList<>();

        if(null != tagContactDbList || !tagContactDbList.isEmpty()){
            for(TagContactDb tagContactDb: tagContactDbList){
                // Tag rows that can no longer be loaded are skipped, so the result can be shorter
                // than the list of links.
                TagDb tagDb = daoSession.getTagDbDao().load(tagContactDb.getTag_db_id());
                if(null == tagDb){ continue; }
                // The copy carries only the tag's uid plus the link row's dirty and deleted flags;
                // the other arguments are null or false. This means the IContact reports the state
                // of the link, not of the tag itself.
                TagDb iTag = new TagDb(null, null, tagDb.getUid(), null, false, null, tagContactDb.getDirty(), tagContactDb.getDeleted());
                iTags.add(iTag);
            }
        }
        // Runs even when no links were found, so an IContact without tags gets an empty list
        // rather than keeping earlier tags.
        iContact.setTags(iTags);
    }

    /**
     * Fills the IContact with the full data of each related raw contact. As a side effect it
     * replaces the IContact's photo with the first photo of the raw contact whose id equals
     * primary_iraw_id.
     */
    public void loadIRawContacts(IContact iContact){
        if(null == iContact){ return;}
        // Ensure session is set
        if(daoSession == null) {
            daoSession = SessionServices.readableSession;
        }
        List<RawContactDb> rawContactDbs = getGetIRawContacts();
        ArrayList<IRawContact> iRawContacts = new ArrayList<>();
        for(RawContactDb rawContactDb: rawContactDbs){
            // Raw contacts whose full IContact form comes back null are left out of the list and
            // are not considered for the photo.
            IRawContact iRawContact = rawContactDb.getIRawContact();
            if(null != iRawContact){
                iRawContacts.add(iRawContact);
                // Get primary photo from the primary raw_contact and add it to this iContact.
                if(TextUtils.equals(primary_iraw_id, rawContactDb.getIrawcontact_id())){
                    List<Photo> photos = iRawContact.getPhotos();
                    if (photos != null && photos.size() > 0) {
                        iContact.setPhoto(photos.get(0));
                    }
                }
            }
        }
        // Always overwrites the IContact's list, even with an empty one when the contact has no
        // raw contacts.
        iContact.setIRawContacts(iRawContacts);
    }

    /**
     * Copies the IContact's state into this record without saving it; the caller must persist. id,
     * owner_id, contact_id, icontact_id, photo_tobe_uploaded and dirty_post_process are not
     * touched.
     */
    public void updateFromIContact(IContact iContact){
        if(null == iContact){
            AppLogger.debug("iContact is null. Returning.");
            return;
        }
        this.dirty = iContact.getDirty();
        // setName, setPhoto, setConnectionStatusDetails and setCover keep the old values when the
        // IContact has null for them, while setOrganization clears job title and company on null.
        this.setName(iContact.getName());
        this.read_only = iContact.getRead_only();
        this.type = iContact.getType();
        this.permissions = iContact.getPermissions();
        this.setPhoto(iContact.getPhoto());
        this.setOrganization(iContact.getOrganization());
        this.context = iContact.getContext();
        this.context_emoji = iContact.getContext_emoji();
        this.about_me = iContact.getAbout_me();
        this.time_added = iContact.getTime_added();
        this.time_modified = iContact.getTime_modified();
        this.time_contacted = iContact.getTime_contacted();
        this.starred = iContact.getStarred();
        this.work_city = iContact.getWork_city();
        this.work_country = iContact.getWork_country();
        this.home_city = iContact.getHome_city();
        this.home_country = iContact.getHome_country();
        this.birthday = iContact.getBirthday();
        this.deleted = iContact.isDeleted();
        this.primary_iraw_id = iContact.getPrimary_iraw_id();
        this.has_number = iContact.hasNumber();
        this.user_mci = iContact.getMci();
        this.user_iid = iContact.getIid();
        this.setConnectionStatusDetails(iContact.getConnectionStatus());
        this.setCover(iContact.cover);
        this.iuid = iContact.getIuid();
        this.user_iuid = iContact.getUser_iuid();
    }

    /**
     * Reads the string in the cursor's "AUX" column, so the query that made the cursor must select
     * a column with that name.
     */
    public static String getDisplayName(@NonNull Cursor cursor){
        return cursor.getString(cursor.getColumnIndex("AUX"));
    }

    /**
     * Reads the entity's Id column as a primitive long from the current cursor row.
     */
    public static long getRowId(@NonNull Cursor cursor){
        return cursor.getLong(cursor.getColumnIndex(ContactDbDao.Properties.Id.columnName));
    }

    /**
     * Maps each record through toIContact, so no raw contacts or tags are loaded. An empty input
     * list gives null rather than an empty list, and the input itself must not be null.
     */
    @Nullable
    public static ArrayList<IContact> getIContactArrayList(List<ContactDb> contactDbs) {
        if (contactDbs.size() == 0) {
            return null;
        }
        ArrayList<IContact> iContacts = new ArrayList<>();
        for (ContactDb contactDb : contactDbs) {
            iContacts.add(contactDb.toIContact());
        }
        return iContacts;
    }

    /**
     * Groups are skipped. For a person, the stored record is looked up by icontact_id, flagged for
     * photo upload, saved through the writable session, and then photo sync is started; no sync
     * starts if no record is found.
     */
    public static void setPhotoDirtyAndStartPhotoSync(Context context, IContact iContact) {
        if (!iContact.isGroup()) {
            ContactDb contactDb = ContactDbManager.getByIContactId(null, iContact.getIcontact_id());
            if (contactDb != null) {
                contactDb.setPhoto_tobe_uploaded(true);
                SessionServices.writableSession.getContactDbDao().update(contactDb);
                new AppUtils(context).startPhotoSync();
            }
        }
    }

    /**
     * Resolves column positions by name on each call. The array order must match the constructor
     * parameter order used by readEntity; entry 40 is user_iuid and 41 is iuid.
     */
    private static int[] getColumnIndices(@NonNull Cursor cursor){
        return new int[]{
                cursor.getColumnIndex(ContactDbDao.Properties.Id.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Owner_id.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Contact_id.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Read_only.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Icontact_id.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Type.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Permissions.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Name_prefix.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Name_given.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Name_middle.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Name_family.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Name_nickname.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Name_suffix.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Photo_uri.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Job_title.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Company.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Context.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Context_emoji.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.About_me.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Time_added.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Time_modified.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Time_contacted.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Starred.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Work_city.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Work_country.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Home_city.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Home_country.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Birthday.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Dirty.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Deleted.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Primary_iraw_id.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Has_number.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.User_mci.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.User_iid.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Forward.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Reverse.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Photo_tobe_uploaded.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Cover_color.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Cover_url.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Cover_thumbnail.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.User_iuid.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Iuid.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Muted_time.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Mute_level.columnName),
                cursor.getColumnIndex(ContactDbDao.Properties.Dirty_post_process.columnName),
        };
    }

    /**
     * Builds a record from the cursor's current row without attaching a session. Boolean columns
     * are stored as integers: a value of 1 gives true, 0 gives false, and NULL gives null.
     */
    public static ContactDb readEntity(@NonNull Cursor c) {
        int[] columnIndices = getColumnIndices(c);
        return new ContactDb(
                !c.isNull(columnIndices[0]) ? c.getLong(columnIndices[0]) : null,// id
                !c.isNull(columnIndices[1]) ? c.getString(columnIndices[1]) : null,// owner_id
                !c.isNull(columnIndices[2]) ? c.getLong(columnIndices[2]) : null,// contact_id
                !c.isNull(columnIndices[3]) ? c.getShort(columnIndices[3]) != 0 : null,// read_only
                c.getString(columnIndices[4]),// icontact_id
                !c.isNull(columnIndices[5]) ? c.getString(columnIndices[5]) : null,// type
                !c.isNull(columnIndices[6]) ? c.getString(columnIndices[6]) : null,// permissions
                !c.isNull(columnIndices[7]) ? c.getString(columnIndices[7]) : null,// name_prefix
                !c.isNull(columnIndices[8]) ? c.getString(columnIndices[8]) : null,// name_given
                !c.isNull(columnIndices[9]) ? c.getString(columnIndices[9]) : null,// name_middle
                !c.isNull(columnIndices[10]) ? c.getString(columnIndices[10]) : null,// name_family
                !c.isNull(columnIndices[11]) ? c.getString(columnIndices[11]) : null,// name_nickname
                !c.isNull(columnIndices[12]) ? c.getString(columnIndices[12]) : null,// name_suffix
                !c.isNull(columnIndices[13]) ? c.getString(columnIndices[13]) : null,// photo_uri
                !c.isNull(columnIndices[14]) ? c.getString(columnIndices[14]) : null,// job_title
                !c.isNull(columnIndices[15]) ? c.getString(columnIndices[15]) : null,// company
                !c.isNull(columnIndices[16]) ? c.getString(columnIndices[16]) : null,// context
                !c.isNull(columnIndices[17]) ? c.getString(columnIndices[17]) : null,// context_emoji
                !c.isNull(columnIndices[18]) ? c.getString(columnIndices[18]) : null,// about_me
                !c.isNull(columnIndices[19]) ? c.getLong(columnIndices[19]) : null,// time_added
                !c.isNull(columnIndices[20]) ? c.getLong(columnIndices[20]) : null,// time_modified
                !c.isNull(columnIndices[21]) ? c.getLong(columnIndices[21]) : null,// time_contacted
                !c.isNull(columnIndices[22]) ? c.getShort(columnIndices[22]) != 0 : null,// starred
                !c.isNull(columnIndices[23]) ? c.getString(columnIndices[23]) : null,// work_city
                !c.isNull(columnIndices[24]) ? c.getString(columnIndices[24]) : null,// work_country
                !c.isNull(columnIndices[25]) ? c.getString(columnIndices[25]) : null,// home_city
                !c.isNull(columnIndices[26]) ? c.getString(columnIndices[26]) : null,// home_country
                !c.isNull(columnIndices[27]) ? new java.util.Date(c.getLong(columnIndices[27])) : null,// birthday
                !c.isNull(columnIndices[28]) ? c.getShort(columnIndices[28]) != 0 : null,// dirty
                !c.isNull(columnIndices[29]) ? c.getShort(columnIndices[29]) != 0 : null,// deleted
                !c.isNull(columnIndices[30]) ? c.getString(columnIndices[30]) : null,// primary_iraw_id
                !c.isNull(columnIndices[31]) ? c.getShort(columnIndices[31]) != 0 : null,//has_number
                !c.isNull(columnIndices[32]) ? c.getString(columnIndices[32]) : null,// user_mci
                !c.isNull(columnIndices[33]) ? c.getString(columnIndices[33]) : null,// user_iid
                !c.isNull(columnIndices[34]) ? c.getString(columnIndices[34]) : null,// forward
                !c.isNull(columnIndices[35]) ? c.getString(columnIndices[35]) : null,// reverse
                !c.isNull(columnIndices[36]) ? c.getShort(columnIndices[36]) != 0 : null,// photo_tobe_uploaded
                !c.isNull(columnIndices[37]) ? c.getString(columnIndices[37]) : null,// cover_color
                !c.isNull(columnIndices[38]) ? c.getString(columnIndices[38]) : null,// cover_url
                !c.isNull(columnIndices[39]) ? c.getString(columnIndices[39]) : null,// cover_thumbnail
                !c.isNull(columnIndices[40]) ? c.getString(columnIndices[40]) : null,// user_iuid
                !c.isNull(columnIndices[41]) ? c.getString(columnIndices[41]) : null,// iuid
                !c.isNull(columnIndices[42]) ? c.getLong(columnIndices[42]) : null,// muted_time
                !c.isNull(columnIndices[43]) ? c.getInt(columnIndices[43]) : null,// mute_level
                !c.isNull(columnIndices[44]) ? c.getShort(columnIndices[44]) != 0 : null// dirty_post_process
        );
    }

    /**
     * Soft-deletes this contact and its tag links through the writable session, then passes each
     * raw contact linked by this row id to that raw contact's own softDeleteAndDelete.
     */
    public boolean softDeleteAndDelete() {
        AppLogger.debug("softDeleteAndDelete");

        DaoSession session = SessionServices.writableSession;

        //Dirty = true, deleted = true
        boolean isSuccess = this.softDelete(session.getContactDbDao());

        // Delete its related raw-contacts too
        QueryBuilder rawContactQueryBuilder = session.getRawContactDbDao().queryBuilder();
        // Matches raw contacts by this row id, so a record with a null id matches none.
        rawContactQueryBuilder.where(RawContactDbDao.Properties.Icontactdb_id.eq(this.id));
        List<RawContactDb> rawContactDbList = rawContactQueryBuilder.list();

        for(RawContactDb rawContactDb : rawContactDbList) {
            rawContactDb.softDeleteAndDelete(); //remove from db
        }

        // Reports only the result of this contact's soft delete. Nothing that happens to the raw
        // contacts is reflected in it.
        return isSuccess;
    }


    /**
     * Flags the row dirty and deleted, drops it from the search index and recent searches,
     * broadcasts the deletion, and soft-deletes the tag links. Returns false only when the tag
     * update hits a corrupt database.
     */
    public boolean softDelete(@Nullable ContactDbDao contactDbDao) {
        AppLogger.debug("softDelete");

        // Uses the shared writable session when the caller passes no DAO.
        if (contactDbDao == null) {
            contactDbDao = SessionServices.writableSession.getContactDbDao();
        }
        // When the row is already both deleted and dirty, the save, index removal and
        // recent-search removal are skipped; the broadcast and tag step below still run.
        if (!this.deleted || !this.dirty) {
            //Mark deleted and dirty
            this.dirty = true;
            this.deleted = true;
            // Persists the two flags before the index work, so the row stays marked deleted even
            // if the index is unavailable.
            contactDbDao.update(this);

            // Delete this contact from lucene index.
            ContactIndex contactIndex = ContactIndex.instance;
            // The index may not exist yet; the contact is then left in it and only a warning is
            // logged.
            if (contactIndex != null) {
                contactIndex.deleteContact(this.icontact_id);
            }else{
                AppLogger.warn("Lucene indexer not initialized yet. Not deleting this contact from lucene.");
            }

            // Delete contact entry from recent_searched
            RecentSearchedDb.deleteContact(getIcontact_id());
        }

        //Notify local broadcast that this contact was deleted
        Intent intent = new Intent(INTENT_CONTACT_DELETED);
        intent.putExtra("iContactId", this.icontact_id);
        // Sent through LocalBroadcastManager on the application context, so only receivers inside
        // this app see it.
        LocalBroadcastManager.getInstance(BravaTix.appContext).sendBroadcast(intent);

        // Runs on every call, even when the row was already flagged, so tag links missed earlier
        // are caught up.
        return this.softDeleteTags();
    }

    /**
     * Marks every tag link of this contact as deleted and dirty in one transaction. Returns true
     * when the update succeeds, including when there are no links.
     */
    public boolean softDeleteTags() {
        // Ensure session is set
        if(daoSession == null) {
            // This write path falls back to the writable session, while the read helpers fall back
            // to the readable one.
            daoSession = SessionServices.writableSession;
        }
        AbstractDao<TagContactDb, Long> dao = daoSession.getTagContactDbDao();
        QueryBuilder tagContactQueryBuilder = dao.queryBuilder();
        tagContactQueryBuilder.where(TagContactDbDao.Properties.Icontact_id.eq(this.icontact_id));
        List<TagContactDb> items = tagContactQueryBuilder.list();
        for(TagContactDb item : items) {
            // Changes the objects in memory only; the updateInTx call below writes them all at
            // once.
            item.setDeletedAndDirty(true);
        }

        // Only a corrupt-database error is turned into false. Any other exception from the
        // transaction reaches the caller.
        try {
            dao.updateInTx(items);
            return true;
        } catch(SQLiteDatabaseCorruptException corruptException) {
            return false;
        }
    }

    /**
     * Copies newer name, organization, photo and birthday data from the raw contact's summary data into the contact.
     */
    public static ContactDb updateDataIfRequired(@NonNull ContactDb contactDb, @NonNull RawContactDb rawContactDb) {

        // Saved versions stored on the raw contact row. The same instance is returned after being
        // changed in place; nothing is saved here, and these versions are not written back.
        final int lastSavedNameVersion = rawContactDb.getName_data_version();
        final int lastSavedOrgVersion = rawContactDb.getOrganization_data_version();
        final int lastSavedPhotoVersion = rawContactDb.getPhoto_data_version();
        final int lastSavedBirthdayVersion = rawContactDb.getBirthday_data_version();

        // Summary data is compared with the saved versions above. A null summary means no
        // comparison is possible yet.
        final IRawContact iRawContact = rawContactDb.getiRawContactWithSummaryData();
        final String rawContactId = rawContactDb.getIrawcontact_id();
        String primary_iraw_id = contactDb.getPrimary_iraw_id();

        if(null == iRawContact){
            // RawContact summary data is not available yet, returning.
            return contactDb;
        }

        // Returns early only when all four saved versions are -1 and this raw contact is not the
        // primary one. For example, raw "r1" with primary "r2" leaves the contact unchanged, while
        // raw "r1" with primary "R1" goes on and copies every part whose current version is above
        // -1. Once any version has been saved, non-primary raw contacts update the contact too.
        if( (lastSavedNameVersion == -1)
                && (lastSavedOrgVersion == -1)
                && (lastSavedPhotoVersion == -1)
                && (lastSavedBirthdayVersion == -1)
                && (AppUtils.isEmpty(rawContactId)
                    || AppUtils.isEmpty(primary_iraw_id)
                    || !rawContactId.equalsIgnoreCase(primary_iraw_id))){
            // No versions saved yet: only the primary raw contact updates the contact.
            return contactDb;
        }

        // Current versions from the summary data.
        final int currentNameVersion = iRawContact.getName_data_version();
        // For each part, only a higher current version triggers a copy; a lower or equal one is
        // ignored. For example, saved name version 3 and current 5 copies the name, while current
        // 2 or 3 keeps the existing name.
        final int currentOrgVersion = iRawContact.getOrganization_data_version();
        final int currentPhotoVersion = iRawContact.getPhoto_data_version();
        final int currentBirthdayVersion = iRawContact.getBirthday_data_version();

        // Update each part whose current version is newer than the saved one.
        if(currentNameVersion != lastSavedNameVersion){
            // setName skips a null Name, so a raised version with no name in the summary keeps the
            // old name.
            if (currentNameVersion > lastSavedNameVersion) {
                contactDb.setName(iRawContact.getName());
            }
        }

        // Uses the first organization only; if there is none, the company and job title are kept.
        if (currentOrgVersion != lastSavedOrgVersion){
            if(currentOrgVersion > lastSavedOrgVersion){
                ContactDb.setCompanyDetails(contactDb, iRawContact);
            }
        }

        // The first photo, when present, replaces the photo_uri just set, taking its Uri or else
        // its URL.
        if(currentPhotoVersion != lastSavedPhotoVersion){
            if(currentPhotoVersion > lastSavedPhotoVersion){
                // Set photo_uri directly.
                contactDb.setPhoto_uri(iRawContact.getPhoto_uri());

                // Set photo
                List<Photo> photos = iRawContact.getPhotos();
                if(photos != null && photos.size() > 0) {
                    contactDb.setPhoto(photos.get(0));
                }

                // Mark the photo to be uploaded.
                contactDb.setPhoto_tobe_uploaded(true);
            }
        }

        // Only a first event of type "bday" counts. A birthday stored in any later event is not
        // read.
        if(lastSavedBirthdayVersion != currentBirthdayVersion){
            if(currentBirthdayVersion > lastSavedBirthdayVersion){
                List<Event> events = iRawContact.getEvent();
                String birthDay = null;
                if(events != null && events.size() > 0) {
                    Event event = events.get(0);	// we will consider Birthday to be the first event
                    if(event != null && "bday".equals(event.getType())){	// ensure the event is indeed 'Birthday'
                        birthDay =  event.getStartDate();	// get start date
                    }
                }

                // A missing birthday leaves the stored one unchanged. An unparsable string is
                // logged and the stored birthday is kept.
                try{
                    if(!TextUtils.isEmpty(birthDay)){
                        // The birthDay format is yyyy-MM-dd, just parse it.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // SimpleDateFormat is lenient by default, so "1990-02-30" parses as 2
                        // March 1990 rather than failing. The date is midnight in the device's
                        // default time zone.
                        Date date = sdf.parse(birthDay);
                        contactDb.setBirthday(date);
                    }
                }catch(Exception e){
                    AppLogger.w(e, "Date formatting failed... birthDay: " + birthDay);
                }
            }
        }

        // has_number can only be raised to true here; a raw contact without numbers does not clear
        // it.
        if(iRawContact.hasPhoneNumbers()){
            contactDb.setHas_number(iRawContact.hasPhoneNumbers());
        }

        return contactDb;
    }


    /**
     * Builds a new contact when contactDb is null; otherwise refreshes the given one. In both
     * cases name, photo, starred, company, timestamps and flags are taken from the raw contact,
     * and the result is not saved here.
     */
    public static ContactDb createOrUpdateInstance(@Nullable ContactDb contactDb, @NonNull RawContactDb rawContactDb){
        // Summary data is used without a null check here, unlike updateDataIfRequired, so callers
        // must pass a raw contact that has it.
        final IRawContact iRawContact = rawContactDb.getiRawContactWithSummaryData();
        final Long contactId = rawContactDb.getContact_id();

        String name_prefix = null;
        String name_given = null;
        String name_middle = null;
        String name_family = null;
        String name_suffix = null;
        // The name parts are read up front only to seed a new record; setName below copies them
        // again, adding the nickname.
        Name name = iRawContact.getName();
        if(null != name) {
            name_prefix = name.getPrefix();
            name_given = name.getGivenName();
            name_middle = name.getMiddleName();
            name_family = name.getFamilyName();
            name_suffix = name.getSuffix();
        }

        // For photo
        String photo_uri = rawContactDb.getPhoto_uri();

        // For birth date
        String birthDay = null;
        // Same first-event "bday" rule as updateDataIfRequired. The string is parsed only after
        // the record exists.
        List<Event> events = iRawContact.getEvent();
        if(events != null && events.size() > 0) {
            Event event = events.get(0);    // we will consider Birthday to be the first event
            if(event != null && "bday".equals(event.getType())){    // ensure the event is indeed 'Birthday'
                birthDay =  event.getStartDate();   // get start date
            }
        }

        if(null == contactDb){
            // New records start with type "person", not read-only, time_added now, time_modified
            // and time_contacted 0, and primary_iraw_id set to this raw contact. The dirty and
            // deleted defaults are replaced below by the raw contact's own flags.
            contactDb = new ContactDb(
                    null,
                    null,
                    contactId,
                    false,
                    AppUtils.generateUniqueId(),// generate icontact_id
                    "person",
                    null,
                    name_prefix,// name
                    name_given,
                    name_middle,
                    name_family,
                    null,
                    name_suffix,
                    photo_uri,// photo_uri
                    null,//job_title
                    null,//company
                    null,//context
                    null,//context_emoji
                    null,//about_me
                    new Date().getTime(),
                    0L,
                    0L,
                    iRawContact.isStarred(),
                    null,//work_city
                    null,//work_country
                    null,//home_city
                    null,//home_country
                    null,//birthday
                    true,
                    false,
                    rawContactDb.getIrawcontact_id(),
                    iRawContact.hasPhoneNumbers(),
                    null,//user_mci
                    null,//user_iid
                    null,   //forward
                    null,   //reverse
                    null,   //photo_tobe_uploaded
                    null, //cover color
                    null, //cover url
                    null,   //cover thumbnail
                    null,    // user_iuid
                    null,    // iuid
                    null,    // muted_time
                    null,    // mute_level
                    false    // dirty_post_process
            );
        }

        // Update the new or existing contact.
        contactDb.setContact_id(contactId);
        // For an existing record, a null name keeps the old name, but photo_uri is overwritten
        // with the raw contact's value even when that is null.
        contactDb.setName(name);
        contactDb.setPhoto_uri(photo_uri);
        contactDb.setStarred(iRawContact.isStarred());

        // The upload flag is only raised when the raw contact has photos; it is never lowered
        // here.
        List<Photo> iPhotos = iRawContact.getPhotos();
        if(null != iPhotos && iPhotos.size() > 0){
            contactDb.setPhoto_tobe_uploaded(true);
        }
        // The first organization, if any, overwrites company and job title. With no organization
        // the existing values stay.
        setCompanyDetails(contactDb, iRawContact);

        // Set following details.
        contactDb.setTime_modified(new Date().getTime());

        // Auto contacts carry their mci and intouch id.
        if (iRawContact.isAuto()) {
            // Only auto raw contacts set these; for other raw contacts an existing record keeps
            // its values.
            contactDb.setUser_mci(iRawContact.getMci());
            contactDb.setUser_iid(iRawContact.getIntouchId());
        }

        // Convert birthDay from yyyy-MM-dd to a Date object
        try {
            // An unparsable date is logged and leaves the birthday as it was: null on a new
            // record, unchanged on an existing one.
            if(!TextUtils.isEmpty(birthDay)){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(birthDay);
                contactDb.setBirthday(date);
            }
        }catch(Exception e){
            AppLogger.w(e, "Date formatting failed... birthDay: " + birthDay);
        }
        // The contact's dirty and deleted flags mirror the raw contact's, so a raw contact marked
        // deleted makes the contact deleted too.
        contactDb.setDirty(rawContactDb.getDirty());
        contactDb.setDeleted(rawContactDb.getDeleted());

        return contactDb;
    }


    /*
     Sets the company and job title of the contact from the iRawContact's first organization
    */
    private static void setCompanyDetails(ContactDb contactDb, IRawContact iRawContact){
        // Only the first organization is used. When the list is empty or null the contact keeps
        // its current company and job title, unlike setOrganization(null), which clears them.
        Organization organization = null;
        ArrayList<Organization> organizations = iRawContact.getOrganization();

        if(null != organizations && organizations.size() > 0){
            organization = organizations.get(0);
        }

        if(null != organization){
            String companyName = organization.getCompany();
            contactDb.setJob_title(organization.getPosition());
            contactDb.setCompany(companyName);
        }
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. */
    public void update() {
        // Needs a session attached through __setDaoSession. The readableSession fallback used by
        // the read helpers does not set myDao, so it does not make this call work.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. */
    public void delete() {
        // Removes the row outright through the DAO, unlike softDelete, which only flags it.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. */
    public void refresh() {
        // Reloads this object's fields from its row through the attached DAO. The cached
        // raw-contact list is not reset.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /* To-many relationship, resolved on first access. */
    public List<RawContactDb> getGetIRawContacts() {
        // Loads the related raw contacts on first access and caches the list. Nothing in this
        // class clears the cache, so later calls return the same list even after the database
        // changes.
        if (getIRawContacts == null) {
            if (daoSession == null) {
                // This throws for a detached entity. The callers in this class first fall back to
                // SessionServices.readableSession to avoid this.
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query. The check inside the
            // lock lets only the first result be kept, and both callers then return that same
            // list.
            List<RawContactDb> getIRawContactsNew = daoSession.getRawContactDbDao()._queryContactDb_GetIRawContacts(id);
            synchronized (this) {
                if(getIRawContacts == null) {
                    getIRawContacts = getIRawContactsNew;
                }
            }
        }
        return getIRawContacts;
    }

}
