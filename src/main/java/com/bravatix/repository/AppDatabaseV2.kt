/*
 * Room database at version 26 with 17 entity classes, exposing generated DAO accessors plus helper
 * methods that mostly wrap feedDao for feeds and badge counts. saveFeed stores a feed's sender and
 * then hands the feed to insertOrUpdateFeed, which picks insert, update or nothing by comparing
 * timestamps with the stored row. Every helper except documentDao() is @Synchronized on the
 * database object, so calls on one instance run one at a time. Most helpers catch their own
 * exceptions and fall back to logging or a false/default result. The companion obtains the
 * instance through DatabaseProvider and holds 25 migration steps, one for each version pair from
 * 1→2 up to 25→26.
 */
package com.bravatix.repository

import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus

import app.jalvirix.ContactNavigator

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SimpleSQLiteQuery

import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.models.DocumentDb
import com.bravatix.models.FeedV2
import com.bravatix.models.FolderCache
import com.bravatix.models.ICallLog
import com.bravatix.models.IChatLocal
import com.bravatix.models.ILocation
import com.bravatix.models.IRecent
import com.bravatix.models.LocationSharing
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppLogger

import app.device.PlatformDefaults

import android.content.Context

import app.feed.query.DatabaseProvider
import app.feed.query.Feed
import app.feed.query.CallLogDao
import app.feed.query.CardDao
import app.feed.query.CardWebAppInitToken
import app.feed.query.AppAuthorization
import app.feed.query.AppAuthorizationDao
import app.feed.query.ConnectionTypeReceiver
import app.feed.query.ChatDao
import app.feed.query.ActivityLogDao
import app.feed.query.DocumentDao
import app.feed.query.DocumentFileConverter
import app.feed.query.FeedDao
import app.feed.query.LastContentModTime
import app.feed.query.LocationRepository
import app.feed.query.FolderCacheDao
import app.feed.query.UserContactDao
import app.feed.query.PostDao
import app.feed.query.RecentDao
import app.feed.query.RoomMigration
import app.feed.query.SharingRepository
import app.feed.query.UserContactCache
import app.feed.query.UserContactFts
import app.feed.query.UserInfoCache
import app.feed.query.UserInfoFts
import app.feed.query.UserInfoDao

import app.media.IntouchMediaUtils

import app.session.SessionServices

import helpers.AppHelper


/**
 * Room checks the stored schema against this version when it opens the file, so raising it
 * requires another migration step below; exportSchema = false means no schema JSON is written at
 * build time.
 */
@Database(
    entities = [
        Feed::class,
        UserContactCache::class,
        UserContactFts::class,
        LastContentModTime::class,
        DocumentDb::class,
        Post::class,
        ILocation::class,
        LocationSharing::class,
        IChatLocal::class,
        IRecent::class,
        FeedV2::class,
        ICallLog::class,
        CardWebAppInitToken::class,
        UserInfoCache::class,
        UserInfoFts::class,
        AppAuthorization::class,
        FolderCache::class
    ],
    version = 26,
    exportSchema = false
)
/**
 * Room uses the converter methods in these classes for field types that SQLite cannot store
 * directly.
 */
@TypeConverters(
    PlatformDefaults::class,
    DocumentFileConverter::class,
    ContactNavigator::class,
    AppHelper::class,
    IntouchMediaUtils::class,
    SessionServices::class,
    AppHelper::class
)
abstract class AppDatabaseV2 : RoomDatabase() {

    // DAOs
    abstract val settingsDao: UserInfoDao
    /**
     * Room generates each accessor; the declared type, not the property name, decides which DAO is
     * returned, so documentDao and folderDao both give a DocumentDao.
     */
    abstract val userDao: UserContactDao
    abstract val recentDao: ChatDao
    abstract val topicDao: RecentDao
    abstract val contactDao: FolderCacheDao
    abstract val callLogDao: ConnectionTypeReceiver
    abstract val locationDao: CallLogDao
    abstract val documentDao: DocumentDao
    abstract val activityLogDao: ActivityLogDao
    abstract val folderDao: DocumentDao
    abstract val postDao: AppAuthorizationDao
    abstract val feedDao: FeedDao
    abstract val meetingDao: LocationRepository
    abstract val chatDao: CardDao
    abstract val sharingDao: SharingRepository
    abstract val pinDao: PostDao

    /**
     * Returns the same generated DocumentDao as the property; unlike the helpers below it takes no
     * lock.
     */
    fun documentDao(): DocumentDao = documentDao

    @Synchronized
    fun saveFeed(feed: FeedV2) {
        // The sender is stored first; if insertUserData throws, the error is logged and the feed
        // is still saved, and a null sender skips this step.
        val sender = feed.sender
        sender?.let {
            try {
                userDao.insertUserData(it)
            } catch (e: Exception) {
                AppLogger.error("insertUserData exception: $e")
            }
        }
        // Calling another @Synchronized method here does not block, because JVM monitors are
        // reentrant for the thread already holding them.
        insertOrUpdateFeed(feed)
    }

    @Synchronized
    fun getSenderName(senderIuid: String): String? {
        // The value comes from the DAO's latest-topic-id lookup for this sender.
        return feedDao.getLatestTopicIdBySender(senderIuid)
    }

    @Synchronized
    fun getTopicName(topicId: String): String? {
        return feedDao.getSenderIuidByTopicId(topicId)
    }

    /**
     * A null iuid is passed to the DAO as is.
     */
    @Synchronized
    fun countByIuid(iuid: String?): Int {
        return feedDao.getTopicBadgeSumBySender(iuid)
    }

    @Synchronized
    fun hasFeedForIuid(iuid: String): Boolean {
        return try {
            // True only when the badge sum is positive; any exception also yields false, so a
            // database error looks the same as a zero sum.
            feedDao.getTopicBadgeSumByCard(iuid) > 0
        } catch (ignore: Exception) {
            false
        }
    }

    /**
     * Inserts the feed, or updates the stored one when this feed is newer.
     *
     * @param topic data for this feed
     * @return true if the feed was inserted or updated
     * */
    @Synchronized
    fun insertOrUpdateFeed(topic: FeedV2?): Boolean {
        try {
            // A null topic makes topic!! throw here, which the catch below turns into a false
            // result with no write.
            val f = feedDao.getFeedByTopicId(topic!!.topic_id)
            if (f == null) {
                feedDao.insertFeed(topic)
                return true
            } else {
                // Insert online feeds only when timestamp is updated
                if (topic.time > f.time) {
                    feedDao.updateFeed(topic)
                    return true
                } else {
                    val newTopicTimeLastMod = topic.time_last_mod
                    val oldTopicTimeLastMod = f.time_last_mod
                    // Example: stored time 100 and new time 100 is not newer, so with new
                    // time_last_mod 50 over stored 40 the row is updated; a new value of 0, or
                    // either value null, leaves the row alone and returns false.
                    if (newTopicTimeLastMod != null && oldTopicTimeLastMod != null && newTopicTimeLastMod != 0L) {
                        if (newTopicTimeLastMod > oldTopicTimeLastMod) {
                            feedDao.updateFeed(topic)
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Every failure, including one thrown by a DAO call, is logged and reported, and the
            // method falls through to false.
            AppLogger.error("insertOrUpdateFeed exception: $e")
            AppUtils.reportException(
                e,
                null,
                "Exception while inserting feed"
            )
        }
        return false
    }

    @Synchronized
    fun deleteFeedsBySender(senderIuid: String) {
        try {
            // Calls clearTopicBadgeCount for the sender; exceptions are printed and swallowed.
            feedDao.clearTopicBadgeCount(senderIuid)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Sets the local_status ("true" / "false": handled or not) of the post with this id. */
    @Synchronized
    fun updateStatus(status: String, id: String?) {
        try {
            pinDao.updateLocalStatus(status, id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun updateStatusById(status: Int, topicId: String?) {
        try {
            // A null topicId throws at topicId!!, which is caught and printed, so nothing is
            // updated.
            feedDao.updateTopicBadgeCount(status, topicId!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun updateTimeById(topicId: String?, status: Int?) {
        try {
            // Same pattern as updateStatusById: a null topicId is caught and printed, while a null
            // status is passed to the DAO unchanged.
            feedDao.updateContactBadgeCount(status, topicId!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @param topic_iuid The unique id which will be set for this feed
     * @param value Time of feed which should be updated with [topic_iuid]
     * */
    @Synchronized
    fun updateTopicIuidInFeed(topic_iuid: String, value: String) {
        try {
            // The time is bound as a query argument rather than concatenated into the SQL; with
            // LIMIT 1, when several feeds share that time only one of them is changed.
            val query =
                SimpleSQLiteQuery("SELECT * FROM feeds WHERE time = ? LIMIT 1", arrayOf<Any?>(value))
            val f = feedDao.getFeedByQuery(query)
            if (f != null) {
                f.topic_id = topic_iuid
                feedDao.replaceFeed(f)
                // The refresh event is posted only when a matching feed was found and written
                // back.
                RxEventBus.post(ChatRoomState("event_feed_refresh"))
            }
        } catch (e: Exception) {
            AppLogger.error("updateTopicIuidInFeed exception: $e")
            AppUtils.reportException(
                e,
                null,
                "updateTopicIuidInFeed exception"
            )
        }
    }

    companion object {
        @Volatile
        @JvmField
        var INSTANCE: AppDatabaseV2? = null

        /** The app's database, opened on first use. */
        @JvmStatic
        fun getInstance(): AppDatabaseV2 = DatabaseProvider.getAppDatabase()

        /**
         * Both context overloads delegate to the same DatabaseProvider.getOrCreateAppDatabase
         * call.
         */
        @JvmStatic
        fun getInstance(context: Context): AppDatabaseV2 = DatabaseProvider.getOrCreateAppDatabase(context)

        @JvmStatic
        fun getOrCreateAppDatabase(context: Context): AppDatabaseV2 = DatabaseProvider.getOrCreateAppDatabase(context)

        /**
         * A shared object for callers to synchronize on; the helpers above lock on the database
         * instance, not on this.
         */
        @JvmField
        val LOCK = Any()

        // Schema migrations between consecutive database versions
        @JvmField
        val MIGRATION_1_2 = RoomMigration(1, 2, 10)

        @JvmField
        val MIGRATION_2_3 = RoomMigration(2, 3, 17)

        @JvmField
        val MIGRATION_3_4 = RoomMigration(3, 4, 18)

        @JvmField
        val MIGRATION_4_5 = RoomMigration(4, 5, 19)

        @JvmField
        val MIGRATION_5_6 = RoomMigration(5, 6, 20)

        @JvmField
        val MIGRATION_6_7 = RoomMigration(6, 7, 21)

        @JvmField
        val MIGRATION_7_8 = RoomMigration(7, 8, 22)

        @JvmField
        val MIGRATION_8_9 = RoomMigration(8, 9, 23)

        @JvmField
        val MIGRATION_9_10 = RoomMigration(9, 10, 24)

        @JvmField
        val MIGRATION_10_11 = RoomMigration(10, 11, 0)

        @JvmField
        val MIGRATION_11_12 = RoomMigration(11, 12, 1)

        @JvmField
        val MIGRATION_12_13 = RoomMigration(12, 13, 2)

        @JvmField
        val MIGRATION_13_14 = RoomMigration(13, 14, 3)

        @JvmField
        val MIGRATION_14_15 = RoomMigration(14, 15, 4)

        @JvmField
        val MIGRATION_15_16 = RoomMigration(15, 16, 5)

        @JvmField
        val MIGRATION_16_17 = RoomMigration(16, 17, 6)

        @JvmField
        val MIGRATION_17_18 = RoomMigration(17, 18, 7)

        @JvmField
        val MIGRATION_18_19 = RoomMigration(18, 19, 8)

        @JvmField
        val MIGRATION_19_20 = RoomMigration(19, 20, 9)

        @JvmField
        val MIGRATION_20_21 = RoomMigration(20, 21, 11)

        @JvmField
        val MIGRATION_21_22 = RoomMigration(21, 22, 12)

        @JvmField
        val MIGRATION_22_23 = RoomMigration(22, 23, 13)

        @JvmField
        val MIGRATION_23_24 = RoomMigration(23, 24, 14)

        @JvmField
        val MIGRATION_24_25 = RoomMigration(24, 25, 15)

        @JvmField
        val MIGRATION_25_26 = RoomMigration(25, 26, 16)
    }
}
