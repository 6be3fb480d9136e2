/*
 * Turns a DocumentDb into one row of the documents table for Room inserts. createQuery supplies an
 * INSERT OR REPLACE with 26 placeholders, and bind fills them in the same order as the listed
 * columns. Strings go in as text or SQL NULL, counters and timestamps as integers, the flag as 1
 * or 0, and the file descriptors and permissions as Gson JSON. DocumentQueryCallable reads the
 * same columns back by name.
 */
package app.feed.query;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravatix.models.DocumentDb;
import com.bravatix.models.IDocUserPermissionsV2;
import com.bravatix.repository.AppDatabaseV2;
import com.bravatix.utils.GsonProvider;

/**
 * Placeholder numbers in bind must stay in step with the column list in createQuery, since the
 * statement is compiled from that text and each entity is bound by position.
 */
public final class DocumentInsertionAdapter extends EntityInsertionAdapter {
    /**
     * The DAO, not the Room database: the database goes to the superclass, and this field is only
     * used to reach the DAO's two converter fields.
     */
    public final DocumentDaoImpl database;

    public DocumentInsertionAdapter(DocumentDaoImpl documentDao_Impl, AppDatabaseV2 database) {
        super(database);
        this.database = documentDao_Impl;
    }

    /**
     * Positions are 1-based and follow createQuery's column order; any entity that is not a
     * DocumentDb makes the cast throw ClassCastException.
     */
    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        DocumentDb document = (DocumentDb) obj;
        if (document.getIuid() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, document.getIuid());
        }
        if (document.getMime_type() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, document.getMime_type());
        }
        if (document.getName() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, document.getName());
        }
        if (document.getType() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, document.getType());
        }
        // Primitive columns never bind NULL, so a missing size or timestamp is stored as whatever
        // number the getter returns.
        statement.bindLong(5, document.getSize());
        statement.bindLong(6, document.getTime_last_mod());
        statement.bindLong(7, document.getTime_create());
        if (document.getShare_url() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, document.getShare_url());
        }
        DocumentDaoImpl dao = this.database;
        // getClass only throws NullPointerException if the converter field is null; the JSON
        // itself comes from the shared Gson instance here.
        dao.documentFileConverter.getClass();
        // Gson writes a null object as the text null, so an absent descriptor lands in these three
        // columns as that text rather than SQL NULL.
        String json = GsonProvider.getGson().toJson(document.getOrig());
        if (json == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, json);
        }
        dao.documentFileConverter.getClass();
        String json2 = GsonProvider.getGson().toJson(document.getHd());
        if (json2 == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, json2);
        }
        String json3 = GsonProvider.getGson().toJson(document.getThumbnail());
        if (json3 == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, json3);
        }
        // Stored as 1 or 0; the reader treats any nonzero value as true.
        statement.bindLong(12, document.is_live() ? 1 : 0);
        if (document.getData_hash() == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, document.getData_hash());
        }
        IDocUserPermissionsV2 permsV2 = document.getPerms_v2();
        dao.permissionsConverter.getClass();
        // Here a missing permissions object is checked first, so it ends up as SQL NULL.
        String json4 = permsV2 == null ? null : GsonProvider.getGson().toJson(permsV2);
        if (json4 == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, json4);
        }
        if (document.getLocal_uri() == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, document.getLocal_uri());
        }
        if (document.getUpload_status() == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, document.getUpload_status());
        }
        if (document.getBy_user_iuid() == null) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, document.getBy_user_iuid());
        }
        statement.bindLong(18, (long) document.getUpload_progress());
        if (document.getCompress_status() == null) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, document.getCompress_status());
        }
        statement.bindLong(20, (long) document.getCompress_progress());
        statement.bindLong(21, (long) document.getCompress_type());
        if (document.getMetadata() == null) {
            statement.bindNull(22);
        } else {
            statement.bindString(22, document.getMetadata());
        }
        if (document.getAttached_to_iuid() == null) {
            statement.bindNull(23);
        } else {
            statement.bindString(23, document.getAttached_to_iuid());
        }
        if (document.getParent_iuid() == null) {
            statement.bindNull(24);
        } else {
            statement.bindString(24, document.getParent_iuid());
        }
        if (document.getFile_name_hash() == null) {
            statement.bindNull(25);
        } else {
            statement.bindString(25, document.getFile_name_hash());
        }
        statement.bindLong(26, (long) document.getRetries());
    }

    /**
     * With OR REPLACE, inserting a row that conflicts on a unique or primary key removes the old
     * row and writes every column from the new entity, progress and retry counters included.
     */
    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `documents` (`iuid`,`mime_type`,`name`,`type`,`size`,`time_last_mod`,`time_create`,`share_url`,`orig`,`hd`,`thumbnail`,`is_live`,`data_hash`,`perms_v2`,`local_uri`,`upload_status`,`by_user_iuid`,`upload_progress`,`compress_status`,`compress_progress`,`compress_type`,`metadata`,`attached_to_iuid`,`parent_iuid`,`file_name_hash`,`retries`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
