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

import app.network.ApiClientFactory;

import com.bravatix.activities.HomeScreenV2;
import com.bravatix.activities.PrologActivityPhoneBasedAuth;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.eltavik.helperclasses.AccountDataStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.HttpException;
import testhost.Host;

/**
 * Logging out: a signed-in user whose account leaves the phone is logged out by the home screen
 * (BaseActivity.redirectUserToLogin): the server token is released and the launcher opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @Rule public final Host host = new Host();

    @Before
    public void startStores() {
        Host.freshApp();
    }

    @Test
    public void loggingOutReturnsToTheLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Signed in as LoginManager.finishAuthentication keeps it: the account with token and mci.
        String token = host.signIn("+15550177");
        BravaTixApiClient2 client = ApiClientFactory.createApiClient(context, token, false, false);
        AccountManager accounts = AccountManager.get(context);
        Account account = new Account("15550177", "net.mycontactid.accountsync");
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
