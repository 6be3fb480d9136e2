package app.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.provider.ContactsContract;

import app.network.ApiClientFactory;
import app.network.ApiClientManager;
import server.BackendStandIn;
import testhost.PhoneContactsProvider;

/** Test setup (not a test): a phone with contacts access and the app's account of a signed-in user. */
final class PhoneUser {

    final Account account;
    final String token;

    /** Signs the number in at the backend and keeps the session as LoginManager does (token, mci, sync allowed). */
    PhoneUser(Application app, BackendStandIn backend, String number) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        PhoneContactsProvider.install();
        token = backend.signedInUser(number);
        String mci = ApiClientFactory.createApiClient(app, token, false, false).getUserInfo().blockingFirst().getUserIContact().getMci();
        account = new Account(number.substring(1), "net.mycontactid.accountsync");
        AccountManager accounts = AccountManager.get(app);
        accounts.addAccountExplicitly(account, token, null);
        accounts.setUserData(account, "mci", mci);
        accounts.setUserData(account, "net.mycontactid.accountsync2", token);
        accounts.setUserData(account, "com.eltavik.account_manager.contact_sync_allowed", "true");
        ApiClientManager.reset(); // as LoginManager does on sign-in: the next clients carry the token
    }

    /** A contact saved on the phone's own account, with a name and a mobile number; its raw contact id. */
    static long addContact(Application app, String given, String family, String number) {
        ContentValues row = new ContentValues();
        row.put("account_type", "com.android.localphone");
        row.put("account_name", "Phone");
        long rawId = Long.parseLong(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, row).getLastPathSegment());
        String[][] data = {{"vnd.android.cursor.item/name", given + " " + family, given, family}, {"vnd.android.cursor.item/phone_v2", number, "2", null}};
        for (String[] d : data) {
            row = new ContentValues();
            row.put("raw_contact_id", rawId);
            row.put("mimetype", d[0]);
            row.put("data1", d[1]);
            row.put("data2", d[2]);
            row.put("data3", d[3]);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
        }
        return rawId;
    }
}
