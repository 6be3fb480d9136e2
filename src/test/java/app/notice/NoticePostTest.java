package app.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.activities.CreateNoticeActivity;
import com.bravatix.cardfragments.notice.NoticeStatsActivityV2;
import com.bravatix.cardfragments.notice.SingleNoticeActivity;
import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.repository.AppDatabaseV2;

import net.BravaTix.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.chat.ChatTest;
import app.contact.SignedInUser;
import app.network.ApiClientFactory;
import testhost.Host;

/** Job 28: a notice written from its space's Notices tab is sent by the post worker, shows in the tab, and its stats list who viewed it. */
@RunWith(RobolectricTestRunner.class)
public class NoticePostTest {

    @Rule public final Host host = new Host();

    @After
    public void forgetFeatureFlags() throws Exception {
        ChatTest.forgetFeatureFlags();
    }

    @Test
    public void aNoticePostedFromItsSpacesTabShowsThereAndItsStats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String alice = host.signIn("+15550104101");
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        String space = SignedInUser.post(host.backend, "groups/", "{\"name\":\"Book club\"}", alice).get("mci").getAsString();
        ChatTest.showServerCards(app);
        NextGenContactDetailsView details = Robolectric.buildActivity(NextGenContactDetailsView.class,
                new Intent(app, NextGenContactDetailsView.class).putExtra("iContact:mci", space)).setup().visible().get();
        View screen = details.getWindow().getDecorView();
        Host.waitUntilShown(screen, "Notices");
        details.scrollToCard("com.bravatix.notices_display");
        for (int i = 0; i < 400 && !visible(screen.findViewById(R.id.fab_add_notice)); i++) idle();
        screen.findViewById(R.id.fab_add_notice).performClick(); // the tab's add button

        Intent write = shadowOf(details).getNextStartedActivity();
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
        assertEquals("Team lunch", host.backend.spaceNotices("n" + space).get(0).getAsJsonObject().get("header").getAsString());
        Host.waitUntilShown(screen, "Team lunch"); // in the space's tab

        String bob = host.backend.signedInUser("+15550104102", "Bob Viewer");
        ApiClientFactory.createApiClient(app, bob, false, false).getSingleNotice(id).blockingFirst();

        SingleNoticeActivity single = Robolectric.buildActivity(SingleNoticeActivity.class, new Intent(app, SingleNoticeActivity.class).putExtra("iuid", id)).setup().visible().get();
        Host.waitUntilShown(single.getWindow().getDecorView(), "Team lunch");
        NoticeStatsActivityV2.startForResult(single, single.getNotice(), 1);
        Intent stats = shadowOf(single).getNextStartedActivity();
        NoticeStatsActivityV2 statsScreen = Robolectric.buildActivity(NoticeStatsActivityV2.class, stats).setup().visible().get();
        Host.waitUntilShown(statsScreen.getWindow().getDecorView(), "Bob Viewer");
        for (int i = 0; i < 40; i++) idle(); // more pages are asked for as the list shows
        assertEquals("each viewer once", 1, count(statsScreen.getWindow().getDecorView(), "Bob Viewer"));
    }

    /** A notice's total views opens its stats with the notice's view count, which the screen shows. */
    @Test
    public void theStatsScreenShowsTheViewCountItIsGiven() throws Exception {
        host.signIn("+15550104103");
        Notice notice = new Notice();
        notice.setNoticeId("n1");
        android.app.Activity card = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NoticeStatsActivityV2.startForResult(card, notice, 3);
        NoticeStatsActivityV2 stats = Robolectric.buildActivity(NoticeStatsActivityV2.class, shadowOf(card).getNextStartedActivity()).setup().visible().get();
        Host.waitUntilShown(stats.getWindow().getDecorView(), "3 views");
    }

    private static boolean visible(View view) {
        return view != null && view.isShown();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
    }

    /** How many visible views under view show exactly text. */
    private static int count(View view, String text) {
        if (view instanceof android.view.ViewGroup) {
            int n = 0;
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) n += count(((android.view.ViewGroup) view).getChildAt(i), text);
            return n;
        }
        return Host.shows(view, text) ? 1 : 0;
    }
}
