package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bravatix.activities.DiscoverActivity;
import com.bravatix.activities.HomeScreen;
import com.bravatix.fragments.ContactListFragment;
import com.bravatix.fragments.ContactSearchFragment;
import com.bravatix.home.DialerActivity;
import com.bravatix.models.IContact;
import com.bravatix.models.Organization;
import com.bravatix.search.IndexerService;
import com.bravatix.searchandexplore.SearchAndExploreActivity;
import com.bravatix.sharefromexternal.view.HandleSharingActivity;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.contactdetails.PhoneSetup;
import app.contacts.sync.ContactSyncHelper;
import app.sms.SmsToTagTest;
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

    /** The contact picker of New chat (the same for New group, Forward to, Manage sharing) lists a saved contact typed by name, and another typed after clearing the box. */
    @Test
    public void savedContactIsFoundInThePicker() throws Exception {
        Context app = twoIndexedContacts();

        HandleSharingActivity newChat = Robolectric.buildActivity(HandleSharingActivity.class,
                new Intent(app, HandleSharingActivity.class).putExtra("key_new_chat", "")).setup().visible().get();
        ((EditText) newChat.findViewById(R.id.tag_input)).setText("Bob");
        Host.waitUntilShown(newChat.findViewById(R.id.picker_result_container), "Bob Stone");
        assertFalse(Host.shows(newChat.findViewById(R.id.picker_result_container), "Alice Walker"));
        ((EditText) newChat.findViewById(R.id.tag_input)).setText("");   // cleared, then another name: a second search
        ((EditText) newChat.findViewById(R.id.tag_input)).setText("Alice");
        for (int i = 0; i < 400 && Host.shows(newChat.findViewById(R.id.picker_result_container), "Bob Stone"); i++, Thread.sleep(25)) ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        Host.waitUntilShown(newChat.findViewById(R.id.picker_result_container), "Alice Walker");
        assertFalse(Host.shows(newChat.findViewById(R.id.picker_result_container), "Bob Stone"));
        click(newChat.findViewById(R.id.picker_result_container), "Alice Walker");   // picked: the chat is with that contact
        ShadowLooper.idleMainLooper();
        assertEquals("Alice Walker", newChat.getSelectedContact().getNameForDisplay());
    }

    /** Taps the row that shows the text, as a user does (its clickable parent). */
    private static boolean click(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof android.view.View) view = (android.view.View) view.getParent();
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) if (click(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Search and explore (the home screen's search bar) lists a saved contact typed by name, also when typed before its results page was attached; Clear empties the box once, with no search loop. */
    @Test
    public void searchScreenFindsAndClears() throws Exception {
        twoIndexedContacts();

        SearchAndExploreActivity search = Robolectric.buildActivity(SearchAndExploreActivity.class).setup().visible().get();
        search.searchEditText.setText("Bob");   // typed before the results page is there
        search.restoreSearchState();   // as the end of its enter transition does
        Host.waitUntilShown(search.findViewById(R.id.fragment_container), "Bob Stone");
        assertFalse(Host.shows(search.findViewById(R.id.fragment_container), "Alice Walker"));

        int[] changes = {0};
        search.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { changes[0]++; }
        });
        search.clearButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("the box is emptied once", 1, changes[0]);
    }

    /** Discover people (Spaces): typing a name shows the results list in place of the explore pages (the people it finds are listed there). */
    @Test
    public void discoverShowsResultsForAName() throws Exception {
        Host.freshApp();
        host.signIn("+15550100000");
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().visible().get();
        assertTrue(discover.findViewById(R.id.search_results_container).isShown());
        ((EditText) discover.findViewById(R.id.search_input)).setText("Dana");
        assertTrue(discover.findViewById(R.id.list_results).isShown());
        assertFalse(discover.findViewById(R.id.search_results_container).isShown());
    }

    /** Discover people lists a person found by a name typed with a trailing space (the search sends the trimmed name). */
    @Test
    public void discoverFindsAPersonTypedWithATrailingSpace() throws Exception {
        Host.freshApp();
        host.backend.signedInUser("+15550100333", "Dana Cruz");
        host.signIn("+15550100000");
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().visible().get();
        ((EditText) discover.findViewById(R.id.search_input)).setText("Dana ");
        Host.waitUntilShown(discover.findViewById(R.id.list_results), "Dana Cruz");
    }

    /** The older home screen's contact book: in Favorites, a typed company finds the starred contact who works there, and only that one. */
    @Test
    public void favoritesSearchFindsAStarredContactByCompany() throws Exception {
        Context app = Host.freshApp();
        host.signIn("+15550100000");
        for (String[] who : new String[][] {{"Ann", "+15550100111", "Acme"}, {"Ben", "+15550100222", "Birch"}}) {
            IContact contact = SmsToTagTest.contact(who[0], who[1]);
            contact.setIcontact_id(AppUtils.generateUniqueKey());
            contact.setType("person");
            Organization organization = new Organization();
            organization.setCompany(who[2]);
            contact.setOrganization(organization);
            contact.setStarred(true);
            ContactSyncHelper.addContact(app, contact, AccountDataStore.getAccountName(), "local");
        }
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().visible().get();
        ContactListFragment book = (ContactListFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContactListFragment).findFirst().get();
        for (int i = 0; i < 200 && book.sidePaneList.getAdapter() == null; i++, Thread.sleep(25)) ShadowLooper.idleMainLooper();
        book.sidePaneList.performItemClick(null, 1, 1);   // Favorites
        // Offline, so only the list's own filter answers.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        book.searchView.setQuery("acme", false);
        for (int i = 0; i < 200 && book.contactsAdapter.getCount() != 1; i++, Thread.sleep(25)) ShadowLooper.idleMainLooper();
        Cursor found = book.contactsAdapter.getCursor();
        assertEquals(1, found.getCount());
        found.moveToFirst();
        assertEquals("Ann", found.getString(found.getColumnIndex("NAME_GIVEN")));
    }

    /** A developer's Open Dialer in the older home screen's contact book opens the dialer. */
    @Test
    public void openDialerOpensTheDialer() throws Exception {
        Host.freshApp();
        host.signIn("+15550100000");
        AccountDataStore.instance.setDeveloper(true);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().visible().get();
        shadowOf(home).clickMenuItem(110);   // Open Dialer
        assertEquals(DialerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A signed-in user who allowed contacts, with Alice Walker and Bob Stone saved on the phone and indexed. */
    private Context twoIndexedContacts() throws Exception {
        Context app = Host.freshApp();
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_CONTACTS);
        host.signIn("+15550100000");
        PhoneSetup.save(app, "Alice", "Walker", "+15550100111");
        PhoneSetup.save(app, "Bob", "Stone", "+15550100222");
        Robolectric.buildService(IndexerService.class).create().get().onHandleIntent(new Intent());
        return app;
    }
}
