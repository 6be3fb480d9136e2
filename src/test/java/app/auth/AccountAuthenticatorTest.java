package app.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.bravatix.activities.PrologActivityPhoneBasedAuth;

import net.BravaTix.services.AuthenticationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * The app's account type reaches the app's authenticator as the system's account manager finds
 * it: the service declared for AccountAuthenticator, its XML naming the type, its binder adding
 * an account by opening the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthenticatorTest {

    @Test
    public void addAccountForTheAppsTypeOpensTheSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        ServiceInfo service = app.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA).serviceInfo;
        assertEquals(AuthenticationService.class.getName(), service.name);
        XmlResourceParser xml = app.getResources().getXml(service.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME));
        while (xml.next() != XmlPullParser.START_TAG) { }
        String type = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType");
        assertEquals("net.mycontactid.accountsync", type);

        // The account manager holds ACCOUNT_MANAGER and calls the bound authenticator.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(AuthenticationService.class).onBind(bind));
        Bundle[] result = new Bundle[1];
        authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle bundle) { result[0] = bundle; }
            @Override public void onRequestContinued() { }
            @Override public void onError(int code, String message) { throw new AssertionError(message); }
        }, type, null, null, new Bundle());
        Intent signIn = result[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(PrologActivityPhoneBasedAuth.class.getName(), signIn.getComponent().getClassName());
    }
}
