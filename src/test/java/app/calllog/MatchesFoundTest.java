package app.calllog;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.eltavik.matchfinder.MatchFinderService;
import com.eltavik.matchfinder.MatchesFoundPrompt;

import java.util.HashMap;
import java.util.Map;

import net.BravaTix.restapi.ServerConnectionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import testhost.Host;
import testhost.PhoneContactsProvider;

/** The older match finder: the phone's numbers that belong to users at the stand-in are shown as matches. */
@RunWith(RobolectricTestRunner.class)
public class MatchesFoundTest {

    @Rule public final Host host = new Host();

    @Test
    public void matchesFoundAreShown() throws Exception {
        Application app = Host.freshApp();
        PhoneContactsProvider.install();
        host.signIn("+15550120");
        Map<String, String> profile = new HashMap<>();
        profile.put("name", "Bea Match");
        new ServerConnectionManager("1", app).completeRegistration(host.backend.signedInUser("+15550178"), profile, new HashMap<>());
        ContentValues raw = new ContentValues();
        raw.put("display_name", "Bea");
        long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues phone = new ContentValues();
        phone.put("raw_contact_id", id);
        phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put("data1", "+1 555 0178");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);

        Robolectric.buildService(MatchFinderService.class).create().startCommand(0, 1);
        boolean completed = false;
        for (int i = 0; i < 200 && !completed; i++) {
            Thread.sleep(25);
            for (Intent sent : shadowOf(app).getBroadcastIntents()) completed |= "com.eltavik.match_finder_completed".equals(sent.getAction());
        }
        assertTrue("the finder found matches", completed);

        // On that broadcast the app opens the prompt.
        Activity prompt = Robolectric.buildActivity(MatchesFoundPrompt.class).setup().get();
        Host.waitUntilShown(prompt.getWindow().getDecorView(), "Bea Match");
    }
}
