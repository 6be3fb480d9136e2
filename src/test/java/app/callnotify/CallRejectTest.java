package app.callnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.network.ApiClientManager;
import app.notice.RingtoneService;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import net.BravaTix.services.FirebasePushMessagesHandlerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** In-app calls: a ringing push rings with an incoming-call notification; its Decline rejects the meeting at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallRejectTest {

    @Rule public final Host host = new Host();

    @Test
    public void aRejectedCallReachesTheStandIn() throws Exception {
        Application app = Host.freshApp();
        host.signIn("+15550111");
        ApiClientManager.reset();

        Robolectric.buildService(FirebasePushMessagesHandlerService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("app@fcm").addData("cmd", "meeting").addData("scmd", "ring")
                        .addData("data", "{\"meeting\":{\"iuid\":\"meet-1\"},\"by_user_name\":\"Ann\"}").build());
        Intent ring = shadowOf(app).getNextStartedService();
        assertEquals(RingtoneService.class.getName(), ring.getComponent().getClassName());
        Robolectric.buildService(RingtoneService.class, ring).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification ringing = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ann", shadowOf(ringing).getContentText().toString());

        ringing.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        JsonObject meeting = null;
        for (int i = 0; i < 200 && meeting == null; i++) {
            Thread.sleep(25);
            meeting = host.backend.meeting("meet-1");
        }
        assertNotNull("the stand-in got the reject", meeting);
        assertEquals("rejected", meeting.get("status").getAsString());
        assertEquals("reject", meeting.get("reason_code").getAsString());
    }
}
