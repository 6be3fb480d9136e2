package app.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;


import com.bravatix.activities.AddContactV2;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Phone;
import com.bravatix.models.TagContactManager;
import com.bravatix.models.TagDb;
import com.bravatix.services.SmsSenderService;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.contacts.sync.ContactSyncHelper;
import testhost.Host;
import testhost.PhoneContactsProvider;

/** Job 29: a text written for a list (tag) goes by SMS to the number of each of its contacts. */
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

        // What the contact list's "SMS to list" action starts once the text is written (ExportCallback.onText).
        Intent send = new Intent(app, SmsSenderService.class).putExtra("com.bravatix.intent.extras.sms_message", "Dinner at eight")
                .putExtra("com.bravatix.intent.extras.tag_id", "tag-family");
        Robolectric.buildService(SmsSenderService.class, send).create().get().onHandleIntent(send);
        assertEquals("[+15550104302, +15550104303]", new TreeSet<>(SentTexts.numbers).toString());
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
