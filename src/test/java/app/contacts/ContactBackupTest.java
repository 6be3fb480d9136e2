package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;

import app.network.ApiClientFactory;

import com.eltavik.calllogscanner.OfflineAddNewContactService;
import com.eltavik.contactbackup.ContactBackupService;
import com.eltavik.contactbackup.ScheduledBackupReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testhost.Host;

/** The older contact backup: started by its scheduled alarm, it sends the contacts that changed since the last one. */
@RunWith(RobolectricTestRunner.class)
public class ContactBackupTest {

    @Rule public final Host host = new Host();

    @Test
    public void backupSendsChangedContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneUser user = new PhoneUser(app, host.backend, "+15550124");
        long ada = PhoneUser.addContact(app, "Ada", "Lovelace", "+15550177");
        PhoneUser.addContact(app, "Alan", "Turing", "+15550178");

        backUp(app, user);
        String sent = host.backend.backupOf(user.token).toString();
        assertTrue(sent, sent.contains("Lovelace") && sent.contains("Turing"));

        // The user renames a contact: the provider marks its raw contact dirty with a new version.
        ContentValues name = new ContentValues();
        name.put("data1", "Ada King");
        name.put("data3", "King");
        app.getContentResolver().update(ContactsContract.Data.CONTENT_URI, name, "raw_contact_id = ? AND data3 = ?", new String[]{"" + ada, "Lovelace"});
        ContentValues raw = new ContentValues();
        raw.put("version", 2);
        raw.put("dirty", 1);
        app.getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, raw, "_id = ?", new String[]{"" + ada});

        backUp(app, user);
        sent = host.backend.backupOf(user.token).toString();
        assertTrue(sent, sent.contains("Ada King") && !sent.contains("Lovelace"));
    }

    /** The older intro's Done (its backup box checked) adopts the phone's own contacts: they go up, the server keeps them, and they move into the app's account. */
    @Test
    public void adoptedOrphanContactsAreKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneUser user = new PhoneUser(app, host.backend, "+15553201501");
        PhoneUser.addContact(app, "Gil", "Orphan", "+15553201502");
        PhoneUser.addContact(app, "Hana", "Orphan", "+15553201503");
        Robolectric.buildService(OfflineAddNewContactService.class, new Intent(app, OfflineAddNewContactService.class)
                .putExtra("com.eltavik.intent.start_upload_contacts", true)).create().startCommand(0, 1);
        String kept = "";
        for (int i = 0; i < 200 && !(kept.contains("+15553201502") && kept.contains("+15553201503")); i++) {
            Thread.sleep(50);
            kept = ApiClientFactory.createApiClient(app, user.token, false, false).downloadContacts(-1, "check", "15", 0, 0, 50, 0, 0, null, null, true, null).execute().body().string();
        }
        assertTrue(kept, kept.contains("+15553201502") && kept.contains("+15553201503"));
        // Then they stand in the app's account: cloned into it, the phone's originals deleted.
        String[] ours = {"net.mycontactid.accountsync"};
        for (int i = 0; i < 200 && rawContacts(app, "account_type != ?", ours) > 0; i++) Thread.sleep(50);
        assertEquals(0, rawContacts(app, "account_type != ?", ours));
        assertEquals(2, rawContacts(app, "account_type = ?", ours));
    }

    private static int rawContacts(Application app, String where, String[] args) {
        try (android.database.Cursor raw = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, where + " AND deleted = 0", args, null)) {
            return raw.getCount();
        }
    }

    /** The backup alarm (set at sign-in) fires; the service it starts runs until it reports the run over (status 2). */
    private static void backUp(Application app, PhoneUser user) throws InterruptedException {
        AccountManager accounts = AccountManager.get(app);
        accounts.setUserData(user.account, "com.eltavik.omniview.status.extras", null);
        new ScheduledBackupReceiver().onReceive(app, new Intent(app, ScheduledBackupReceiver.class));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ContactBackupService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ContactBackupService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !"2".equals(accounts.getUserData(user.account, "com.eltavik.omniview.status.extras")); i++) {
            Thread.sleep(50);
        }
    }
}
