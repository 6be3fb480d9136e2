package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.work.testing.WorkManagerTestInitHelper;

import app.contacts.sync.ContactSyncManager;
import app.session.SessionServices;
import app.network.ApiClientFactory;

import com.bravatix.activities.LoginWithMobile;
import com.bravatix.activities.SyncStatusActivity;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactPacket;
import com.bravatix.models.RestoreContactsRequestPostModel;
import com.bravatix.models.SyncStatus;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.google.gson.Gson;

import features.FeatureFlags;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.BravaTix.R;
import net.BravaTix.services.ContactSyncService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testhost.Host;
import testhost.PhoneContactsProvider;
import tools.AppStart;

/**
 * Two-way address-book sync of a user who allowed the contacts at the phone sign-up, started as
 * the system starts it for ContentResolver.requestSync: it binds the sync adapter service the app
 * declares and starts a sync through the binder. The phone's new contacts reach the backend; the
 * contact kept there is written into the provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.DeviceAccounts.class)
public class ContactSyncTest {

    @Rule public final Host host = new Host();

    @Test
    public void syncUploadsNewPhoneContactsAndWritesTheServersContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        PhoneContactsProvider.install();
        Account account = signUpAllowingContacts(app, "+15550123");
        String token = AccountManager.get(app).getUserData(account, "net.mycontactid.accountsync2");
        BravaTixApiClient2 client = ApiClientFactory.createApiClient(app, token, false, false);
        // A contact the user keeps at the server (saved from another phone) and new ones on this phone.
        client.uploadContacts(new Gson().fromJson("{\"contacts\":[{\"name\":{\"given\":\"Grace\",\"family\":\"Hopper\"},"
                + "\"avatars\":[{\"name\":{\"given\":\"Grace\",\"family\":\"Hopper\"},"
                + "\"social\":[{\"network\":\"sk\",\"network_id\":\"grace.h\"}]}]}]}",
                ContactPacket.class)).execute();
        PhoneUser.addContact(app, "Ada", "Lovelace", "+15550177");
        PhoneUser.addContact(app, "Alan", "Turing", "+15550178");
        // The sync's summary notification is switched on for this user (features.FeatureFlags).
        app.getSharedPreferences("com.bravatix.feature_flags", 0).edit().putBoolean("show_sync_notification", true).commit();
        Field flags = FeatureFlags.class.getDeclaredField("instance");
        flags.setAccessible(true);
        flags.set(null, null);   // kept a process: this test's switches are read anew

        Intent bind = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        ResolveInfo declared = app.getPackageManager().resolveService(bind, PackageManager.GET_META_DATA);
        assertEquals(ContactSyncService.class.getName(), declared.serviceInfo.name);
        ContactSyncService service = Robolectric.buildService(ContactSyncService.class, bind).create().get();
        CountDownLatch finished = new CountDownLatch(1);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager calls
        ISyncAdapter.Stub.asInterface(service.onBind(bind)).startSync(new ISyncContext.Stub() {
            @Override public void sendHeartbeat() { }
            @Override public void onFinished(SyncResult result) { finished.countDown(); }
        }, ContactsContract.AUTHORITY, account, new Bundle());
        assertTrue("sync finished", finished.await(60, TimeUnit.SECONDS));

        // The phone's contacts are at the server (a download brings them back) ...
        String atServer = client.downloadContacts(-1, "check", "15", 0, 0, 50, 0, 0, null, null, true, null).execute().body().string();
        assertTrue(atServer, atServer.contains("Lovelace") && atServer.contains("Turing"));
        // ... and the server's contact is in the phone's address book, under the app's account.
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                "mimetype = ? AND data3 = ? AND raw_contact_id IN (SELECT _id FROM raw_contacts WHERE account_type = ?)",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, "Hopper", "net.mycontactid.accountsync"}, null)) {
            assertEquals(1, c.getCount());
        }
        // ... with her Skype handle as a Skype row (protocol 3), not AIM's.
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"data5"},
                "mimetype = ? AND data1 = ?", new String[]{ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, "grace.h"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(3, c.getInt(0));
        }
        // The sync's summary notification: its "View" action opens the sync status screen, which
        // shows how the finished sync went.
        Notification summary = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        Intent view = shadowOf(summary.actions[0].actionIntent).getSavedIntent();
        assertEquals(SyncStatusActivity.class.getName(), view.getComponent().getClassName());
        Activity status = Robolectric.buildActivity(SyncStatusActivity.class, view).setup().get();
        Host.waitUntilShown(status.getWindow().getDecorView(), "Hurray! All contacts safely backed up!");
    }

    /** Contacts deleted on the phone go up with Sync now; restored at the server, the next one brings them back whole. */
    @Test
    public void contactsDeletedOnThePhoneComeBackRestored() throws Exception {
        Application app = Host.freshApp();
        PhoneUser user = new PhoneUser(app, host.backend, "+15553201401");
        long[] deleted = {PhoneUser.addContact(app, "Ada", "Lovelace", "+15553201402"), PhoneUser.addContact(app, "Alan", "Turing", "+15553201403")};
        new ContactSyncManager(app).performSync("sync_service", "settings", null, null);   // Settings > Sync now
        for (long raw : deleted) {   // the user deletes them in the phone's contacts app
            app.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, "raw_contact_id = ?", new String[]{"" + raw});
            app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, "_id = ?", new String[]{"" + raw});
        }
        new ContactSyncManager(app).performSync("sync_service", "settings", null, null);
        ApiClientFactory.createApiClient(app, user.token, false, false).restoreDeletedContacts(new RestoreContactsRequestPostModel(1)).blockingFirst();
        new ContactSyncManager(app).performSync("sync_service", "settings", null, null);
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "data1 IN (?, ?)", new String[]{"+15553201402", "+15553201403"}, null)) {
            assertEquals(2, c.getCount());
        }
    }

    /** A phone contact's birthday reaches the app's contact with Sync now. */
    @Test
    public void aPhoneContactsBirthdayIsKept() throws Exception {
        Application app = Host.freshApp();
        new PhoneUser(app, host.backend, "+15553201601");
        long raw = PhoneUser.addContact(app, "Ada", "Lovelace", "+15553201602");
        ContentValues birthday = new ContentValues();
        birthday.put("raw_contact_id", raw);
        birthday.put("mimetype", "vnd.android.cursor.item/contact_event");
        birthday.put("data1", "1990-05-17");
        birthday.put("data2", 3);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, birthday);
        new ContactSyncManager(app).performSync("sync_service", "settings", null, null);   // Settings > Sync now
        ContactDb ada = SessionServices.readableSession.getContactDbDao().loadAll().stream()
                .filter(c -> "Lovelace".equals(c.getName_family())).findFirst().get();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-17"), ada.getBirthday());
    }

    /** An upload that failed, before any download, shows the sync status screen's Retry and Report. */
    @Test
    public void aFailedUploadShowsRetryOnTheStatusScreen() throws Exception {
        Host.freshApp();
        host.signIn("+15553201501");
        SyncStatus status = new SyncStatus("upload-failed");   // as the uploader leaves it when POST /contacts/ fails
        status.mContactsUploaderStatus.startContactUploaderStatus();
        status.mContactsUploaderStatus.setInErrorState(true);
        status.mContactsUploaderStatus.setErrorMessage("timeout");
        status.mContactsUploaderStatus.setFinished(true);
        Activity screen = Robolectric.buildActivity(SyncStatusActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_container).getVisibility());
        assertTrue(screen.findViewById(R.id.btn_retry).isShown());
    }

    /**
     * A new user signs up by phone as AppStart walks it; the e-mail page asks for the contacts and
     * the user allows them, as the system's dialog answers. Returns the account the sign-up made.
     */
    private Account signUpAllowingContacts(Application app, String number) {
        LoginWithMobile login = AppStart.requestCode(number);
        AppStart.enterCode(login, host.backend.lastMessageTo(number));
        tap(login, R.id.button_continue);
        tap(login, R.id.create_new_button);
        login.<EditText>findViewById(R.id.update_name).setText("Asha Rao");
        tap(login, R.id.button_next_register);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = AppStart.waitFor(() -> shadowOf(login).getLastRequestedPermission());
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        tap(login, R.id.create_button);
        AppStart.waitFor(() -> {   // the home screen (the permission request started no screen)
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent() != null ? next : null;
        });
        return AccountManager.get(app).getAccountsByType("net.mycontactid.accountsync")[0];
    }

    private static void tap(LoginWithMobile login, int id) {
        AppStart.waitFor(() -> login.<View>findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }
}
