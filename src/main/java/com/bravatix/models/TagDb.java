/*
 * Defines the tag entity that greenDAO persists in the "tags" table, which Gson also maps from
 * server JSON and Android passes between components as a Parcelable. Static helpers read and check
 * tags through the shared SessionServices.daoSession. Instance methods insert, rename and
 * soft-delete a tag by setting its deleted and dirty flags rather than removing the row. Entities
 * loaded by TagDbDao get their session through __setDaoSession, and the update, refresh, delete
 * and relation methods need that session. Without it they throw DaoException.
 */
package com.bravatix.models;

import app.session.SessionServices;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.WhereCondition;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppLogger;
import com.eltavik.helperclasses.AccountDataStore;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TagDb implements Parcelable, Serializable {

    /**
     * Rebuilds a tag through the private Parcel constructor, so the field order there must match
     * writeToParcel.
     */
    public static final Parcelable.Creator<TagDb> CREATOR = new Parcelable.Creator<TagDb>() {
        public TagDb createFromParcel(Parcel source) {
            return new TagDb(source);
        }

        public TagDb[] newArray(int size) {
            return new TagDb[size];
        }
    };

    /**
     * Negative codes that insert returns on failure, so callers can tell them from a real row id,
     * which AUTOINCREMENT keeps at 1 or more.
     */
    public static int ERROR_TAG_NAME_EXISTS = -1;
    public static int ERROR_TAG_INSERTION   = -2;

    private Long id;

    @Expose
    @SerializedName("owner_mci")
    private String owner_id;

    @Expose
    @SerializedName("uid")
    private String mUid;

    @Expose
    @SerializedName("label")
    private String name;

    @Expose
    private Boolean read_only;
    @Expose
    private String type;
    @Expose
    private boolean dirty;
    @Expose
    private boolean deleted;

    /**
     * Transient, so neither Java serialization nor Gson's default rules carry these. They are set
     * only by __setDaoSession when TagDbDao attaches the entity.
     */
    transient private DaoSession daoSession;
    transient private TagDbDao myDao;

    /**
     * Cached result of the to-many relation. It stays null until getGetTagsForContact first loads
     * it, and resetGetTagsForContact clears it.
     */
    private List<TagContactDb> getTagsForContact;

    /**
     * Starts at -1 in every constructor, including the Parcel one. Nothing in this class assigns
     * it afterwards.
     */
    @SerializedName("contacts_count")
    private int mContactsCount = -1;

    /** Sorts tags by name, ignoring case. */
    private static final Comparator<TagDb> NAME_COMPARATOR =
        new Comparator<TagDb>() {

            @Override
            public int compare(TagDb lhs, TagDb rhs) {
                // A tag whose name is null throws NullPointerException here and aborts the whole
                // sort.
                return lhs.getName()
                    .compareToIgnoreCase(rhs.getName());
            }
    };




    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sorts the given list in place. A null list is ignored.
     */
    public static final void sortByName(List<TagDb> list) {
        if(null != list) {
            Collections.sort(list, NAME_COMPARATOR);
        }
    }

    /**
     * Returns null instead of throwing when the query fails, so callers must check for null as
     * well as for an empty list.
     */
    public static List<TagDb> getAllTags() {
        try {
            TagDbDao tagDbDao = SessionServices.daoSession.getTagDbDao();
            QueryBuilder<TagDb> qb = tagDbDao.queryBuilder();
            qb.where(TagDbDao.Properties.Deleted.eq("false"), new WhereCondition[0]);
            return qb.list();
        } catch (Exception e) {
            AppLogger.logError(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * gets sorted TagDb list cursor providing lazy list of tags
     */
    public static LazyList<TagDb> getAllTagsLazyList() {
        TagDbDao tagDbDao = SessionServices.daoSession.getTagDbDao();
        QueryBuilder<TagDb> qb = tagDbDao.queryBuilder();
        // The returned LazyList holds an open cursor and loads entities as they are accessed, so
        // the caller must close it.
        qb.orderCustom(TagDbDao.Properties.Name, "ASC");
        qb.where(TagDbDao.Properties.Deleted.eq("false"), new WhereCondition[0]);
        LazyList<TagDb> resultCursor = qb.listLazy();
        return resultCursor;
    }

    /**
     * returns false if tag name doesn't exist, true otherwise.
     */
    public static boolean tagNameExists(String name, Context context) {
        // Duplicates are checked against the logged-in account's mci, not against this tag's
        // owner_id.
        String mci = AccountDataStore.getMci();
        // COLLATE NOCASE folds ASCII case, so "Work", "work" and "WORK" all count as the same
        // name. Soft-deleted rows are not excluded, so a deleted tag still counts as existing.
        Cursor c = SessionServices.daoSession.getDatabase().query(
            TagDbDao.TABLENAME,
            null,
            TagDbDao.Properties.Name.columnName + " = ? COLLATE NOCASE" + " AND " + TagDbDao.Properties.Owner_id.columnName + " = ?",
            new String[]{name.toLowerCase(), mci},
            null,
            null,
            null
        );
        // The cursor is closed in finally even if getCount throws.
        try {
            return c.getCount() != 0;
        } finally {
            c.close();
        }
    }

    public TagDb() {
    }

    public TagDb(Long id) {
        this.id = id;
    }

    /**
     * Full constructor used by TagDbDao.readEntity. The uid argument comes from the TAG_ID column.
     */
    public TagDb(Long id, String owner_id, String uid, String name, Boolean read_only, String type, boolean dirty, boolean deleted) {
        this.id = id;
        this.owner_id = owner_id;
        mUid = uid;
        this.name = name;
        this.read_only = read_only;
        this.type = type;
        this.dirty = dirty;
        this.deleted = deleted;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null also clears myDao, after which update, refresh and delete throw
        // DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTagDbDao() : null;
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

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getRead_only() {
        return read_only;
    }

    public void setRead_only(Boolean read_only) {
        this.read_only = read_only;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeletedAndDirty(boolean deleted) {
        // Sets the deleted flag and always marks the tag dirty, whatever value is passed.
        this.deleted = deleted;
        setDirty(true);
        this.deleted = deleted;
    }

    /**
     * Insert a tag to local database
     * @return long: ERROR_TAG_NAME_EXISTS, if the tag with same name exists
     * @return long: ERROR_TAG_INSERTION, if the tag insertion failed
     * @return long: if the insertion is successful, return inserted object ID
     */
    public long insert(boolean isDirty, Context context) {
        // Any exception thrown inside this block, including the IllegalStateException below, ends
        // in ERROR_TAG_INSERTION.
        try {
            TagDbDao dao  = SessionServices.daoSession.getTagDbDao();
            // When the name is taken, the only success path is reviving a soft-deleted tag that
            // has exactly the same name and owner.
            if(tagNameExists(this.name, context)) {
                QueryBuilder<TagDb> qb = dao.queryBuilder();
                // Unlike tagNameExists, this match is case-sensitive and uses this tag's owner_id.
                // A name that differs only in case passes the first check but finds nothing here,
                // so the method returns ERROR_TAG_NAME_EXISTS.
                qb.where(TagDbDao.Properties.Name.eq(this.name),
                        new WhereCondition[]{TagDbDao.Properties.Owner_id.eq(this.owner_id)});
                List<TagDb> obj = qb.list();
                if(obj != null && !obj.isEmpty()) {
                    if ( obj.size() > 1 ){
                        throw new IllegalStateException("There shouldn't be more than 1 tag with the same name ( "+this.name+" )");
                    } else {
                        TagDb obj1 = obj.get(0);
                        // Example: a deleted "work" tag with id 7 is undeleted, marked dirty and
                        // updated, and insert returns 7 without adding a new row.
                        if(obj1.getDeleted()) {
                            obj1.setDeletedAndDirty(false);
                            obj1.setDirty(true); // This tag was deleted earlier; mark it dirty again.
                            dao.update(obj1);
                            return obj1.getId();
                        }
                    }
                }
                return ERROR_TAG_NAME_EXISTS;
            }
            // The deleted flag is forced to false so a new row never starts out soft-deleted.
            this.setDirty(isDirty);
            this.deleted = false;
            // dao.insert writes the new row id back into this entity through
            // TagDbDao.updateKeyAfterInsert.
            long tagId = dao.insert(this);
            return tagId;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return ERROR_TAG_INSERTION;
    }

    /**
     * Soft-deletes the tag and every TagContactDb row linked to its id. It returns false only when
     * an exception is thrown inside the try block.
     */
    public boolean deleteTagAndTagContacts() {
        // This query runs outside the try, so a failure here propagates instead of returning
        // false.
        TagContactDbDao tagContactDbDao = SessionServices.daoSession.getTagContactDbDao();
        QueryBuilder<TagContactDb> qb = tagContactDbDao.queryBuilder();
        qb.where(TagContactDbDao.Properties.Tag_db_id.eq(this.getId()), new WhereCondition[0]);
        List<TagContactDb> idbs = qb.list();
        try {
            if(null != idbs && !idbs.isEmpty()) {
                for(TagContactDb db : idbs) {
                    db.setDeletedAndDirty(true);
                    db.setDirty(true);
                }
                // Writes all linked rows in one transaction.
                tagContactDbDao.updateInTx(idbs);
            }
            if (!this.getDeleted()) {
                this.setDeletedAndDirty(true);
                this.setDirty(true);
            }
            // This needs an attached entity. If it throws, the linked rows above are already
            // committed as deleted while the tag row is not.
            update();
        } catch (Exception e) {
            AppLogger.logError("Caught an exception while deleting tag");
            return false;
        }
        return true;
    }

    public boolean updateTagInDb(Context context, String tagName) {
        TagDbDao tagDbDao = SessionServices.daoSession.getTagDbDao();
        // Any existing name rejects the rename, including this tag's own name in different case,
        // because tagNameExists ignores case and does not exclude this row.
        boolean exists = tagNameExists(tagName, context);
        if (exists) {
            AppLogger.logWarning("Bummer!! Tag Name exists already");
            return false;
        }
        try {
            if (!this.getDirty()) {
                this.setDirty(true);
            }
            this.setName(tagName);
            // Uses the session DAO directly, so this works even on an entity that is not attached.
            tagDbDao.update(this);
        } catch (Exception e) {
            AppLogger.logError("Caught an exception while updating " + e);
            return false;
        }
        return true;
    }

    /** Used to resolve relations */
    public List<TagContactDb> getGetTagsForContact() {
        // Double-checked lazy load. The query runs outside the lock, so two threads may both
        // query, but only the first result is kept.
        if (getTagsForContact == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TagContactDbDao targetDao = daoSession.getTagContactDbDao();
            List<TagContactDb> getTagsForContactNew = targetDao._queryTagDb_GetTagsForContact(id);
            synchronized (this) {
                if(getTagsForContact == null) {
                    getTagsForContact = getTagsForContactNew;
                }
            }
        }
        return getTagsForContact;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGetTagsForContact() {
        getTagsForContact = null;
    }

    /** Convenient call for refresh. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for update. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for delete.  Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        // Prints only the label and the two flags, not ids or the owner.
        sb.append("label: " + this.name);
        sb.append(", dirty: " + this.dirty);
        sb.append(", deleted: " + this.deleted);
        sb.append(" }");
        return sb.toString();
    }

    public int getContactsCount() {
        return mContactsCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only six fields. A tag rebuilt from a Parcel has dirty and deleted false, no
        // session and mContactsCount at -1.
        dest.writeValue(this.id);
        dest.writeString(this.owner_id);
        dest.writeString(this.mUid);
        dest.writeString(this.name);
        dest.writeValue(this.read_only);
        dest.writeString(this.type);
    }

    private TagDb(Parcel in) {
        // Reads the fields in the same order writeToParcel wrote them.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.owner_id = in.readString();
        this.mUid = in.readString();
        this.name = in.readString();
        this.read_only = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.type = in.readString();
    }
}
