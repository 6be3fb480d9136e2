/*
 * Runs a prepared Room query and maps each cursor row into a DocumentDb, returning them as a list.
 * Column positions are looked up by name once before the loop, so the query may select columns in
 * any order but must include all 26. Text columns become null on SQL NULL, the three file columns
 * go through DocumentFileConverter and perms_v2 through PlatformDefaults, mirroring how
 * DocumentInsertionAdapter wrote them. The query belongs to this callable and is handed back to
 * Room only when the callable is finalized.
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

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.device.PlatformDefaults;

/**
 * Nothing in call releases the query, so the same instance can be called repeatedly and re-run the
 * read each time.
 */
public final class DocumentQueryCallable implements Callable {
    public final RoomSQLiteQuery query;
    /**
     * The DAO, whose database and converter fields call reads; despite its name it is not a
     * RoomDatabase.
     */
    public final DocumentDaoImpl database;

    public DocumentQueryCallable(DocumentDaoImpl documentDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.database = documentDao_Impl;
        this.query = roomSQLiteQuery;
    }

    @Override
    public final Object call() {
        DocumentDaoImpl dao = this.database;
        RoomDatabase roomDatabase = dao.database;
        DocumentFileConverter documentFileConverter = dao.documentFileConverter;
        RoomSQLiteQuery roomSQLiteQuery = this.query;
        // No copy of the cursor and no cancellation signal are requested, so rows are read from
        // the live cursor, which is why it is closed in the finally block.
        Cursor cursor = DBUtil.query(roomDatabase, roomSQLiteQuery, false, null);
        try {
            // Each lookup throws IllegalArgumentException if the result lacks that column, so a
            // query selecting fewer columns fails before any row is read.
            int iuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "iuid");
            int mimeTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int sizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int timeLastModColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time_last_mod");
            int timeCreateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "time_create");
            int shareUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "share_url");
            int origColumn = CursorUtil.getColumnIndexOrThrow(cursor, "orig");
            int hdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "hd");
            int thumbnailColumn = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
            int isLiveColumn = CursorUtil.getColumnIndexOrThrow(cursor, "is_live");
            int dataHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "data_hash");
            int permsV2Column = CursorUtil.getColumnIndexOrThrow(cursor, "perms_v2");
            int localUriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "local_uri");
            int uploadStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "upload_status");
            int byUserIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "by_user_iuid");
            int uploadProgressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "upload_progress");
            int compressStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "compress_status");
            int compressProgressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "compress_progress");
            int compressTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "compress_type");
            int metadataColumn = CursorUtil.getColumnIndexOrThrow(cursor, "metadata");
            int attachedToIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "attached_to_iuid");
            int parentIuidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "parent_iuid");
            int fileNameHashColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_name_hash");
            int retriesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "retries");
            // Sized from the row count up front; an empty result gives an empty list, never null.
            ArrayList<DocumentDb> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Text columns are checked with isNull first, so SQL NULL becomes a Java null
                // instead of going through getString.
                String iuid = cursor.isNull(iuidColumn) ? null : cursor.getString(iuidColumn);
                String mimeType = cursor.isNull(mimeTypeColumn) ? null : cursor.getString(mimeTypeColumn);
                String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                String type = cursor.isNull(typeColumn) ? null : cursor.getString(typeColumn);
                long size = cursor.getLong(sizeColumn);
                long timeLastMod = cursor.getLong(timeLastModColumn);
                long timeCreate = cursor.getLong(timeCreateColumn);
                String shareUrl = cursor.isNull(shareUrlColumn) ? null : cursor.getString(shareUrlColumn);
                String origJson = cursor.isNull(origColumn) ? null : cursor.getString(origColumn);
                // Only checks that the converter field is non-null; the conversion itself is a
                // static call, also used for hd and thumbnail below.
                documentFileConverter.getClass();
                Document.DocumentFile orig = DocumentFileConverter.toDocumentFile(origJson);
                String hdJson = cursor.isNull(hdColumn) ? null : cursor.getString(hdColumn);
                Document.DocumentFile hd = DocumentFileConverter.toDocumentFile(hdJson);
                String thumbnailJson = cursor.isNull(thumbnailColumn) ? null : cursor.getString(thumbnailColumn);
                Document.DocumentFile thumbnail = DocumentFileConverter.toDocumentFile(thumbnailJson);
                // Any nonzero value counts as live, matching the 1 or 0 written by the insert
                // adapter.
                boolean isLive = cursor.getInt(isLiveColumn) != 0;
                String dataHash = cursor.isNull(dataHashColumn) ? null : cursor.getString(dataHashColumn);
                String permsV2Json = cursor.isNull(permsV2Column) ? null : cursor.getString(permsV2Column);
                // Same non-null check on the permissions converter; the possibly null JSON is then
                // handed to PlatformDefaults for parsing.
                dao.permissionsConverter.getClass();
                IDocUserPermissionsV2 userPermissions = PlatformDefaults.getUserPermissions(permsV2Json);
                String localUri = cursor.isNull(localUriColumn) ? null : cursor.getString(localUriColumn);
                String uploadStatus = cursor.isNull(uploadStatusColumn) ? null : cursor.getString(uploadStatusColumn);
                String byUserIuid = cursor.isNull(byUserIuidColumn) ? null : cursor.getString(byUserIuidColumn);
                int uploadProgress = cursor.getInt(uploadProgressColumn);
                String compressStatus = cursor.isNull(compressStatusColumn) ? null : cursor.getString(compressStatusColumn);
                int compressProgress = cursor.getInt(compressProgressColumn);
                int compressType = cursor.getInt(compressTypeColumn);
                String metadata = cursor.isNull(metadataColumn) ? null : cursor.getString(metadataColumn);
                String attachedToIuid = cursor.isNull(attachedToIuidColumn) ? null : cursor.getString(attachedToIuidColumn);
                String parentIuid = cursor.isNull(parentIuidColumn) ? null : cursor.getString(parentIuidColumn);
                String fileNameHash = cursor.isNull(fileNameHashColumn) ? null : cursor.getString(fileNameHashColumn);
                int retries = cursor.getInt(retriesColumn);
                // Arguments must follow DocumentDb's parameter order; many neighbours are Strings
                // or ints, so a swap would still compile and put values in the wrong fields.
                DocumentDb documentDb = new DocumentDb(iuid, mimeType, name, type, size, timeLastMod, timeCreate, shareUrl, orig, hd, thumbnail, isLive, dataHash, userPermissions, localUri, uploadStatus, byUserIuid, uploadProgress, compressStatus, compressProgress, compressType, metadata, attachedToIuid, parentIuid, fileNameHash, retries);
                arrayList.add(documentDb);
            }
            return arrayList;
        } finally {
            // Runs even when a column lookup or conversion throws, so a failed read does not leave
            // the cursor open.
            cursor.close();
        }
    }

    /**
     * Hands the query back to Room through release once the garbage collector finalizes this
     * callable, so the query must not be used elsewhere after being passed in.
     */
    @Override
    public final void finalize() {
        this.query.release();
    }
}
