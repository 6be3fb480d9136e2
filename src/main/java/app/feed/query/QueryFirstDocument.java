/*
 * Runs a prepared Room query against the DAO's database and returns at most one DocumentDb, built
 * from the first row of the result, or null when there are no rows. call() resolves all 26
 * expected column positions, moves to the first row and maps it the same way the list queries do;
 * any further rows are ignored. The cursor is closed and the query released in a finally block, so
 * each instance runs once.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bravatix.models.Document;
import com.bravatix.models.DocumentDb;
import com.bravatix.models.IDocUserPermissionsV2;

import app.device.PlatformDefaults;

import java.util.concurrent.Callable;

public final class QueryFirstDocument implements Callable<DocumentDb> {
    /**
     * Bound statement; it is released when call() returns or throws and must not be used after
     * that.
     */
    public final RoomSQLiteQuery query;

    /**
     * Its database field is the connection the query runs on.
     */
    public final DocumentDaoImpl dao;

    public QueryFirstDocument(DocumentDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final DocumentDb call() {
        // With false the cursor is not copied into memory, and null means no cancellation signal
        // is attached.
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // All positions are resolved before the first row is read; a column absent from the
            // result makes the lookup throw, so even an empty result fails if the SELECT omits one
            // of the 26 names.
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
            // Stays null when the result is empty, and that null is what the caller receives.
            DocumentDb documentDb = null;
            // moveToFirst reads only the first row; if the SQL returns several rows, the rest are
            // skipped, so any ordering or LIMIT in the query decides which document comes back.
            if (cursor.moveToFirst()) {
                String iuid = cursor.isNull(iuidIndex) ? null : cursor.getString(iuidIndex);
                String mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                // Numeric columns skip the null check, so NULL is indistinguishable here from a
                // stored number.
                long size = cursor.getLong(sizeIndex);
                long timeLastMod = cursor.getLong(timeLastModIndex);
                long timeCreate = cursor.getLong(timeCreateIndex);
                String shareUrl = cursor.isNull(shareUrlIndex) ? null : cursor.getString(shareUrlIndex);
                // File columns pass their text, or null for a NULL column, to
                // DocumentFileConverter.
                Document.DocumentFile origFile = DocumentFileConverter.toDocumentFile(cursor.isNull(origIndex) ? null : cursor.getString(origIndex));
                Document.DocumentFile hdFile = DocumentFileConverter.toDocumentFile(cursor.isNull(hdIndex) ? null : cursor.getString(hdIndex));
                Document.DocumentFile thumbnailFile = DocumentFileConverter.toDocumentFile(cursor.isNull(thumbnailIndex) ? null : cursor.getString(thumbnailIndex));
                // Any nonzero value is live; for example 1 gives true and 0 gives false.
                boolean isLive = true;
                if (cursor.getInt(isLiveIndex) == 0) {
                    isLive = false;
                }
                String dataHash = cursor.isNull(dataHashIndex) ? null: cursor.getString(dataHashIndex);
                // The permissions text, null included, is converted by
                // PlatformDefaults.getUserPermissions.
                IDocUserPermissionsV2 permsV2 = PlatformDefaults.getUserPermissions(cursor.isNull(permsV2Index) ? null : cursor.getString(permsV2Index));
                String localUri = cursor.isNull(localUriIndex) ? null : cursor.getString(localUriIndex);
                String uploadStatus = cursor.isNull(uploadStatusIndex) ? null : cursor.getString(uploadStatusIndex);
                String byUserIuid = cursor.isNull(byUserIuidIndex) ? null : cursor.getString(byUserIuidIndex);
                int uploadProgress = cursor.getInt(uploadProgressIndex);
                String compressStatus = cursor.isNull(compressStatusIndex) ? null : cursor.getString(compressStatusIndex);
                int compressProgress = cursor.getInt(compressProgressIndex);
                int compressType = cursor.getInt(compressTypeIndex);
                String metadata = cursor.isNull(metadataIndex) ? null : cursor.getString(metadataIndex);
                String attachedToIuid = cursor.isNull(attachedToIuidIndex) ? null : cursor.getString(attachedToIuidIndex);
                String parentIuid = cursor.isNull(parentIuidIndex) ? null : cursor.getString(parentIuidIndex);
                String fileNameHash = cursor.isNull(fileNameHashIndex) ? null : cursor.getString(fileNameHashIndex);
                int retries = cursor.getInt(retriesIndex);
                // The positional order of these arguments must match the DocumentDb constructor.
                documentDb = new DocumentDb(iuid, mimeType, name, type, size, timeLastMod, timeCreate, shareUrl, origFile, hdFile, thumbnailFile, isLive, dataHash, permsV2, localUri, uploadStatus, byUserIuid, uploadProgress, compressStatus, compressProgress, compressType, metadata, attachedToIuid, parentIuid, fileNameHash, retries);
            }
            return documentDb;
        } finally {
            // Closing the cursor and releasing the query in finally makes both happen even when a
            // lookup throws; after release the query returns to Room's pool, so this instance
            // serves a single call.
            cursor.close();
            this.query.release();
        }
    }
}
