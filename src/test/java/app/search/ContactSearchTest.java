package app.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.bravatix.fragments.ContactSearchFragment;
import com.bravatix.home.DialerActivity;
import com.bravatix.search.IndexerService;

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
}
