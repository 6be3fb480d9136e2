/*
 * Builds the app's Room database and keeps one shared instance in AppDatabaseV2.INSTANCE, guarded
 * by AppDatabaseV2.LOCK. getAppDatabase returns that instance if set, and otherwise takes the
 * application context and goes through getOrCreateAppDatabase. That method builds the database
 * once through buildDatabase, using double-checked locking so concurrent first callers share one
 * instance.
 */
package app.feed.query

import android.content.Context
import androidx.room.Room
import com.bravatix.repository.AppDatabaseV2
import net.BravaTix.BravaTix

object DatabaseProvider {
    @JvmStatic
    fun buildDatabase(context: Context): AppDatabaseV2 {
        // Registers every step from 1→2 through 25→26, so a database file at any of those versions
        // is upgraded in place. Room fails to open a file whose version has no migration path,
        // since no destructive fallback is set. allowMainThreadQueries lets callers run queries on
        // the UI thread.
        return Room.databaseBuilder(
            context, AppDatabaseV2::class.java, "room_db_v201905.db"
        ).addMigrations(
                AppDatabaseV2.MIGRATION_1_2,
                AppDatabaseV2.MIGRATION_2_3,
                AppDatabaseV2.MIGRATION_3_4,
                AppDatabaseV2.MIGRATION_4_5,
                AppDatabaseV2.MIGRATION_5_6,
                AppDatabaseV2.MIGRATION_6_7,
                AppDatabaseV2.MIGRATION_7_8,
                AppDatabaseV2.MIGRATION_8_9,
                AppDatabaseV2.MIGRATION_9_10,
                AppDatabaseV2.MIGRATION_10_11,
                AppDatabaseV2.MIGRATION_11_12,
                AppDatabaseV2.MIGRATION_12_13,
                AppDatabaseV2.MIGRATION_13_14,
                AppDatabaseV2.MIGRATION_14_15,
                AppDatabaseV2.MIGRATION_15_16,
                AppDatabaseV2.MIGRATION_16_17,
                AppDatabaseV2.MIGRATION_17_18,
                AppDatabaseV2.MIGRATION_18_19,
                AppDatabaseV2.MIGRATION_19_20,
                AppDatabaseV2.MIGRATION_20_21,
                AppDatabaseV2.MIGRATION_21_22,
                AppDatabaseV2.MIGRATION_22_23,
                AppDatabaseV2.MIGRATION_23_24,
                AppDatabaseV2.MIGRATION_24_25,
                AppDatabaseV2.MIGRATION_25_26
            ).allowMainThreadQueries().build()
    }

    @JvmStatic
    fun getOrCreateAppDatabase(context: Context): AppDatabaseV2 {
        // First check runs without the lock, so callers after initialization never block.
        var appDatabase = AppDatabaseV2.INSTANCE
        if (appDatabase == null) {
            synchronized(AppDatabaseV2.LOCK) {
                // Re-read under the lock because another thread may have built and stored the
                // instance between the first check and taking the lock; without it two databases
                // could be built.
                appDatabase = AppDatabaseV2.INSTANCE
                if (appDatabase == null) {
                    appDatabase = buildDatabase(context)
                    AppDatabaseV2.INSTANCE = appDatabase
                }
            }
        }
        return appDatabase!!
    }

    @JvmStatic
    fun getAppDatabase(): AppDatabaseV2 {
        val appDatabase = AppDatabaseV2.INSTANCE
        if (appDatabase == null) {
            synchronized(AppDatabaseV2.LOCK) {
                // JVM monitors are reentrant, so the nested synchronized on the same LOCK inside
                // getOrCreateAppDatabase does not deadlock.
                val context = BravaTix.getAppContext()
                return getOrCreateAppDatabase(context)
            }
        }
        return appDatabase
    }
}
