package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.contacts.connection.QueryStatement;
import app.device.PlatformDefaults;

import com.bravatix.models.DocumentDb;
import com.bravatix.repository.AppDatabaseV2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Generated-style implementation of DocumentDao over the documents table.
 */
public final class DocumentDaoImpl implements DocumentDao {
    public final AppDatabaseV2 database;
    public final DocumentFileConverter documentFileConverter = new DocumentFileConverter();
    /** Reads the perms_v2 column (PlatformDefaults.getUserPermissions). */
    public final PlatformDefaults permissionsConverter = new PlatformDefaults(0);
    public final DocumentInsertionAdapter insertionAdapter;
    /** UPDATE documents SET upload_progress = ? WHERE iuid = ? */
    public final QueryStatement updateStatement;
    /** DELETE the ? oldest documents of a status. */
    public final QueryStatement trimStatement;
    /** DELETE the documents of a status last changed 30 days ago or earlier. */
    public final QueryStatement staleStatement;
    /** DELETE the documents whose status is neither of two. */
    public final QueryStatement keepStatusStatement;

    public DocumentDaoImpl(AppDatabaseV2 database) {
        this.database = database;
        this.insertionAdapter = new DocumentInsertionAdapter(this, database);
        this.updateStatement = new QueryStatement(database, 14);
        this.trimStatement = new QueryStatement(database, 17);
        this.staleStatement = new QueryStatement(database, 18);
        this.keepStatusStatement = new QueryStatement(database, 19);
    }

    @Override
    public void insertDocument(DocumentDb document) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(document);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<DocumentDb> docs) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(docs);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int countUploadSuccess() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM documents WHERE upload_status = ?", 1);
        query.bindString(1, "upload_success");
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void markUploadSuccessCount(int count) {
        SupportSQLiteStatement stmt = trimStatement.acquire();
        stmt.bindString(1, "upload_success");
        stmt.bindLong(2, count);
        executeAndRelease(trimStatement, stmt);
    }

    @Override
    public List<String> getStaleFailedUploads() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT local_uri FROM documents WHERE upload_status = ? AND "
                + "time_last_mod <= (strftime('%s', datetime('now', '-30 day')) * 1000)", 1);
        query.bindString(1, "upload_failed");
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            List<String> paths = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                paths.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return paths;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void markUploadFailedStatus() {
        SupportSQLiteStatement stmt = staleStatement.acquire();
        stmt.bindString(1, "upload_failed");
        executeAndRelease(staleStatement, stmt);
    }

    @Override
    public void deleteAllUploadingDocs(String keepStatus, String otherKeepStatus) {
        SupportSQLiteStatement stmt = keepStatusStatement.acquire();
        bind(stmt, 1, keepStatus);
        bind(stmt, 2, otherKeepStatus);
        executeAndRelease(keepStatusStatement, stmt);
    }

    private static RoomSQLiteQuery byIuids(String select, List<String> iuids) {
        StringBuilder sql = new StringBuilder(select).append(" WHERE iuid IN (");
        for (int i = 0; i < iuids.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.append(")").toString(), iuids.size());
        for (int i = 0; i < iuids.size(); i++) {
            bind(query, i + 1, iuids.get(i));
        }
        return query;
    }

    @Override
    public DocumentDb getDocument(String iuid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM documents WHERE iuid = ?", 1);
        bind(query, 1, iuid);
        database.assertNotSuspendingTransaction();
        return new DocumentSingleQuery(this, query).call();
    }

    @Override
    public List<DocumentDb> findByIuids(List<String> iuids) {
        database.assertNotSuspendingTransaction();
        return new DocumentListQuery(this, byIuids("SELECT * FROM documents", iuids)).call();
    }

    @Override
    public androidx.lifecycle.LiveData<List<DocumentDb>> getDocumentsByIuids(List<String> iuids) {
        return database.getInvalidationTracker().createLiveData(new String[]{"documents"}, false,
                new QueryDocumentListNoRelease(this, byIuids("SELECT * FROM documents", iuids)));
    }

    @Override
    public List<DocumentDb> getPendingDocuments() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM documents WHERE upload_status = ? OR upload_status = ?", 2);
        query.bindString(1, "upload_pending");
        query.bindString(2, "uploading");
        database.assertNotSuspendingTransaction();
        return new DocumentListQuery(this, query).call();
    }

    @Override
    public androidx.lifecycle.LiveData<List<DocumentDb>> observeDocuments() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM documents WHERE upload_status = ? OR upload_status = ?", 2);
        query.bindString(1, "upload_pending");
        query.bindString(2, "uploading");
        return database.getInvalidationTracker().createLiveData(new String[]{"documents"}, false,
                new QueryDocumentListNoRelease(this, query));
    }

    @Override
    public androidx.lifecycle.LiveData<List<DocumentDb>> getAllDocuments() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM documents", 0);
        return database.getInvalidationTracker().createLiveData(new String[]{"documents"}, false,
                new QueryDocumentListNoRelease(this, query));
    }

    /** The insert adapter writes INSERT OR REPLACE, so it also updates the row of the same iuid. */
    @Override
    public void updateDocument(DocumentDb doc) {
        insertDocument(doc);
    }

    @Override
    public void updateDocuments(List<DocumentDb> docs) {
        insertAll(docs);
    }

    @Override
    public void replaceDocument(String oldIuid, DocumentDb doc) {
        database.beginTransaction();
        try {
            deleteDocument(oldIuid);
            insertDocument(doc);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteDocument(String iuid) {
        execute("DELETE FROM documents WHERE iuid = ?", iuid);
    }

    @Override
    public void updateProgress(int progress, String iuid) {
        SupportSQLiteStatement stmt = updateStatement.acquire();
        stmt.bindLong(1, progress);
        bind(stmt, 2, iuid);
        executeAndRelease(updateStatement, stmt);
    }

    @Override
    public void updateUploadStatus(String iuid, String status) {
        execute("UPDATE documents SET upload_status = ? WHERE iuid = ?", status, iuid);
    }

    @Override
    public void updateLocalUri(String iuid, String localUri) {
        execute("UPDATE documents SET local_uri = ? WHERE iuid = ?", localUri, iuid);
    }

    @Override
    public void markPendingState(String iuid) {
        updateUploadStatus(iuid, "upload_pending");
    }

    private void execute(String sql, String... args) {
        SupportSQLiteStatement stmt = database.compileStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                bind(stmt, i + 1, args[i]);
            }
            database.assertNotSuspendingTransaction();
            database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            try {
                stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void bind(androidx.sqlite.db.SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    private void executeAndRelease(QueryStatement statement, SupportSQLiteStatement stmt) {
        database.assertNotSuspendingTransaction();
        try {
            database.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            statement.release(stmt);
        }
    }
}
