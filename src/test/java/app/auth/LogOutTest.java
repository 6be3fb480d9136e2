package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.network.ApiClientFactory;

import com.bravatix.activities.HomeScreenV2;
import com.bravatix.activities.PrologActivityPhoneBasedAuth;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppPreferences;
import com.eltavik.helperclasses.AccountDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.HttpException;
import server.BackendStandIn;

/**
 * Logging out: a signed-in user whose account leaves the phone is logged out by the home screen
 * (BaseActivity.redirectUserToLogin): the server token is released and the launcher opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void startBackend() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + backend.start(0) + "/");
        // The app's stores of this test's Application (they are static and outlive earlier tests).
        AppPreferences.instance = null;
        AccountDataStore.instance = new AccountDataStore(context);
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
    }

    @Test
    public void loggingOutReturnsToTheLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Signed in as LoginManager.finishAuthentication keeps it: the account with token and mci.
        String token = backend.signedInUser("+15550177");
        BravaTixApiClient2 client = ApiClientFactory.createApiClient(context, token, false, false);
        String mci = client.getUserInfo().blockingFirst().getUserIContact().getMci();
        AccountManager accounts = AccountManager.get(context);
        Account account = new Account("15550177", "net.mycontactid.accountsync");
        accounts.addAccountExplicitly(account, token, null);
        accounts.setUserData(account, "mci", mci);
        accounts.setUserData(account, "net.mycontactid.accountsync2", token);
        assertEquals(token, AccountDataStore.getSyncToken());

        ActivityController<HomeScreenV2> home = Robolectric.buildActivity(HomeScreenV2.class).create().start().resume();
        ShadowLooper.idleMainLooper();
        while (shadowOf(home.get()).getNextStartedActivity() != null) { }

        // The user removes the account; back on the home screen the app logs out.
        accounts.removeAccountExplicitly(account);
        home.pause().resume();

        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PrologActivityPhoneBasedAuth.class.getName(), started.getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        // The session is gone: the app keeps no token and the server refuses the released one.
        for (int i = 0; i < 100 && kept() != null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNull(kept());
        try {
            client.getUserInfo().blockingFirst();
            fail("the released token must be refused");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    private static String kept() {
        return AccountDataStore.preferences.sharedPreferences.getString("last_logged_in_user_auth_token", null);
    }
}
