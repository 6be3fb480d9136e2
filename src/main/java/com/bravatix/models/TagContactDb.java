/*
 * Holds one row that links a tag (tag_db_id, loaded through TagDbDao) to a contact (icontact_id,
 * matched against ContactDb) and carries dirty and deleted flags. It reads and writes that row
 * through the DAO sessions in SessionServices: reads use readSession, and insert, update and
 * softDelete use writeSession. Each write method sets dirty to true before it persists the row.
 * softDelete also sets deleted, so the row stays in the table with a mark on it. toString looks up
 * the linked tag and contact so it can print readable labels.
 */
package com.bravatix.models;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import android.database.sqlite.SQLiteDatabaseCorruptException;

import app.session.SessionServices;

import com.bravatix.utils.AppLogger;

import java.io.Serializable;
import java.util.List;

public class TagContactDb implements Serializable {

    /**
     * Stays null until the row is inserted. The DAO then writes the generated row id back here
     * through updateKeyAfterInsert.
     */
    private Long id;
    private long tag_db_id;
    private String icontact_id;
    /**
     * Every write method here sets this to true. Only the constructors and setDirty can set it
     * back to false.
     */
    private boolean dirty;
    private boolean deleted;

    public TagContactDb() {
    }

    public TagContactDb(Long id) {
        this.id = id;
    }

    public TagContactDb(Long id, long tag_db_id, String icontact_id, boolean dirty, boolean deleted) {
        this.id = id;
        this.tag_db_id = tag_db_id;
        this.icontact_id = icontact_id;
        this.dirty = dirty;
        this.deleted = deleted;
    }

    /**
     * Returns the rows for the contact, sorted by tag_db_id ascending. It returns null, not an
     * empty list, when the id is null or any exception is thrown (the stack trace is printed), so
     * callers must handle null separately.
     */
    public static List<TagContactDb> getTagContactsForIContact(String iContactId) {
        if(iContactId == null) {
            return null;
        }
        try {
            QueryBuilder<TagContactDb> queryBuilder = SessionServices.readSession.getTagContactDbDao().queryBuilder();
            // The first condition and the array's conditions are ANDed together.
            queryBuilder.where(TagContactDbDao.Properties.Icontact_id.eq(iContactId),
                    new WhereCondition[]{TagContactDbDao.Properties.Deleted.eq("FALSE")});
            queryBuilder.orderCustom(TagContactDbDao.Properties.Tag_db_id, "ASC");
            List<TagContactDb> tagContactDbList = queryBuilder.list();
            return tagContactDbList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true right away, without touching the database, if the row is already deleted.
     * Otherwise it marks the row deleted and dirty and writes it. It returns false only when an
     * exception is logged, and in that case the in-memory flags stay set even though the write
     * failed.
     */
    public boolean softDelete() {
        if (deleted) {
            // if already deleted, return true;
            return true;
        }

        try {
            TagContactDbDao tagContactDbDao = SessionServices.writeSession.getTagContactDbDao();

            if (dirty && deleted) {
                // do nothing, entity is already dirty
            } else {
                // if not dirty, do soft delete and make it dirty
                setDeleted(true);
                setDirty(true);
                tagContactDbDao.update(this);
            }
            return true;

        } catch (Exception e) {
            AppLogger.log("Exception while softDeleting -> " + e.getMessage());
        }
        return false;
    }

    /**
     * Marks the entity dirty and rewrites all of its columns through the DAO, which finds the row
     * by id. Returns false if any exception is thrown, after printing its stack trace.
     */
    public boolean update() {
        try {

            TagContactDbDao tagContactDbDao = SessionServices.writeSession.getTagContactDbDao();

            if (!dirty) {
                setDirty(true);
            }

            tagContactDbDao.update(this);

            return  true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Marks the entity dirty and inserts it. On success the DAO stores the new row id in id. Only
     * a corrupt-database exception is caught here; any other exception reaches the caller.
     */
    public boolean insert() {
        try {
            TagContactDbDao tagContactDbDao = SessionServices.writeSession.getTagContactDbDao();

            if (!dirty) {
                setDirty(true);
            }

            long id  = tagContactDbDao.insert(this);

            // A row id of -1 is what SQLite reports when an insert fails. Zero is also treated as
            // a failure.
            if (id == 0 || id == -1) {
                AppLogger.log(" Error inserting TagContactDb");
                return false;
            }
        } catch (SQLiteDatabaseCorruptException e) {
            AppLogger.log("Couldn't insert tag contact");
            return false;
        }
        return true;
    }

    /**
     * Runs two reads on readSession: it loads the tag by primary key and queries contacts by
     * icontact_id. Fields with no match print as null; for example, with no tag and no contact the
     * result is "{ tag_label: null, contact: null, dirty: false, deleted: false".
     */
    @Override
    public String toString() {
        DaoSession daoSession = SessionServices.readSession;

        TagDb tagDb = daoSession.getTagDbDao().load(getTag_db_id());

        QueryBuilder<ContactDb> queryBuilder = daoSession.getContactDbDao().queryBuilder();
        queryBuilder.where(ContactDbDao.Properties.Icontact_id.eq(icontact_id), new WhereCondition[0]);
        List<ContactDb> contactDbList = queryBuilder.list();

        IContact iContact = null;
        // When several contacts share the id, only the first one returned is used.
        if (contactDbList != null && !contactDbList.isEmpty()) {
            ContactDb contactDb = contactDbList.get(0);
            iContact = contactDb.toIContact();
        }

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("{ ");

        String tagDbStringValue = "tag_label: " + ((tagDb == null) ? null : tagDb.getName());

        stringBuilder.append(tagDbStringValue);

        String iContactStringValue = "contact: " + ((iContact != null) ? iContact.getName().getNameForDisplay() : null);

        stringBuilder.append(", ");

        stringBuilder.append(iContactStringValue);

        String dirtyValue = "dirty: " + dirty;

        stringBuilder.append(", ");

        stringBuilder.append(dirtyValue);

        String deletedValue = "deleted: " + deleted;

        stringBuilder.append(", ");

        stringBuilder.append(deletedValue);

        return stringBuilder.toString();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTag_db_id() {
        return tag_db_id;
    }

    public void setTag_db_id(long tag_db_id) {
        this.tag_db_id = tag_db_id;
    }

    public String getIcontact_id() {
        return icontact_id;
    }

    public void setIcontact_id(String icontact_id) {
        this.icontact_id = icontact_id;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Sets deleted to the given value and always sets dirty to true. It only changes memory, so
     * update() must be called to persist the change.
     */
    public void setDeletedAndDirty(boolean deleted) {
        this.deleted = deleted;
        this.dirty = true;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

}
