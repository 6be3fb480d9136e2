/*
 * Holds one contact record: a name, gender, lists of addresses, emails, organizations, events,
 * phones, social entries, websites, photos and notes, plus sync state such as ids, versions and
 * dirty and deleted flags. Fields marked Expose feed Gson, and getHash turns that JSON into a
 * content hash. writeToParcel and the private Parcel constructor carry the record between Android
 * components, writing and reading fields in one fixed order, and clone copies it through
 * CommonUtils.deepCopySerializable. appendData merges another record's lists into this one and
 * replaces each merged list with a copy deduplicated by element hashCode.
 */
package com.bravatix.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.support.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Modified Raw contact.
 */
@Keep
public class IRawContact implements Parcelable, Serializable {

    public static final transient int IDENTITY_FIELD_PRIVATE = 0;
    public static final transient int IDENTITY_FIELD_PUBLIC = 1;

    /**
     * The only structured name; isEmpty reads just its given and family parts, and the display
     * helpers fall back to an empty string or "<no name>" when it is null.
     */
    @Expose()
    private Name name;
    @Expose()
    private String gender;
    @Expose()
    private ArrayList<Address> address = new ArrayList<Address>();
    @Expose()
    private ArrayList<Email> email = new ArrayList<Email>();
    @Expose()
    private ArrayList<Organization> organization = new ArrayList<Organization>();
    @Expose()
    private ArrayList<Event> event = new ArrayList<Event>();
    @Expose()
    private ArrayList<Phone> phone = new ArrayList<Phone>();
    @Expose()
    private ArrayList<Social> social = new ArrayList<Social>();
    @Expose()
    private ArrayList<Website> website = new ArrayList<Website>();
    /**
     * Unlike the other lists, this one starts null. setPhoto creates it on demand, and appendData
     * merges photos only once it exists.
     */
    @Expose()
    private ArrayList<Photo> photo;
    /**
     * Notes start as an empty list, but setNotes and the Parcel constructor can leave them null,
     * which the note helpers below allow for.
     */
    @Expose()
    private ArrayList<Note> notes = new ArrayList<Note>();
    @Expose()
    private String type;
    @Expose()
    private String label;
    /**
     * Serialized under the name avatar_label; this class has a setter for it but no getter.
     */
    @Expose()
    @SerializedName("avatar_label")
    private String avatarLabel;
    /**
     * Holds ids made by generateIRawContactId; a non-null value on its own makes isBravaTixContact
     * return true.
     */
    @Expose()
    private String irawcontact_id;
    /**
     * This denotes the at-which version there will be a conflict. So, if I make a certain edit when the value
     * of "base_version" is "n" and another client makes different edit, also when base_version is "n". Now, the
     * first edit which reaches the server will get the version "n+1". But the next/second edit will conflict with version
     * "n+1" which is already present and therefore the server will deny this update.
     */
    @Expose()
    private long base_version;
    /**
     * This is the version for this particular entity. The version will be increased reflecting the
     * current state of changes. Whereas the base version is always at what particular point will there
     * be a conflict should 2 clients make change at the same time.
     */
    private long version;
    @Expose()
    private boolean starred;
    @Expose()
    private String account_type;
    /**
     * Account id and name have no Expose annotation, unlike account_type, so Expose-filtered Gson
     * output carries only the type.
     */
    private String account_id;
    private String account_name;
    /**
     * These per-category data versions are neither parceled nor shown by toString, so they read 0
     * after a Parcel round trip.
     */
    private int name_data_version;
    private int organization_data_version;
    private int birthday_data_version;
    private int photo_data_version;
    /**
     * We'll not save this photo uri in mongo db.
     * It is only for local use.
     */
    private transient String photo_uri;
    /**
     * A nullable Long, so it is parceled with writeValue, which keeps a null value null.
     */
    private Long time_modified;
    @Expose()
    private Owner owner;
    /**
     * Kept equal to client_raw_id by setRawContactId. This copy is transient, so Java
     * serialization drops it, while client_raw_id goes out as contact_device_id.
     */
    private transient Long mRawContactId;
    /**
     * A primitive, so getContactId boxes it and returns 0 rather than null when it was never set.
     */
    private transient long mContactId;
    /**
     * Nullable, and getRead_only maps null to false.
     */
    private Boolean read_only;
    /**
     * Used by parser to differentiate whether some action was done automatically or by user
     * directly
     */
    @Expose()
    private transient boolean is_auto;
    /**
     * Neither dirty nor deleted is exposed to Gson, yet both are parceled and printed by
     * toStringSimple.
     */
    private boolean dirty;
    private boolean deleted;
    /**
     * Starts true, so every new instance reports dirty data until setData_dirty(false). That
     * includes one rebuilt from a Parcel, because this flag is not parceled.
     */
    private boolean dirty_data = true;
    private transient String mMci; // Unique Contact ID.
    /**
     * Set only by the two-argument constructor or the Parcel constructor; no setter exists.
     */
    private transient boolean mFromServer;
    private String mIntouchId; // Unique internal contact id.
    private String mIContactId; // This will be used to map this iRawContact to an IContact.
    @Expose()
    @SerializedName("contact_device_id")
    private Long client_raw_id; // needed for parsing iRawContacts of an
    // IContact.
    private static final int k_RndIId_Length = 15;
    /**
     * A stored flag kept apart from the phone list; isEmpty and isNumberPresent read the list and
     * never this flag.
     */
    private transient boolean hasPhoneNumbers;

    /**
     * Has a Gson name but no Expose, so whether it is written depends on how the Gson instance was
     * built. Neither this field nor mAndroidDbVersion is parceled.
     */
    @SerializedName("and_db_source")
    private String mAndroidDbSourceId;
    @SerializedName("and_db_version")
    private long mAndroidDbVersion;

    /**
     * Transient, and neither parceled nor shown by toString, so it lives only in this object.
     */
    private transient String mDbId;

    /**
     * Prefixes a random string of k_RndIId_Length characters with "c" and then removes every
     * hyphen from the result. Each id therefore starts with "c", and any hyphens from the random
     * part are gone.
     */
    public static String generateIRawContactId(){
        String id = "c" + AppUtils.generateRandomString(k_RndIId_Length);
        id = id.replace("-", "");
        return id;
    }

    /**
     * A null record is empty. Any record with a non-empty given or family name, or at least one
     * phone, email, address, event or website, is not. Organizations, social entries, photos and
     * notes are never checked, so a record holding only a note counts as empty.
     */
    public static boolean isEmpty(IRawContact iraw){
        boolean isEmpty = true;
        if(iraw == null){
            return isEmpty;
        }
        /**
         * 1. check for name
         */
        String givenName = null;
        String familyName = null;
        Name name = iraw.getName();
        if(name != null) {
            givenName = name.getGivenName();
            familyName = name.getFamilyName();
        }
        if(!TextUtils.isEmpty(givenName) || !TextUtils.isEmpty(familyName)){
            isEmpty = false;
        }
        // Each later check runs only while the record still looks empty, so the first data found
        // ends the remaining checks.
        if(isEmpty){
            List<Phone> phones = iraw.getPhone();
            if(phones != null && phones.size() > 0){
                isEmpty = false;
            }
        }
        if(isEmpty){
            List<Email> emails = iraw.getEmail();
            if(emails != null && emails.size() > 0){
                isEmpty = false;
            }
        }
        if(isEmpty){
            List<Address> addresses = iraw.getAddress();
            if(addresses != null && addresses.size() > 0){
                isEmpty = false;
            }
        }
        if(isEmpty){
            List<Event> events = iraw.getEvent();
            if(events != null && events.size() > 0){
                isEmpty = false;
            }
        }
        if(isEmpty){
            List<Website> websites = iraw.getWebsite();
            if(websites != null && websites.size() > 0){
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    public IRawContact() {
    }

    /**
     * Constructor to create an iContact/auto-contact/auto-personal-contact/ircid
     */
    public IRawContact(boolean isAuto, boolean fromServer) {
        // The no-argument constructor leaves both flags false; this one is the only way besides a
        // Parcel to set mFromServer.
        this.is_auto = isAuto;
        this.mFromServer = fromServer;
    }

    /**
     * Builds a one-line log summary of the display name, both ids, the sync flags and
     * base_version. Unlike toString, it leaves out every list.
     */
    public String toStringSimple() {
        String dummy = "iRawContact: \"";
        if (this.name == null) {
            dummy = dummy + "<no name>";
        } else {
            dummy = dummy + name.getNameForDisplay();
        }
        dummy = dummy + "\", iRID: " + irawcontact_id + ", RID: " + client_raw_id + ", Dirty? " + dirty
                + ", Data dirty? " + dirty_data + ", Deleted? " + deleted + ", base_version: " + base_version;
        return dummy;
    }

    public Name getName() {
        return this.name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    /**
     * Returns "" rather than null when no name is set, so callers can concatenate the result
     * directly.
     */
    public String getNameForDisplay() {
        if (this.name == null) {
            return "";
        }
        return this.name.getNameForDisplay();
    }

    /**
     * Can return null, unlike the other list getters on a freshly built object, because the photo
     * field has no initializer.
     */
    public ArrayList<Photo> getPhotos() {
        return this.photo;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photo = photos;
    }

    /**
     * The photo that will be at the index 0 will be the main photo.
     */
    public void setPhoto(Photo photo) {
        ArrayList<Photo> photos = getPhotos();
        if (photos == null) {
            photos = new ArrayList<Photo>();
        }
        // Inserting at index 0 shifts the existing photos right, so the latest call becomes the
        // main photo: [A] followed by setPhoto(B) gives [B, A]. The photo dedup in appendData
        // rebuilds the list in HashMap order, which can move a different photo to index 0.
        photos.add(0, photo);
        setPhotos(photos);
    }

    /**
     * Returns the live list rather than a copy, which lets appendData add into it before it swaps
     * in a deduplicated list.
     */
    public ArrayList<Address> getAddress() {
        return address;
    }

    public void setAddresses(ArrayList<Address> address) {
        this.address = address;
    }

    public ArrayList<Email> getEmail() {
        return email;
    }

    public void setEmails(ArrayList<Email> email) {
        this.email = email;
    }

    public ArrayList<Phone> getPhone() {
        return phone;
    }

    public void setPhones(ArrayList<Phone> phone) {
        this.phone = phone;
    }


    public ArrayList<Social> getSocial() {
        return social;
    }

    public void setSocial(ArrayList<Social> social) {
        this.social = social;
    }

    public ArrayList<Website> getWebsite() {
        return website;
    }

    public void setWebsite(ArrayList<Website> website) {
        this.website = website;
    }

    /**
     * Check if the given phone number is already present in this iRaw contact.
     */
    public boolean isNumberPresent(Phone phoneNumberObj) {
        boolean isNumberAlreadyPresent = false;
        if (this.phone != null && this.phone.size() > 0) {
            for (Phone cur_phone : this.phone) {
                if (!TextUtils.isEmpty(cur_phone.getPhoneNumber()) && cur_phone.getPhoneNumber().equals(phoneNumberObj.getPhoneNumber())) {
                    // The number is already present in the list.
                    isNumberAlreadyPresent = true;
                    break;
                }
            }
        }
        return isNumberAlreadyPresent;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAvatarLabel(String avatarLabel) {
        this.avatarLabel = avatarLabel;
    }

    public String getIrawcontact_id() {
        return irawcontact_id;
    }

    public void setIrawcontact_id(String irawcontact_id) {
        this.irawcontact_id = irawcontact_id;
    }

    public long getBase_Version() {
        return base_version;
    }

    public void setBase_Version(long base_version) {
        this.base_version = base_version;
    }

    public long getVersion() {
        return this.version;
    }

    /**
     * Index -1, or any index at or past the end, leaves the notes unchanged. Other negative values
     * reach ArrayList.remove, which throws IndexOutOfBoundsException. The list is changed in
     * place, stored back and returned: [a, b, c] with index 1 gives [a, c], and index 3 leaves it
     * as is. A null list stays null, and null is returned.
     */
    public ArrayList<Note> removeNote(int index_to_remove) {
        ArrayList<Note> notes = getNotes();
        if (notes != null) {
            if (index_to_remove == -1 || notes.size() <= index_to_remove) {
            } else {
                notes.size();
                notes.remove(index_to_remove);
                notes.size();
            }
        }
        setNotes(notes);
        return notes;
    }

    /**
     * Uses the same bounds rules as removeNote but replaces the note at the index. A null notes
     * list is not created here, so null is returned.
     */
    public ArrayList<Note> updateNote(Note note, int index_to_update) {
        ArrayList<Note> notes = getNotes();
        if (notes != null) {
            if (index_to_update == -1 || notes.size() <= index_to_update) {
            } else {
                notes.size();
                notes.set(index_to_update, note);
                notes.size();
            }
        }
        setNotes(notes);
        return notes;
    }

    /**
     * Appends at the end and creates the list when notes is null; it is the only one of the three
     * note helpers that can turn a null list into a non-null one.
     */
    public ArrayList<Note> addNewNote(Note note) {
        ArrayList<Note> notes = getNotes();
        if (notes != null) {
            notes.size();
            notes.add(note);
            notes.size();
        } else {
            notes = new ArrayList<Note>();
            notes.add(note);
        }
        setNotes(notes);
        return notes;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAccountName() {
        return account_name;
    }

    public void setAccountName(String account_name) {
        this.account_name = account_name;
    }

    /**
     * A flag that was never set, or was set to null, reads as false, so callers always get a
     * non-null Boolean.
     */
    public Boolean getRead_only() {
        if (this.read_only == null) {
            return false;
        }
        return read_only;
    }

    public void setRead_only(Boolean read_only) {
        this.read_only = read_only;
    }

    public boolean isAuto() {
        return is_auto;
    }

    public void setAuto(boolean is_auto) {
        this.is_auto = is_auto;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws
     * NullPointerException.
     */
    public void setDirty(Boolean isDirty) {
        this.dirty = isDirty;
    }

    public int getName_data_version() {
        return name_data_version;
    }

    public void setName_data_version(int name_data_version) {
        this.name_data_version = name_data_version;
    }

    public int getOrganization_data_version() {
        return organization_data_version;
    }

    public void setOrganization_data_version(int organization_data_version) {
        this.organization_data_version = organization_data_version;
    }

    public int getBirthday_data_version() {
        return birthday_data_version;
    }

    public void setBirthday_data_version(int birthday_data_version) {
        this.birthday_data_version = birthday_data_version;
    }

    public int getPhoto_data_version() {
        return photo_data_version;
    }

    public void setPhoto_data_version(int photo_data_version) {
        this.photo_data_version = photo_data_version;
    }

    /**
     * After every object creation, There should be a check, whether any of the
     * fields has set the "dirty" flag. If it has, then it should immediately
     * get into some operation queue.
     */
    public boolean isData_dirty() {
        return dirty_data;
    }

    public void setData_dirty(boolean data_dirty) {
        this.dirty_data = data_dirty;
    }

    /**
     * getDeleted and getDirty box the primitive flags, so they never return null.
     */
    public Boolean getDeleted() {
        return deleted;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public Long getRawContactId() {
        return mRawContactId;
    }

    /**
     * Writes both the transient local id and client_raw_id, which Gson sends as contact_device_id,
     * so the two are equal after this call. Passing null clears both.
     */
    public void setRawContactId(Long rawcontactId) {
        this.mRawContactId = rawcontactId;
        this.client_raw_id = rawcontactId;
    }

    public Long getContactId() {
        return mContactId;
    }

    public void setContactId(long contactId) {
        this.mContactId = contactId;
    }

    /**
     * This is the unique contact id.
     */
    public String getMci() {
        return mMci;
    }

    /**
     * This is the unique contact id.
     */
    public void setMci(String mMci) {
        this.mMci = mMci;
    }

    /**
     * Is this object from server or android phonebook?
     */
    public boolean isFromServer() {
        return mFromServer;
    }

    public boolean isBravaTixContact() {
        // Any one of mci, irawcontact_id or the auto flag is enough to count as an BravaTix
        // contact.
        return (mMci != null || irawcontact_id != null || is_auto);
    }

    public String getIntouchId() {
        return mIntouchId;
    }

    public void setIntouchId(String intouchId) {
        this.mIntouchId = intouchId;
    }

    public String getIContactId() {
        return mIContactId;
    }

    public void setIContactId(String iContactId) {
        this.mIContactId = iContactId;
    }

    public ArrayList<Organization> getOrganization() {
        return organization;
    }

    public void setOrganization(ArrayList<Organization> organization) {
        this.organization = organization;
    }

    public String getAndroidDbSourceId() {
        return mAndroidDbSourceId;
    }

    public void setAndroidDbSourceId(String mAndroidDbSourceId) {
        this.mAndroidDbSourceId = mAndroidDbSourceId;
    }

    public long getAndroidDbVersion() {
        return mAndroidDbVersion;
    }

    public void setAndroidDbVersion(long androidDbVersion) {
        this.mAndroidDbVersion = androidDbVersion;
    }


    public ArrayList<Note> getNotes() {
        return this.notes;
    }

    public void setNotes(ArrayList<Note> notes) {
        this.notes = notes;
    }

    public Long getTime_modified() {
        return time_modified;
    }

    public void setTime_modified(Long time_modifed) {
        this.time_modified = time_modifed;
    }

    public boolean hasPhoneNumbers() {
        return this.hasPhoneNumbers;
    }

    public void setHasPhoneNumbers(boolean hasPhoneNumbers) {
        this.hasPhoneNumbers = hasPhoneNumbers;
    }

    public ArrayList<Event> getEvent() {
        return event;
    }

    public void setEvents(ArrayList<Event> event) {
        this.event = event;
    }

    public String getPhoto_uri() {
        return photo_uri;
    }

    public void setPhoto_uri(String photo_uri) {
        this.photo_uri = photo_uri;
    }

    public String getDbId() {
        return mDbId;
    }

    public void setDbId(String mDbId) {
        this.mDbId = mDbId;
    }

    /**
     * Function to append data to this IRaw.
     * It does not do any analysis of data, It does it job and only it's job.
     */
    public void appendData(IRawContact foreignIRaw) {
        // If the target list is null, that category is skipped. If foreignIRaw or one of its lists
        // other than photos is null, addAll throws, the catch logs it, and every later category is
        // skipped while earlier ones stay merged. Photos start out null, so they are merged only
        // after setPhotos or setPhoto has created the list, and a null foreign photo list is skipped.
        try {
            AppLogger.d(AppLogger.TAG, "appendData()");

            // top append "addresses"
            ArrayList<Address> addFrom = foreignIRaw.getAddress(), addTgt = this.getAddress();
            AppLogger.d(AppLogger.TAG , "getAddress.size(): " + this.getAddress().size());
            if (addTgt != null) {
                // addAll changes the list this record currently holds. The dedup call then
                // replaces the field with a new list, so a caller still holding the old list sees
                // the merged entries without dedup.
                addTgt.addAll(addFrom);
                removeDuplicateAddressAndSave(addTgt);
            }
            AppLogger.d(AppLogger.TAG , "getAddress.size(): " + this.getAddress().size());

            // to append "emails"
            ArrayList<Email> emailFrom = foreignIRaw.getEmail(), emailTgt = this.getEmail();
            if (emailTgt != null) {
                emailTgt.addAll(emailFrom);
                removeDuplicateEmailsAndSave(emailTgt);
            }

            // to append "org"
            ArrayList<Organization> orgFrom = foreignIRaw.getOrganization(), orgTgt = this.getOrganization();
            if (orgTgt != null) {
                orgTgt.addAll(orgFrom);
                removeDuplicateOrganizationsAndSave(orgTgt);
            }

            // to append "events"
            ArrayList<Event> eventFrom = foreignIRaw.getEvent(), evntTgt = this.getEvent();
            if (evntTgt != null) {
                evntTgt.addAll(eventFrom);
                removeDuplicateEventsAndSave(evntTgt);
            }

            // to append "phones"
            ArrayList<Phone> phoneFrom = foreignIRaw.getPhone(), phoneTgt = this.getPhone();
            if (phoneTgt != null) {
                phoneTgt.addAll(phoneFrom);
                removeDuplicatePhonesAndSave(phoneTgt);
            }

            // to append "social"
            ArrayList<Social> socialFrom = foreignIRaw.getSocial(), socialTgt = this.getSocial();
            if (socialTgt != null) {
                socialTgt.addAll(socialFrom);
                removeDuplicateSocialsAndSave(socialTgt);
            }

            // to append "websites"
            ArrayList<Website> webFrom = foreignIRaw.getWebsite(), webTgt = this.getWebsite();
            if (webTgt != null) {
                webTgt.addAll(webFrom);
                removeDuplicateWebsitesAndSave(webTgt);
            }

            // to append "photos"
            ArrayList<Photo> photoFrom = foreignIRaw.getPhotos(), photoTgt = this.getPhotos();
            if (photoTgt != null && photoFrom != null) {
                photoTgt.addAll(photoFrom);
                removeDuplicatePhotosAndSave(photoTgt);
            }

            // to append "notes"
            ArrayList<Note> noteFrom = foreignIRaw.getNotes(), noteTgt = this.getNotes();
            if (noteTgt != null) {
                noteTgt.addAll(noteFrom);
                removeDuplicateNotesAndSave(noteTgt);
            }
        } catch (Exception ex) {
            AppLogger.e(AppLogger.TAG, "Exception while appending data to this IRaw. reason : " + ex);
        }
    }

    /**
     * Keys each event by its hashCode, so events with equal hash codes collapse to one, and
     * HashMap.put keeps the later value. appendData adds foreign entries after this record's own,
     * so the foreign copy wins: own [E1] plus foreign [E1', E2], where E1 and E1' share a hash
     * code, gives E1' and E2. The result is stored in HashMap iteration order, not list order.
     */
    private void removeDuplicateEventsAndSave(ArrayList<Event> eventTgt) {
        HashMap<Integer, Event> hashMapEvent = new HashMap<Integer, Event>();
        if (eventTgt != null) {
            for (Event event : eventTgt) {
                hashMapEvent.put(event.hashCode(), event);
            }
            setEvents(new ArrayList<>(hashMapEvent.values()));
        }
    }

    /**
     * Uses the same hashCode-keyed pass as removeDuplicateEventsAndSave and stores the result
     * through setNotes, so note order after a merge follows the HashMap.
     */
    private void removeDuplicateNotesAndSave(ArrayList<Note> noteTgt) {
        HashMap<Integer, Note> hashMapNote = new HashMap<Integer, Note>();
        if (noteTgt != null) {
            for (Note note : noteTgt) {
                hashMapNote.put(note.hashCode(), note);
            }
            setNotes(new ArrayList<Note>(hashMapNote.values()));
        }
    }

    /**
     * Uses the same hashCode-keyed pass; because the new list follows HashMap order, the photo
     * that setPhoto placed at index 0 can move after a merge.
     */
    private void removeDuplicatePhotosAndSave(ArrayList<Photo> photoTgt) {
        HashMap<Integer, Photo> hashMapPhoto = new HashMap<Integer, Photo>();
        if (photoTgt != null) {
            for (Photo photo : photoTgt) {
                hashMapPhoto.put(photo.hashCode(), photo);
            }
            setPhotos(new ArrayList<>(hashMapPhoto.values()));
        }
    }

    /**
     * Uses the same hashCode-keyed pass and stores the result through setWebsite.
     */
    private void removeDuplicateWebsitesAndSave(ArrayList<Website> webTgt) {
        HashMap<Integer, Website> hashMapWebsite = new HashMap<Integer, Website>();
        if (webTgt != null) {
            for (Website ws : webTgt) {
                hashMapWebsite.put(ws.hashCode(), ws);
            }
            setWebsite(new ArrayList<Website>(hashMapWebsite.values()));
        }
    }

    /**
     * Uses the same hashCode-keyed pass and stores the result through setSocial.
     */
    private void removeDuplicateSocialsAndSave(ArrayList<Social> socialTgt) {
        HashMap<Integer, Social> hashMapSocial = new HashMap<Integer, Social>();
        if (socialTgt != null) {
            for (Social soc : socialTgt) {
                hashMapSocial.put(soc.hashCode(), soc);
            }
            setSocial(new ArrayList<>(hashMapSocial.values()));
        }
    }

    /**
     * Uses the same hashCode-keyed pass but has no null check of its own. appendData calls it only
     * after confirming the target list is non-null, and it logs the list size and each hash code.
     */
    private void removeDuplicatePhonesAndSave(ArrayList<Phone> phoneTgt) {
        HashMap<Integer, Phone> hashMapPhone = new HashMap<Integer, Phone>();
        AppLogger.d(AppLogger.TAG , "Phones.Size: " + phoneTgt.size());

        for (Phone phone : phoneTgt) {
            AppLogger.d(AppLogger.TAG , "" + phone.hashCode());
            hashMapPhone.put(phone.hashCode(), phone);
        }
        setPhones(new ArrayList<>(hashMapPhone.values()));
    }

    /**
     * Uses the same hashCode-keyed pass and stores the result through setOrganization.
     */
    private void removeDuplicateOrganizationsAndSave(ArrayList<Organization> orgTgt) {
        HashMap<Integer, Organization> hashMapOrg = new HashMap<Integer, Organization>();
        if (orgTgt != null) {
            for (Organization org : orgTgt) {
                hashMapOrg.put(org.hashCode(), org);
            }
            setOrganization(new ArrayList<Organization>(hashMapOrg.values()));
        }
    }

    /**
     * Uses the same hashCode-keyed pass, logging each address, label and hash code before the
     * entry is keyed.
     */
    private void removeDuplicateEmailsAndSave(ArrayList<Email> emailTgt) {
        HashMap<Integer, Email> hashMapEmail = new HashMap<Integer, Email>();
        if (emailTgt != null) {
            for (Email email : emailTgt) {
                AppLogger.d(AppLogger.TAG, "" + email.getAddress() + "," + email.getLabel() + "," + email.hashCode());
                hashMapEmail.put(email.hashCode(), email);
            }
            setEmails(new ArrayList<>(hashMapEmail.values()));
        }
    }

    /**
     * Uses the same hashCode-keyed pass and stores the result through setAddresses.
     */
    private void removeDuplicateAddressAndSave(ArrayList<Address> addTgt) {
        HashMap<Integer, Address> hashMapAddress = new HashMap<Integer, Address>();
        if (addTgt != null) {
            for (Address address : addTgt) {
                hashMapAddress.put(address.hashCode(), address);
            }
            setAddresses(new ArrayList<>(hashMapAddress.values()));
        }
    }

    @Override
    public String toString() {
        // Dumps nearly every field, transient ids included, for debugging. It leaves out the data
        // versions, dirty_data, hasPhoneNumbers, the Android db source and version, and mDbId.
        return "IRawContact{" +
                "name=" + name +
                ", gender='" + gender + '\'' +
                ", address=" + address +
                ", email=" + email +
                ", organization=" + organization +
                ", event=" + event +
                ", phone=" + phone +
                ", social=" + social +
                ", website=" + website +
                ", photo=" + photo +
                ", notes=" + notes +
                ", type='" + type + '\'' +
                ", label='" + label + '\'' +
                ", avatarLabel='" + avatarLabel + '\'' +
                ", irawcontact_id='" + irawcontact_id + '\'' +
                ", base_version=" + base_version +
                ", version=" + version +
                ", starred=" + starred +
                ", account_type='" + account_type + '\'' +
                ", account_id='" + account_id + '\'' +
                ", account_name='" + account_name + '\'' +
                ", photo_uri='" + photo_uri + '\'' +
                ", time_modified=" + time_modified +
                ", owner=" + owner +
                ", mRawContactId=" + mRawContactId +
                ", mContactId=" + mContactId +
                ", read_only=" + read_only +
                ", is_auto=" + is_auto +
                ", dirty=" + dirty +
                ", deleted=" + deleted +
                ", mMci='" + mMci + '\'' +
                ", mFromServer=" + mFromServer +
                ", mIntouchId='" + mIntouchId + '\'' +
                ", mIContactId='" + mIContactId + '\'' +
                ", client_raw_id=" + client_raw_id +
                '}';
    }

    @Nullable
    public String getHash(@NonNull Gson gson) {
        try{
            String hashCodeStr = gson.toJson(this);
            AppLogger.d(AppLogger.TAG, "hashCodeStr: " + hashCodeStr + ", rid: " + getRawContactId());
            return AppUtils.hashString(hashCodeStr);
        }catch(IncompatibleClassChangeError e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public IRawContact clone() {
        // Builds the copy through CommonUtils.deepCopySerializable instead of Object.clone, and
        // casts the result back to this type.
        return (IRawContact) CommonUtils.deepCopySerializable(this);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the reads in the private Parcel constructor exactly;
        // adding, dropping or moving one without its matching read shifts every later field.
        // Nullable boxed fields go through writeValue and lists through writeList, both of which
        // record null. Left out are the four data versions, dirty_data, hasPhoneNumbers, both
        // Android db fields and mDbId.
        dest.writeParcelable(this.name, 0);
        dest.writeString(this.gender);
        dest.writeList(this.address);
        dest.writeList(this.email);
        dest.writeList(this.organization);
        dest.writeList(this.event);
        dest.writeList(this.phone);
        dest.writeList(this.social);
        dest.writeList(this.website);
        dest.writeList(this.photo);
        dest.writeList(this.notes);
        dest.writeString(this.type);
        dest.writeString(this.label);
        dest.writeString(this.avatarLabel);
        dest.writeString(this.irawcontact_id);
        dest.writeLong(this.base_version);
        dest.writeLong(this.version);
        // Each boolean takes one byte, 1 for true and 0 for false, and is read back with != 0.
        dest.writeByte(this.starred ? (byte) 1 : (byte) 0);
        dest.writeString(this.account_type);
        dest.writeString(this.account_id);
        dest.writeString(this.account_name);
        dest.writeString(this.photo_uri);
        dest.writeValue(this.time_modified);
        dest.writeParcelable(this.owner, 0);
        // Written as a value so that a missing id keeps the following fields aligned.
        dest.writeValue(this.mRawContactId);
        dest.writeLong(this.mContactId);
        dest.writeValue(this.read_only);
        dest.writeByte(this.is_auto ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dirty ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.mMci);
        dest.writeByte(this.mFromServer ? (byte) 1 : (byte) 0);
        dest.writeString(this.mIntouchId);
        dest.writeString(this.mIContactId);
        dest.writeValue(this.client_raw_id);
    }

    /**
     * Field initializers run before these reads, so the list fields start as new ArrayLists and
     * are then overwritten, possibly with null. dirty_data ends true, and fields missing from the
     * Parcel keep their defaults.
     */
    private IRawContact(Parcel in) {
        this.name = in.readParcelable(Name.class.getClassLoader());
        this.gender = in.readString();
        this.address = in.readArrayList(Address.class.getClassLoader());
        this.email = in.readArrayList(Email.class.getClassLoader());
        this.organization = in.readArrayList(Organization.class.getClassLoader());
        this.event = in.readArrayList(Event.class.getClassLoader());
        this.phone = in.readArrayList(Phone.class.getClassLoader());
        this.social = in.readArrayList(Social.class.getClassLoader());
        this.website = in.readArrayList(Website.class.getClassLoader());
        this.photo = in.readArrayList(Photo.class.getClassLoader());
        this.notes = in.readArrayList(Note.class.getClassLoader());
        this.type = in.readString();
        this.label = in.readString();
        this.avatarLabel = in.readString();
        this.irawcontact_id = in.readString();
        this.base_version = in.readLong();
        this.version = in.readLong();
        this.starred = in.readByte() != 0;
        this.account_type = in.readString();
        this.account_id = in.readString();
        this.account_name = in.readString();
        this.photo_uri = in.readString();
        // readValue returns a boxed Long or null, matching the writeValue call on the write side.
        this.time_modified = (Long) in.readValue(Long.class.getClassLoader());
        this.owner = in.readParcelable(Owner.class.getClassLoader());
        this.mRawContactId = (Long) in.readValue(Long.class.getClassLoader());
        this.mContactId = in.readLong();
        this.read_only = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.is_auto = in.readByte() != 0;
        this.dirty = in.readByte() != 0;
        this.deleted = in.readByte() != 0;
        this.mMci = in.readString();
        this.mFromServer = in.readByte() != 0;
        this.mIntouchId = in.readString();
        this.mIContactId = in.readString();
        this.client_raw_id = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances. newArray supplies
     * typed arrays when a Parcel holds several of them.
     */
    public static final Parcelable.Creator<IRawContact> CREATOR = new Parcelable.Creator<IRawContact>() {
        @Override
        public IRawContact createFromParcel(Parcel source) {
            return new IRawContact(source);
        }

        @Override
        public IRawContact[] newArray(int size) {
            return new IRawContact[size];
        }
    };

}
