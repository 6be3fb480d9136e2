package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.network.ApiClientFactory;

import com.bravatix.activities.HomeScreenV2;
import com.bravatix.utils.AppPreferences;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.BackendStandIn;

/**
 * A dialog the screens share (ui.DialogUtils' message dialog): the home screen explains why it
 * needs the contacts once the user has turned them down, and OK asks for them again.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRationaleDialogTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void signIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + backend.start(0) + "/");
        AppPreferences.instance = null;
        AccountDataStore.instance = new AccountDataStore(context);
        String token = backend.signedInUser("+15550188");
        String mci = ApiClientFactory.createApiClient(context, token, false, false)
                .getUserInfo().blockingFirst().getUserIContact().getMci();
        AccountManager accounts = AccountManager.get(context);
        Account account = new Account("15550188", "net.mycontactid.accountsync");
        accounts.addAccountExplicitly(account, token, null);
        accounts.setUserData(account, "mci", mci);
        accounts.setUserData(account, "net.mycontactid.accountsync2", token);
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
    }

    @Test
    public void homeExplainsContactsPermissionAndOkAsksForIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The user turned the contacts permission down before.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        HomeScreenV2 home = Robolectric.buildActivity(HomeScreenV2.class).create().start().resume().get();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = context.getString(R.string.permission_rationale_contacts, context.getString(R.string.app_link_name));
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(192, shadowOf(home).getLastRequestedPermission().requestCode);
    }
}
