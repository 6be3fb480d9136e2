package app.contacts.sync;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.bravatix.models.Address;
import com.bravatix.models.Email;
import com.bravatix.models.Event;
import com.bravatix.models.Name;
import com.bravatix.models.Note;
import com.bravatix.models.Organization;
import com.bravatix.models.Phone;
import com.bravatix.models.Social;
import com.bravatix.models.Website;

import java.util.ArrayList;
import java.util.List;


/**
 * Queues the data rows of one raw contact in the batch held by batch.secondary. For a raw contact
 * inserted in the same batch (isInsert) the rows refer back to its insert at backRefIndex;
 * otherwise they carry rawContactId. The columns are the ones ContactProviderHelper reads back:
 * phones keep their type in data10, country code in data11, area code in data12 and the bare
 * number in data13. An update is queued only when a value differs from the stored row.
 */
public final class ContactDataWriter {
    public final Context context;
    public final MultiHolder batch;
    public final ContentValues values = new ContentValues();
    public ContentProviderOperation.Builder builder;
    public int backRefIndex;
    public boolean isInsert;
    public Long rawContactId;

    public ContactDataWriter(Context context, MultiHolder batch) {
        this.context = context;
        this.batch = batch;
    }

    /** The uri with the sync-adapter flag, so the provider does not mark the rows dirty. */
    public static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    private void add(ContentProviderOperation operation) {
        ((ArrayList) batch.secondary).add(operation);
    }

    /** Inserts values as one data row of mimeType and clears them. */
    private void insertRow(String mimeType) {
        builder = ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI));
        if (isInsert) {
            builder.withValueBackReference(Data.RAW_CONTACT_ID, backRefIndex);
        } else {
            builder.withValue(Data.RAW_CONTACT_ID, rawContactId);
        }
        builder.withValue(Data.MIMETYPE, mimeType).withValues(values);
        add(builder.build());
        values.clear();
    }

    /** Queues an update of the row at uri with values, if any changed. */
    public void applyUpdate(Uri uri) {
        if (values.size() > 0) {
            builder = ContentProviderOperation.newUpdate(asSyncAdapter(uri)).withValues(values);
            add(builder.build());
        }
        values.clear();
    }

    public void deleteData(long id) {
        add(ContentProviderOperation.newDelete(asSyncAdapter(ContentUris.withAppendedId(Data.CONTENT_URI, id))).build());
    }

    private void putIfChanged(String column, String value, String stored) {
        if (!TextUtils.equals(value, stored)) {
            values.put(column, value);
        }
    }

    /** A labelled item is stored as the custom type with its label, an unlabelled one as other. */
    private void putLabel(String label, int otherType) {
        if (TextUtils.isEmpty(label)) {
            values.put("data2", otherType);
        } else {
            values.put("data2", CommonDataKinds.BaseTypes.TYPE_CUSTOM);
            values.put("data3", label);
        }
    }

    private void putName(Name name) {
        values.put(CommonDataKinds.StructuredName.GIVEN_NAME, name.getGivenName());
        values.put(CommonDataKinds.StructuredName.MIDDLE_NAME, name.getMiddleName());
        values.put(CommonDataKinds.StructuredName.FAMILY_NAME, name.getFamilyName());
        values.put(CommonDataKinds.StructuredName.PREFIX, name.getPrefix());
        values.put(CommonDataKinds.StructuredName.SUFFIX, name.getSuffix());
    }

    /** The first row of a new raw contact: values still hold the raw contact's own columns, which go first. */
    public void addName(Name name) {
        values.clear();
        if (name == null) return;
        putName(name);
        insertRow(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
    }

    public void updateName(Uri uri, Name name) {
        values.clear();
        if (name == null) return;
        putName(name);
        applyUpdate(uri);
    }

    private void putPhone(Phone phone) {
        values.put(CommonDataKinds.Phone.NUMBER, phone.getNumberString());
        values.put(CommonDataKinds.Phone.TYPE, phone.getAndroidType());
        values.put(CommonDataKinds.Phone.LABEL, phone.getPhoneLabel());
        values.put("data10", phone.getPhoneType());
        values.put("data11", phone.getCountryCode());
        values.put("data12", phone.getAreaCode());
        values.put("data13", phone.getPhoneNumber());
    }

    public void addPhone(List<Phone> phones) {
        if (phones == null) return;
        for (Phone phone : phones) {
            putPhone(phone);
            insertRow(CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        }
    }

    /** Auto phones are rewritten whole when the number, label or any of data11-data13 changed. */
    public void updatePhoneAuto(Phone phone, String number, String label, String countryIso, String normalizedNumber, String e164, Uri uri) {
        values.clear();
        if (!TextUtils.equals(phone.getNumberString(), number) || !TextUtils.equals(phone.getPhoneLabel(), label)
                || !TextUtils.equals(phone.getCountryCode(), countryIso) || !TextUtils.equals(phone.getAreaCode(), normalizedNumber)
                || !TextUtils.equals(phone.getPhoneNumber(), e164)) {
            putPhone(phone);
        }
        applyUpdate(uri);
    }

    public void updatePhone(Phone phone, String number, String label, String phoneContext, Uri uri) {
        values.clear();
        if (!TextUtils.equals(phone.getNumberString(), number) || !TextUtils.equals(phone.getPhoneLabel(), label)) {
            values.put(CommonDataKinds.Phone.NUMBER, phone.getNumberString());
            values.put(CommonDataKinds.Phone.TYPE, phone.getAndroidType());
            values.put(CommonDataKinds.Phone.LABEL, phone.getPhoneLabel());
        }
        putIfChanged("data10", phone.getPhoneType(), phoneContext);
        applyUpdate(uri);
    }

    public void addEmail(List<Email> emails) {
        if (emails == null) return;
        for (Email email : emails) {
            values.put(CommonDataKinds.Email.ADDRESS, email.getAddress());
            putLabel(email.getLabel(), CommonDataKinds.Email.TYPE_OTHER);
            insertRow(CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        }
    }

    public void updateEmail(Email email, String address, String label, Uri uri) {
        values.clear();
        putIfChanged(CommonDataKinds.Email.ADDRESS, email.getAddress(), address);
        if (!TextUtils.equals(email.getLabel(), label)) putLabel(email.getLabel(), CommonDataKinds.Email.TYPE_OTHER);
        applyUpdate(uri);
    }

    public void addWebsite(List<Website> websites) {
        if (websites == null) return;
        for (Website website : websites) {
            values.put(CommonDataKinds.Website.URL, website.getAddress());
            putLabel(website.getLabel(), CommonDataKinds.Website.TYPE_OTHER);
            insertRow(CommonDataKinds.Website.CONTENT_ITEM_TYPE);
        }
    }

    public void updateWebsite(Website website, String url, Uri uri) {
        values.clear();
        putIfChanged(CommonDataKinds.Website.URL, website.getAddress(), url);
        applyUpdate(uri);
    }

    private void putIm(Social social) {
        values.put(CommonDataKinds.Im.DATA, social.getAddress());
        values.put(CommonDataKinds.Im.TYPE, social.getType());
        values.put(CommonDataKinds.Im.LABEL, social.getLabel());
        values.put(CommonDataKinds.Im.PROTOCOL, social.getAndroidProtocolType());
        values.put(CommonDataKinds.Im.CUSTOM_PROTOCOL, social.getAndroidCustomProtocol());
    }

    public void addIm(List<Social> socials) {
        if (socials == null) return;
        for (Social social : socials) {
            putIm(social);
            insertRow(CommonDataKinds.Im.CONTENT_ITEM_TYPE);
        }
    }

    /** socialDb is the stored row as ContactProviderHelper.readSocial reads it. */
    public void updateIm(Social social, Social socialDb, Uri uri) {
        values.clear();
        if (!TextUtils.equals(social.getAddress(), socialDb.getAddress()) || social.getProtocol() != socialDb.getProtocol()
                || !TextUtils.equals(social.getLabel(), socialDb.getLabel())) {
            putIm(social);
        }
        applyUpdate(uri);
    }

    public void addNote(List<Note> notes) {
        if (notes == null) return;
        for (Note note : notes) {
            values.put(CommonDataKinds.Note.NOTE, note.getNote());
            insertRow(CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        }
    }

    private void putOrganization(Organization organization) {
        values.put(CommonDataKinds.Organization.COMPANY, organization.getCompany());
        values.put(CommonDataKinds.Organization.TITLE, organization.getPosition());
        values.put(CommonDataKinds.Organization.DEPARTMENT, organization.getDepartment());
        putLabel(organization.getLabel(), CommonDataKinds.Organization.TYPE_OTHER);
    }

    public void addOrganization(List<Organization> organizations) {
        if (organizations == null) return;
        for (Organization organization : organizations) {
            putOrganization(organization);
            insertRow(CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        }
    }

    /** The stored values are data1 (company), data5 (department), data4 (title) and data3 (label). */
    public void updateOrganization(Organization organization, String company, String department, String title, String label, Uri uri) {
        values.clear();
        if (!TextUtils.equals(organization.getCompany(), company) || !TextUtils.equals(organization.getDepartment(), department)
                || !TextUtils.equals(organization.getPosition(), title) || !TextUtils.equals(organization.getLabel(), label)) {
            putOrganization(organization);
        }
        applyUpdate(uri);
    }

    private void putAddress(Address address) {
        String street = address.getStreet1();
        if (!TextUtils.isEmpty(address.getStreet2())) {
            street = TextUtils.isEmpty(street) ? address.getStreet2() : street + ";" + address.getStreet2();
        }
        values.put(CommonDataKinds.StructuredPostal.STREET, street);
        values.put(CommonDataKinds.StructuredPostal.CITY, address.getCity());
        values.put(CommonDataKinds.StructuredPostal.REGION, address.getState());
        values.put(CommonDataKinds.StructuredPostal.POSTCODE, address.getZip());
        values.put(CommonDataKinds.StructuredPostal.COUNTRY, address.getCountry());
        putLabel(address.getLabel(), CommonDataKinds.StructuredPostal.TYPE_OTHER);
    }

    public void addAddress(List<Address> addresses) {
        if (addresses == null) return;
        for (Address address : addresses) {
            putAddress(address);
            insertRow(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        }
    }

    /** The stored values are data3 (label), data7 (city), data8 (region), data9 (postcode), data10 (country), data4 (street) and data13. */
    public void updateAddress(Address address, String label, String city, String region, String postcode, String country,
                              String street, String countryCode, Uri uri) {
        values.clear();
        String newStreet = address.getStreet1();
        if (!TextUtils.isEmpty(address.getStreet2())) {
            newStreet = TextUtils.isEmpty(newStreet) ? address.getStreet2() : newStreet + ";" + address.getStreet2();
        }
        if (!TextUtils.equals(address.getLabel(), label) || !TextUtils.equals(address.getCity(), city)
                || !TextUtils.equals(address.getZip(), postcode) || !TextUtils.equals(address.getState(), region)
                || !TextUtils.equals(address.getCountry(), country) || !TextUtils.equals(newStreet, street)) {
            putAddress(address);
        }
        applyUpdate(uri);
    }

    private void putEvent(Event event) {
        values.put(CommonDataKinds.Event.START_DATE, event.getStartDate());
        values.put(CommonDataKinds.Event.TYPE, event.getAndroidType());
        values.put(CommonDataKinds.Event.LABEL, event.getLabel());
    }

    public void addEvent(List<Event> events) {
        if (events == null) return;
        for (Event event : events) {
            putEvent(event);
            insertRow(CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        }
    }

    public void updateEvent(Event event, String startDate, Uri uri) {
        values.clear();
        if (!TextUtils.equals(event.getStartDate(), startDate)) {
            putEvent(event);
        }
        applyUpdate(uri);
    }
}
