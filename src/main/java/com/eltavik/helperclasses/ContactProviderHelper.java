/*
 * Reads and writes rows of the Android Contacts provider through a ContentResolver: raw contact
 * metadata, aggregate contact ids, counts, the profile name, Data rows, display photos and the
 * Settings table. getRawContact is the main read path. It loads one RawContacts row and then walks
 * the Data rows of that raw contact, passing each row by mime type to a reader such as readName,
 * addPhone, addEmail or addAddress, which appends a model object to a list. Every reader expects a
 * cursor already placed on a row, reads columns by name and never moves the cursor. Instance
 * methods use the Context given to the constructor, which the label lookups also need, while the
 * static helpers take a Cursor or Context argument. Some writes add CALLER_IS_SYNCADAPTER=true to
 * the URI and so act as the account's sync adapter; the rest use the plain URI.
 */
package com.eltavik.helperclasses;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bravatix.models.Address;
import com.bravatix.models.Email;
import com.bravatix.models.Event;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Note;
import com.bravatix.models.Organization;
import com.bravatix.models.Phone;
import com.bravatix.models.Photo;
import com.bravatix.models.Social;
import com.bravatix.models.Website;
import com.bravatix.utils.AccountTypes;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import app.contacts.connection.GenericTaskHolder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper which reads and modifies Contact, RawContact, Data and Settings rows
 * through the Contacts content provider.
 */
public final class ContactProviderHelper {

    public static ContactProviderHelper instance;
    /**
     * Context behind every instance query and update, and the one passed to the label lookups in
     * addEmail, addAddress, addBasicPhone and addPhone; the static methods never read it.
     */
    public final Context context;

    public ContactProviderHelper(Context c){
        context = c;
        // An AccountDataStore is built with the same context, but no reference to it is kept in
        // this class.
        new AccountDataStore(c);
    }

    /**
     * Read a raw contact name from cursor
     */
    public static Name readName(Cursor cursor) {
        // Columns are looked up by name, so the cursor's projection must hold all nine
        // StructuredName columns, since a missing column gives index -1. getRawContactName
        // projects exactly these columns, and getRawContact passes a Data cursor with every
        // column.
        String prefix = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.StructuredName.PREFIX));
        String givenName = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.StructuredName.GIVEN_NAME));
        String displayName = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.StructuredName.DISPLAY_NAME));
        String middleName = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.StructuredName.MIDDLE_NAME));
        String familyName = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.StructuredName.FAMILY_NAME));
        String suffix = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.StructuredName.SUFFIX));
        String phoneticGiven = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME));
        String phoneticMiddle = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME));
        String phoneticFamily = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));

        // The Name constructor takes its arguments in a different order from the reads above:
        // display name, given, family, prefix, middle, suffix, then the three phonetic parts.
        return new Name(displayName, givenName, familyName, prefix, middleName,
                suffix, phoneticGiven, phoneticMiddle, phoneticFamily);
    }

    /**
     * Builds a Social from the current Im data row: the handle from DATA, the numeric protocol,
     * the custom protocol name and the label.
     */
    public static Social readSocial(Cursor cursor) {
        String handle = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Im.DATA));
        cursor.getInt(cursor.getColumnIndex(CommonDataKinds.Im.TYPE));
        String label = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Im.LABEL));
        // PROTOCOL is an int code, and CUSTOM_PROTOCOL holds the free-text protocol name used when
        // that code is the custom one.
        int protocol = cursor.getInt(cursor.getColumnIndex(CommonDataKinds.Im.PROTOCOL));
        String protocol_name = cursor.getString(cursor
                .getColumnIndex(CommonDataKinds.Im.CUSTOM_PROTOCOL));

        Social social = new Social(handle, protocol, protocol_name, label);
        social.toString();

        return social;
    }

    /**
     * Gets the database raw contact id, contact id and version for the given source id.
     * If NO raw contact is found with the given source id then null is returned.
     */
    public static HashMap getRawContactInfoBySourceId(Context context, String mci) {
        // A null or empty source id returns null before any query, the same result as a source id
        // that matches no row.
        if (TextUtils.isEmpty(mci)) return null;

        // Raw contacts marked deleted are left out, and the source id is bound as a selection
        // argument, not pasted into the SQL.
        String selection = RawContacts.SOURCE_ID + " = ? AND " + RawContacts.DELETED + " = '0'";

        Cursor cur = null;
        // Raw map keyed by the strings "rawcontact_id", "contact_id" and "db_version", each
        // holding a Long, so callers must use these exact keys and cast the values.
        HashMap infoMap = new HashMap();
        try {
            cur = context.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.VERSION},
                    selection, new String[]{mci}, null);
            if (cur == null) return null;
            // When nothing matches the result is null and never an empty map, so a non-null result
            // always holds all three keys.
            if (cur.getCount() == 0) return null;

            // If several raw contacts share the source id, only the first row is used. The query
            // has no sort order, so the provider decides which row comes first.
            if (cur.isBeforeFirst()) {
                while (cur.moveToNext()) {
                    infoMap.put("rawcontact_id", cur.getLong(cur.getColumnIndex(RawContacts._ID)));
                    infoMap.put("contact_id",
                            cur.getLong(cur.getColumnIndex(RawContacts.CONTACT_ID)));
                    infoMap.put("db_version", cur.getLong(cur.getColumnIndex(RawContacts.VERSION)));
                    break;// only the first cursor item is required.
                }
            } else {
                return null;
            }
            cur.close();
            return infoMap;
        } catch (Exception e) {
            // Any exception is logged and the method falls through to return null. The finally
            // block closes the cursor on every path, the early returns included.
            AppLogger.error(" Exception while getting rawContactId for UID. Reason: " + e.getMessage());
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return null;
    }

    /**
     * Reads the structured name of the given raw contact.
     */
    public final Name getRawContactName(String rawContactId) {
        // The projection matches the columns readName reads. Their order does not matter because
        // readName looks each one up by name.
        String[] projection = new String[]{StructuredName.PREFIX, StructuredName.DISPLAY_NAME,
                StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME,
                StructuredName.SUFFIX, StructuredName.PHONETIC_GIVEN_NAME,
                StructuredName.PHONETIC_MIDDLE_NAME, StructuredName.PHONETIC_FAMILY_NAME};
        // The mime type is inlined as a quoted literal and the raw contact id is a bound argument,
        // so only that raw contact's StructuredName rows are selected.
        String selection = Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "' AND "
                + Data.RAW_CONTACT_ID + " = ?";
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, projection, selection,
                new String[]{String.valueOf(rawContactId)}, null);
        // A null cursor and an empty result both give null, so a caller cannot tell a failed query
        // from a raw contact that has no name row.
        if (cursor == null) return null;
        if (cursor.getCount() == 0) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }
        // If more than one name row matches, only the first is read. The cursor is closed on both
        // return paths.
        cursor.moveToFirst();
        Name name = readName(cursor);
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return name;
    }

    /**
     * Gets the database raw contact table version for the given raw contact id
     */
    public final Long getRawContactVersion(String contactId) {
        // Matches RawContacts._ID even though the parameter is called contactId, so callers must
        // pass a raw contact id. DELETED is not filtered, so a raw contact marked deleted still
        // returns its version.
        String selection = RawContacts._ID + " = ?";
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts.VERSION}, selection,
                    new String[]{String.valueOf(contactId)}, null);
            if (cur == null) {
                AppLogger.error(" Cursor is null for rawContactId " + contactId);
                return null;
            }
            if (cur.getCount() == 0) {
                AppLogger.error(" NO Contact found with the rawContactId " + contactId);
                return null;
            }

            Long version = null;
            // VERSION is the provider's counter for the raw contact and rises when the row or its
            // data changes, so comparing a stored value with this one shows whether anything was
            // edited since.
            if (cur.isBeforeFirst()) {
                while (cur.moveToNext()) {
                    version = cur.getLong(cur.getColumnIndex(RawContacts.VERSION));
                    break;// get the first result
                }
            }
            cur.close();
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return null;
    }

    /**
     * Counts non-deleted raw contacts of every account by projecting one column and taking the
     * cursor's row count. A null cursor and an empty result both return 0.
     */
    public final int getRawContactCount() {
        String selection = RawContacts.DELETED + " = '0'";

        Cursor cur = context.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[]{RawContacts.ACCOUNT_TYPE}, selection, null, null);
        if (cur == null) {
            AppLogger.error(" Cursor is null");
            return 0;
        }
        if (cur.getCount() == 0) {
            AppLogger.error(" Cursor has length 0");
            if (!cur.isClosed()) {
                cur.close();
            }
            return 0;
        }
        int count = cur.getCount();
        if (!cur.isClosed()) {
            cur.close();
        }
        return count;
    }

    /**
     * Same counting as getRawContactCount, limited to one account name and type. String.valueOf
     * turns a null argument into the text "null", so a null name or type matches only an account
     * literally called that.
     */
    public final int getRawContactCountForAccount(String account, String accountType) {
        String selection = RawContacts.ACCOUNT_NAME + " = ? AND "
                + RawContacts.ACCOUNT_TYPE + " = ? AND " + RawContacts.DELETED
                + " = '0'";
        Cursor cur = context.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[]{RawContacts.ACCOUNT_TYPE}, selection,
                new String[]{String.valueOf(account), String.valueOf(accountType)}, null);
        if (cur == null) {
            AppLogger.error(" Cursor is null");
            return 0;
        }
        if (cur.getCount() == 0) {
            AppLogger.error(" Cursor has length 0");
            if (!cur.isClosed()) {
                cur.close();
            }
            return 0;
        }
        int count = cur.getCount();
        if (!cur.isClosed()) {
            cur.close();
        }
        return count;
    }


    /** The device's raw contact ids (RawContacts._ID) of one contact; empty when there are none. */
    public final ArrayList<String> getRawContactIds(String contactId) {
        // try-with-resources closes the cursor, and a null cursor ends the loop at once and gives
        // an empty list. Column 0 is _ID, the only projected column. DELETED is not filtered, so
        // raw contacts marked deleted are listed too.
        ArrayList<String> rawContactIds = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[]{RawContacts._ID}, RawContacts.CONTACT_ID + " = ?", new String[]{contactId}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                rawContactIds.add(cursor.getString(0));
            }
        }
        return rawContactIds;
    }

    /**
     * Builds a full IRawContact in two phases: first the RawContacts row for metadata, then every
     * Data row of that raw contact, routed by mime type. It returns null if the first query fails,
     * finds nothing or gets a non-numeric id. Failures in the data phase lose only the affected
     * rows and still return the object.
     */
    public final IRawContact getRawContact(String contactId) {
        try {
            IRawContact rawContact = new IRawContact();

            // _ID is the primary key, so at most one row comes back and the loop body below runs
            // once.
            String selection = RawContacts._ID + " = ?";
            String[] selectionArgs = new String[]{String.valueOf(contactId)};

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, null, selection,
                        selectionArgs, null);
                if (cursor == null) {
                    AppLogger.error(" cur null found with rawContactId: " + contactId);
                    return null;
                }

                if (cursor.getCount() == 0) {
                    AppLogger.error(" NO Contact found with rawContactId: " + contactId);
                    return null;
                }

                String mci = null;
                String accountName = null;
                String accType = null;
                String contactId1 = null;
                boolean isStarred = false;
                // isAuto marks a raw contact of the net.mycontactid.accountsync type whose SYNC2
                // column is "-1". It later decides which reader handles the phone rows.
                boolean isAuto = false;// = intouch easy-identifier
                boolean isDeleted = false;
                long rawVersion = -1;
                // rawVersionBase is never changed, so the base version stored on the IRawContact
                // is always 0.
                long rawVersionBase = 0;

                while (cursor.moveToNext()) {

                    String sync2 = cursor.getString(cursor.getColumnIndex(RawContacts.SYNC2));
                    accType = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE));// "com.google"
                    accountName = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME));

                    int starred = cursor.getInt(cursor.getColumnIndex(RawContacts.STARRED));
                    rawVersion = cursor.getLong(cursor.getColumnIndex(RawContacts.VERSION));

                    isStarred = (starred == 1) ? true : false;

                    // Both compares ignore case. For example, type "NET.MYCONTACTID.ACCOUNTSYNC"
                    // with SYNC2 "-1" sets isAuto, while any other SYNC2 value, including null or
                    // empty, clears it.
                    if (accType != null
                            && accType.equalsIgnoreCase("net.mycontactid.accountsync")
                            && !TextUtils.isEmpty(sync2)
                            && sync2.equalsIgnoreCase("-1")) {
                        isAuto = true;
                    } else {
                        isAuto = false;
                    }

                    contactId1 = cursor.getString(cursor.getColumnIndex(RawContacts.CONTACT_ID));

                    // DELETED is read inside its own try, so a failure there leaves isDeleted
                    // false without losing the rest of the row.
                    try {
                        int deleted = cursor.getInt(cursor.getColumnIndex(RawContacts.DELETED));
                        isDeleted = (deleted == 1) ? true : false;
                    } catch (NumberFormatException nfe) {
                        AppLogger.debug("NumberFormatException msg: " + nfe.getMessage());
                    } catch (Exception e) {
                        AppLogger.debug("Exception mess: " + e.getMessage());
                    }

                    // The IntouchId raw contact carries the source id; stop at the first one.
                    if (accType != null && accType.equals("net.mycontactid.accountsync")) {
                        // SOURCE_ID is read only for the net.mycontactid.accountsync type, and
                        // this compare is case-sensitive, unlike the one for isAuto. For any other
                        // account mci stays null.
                        mci = cursor.getString(cursor.getColumnIndex(RawContacts.SOURCE_ID));
                        break;
                    }
                }

                // For an auto raw contact setMci(null) is called, yet the mci read above is still
                // passed to setIrawcontact_id below.
                rawContact.setAuto(isAuto);
                if (isAuto) {
                    rawContact.setMci(null);
                }

                // A contactId that is not a number throws here. The catch below then turns that
                // into a null return, even though the query itself succeeded.
                rawContact.setRawContactId(Long.parseLong(contactId));
                // CONTACT_ID is read as text and parsed only when it is not empty, so a row
                // without an aggregate leaves the contact id unset.
                if(!TextUtils.isEmpty(contactId1)){
                    rawContact.setContactId(Long.parseLong(contactId1));
                }
                rawContact.setAccount_type(accType);
                rawContact.setAccount_id(accountName);
                rawContact.setStarred(isStarred);
                rawContact.setIrawcontact_id(mci);
                rawContact.setBase_Version(rawVersionBase);
                // The VERSION read above becomes the Android db version. The Android source id is
                // set to null whatever SOURCE_ID held.
                rawContact.setAndroidDbVersion(rawVersion);
                rawContact.setAndroidDbSourceId(null);
                rawContact.setDeleted(isDeleted);

            } catch (Exception e) {
                // Any failure in the metadata phase, including the parse of a non-numeric id, is
                // logged and reported and turns into null. The finally block still closes the
                // cursor.
                e.printStackTrace();
                AppLogger.error("Crashed while fetching RawContact data. " + e.getMessage());
                AppUtils.reportException(e, null, "method failure");
                return null;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }


            /* #  Fetching data.	*/
            Name contactName = null;// name is a different data-mime

            // One list per kind of data. Each reader appends to its own list, and every list is
            // set on the IRawContact even when it is empty.
            ArrayList<Phone> phones = new ArrayList<Phone>();
            ArrayList<Email> emails = new ArrayList<Email>();
            ArrayList<Photo> photos = new ArrayList<Photo>();
            ArrayList<Social> socials = new ArrayList<Social>();
            ArrayList<Address> addresses = new ArrayList<Address>();
            ArrayList<Organization> organizations = new ArrayList<Organization>();
            ArrayList<Website> websites = new ArrayList<Website>();
            ArrayList<Note> notes = new ArrayList<Note>();
            ArrayList<Event> events = new ArrayList<Event>();

            Cursor curData = null;
            try {
                // selectionArgs is reused from the first query, so the id string is bound exactly
                // as the caller gave it, not the parsed long.
                selection = Data.RAW_CONTACT_ID + " = ?";

                curData = context.getContentResolver().query(Data.CONTENT_URI, null, selection, selectionArgs,
                        null);
                // The null check is the loop condition, so a null cursor skips the data phase and
                // the raw contact is returned with empty lists.
                while (curData != null) {
                    if (!curData.moveToNext()) break;

                    // The per-row try lets one bad row be logged and reported while the loop goes
                    // on with the next row.
                    try {
                        String mimeType = curData.getString(curData.getColumnIndex(Data.MIMETYPE));

                        // DATA_VERSION is kept only for name, photo and organization rows, so
                        // those three parts carry their own change counters on the IRawContact.
                        int dataVersion = curData.getInt(curData.getColumnIndex(Data.DATA_VERSION));

                        // A row whose MIMETYPE is null throws here, and the per-row catch then
                        // skips it.
                        if (mimeType.equalsIgnoreCase(StructuredName.CONTENT_ITEM_TYPE)) {
                            // If several StructuredName rows exist, the last one read wins,
                            // together with its data version.
                            contactName = readName(curData);
                            rawContact.setName_data_version(dataVersion);
                        } else if (mimeType.equalsIgnoreCase(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            // Auto raw contacts go through addPhone, which also reads DATA10 to
                            // DATA13. All other raw contacts use addBasicPhone.
                            if (rawContact.isAuto()) {
                                addPhone(phones, curData);
                            } else
                                addBasicPhone(phones, curData);
                        } else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile")) {
                            // Two messenger mime types also become phone numbers: one through
                            // addPhoneFromNumber from DATA3, the other through addPhoneFromHandle
                            // from the part of DATA1 before '@'.
                            addPhoneFromNumber(phones, curData);
                        } else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/vnd.com.whatsapp.voip.call")) {
                            addPhoneFromHandle(phones, curData);
                        } else if (mimeType.equalsIgnoreCase(CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                            addEmail(emails, curData);
                        } else if (mimeType.equalsIgnoreCase(CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
                            socials.add(readSocial(curData));
                        } else if (mimeType.equalsIgnoreCase(CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
                            addWebsite(websites, curData);
                        } else if (mimeType.equalsIgnoreCase(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
                            addAddress(addresses, curData);
                        } else if (mimeType.equalsIgnoreCase(CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
                            String noteStr = curData.getString(curData.getColumnIndex(CommonDataKinds.Note.NOTE));
                            // Notes for which AppUtils.isNullOrEmpty holds are skipped, so only
                            // rows with note text reach the list.
                            if (!AppUtils.isNullOrEmpty(noteStr)) {
                                notes.add(new Note(noteStr));
                            }
                        } else if (mimeType.equalsIgnoreCase(CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                            Photo photo = readPhoto(curData);
                            // Only the first non-null photo is kept. Later photo rows neither add
                            // a photo nor change the photo data version.
                            if (photo != null && photos.size() <= 0) {
                                photos.add(photo);
                                rawContact.setPhoto_data_version(dataVersion);
                            }
                        } else if (mimeType.equalsIgnoreCase(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                            // Every organization row is added, but the stored data version is that
                            // of the last organization row read.
                            addOrganization(organizations, curData);
                            rawContact.setOrganization_data_version(dataVersion);
                        } else if (mimeType.equalsIgnoreCase("vnd.android.cursor.item/contact_event")) {
                            // Event rows are matched by the literal event mime type and go to
                            // addEvent, which keeps every event type, not only birthdays.
                            addEvent(events, curData);
                        }
                    } catch (Exception e) {
                        AppLogger.error("Failed while iterating over data rows " + e.getMessage());
                        AppUtils.reportException(e, null, "Iteration failure");

                    }
                }
            } catch (Exception e) {
                // A failure of the Data query itself is logged and reported but does not cause a
                // null return. The raw contact comes back with whatever was read before the
                // failure.
                AppLogger.error(" Crashed while fetching data " + e.getMessage());
                AppUtils.reportException(e, null, "Fetch failure");
            } finally {
                if (curData != null && !curData.isClosed()) {
                    curData.close();
                }
            }

            // Setting the rawContact, the data-rows
            if (contactName == null) {
                // Without a StructuredName row the name is left unset on the IRawContact, and only
                // a warning is logged.
                AppLogger.warn("contactName is null ");
            } else {
                rawContact.setName(contactName);
            }
            rawContact.setEmails(emails);
            rawContact.setPhones(phones);
            rawContact.setSocial(socials);
            rawContact.setWebsite(websites);
            rawContact.setAddresses(addresses);
            rawContact.setNotes(notes);
            rawContact.setPhotos(photos);
            rawContact.setOrganization(organizations);
            rawContact.setEvents(events);

            return rawContact;
        } catch (Exception e) {
            // Outer catch for anything thrown outside the two inner blocks, for example by the
            // IRawContact constructor or setters. The result is then null.
            e.printStackTrace();
            AppLogger.error("Crashed while fetching RawContact data. Failed before iterating over data rows "
                    + e.getMessage());
            AppUtils.reportException(e, null, "method failure");
            return null;
        }
    }

    /**
     * Reads one Email data row and appends an Email with its address and a label.
     */
    public final void addEmail(ArrayList<Email> emails, Cursor curData) {
        // Fetch the rest of the details here
        String emailAddress = curData.getString(curData.getColumnIndex(CommonDataKinds.Email.DATA));
        // add to the email arrayList
        int e_type = curData.getInt(curData.getColumnIndex(CommonDataKinds.Email.TYPE));
        String e_label = curData.getString(curData.getColumnIndex(CommonDataKinds.Email.LABEL));

        Email email = null;

        // Type 0 is TYPE_CUSTOM, whose label is the user's LABEL text, so it is used as is. Every
        // other type is turned into a label by Email.getLabelForType with the context.
        if (e_type == 0) {// custom email type ?
            email = new Email(emailAddress, e_label);
        } else {
            String eLabel = Email.getLabelForType(e_type, e_label, context);
            email = new Email(emailAddress, eLabel);
        }

        emails.add(email);
    }

    /**
     * Appends an Event only when the row's type is 3, the platform's TYPE_BIRTHDAY, and skips
     * every other event row. DATA1 holds the date text and DATA3 the custom label.
     */
    public static void addBirthdayEvent(ArrayList<Event> events, Cursor curData) {
        int e_type = curData.getInt(curData.getColumnIndex(CommonDataKinds.Event.TYPE));
        if (3 == e_type) {

            String event = curData.getString(curData.getColumnIndex(Data.DATA1));
            String eLabel = curData.getString(curData.getColumnIndex(Data.DATA3));
            Event birthdayEvent = new Event(event, null, eLabel);
            birthdayEvent.setTypeFromAndroidType(e_type);
            events.add(birthdayEvent);
        }

    }

    /**
     * Same mapping as addBirthdayEvent without the type check: every event row becomes an Event,
     * and setTypeFromAndroidType records its platform type.
     */
    public static void addEvent(ArrayList<Event> events, Cursor curData) {

        String event = curData.getString(curData.getColumnIndex(Data.DATA1));
        int e_type = curData.getInt(curData.getColumnIndex(CommonDataKinds.Event.TYPE));
        String eLabel = curData.getString(curData.getColumnIndex(Data.DATA3));
        Event cEvent = new Event(event, null, eLabel);
        cEvent.setTypeFromAndroidType(e_type);
        events.add(cEvent);
    }

    /**
     * w_label holds the TYPE column read as text, for example "1", and w_type holds DATA3, which
     * is the LABEL column for website rows. They are passed to Website in that order.
     */
    public static void addWebsite(ArrayList<Website> websites, Cursor curData) {

        String website = curData.getString(curData.getColumnIndex(CommonDataKinds.Website.DATA));
        String w_label = curData.getString(curData.getColumnIndex(CommonDataKinds.Website.TYPE));
        String w_type = curData.getString(curData.getColumnIndex(Data.DATA3));
        websites.add(new Website(website, w_label, w_type));
    }

    /**
     * Turns one StructuredPostal row into an Address with street, post box, label, city, region,
     * country, postcode and a latitude and longitude pair.
     */
    public final void addAddress(ArrayList<Address> addresses, Cursor curData) {

        curData.getString(curData.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS));
        int type = curData.getInt(curData.getColumnIndex(StructuredPostal.TYPE));
        String label = curData.getString(curData.getColumnIndex(CommonDataKinds.StructuredPostal.LABEL));
        // assign a default label if the one returned is null or empty.
        if (TextUtils.isEmpty(label)) {
            // For example, TYPE_HOME with an empty LABEL gives "Home" and TYPE_WORK gives "Work",
            // while any other type keeps the empty or null label. This label goes only to the
            // constructor, because setLabel below replaces it.
            switch (type) {
                case CommonDataKinds.StructuredPostal.TYPE_HOME:
                    label = "Home";
                    break;
                case CommonDataKinds.StructuredPostal.TYPE_WORK:
                    label = "Work";
                    break;
                default:
                    break;
            }
        }

        String street = null;
        String postBox = null;

        // STREET may hold the street and post box joined by ';'. Splitting with a limit of 2 turns
        // "12 Main St;PO Box 5" into street "12 Main St" and post box "PO Box 5", and "a;b;c" into
        // "a" and "b;c". Without ';' the whole text is the street and the post box comes from
        // DATA12. An empty STREET leaves both values null and DATA12 unread.
        String jointAddress = curData.getString(curData
                .getColumnIndex(CommonDataKinds.StructuredPostal.STREET));

        if (!TextUtils.isEmpty(jointAddress)) {
            String[] streetTokens = jointAddress.split(";", 2);
            if (streetTokens.length >= 2) {
                street = streetTokens[0];
                postBox = streetTokens[1];
            } else if (streetTokens.length == 1) {
                street = streetTokens[0];
                postBox = curData.getString(curData.getColumnIndex(Data.DATA12));
            }
        }


        String city = curData.getString(curData.getColumnIndex(StructuredPostal.CITY));
        String state = curData.getString(curData
                .getColumnIndex(CommonDataKinds.StructuredPostal.REGION));
        String country = curData.getString(curData
                .getColumnIndex(CommonDataKinds.StructuredPostal.COUNTRY));
        String zip = curData.getString(curData
                .getColumnIndex(CommonDataKinds.StructuredPostal.POSTCODE));

        // -999 marks an unknown position and lies outside the valid range of either coordinate.
        // "12.97;77.59" gives 12.97 and 77.59. If the first part parses and the second does not,
        // latitude keeps its parsed value and longitude stays -999.
        double latitude = -999;
        double longitude = -999;
        try {
            // latitude and longitude are stored together as "lat;long"
            String jointLatLong = curData.getString(curData
                    .getColumnIndex(Data.DATA13));
            if (!TextUtils.isEmpty(jointLatLong)) {
                String[] latLongTokens = jointLatLong.split(";", 2);
                if (latLongTokens.length == 2) {
                    latitude = Double.valueOf(latLongTokens[0]);
                    longitude = Double.valueOf(latLongTokens[1]);
                }
            }
        } catch (Exception e) {
            AppLogger.error("Unable to get lat/long. Reason: " + e.getMessage());
        }

        Address adr = new Address(street, postBox, label);
        // The final label comes from Address.getLabelForType with the row's type and the label
        // worked out above, replacing the one given to the constructor.
        adr.setLabel(Address.getLabelForType(type, label, context));
        adr.setCity(city);
        adr.setState(state);
        adr.setCountry(country);
        adr.setZip(zip);
        adr.setLatlong(latitude, longitude);
        addresses.add(adr);
    }

    /**
     * Builds an Organization from company, job description, DATA9, department and title, in that
     * argument order, with null last. DATA9 is the column the contract names OFFICE_LOCATION for
     * organization rows.
     */
    public static void addOrganization(ArrayList<Organization> organizations, Cursor curData) {
        String company = curData.getString(curData.getColumnIndex(CommonDataKinds.Organization.COMPANY));
        String title = curData.getString(curData.getColumnIndex(CommonDataKinds.Organization.TITLE));
        String department = curData.getString(curData
                .getColumnIndex(CommonDataKinds.Organization.DEPARTMENT));
        String office_location = curData.getString(curData
                .getColumnIndex(Data.DATA4));
        String job_desc = curData.getString(curData
                .getColumnIndex(CommonDataKinds.Organization.JOB_DESCRIPTION));
        String o_type = curData.getString(curData.getColumnIndex(Data.DATA9));

        organizations.add(new Organization(company, job_desc, o_type, department, title, null));

    }

    /**
     * Takes DATA3 of the messenger profile row as the number and adds a leading "+" if it lacks
     * one, so "15551234567" becomes "+15551234567". A null or empty value is still added, as a
     * Phone with that value as its number.
     */
    public static void addPhoneFromNumber(ArrayList<Phone> phones, Cursor curData) {
        String number = curData.getString(curData.getColumnIndex(Data.DATA3));

        if (!TextUtils.isEmpty(number)
                && number.startsWith("+") == false) {
            number = "+" + number;
        }

        Phone phone = null;
        phone = new Phone(null, number);

        phones.add(phone);
    }

    /**
     * DATA1 is read as "number@domain", and the text before the first '@' becomes the number with
     * "+" added if missing, so "15551234567@host" gives "+15551234567". No phone is added if there
     * is no '@', if nothing comes before it, or for "123@", because split drops the trailing empty
     * part and leaves one token.
     */
    public static void addPhoneFromHandle(ArrayList<Phone> phones, Cursor curData){
        String number = curData.getString(curData.getColumnIndex(Data.DATA1));
        String parsedNumber = null;
        if (number != null && number.contains("@")) {
            String[] detailTokens = number.split("@");
            if (detailTokens != null && detailTokens.length > 1) {
                parsedNumber = detailTokens[0];
            }
        }
        if(!TextUtils.isEmpty(parsedNumber)){
            if(!parsedNumber.startsWith("+")){
                parsedNumber = "+".concat(parsedNumber);
            }
            phones.add(new Phone(null, parsedNumber));
        }
    }

    /**
     * Reads a standard phone row through its generic columns: DATA1 is the number, DATA2 the type
     * and DATA3 the label, as CommonDataKinds.Phone defines them. Phone.updateTypeAndLabel then
     * works out the type and label with the context.
     */
    public final void addBasicPhone(ArrayList<Phone> phones, Cursor curData) {
        String number = curData.getString(curData.getColumnIndex(Data.DATA1));
        int type = curData.getInt(curData.getColumnIndex(Data.DATA2));

        String label = curData.getString(curData.getColumnIndex(Data.DATA3));
        String phoneType = null;
        // DATA10 is read in its own try, so a failure there still lets the phone be added.
        // Non-empty text is stored lower-cased as the phone type, for example "Mobile" becomes
        // "mobile".
        try {
            phoneType = curData.getString(curData.getColumnIndex(Data.DATA10));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Phone phone = new Phone(null, null, number, label, null);
        Phone.updateTypeAndLabel(type, label, phone, context);
        if (!TextUtils.isEmpty(phoneType)) {
            phone.setPhoneType(phoneType.toLowerCase());
        }

        phones.add(phone);
    }

    /**
     * Reader for auto raw contacts. Besides number, type and label it reads DATA10 to DATA13, and
     * DATA10 is passed through as the phone type even when null.
     */
    public final void addPhone(ArrayList<Phone> phones, Cursor curData) {

        String number = curData.getString(curData.getColumnIndex(CommonDataKinds.Phone.NUMBER));
        int type = curData.getInt(curData.getColumnIndex(CommonDataKinds.Phone.TYPE));
        String label = curData.getString(curData.getColumnIndex(CommonDataKinds.Phone.LABEL));
        String IC_type = curData.getString(curData.getColumnIndex(Data.DATA11));
        String IC_CC_code = curData.getString(curData.getColumnIndex(Data.DATA12));
        String IC_number = curData.getString(curData.getColumnIndex(Data.DATA13));
        String phoneType = curData.getString(curData.getColumnIndex(Data.DATA10));// can be null

        // A non-null DATA13 replaces the NUMBER column. For example, NUMBER "555 1234" with DATA13
        // "5551234" stores "5551234", and DATA11 and DATA12 go to the Phone as they are.
        if (IC_number != null) {
            number = IC_number;
        }
        AppLogger.debug(" numberFinal: " + number + " \t number: " + IC_number
                + " phoneType: " + phoneType + " label: " + label);
        Phone phone = new Phone(IC_type, IC_CC_code, number, label, phoneType);
        Phone.updateTypeAndLabel(type, label, phone, context);
        phone.setPhoneType(phoneType);
        phones.add(phone);
    }

    /**
     * Builds a Photo from the current photo row: the PHOTO blob, which may be null, together with
     * the display-photo URI of the row's raw contact.
     */
    public static Photo readPhoto(Cursor curData) {
        byte[] photoBlob = null;
        photoBlob = curData.getBlob(curData.getColumnIndex(CommonDataKinds.Photo.PHOTO));

        long rawContactId = curData.getLong(curData.getColumnIndex(Data.RAW_CONTACT_ID));
        // The URI is RawContacts.CONTENT_URI plus the raw contact id plus the display photo
        // directory, the same URI savePhoto writes to.
        Uri baseUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
        Uri photoUri = Uri.withAppendedPath(baseUri, RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
        photoUri.toString();
        String photoUrl = photoUri.toString();
        if (AppUtils.isNullOrEmpty(photoUrl) && photoBlob == null) return null;
        return new Photo(photoUri, photoBlob);
    }

    /**
     * Inserts a Settings row for the account with UNGROUPED_VISIBLE true, acting as sync adapter,
     * so the account's contacts that belong to no group are shown. It returns true only when the
     * insert returns a URI. Any exception, a null client included, is logged and gives false, and
     * finally releases the client.
     */
    public static boolean setUngroupedVisible(Activity activity, Account account) {
        boolean retVal = false;

        ContentProviderClient client = null;
        try {
            client = activity.getContentResolver()
                    .acquireContentProviderClient(ContactsContract.AUTHORITY_URI);
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Settings.ACCOUNT_NAME, account.name);
            values.put(ContactsContract.Settings.ACCOUNT_TYPE, account.type);
            values.put(ContactsContract.Settings.UNGROUPED_VISIBLE, true);
            if (client.insert(ContactsContract.Settings.CONTENT_URI
                    .buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build(), values) != null) {
                retVal = true;
            }
        } catch (RemoteException e) {
            AppLogger.error("Cannot make the Group Visible" + e.getMessage());
        } catch (SQLiteException e) {
            AppLogger.error("Unable to open database file" + e.getMessage());
        } catch (Exception e) {
            AppLogger.error("Strange exception: " + e.getMessage());
        } finally {
            if (client != null) {
                client.release();
            }
        }
        return retVal;
    }

    /**
     * Counts aggregate contacts from the Contacts table, not raw contacts, by projecting only _ID.
     * A null cursor, no rows or an exception each give 0.
     */
    public final int getAllContactsCount(){
        Log.d("a", "getAllContactsCount: Enter");
        Cursor cur = null;
        int contacts_count = 0;
        try{
            String[] PROJECTION = new String[]{Contacts._ID};
            cur = context.getContentResolver().query(Contacts.CONTENT_URI, PROJECTION, null, null, null);
            if(cur == null) {
                Log.e("a", "getAllContactsCount: Exit: Cursor is null, returning 0");
                return contacts_count;
            }
            if(cur.getCount() == 0){
                Log.e("a", "getAllContactsCount: Exit: Cursor has length 0, returning 0");
                return contacts_count;
            }
            contacts_count = cur.getCount();
        }catch (Exception e){
            Log.e("a", "getAllContactsCount: Exception: "+e.getMessage());
            e.printStackTrace();
        }finally {
            if(cur != null && !cur.isClosed())
                cur.close();
        }

        Log.d("a", "getAllContactsCount: Exit: contactsCount: "+contacts_count);
        return contacts_count;
    }

    /**
     * Queries the given contact URI for _ID, DISPLAY_NAME and a column named "label" and takes
     * only the first row. It returns null for a null URI, a null or empty cursor, or any
     * exception.
     */
    public final ArrayList getContactInfo(Uri contactUri) {
        if (contactUri == null) return null;

        ArrayList contactInfo = null;
        Cursor cur = null;
        try {
            contactInfo = new ArrayList();
            String[] PROJECTION = new String[]{Contacts._ID, Contacts.DISPLAY_NAME,
                    "label"};
            cur = context.getContentResolver().query(contactUri, PROJECTION, null, null, null);
            if (cur == null) return null;
            if (cur.getCount() == 0) {
                if (!cur.isClosed()) {
                    cur.close();
                }
                return null;
            }
            if (cur.isBeforeFirst()) {
                while (cur.moveToNext()) {
                    String contactId = cur.getString(cur.getColumnIndex(Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
                    String label = cur.getString(cur.getColumnIndex("label"));

                    // The fields are filled at positions 0, 1 and 2 of an empty list, so callers
                    // read id, name and label by index.
                    contactInfo.add(0, contactId);
                    contactInfo.add(1, name);
                    contactInfo.add(2, label);
                    break;// data found, break loop
                }
            }
        } catch (Exception e) {
            AppLogger.error(" error: " + e.getMessage());
            return null;
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return contactInfo;
    }


    /**
     * Counts raw contacts of the net.mycontactid.accountsync type, including deleted ones since
     * DELETED is not filtered. -1 means the query gave no cursor or threw, while 0 means it ran
     * and found none.
     */
    public final int getIntouchContactsCount2() {
        int intouch_contacts_count = -1;
        Cursor cur = null;
        try {
            String[] PROJECTION = new String[]{RawContacts.ACCOUNT_TYPE};
            String selection = RawContacts.ACCOUNT_TYPE + " = 'net.mycontactid.accountsync'";

            cur = context.getContentResolver().query(RawContacts.CONTENT_URI, PROJECTION, selection,
                    null, null);
            if (cur == null) {
                Log.e("a", "#getIntouchContactsCount() Cursor is null");
                return intouch_contacts_count;
            }

            intouch_contacts_count = cur.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("a", "#getIntouchContactsCount Exception while trying to retrieve the count of IntouchId contacts on the device.");
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return intouch_contacts_count;
    }

    /**
     * Returns an open cursor over all Data rows of the raw contact, placed before the first row,
     * and the caller must close it. A null or empty result gives null, and an empty cursor is
     * closed here first.
     */
    public final Cursor getDataCursor(String rawContactId) {
        String selection = Data.RAW_CONTACT_ID + " = ?";

        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, null, selection,
                new String[]{String.valueOf(rawContactId)}, null);
        if (cursor == null) return null;

        if (cursor.getCount() == 0) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }
        return cursor;
    }

    /**
     * Picks one raw contact of the given contact: a single raw contact or the IntouchId one is
     * returned at once, else a local one is preferred, then a Google one, then any other.
     * The pair also carries the number of raw contacts of the contact.
     */
    public final Pair<Integer, String> getRawContactIdForContactId2(String sourceId) {


        // sourceId is matched against CONTACT_ID, so it must be an aggregate contact id. A null
        // cursor or any exception gives null, and a contact with no non-deleted raw contacts gives
        // (0, null).
        try {
            String contactRawId = null;

            String selection = RawContacts.CONTACT_ID + " = ? AND " + RawContacts.DELETED + "= '0'";
            Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts._ID, RawContacts.CONTACT_ID, RawContacts.ACCOUNT_TYPE},
                    selection, new String[]{String.valueOf(sourceId)}, null);
            if (cursor == null) {
                Log.e("a",
                        "#getRawContactIdForContactId() NO Raw Contact found with the contactId: " + sourceId + " Cursor null ");
                return null;
            }
            int noOfRawContacts = cursor.getCount();
            if (cursor.getCount() == 0) {
                AppLogger.warn("No RawContacts for ContactID: "+sourceId);
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                return new Pair<>(0, null);
            }

            // Now, we iterate over all raw contacts in the raw contact table belonging to this contact.
            String accountRawContactId = null;
            String googleRawContactId = null;
            String otherRawContactId = null;
            // Each row is checked in this order. A one-row cursor returns that row at once, and
            // the net.mycontactid.accountsync type also returns at once. Types outside
            // AccountTypes.LOCAL_TYPES are kept as the Google or the other choice, while local or
            // null types are kept as the account choice. A later row overwrites an earlier one of
            // the same kind.
            while (cursor.moveToNext()) {
                contactRawId = cursor.getString(cursor.getColumnIndex(RawContacts._ID));
                String accountName = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE));
                if (contactRawId != null) {
                    // If we get only 1 row, we select that.
                    if (cursor.getCount() == 1) {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        return new Pair<>(noOfRawContacts, contactRawId);
                    }

                    // We prefer intouch raw contact to start with.
                    if (accountName != null && accountName.equals("net.mycontactid.accountsync")) {
                        accountRawContactId = contactRawId;
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        return new Pair<>(noOfRawContacts, accountRawContactId);
                    }

                    if (accountName != null && !AccountTypes.LOCAL_TYPES.contains(accountName)) {
                        if (accountName.equalsIgnoreCase("com.google")) {
                            googleRawContactId = contactRawId;
                        } else {
                            otherRawContactId = contactRawId;
                        }
                    } else {
                        accountRawContactId = contactRawId;
                    }
                }
                AppLogger.debug("rawContactId: " + contactRawId);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            // After the loop the local or null-type choice wins, then com.google, then any other.
            // For example, rows (5, com.google), (6, a type in LOCAL_TYPES) and (7, another type)
            // give (3, "6"), and without row 6 they give (2, "5").
            if (accountRawContactId != null) {
                return new Pair<>(noOfRawContacts, accountRawContactId);
            }
            if (googleRawContactId != null) {
                return new Pair<>(noOfRawContacts, googleRawContactId);
            }
            return new Pair<>(noOfRawContacts, otherRawContactId);
        } catch (Exception e) {
            AppLogger.error("Crash while querying rawContactDb. Reason : " + e.getMessage());
            return null;
        }
    }

    /**
     * Maps a raw contact id to its aggregate CONTACT_ID as text. It gives null when no row
     * matches, when the cursor is null or when the query throws, and deleted raw contacts are not
     * filtered out.
     */
    public final String getContactIdForRawContact(String rawContactId) {
        String contactId = null;

        String selection = RawContacts._ID + " = ?";

        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts.CONTACT_ID}, selection,
                    new String[]{String.valueOf(rawContactId)}, null);
            if (cur == null) return null;
            if (cur.getCount() == 0) return null;
            if (cur.moveToNext()) {
                contactId = cur.getString(cur.getColumnIndex(RawContacts.CONTACT_ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return contactId;
    }

    /*
     * Returns the ids of all raw contacts linked to the given aggregate contact id,
     * or null if the query fails.
     */
    public final ArrayList getRawContactIdsForContact(String contactId) {
        // Data.CONTACT_ID and Data._ID have the same column names, "contact_id" and "_id", as
        // their RawContacts counterparts, so this RawContacts query returns raw contact ids.
        // Deleted ones are included.
        ArrayList<String> rawIds = new ArrayList<String>();

        String selection = Data.CONTACT_ID + " = ?";

        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[]{RawContacts._ID}, selection,
                    new String[]{String.valueOf(contactId)}, null);

            // A null cursor throws at moveToNext, and the catch turns that into null, as it does
            // for any other failure.
            cur.getCount();
            while (cur.moveToNext()) {
                rawIds.add(cur.getString(cur.getColumnIndex(Data._ID)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        return rawIds;
    }


    /**
     * Returns the display name of the device owner's profile.
     *
     * @return null/string
     */
    public final String getProfileDisplayName() {
        // Reads the device owner's profile. If several rows come back the last display name wins,
        // and no rows, a null cursor or an exception gives null.
        Cursor cursor = null;
        String displayName = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Profile.CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                AppLogger.error("Failed to get display name from profile ");
                return null;
            }
            while (cursor.moveToNext()) {
                displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Profile.DISPLAY_NAME));
            }
        } catch (Exception e) {
            AppLogger.error("Failed to get display name from profile ");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return displayName;
    }

    /**
     * Sets DIRTY to 0 on the raw contact whose _ID equals the argument, whatever the name mci
     * suggests. A null argument is logged and ignored.
     */
    public final void resetDirtyBit(String mci) {
        if ( mci == null) {
            AppLogger.error("rawContactId is null.");
            return;
        }
        String selection = RawContacts._ID + " = ?";
        // CALLER_IS_SYNCADAPTER=true is needed here, because the provider marks a raw contact
        // dirty again on updates from any other caller.
        Uri u = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        ContentValues cv = new ContentValues();
        cv.put(RawContacts.DIRTY, "0");
        int noOfContactsUpdated = context.getContentResolver().update(u, cv, selection,
                new String[]{mci});
        if (noOfContactsUpdated == -1) {
            Log.i("a", "#resetDirtyBit Error updating the DIRTY bit");
        }
    }


    /**
     * Replaces the display photo of raw contact nativeId. Existing photo Data rows are deleted
     * first, then the bytes are written through an asset file descriptor opened in "rw" mode on
     * the raw contact's display-photo URI, acting as sync adapter.
     */
    public final boolean savePhoto(byte[] avatarBytes, long nativeId) {

        // A failed delete is only printed, and the write is still attempted.
        try {
            deletePhoto(nativeId);
        } catch (Exception e) {

            e.printStackTrace();
        }

        Uri rawContactPhotoUri = Uri.withAppendedPath(
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, nativeId),
                ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
        rawContactPhotoUri = rawContactPhotoUri.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        try {
            AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(
                    rawContactPhotoUri, "rw");
            if (afd == null) {
                return false;
            }
            // try-with-resources closes the stream before finally closes the descriptor, so both
            // are released even if write throws, and an IOException then gives false. A null
            // avatarBytes throws NullPointerException out of the method, because only file and I/O
            // exceptions are caught.
            try (OutputStream os = afd.createOutputStream()) {
                os.write(avatarBytes);
                os.flush();
            } finally {
                afd.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            AppLogger.error("Crash. Reason: " + e.getMessage());
        } catch (IOException e) {
            AppLogger.error("Crash. Reason: " + e.getMessage());
        }
        return false;
    }

    /**
     * Deletes, one at a time and not as sync adapter, every raw contact whose account type equals
     * the literal in the selection. deleteRawContact also removes each lookup entry.
     */
    public final void deleteNimbuzzContacts() {
        String selection = RawContacts.ACCOUNT_TYPE + " = 'com.android.nimbuzz'";

        Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[]{RawContacts._ID}, selection, null, null);
        if (cursor == null) return;

        ArrayList<String> rawContactIds = new ArrayList<String>();
        try {
            cursor.getCount();

            // An exception on one row ends the loop and leaves the remaining raw contacts in
            // place, and finally still closes the cursor.
            while (cursor.moveToNext()) {
                long rawId = cursor.getLong(cursor.getColumnIndex(RawContacts._ID));
                deleteRawContact(rawId, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every photo Data row of the raw contact, not as sync adapter. It returns true if at
     * least one row was removed, and false when there was no photo row or an exception occurred.
     */
    public final boolean deletePhoto(long nativeId) {

        try {
            int deleteCount = context.getContentResolver().delete(Data.CONTENT_URI,
                    Data.MIMETYPE + "='" + CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'" + " AND "
                            + Data.RAW_CONTACT_ID + "= ?",
                    new String[]{String.valueOf(nativeId)});

            if (deleteCount >= 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("Crash. Reason: " + e.getMessage());
        }

        return false;
    }

    /**
     * This method deletes a RawContact from the Operating System and removes its lookup entry.
     *
     * @param rawContactNo : raw contact ID on the device
     */
    public final boolean deleteRawContact(long rawContactNo, boolean fromSyncAdapter) {
        // An id of 0 is refused up front and returns false without a query.
        if (rawContactNo == 0) {
            AppLogger.error("Invalid rawId requested to be deleted. rawContactId: " + rawContactNo);
            return false;
        }

        Uri uri = null;
        // As sync adapter the provider removes the row outright. Otherwise, for a raw contact with
        // a sync account, it only sets DELETED to 1 and leaves the removal to that account's sync
        // adapter.
        if(fromSyncAdapter){
            uri = RawContacts.CONTENT_URI
                    .buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
                            "true").build();
        }else{
            uri = RawContacts.CONTENT_URI.buildUpon().build();
        }

        boolean deleted = false;
        try {
            // The id is concatenated into the selection as a quoted literal, for example 42 gives
            // _id = '42'.
            String selection = RawContacts._ID + " = '" + rawContactNo + "'";
            int noOfContactsDeleted = context.getContentResolver().delete(uri, selection, null);
            // remove entry from mapping table.
            try {
                // The lookup entry is removed after the provider delete, however many rows it
                // deleted, and any failure there is swallowed.
                GenericTaskHolder gth = new GenericTaskHolder(context);
                gth.deleteLookupEntry(rawContactNo);
            } catch (Exception e) {
            }
            AppLogger.debug(" noOfContactsDeleted: " + noOfContactsDeleted);
            // true means only that the delete call returned without throwing, even when it matched
            // no row.
            deleted = true;
        } catch (Exception e) {
            AppLogger.error(" Exception while deleting the contact." + e.getMessage());
        }
        return deleted;
    }

    /**
     * Returns the _ID of the first aggregate contact whose display name is exactly "Spam", or null
     * when there is none, the cursor is null or the query fails. With several such contacts the
     * provider's row order decides.
     */
    public final String getSpamContactId(){
        Cursor cur = null;
        try {
            // Lookup by name
            String[] PROJECTION = new String[]{Contacts._ID};
            String selection = Contacts.DISPLAY_NAME + " = 'Spam'";
            cur = context.getContentResolver().query(Contacts.CONTENT_URI, PROJECTION, selection, null, null);
            if(cur != null){
                AppLogger.debug("Cursor count for lookup by name "+cur.getCount());
                if(cur.moveToNext()){
                    // Retrieve contact id.
                    return cur.getString(0);
                }
            }
        } catch (Exception e) {
            AppLogger.error("Some error in retriving contact id from name "+e.getMessage());
        }finally {
            if(cur != null && !cur.isClosed()){
                cur.close();
            }
        }
        return null;
    }

    /**
     * A granted READ_CONTACTS permission returns true at once. Otherwise a test query on
     * RawContacts decides: a non-null cursor means access works, and a null cursor, a
     * SecurityException or any other failure gives false.
     */
    public static boolean hasContactsPermission(final Activity act) {
        int contactPermission = act.checkSelfPermission("android.permission.READ_CONTACTS");
        if(PackageManager.PERMISSION_GRANTED == contactPermission){
            return true;
        }
        boolean hasContactPermission = false;
        try {
            Cursor contactCursor = act.getContentResolver().query(RawContacts.CONTENT_URI, null, null, null, null);
            if(contactCursor != null){
                hasContactPermission = true;
                contactCursor.close();
            }
        }catch (SecurityException se){
            se.printStackTrace();
        }catch (Exception e){
            AppLogger.error("crash while checking contact access");
            e.printStackTrace();
        }
        return hasContactPermission;
    }

    /**
     * Checks whether the dummy IntouchId raw contact exists on the device.
     */
    public static boolean hasDummyRawContact(final Context context){
        // True when at least one raw contact of the net.mycontactid.accountsync type has SYNC4
        // equal to "IntouchIdentifierRaw". Deleted rows count, since DELETED is not filtered.
        String[] projection = new String[]{RawContacts._ID};// "_id"
        String selection = RawContacts.ACCOUNT_TYPE + " = 'net.mycontactid.accountsync' AND "
                + RawContacts.SYNC4 + " ='IntouchIdentifierRaw'";

        Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, projection, selection, null, null);
        if(cursor == null){
            AppLogger.debug("intouch dummy raw not found in raw data storage.");
            return false;
        }
        if(cursor.getCount() == 0){
            if(!cursor.isClosed()){
                cursor.close();
            }
            AppLogger.debug("intouch dummy raw not found ( count 0 ) in raw data storage.");
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * The value is compared with _ID, so a raw contact id must be passed, and rows marked deleted
     * do not count. The application context's resolver is used, and a null cursor or a failure
     * gives false.
     */
    public static boolean rawContactExists(Context context, String sourceid){
        String[] projection = new String[]{RawContacts._ID};// "_id"
        String selection = RawContacts._ID + " = ?"
                + " AND " + RawContacts.DELETED +" =\""+0+"\"";

        Cursor cursor = context.getApplicationContext().getContentResolver().query(RawContacts.CONTENT_URI,
                projection, selection, new String[]{String.valueOf(sourceid)}, null);
        if(cursor != null){
            try {
                int count = cursor.getCount();
                return count > 0 ? true : false;
            }catch (Exception e){
                AppLogger.error("Exception while trying to see of RawContact with id :"+sourceid+" exists or not");
                e.printStackTrace();
                return false;
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * This method checks whether a raw contact has any phone, email, event, address, note,
     * organization, SIP address, website or photo data rows.
     */
    public static boolean hasRawContactData(Context context, long rawContactId){
        // Only the mime types in the selection count, so a raw contact whose rows are only a
        // StructuredName, Im or group membership gives false. The id is inlined as a quoted
        // literal, and any failure gives false.
        Cursor cursor = null;

        try {
            String[] PROJECTION = new String[]{Data._ID};
            String selection = Data.RAW_CONTACT_ID + " = '" + rawContactId + "'"
                    + " AND (" + Data.MIMETYPE + "='" + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
                    + " OR " + Data.MIMETYPE + "='" + CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'"
                    + " OR " + Data.MIMETYPE + "='" + CommonDataKinds.Event.CONTENT_ITEM_TYPE + "'"
                    + " OR " + Data.MIMETYPE + "='" + StructuredPostal.CONTENT_ITEM_TYPE + "'"
                    + " OR " + Data.MIMETYPE + "='" + CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'"
                    + " OR " + Data.MIMETYPE + "='" + CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'"
                    + " OR " + Data.MIMETYPE + "='" + CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE + "'"
                    + " OR " + Data.MIMETYPE + "='" + CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'"
                    + " OR " + Data.MIMETYPE + "='" + CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "')";

            cursor = context.getContentResolver().query(Data.CONTENT_URI, PROJECTION, selection, null, null);
            // Each close is guarded by isClosed, so the cursor is closed once here and finally
            // then has nothing left to close.
            if (cursor != null && cursor.getCount() != 0) {// Data Rows present.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                return true;
            } else if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }

}
