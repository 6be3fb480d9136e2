/*
 * Runs one-time data migrations on a background thread after an app upgrade, comparing the version
 * code saved by the last completed migration with the running one. startCriticalUpdates decides
 * whether a run is needed and claims a shared MigrationState flag so that only one run starts.
 * runCriticalUpdates then executes numbered steps in a fixed order, each gated on the old version
 * code. It announces progress through ChatRoomState events on RxEventBus, an ongoing event first
 * and a finished event last, and opens the migration gate at the end. Aborting failures are saved
 * as an error code, while the stored version code advances only when every step has been passed.
 */
package app.migration

import analytics.AnalyticsHelper
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.calllog.CallLogSync
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.feed.query.DatabaseProvider
import app.notice2.NoticeDbMigrations
import app.scheduling.MaintenanceTask
import app.session.SessionServices
import app.tabs.FeatureFlag
import com.bravatix.chat.manager.ChatRoomSettingsManager
import com.bravatix.home.FeedFetchWorker
import com.bravatix.models.ContactDbDao
import com.bravatix.models.FeedV2
import com.bravatix.models.NoticeDbDao
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import features.FeatureFlags
import net.BravaTix.BravaTix
import net.BravaTix.services.ContactPostProcessingWorker

object CriticalUpdates {
    /**
     * Preference key holding the code of the step that aborted the last run, or "Unknown"; it is
     * removed at the start of every run.
     */
    private const val ERROR_KEY = "com.bravatix.activity.versionmigration:VersionMigrator:errorcodekey"
    /**
     * Preference key holding the version code up to which migrations have completed; it is read
     * once per launch and decides which steps run.
     */
    private const val LAST_VERSION_CODE_KEY = "com.bravatix.activity.versionmigration:VersionMigrator:lastversioncode"

    @JvmField
    @Volatile
    var testFailureCount = 0

    /**
     * Decides on the calling thread whether migrations must run and, if so, starts them on a new
     * thread and returns at once. The last version code comes from LAST_VERSION_CODE_KEY, then
     * from the legacy last_app_version key. For example, stored 0, legacy 90 and versionCode 100
     * gives a run, while stored 100 and versionCode 100 does not. Any exception here is only
     * logged and reported.
     */
    @JvmStatic
    fun startCriticalUpdates(
        context: Context,
        versionCode: Int,
        accountData: AccountDataStore,
        prefs: AppPreferences
    ) {
        try {
            val analyticsHelper = AnalyticsHelper()
            var lastversioncode = prefs.sharedPreferences.getInt(LAST_VERSION_CODE_KEY, 0)
            if (lastversioncode == 0) {
                lastversioncode = prefs.sharedPreferences.getInt("com.bravatix.preferences.last_app_version", 0)
                if (lastversioncode == 0) {
                    lastversioncode = versionCode
                    // When both keys read 0, the install is treated as fresh and the current code
                    // is stored, so the next launch reads a non-zero value and the migrations for
                    // older versions never run.
                    prefs.putInt(versionCode, LAST_VERSION_CODE_KEY)
                }
            }
            // Requires a positive code that is strictly older; an equal or downgraded version code
            // skips the run.
            val isCriticalUpdatesRequired = lastversioncode > 0 && lastversioncode < versionCode
            // compareAndSet lets only one caller move the shared flag from false to true, so
            // concurrent launches start a single thread. If migrating is null, the comparison with
            // true fails and nothing runs. MigrationState.reset clears the flag at the end of
            // runCriticalUpdates.
            if (isCriticalUpdatesRequired && MigrationState.migrating?.compareAndSet(false, true) == true) {
                AppLogger.info("CriticalUpdates: Required")
                // The thread captures lastversioncode as it is read now, so writes to
                // LAST_VERSION_CODE_KEY during the run do not change which steps this run
                // executes.
                val criticalUpdateThread = Thread { runCriticalUpdates(prefs, analyticsHelper, lastversioncode, accountData, context, versionCode) }
                criticalUpdateThread.start()
            }
        } catch (e: Exception) {
            kotlin.run {
                AppLogger.error("CriticalUpdates: OuterException: ${e.message}")
                AppUtils.logException(e, null, "Critical update failure")
            }
        }
    }

    /**
     * Executes the migration steps in order on the migration thread. CM001, TCM002, TCM003, CMOO2,
     * CM007 and CM010 throw CodedException, which skips every later step and leaves
     * LAST_VERSION_CODE_KEY unadvanced, so a later startCriticalUpdates call still sees an older
     * code and runs again. CM004 to CM006, CM011 and CM012 only log their failures. The same
     * ChatRoomState instance is posted twice, first with ONGOING and then with the final status.
     */
    @JvmStatic
    fun runCriticalUpdates(prefs: AppPreferences, analyticsHelper: AnalyticsHelper, lastversioncode: Int, accountData: AccountDataStore, context: Context, versionCode: Int) {
        // The status is always FINISHED, so the finished event at the end is posted after both
        // success and failure. Listeners must check BravaTix.migrationErrorCode or ERROR_KEY to
        // tell the two apart.
        val status = MigrationStatus.FINISHED
        AppLogger.info("CriticalUpdates: Thread started")
        try {
            val chatbus = ChatRoomState("critical_migration_event")
            chatbus.attributes["critical_migration_status"] = MigrationStatus.ONGOING
            RxEventBus.postEvent(chatbus)
            // The stored and in-memory error codes are cleared first, so a code left by an earlier
            // failed run does not outlive this attempt.
            prefs.remove(ERROR_KEY)
            BravaTix.migrationErrorCode = null
            AnalyticsHelper.logEvent("critical_updates", "started", null)

            try {
                // A step runs only when the previously migrated version is below that step's
                // threshold: a code one below the threshold runs the step, and a code equal to it
                // skips the step.
                if (lastversioncode < 2021042000) {
                    // Failures inside the update are wrapped twice, once here and once by the inner handler
                    try {
                        AppLogger.info("CriticalUpdates:CM001: Start")
                        try {
                            // The wipe below runs only when the notice table lacks the html
                            // column, so a device that already has the column passes CM001 without
                            // losing data.
                            if (!NoticeDbMigrations.hasHtmlColumn(SessionServices.getSession().getNoticeDbDao().database)) {
                                AppLogger.info("CriticalUpdates:CM001: html column not found")
                                try {
                                    // A failure to drop the table in the older data cache is only
                                    // printed, so it does not stop the wipe and schema change that
                                    // follow.
                                    val oldDatabase = com.bravatix.datacache.DataCache.database
                                    if (oldDatabase != null) {
                                        NoticeDbDao.dropTable(oldDatabase, true)
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                                val noticeDbDao = SessionServices.writableSession.getNoticeDbDao()
                                // All app database tables, notices, chat room settings and the
                                // writable session are cleared before the column is added, so no
                                // rows from the old schema remain after the change.
                                DatabaseProvider.getAppDatabase().clearAllTables()
                                noticeDbDao.deleteAll()
                                ChatRoomSettingsManager.deleteAll()
                                SessionServices.writableSession.clear()
                                NoticeDbMigrations.addHtmlColumn(SessionServices.getSession().getNoticeDbDao().database)
                                AppLogger.info("CriticalUpdates:CM001: html column added")
                                // Saving a partial version code here means that if a later step
                                // aborts the run, the next run reads this value and skips CM001
                                // instead of wiping the data again.
                                prefs.putInt(2021042000, LAST_VERSION_CODE_KEY)
                                AppLogger.info("CriticalUpdates:CM001: Done")
                            }
                        } catch (ex: Exception) {
                            AppLogger.error("CriticalUpdates:CM001: Exception: ${ex.message}")
                            throw CodedException("CM001", ex.message)
                        }
                    } catch (ex: Exception) {
                        AppLogger.error("CriticalUpdates:CM001: Exception: ${ex.message}")
                        throw CodedException("CM001", ex.message)
                    }
                }

                if (lastversioncode < 2021041900) {
                    try {
                        // TCM002 and TCM003 do nothing unless the is_test_user feature flag is
                        // set.
                        if (FeatureFlags.getInstance().getBoolean("is_test_user")) {
                            // Perform action for test user
                            AppLogger.info("CriticalUpdates:TCM002: Start")
                            // The sleep blocks only the migration thread. The MaintenanceTask is
                            // posted to the main looper, so it runs on the UI thread rather than
                            // here.
                            Thread.sleep(30000)
                            val mainHandler = Handler(Looper.getMainLooper())
                            mainHandler.post(MaintenanceTask(25))
                            prefs.putInt(2021041900, LAST_VERSION_CODE_KEY)
                            AppLogger.info("CriticalUpdates:TCM002: Done")
                        }
                    } catch (ex: Exception) {
                        AppLogger.error("CriticalUpdates:TCM002: Exception: ${ex.message}")
                        throw CodedException("TCM002", ex.message)
                    }
                }

                if (lastversioncode < 2021042000) {
                    try {
                        if (FeatureFlags.getInstance().getBoolean("is_test_user")) {
                            AppLogger.info("CriticalUpdates:TCM003: Start")
                            // Within one process, the first four test runs throw and abort the
                            // migration with error code TCM003. On the fifth run testFailureCount
                            // reaches 5 and the step passes.
                            ++testFailureCount
                            Thread.sleep(20000)
                            if (testFailureCount <= 4) {
                                throw Exception("Test exception")
                            }
                            AppLogger.info("CriticalUpdates:TCM003: Done")
                        }
                    } catch (ex: Exception) {
                        AppLogger.error("CriticalUpdates:TCM003: Exception: ${ex.message}")
                        throw CodedException("TCM003", ex.message)
                    }
                }

                if (lastversioncode < 2023070703) {
                    try {
                        AppLogger.info("CriticalUpdates: CMOO2 Start")
                        // CMOO2 copies the call log timestamp from the old account-data key into
                        // the preferences key. It does this only when the preferences key is
                        // empty, so a value already written under the new key is kept.
                        val lastStoredTimestamp = prefs.sharedPreferences.getString("latest_call_log_timestamp", null)
                        AppLogger.info("CriticalUpdates: Current last time stamp (new key): $lastStoredTimestamp")
                        if (AppUtils.isEmpty(lastStoredTimestamp)) {
                            val lastStoredOldFormat = accountData.getStringValue("last_calllog_timestamp")
                            AppLogger.info("CriticalUpdates: New key not found, old key value: $lastStoredOldFormat")
                            prefs.putString("latest_call_log_timestamp", lastStoredOldFormat)
                        }
                        AppLogger.info("CriticalUpdates: CMOO2 Done")
                    } catch (ex: Exception) {
                        AppLogger.error("CriticalUpdates: CMOO2 start")
                        throw CodedException("CMOO2", ex.message)
                    }
                }

                // CM004 to CM006 only log their failures and do not stop the remaining updates
                try {
                    // The start time is taken before the version check, so the logged duration
                    // covers the query, the copy loop and the delete.
                    val timeStampStart = System.currentTimeMillis()
                    if (lastversioncode < 2023110102) {
                        val appDatabase = DatabaseProvider.getOrCreateAppDatabase(context)
                        val documentDao = appDatabase.activityLogDao
                        // Each old topic log row becomes a FeedV2 row. Rows with a null topicIuid
                        // are skipped, and a row that fails to save is logged and skipped without
                        // stopping the loop.
                        val feedDataList = documentDao.queryTopicLogs()
                        AppLogger.info("CriticalUpdates: CM004 started. Total older feeds to copy: ${feedDataList.size}")
                        for (feedData in feedDataList) {
                            val topicIuid = feedData.topicIuid
                            if (topicIuid != null) {
                                kotlin.run {
                                    try {
                                        // Only the fourth argument and the null and false before
                                        // sender are fixed; every other value is copied field by
                                        // field from the old row.
                                        val feedV2 = FeedV2(topicIuid, feedData.senderIuid,
                                            feedData.time, 0,
                                            feedData.actionUrl, feedData.actionDeeplink,
                                            feedData.topicDeeplink,
                                            feedData.extraData, feedData.uid, feedData.type,
                                            feedData.subType,
                                            feedData.topicText, feedData.message,
                                            feedData.cardIuid,
                                            feedData.cardLabel, feedData.senderMci,
                                            feedData.level,
                                            feedData.actionCount, feedData.mutedTime,
                                            feedData.lastReadTime,
                                            feedData.contactBadgeCount, feedData.topicBadgeCount,
                                            null, false, feedData.sender)
                                        appDatabase.saveFeed(feedV2)
                                    } catch (ex: Exception) {
                                        AppLogger.info("CriticalUpdates: CM004 Exception while inserting single feed: $ex")
                                    }
                                }
                            }
                        }
                        // The refresh event is posted after the copy loop, so listeners reload
                        // feeds with all copied rows present. The old rows are deleted only after
                        // that.
                        val refreshEvent = ChatRoomState("event_feed_refresh")
                        RxEventBus.postEvent(refreshEvent)
                        documentDao.runDeleteStatement()
                        val timeStampEnd = System.currentTimeMillis()
                        AppLogger.info("CriticalUpdates: CM004 Done. Time took to copy older feeds: ${timeStampEnd - timeStampStart} ms")
                    }
                } catch (ex: Exception) {
                    AppLogger.error("CriticalUpdates: CM004 crashed: $ex")
                }

                try {
                    // CM005 requires an exact match on both codes, so it runs only for an upgrade
                    // from that one version to the next, not from any older version.
                    if (lastversioncode == 2024011200 && versionCode == 2024011201) {
                        val timeStampStart = System.currentTimeMillis()
                        AppLogger.info("CM005 Update started")
                        val callLogSync = CallLogSync.getInstance(context, accountData)
                        callLogSync.calculateCallLogFrequents(timeStampStart)
                        val timeStampEnd = System.currentTimeMillis()
                        AppLogger.info("CM005 Update finished. Time took: ${timeStampEnd - timeStampStart} ms")
                    }
                } catch (ex: Exception) {
                    AppLogger.error("CriticalUpdates: CM005 crashed: $ex")
                }

                if (lastversioncode < 2025022000) {
                    try {
                        AppLogger.info("CM006 Update started")
                        val timeStampStart = System.currentTimeMillis()
                        val appDatabase = DatabaseProvider.getOrCreateAppDatabase(context)
                        val feedDao = appDatabase.feedDao
                        val oldestFeedTime = feedDao.getOldestFeedTime()
                        AppLogger.info("CM005 Update: Time of oldest feed: $oldestFeedTime")
                        // When getOldestFeedTime returns null, the stored oldest index time is
                        // left as it was.
                        if (oldestFeedTime != null) {
                            accountData.setLongValue("last_index_time_feed_oldest", oldestFeedTime)
                        }
                        accountData.setBooleanValue("all_feeds_inserted", false)
                        val feedFetchWorker = OneTimeWorkRequest.Builder(FeedFetchWorker::class.java)
                            .setConstraints(Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build())
                            .build()
                        // Because of the unique name and ExistingWorkPolicy.KEEP, a
                        // feed_fetch_worker request that is still pending or running stays in
                        // place and this new request is dropped. The worker waits for a connected
                        // network before it runs.
                        WorkManager.getInstance(context)
                            .beginUniqueWork("feed_fetch_worker", ExistingWorkPolicy.KEEP, feedFetchWorker)
                            .enqueue()
                        val timeStampEnd = System.currentTimeMillis()
                        AppLogger.info("CM006 Update finished. Time took: ${timeStampEnd - timeStampStart} ms")
                    } catch (ex: Exception) {
                        AppLogger.error("CriticalUpdates: CM006 crashed: $ex")
                    }
                }

                try {
                    // CM007 runs only while the MATCH_FINDER flag is enabled. A failure here
                    // throws and aborts the remaining steps.
                    if (FeatureFlag.MATCH_FINDER.isEnabled() && lastversioncode < 2025110103) {
                        AppLogger.info("CM007 Update started")
                        // Contacts are read through readableSession and written back through
                        // getSession in a single updateInTx call, so all dirty_post_process
                        // changes are saved in one transaction.
                        val contactDbList = SessionServices.readableSession.getContactDbDao().queryBuilder().list()
                        AppLogger.info("CM007 total contacts found to mark dirty: ${contactDbList.size} contacts")
                        for (contactDb in contactDbList) {
                            contactDb.dirty_post_process = true
                        }
                        SessionServices.getSession().getContactDbDao().updateInTx(contactDbList)
                        AppLogger.info("CM007 marked all contacts as dirty for post processing. CM007 Done")
                        // Post-processing starts only after the flags are saved, so the worker
                        // runs against contacts that are already marked.
                        ContactPostProcessingWorker.runAndKeep()
                    }
                } catch (ex: Exception) {
                    throw CodedException("CMOO7", ex.message)
                }

                try {
                    if (FeatureFlag.MATCH_FINDER.isEnabled() && lastversioncode < 2025112000) {
                        AppLogger.info("CM010 Update started")
                        val query = SessionServices.readableSession.getContactDbDao().queryBuilder()
                        // Only contacts whose Type equals "person" are selected; each has dirty
                        // set and user_iuid cleared before the batch update.
                        val property = ContactDbDao.Properties.Type.eq("person")
                        query.where(property)
                        val contactDbList = query.list()
                        AppLogger.info("CM010 total contacts found to mark dirty: ${contactDbList.size} contacts")

                        for (contact in contactDbList) {
                            contact.dirty = true //mark person contacts dirty for upload
                            contact.user_iuid = null
                        }
                        SessionServices.getSession().getContactDbDao().updateInTx(contactDbList)
                        AppLogger.info("CM010 marked all contacts as dirty to upload. CM009 Done")

                        // The sync is requested after the batch update, so the marked contacts are
                        // already stored when the match_finder sync starts.
                        AppUtils.startSync(context, "critical_update", arrayOf("match_finder"))
                    }
                } catch (ex: Exception) {
                    throw CodedException("CM010", ex.message)
                }

                try {
                    // CM011 marks only contacts that already have a user_iuid. A failure is
                    // logged, reported and sent as a failed analytics event, but the run continues
                    // to CM012.
                    if (FeatureFlag.CONTACTS_SYNC_REQUIRED.isEnabled() && lastversioncode < 2025111708) {
                        AppLogger.info("CM011 Update started")
                        val query = SessionServices.readableSession.getContactDbDao().queryBuilder()
                        query.where(ContactDbDao.Properties.User_iuid.isNotNull())
                        val contactDbList = query.list()
                        AppLogger.info("CM011 total ${contactDbList.size} users to be marked dirty post processing")
                        for (contact in contactDbList) contact.dirty_post_process = true
                        SessionServices.getSession().getContactDbDao().updateInTx(contactDbList)
                        AppLogger.info("CM011 marked all user contacts as dirty for post processing. CM011 Done")

                        ContactPostProcessingWorker.runAndKeep()
                    }
                } catch (ex: Exception) {
                    AppLogger.error("CM011: Exception: $ex")
                    AppUtils.logException(ex, "CM011 failed", "Critical update failed")
                    AnalyticsHelper.logEventWithField("critical_updates", "failed", null, "field_message", ex.message)
                }

                try {
                    // CM012 needs both hasMci and an older version code. Failures inside it are
                    // reported but do not abort the run.
                    if (AccountDataStore.hasMci() && lastversioncode < 2025120400) {
                        AppLogger.info("CM012 Update started")
                        kotlin.run {
                            try {
                                // Remove the periodic syncs registered for the account
                                val bundle = Bundle().apply { }
                                // removePeriodicSync removes only a periodic sync whose account,
                                // authority and extras all match, so the empty bundle targets
                                // syncs registered without extras. If one removal throws, the
                                // removals after it in this block are skipped.
                                ContentResolver.removePeriodicSync(
                                    accountData.getAccount(),
                                    ContactsContract.AUTHORITY,
                                    bundle
                                )
                                val stubPhotoSyncAuthority = "net.BravaTix.provider.StubPhotoSyncProvider"
                                ContentResolver.removePeriodicSync(
                                    accountData.getAccount(),
                                    stubPhotoSyncAuthority,
                                    bundle
                                )
                                val stubNotificationsSyncAuthority = "net.BravaTix.provider.StubNotificationsSyncProvider"
                                ContentResolver.removePeriodicSync(
                                    accountData.getAccount(),
                                    stubNotificationsSyncAuthority,
                                    bundle
                                )
                                AppLogger.info("CM012 Removed existing registered periodic sync")
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppLogger.info("CM012 Error removing existing registered periodic sync: $e")
                            }
                        }

                        val ourAppAccount = accountData.getAccount()
                        // The account sync is requested whether or not the removals above
                        // succeeded.
                        AppUtils.requestAccountSync(ourAppAccount)
                        AppLogger.info("CM012 Update completed")
                    }
                } catch (ex: Exception) {
                    AppLogger.error("CM012: Exception: $ex")
                    AppUtils.logException(ex, "CM012 failed", "Critical update failed")
                    AnalyticsHelper.logEventWithField("critical_updates", "failed", null, "field_message", ex.message)
                }

                AppLogger.info("CriticalUpdates: All Done")
                AnalyticsHelper.logEvent("critical_updates", "success", null)
                // The current version code is stored only here, after every step has been passed,
                // so any aborting exception leaves the older code in place for the next run.
                prefs.putInt(versionCode, LAST_VERSION_CODE_KEY)
            } catch (ex: CodedException) {
                AppLogger.error("CriticalUpdates: Exception: Code: ${ex.code}, Message: ${ex.message}")
                AnalyticsHelper.logEventWithField("critical_updates", "failure", null, "field_error_code", ex.code)
                prefs.putString(ERROR_KEY, ex.code)
                BravaTix.migrationErrorCode = ex.code
            } catch (ex: Exception) {
                AppLogger.error("CriticalUpdates: Exception: Code: unknownMessage: ${ex.message}")
                prefs.putString(ERROR_KEY, "Unknown")
                BravaTix.migrationErrorCode = "Unknown"
                AnalyticsHelper.logEventWithField("critical_updates", "failure", null, "field_error_code", "unknown")
            } finally {
                // The finally block runs on success and on both failure paths. It clears the
                // migrating flag so that a later startCriticalUpdates call can claim it again.
                MigrationState.reset()
                chatbus.attributes["critical_migration_status"] = status
                RxEventBus.postEvent(chatbus)
                // VersionMigrator waits for this before it opens the home screen.
                com.bravatix.k.MigrationGate.instance.open()
            }
        } catch (ex: Exception) {
            // Catches failures outside the step block, such as posting the ongoing event or work
            // in the finally block, and saves them as "Unknown" in the same way as the
            // unexpected-exception case above.
            AppLogger.error("CriticalUpdates: ThreadException: ${ex.message}")
            prefs.putString(ERROR_KEY, "Unknown")
            BravaTix.migrationErrorCode = "Unknown"
            AnalyticsHelper.logEventWithField("critical_updates", "failure", null, "field_error_code", "unknown")
        }
    }
}
