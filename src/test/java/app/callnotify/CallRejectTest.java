package app.callnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import app.network.ApiClientManager;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;

/** In-app calls: rejecting a ringing call (the app's END_CALL broadcast) rejects the meeting at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallRejectTest {

    @Rule public final Host host = new Host();

    @Test
    public void aRejectedCallReachesTheStandIn() throws Exception {
        Application app = Host.freshApp();
        host.signIn("+15550111");
        ApiClientManager.reset();

        app.sendBroadcast(new Intent("action.END_CALL").setPackage(app.getPackageName())
                .putExtra("extras_meeting_iuid", "meet-1").putExtra("extras_reason", "busy"));
        ShadowLooper.idleMainLooper();
        JsonObject meeting = null;
        for (int i = 0; i < 200 && meeting == null; i++) {
            Thread.sleep(25);
            meeting = host.backend.meeting("meet-1");
        }
        assertNotNull("the stand-in got the reject", meeting);
        assertEquals("rejected", meeting.get("status").getAsString());
        assertEquals("busy", meeting.get("reason_code").getAsString());
    }
}
