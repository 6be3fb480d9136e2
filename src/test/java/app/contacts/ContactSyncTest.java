package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.network.ApiClientFactory;

import com.bravatix.activities.SyncStatusActivity;
import com.bravatix.models.ContactPacket;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.BravaTix.services.ContactSyncService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import testhost.Host;

/**
 * Two-way address-book sync, started as the system starts it for ContentResolver.requestSync: it
 * binds the sync adapter service the app declares and starts a sync through the binder. The
 * phone's new contact reaches the backend; the contact kept there is written into the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

    @Rule public final Host host = new Host();

    @Test
    public void syncUploadsNewPhoneContactsAndWritesTheServersContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        PhoneUser user = new PhoneUser(app, host.backend, "+15550123");
        BravaTixApiClient2 client = ApiClientFactory.createApiClient(app, user.token, false, false);
        // A contact the user keeps at the server (saved from another phone) and a new one on this phone.
        client.uploadContacts(new Gson().fromJson("{\"contacts\":[{\"name\":{\"given\":\"Grace\",\"family\":\"Hopper\"},"
                + "\"avatars\":[{\"name\":{\"given\":\"Grace\",\"family\":\"Hopper\"}}]}]}",
                ContactPacket.class)).execute();
        PhoneUser.addContact(app, "Ada", "Lovelace", "+15550177");

        Intent bind = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        ResolveInfo declared = app.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA);
        assertEquals(ContactSyncService.class.getName(), declared.serviceInfo.name);
        ContactSyncService service = Robolectric.buildService(ContactSyncService.class, bind).create().get();
        CountDownLatch finished = new CountDownLatch(1);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager calls
        ISyncAdapter.Stub.asInterface(service.onBind(bind)).startSync(new ISyncContext.Stub() {
            @Override public void sendHeartbeat() { }
            @Override public void onFinished(SyncResult result) { finished.countDown(); }
        }, ContactsContract.AUTHORITY, user.account, new Bundle());
        assertTrue("sync finished", finished.await(60, TimeUnit.SECONDS));

        // The phone's contact is at the server (a download brings it back) ...
        String atServer = client.downloadContacts(-1, "check", "15", 0, 0, 50, 0, 0, null, null, true, null).execute().body().string();
        assertTrue(atServer, atServer.contains("Lovelace"));
        // ... and the server's contact is in the phone's address book, under the app's account.
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                "mimetype = ? AND data3 = ? AND raw_contact_id IN (SELECT _id FROM raw_contacts WHERE account_type = ?)",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, "Hopper", "net.mycontactid.accountsync"}, null)) {
            assertEquals(1, c.getCount());
        }
        // The sync status screen shows how the finished sync went.
        Activity status = Robolectric.buildActivity(SyncStatusActivity.class).setup().get();
        Host.waitUntilShown(status.getWindow().getDecorView(), "Hurray! All contacts safely backed up!");
    }
}
