package app.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.bravatix.repository.AppDatabaseV2;
import com.bravatix.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import net.BravaTix.BravaTix;

/**
 * An update: the newer version is installed, the app starts and gets MY_PACKAGE_REPLACED; the data
 * migration (the feeds of the old activity log table move to the feeds table) runs once.
 */
@RunWith(RobolectricTestRunner.class)
public class CriticalUpdatesTest {

    @Test
    public void updateRunsItsMigrationOnce() throws Exception {
        BravaTix app = (BravaTix) RuntimeEnvironment.getApplication();
        // What the old version left behind: its version code and a feed in its old table
        AppPreferences.getInstance(app).putInt(2023110101, "com.bravatix.activity.versionmigration:VersionMigrator:lastversioncode");
        oldFeed(BravaTix.database, 1L, "topic-1");

        AppDatabaseV2 db = start(app);
        assertNotNull(db.getFeedDao().getFeedByTopicId("topic-1"));
        assertEquals(0, db.getActivityLogDao().queryTopicLogs().size());

        // The next start (and a repeated broadcast) migrate nothing again
        oldFeed(db, 2L, "topic-2");
        db = start(app);
        assertNull(db.getFeedDao().getFeedByTopicId("topic-2"));
        assertEquals(1, db.getActivityLogDao().queryTopicLogs().size());
    }

    /** The process starts and the system delivers the update broadcast. */
    private static AppDatabaseV2 start(BravaTix app) throws InterruptedException {
        app.onCreate();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && MigrationState.migrating.get(); i++) Thread.sleep(100);
        assertNull(BravaTix.migrationErrorCode);
        return BravaTix.database;
    }

    private static void oldFeed(AppDatabaseV2 db, long time, String topicId) {
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO activity_logs_new (_id, topic_id, topic_text,"
                + " level, action_count, muted_time, last_read_time, contact_badge_count, topic_badge_count)"
                + " VALUES (?, ?, ?, 0, 0, 0, 0, 0, 0)", new Object[] {time, topicId, "Old feed " + topicId});
    }
}
