/*
 * Runs a Room query and turns every row of its result into a DocumentDb, returning them as a list
 * in cursor order. call() gets a cursor, finds the index of each of the 26 expected columns by
 * name, and then walks the rows. For each row it reads the columns, sends orig, hd, thumbnail and
 * perms_v2 through their converters, and appends a new entity. An empty result yields an empty
 * list, never null. The cursor is closed and the query released in a finally block, so one
 * instance serves one call.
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Yields the whole result set at once, not a lazy view over the cursor.
 */
public final class DocumentListQuery implements Callable<List<DocumentDb>> {
    /**
     * Supplies the RoomDatabase the query runs against; only its database field is read.
     */
    public final DocumentDaoImpl dao;
    /**
     * The prepared statement with its bound arguments; call() releases it, so it must not be run
     * twice.
     */
    public final RoomSQLiteQuery query;

    public DocumentListQuery(DocumentDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final List<DocumentDb> call() {
        RoomDatabase database = dao.database;
        RoomSQLiteQuery query = this.query;
        // No cursor copy is requested and no cancellation signal is passed, so the full query runs
        // on the calling thread.
        Cursor cursor = DBUtil.query(database, query, false, null);
        ArrayList<DocumentDb> list;
        try {
            // All indexes are found once, before the loop, so each row reuses them. A result
            // lacking any of these columns throws even when it has no rows.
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
            // getCount() sizes the list to the row count, so adding rows never grows it; for 0
            // rows the list is empty.
            list = new ArrayList<>(cursor.getCount());
            // moveToNext starts before the first row, so the loop visits each row once in query
            // order. For 3 rows it runs three times and stops on the fourth call.
            while (cursor.moveToNext()) {
                // The isNull test turns SQL NULL into Java null for each text column.
                String iuid = cursor.isNull(iuidIndex) ? null : cursor.getString(iuidIndex);
                String mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                // Numeric columns have no isNull test, so a NULL becomes whatever the cursor gives
                // for NULL.
                long size = cursor.getLong(sizeIndex);
                long timeLastMod = cursor.getLong(timeLastModIndex);
                long timeCreate = cursor.getLong(timeCreateIndex);
                String shareUrl = cursor.isNull(shareUrlIndex) ? null : cursor.getString(shareUrlIndex);
                String origValue = cursor.isNull(origIndex) ? null : cursor.getString(origIndex);
                // The stored text, possibly null, becomes a DocumentFile through
                // DocumentFileConverter; hd and thumbnail are converted the same way.
                Document.DocumentFile orig = DocumentFileConverter.toDocumentFile(origValue);
                Document.DocumentFile hd = DocumentFileConverter.toDocumentFile(cursor.isNull(hdIndex) ? null
                        : cursor.getString(hdIndex));
                Document.DocumentFile thumbnail = DocumentFileConverter.toDocumentFile(cursor.isNull(thumbnailIndex) ? null
                        : cursor.getString(thumbnailIndex));
                // Any non-zero integer counts as true; only 0 gives false.
                boolean isLive = cursor.getInt(isLiveIndex) != 0;
                String dataHash = cursor.isNull(dataHashIndex) ? null : cursor.getString(dataHashIndex);
                String permsV2Value = cursor.isNull(permsV2Index) ? null : cursor.getString(permsV2Index);
                // The permissions text, null included, is converted by PlatformDefaults for each
                // row.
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
                // The arguments are positional and must match the DocumentDb constructor's order;
                // a new column needs a lookup, a read and an argument in matching places.
                list.add(new DocumentDb(iuid, mimeType, name, type, size, timeLastMod, timeCreate, shareUrl, orig,
                        hd, thumbnail, isLive, dataHash, permsV2, localUri, uploadStatus, byUserIuid,
                        uploadProgress, compressStatus, compressProgress, compressType, metadata, attachedToIuid,
                        parentIuid, fileNameHash, retries));
            }
        } finally {
            // Closing in finally frees the cursor even when a lookup or a converter throws partway
            // through the rows.
            cursor.close();
            // release() returns the statement to Room's shared pool, where it may be rebound for
            // another query.
            query.release();
        }
        // The list is built completely before it is returned, and the cursor is already closed by
        // then.
        return list;
    }
}
