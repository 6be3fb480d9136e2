package com.eltavik.contactbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eltavik.helperclasses.DatabaseHelper;
import com.eltavik.invites.InviteeContactsRetriever;
import com.eltavik.invites.InviteeListItem;
import com.eltavik.invites.Invites;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.profiledisplay.Profile;

import java.util.HashMap;
import java.util.Map;

import net.BravaTix.R;
import net.BravaTix.restapi.ServerConnectionManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testhost.Host;
import testhost.PhoneContactsProvider;

/** The older contact book: the phone's contacts, its searches, a tap on a contact, and inviting contacts by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ContactBookTest {

    @Rule public final Host host = new Host();

    private Application app;

    @Before
    public void phoneWithContacts() {
        app = Host.freshApp();
        PhoneContactsProvider.install();
        host.signIn("+15554000201");
        contact("Kai Vance", "+15554000202", "kai.vance@example.com");
        contact("Mo Grant", "+15554000203", "mo.grant@example.com");
        contact("Lena Brook", "+15554000204", null);
    }

    private void contact(String name, String number, String email) {
        ContentValues raw = new ContentValues();
        raw.put("account_type", "com.android.localphone");
        raw.put("display_name", name);
        long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        String[][] rows = {{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number}, {ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email}};
        for (String[] row : rows) {
            if (row[1] == null) continue;
            ContentValues data = new ContentValues();
            data.put("raw_contact_id", id);
            data.put("mimetype", row[0]);
            data.put("data1", row[1]);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
        }
    }

    private ContactBook openBook() throws InterruptedException {
        ContactBook book = Robolectric.buildActivity(ContactBook.class).setup().get();
        Host.waitUntilShown(book.getWindow().getDecorView(), "Mo Grant");
        return book;
    }

    @Test
    public void listsThePhonesContactsWithTheirNumbers() throws InterruptedException {
        View screen = openBook().getWindow().getDecorView();
        Host.waitUntilShown(screen, "Kai Vance");
        Host.waitUntilShown(screen, "+15554000202");
        Host.waitUntilShown(screen, "+15554000203");
    }

    @Test
    public void searchByNumberFindsItsContact() throws InterruptedException {
        ContactBook book = openBook();
        ((EditText) book.findViewById(R.id.contactbook_search)).setText("4000203");
        Host.waitUntilShown(book.getWindow().getDecorView(), "Mo Grant");
        assertFalse("Kai Vance is left out", Host.shows(book.getWindow().getDecorView(), "Kai Vance"));
    }

    @Test
    public void searchPeopleFindsAppUsersAtTheServer() throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("name", "Lena Brook");
        new ServerConnectionManager("1", app).completeRegistration(host.backend.signedInUser("+15554000204"), profile, new HashMap<>());
        ContactBook book = openBook();
        ((EditText) book.findViewById(R.id.contactbook_search)).setText("Lena");
        book.findViewById(R.id.btn_search_intouch).performClick();
        Host.waitUntilShown(book.getWindow().getDecorView(), "Intouch Search : 1 contacts");
    }

    @Test
    public void aTouchOnAContactOpensItsScreen() throws InterruptedException {
        ContactBook book = openBook();
        ListView list = book.findViewById(R.id.contactbook_contacts_list);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.shows(list.getChildAt(i), "Mo Grant")) row = list.getChildAt(i);
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getLeft() + 5, row.getTop() + row.getHeight() / 2f, 0));
        }
        Intent opened = shadowOf(book).getNextStartedActivity();
        while (opened != null && !Profile.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(book).getNextStartedActivity();   // past the first open's Help
        }
        assertEquals(((ContactItem) row.getTag()).getContactId(), opened.getStringExtra("CONTACT_ID"));
    }

    @Test
    public void invitesGoToTheContactsWithAnEmail() throws InterruptedException {
        Invites invites = Robolectric.buildActivity(Invites.class).setup().get();
        View screen = invites.getWindow().getDecorView();
        Host.waitUntilShown(screen, "Kai Vance <kai.vance@example.com>");
        Host.waitUntilShown(screen, "Mo Grant <mo.grant@example.com>");
        invites.findViewById(R.id.selectAll).performClick();
        invites.findViewById(R.id.sendInvites).performClick();
        int invited = 0;
        for (int i = 0; i < 400 && invited < 2; i++) {
            Thread.sleep(25);
            invited = 0;
            for (InviteeListItem item : new InviteeContactsRetriever(app, null).getInviteeContactsList()) {
                if (item.isInvited()) invited++;
            }
        }
        assertEquals("both contacts with an e-mail invited", 2, invited);
        boolean processing = false;
        for (int i = 0; i < 400 && !processing; i++) {   // the sending thread starts it after the last invite
            Thread.sleep(25);
            for (Intent started; !processing && (started = shadowOf(app).getNextStartedService()) != null; ) {
                processing = ChannelDataProcessor.class.getName().equals(started.getComponent().getClassName());
            }
        }
        assertTrue("the invitations go out through the offline channel", processing);
    }

    /** A new install's database holds the contacts table whose checked rows the invites screen clears and that wipeContactsTable empties. */
    @Test
    public void aNewDatabaseHoldsTheInvitesContactsTable() {
        DatabaseHelper helper = new DatabaseHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put(DatabaseHelper.TABLE_CONTACTS_COL_EMAIL, "kai.vance@example.com");
        row.put(DatabaseHelper.TABLE_CONTACTS_COL_CHECKED, 1);
        row.put(DatabaseHelper.TABLE_CONTACTS_COL_INVITED, 1);
        db.insertOrThrow(DatabaseHelper.TABLE_CONTACTS, null, row);
        row.clear();
        row.put(DatabaseHelper.TABLE_CONTACTS_COL_CHECKED, 0);
        assertEquals(1, db.update(DatabaseHelper.TABLE_CONTACTS, row, DatabaseHelper.TABLE_CONTACTS_COL_INVITED + "=?", new String[]{"1"}));
        helper.wipeContactsTable(db, DatabaseHelper.TABLE_CONTACTS);
        helper.close();
    }
}
