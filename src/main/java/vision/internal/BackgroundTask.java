/*
 * Runs one of many unrelated background jobs through a single Callable, picked by the integer
 * taskType given at construction. Each branch of call casts input and target to the types it
 * expects, so the caller must pair each type code with matching objects or a ClassCastException
 * follows. The branches run a vision detector inside a zzlx section, send or delete cached crash
 * report files, and read or write Room tables for cards, documents, folders, call logs, locations,
 * sharing, posts and recents. Writes run inside a database transaction and return the shared x_2.a
 * value; reads return row data or null.
 */
package vision.internal;

import app.scheduling.FolderFragmentBinding;

import support.ReportFileFilter;
import support.ContactFragment;
import support.JsonHelper;
import support.FlashCallProduct;

import Y7.x_2;

import android.database.Cursor;
import android.util.Log;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.android.gms.internal.mlkit_vision_common.zzlx;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.bravatix.cardfragments.notice.models.Post;
import com.bravatix.models.DocumentDb;
import com.bravatix.models.FolderCache;
import com.bravatix.models.IContact;
import com.bravatix.models.ILocation;
import com.bravatix.models.IRecent;
import com.bravatix.models.LocationSharing;

import app.contacts.connection.EntityInserter;

import app.chatdata.ChatCallDao;
import chatdata.ChatDataHolder;

import app.jalvirix.ContactNavigator;

import app.feed.query.CaptchaHost;
import app.feed.query.CardDao;
import app.feed.query.CardWebAppInitToken;
import app.feed.query.DelegatingAdapter;
import app.feed.query.DocumentDaoImpl;
import app.feed.query.LocationRepository;
import app.feed.query.MultiHolder;
import app.feed.query.PostDao;
import app.feed.query.RecentDao2;
import app.feed.query.SharingRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * A background task callable.
 */
public final class BackgroundTask implements Callable<Object> {

    /**
     * taskType selects the branch of call and finalize; codes 0 to 15 have their own branches in
     * call and every other code falls to the recents reader. input and target carry that branch's
     * two arguments and are fixed after construction.
     */
    public final int taskType;
    public final Object input;
    public final Object target;

    public BackgroundTask(int taskType, Object input, Object target) {
        this.taskType = taskType;
        this.input = input;
        this.target = target;
    }

    /**
     * Builds a detector task with type 0, storing the wrapper as target and the image as input,
     * which are the slots case 0 reads them from.
     */
    public BackgroundTask(DetectorWrapper detectorWrapper, M3.a_2 image) {
        this.taskType = 0;
        this.target = detectorWrapper;
        this.input = image;
    }


    /**
     * Dispatches on taskType and returns that branch's result; exceptions from the detector, the
     * file operations or the database propagate to the caller.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final Object call() throws B3.a_2 {
        // Returned by each insert, delete and update branch in place of a result.
        x_2 unit = x_2.a;
        Object targetObj = target;
        Object inputObj = input;
        switch (taskType) {
            case 0: // runs the detector on the image
                M3.a_2 image = (M3.a_2) inputObj;
                DetectorWrapper wrapper = (DetectorWrapper) targetObj;
                // Opens a named zzlx section around the detect call; it is closed on both the
                // success and the failure path below.
                zzlx traceSection = zzlx.zze("detectorTaskWithResource#run");
                traceSection.zzb();

                Object st;
                try {
                    st = wrapper.detector.detect(image);
                } catch (Throwable e) {
                    // If detect throws, the section is still closed; a failure from close is
                    // attached to the detector's exception through reflection on addSuppressed,
                    // any reflection failure is ignored, and the detector's exception is the one
                    // rethrown.
                    try {
                        traceSection.close();
                    } catch (Throwable suppressed) {
                        try {
                            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(e, suppressed);
                        } catch (Exception ex) {
                        }
                    }
                    throw e;
                }
                traceSection.close();
                return st;

            case 1: // sends or deletes cached crash reports
                // target holds the on/off choice and input the host; a null Boolean throws
                // NullPointerException when it is unboxed by the if below.
                Boolean enabled = (Boolean) targetObj;
                CaptchaHost host = (CaptchaHost) inputObj;
                if (enabled) {
                    // Level 3 is Log.DEBUG, so this message appears only when debug logging is
                    // enabled for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null);
                    }

                    boolean isEnabled = enabled.booleanValue();
                    FlashCallProduct product = ((ContactFragment) host.owner).product;
                    if (!isEnabled) {
                        product.getClass();
                        throw new IllegalStateException("An invalid data collection token was used.");
                    } else {
                        ((TaskCompletionSource) product.completionSource).trySetResult(null);
                        Executor executor = (Executor) ((ContactFragment) host.owner).executorHolder.executor;
                        DelegatingAdapter callback = new DelegatingAdapter(this, executor);
                        return ((Task) host.task).onSuccessTask(executor, callback);
                    }
                } else {
                    // Level 2 is Log.VERBOSE.
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null);
                    }

                    ContactFragment fragment = (ContactFragment) host.owner;
                    ReportFileFilter filter = ContactFragment.FILE_FILTER;
                    // Deletes only the files that FILE_FILTER accepts in the fragment's report
                    // directory, then passes the listings of the three directories held on the
                    // chat DAO to ChatDataHolder.deleteFiles.
                    for (File file : (List<File>) ChatCallDao.asList(((File)fragment.reportDirHolder.dir).listFiles(filter))) {
                        file.delete();
                    }

                    fragment = (ContactFragment) host.owner;
                    ChatCallDao holder = ((ChatDataHolder) fragment.dataHolder.value).chatDao;
                    ChatDataHolder.deleteFiles(ChatCallDao.asList(((File)holder.tag).listFiles()));
                    ChatDataHolder.deleteFiles(ChatCallDao.asList(((File)holder.client).listFiles()));
                    ChatDataHolder.deleteFiles(ChatCallDao.asList(((File)holder.callback).listFiles()));

                    // Completing the fragment's source marks the deletion as done; the returned
                    // task is already complete with a null result.
                    fragment.completionSource.trySetResult(null);
                    return Tasks.forResult(null);
                }

            case 2:
                Boolean flag = Boolean.FALSE;
                // Passes Boolean.FALSE as the third argument and returns null, so callers get no
                // result from this task.
                ContactFragment.handleCrashReport((ContactFragment) inputObj, (String) targetObj, flag);
                return null;

            case 3:
                JsonHelper helper = (JsonHelper) inputObj;
                FolderFragmentBinding binding = (FolderFragmentBinding) targetObj;
                // Delegates wholly to JsonHelper.resolveEntry and returns its value.
                return JsonHelper.resolveEntry(helper, binding);

            case 4: // reads a CardWebAppInitToken
                CardDao dao = (CardDao) inputObj;
                RoomSQLiteQuery query = (RoomSQLiteQuery) targetObj;
                // Runs the query on the card DAO's database without a cancellation signal.
                Cursor cursor = DBUtil.query((RoomDatabase) dao.database, query, false, null);
                CardWebAppInitToken token = null;

                try {
                    // All seven column indexes are looked up before any row is read, so a result
                    // missing one of them fails here instead of producing a partial token.
                    int cardIuidIdx = CursorUtil.getColumnIndexOrThrow(cursor, "card_iuid");
                    int containerIuidIdx = CursorUtil.getColumnIndexOrThrow(cursor, "container_iuid");
                    int tokenIdx = CursorUtil.getColumnIndexOrThrow(cursor, "token");
                    int keyIdx = CursorUtil.getColumnIndexOrThrow(cursor, "key_sc");
                    int expiryIdx = CursorUtil.getColumnIndexOrThrow(cursor, "expiry_time_ms");
                    int createdAtIdx = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    int lastUpdatedTimeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "last_updated_time");

                    // Only the first row is used; with no rows token stays null and null is
                    // returned.
                    if (cursor.moveToFirst()) {
                        String cardIuid = cursor.isNull(cardIuidIdx) ? null : cursor.getString(cardIuidIdx);
                        String containerIuid = cursor.isNull(containerIuidIdx) ? null : cursor.getString(containerIuidIdx);
                        // The token and key_sc text columns fill the constructor's third and
                        // fourth arguments; a NULL in any text column gives a null field rather
                        // than an error.
                        String channelId = cursor.isNull(tokenIdx) ? null : cursor.getString(tokenIdx);
                        String channelId2 = cursor.isNull(keyIdx) ? null : cursor.getString(keyIdx);

                        long expiryTimeMs = cursor.getLong(expiryIdx);
                        long createdAt = cursor.getLong(createdAtIdx);
                        long lastUpdatedTime = cursor.getLong(lastUpdatedTimeIdx);

                        token = new CardWebAppInitToken(cardIuid, containerIuid, channelId, channelId2, expiryTimeMs, createdAt, lastUpdatedTime);
                    }

                } finally {
                    // Runs even if reading fails; release returns the query to Room's shared pool,
                    // so the caller must not reuse it after this task runs.
                    cursor.close();
                    query.release();
                }

                return token;

            case 5: // inserts documents
                DocumentDaoImpl docDao = (DocumentDaoImpl) inputObj;
                List<DocumentDb> docs = (List<DocumentDb>) targetObj;
                RoomDatabase database = docDao.database;
                // setTransactionSuccessful is reached only if insert returns normally, so a
                // failure makes endTransaction roll back the whole list instead of keeping part of
                // it.
                database.beginTransaction();

                try {
                    docDao.insertAdapter.insert(docs);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return unit;

            // Same transaction pattern as the list insert, for a single document.
            case 6: // inserts a document
                docDao = (DocumentDaoImpl) inputObj;
                DocumentDb doc = (DocumentDb) targetObj;
                database = docDao.database;
                database.beginTransaction();

                try {
                    docDao.insertAdapter.insert(doc);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return unit;

            case 7:
                docDao = (DocumentDaoImpl) inputObj;
                // The DAO's shared delete statement is acquired once, bound, and released in the
                // outer finally, so it returns to the DAO even when the delete throws.
                SharedSQLiteStatement statement = docDao.deleteStatement;
                database = docDao.database;
                SupportSQLiteStatement stmt = statement.acquire();

                String id = (String) targetObj;
                // A null id is bound as SQL NULL rather than skipped, so parameter 1 is set in
                // both cases.
                if (id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, id);
                }

                try {
                    // The transaction sits inside the release block, so endTransaction runs before
                    // the statement is released.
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

                return unit;

            case 8: // inserts a FolderCache
                MultiHolder repoImpl = (MultiHolder) inputObj;
                FolderCache folderCache = (FolderCache) targetObj;

                // primary is used as the database and secondary as the inserter; the insert
                // commits only if it returns normally.
                RoomDatabase chatDatabase = (RoomDatabase) repoImpl.primary;
                chatDatabase.beginTransaction();

                try {
                    ((EntityInserter) repoImpl.secondary).insert(folderCache);
                    chatDatabase.setTransactionSuccessful();
                } finally {
                    chatDatabase.endTransaction();
                }
                return unit;

            // Returns the first column of the first row as text, or null when the query yields no
            // row or a NULL value; a single row holding "abc" yields "abc".
            case 9:
                MultiHolder dbHolder = (MultiHolder) inputObj;
                query = (RoomSQLiteQuery) targetObj;
                chatDatabase = (RoomDatabase) dbHolder.primary;

                Cursor cursor2 = DBUtil.query(chatDatabase, query, false, null);

                try {
                    return cursor2.moveToFirst() && !cursor2.isNull(0) ? cursor2.getString(0) : null;
                } finally {
                    cursor2.close();
                    query.release();
                }

            case 10: // restores deleted call logs
                StringBuilder sb = StringUtil.newStringBuilder();
                // Builds one placeholder per id; with three ids the SQL ends in IN (?,?,?).
                sb.append("UPDATE call_logs SET deleted = 0 WHERE _id IN (");
                List<Long> ids = (List<Long>) targetObj;
                StringUtil.appendPlaceholders(sb, ids.size());
                sb.append(")");
                String sqlString = sb.toString();
                ChatCallDao chatDao = (ChatCallDao) inputObj;
                RoomDatabase chatDb = (RoomDatabase) chatDao.database;
                // The statement is compiled on each call because its text depends on the number of
                // ids.
                SupportSQLiteStatement stmt2 = chatDb.compileStatement(sqlString);

                // SQLite parameter indexes start at 1, and argIndex advances once per id, null or
                // not, so each value stays aligned with its placeholder; three ids bind to indexes
                // 1, 2 and 3 in list order.
                int argIndex = 1;
                for (Long chatId : ids) {
                    if (chatId == null) {
                        stmt2.bindNull(argIndex);
                    } else {
                        stmt2.bindLong(argIndex, chatId);
                    }
                    argIndex++;
                }
                chatDb = (RoomDatabase) chatDao.database;

                // Only rows whose _id is in the list get deleted set back to 0, and the update
                // commits only if it runs without error.
                chatDb.beginTransaction();
                try {
                    stmt2.executeUpdateDelete();
                    chatDb.setTransactionSuccessful();
                } finally {
                    chatDb.endTransaction();
                }

                return unit;

            case 11: // inserts a location
                LocationRepository repository = (LocationRepository) inputObj;
                ILocation location = (ILocation) targetObj;

                // Inserts through the repository's location DAO inside the repository database's
                // transaction.
                database = repository.database;
                database.beginTransaction();
                try {
                    repository.locationDao.insert(location);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                return unit;

            case 12:
                LocationRepository locRepo = (LocationRepository) inputObj;
                List<? extends ILocation> locations = (List<? extends ILocation>) targetObj;

                database = locRepo.database;
                database.beginTransaction();
                try {
                    // Passes the whole list to sharingDao.handleMultiple inside one transaction,
                    // so a failure rolls back every item.
                    locRepo.sharingDao.handleMultiple(locations);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }

                return unit;

            case 13: // inserts a LocationSharing
                SharingRepository sharingRepository = (SharingRepository) inputObj;
                LocationSharing locationSharing = (LocationSharing) targetObj;

                RoomDatabase sharingDb = sharingRepository.database;
                // Same commit-only-on-success pattern, on the sharing repository's database.
                sharingDb.beginTransaction();
                try {
                    sharingRepository.sharingDao.insert(locationSharing);
                    sharingDb.setTransactionSuccessful();
                } finally {
                    sharingDb.endTransaction();
                }
                return unit;

            case 14: // inserts a post
                PostDao postDao = (PostDao) inputObj;
                Post post = (Post) targetObj;

                // Same commit-only-on-success pattern, on the post DAO's database.
                database = postDao.database;
                database.beginTransaction();
                try {
                    postDao.insertAdapter.insert(post);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return unit;

            case 15:
                postDao = (PostDao) inputObj;
                // Mirrors the document delete: binds the id, runs the delete in a transaction and
                // returns the statement to the post DAO in the outer finally.
                statement = postDao.deleteByIdStatement;
                database = postDao.database;
                stmt = statement.acquire();
                id = (String) targetObj;

                if (id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, id);
                }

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

                return unit;

            // Reached by every taskType above 15 or below 0, including 16; reads all rows of the
            // query into IRecent objects.
            default: // reads IRecent rows
                RecentDao2 recentDao = (RecentDao2) inputObj;

                RoomSQLiteQuery entity = (RoomSQLiteQuery) targetObj;
                RoomDatabase db = recentDao.database;
                Cursor c = DBUtil.query(db, entity, false, null);

                try {
                    // All nine column indexes are resolved once before the loop, and the list is
                    // sized to the row count up front.
                    int idIdx = CursorUtil.getColumnIndexOrThrow(c, "id");
                    int userIuidIdx = CursorUtil.getColumnIndexOrThrow(c, "user_iuid");
                    int iContactIdIdx = CursorUtil.getColumnIndexOrThrow(c, "icontact_id");
                    int typeIdx = CursorUtil.getColumnIndexOrThrow(c, "type");
                    int iContactIdx = CursorUtil.getColumnIndexOrThrow(c, "iContact");
                    int frequencyCountIdx = CursorUtil.getColumnIndexOrThrow(c, "frequency_count");
                    int lastAccessTimeIdx = CursorUtil.getColumnIndexOrThrow(c, "last_access_time");
                    int pinnedIdx = CursorUtil.getColumnIndexOrThrow(c, "pinned");
                    int callFrequencyIdx = CursorUtil.getColumnIndexOrThrow(c, "call_frequency");
                    List<IRecent> rows = new ArrayList<>(c.getCount());

                    while (c.moveToNext()) {
                        int recentId = c.getInt(idIdx);
                        String userIuid = c.isNull(userIuidIdx) ? null : c.getString(userIuidIdx);
                        String iContactId = c.isNull(iContactIdIdx) ? null : c.getString(iContactIdIdx);
                        String type = c.isNull(typeIdx) ? null : c.getString(typeIdx);
                        String iContactJson = c.isNull(iContactIdx) ? null : c.getString(iContactIdx);
                        // getClass throws NullPointerException if the converter is null, before
                        // the column text is passed on.
                        recentDao.converter.getClass();
                        // The iContact column's text is turned into an IContact by
                        // ContactNavigator.findContactById; a NULL column passes null to it.
                        IContact contact = ContactNavigator.findContactById(iContactJson);
                        int frequencyCount = c.getInt(frequencyCountIdx);
                        long lastAccessTime = c.getLong(lastAccessTimeIdx);
                        // Any nonzero integer in pinned counts as true; only 0 is false.
                        boolean pinned = c.getInt(pinnedIdx) != 0;
                        int callFrequency = c.getInt(callFrequencyIdx);

                        rows.add(new IRecent(recentId, userIuid, iContactId, type, contact, frequencyCount, lastAccessTime, pinned, callFrequency));
                    }

                    return rows;

                } finally {
                    c.close();
                }
        }
    }

    /**
     * When the object is finalized, type 16 releases the query held in target and every other type
     * defers to Object.finalize; code 16 has no branch of its own in call, so there it reads
     * recents.
     */
    @Override
    public void finalize() throws Throwable {
        switch (taskType) {
            case 16:
                RoomSQLiteQuery query = (RoomSQLiteQuery) target;
                query.release();
                break;

            default:
                super.finalize();
        }
    }
}
