/*
 * Runs a Room query and builds a DocumentDb from the first row of its result, or returns null when
 * there is no row. call() gets a cursor, finds the index of each of the 26 expected columns by
 * name, and reads the row column by column. It then passes the values in order to the DocumentDb
 * constructor. The orig, hd and thumbnail columns go through DocumentFileConverter, and perms_v2
 * goes through PlatformDefaults, before construction. The cursor is closed and the query released
 * in a finally block, so one instance serves one call.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.Document;
import com.bravatix.models.DocumentDb;
import com.bravatix.models.IDocUserPermissionsV2;

import app.device.PlatformDefaults;

import java.util.concurrent.Callable;

/**
 * The Callable's result may be null, which stands for an empty result.
 */
public final class DocumentFirstQuery implements Callable<DocumentDb> {
    /**
     * Supplies the RoomDatabase the query runs against; only its database field is read.
     */
    public final DocumentDaoImpl dao;
    /**
     * The prepared statement with its bound arguments; call() releases it, so it must not be run
     * twice.
     */
    public final RoomSQLiteQuery query;

    public DocumentFirstQuery(DocumentDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final DocumentDb call() {
        RoomDatabase database = dao.database;
        RoomSQLiteQuery query = this.query;
        // No cursor copy is requested (false) and no cancellation signal is passed (null), so the
        // query runs on the calling thread and the cursor must be closed below.
        Cursor cursor = DBUtil.query(database, query, false, null);
        DocumentDb documentDb;
        try {
            // All indexes are found before any row is read, so a result lacking one of these
            // columns throws even when it is empty. Lookup by name means the SELECT's column order
            // does not matter.
            int iuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iuid");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int timeLastModIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_mod");
            int timeCreateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time_create");
            int shareUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "share_url");
            int origIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orig");
            int hdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hd");
            int thumbnailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
            int isLiveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_live");
            int dataHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data_hash");
            int permsV2Index = CursorUtil.getColumnIndexOrThrow(cursor, "perms_v2");
            int localUriIndex = CursorUtil.getColumnIndexOrThrow(cursor, "local_uri");
            int uploadStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_status");
            int byUserIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "by_user_iuid");
            int uploadProgressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_progress");
            int compressStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "compress_status");
            int compressProgressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "compress_progress");
            int compressTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "compress_type");
            int metadataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "metadata");
            int attachedToIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "attached_to_iuid");
            int parentIuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_iuid");
            int fileNameHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name_hash");
            int retriesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "retries");
            // Only the first row is read; extra rows are ignored, and an empty result leads to
            // null.
            if (cursor.moveToFirst()) {
                // The isNull test turns SQL NULL into Java null instead of relying on what
                // getString gives for a NULL cell.
                String iuid = cursor.isNull(iuidIndex) ? null : cursor.getString(iuidIndex);
                String mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                // Numeric columns have no isNull test, so a NULL here becomes whatever the cursor
                // yields for NULL, never a Java null.
                long size = cursor.getLong(sizeIndex);
                long timeLastMod = cursor.getLong(timeLastModIndex);
                long timeCreate = cursor.getLong(timeCreateIndex);
                String shareUrl = cursor.isNull(shareUrlIndex) ? null : cursor.getString(shareUrlIndex);
                String origValue = cursor.isNull(origIndex) ? null : cursor.getString(origIndex);
                // The stored text, possibly null, becomes a DocumentFile through
                // DocumentFileConverter; hd and thumbnail below are converted the same way.
                Document.DocumentFile orig = DocumentFileConverter.toDocumentFile(origValue);
                Document.DocumentFile hd = DocumentFileConverter.toDocumentFile(cursor.isNull(hdIndex) ? null
                        : cursor.getString(hdIndex));
                Document.DocumentFile thumbnail = DocumentFileConverter.toDocumentFile(cursor.isNull(thumbnailIndex) ? null
                        : cursor.getString(thumbnailIndex));
                // Any non-zero integer counts as true: 1 gives true, 0 gives false, and 2 also
                // gives true.
                boolean isLive = cursor.getInt(isLiveIndex) != 0;
                String dataHash = cursor.isNull(dataHashIndex) ? null : cursor.getString(dataHashIndex);
                String permsV2Value = cursor.isNull(permsV2Index) ? null : cursor.getString(permsV2Index);
                // The permissions text, null included, is converted by PlatformDefaults before it
                // reaches the entity.
                IDocUserPermissionsV2 permsV2 = PlatformDefaults.getUserPermissions(permsV2Value);
                String localUri = cursor.isNull(localUriIndex) ? null : cursor.getString(localUriIndex);
                String uploadStatus = cursor.isNull(uploadStatusIndex) ? null : cursor.getString(uploadStatusIndex);
                String byUserIuid = cursor.isNull(byUserIuidIndex) ? null : cursor.getString(byUserIuidIndex);
                int uploadProgress = cursor.getInt(uploadProgressIndex);
                String compressStatus = cursor.isNull(compressStatusIndex) ? null
                        : cursor.getString(compressStatusIndex);
                int compressProgress = cursor.getInt(compressProgressIndex);
                int compressType = cursor.getInt(compressTypeIndex);
                String metadata = cursor.isNull(metadataIndex) ? null : cursor.getString(metadataIndex);
                String attachedToIuid = cursor.isNull(attachedToIuidIndex) ? null
                        : cursor.getString(attachedToIuidIndex);
                String parentIuid = cursor.isNull(parentIuidIndex) ? null : cursor.getString(parentIuidIndex);
                String fileNameHash = cursor.isNull(fileNameHashIndex) ? null : cursor.getString(fileNameHashIndex);
                int retries = cursor.getInt(retriesIndex);
                // The arguments are positional, so their order must match the DocumentDb
                // constructor. A new column needs an index lookup, a read and an argument in
                // matching places.
                documentDb = new DocumentDb(iuid, mimeType, name, type, size, timeLastMod, timeCreate, shareUrl, orig,
                        hd, thumbnail, isLive, dataHash, permsV2, localUri, uploadStatus, byUserIuid,
                        uploadProgress, compressStatus, compressProgress, compressType, metadata, attachedToIuid,
                        parentIuid, fileNameHash, retries);
            } else {
                documentDb = null;
            }
        } finally {
            // Closing in finally frees the cursor even when a column lookup or a converter throws.
            cursor.close();
            // release() returns the statement to Room's shared pool, where it may be rebound for
            // another query.
            query.release();
        }
        // documentDb is set on both branches, so the result is either a fully built entity or
        // null.
        return documentDb;
    }
}
