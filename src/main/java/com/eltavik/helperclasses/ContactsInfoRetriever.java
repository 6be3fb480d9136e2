package com.eltavik.helperclasses;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.eltavik.contact.Contact;
import com.eltavik.contact.ContactEmail;
import com.eltavik.contact.ContactIM;
import com.eltavik.contact.ContactNotes;
import com.eltavik.contact.ContactOrganization;
import com.eltavik.contact.ContactPhone;
import com.eltavik.contactbook.ContactItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads (and marks) contacts in the device contacts provider for the older contact book, call
 * scanner and backup screens. Raw contacts of this app's account keep the server's base version in
 * SYNC1, the unique id in SYNC2 and the contact's mci as SOURCE_ID; those with a SOURCE_ID are the
 * auto updating ("auto") contacts, the others were added by hand.
 */
public class ContactsInfoRetriever {

    private static final String TAG = "ContactsInfoRetriever";
    private static final String ACCOUNT_TYPE = "net.mycontactid.accountsync";
    private static final String OUR_RAW_CONTACTS = RawContacts.ACCOUNT_TYPE + " = ? AND " + RawContacts.DELETED + " = 0";

    private final Context mContext;
    private final ContentResolver mResolver;

    public ContactsInfoRetriever(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    /**
     * Makes the account's contacts that belong to no group visible in the default contact list.
     */
    public static void showSyncContactInDefaultList(Context context, Account account) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Settings.ACCOUNT_NAME, account.name);
        values.put(ContactsContract.Settings.ACCOUNT_TYPE, account.type);
        values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, 1);
        try {
            context.getContentResolver().insert(ContactsContract.Settings.CONTENT_URI.buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(), values);
        } catch (Exception e) {
            Log.e(TAG, "#showSyncContactInDefaultList " + e.getMessage());
        }
    }

    // ---- single values -------------------------------------------------------------------

    /** First column of the first row, or null. */
    private String queryString(Uri uri, String column, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(uri, new String[]{column}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "#queryString " + uri + " " + column + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private int count(Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(uri, new String[]{BaseColumnsId.ID}, selection, args, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            Log.e(TAG, "#count " + uri + ": " + e.getMessage());
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private interface BaseColumnsId {
        String ID = "_id";
    }

    private String rawContactColumn(String rawContactId, String column) {
        if (rawContactId == null) {
            return null;
        }
        return queryString(RawContacts.CONTENT_URI, column, RawContacts._ID + " = ?", new String[]{rawContactId});
    }

    private String dataColumn(String rawContactId, String mimeType, String column) {
        if (rawContactId == null) {
            return null;
        }
        return queryString(Data.CONTENT_URI, column, Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                new String[]{rawContactId, mimeType});
    }

    private Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    private boolean updateRawContact(String rawContactId, ContentValues values, boolean asSyncAdapter) {
        try {
            Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, Long.parseLong(rawContactId));
            return mResolver.update(asSyncAdapter ? asSyncAdapter(uri) : uri, values, null, null) > 0;
        } catch (Exception e) {
            Log.e(TAG, "#updateRawContact " + rawContactId + ": " + e.getMessage());
            return false;
        }
    }

    public String getSourceId(String rawContactId) {
        return rawContactColumn(rawContactId, RawContacts.SOURCE_ID);
    }

    public String getMCI(String rawContactId) {
        return getSourceId(rawContactId);
    }

    public String getAccountType(String rawContactId) {
        return rawContactColumn(rawContactId, RawContacts.ACCOUNT_TYPE);
    }

    public String getContactId(String rawContactId) {
        return rawContactColumn(rawContactId, RawContacts.CONTACT_ID);
    }

    /** The contact id of a contact uri (content://com.android.contacts/contacts/...). */
    public String getContactId(Uri contactUri) {
        return queryString(contactUri, Contacts._ID, null, null);
    }

    public String getRawContactVersion(String rawContactId) {
        return rawContactColumn(rawContactId, RawContacts.VERSION);
    }

    /** The unique id the server gave the contact. */
    public String getContactUniqueVersion(String rawContactId) {
        return rawContactColumn(rawContactId, RawContacts.SYNC2);
    }

    public String getRawContactIdForUID(String uniqueId) {
        return queryString(RawContacts.CONTENT_URI, RawContacts._ID,
                OUR_RAW_CONTACTS + " AND " + RawContacts.SYNC2 + " = ?", new String[]{ACCOUNT_TYPE, uniqueId});
    }

    /** The server base version stored for the raw contact; 0 when none is stored. */
    public int getContactBaseVerion(String rawContactId) {
        String version = rawContactColumn(rawContactId, RawContacts.SYNC1);
        try {
            return version == null ? 0 : Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setContactBaseVersion(String rawContactId, int version, int source) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.SYNC1, version);
        values.put(RawContacts.SYNC4, source);
        updateRawContact(rawContactId, values, true);
    }

    public boolean isDirtyContact(String rawContactId) {
        return "1".equals(rawContactColumn(rawContactId, RawContacts.DIRTY));
    }

    public boolean isToBeDeleted(String rawContactId) {
        return "1".equals(rawContactColumn(rawContactId, RawContacts.DELETED));
    }

    public void setDirtyBit(String rawContactId) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.DIRTY, 1);
        updateRawContact(rawContactId, values, true);
    }

    public void resetDirtyBit(String rawContactId) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.DIRTY, 0);
        updateRawContact(rawContactId, values, true);
    }

    public void resetDeleteBit(String rawContactId) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.DELETED, 0);
        updateRawContact(rawContactId, values, true);
    }

    public boolean setStarred(int starred, String rawContactId) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.STARRED, starred);
        return updateRawContact(rawContactId, values, false);
    }

    // ---- ids ------------------------------------------------------------------------------

    public String getRawContactIdForContactId(String contactId) {
        if (contactId == null) {
            return null;
        }
        return queryString(RawContacts.CONTENT_URI, RawContacts._ID,
                RawContacts.CONTACT_ID + " = ? AND " + RawContacts.DELETED + " = 0", new String[]{contactId});
    }

    /** The raw contact of this app's account that belongs to the contact, if any. */
    public String getManagedRawContactIdFromContactId(String contactId) {
        if (contactId == null) {
            return null;
        }
        return queryString(RawContacts.CONTENT_URI, RawContacts._ID,
                OUR_RAW_CONTACTS + " AND " + RawContacts.CONTACT_ID + " = ?", new String[]{ACCOUNT_TYPE, contactId});
    }

    /** The raw contact of a raw contact uri, or the first raw contact of a contact uri. */
    public String getRawContactId(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.toString().startsWith(RawContacts.CONTENT_URI.toString())) {
            return uri.getLastPathSegment();
        }
        return getRawContactIdForContactId(getContactId(uri));
    }

    public ArrayList<String> getIntouchRawContactIds() {
        ArrayList<String> ids = new ArrayList<String>();
        Cursor cursor = mResolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                OUR_RAW_CONTACTS, new String[]{ACCOUNT_TYPE}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
            cursor.close();
        }
        return ids;
    }

    /** Raw contacts changed since they were last synced (backed up). */
    public ArrayList<Integer> getChangedContactsRawIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = mResolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                RawContacts.DIRTY + " = 1", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return ids;
    }

    public String getContactIDByName(String name) {
        return queryString(Contacts.CONTENT_URI, Contacts._ID, Contacts.DISPLAY_NAME + " = ?", new String[]{name});
    }

    public String getContactIdByNumber(String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        return queryString(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                PhoneLookup._ID, null, null);
    }

    public boolean phoneNumberExists(String number) {
        return getContactIdByNumber(number) != null;
    }

    /** Whether the number belongs to a contact that has a raw contact of this app's account. */
    public boolean isIntouchIdContact(String number) {
        String contactId = getContactIdByNumber(number);
        return contactId != null && getManagedRawContactIdFromContactId(contactId) != null;
    }

    // ---- names and photos -------------------------------------------------------------------

    public String getDisplayNameForContactId(String contactId) {
        if (contactId == null) {
            return null;
        }
        return queryString(Contacts.CONTENT_URI, Contacts.DISPLAY_NAME, Contacts._ID + " = ?", new String[]{contactId});
    }

    public String getDisplayNameFromMeProfile() {
        return queryString(ContactsContract.Profile.CONTENT_URI, ContactsContract.Profile.DISPLAY_NAME, null, null);
    }

    public String getFirstName(String rawContactId) {
        return dataColumn(rawContactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredName.GIVEN_NAME);
    }

    public String getLastName(String rawContactId) {
        return dataColumn(rawContactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredName.FAMILY_NAME);
    }

    public String getNote(String rawContactId) {
        return dataColumn(rawContactId, CommonDataKinds.Note.CONTENT_ITEM_TYPE, CommonDataKinds.Note.NOTE);
    }

    /** Contact id, display name and phone label of the contact a phone lookup uri finds. */
    public ArrayList<String> getContactIdNameAndPhLabel(Uri phoneLookupUri) {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(phoneLookupUri, new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.LABEL}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<String> result = new ArrayList<String>();
                result.add(cursor.getString(0));
                result.add(cursor.getString(1));
                result.add(cursor.getString(2));
                return result;
            }
        } catch (Exception e) {
            Log.e(TAG, "#getContactIdNameAndPhLabel " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public String getPhotoId(Uri phoneLookupUri) {
        return queryString(phoneLookupUri, PhoneLookup.PHOTO_ID, null, null);
    }

    public String getPhotoId(String contactId) {
        if (contactId == null) {
            return null;
        }
        return queryString(Contacts.CONTENT_URI, Contacts.PHOTO_ID, Contacts._ID + " = ?", new String[]{contactId});
    }

    /** Stores the picture as the raw contact's photo, replacing the one it has. */
    public void addOrUpdatePhoto(String rawContactId, byte[] photo, String avatarType) {
        String photoRowId = dataColumn(rawContactId, CommonDataKinds.Photo.CONTENT_ITEM_TYPE, Data._ID);
        ContentValues values = new ContentValues();
        values.put(CommonDataKinds.Photo.PHOTO, photo);
        try {
            if (photoRowId != null) {
                mResolver.update(Data.CONTENT_URI, values, Data._ID + " = ?", new String[]{photoRowId});
            } else {
                values.put(Data.RAW_CONTACT_ID, Long.parseLong(rawContactId));
                values.put(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                mResolver.insert(Data.CONTENT_URI, values);
            }
        } catch (Exception e) {
            Log.e(TAG, "#addOrUpdatePhoto " + avatarType + " for " + rawContactId + ": " + e.getMessage());
        }
    }

    // ---- data rows --------------------------------------------------------------------------

    private Cursor dataRows(String rawContactId, String mimeType) {
        return mResolver.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                new String[]{rawContactId, mimeType}, null);
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 ? null : cursor.getString(index);
    }

    public ArrayList<ContactPhone> getPhoneNumbers(String rawContactId) {
        ArrayList<ContactPhone> phones = new ArrayList<ContactPhone>();
        Cursor cursor = dataRows(rawContactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String label = column(cursor, CommonDataKinds.Phone.LABEL);
                if (label == null) {
                    label = CommonDataKinds.Phone.getTypeLabel(mContext.getResources(),
                            cursor.getInt(cursor.getColumnIndex(CommonDataKinds.Phone.TYPE)), "").toString();
                }
                phones.add(new ContactPhone(null, column(cursor, CommonDataKinds.Phone.NUMBER), label));
            }
            cursor.close();
        }
        return phones;
    }

    public ArrayList<ContactIM> getInstantMessangers(String rawContactId) {
        ArrayList<ContactIM> ims = new ArrayList<ContactIM>();
        Cursor cursor = dataRows(rawContactId, CommonDataKinds.Im.CONTENT_ITEM_TYPE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int protocol = cursor.getInt(cursor.getColumnIndex(CommonDataKinds.Im.PROTOCOL));
                ims.add(new ContactIM(column(cursor, CommonDataKinds.Im.DATA), null, column(cursor, CommonDataKinds.Im.LABEL),
                        protocol, column(cursor, CommonDataKinds.Im.CUSTOM_PROTOCOL)));
            }
            cursor.close();
        }
        return ims;
    }

    public ArrayList<ContactOrganization> getOrganizations(String rawContactId) {
        ArrayList<ContactOrganization> organizations = new ArrayList<ContactOrganization>();
        Cursor cursor = dataRows(rawContactId, CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                organizations.add(new ContactOrganization(column(cursor, CommonDataKinds.Organization.COMPANY),
                        column(cursor, CommonDataKinds.Organization.JOB_DESCRIPTION),
                        column(cursor, CommonDataKinds.Organization.LABEL),
                        column(cursor, CommonDataKinds.Organization.TITLE)));
            }
            cursor.close();
        }
        return organizations;
    }

    /**
     * The raw contact as a Contact: its name, numbers, e-mails, messengers, organizations and
     * note, with the ids and versions this app keeps on it. Null when the raw contact is unknown.
     */
    public Contact getUser(String rawContactId) {
        if (rawContactId == null) {
            return null;
        }
        Cursor raw = mResolver.query(RawContacts.CONTENT_URI, null, RawContacts._ID + " = ?", new String[]{rawContactId}, null);
        if (raw == null) {
            return null;
        }
        try {
            if (!raw.moveToFirst()) {
                return null;
            }
            String mci = column(raw, RawContacts.SOURCE_ID);
            String accountType = column(raw, RawContacts.ACCOUNT_TYPE);
            boolean isAutoContact = mci != null && ACCOUNT_TYPE.equals(accountType);
            Contact contact = new Contact(mci, null, getFirstName(rawContactId), getLastName(rawContactId), null, isAutoContact);
            contact.setRawContactId(rawContactId);
            contact.setAccountType(accountType);
            contact.setIsStarred(raw.getInt(raw.getColumnIndex(RawContacts.STARRED)));
            contact.setDeletedState(raw.getInt(raw.getColumnIndex(RawContacts.DELETED)) == 1);
            contact.setBaseVersion(getContactBaseVerion(rawContactId));
            // The app's own raw contacts keep their unique id in SYNC2; a phone contact's is its contact id.
            String uniqueId = column(raw, ACCOUNT_TYPE.equals(accountType) ? RawContacts.SYNC2 : RawContacts.CONTACT_ID);
            if (uniqueId != null) {
                try {
                    contact.setUniqueId(Long.parseLong(uniqueId));
                } catch (NumberFormatException ignored) {
                }
            }
            String contactId = column(raw, RawContacts.CONTACT_ID);
            if (contactId != null) {
                contact.setContactId(Long.parseLong(contactId));
            }
            for (ContactPhone phone : getPhoneNumbers(rawContactId)) {
                contact.addPhoneContact(phone);
            }
            Cursor emails = dataRows(rawContactId, CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            if (emails != null) {
                while (emails.moveToNext()) {
                    contact.addEmailContact(new ContactEmail(column(emails, CommonDataKinds.Email.ADDRESS),
                            emails.getInt(emails.getColumnIndex(CommonDataKinds.Email.TYPE)),
                            column(emails, CommonDataKinds.Email.LABEL)));
                }
                emails.close();
            }
            contact.setIMs(getInstantMessangers(rawContactId));
            contact.setOrganization(getOrganizations(rawContactId));
            String note = getNote(rawContactId);
            if (note != null) {
                contact.addNotes(new ContactNotes(note));
            }
            return contact;
        } finally {
            raw.close();
        }
    }

    /** All data rows of the raw contact; null when it has none (it was deleted). */
    public Cursor getAllData(String rawContactId) {
        Cursor cursor = mResolver.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + " = ?", new String[]{rawContactId}, null);
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    public Cursor getAllRawContactsData(String rawContactId) {
        return mResolver.query(RawContacts.CONTENT_URI, null, RawContacts._ID + " = ?", new String[]{rawContactId}, null);
    }

    public Cursor getAllContactsData(String contactId) {
        if (contactId == null) {
            return null;
        }
        return mResolver.query(Contacts.CONTENT_URI, null, Contacts._ID + " = ?", new String[]{contactId}, null);
    }

    // ---- groups ------------------------------------------------------------------------------

    /** The id of this account's group with the title, 0 when there is none. */
    public long getGroupId(String title) {
        String id = queryString(Groups.CONTENT_URI, Groups._ID,
                Groups.ACCOUNT_TYPE + " = ? AND " + Groups.TITLE + " = ? AND " + Groups.DELETED + " = 0",
                new String[]{ACCOUNT_TYPE, title});
        return id == null ? 0 : Long.parseLong(id);
    }

    /** Creates a visible group of this account; 0 when it could not be created. */
    public long createGroup(String title) {
        ContentValues values = new ContentValues();
        values.put(Groups.ACCOUNT_NAME, AccountDataStore.getAccountName());
        values.put(Groups.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(Groups.TITLE, title);
        values.put(Groups.GROUP_VISIBLE, 1);
        try {
            Uri uri = mResolver.insert(asSyncAdapter(Groups.CONTENT_URI), values);
            return uri == null ? 0 : ContentUris.parseId(uri);
        } catch (Exception e) {
            Log.e(TAG, "#createGroup " + title + ": " + e.getMessage());
            return 0;
        }
    }

    // ---- counts ------------------------------------------------------------------------------

    public int getAllContactsCount() {
        return count(Contacts.CONTENT_URI, null, null);
    }

    public int getRawContactsCount() {
        return count(RawContacts.CONTENT_URI, RawContacts.DELETED + " = 0", null);
    }

    public int getIntouchContactsCount() {
        return count(RawContacts.CONTENT_URI, OUR_RAW_CONTACTS, new String[]{ACCOUNT_TYPE});
    }

    public int getAutoContactsCount() {
        return count(RawContacts.CONTENT_URI, OUR_RAW_CONTACTS + " AND " + RawContacts.SOURCE_ID + " IS NOT NULL",
                new String[]{ACCOUNT_TYPE});
    }

    public int getManualContactsCount() {
        return count(RawContacts.CONTENT_URI, OUR_RAW_CONTACTS + " AND " + RawContacts.SOURCE_ID + " IS NULL",
                new String[]{ACCOUNT_TYPE});
    }

    /** Contacts the app manages: all raw contacts of its account. */
    public int getTotalManagedContactsCount() {
        return getIntouchContactsCount();
    }

    /** Number of raw contacts per account type. */
    public HashMap<String, Integer> getSeparateContactCount() {
        HashMap<String, Integer> counts = new HashMap<String, Integer>();
        Cursor cursor = mResolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts.ACCOUNT_TYPE},
                RawContacts.DELETED + " = 0", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String type = String.valueOf(cursor.getString(0));
                Integer current = counts.get(type);
                counts.put(type, current == null ? 1 : current + 1);
            }
            cursor.close();
        }
        return counts;
    }

    // ---- lists for the contact book --------------------------------------------------------

    /** Each row's number is the contact's first phone number; its smInfo, which the search reads, all its numbers. */
    private ArrayList<ContactItem> contactItems(String selection, String[] args) {
        ArrayList<ContactItem> items = new ArrayList<ContactItem>();
        HashMap<String, ArrayList<String>> numbers = new HashMap<String, ArrayList<String>>();
        Cursor phones = mResolver.query(Data.CONTENT_URI, new String[]{Data.CONTACT_ID, CommonDataKinds.Phone.NUMBER},
                Data.MIMETYPE + " = ?", new String[]{CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, Data.IS_SUPER_PRIMARY + " DESC");
        if (phones != null) {
            while (phones.moveToNext()) {
                if (!numbers.containsKey(phones.getString(0))) {
                    numbers.put(phones.getString(0), new ArrayList<String>());
                }
                numbers.get(phones.getString(0)).add(phones.getString(1));
            }
            phones.close();
        }
        Cursor cursor = mResolver.query(Contacts.CONTENT_URI,
                new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY, Contacts.PHOTO_THUMBNAIL_URI, Contacts.PHOTO_ID},
                selection, args, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String photoUri = cursor.getString(3);
                ArrayList<String> own = numbers.get(cursor.getString(0));
                items.add(new ContactItem(null, cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        photoUri == null ? null : Uri.parse(photoUri), cursor.getString(4), null,
                        own == null ? null : own.get(0), own == null ? null : android.text.TextUtils.join(" ", own)));
            }
            cursor.close();
        }
        return items;
    }

    /** All contacts; hidden ones (outside visible groups) only when asked, and only those with a number when asked. */
    public ArrayList<ContactItem> getAllContactsNames(boolean showHidden, boolean phoneOnly) {
        StringBuilder selection = new StringBuilder("1");
        if (!showHidden) {
            selection.append(" AND ").append(Contacts.IN_VISIBLE_GROUP).append(" = 1");
        }
        if (phoneOnly) {
            selection.append(" AND ").append(Contacts.HAS_PHONE_NUMBER).append(" = 1");
        }
        return contactItems(selection.toString(), null);
    }

    public ArrayList<ContactItem> getFavoriteContactsNames() {
        return contactItems(Contacts.STARRED + " = 1", null);
    }

    /** Contacts that have an auto updating raw contact of this app's account. */
    public ArrayList<ContactItem> getIntouchAutoContactsNames() {
        return contactItems(Contacts._ID + " IN (SELECT " + RawContacts.CONTACT_ID + " FROM raw_contacts WHERE "
                + RawContacts.ACCOUNT_TYPE + " = ? AND " + RawContacts.SOURCE_ID + " IS NOT NULL AND "
                + RawContacts.DELETED + " = 0)", new String[]{ACCOUNT_TYPE});
    }

    // ---- call log ----------------------------------------------------------------------------

    /** Duration, number and time ("duration", "number", "date_last_call") of the latest call. */
    public HashMap<String, String> getLastCallDuration() {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.DURATION, CallLog.Calls.NUMBER, CallLog.Calls.DATE}, null, null,
                    CallLog.Calls.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                HashMap<String, String> details = new HashMap<String, String>();
                details.put("duration", cursor.getString(0));
                details.put("number", cursor.getString(1));
                details.put("date_last_call", cursor.getString(2));
                return details;
            }
        } catch (Exception e) {
            Log.e(TAG, "#getLastCallDuration " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // ---- debug logging ---------------------------------------------------------------------

    private void logRows(String title, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        Log.i(TAG, title + ": " + cursor.getCount() + " rows");
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (cursor.getType(i) != Cursor.FIELD_TYPE_BLOB) {
                    row.append(cursor.getColumnName(i)).append('=').append(cursor.getString(i)).append(' ');
                }
            }
            Log.i(TAG, row.toString());
        }
        cursor.close();
    }

    /** Logs the raw contacts of this app's account. */
    public void logOurCon() {
        logRows("our raw contacts", mResolver.query(RawContacts.CONTENT_URI, null, RawContacts.ACCOUNT_TYPE + " = ?",
                new String[]{ACCOUNT_TYPE}, null));
    }

    public void logRawTable() {
        logRows("raw contacts", mResolver.query(RawContacts.CONTENT_URI, null, null, null, null));
    }

    public void printThisRaw(String rawContactId) {
        logRows("raw contact " + rawContactId, getAllRawContactsData(rawContactId));
        logRows("data of " + rawContactId, getAllData(rawContactId));
    }
}
