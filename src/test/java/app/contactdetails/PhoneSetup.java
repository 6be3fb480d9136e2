package app.contactdetails;

import android.content.Context;

import com.bravatix.activities.AddContactV2;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Phone;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;

import app.contacts.sync.ContactSyncHelper;

/** Test setup (not a test): a contact saved on the phone as the app saves it. */
public final class PhoneSetup {

    public static IContact save(Context app, String given, String family, String number) {
        IContact contact = new IContact(new Name(given, family, null, null, null, null));
        contact.setIcontact_id(AppUtils.generateUniqueKey());
        contact.setType("person");
        IRawContact raw = AddContactV2.createRawContact();
        raw.setName(contact.getName());
        ArrayList<Phone> phones = new ArrayList<>();
        phones.add(new Phone(number));
        raw.setPhones(phones);
        ArrayList<IRawContact> raws = new ArrayList<>();
        raws.add(raw);
        contact.setIRawContacts(raws);
        ContactSyncHelper.addContact(app, contact, AccountDataStore.getAccountName(), "local");
        return contact;
    }
}
