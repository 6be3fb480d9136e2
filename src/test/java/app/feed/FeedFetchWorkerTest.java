package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.home.FeedFetchWorker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.BravaTix.BravaTix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testhost.Host;


/** Job 6: feed entries the stand-in holds are fetched by the app's worker into Room and shown in the feed tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedFetchWorkerTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void feedEntriesOfTheStandInAppearInTheFeedTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account("me", "net.mycontactid.accountsync");
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        AccountManager.get(app).setUserData(account, "net.mycontactid.accountsync2", host.backend.signedInUser("+15550100001"));
        host.backend.addFeedEntry(entry("t-1", "Alice", "Alice pinned a notice", 1_700_000_000_000L));
        host.backend.addFeedEntry(entry("t-2", "Bob", "Bob shared a document", 1_700_000_100_000L));
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());

        ListenableWorker.Result result = TestListenableWorkerBuilder.from(app, FeedFetchWorker.class).build().startWork().get();

        assertEquals(ListenableWorker.Result.success(), result);
        assertEquals("Alice pinned a notice", BravaTix.database.getFeedDao().getFeedByTopicId("t-1").getMessage());
        assertNotNull(BravaTix.database.getFeedDao().getFeedByTopicId("t-2"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        View feedTab = activity.getWindow().getDecorView();
        Host.waitUntilShown(feedTab, "Alice pinned a notice");
        Host.waitUntilShown(feedTab, "Bob shared a document");
        // Above the entries, the row that switches the feed's mode (FeedAdapter2 from the view model's mode summary)
        Host.waitUntilShown(feedTab, app.getString(net.BravaTix.R.string.feed_label_people));
    }

    private static JsonObject entry(String topic, String sender, String message, long time) {
        return JsonParser.parseString("{\"type\":\"information\",\"uid\":\"n-" + topic + "\",\"time\":" + time
                + ",\"message\":\"" + message + "\",\"topic\":{\"iuid\":\"" + topic + "\"},\"extra_data\":{}"
                + ",\"sender\":{\"user_iuid\":\"u-" + sender + "\",\"mci\":\"m-" + sender + "\",\"name\":{\"given\":\""
                + sender + "\"}}}").getAsJsonObject();
    }
}
