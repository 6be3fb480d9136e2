package app.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;


import com.bravatix.activities.AddContactV2;
import com.bravatix.activities.ContactslistsList;
import com.bravatix.activities.FavoritesActivity;
import com.bravatix.fragments.ContactsListFragment2;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Phone;
import com.bravatix.models.TagContactManager;
import com.bravatix.models.TagDb;
import com.bravatix.services.SmsSenderService;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.eltavik.helperclasses.AccountDataStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import app.contactdetails.PhoneSetup;
import app.contacts.sync.ContactSyncHelper;
import app.jalvirix.ContactNavigator;
import net.BravaTix.R;
import testhost.Host;
import testhost.PhoneContactsProvider;
import testhost.PhoneSmsProvider;

/** Job 29: a text written from a list's (tag's) menu goes by SMS to the number of each of its contacts; a contact's SMS tab lists and sends texts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SentTexts.class)
public class SmsToTagTest {

    @Rule public final Host host = new Host();

    @Test
    public void smsGoToEachNumberOfATag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15550104301");
        PhoneContactsProvider.install();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        SentTexts.install();
        ArrayList<String> members = new ArrayList<>();
        for (String[] who : new String[][] {{"Ann", "+15550104302"}, {"Ben", "+15550104303"}}) {
            IContact saved = contact(who[0], who[1]);
            saved.setIcontact_id(AppUtils.generateUniqueKey());
            saved.setType("person");
            ContactSyncHelper.addContact(app, saved, AccountDataStore.getAccountName(), "local");
            members.add(saved.getIcontact_id());
        }
        new TagDb(null, AccountDataStore.getMci(), "tag-family", "Family", false, "manual", true, false).insert(true, app);
        TagContactManager.assignTagsToIContacts(members, new ArrayList<>(List.of("tag-family")), true, false);

        // Favorites: the list picked from the lists screen, then its menu's "Send a text to all".
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().visible().get();
        ContactsListFragment2 list = favorites.favoritesFragment;
        list.tagInfoView.performClick();
        Intent pick = shadowOf(favorites).getNextStartedActivity();
        ContactslistsList lists = Robolectric.buildActivity(ContactslistsList.class, pick).setup().visible().get();
        for (int i = 0; i < 400 && lists.listView.getAdapter() == null; i++, Thread.sleep(25)) ShadowLooper.idleMainLooper();
        lists.listView.scrollToPosition(5); // the lists after the five fixed rows
        Host.waitUntilShown(lists.getWindow().getDecorView(), "Family");
        clickRow(lists.getWindow().getDecorView(), "Family");
        shadowOf(favorites).receiveResult(pick, shadowOf(lists).getResultCode(), shadowOf(lists).getResultIntent());
        assertTrue("the list's More shows", list.headerView2.isShown() && list.tagInfoView.isShown());
        list.headerView2.performClick();
        ShadowLooper.idleMainLooper();
        List<View> windows = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        View item = find(windows.get(windows.size() - 1), "Send a text to all"); // the menu shown
        View rows = item;
        while (!(rows instanceof ListView)) rows = (View) rows.getParent();
        ((ListView) rows).performItemClick(item, ((ListView) rows).getPositionForView(item), 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_field)).setText("Dinner at eight");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent send = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SmsSenderService.class, send).create().get().onHandleIntent(send);
        assertEquals("[+15550104302, +15550104303]", new TreeSet<>(SentTexts.numbers).toString());
    }

    /**
     * A contact's SMS tab asks for the SMS permissions from its button; allowed, it lists the phone's
     * texts with the contact's number, and its send has the messaging app write the typed text to it.
     */
    @Test
    public void theSmsTabListsTheContactsTextsAndSendsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15553500071");
        PhoneContactsProvider.install();
        PhoneSmsProvider.install();
        for (String[] sms : new String[][] {{"inbox", "+15553500072", "Lunch today?"}, {"inbox", "+15553500073", "Call me"}, {"sent", "+15553500072", "Yes, at noon"}}) {
            ContentValues row = new ContentValues();
            row.put("address", sms[1]);
            row.put("body", sms[2]);
            app.getContentResolver().insert(Uri.parse("content://sms/" + sms[0]), row);
        }
        IContact ann = PhoneSetup.save(app, "Ann", "Lee", "+15553500072");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ContactNavigator.openContact(list, ann, null, null);
        NextGenContactDetailsView details = Robolectric.buildActivity(NextGenContactDetailsView.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        View screen = details.getWindow().getDecorView();
        Host.waitUntilShown(screen, "SMS");
        details.scrollToCard("com.bravatix.sms");
        Host.waitUntilShown(screen, "Grant permissions");
        screen.findViewById(R.id.btn_ask_permission).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(AppUtils2.smsPermissions)));

        shadowOf(app).grantPermissions(asked.requestedPermissions);
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Host.waitUntilShown(screen, "Lunch today?");
        Host.waitUntilShown(screen, "Yes, at noon");
        assertFalse(Host.shows(screen, "Call me"));   // another number's text
        ((EditText) screen.findViewById(R.id.inputText)).setText("See you there");
        screen.findViewById(R.id.filterIcon).performClick();
        Intent composer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:+15553500072 See you there", composer.getAction() + " " + composer.getScheme() + ":" + composer.getData().getSchemeSpecificPart() + " " + composer.getStringExtra("sms_body"));
    }

    /** A contact named Bob, his number saved with spaces, has his texts listed on his SMS tab as anyone's are. */
    @Test
    public void bobsSmsTabListsHisTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.signIn("+15553500081");
        PhoneContactsProvider.install();
        PhoneSmsProvider.install();
        shadowOf(app).grantPermissions(AppUtils2.smsPermissions);
        ContentValues row = new ContentValues();
        row.put("address", "+15553500082");
        row.put("body", "Call me back");
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), row);
        IContact bob = PhoneSetup.save(app, "Bob", "Ray", "+1 555 350 0082");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ContactNavigator.openContact(list, bob, null, null);
        NextGenContactDetailsView details = Robolectric.buildActivity(NextGenContactDetailsView.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        View screen = details.getWindow().getDecorView();
        Host.waitUntilShown(screen, "SMS");
        details.scrollToCard("com.bravatix.sms");
        Host.waitUntilShown(screen, "Call me back");
    }

    /** The visible text view under root that shows text, or null. */
    private static View find(View root, String text) {
        if (root instanceof android.widget.TextView && Host.shows(root, text)) return root;
        if (root instanceof android.view.ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the clickable row that shows text. */
    private static void clickRow(View root, String text) {
        if (root instanceof android.view.ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.isClickable() && Host.shows(child, text)) { child.performClick(); return; }
                clickRow(child, text);
            }
        }
    }

    /** A person with one mobile number, as the app models it. */
    public static IContact contact(String given, String number) {
        IContact contact = new IContact(new Name(given, null, null, null, null, null));
        IRawContact raw = AddContactV2.createRawContact();
        raw.setName(contact.getName());
        ArrayList<Phone> phones = new ArrayList<>();
        if (number != null) phones.add(new Phone(number));
        raw.setPhones(phones);
        ArrayList<IRawContact> raws = new ArrayList<>();
        raws.add(raw);
        contact.setIRawContacts(raws);
        return contact;
    }
}
