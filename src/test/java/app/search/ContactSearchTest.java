package app.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.bravatix.fragments.ContactSearchFragment;
import com.bravatix.home.DialerActivity;
import com.bravatix.search.IndexerService;
import com.bravatix.sharefromexternal.view.HandleSharingActivity;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.contactdetails.PhoneSetup;
import testhost.Host;

/** Job 8: two contacts saved on the phone; the index service indexes them and the dialer's search finds one. */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {

    @Rule public final Host host = new Host();

    @Test
    public void savedContactIsFoundBySearch() throws Exception {
        Context app = Host.freshApp();
        host.signIn("+15550100000");
        PhoneSetup.save(app, "Alice", "Walker", "+15550100111");
        PhoneSetup.save(app, "Bob", "Stone", "+15550100222");

        Robolectric.buildService(IndexerService.class).create().get().onHandleIntent(new Intent());

        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        ContactSearchFragment search = (ContactSearchFragment) dialer.getSupportFragmentManager().getFragments().get(0);
        search.inputField.setText("262");
        search.updateSearch();
        for (int i = 0; i < 50 && (search.resultsAdapter == null || !search.hasResults); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ArrayList<String> names = new ArrayList<>();
        for (Object found : search.resultsAdapter.items) {
            ((ContactDocument) found).loadFields(null);
            names.add(((ContactDocument) found).nameNotT9);
        }
        assertTrue("found: " + names, names.contains("Bob Stone"));
        assertFalse("found: " + names, names.contains("Alice Walker"));
    }

    /** The contact picker of New chat (the same for New group, Forward to, Manage sharing) lists a saved contact typed by name. */
    @Test
    public void savedContactIsFoundInThePicker() throws Exception {
        Context app = Host.freshApp();
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_CONTACTS);
        host.signIn("+15550100000");
        PhoneSetup.save(app, "Alice", "Walker", "+15550100111");
        PhoneSetup.save(app, "Bob", "Stone", "+15550100222");
        Robolectric.buildService(IndexerService.class).create().get().onHandleIntent(new Intent());

        HandleSharingActivity newChat = Robolectric.buildActivity(HandleSharingActivity.class,
                new Intent(app, HandleSharingActivity.class).putExtra("key_new_chat", "")).setup().visible().get();
        ((EditText) newChat.findViewById(R.id.tag_input)).setText("Bob");
        Host.waitUntilShown(newChat.findViewById(R.id.picker_result_container), "Bob Stone");
        assertFalse(Host.shows(newChat.findViewById(R.id.picker_result_container), "Alice Walker"));
    }
}
