package app.sharing;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.bravatix.activities.RequestContactInfoActivity;
import com.bravatix.models.Email;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.SingleContactSyncRequest;
import com.bravatix.restapi2.BravaTixApiClient2;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.network.ApiClientFactory;
import testhost.Host;

/** Job 14: asking a backed-up contact to update their details sends them the form link by email. */
@RunWith(RobolectricTestRunner.class)
public class RequestContactInfoTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void requestIsSent() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        BravaTixApiClient2 api = ApiClientFactory.createApiClient(app, host.signIn("+15550100000"), false, false);
        IContact alice = backedUp(api, "c1", "Alice", "alice@example.com");
        backedUp(api, "c2", "Bob", "bob@example.com");

        IContactsCache.getInstance().put("alice", alice);
        Intent intent = new Intent(app, RequestContactInfoActivity.class).putExtra("iContact:keyIContactsCache", "alice")
                .putExtra("RequestContactInfoActivity:purpose", "address")
                .putExtra("RequestContactInfoActivity:canRequestFromContactItself", true);
        RequestContactInfoActivity screen = Robolectric.buildActivity(RequestContactInfoActivity.class, intent).setup().visible().get();
        screen.findViewById(R.id.action_button).performClick();

        String sent = "Your request was sent to Alice";
        for (int i = 0; i < 200 && !shown(sent); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(sent, shown(sent));
        assertTrue(host.backend.lastMessageTo("alice@example.com").contains("/update_form/"));
        assertTrue(host.backend.lastMessageTo("bob@example.com") == null);
    }

    private static boolean shown(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && Host.shows(dialog.getWindow().getDecorView(), text);
    }

    /** A contact with one email address, backed up to the server as the app backs it up. */
    private static IContact backedUp(BravaTixApiClient2 api, String id, String name, String email) {
        IContact contact = new IContact(new Name(name, null, null, null, null, null));
        contact.setIcontact_id(id);
        contact.setType("person");
        IRawContact raw = new IRawContact();
        ArrayList<Email> emails = new ArrayList<>();
        emails.add(new Email(email));
        raw.setEmails(emails);
        ArrayList<IRawContact> raws = new ArrayList<>();
        raws.add(raw);
        contact.setIRawContacts(raws);
        SingleContactSyncRequest request = new SingleContactSyncRequest();
        request.setiContact(contact);
        api.syncSingleContact(request).blockingFirst();
        return contact;
    }
}
