package app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;
import app.background.work.UserInfoWorkerHelper;
import app.calllog.CallLogProvider;
import app.calllog.CallLogSync;
import app.contact.SignedInUser;
import app.feed.query.DatabaseProvider;

import app.feed.HomeFragment;
import app.network.ApiClientFactory;

import com.bravatix.activities.HomeScreenV2;
import com.bravatix.activities.HomeTab;
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter;
import com.bravatix.fragments.SpacesFragment;
import com.bravatix.models.UserIContact;
import com.eltavik.helperclasses.AccountDataStore;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import net.BravaTix.R;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testhost.Host;
import testhost.PhoneContactsProvider;

/** A signed-in start shows the home screen with its tabs, and a tap on a tab shows that tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTabsTest {

    @Rule public final Host host = new Host();
    private String token;

    @Before
    public void signIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        // A user signed in on the stand-in, with the rest of what LoginManager.finishAuthentication
        // keeps for a new account.
        token = host.signIn("+15550100");
        UserIContact me = ApiClientFactory.createApiClient(context, token, false, false).getUserInfo().blockingFirst().getUserIContact();
        AccountManager accounts = AccountManager.get(context);
        Account account = accounts.getAccountsByType("net.mycontactid.accountsync")[0];
        String[] data = {"com.eltavik.accountmanager.userstructure", new Gson().toJson(me), "name", "Ann Lee",
            "mci_display", me.getIid(), "com.bravatix.user.identity.intouchid", me.getIid(), "is_registration_to_be_filled", "notdone"};
        for (int i = 0; i < data.length; i += 2) accounts.setUserData(account, data[i], data[i + 1]);
    }

    @Test
    public void signedInStartShowsHomeTabsAndSwitchesTab() {
        HomeScreenV2 home = Robolectric.buildActivity(HomeScreenV2.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View screen = home.getWindow().getDecorView();
        for (int title : new int[]{R.string.home_tab_calls, R.string.home_tab_feed, R.string.home_tab_spaces, R.string.home_tab_contacts}) {
            assertTrue("tab title on screen: " + home.getString(title), Host.shows(screen, home.getString(title)));
        }
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.action_feed_home);
        ShadowLooper.idleMainLooper();
        ViewPager pager = home.findViewById(R.id.paged_content);
        assertEquals(MainTabs.ENABLED_TABS.indexOf(HomeTab.FEED_TAB), pager.getCurrentItem());
        Fragment feed = null;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) if (page instanceof HomeFragment) feed = page;
        assertTrue("feed tab shown", feed != null && feed.isVisible() && feed.getUserVisibleHint());
    }

    /**
     * A connected user is listed once on the Contacts tab, though the sign-in and the home screen
     * both fetch the users, and she was first a saved contact's user, then shared with the user.
     */
    @Test
    public void aConnectedUserShowsOnceOnTheContactsTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String bea = host.backend.signedInUser("+15550101", "Bea Cole");
        AccountManager accounts = AccountManager.get(context);
        Account mine = accounts.getAccountsByType("net.mycontactid.accountsync")[0];
        String myMci = accounts.getUserData(mine, "mci");
        Request saved = new Request.Builder().url(host.backend.baseUrl() + "contacts/").header("Authorization", "Token " + accounts.getUserData(mine, "net.mycontactid.accountsync2"))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"contacts\":[{\"name\":{\"given\":\"Bea\",\"family\":\"Cole\"},\"avatars\":[{\"phone\":[{\"number\":\"+15550101\"}]}]}]}")).build();
        new OkHttpClient().newCall(saved).execute().close();   // the user's saved contact holds Bea's number
        UserInfoWorkerHelper.runAndKeep();
        userInfoFetched(context);
        Request share = new Request.Builder().url(host.backend.baseUrl() + "contacts/share/").header("Authorization", "Token " + bea)
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"values\":[{\"mci\":\"" + myMci + "\"}]}")).build();
        new OkHttpClient().newCall(share).execute().close();   // Bea shares her contacts with the user

        UserInfoWorkerHelper.runAndKeep();   // as the sign-in does
        userInfoFetched(context);
        HomeScreenV2 home = Robolectric.buildActivity(HomeScreenV2.class).setup().visible().get();
        userInfoFetched(context);
        String beaIuid = ApiClientFactory.createApiClient(context, bea, false, false).getUserInfo().blockingFirst().getUserIContact().getUser_iuid();
        assertEquals(1, DatabaseProvider.getAppDatabase().getSettingsDao().getPersonPage(100, 0).stream()
                .filter(user -> beaIuid.equals(user.getUserIuid())).count());
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.action_contacts_home);
        Host.waitUntilShown(home.getWindow().getDecorView(), "Bea Cole");
    }

    /** The Spaces tab's own search box lists the user's groups whose names begin with the typed text, and no other. */
    @Test
    public void spacesSearchListsTheMatchingGroups() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignedInUser.post(host.backend, "groups/", "{\"name\":\"Hikers\"}", token);
        SignedInUser.post(host.backend, "groups/", "{\"name\":\"Book club\"}", token);
        HomeScreenV2 home = Robolectric.buildActivity(HomeScreenV2.class).setup().visible().get();
        userInfoFetched(context);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.action_spaces_home);
        View screen = home.getWindow().getDecorView();
        Host.waitUntilShown(screen, "Book club");
        SpacesFragment spaces = null;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) if (page instanceof SpacesFragment) spaces = (SpacesFragment) page;
        ((EditText) spaces.getChildFragmentManager().findFragmentByTag("spaces").requireView().findViewById(R.id.search_box)).setText("Hik");
        for (int i = 0; i < 400 && Host.shows(screen, "Book club"); i++, Thread.sleep(25)) ShadowLooper.idleMainLooper();
        assertFalse(Host.shows(screen, "Book club"));
        Host.waitUntilShown(screen, "Hikers");
    }

    /**
     * Calls: a deleted call row's undo snackbar shows once; when the screen is made again (a
     * rotation), that past event does not show it again, so its timeout cannot run again either.
     */
    @Test
    public void aCallsUndoIsNotOfferedAgainWhenTheScreenIsMadeAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneContactsProvider.install();
        CallLogProvider.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        String[] numbers = {"+15550191", "+15550192"};
        for (int i = 0; i < numbers.length; i++) {
            ContentValues call = new ContentValues();
            call.put("number", numbers[i]);
            call.put("type", CallLog.Calls.MISSED_TYPE);
            call.put("date", String.valueOf(System.currentTimeMillis() - 60_000L * (i + 1)));   // a minute apart
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
        CallLogSync.instance = new CallLogSync(app, AccountDataStore.getInstance(app));   // as the home screen does when the call log changes
        CallLogSync.updateCallLogs(app);
        ActivityController<HomeScreenV2> controller = Robolectric.buildActivity(HomeScreenV2.class).setup().visible();
        Host.waitUntilShown(controller.get().getWindow().getDecorView(), "+15550191");
        View row = Host.find(controller.get().getWindow().getDecorView(), "+15550191");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        ActivityLogAdapter.CustomViewHolder holder = (ActivityLogAdapter.CustomViewHolder) list.getChildViewHolder(row);
        ((ActivityLogAdapter) list.getAdapter()).deleteCallLogAtPosition(holder, holder.getAdapterPosition());   // the row's Delete
        String undo = app.getString(R.string.label_contact_deleted_and_moved_to_trash);
        Host.waitUntilShown(controller.get().getWindow().getDecorView(), undo);

        controller.recreate();
        Host.waitUntilShown(controller.get().getWindow().getDecorView(), "+15550192");   // the Calls list again, with the call not deleted
        for (int i = 0; i < 40; i++, Thread.sleep(25)) ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        assertFalse(Host.shows(controller.get().getWindow().getDecorView(), undo));
    }

    private static void userInfoFetched(Context context) throws Exception {
        for (int i = 0; i < 200 && !WorkManager.getInstance(context).getWorkInfosForUniqueWork("user_info_worker").get()
                .stream().allMatch(work -> work.getState().isFinished()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }
}
