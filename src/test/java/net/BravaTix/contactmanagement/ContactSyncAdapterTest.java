package net.BravaTix.contactmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.bravatix.utils.AppUtils2;
import com.eltavik.contactbook.ContactItem;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.mainapp.MainApp;

import net.BravaTix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import testhost.Host;
import testhost.Phone;

/** The older contacts sync, which MainApp's contacts update requests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactSyncAdapterTest {

    @Rule public final Host host = new Host();

    /**
     * The update's sync sends the phone's contacts up; the next brings the saved contact who uses
     * the app down as an app user (its mci the source id), the one contact the contact book lists
     * as connected, and nothing comes twice.
     */
    @Test
    public void contactsUpdateBringsTheAppUsersAmongTheContacts() throws InterruptedException {
        Application app = Host.freshApp();
        Phone phone = new Phone(app, host.backend);
        host.backend.signedInUser("+15554500201", "Ada Finch");
        host.signIn("+15554500200");
        phone.addContacts("Ada Finch:+15554500201,Cy Marsh:+15554500203");
        shadowOf(app).grantPermissions(AppUtils2.CONTACTS_PERMISSIONS);
        MainApp main = Robolectric.buildActivity(MainApp.class).setup().get();
        ContactsInfoRetriever contacts = new ContactsInfoRetriever(app);
        main.findViewById(R.id.mainview_intouch_contacts_sync).performClick();
        phone.settle();
        // The sync ends with the upload of the phone's contacts, which then move into the app's account.
        for (int i = 0; i < 400 && contacts.getIntouchContactsCount() < 2; i++) {
            Thread.sleep(25);
            phone.settle();
        }
        main.findViewById(R.id.mainview_intouch_contacts_sync).performClick();
        phone.settle();

        ArrayList<ContactItem> connected = contacts.getIntouchAutoContactsNames();
        assertEquals(1, connected.size());
        assertEquals("Ada Finch", connected.get(0).getName());
        assertEquals(3, contacts.getRawContactsCount());
    }

    /** A photo download with no photo to fetch leaves the sync count as it found it. */
    @Test
    public void photoDownloadWithNothingToFetchCountsItselfOffOnce() {
        Application app = Host.freshApp();
        new Phone(app, host.backend);
        Robolectric.buildService(PhotoDownloader.class).create().get().onHandleIntent(new Intent());
        assertEquals(0, new IntouchIdAccountManager(app).getSyncSemaphoreValue());
    }

    /** A photo the server can't give keeps its row marked for the next download, and the run reports an error. */
    @Test
    public void photoThatFailsToLoadStaysToDownload() {
        Application app = Host.freshApp();
        new Phone(app, host.backend);
        host.signIn("+15554500300");
        ContentValues photo = new ContentValues();
        photo.put(RawContacts.ACCOUNT_NAME, "15554500300");
        Uri raw = app.getContentResolver().insert(RawContacts.CONTENT_URI, photo);
        photo.clear();
        photo.put(Data.RAW_CONTACT_ID, raw.getLastPathSegment());
        photo.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Data.DATA10, "personal");
        photo.put(Data.DATA12, "1");
        photo.put(Data.DATA13, host.backend.baseUrl() + "profile/photo/none");
        app.getContentResolver().insert(Data.CONTENT_URI, photo);

        Robolectric.buildService(PhotoDownloader.class).create().get().onHandleIntent(new Intent());

        try (Cursor row = app.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.DATA12}, null, null, null)) {
            row.moveToFirst();
            assertEquals("1", row.getString(0));
        }
        assertEquals(0, new IntouchIdAccountManager(app).getAccManagerValue("com.eltavik.photodownloader.status.extras", 2));
    }
}
