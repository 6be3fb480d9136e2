package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.contact.SignedInUser;

import com.bravatix.home.FeedFetchWorker;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.BravaTix.services.FirebasePushMessagesHandlerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import testhost.Host;


/** Job 6: the feed entries the server made of other people's actions are fetched by the app's worker into Room and shown in the feed tab, which keeps every entry as pushes bring new ones. */
@RunWith(RobolectricTestRunner.class)
public class FeedFetchWorkerTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void otherPeoplesActionsComeInByTheFeedFetch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+1555330001");
        AccountManager accounts = AccountManager.get(app);
        String mine = accounts.getUserData(accounts.getAccountsByType("net.mycontactid.accountsync")[0], "mci");
        String bea = host.backend.signedInUser("+1555330002", "Bea Cole"), cy = host.backend.signedInUser("+1555330003", "Cy Dorn");
        SignedInUser.post(host.backend, "contacts/share/", "{\"values\":[{\"mci\":\"" + mine + "\"}]}", bea);   // Bea shares her contacts with the user
        String group = SignedInUser.post(host.backend, "groups/", "{\"name\":\"Hikers\",\"members\":[{\"icontact\":{\"mci\":\"" + mine + "\"}}]}", cy).get("mci").getAsString();
        SignedInUser.post(host.backend, "cards/n" + group + "/notices/", "{\"title\":\"Trail closed\"}", cy);   // Cy posts a notice in the user's group
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());

        ListenableWorker.Result result = TestListenableWorkerBuilder.from(app, FeedFetchWorker.class).build().startWork().get();

        assertEquals(ListenableWorker.Result.success(), result);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        View feedTab = activity.getWindow().getDecorView();
        Host.waitUntilShown(feedTab, "Bea shared their contacts with you");
        Host.waitUntilShown(feedTab, "Cy posted a notice in Hikers");
        // Above the entries (the list scrolled to its top, as the row may come after them), the row that switches the feed's mode (FeedAdapter2 from the view model's mode summary)
        ((androidx.recyclerview.widget.RecyclerView) feedTab.findViewById(net.BravaTix.R.id.feed_recycler_view)).scrollToPosition(0);
        Host.waitUntilShown(feedTab, app.getString(net.BravaTix.R.string.feed_label_people));
    }

    /** Each pushed entry reloads the open list from the row on screen, which stays; each entry is listed once, newest first. */
    @Test
    public void theOpenFeedKeepsEveryEntryAsPushesBringNewOnes() throws Exception {
        Host.freshApp();
        host.signIn("+1555330004");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        View feedTab = activity.getWindow().getDecorView();
        FirebasePushMessagesHandlerService messaging = Robolectric.buildService(FirebasePushMessagesHandlerService.class).create().get();
        String[] senders = {"Ann", "Bob"};
        for (int i = 0; i < senders.length; i++) {
            messaging.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("cmd", "notification").addData("data",
                    entry("t-" + i, senders[i], senders[i] + " pinned a notice", 1_700_000_000_000L + i * 100_000L).toString()).build());
            Host.waitUntilShown(feedTab, senders[i] + " pinned a notice");
        }
        assertTrue("the row on screen stays", Host.shows(feedTab, "Ann pinned a notice"));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        List<String> listed = new ArrayList<>();
        for (FeedItem item : home.mFeedAdapter.snapshot()) listed.add(item.getFeed().getMessage());
        assertEquals(Arrays.asList("Bob pinned a notice", "Ann pinned a notice"), listed);
    }

    private static JsonObject entry(String topic, String sender, String message, long time) {
        return JsonParser.parseString("{\"type\":\"information\",\"uid\":\"n-" + topic + "\",\"time\":" + time
                + ",\"message\":\"" + message + "\",\"topic\":{\"iuid\":\"" + topic + "\"},\"extra_data\":{}"
                + ",\"sender\":{\"user_iuid\":\"u-" + sender + "\",\"mci\":\"m-" + sender + "\",\"name\":{\"given\":\""
                + sender + "\"}}}").getAsJsonObject();
    }
}
