package app.notice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.activities.CreateNoticeActivity;
import com.bravatix.cardfragments.notice.NoticeStatsActivityV2;
import com.bravatix.cardfragments.notice.SingleNoticeActivity;
import com.bravatix.repository.AppDatabaseV2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.network.ApiClientFactory;
import testhost.Host;

/** Job 28: a notice written on the create screen is sent by the post worker, shows in its space, and its stats list who viewed it. */
@RunWith(RobolectricTestRunner.class)
public class NoticePostTest {

    @Rule public final Host host = new Host();

    @Test
    public void aNoticePostedShowsInItsSpaceAndItsStats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550104101");
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        Intent write = new Intent(app, CreateNoticeActivity.class)
                .putExtra(CreateNoticeActivity.INTENT_EXTRA_CARD_IUID, "space-1")
                .putExtra(CreateNoticeActivity.INTENT_EXTRA_API_ENDPOINT, "cards/space-1/notices/");
        CreateNoticeActivity create = Robolectric.buildActivity(CreateNoticeActivity.class, write).setup().get();
        create.getHeaderInput().setText("Team lunch");
        create.getBodyInput().setText("Friday at noon");
        create.getPostButton().performClick();

        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(create.getGeneratedId()).get();
        for (int i = 0; i < 200 && work.isEmpty(); i++, Thread.sleep(25)) work = WorkManager.getInstance(app).getWorkInfosByTag(create.getGeneratedId()).get();
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.get(0).getId());
        String id = null;
        for (int i = 0; i < 400 && id == null; i++, Thread.sleep(25)) {
            ShadowLooper.idleMainLooper();
            try (Cursor sent = AppDatabaseV2.getInstance().getOpenHelper().getReadableDatabase().query("SELECT id FROM posts WHERE local_status = 'sent'")) {
                if (sent.moveToFirst()) id = sent.getString(0);
            }
        }
        assertEquals("Team lunch", host.backend.spaceNotices("space-1").get(0).getAsJsonObject().get("header").getAsString());

        String bob = host.backend.signedInUser("+15550104102", "Bob Viewer");
        ApiClientFactory.createApiClient(app, bob, false, false).getSingleNotice(id).blockingFirst();

        SingleNoticeActivity single = Robolectric.buildActivity(SingleNoticeActivity.class, new Intent(app, SingleNoticeActivity.class).putExtra("iuid", id)).setup().visible().get();
        Host.waitUntilShown(single.getWindow().getDecorView(), "Team lunch");
        NoticeStatsActivityV2.startForResult(single, single.getNotice(), 1);
        Intent stats = org.robolectric.Shadows.shadowOf(single).getNextStartedActivity();
        NoticeStatsActivityV2 statsScreen = Robolectric.buildActivity(NoticeStatsActivityV2.class, stats).setup().visible().get();
        Host.waitUntilShown(statsScreen.getWindow().getDecorView(), "Bob Viewer");
    }
}
