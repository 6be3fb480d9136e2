package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravatix.debug.DebugViewActivity;

import com.bravatix.home.pendingnotifications.NotificationActivity;
import com.bravatix.receivers.NotificationActionReceiver;
import com.bravatix.services.NotificationProcessorService;
import com.bravatix.utils.AppUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.BravaTix.R;
import net.BravaTix.services.FirebasePushMessagesHandlerService;
import net.BravaTix.services.NotificationsSyncService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import app.activitylog.ActivityLogFragment;
import testhost.Host;

/** Job 7: accepting a request from the notification the app shows for it changes it (not another's) on the stand-in and in the list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAcceptTest {

    @Rule public final Host host = new Host();

    @Test
    public void acceptingARequestFromItsNotificationChangesItOnTheStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550100002");
        JsonObject request = JsonParser.parseString("{\"uid\":\"r-1\",\"type\":\"contact_share_contact\",\"time\":1700000000000,"
                + "\"message\":\"Carol shared a contact with you\",\"sender\":{\"mci\":\"m-carol\",\"user_iuid\":\"u-carol\","
                + "\"name\":{\"given\":\"Carol\"}}}").getAsJsonObject();
        host.backend.addRequest(request);
        assertTrue("the request is in the list", listShows("Carol shared a contact with you"));

        JsonObject later = JsonParser.parseString(request.toString().replace("r-1", "r-9").replace("Carol", "Eve").replace("carol", "eve")).getAsJsonObject();
        host.backend.addRequest(later);   // a second request's notification comes after it
        for (JsonObject one : new JsonObject[]{request, later}) {
            Robolectric.buildService(FirebasePushMessagesHandlerService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app@fcm")
                    .addData("cmd", "notification").addData("notify", "true").addData("data", one.toString()).build());
        }
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("m-carol".hashCode());
        Notification.Action accept = shown.actions[0];
        assertEquals(app.getString(R.string.accept), accept.title.toString());
        Intent acceptIntent = shadowOf(accept.actionIntent).getSavedIntent();
        assertEquals(NotificationActionReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(acceptIntent, 0).get(0).activityInfo.name);

        accept.actionIntent.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationProcessorService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationProcessorService.class, started).create().startCommand(0, 1);

        for (int i = 0; i < 200 && "pending".equals(host.backend.request("r-1").get("status").getAsString()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("accepted", host.backend.request("r-1").get("status").getAsString());
        assertEquals("pending", host.backend.request("r-9").get("status").getAsString());
        assertFalse("the list no longer has it", listShows("Carol shared a contact with you"));
    }

    /** Accept on the request's row in the list: the row shows when it came, and the server keeps the accept. */
    @Test
    public void acceptingARequestInTheListChangesItOnTheStandIn() throws Exception {
        host.signIn("+15550100003");
        host.backend.addRequest(JsonParser.parseString("{\"uid\":\"r-2\",\"type\":\"contact_share_contact\",\"time\":1700000000000,"
                + "\"message\":\"Dan shared a contact with you\",\"sender\":{\"mci\":\"m-dan\",\"user_iuid\":\"u-dan\","
                + "\"name\":{\"given\":\"Dan\"}}}").getAsJsonObject());
        NotificationActivity list = openList();
        assertTrue("the row tells when", Host.shows(list.getWindow().getDecorView(), AppUtils.formatTimestamp(1700000000000L)));
        list.findViewById(R.id.activity_accept).performClick();
        for (int i = 0; i < 200 && "pending".equals(host.backend.request("r-2").get("status").getAsString()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("accepted", host.backend.request("r-2").get("status").getAsString());
        assertFalse("a new list no longer has it", listShows("Dan shared a contact with you"));
    }

    /** The debug console's Notification sync asks the system for the notifications sync; the system finds the app's adapter for it. */
    @Test
    public void theNotificationsSyncIsAskedOfItsDeclaredAdapter() throws Exception {
        host.signIn("+15550100004");
        DebugViewActivity debug = Robolectric.buildActivity(DebugViewActivity.class).setup().get();
        ViewGroup buttons = debug.findViewById(R.id.root_debug);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof TextView button && "Notification sync".contentEquals(button.getText())) button.performClick();
        }
        Account account = AccountManager.get(debug).getAccountsByType("net.mycontactid.accountsync")[0];
        String authority = "net.BravaTix.provider.StubNotificationsSyncProvider";
        assertEquals("the sync is asked for", 1, ShadowContentResolver.getStatus(account, authority).syncRequests);

        Intent bind = new Intent("android.content.SyncAdapter").setPackage(debug.getPackageName());
        assertTrue("a declared sync adapter", debug.getPackageManager().queryIntentServices(bind, 0).stream()
                .anyMatch(one -> one.serviceInfo.name.equals(NotificationsSyncService.class.getName())));
    }

    private static boolean listShows(String text) throws InterruptedException {
        return Host.shows(openList().getWindow().getDecorView(), text);
    }

    /** Opens the pending notifications screen and waits for its first page from the stand-in. */
    private static NotificationActivity openList() throws InterruptedException {
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().visible().get();
        ActivityLogFragment log = (ActivityLogFragment) list.getSupportFragmentManager().findFragmentById(R.id.notifications_fragment_container);
        for (int i = 0; i < 200 && (log.getLoader() == null || log.getLoader().mView == null || log.getLoader().mIsLoading); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return list;
    }
}
