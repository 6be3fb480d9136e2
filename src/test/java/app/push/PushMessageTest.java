package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.debug.ClientStateIntentService;
import com.bravatix.workers.FcmTokenRegistrationWorker;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import net.BravaTix.services.FirebasePushMessagesHandlerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** Job 36: a push message shows its notification; a reset push token is registered again with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void aPushMessageShowsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = host.signIn("+15550100036");
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        FirebasePushMessagesHandlerService service = Robolectric.buildService(FirebasePushMessagesHandlerService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("cmd", "message")
                .addData("message_text", "Your card was viewed 3 times").build());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your card was viewed 3 times", shadowOf(shown).getContentText().toString());

        service.onDeletedMessages();
        WorkInfo registration = WorkManager.getInstance(app).getWorkInfosByTag(FcmTokenRegistrationWorker.class.getName()).get().get(0);
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(registration.getId());
        for (int i = 0; i < 200 && host.backend.kept(token, "fcm") == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        JsonObject sent = host.backend.kept(token, "fcm").getAsJsonObject();
        assertEquals("android", sent.get("device_os").getAsString());
        // The Robolectric device has no Play services to give a token: the worker reports that state instead.
        assertEquals("Google play services not available.", sent.getAsJsonObject("key_state").get("reason").getAsString());
    }

    /** The server's request for the client state is answered: the state reaches the stand-in. */
    @Test
    public void aClientStatePushSendsTheClientState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = host.signIn("+15550100037");
        FirebasePushMessagesHandlerService service = Robolectric.buildService(FirebasePushMessagesHandlerService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("cmd", "upload_client_state")
                .addData("data", "{\"include_tables\":false}").build());

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the client state upload starts", started);
        assertEquals(ClientStateIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ClientStateIntentService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 200 && host.backend.kept(token, "client_state") == null; i++) {
            Thread.sleep(25);
        }
        assertNotNull("the client state reached the server", host.backend.kept(token, "client_state"));
    }
}
