/*
 * A Runnable that holds one storage-screen action per mode; some modes are meant for a background
 * thread and some for the UI thread, and they chain into one another. Clearing user profiles (mode
 * 6) and clearing chats (mode 7) run in the background. Each posts a UI mode that shows a progress
 * bar (2 or 4), then starts a thread for the size query (3 or 5), which posts its result back to
 * the UI thread. Mode 0 trims the oldest recents, mode 1 shows image cache progress, and any other
 * mode deletes all location history in one transaction.
 */
package com.bravatix.activities;

import android.view.View;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.feed.query.ChatDaoImpl;
import app.feed.query.DatabaseProvider;
import app.feed.query.LocationRepository;
import app.feed.query.RecentDao2;
import app.stream.DeferredAction;
import app.support2.ObfuscationHelpers;
import app.videocompression.ErrorLogger;

import com.bravatix.chat.manager.IChatMessageManager;
import com.bravatix.chat.manager.LastContentModTimeDbManager;
import com.bravatix.utils.AppLogger;

/**
 * Task to clean up local storage.
 */
public final class StorageCleanupTask implements Runnable {

    public final int mode;
    public final ManageLocalStorageActivity activity;

    public StorageCleanupTask(ManageLocalStorageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Modes 1, 2 and 4 change views, so they must be posted to the UI thread; the other modes
        // do database or cache work and belong on a worker thread.
        switch (mode) {
            case 0:
                // evictRecents
                try {
                    // iContactDao must be a RecentDao2 at runtime; otherwise the cast throws and
                    // is logged like any other failure here.
                    final RecentDao2 recentDao2 = (RecentDao2) activity.iContactDao;
                    final int numDeleted = recentDao2.trimOldest();
                    AppLogger.log("evictRecents: No. of rows deleted: " + numDeleted);
                } catch (Exception e) {
                    ErrorLogger.logException(e, "evictRecents: exception (1): ");
                }
                break;

            case 1:
                // Image cache: show progress (UI thread)
                activity.imageCacheInfo.setVisibility(View.INVISIBLE);
                activity.imageCacheProgress.setVisibility(View.VISIBLE);
                break;

            case 2:
                // User profiles cache cleared: show progress (UI thread)
                activity.recentsProgress.setVisibility(View.VISIBLE);
                activity.recentsCacheInfo.setVisibility(View.INVISIBLE);
                break;


            case 3:
                // getCacheSize
                final long cacheSizeInBytes = ObfuscationHelpers.getUserContactDataCache().getCacheDbSizeForType();
                // The size is measured on this worker thread and handed to a DeferredAction posted
                // to the UI thread.
                activity.runOnUiThread(new DeferredAction(activity, cacheSizeInBytes, 2));
                break;

            case 4:
                // Chats cleared: show progress (UI thread)
                activity.callerIdCacheInfo.setVisibility(View.INVISIBLE);
                activity.callerIdCacheProgress.setVisibility(View.VISIBLE);
                break;

            case 5:
                // Count the remaining chats
                final Integer cacheSizeInInt =
                        ((ChatDaoImpl) DatabaseProvider.getOrCreateAppDatabase(activity).getRecentDao()).countAllChats();
                // The chat count is passed to UiTaskRunnable in mode 10, which runs on the UI
                // thread.
                activity.runOnUiThread(new UiTaskRunnable(10, activity, cacheSizeInInt));
                break;

            case 6:
                // clearUserProfilesCache
                final ManageLocalStorageActivity clearUserProfileActivity = activity;

                try {
                    ObfuscationHelpers.getUserContactDataCache().clearCacheDbForType();
                    ObfuscationHelpers.getUserContactDataCache();
                    // The progress update is posted before the size thread starts, and after that
                    // the two run on their own.
                    clearUserProfileActivity.runOnUiThread(new StorageCleanupTask(clearUserProfileActivity, 2));

                    Thread t5 = new Thread(new StorageCleanupTask(clearUserProfileActivity, 3));
                    t5.start();
                } catch (Exception e) {
                    ErrorLogger.logException(e, "setupUserProfilesCache exception while clearing cache: ");
                }

                break;

            case 7:
                // clearChats
                final ManageLocalStorageActivity clearChatsActivity = activity;

                try {
                    // Message data and modification-time records are both wiped before the
                    // progress update. If either call throws, the UI update and the recount are
                    // both skipped.
                    IChatMessageManager.INSTANCE.clearAllIChatMessage_DebugOnly();
                    LastContentModTimeDbManager.INSTANCE.deleteAll();
                    clearChatsActivity.runOnUiThread(new StorageCleanupTask(clearChatsActivity, 4));

                    Thread t5 = new Thread(new StorageCleanupTask(clearChatsActivity, 5));
                    t5.start();
                } catch (Exception e) {
                    ErrorLogger.logException(e, "exception while clearing chats: ");
                }

                break;

            default:
                // clearLocationHistory
                final ManageLocalStorageActivity clearLocationHistoryActivity = activity;

                try {
                    final LocationRepository locationDao = clearLocationHistoryActivity.locationDao;
                    final RoomDatabase database = locationDao.__db;
                    // Follows Room's usual delete sequence: check that no suspending transaction
                    // is open, take the shared statement, run it inside a transaction, and release
                    // the statement in finally so it returns to the pool even when the delete
                    // throws.
                    database.assertNotSuspendingTransaction();
                    final SharedSQLiteStatement deleteAllStatement = locationDao.noticeDao;
                    final SupportSQLiteStatement statement = deleteAllStatement.acquire();
                    try {
                        database.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            // Without setTransactionSuccessful, endTransaction would roll the
                            // delete back.
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    } finally {
                        deleteAllStatement.release(statement);
                    }
                } catch (Exception e) {
                    app.videocompression.ErrorLogger.logException(e, "Error while clearing all location entries: ");
                }
                break;
        }
    }
}
