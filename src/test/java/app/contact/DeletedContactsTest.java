package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatix.activities.DeletedContactsActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testhost.Host;

/** Job 11: of two contacts one was deleted; the deleted-contacts screen lists it and restores it. */
@RunWith(RobolectricTestRunner.class)
public class DeletedContactsTest {

    @Rule public final Host host = new Host();

    @Test
    public void deletedContactIsRestored() throws Exception {
        Context app = Host.freshApp();
        String token = host.signIn("+15550100000");
        SignedInUser.post(host.backend, "contacts/sync_single/", "{\"data\":{\"icontact_id\":\"c1\",\"type\":\"person\",\"name\":{\"given\":\"Alice\",\"family\":\"Walker\"}}}", token);
        SignedInUser.post(host.backend, "contacts/sync_single/", "{\"data\":{\"icontact_id\":\"c2\",\"type\":\"person\",\"deleted\":true,\"name\":{\"given\":\"Bob\",\"family\":\"Stone\"}}}", token);

        DeletedContactsActivity activity = Robolectric.buildActivity(DeletedContactsActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 200 && find(root, "Bob Stone") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("the deleted contact is listed", find(root, "Bob Stone") != null);

        ((View) find(activity.recyclerView, activity.getString(net.BravaTix.R.string.restore_contacts_last_day)).getParent()).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject deleted = null;
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            deleted = SignedInUser.get(host.backend, "contacts/by_status/deleted/", token);
            if (deleted.get("count").getAsInt() == 0) break;
        }
        assertEquals(0, deleted.get("count").getAsInt());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
