/*
 * Holds one contact record (names, account and sync metadata, and lists of emails, phones,
 * addresses, websites, IMs, organizations, events, notes and photos) and builds it from a server
 * JSON object. The static create method reads the top-level fields one at a time, each in its own
 * try, so a bad field is logged and left null. It then constructs the Contact and applies setters
 * in a fixed order. Finally it walks the "avatars" array and sends each avatar's sub-arrays, by
 * the avatar's type, to static helpers. The helpers parse each entry with the detail class's
 * create method and append it through the instance add methods. The add methods and the list
 * setters share the same list fields, so a list handed to a setter is the one later appended to.
 */
package com.eltavik.contact;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OO Representation of an IID Contact.
 */
public class Contact {
    /**
     * Tag for every log line written by this class, including those from the static parsing
     * helpers.
     */
    private static final String TAG = "User";
    /**
     * Set and read only through setAccountType and getAccountType. It is separate from
     * mIIDAccountType, which create fills from the JSON "type"; create never sets this field.
     */
    private String mAccType;
    /**
     * These are the values mIsStarred normally holds: 1 and 0 come from the JSON "starred" value,
     * and -1 means the key was absent. create can also store another integer unchanged, such as 2.
     */
    public static final int STARRED_YES = 1;
    public static final int STARRED_NO = 0;
    public static final int STARRED_NONE = -1;
    
    /**
     * Stays -1 unless set. create sets it only for non-auto contacts, to the "version" value, or
     * to -99 when that key is missing.
     */
    private int mBaseVersion = -1;
    /**
     * Only create sets this to true, through the private setter, so contacts built directly with
     * the constructor report false.
     */
    private boolean mFromServer = false;
    /**
     * create fills this from "contact_id_1" for non-auto contacts. It stays -1 for auto contacts
     * and when the key is absent.
     */
    private long mUniqueId = -1;
    public int debugCount = -1;
    /**
     * Stored and returned as given; nothing in this class derives or checks it.
     */
    private int mTableVersion = 0;
	/** The user name if known. */
	private final String mUserName;

    /** The mci of the user. */
    private String mMCI;

	/** The first name of the user if known. */
	private String mFirstName;

	/** The last name of the user if known. */
	private String mLastName;
	
	/** The middle name of the user if known. */
	private String mMiddleName;

	/** The status message of the user if known. */
	private String mStatus;
	
	/** the contact's connection status between two users*/
	private String mConnectionStatus;

	/** The IID of the user */
	private String mDisplayIID;
    /** The IID account type */
    private String mIIDAccountType;

	/** Email address of the user if known. */
	private ArrayList<ContactEmail> mEmailContacts = new ArrayList<ContactEmail>();

	/** Phone numbers of the user. */
	private ArrayList<ContactPhone> mPhoneContacts = new ArrayList<ContactPhone>();

	/** postal address of the user. */
	private ArrayList<ContactAddress> mAddresses = new ArrayList<ContactAddress>();
	
	/**
	 * Structured name taken from the JSON "name" object. setName copies its parts over the flat
	 * name fields.
	 */
	private ContactName mName;

    /**
     * The owner's given and family names joined by a space; only create sets it, through a private
     * setter.
     */
    private String mOwner;

	/**
	 * The user object has multiple IID avatars like Professional, Personal etc.
	 */
	private ArrayList<Avatar> mAvatarTypes;

	/**
	 * The detail lists start empty, so the add methods work without setup. The list setters
	 * replace them outright with whatever reference they are given.
	 */
	private ArrayList<ContactIM> mIMs = new ArrayList<ContactIM>();
	private String mRawContactId;
	private ArrayList<ContactWebsite> URLs = new ArrayList<ContactWebsite>();

	private ArrayList<ContactPhoto> mPhotoUrls = new ArrayList<ContactPhoto>();
	private ArrayList<ContactOrganization> Orgs = new ArrayList<ContactOrganization>();
	private ArrayList<ContactEvent> mEvents = new ArrayList<ContactEvent>();
	private ArrayList<ContactNotes> mNotes = new ArrayList<ContactNotes>();
	private long mContactId;
	private boolean mDeleted;

    /**
     * Starts as an empty array, but create always calls setTags, passing null when the JSON has no
     * "tags" key.
     */
    private JSONArray mTags = new JSONArray();
    /**
     * create always overwrites this, with STARRED_NONE when the JSON has no "starred" key.
     */
    private int mIsStarred = STARRED_NONE;
    private String mNamePrefix;
    private String mNameSuffix;

    /**
     * Fixed at construction. It decides the "*" suffix on the last name and whether create records
     * the version and id.
     */
    private boolean mIsAutoContact;
    
    public Contact(String aMCI, String aDisplayIID, String aFirstName, String aLastName,
            String aconnectionStatus, boolean isAutoContact) {
        
        mMCI = aMCI;
        mDisplayIID = aDisplayIID;
        mFirstName = aFirstName;
        mIsAutoContact = isAutoContact;
        
        // Auto contacts are marked with a trailing * on the last name.
        if (isAutoContact) {
            // For example, aLastName "Lee" is stored as "Lee*", but mUserName below is built from
            // the unsuffixed "Lee".
            mLastName = aLastName + "*";
        } else {
            mLastName = aLastName;
        }
        
        // Status starts empty; create fills it later from an avatar "headline".
        mStatus = null;
        mConnectionStatus = aconnectionStatus;
        // mUserName joins first and last name with one space and skips a null side. ("Ann","Lee")
        // gives "Ann Lee", (null,"Lee") gives "Lee", ("Ann",null) gives "Ann", and two nulls give
        // null. The field is final, so later setters and setName never change it.
        String tempName = aFirstName;
        if (aLastName != null) {
            tempName = (aFirstName == null) ? aLastName : aFirstName + " " + aLastName;
        }
        mUserName = tempName;
    }

	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}

	public void setMiddleName(String middleName) {
		this.mMiddleName = middleName;
	}

    public void setPrefix(String prefix) {
        this.mNamePrefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.mNameSuffix = suffix;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getPrefix() {
        return mNamePrefix;
    }

    public String getSuffix() {
        return mNameSuffix;
    }

    public int getBaseVersion() {
        return mBaseVersion;
    }

    public void setBaseVersion(int mBaseVersion) {
        this.mBaseVersion = mBaseVersion;
    }

    public void setUniqueId(long mUniqueId) {
        this.mUniqueId = mUniqueId;
    }

    public long getUniqueId() {
        return mUniqueId;
    }

    public boolean isAutoContact() {
        return mIsAutoContact;
    }

	/**
	 * Stores the caller's list itself rather than a copy, so later addEmailContact calls append to
	 * that list. Passing null turns later adds into no-ops. The other list setters below behave
	 * the same way.
	 */
	public void setEmailContact(ArrayList<ContactEmail> email) {
		this.mEmailContacts = email;
	}

	public void setPhoneContact(ArrayList<ContactPhone> phone) {
		this.mPhoneContacts = phone;
	}

	public String getMci() {
		return this.mMCI;
	}

	public ArrayList<ContactWebsite> getURLs() {
		return this.URLs;
	}

	public void setURLs(ArrayList<ContactWebsite> arrayList) {
		this.URLs = arrayList;
	}

	/**
	 * A null entry is ignored. Nothing is added when the list was replaced by null through
	 * setURLs. Every add method below uses the same two guards.
	 */
	public void addURL(ContactWebsite urls) {
		if (this.URLs != null && urls != null) {
			this.URLs.add(urls);
		}
	}

	public void addEvent(ContactEvent event) {
		if (this.mEvents != null && event != null) {
			this.mEvents.add(event);
		}
	}
	
	public void addOrg(ContactOrganization org){
		if(this.Orgs != null && org != null){
			this.Orgs.add(org);
		}
	}
	
	public ArrayList<ContactOrganization> getOrgs(){
		return this.Orgs;
	} 		
	
	public void addIM(ContactIM userIm){
		if(this.mIMs != null && userIm != null){
			this.mIMs.add(userIm);
		}
	}
	
	public ArrayList<ContactIM> getIMs(){
		return this.mIMs;
	}
	
	public void setIMs(ArrayList<ContactIM> ims) {
		this.mIMs = ims;
	}
	
	public void addNotes(ContactNotes note){
		if(this.mNotes != null && note != null){
			this.mNotes.add(note);
		}
	}
	
	public ArrayList<ContactNotes> getNotes(){
		return this.mNotes;
	}
	
	public void setNotes(ArrayList<ContactNotes> notes) {
		this.mNotes = notes;
	}
	
	public String getUserName() {
		return mUserName;
	}
	
	public String getFirstName() {
		return mFirstName;
	}
	
	public String getLastName() {
		return mLastName;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mesg) {
		mStatus = mesg;
	}

	public String getDisplayIID() {
		return mDisplayIID;
	}

	public List<ContactEmail> getEmailContacts() {
		return mEmailContacts;
	}

	public void addEmailContact(ContactEmail contactEmail) {
		if (this.mEmailContacts != null && contactEmail != null) {
			this.mEmailContacts.add(contactEmail);
		}
	}

	public List<ContactPhone> getPhoneContacts() {
		return mPhoneContacts;
	}

	public void addPhoneContact(ContactPhone contactPhone) {

		if (this.mPhoneContacts != null && contactPhone != null) {
			this.mPhoneContacts.add(contactPhone);
		}
	}

	public List<ContactAddress> getAddresses() {
		return mAddresses;
	}

	public void setAddresses(ArrayList<ContactAddress> addresses) {

		this.mAddresses = addresses;
	}

	public void addAddress(ContactAddress contactAddress) {
		if (this.mAddresses != null && contactAddress != null) {
			this.mAddresses.add(contactAddress);
		}
	}

	/**
	 * Private, but the static helpers setPhotos and setPhotoUrl call it on the contact they are
	 * filling.
	 */
	private void addPhotoUrl(ContactPhoto photoUrl) {
		if (this.mPhotoUrls != null && photoUrl != null) {
			this.mPhotoUrls.add(photoUrl);
		}
	}

	public void setPhotoUrls(ArrayList<ContactPhoto> photoUrls) {
		this.mPhotoUrls = photoUrls;
	}

	public ArrayList<ContactPhoto> getPhotoUrls() {
		return this.mPhotoUrls;
	}

	public void setOrganization(ArrayList<ContactOrganization> orgs) {
		this.Orgs = orgs;
	}

	public void setEvent(ArrayList<ContactEvent> events) {
		this.mEvents = events;
	}

	public ArrayList<ContactEvent> getEvents() {

		return this.mEvents;
	}

	public void setAccountType(String string) {
		mAccType = string;
	}

	public String getAccountType() {
		return mAccType;
	}
	
	public String getConnectionStatus() {
		String retVal = null;
		if(mConnectionStatus != null) {
			retVal = mConnectionStatus; 
		}
		return retVal;
	}

	public boolean isFromServer() {
		return mFromServer;
	}

    public ArrayList<Avatar> getAvatarTypes() {
		return mAvatarTypes;
	}

	public void setAvatar(ArrayList<Avatar> userAvatars) {
		mAvatarTypes = userAvatars;
	}

    /**
     * create passes null here when the JSON has no "tags", so getTags can return null.
     */
    public void setTags(JSONArray tags) {
        mTags = tags;
    }

    public JSONArray getTags() {
        if (mTags != null) {
            return mTags;
        } else {
            return null;
        }
    }

    public void setIIDAccountType(String iidAccountType) {
        mIIDAccountType = iidAccountType;
    }

    public String getIIDAccountType() {
        return mIIDAccountType;
    }

    /**
     * Creates a Contact object by passing contact JSON object to this method
     * @param jsonUserObject
     * @return User object, or null on a parse error
     */
    public static Contact create(JSONObject jsonUserObject, boolean isAutoContact) {
        // Stays null when the input is null. create therefore returns null both for null input and
        // for any failure that reaches the outer catch.
        Contact user = null;
        try {

            if (jsonUserObject == null) {
                Log.e(TAG, "#create User structure JSON to be parse is null");
            } else {
                String mci = null;
                String displayIID = null;
                String firstname = null;
                String lastname = null;
                String connectionStatus = null;
                JSONArray tags = null;
                String iidAccountType = null;
                String namePrefix = null;
                String middleName = null;
                String nameSuffix = null;
                int starred = STARRED_NONE;
                String ownerName = null;
                String statusMessage = null;

                JSONArray avatars = null;

                ArrayList<Avatar> userAvatars = new ArrayList<Avatar>();
                ContactName mContactName = null;

                // Parses the nested "name" object. Any error in it is caught here and only leaves
                // mContactName null; the other fields are still read.
                try {
                    JSONObject jsonContactName = null;
                    if (jsonUserObject.has("name")) {
                        jsonContactName = jsonUserObject.getJSONObject("name");
                    }

                    if (jsonContactName != null) {
                        String prefix = null, family = null, given = null;
                        String suffix = null, middleS = null, displayName = null, phonetic = null, structURI = null;
                        if (jsonContactName.has("given")) {
                            given = jsonContactName.getString("given");
                        }

                        if (jsonContactName.has("family")) {
                            family = jsonContactName.getString("family");
                        }

                        if (jsonContactName.has("middle")) {
                            middleS = jsonContactName.getString("middle");
                        }

                        if (jsonContactName.has("prefix")) {
                            prefix = jsonContactName.getString("prefix");
                        }

                        if (jsonContactName.has("suffix")) {
                            suffix = jsonContactName.getString("suffix");
                        }

                        // Display name, both phonetic parts and the structure URI are always null
                        // here; only given, family, middle, prefix and suffix come from the JSON.
                        mContactName = new ContactName(displayName, given, family, prefix, middleS, suffix,
                                phonetic, phonetic, structURI);
                    }
                } catch (Exception e) {

                    Log.e(TAG, "#create Error in parsing name from contact  " + e.getMessage());
                }

                // Each top-level field below has its own try, so a wrongly typed value is logged
                // and leaves only that field null.
                try {
                    if (jsonUserObject.has("mci")) {
                        mci = jsonUserObject.getString("mci");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "#create Error parsing mci for the contact " + e.getMessage());
                }

                try {
                    if (jsonUserObject.has("iid_display")) {
                        displayIID = jsonUserObject.getString("iid_display");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "#create Error parsing displayIID for the contact " + e.getMessage());
                }

                try {
                    if (jsonUserObject.has("name_first")) {
                        firstname = jsonUserObject.getString("name_first");
                    }

                    // An auto contact is still built without a first name; the warning only
                    // records the gap.
                    if (isAutoContact && firstname == null) {
                        Log.w(TAG, "#create firstName not sent for an AUTO contact");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "#create Error parsing firstName for the contact " + e.getMessage());
                }

                try {
                    if (jsonUserObject.has("name_last")) {
                        lastname = jsonUserObject.getString("name_last");
                    }
                    if (isAutoContact && lastname == null) {
                        Log.w(TAG, "#create lastName not sent for an AUTO contact");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "#create Error parsing lastName for the contact " + e.getMessage());
                }

                try {
                    if (jsonUserObject.has("connection_status")) {
                        connectionStatus = jsonUserObject.getString("connection_status");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "#create Error parsing connectionStatus for the contact " + e.getMessage());
                }

                try {
                    if (jsonUserObject.has("tags")) {
                        tags = jsonUserObject.getJSONArray("tags");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "#create Error parsing tags for the contact " + e.getMessage());
                }

                try {
                    if (jsonUserObject.has("type")) {
                        iidAccountType = jsonUserObject.getString("type");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "#create Error parsing iidAccountType for the contact " + e.getMessage());
                }

                try {
                    if (jsonUserObject.has("prefix")) {
                        namePrefix = jsonUserObject.getString("prefix");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "#create Error parsing prefix for the contact " + e.getMessage());
                }

                try {
                    if (jsonUserObject.has("middle")) {
                        middleName = jsonUserObject.getString("middle");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "#create Error parsing middleName for the contact " + e.getMessage());
                }

                try {
                    if (jsonUserObject.has("suffix")) {
                        nameSuffix = jsonUserObject.getString("suffix");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "#create Error parsing suffix for the contact " + e.getMessage());
                }
                // getInt handles numeric values. Any other value lands in the catch, which reads
                // it as text, maps "true" in any letter case to 1, and maps all other text to 0.
                // For example, true or "TRUE" gives 1, "no" gives 0, and 2 is kept as 2.
                try {
                    if (jsonUserObject.has("starred")) {
                        starred = jsonUserObject.getInt("starred");
                    }
                } catch (JSONException e) {
                    String starredJson = null;
                    if (jsonUserObject.has("starred")) {
                        starredJson = jsonUserObject.getString("starred");
                    }

                    if (starredJson != null) {
                        if (starredJson.equalsIgnoreCase("true")) {
                            starred = 1;
                        } else {
                            starred = 0;
                        }
                    }
                }

                // The owner name is built only when the JSON has owner.name; any error here just
                // leaves the owner unset.
                try {
                    JSONObject owner = null;
                    if (jsonUserObject.has("owner")) {
                        owner = jsonUserObject.getJSONObject("owner");
                    }

                    if (owner != null) {
                        JSONObject ownerName1 = null;
                        if (owner.has("name")) {
                            ownerName1 = owner.getJSONObject("name");
                        }

                        if (ownerName1 != null) {
                            String ownerFirst = null, ownerLast = null;
                            if (ownerName1.has("given")) {
                                ownerFirst = ownerName1.getString("given");
                            }

                            if (ownerName1.has("family")) {
                                ownerLast = ownerName1.getString("family");
                            }

                            // With given "Ann" and family "Lee" this gives "Ann Lee".
                            ownerName = ownerFirst + " " + ownerLast;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to get owner " + e.getMessage());
                }

                // The array is kept for two passes below: one builds Avatar summaries and one
                // fills the detail lists.
                try {
                    if (jsonUserObject.has("avatars")) {
                        avatars = jsonUserObject.getJSONArray("avatars");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "#create Error parsing avatars for the contact " + e.getMessage());
                }

                // Logs an error for an auto contact whose "mci" is missing or empty; the contact
                // is still created.
                if (isAutoContact && ! (jsonUserObject.has("mci") && ! TextUtils.isEmpty(mci))) {
                    Log.e(TAG, "#create No MCI field in JSON for an AUTO. Severe error.");
                }

                // -99 marks a missing "version" for non-auto contacts. It differs from the field
                // default of -1, which auto contacts keep.
                int baseVer = -99, contactId = -1;
                // These reads sit outside any field-level try. A non-integer "version" or
                // "contact_id_1" therefore reaches the outer catch, and create returns null.
                if (! isAutoContact) {
                    if (jsonUserObject.has("version")) {
                        baseVer = jsonUserObject.getInt("version");
                    }

                    if (jsonUserObject.has("contact_id_1")) {
                        contactId = jsonUserObject.getInt("contact_id_1");
                    }
                }

                // First pass: one Avatar for each entry that has a "type", with its label and
                // headline when present. An entry that is not a JSON object throws to the outer
                // catch, and create returns null.
                for (int i1 = 0; avatars != null && i1 < avatars.length(); i1++) {
                    JSONObject avatarJson = avatars.getJSONObject(i1);

                    if (avatarJson.has("type")) {
                        String type = null, label = null, headLine = null;

                        if (avatarJson.has("type")) {
                            type = avatarJson.getString("type");
                        }
                        if (avatarJson.has("avatar_label")) {
                            label = avatarJson.getString("avatar_label");
                        }
                        if (avatarJson.has("headline")) {
                            headLine = avatarJson.getString("headline");
                        }

                        Avatar avatarstruct = new Avatar(type, label, headLine);
                        userAvatars.add(avatarstruct);
                    }
                }

                // The constructor gets the top-level first and last names, so mUserName comes from
                // "name_first" and "name_last" even when a nested "name" object follows.
                user = new Contact(mci, displayIID, firstname, lastname, connectionStatus, isAutoContact);
                user.setPrefix(namePrefix);
                user.setMiddleName(middleName);
                user.setSuffix(nameSuffix);
                user.setAvatar(userAvatars);
                user.setFromServer(true);
                user.setTags(tags);
                user.setIIDAccountType(iidAccountType);
                user.setIsStarred(starred);
                if (ownerName != null) {
                    user.setOwner(ownerName);
                }
                if (mContactName != null) {
                    // Runs after the constructor and the prefix, middle and suffix setters. The
                    // ContactName values therefore replace those top-level values, including the
                    // starred last name of an auto contact.
                    user.setName(mContactName);
                }
                // Only non-auto contacts get a version and id; for auto contacts both stay -1.
                if (! isAutoContact) {
                    user.setBaseVersion(baseVer);
                    user.setUniqueId(contactId);
                }

                // Accepts "notes" either as an array of objects or as a single value.
                if (jsonUserObject.has("notes")) {
                    try {
                        JSONArray notesJSon = jsonUserObject.getJSONArray("notes");
                        setNotes(notesJSon, user);

                    } catch (JSONException je) {
                        // getJSONArray threw, so the value is read as a string. It is wrapped in
                        // one object under both "note" and "text", so setNotes finds it whichever
                        // key it checks first.
                        String onlyField = jsonUserObject.getString("notes");
                        JSONArray notesJSon = new JSONArray();
                        JSONObject notesFinal = new JSONObject();
                        notesFinal.put("note", onlyField);
                        notesFinal.put("text", onlyField);
                        notesJSon.put(notesFinal);
                        setNotes(notesJSon, user);

                    } catch (Exception e) {

                        Log.e(TAG, "#create JSONException while adding a parsing a note for the contact named: "
                                + firstname + " " + lastname);
                    }
                }

                // Second pass over the same avatars. Each typed avatar's sub-arrays go into the
                // contact's lists tagged with the avatar type, and the branch is chosen by the
                // type compared case-insensitively.
                if (jsonUserObject.has("avatars")) {

                    for (int i1 = 0; avatars != null && i1 < avatars.length(); i1++) {

                        JSONObject avatarJson = avatars.getJSONObject(i1);

                        if (avatarJson.has("type")) {

                            String fieldType = avatarJson.getString("type");

                            // Personal avatars add emails, phones, addresses, websites, social
                            // IMs, the image URL and events. This branch does not read headline or
                            // organization.
                            if (fieldType != null && fieldType.equalsIgnoreCase("personal")) {
                                if (avatarJson.has("email")) {
                                    JSONArray emailJSON = avatarJson.getJSONArray("email");
                                    setEmailContact(emailJSON, user, fieldType);
                                }

                                if (avatarJson.has("phone")) {
                                    JSONArray phoneJSON = avatarJson.getJSONArray("phone");
                                    setPhoneContact(phoneJSON, user, fieldType);
                                }

                                if (avatarJson.has("address")) {
                                    JSONArray addrJSON = avatarJson.getJSONArray("address");
                                    setPostalContact(addrJSON, user, fieldType);
                                }

                                if (avatarJson.has("website")) {
                                    JSONArray addrJSON = avatarJson.getJSONArray("website");
                                    setWebsites(addrJSON, user, fieldType);
                                }

                                if (avatarJson.has("social")) {
                                    JSONArray socialJSON = avatarJson.getJSONArray("social");
                                    setIM(socialJSON, user, fieldType);
                                }

                                if (avatarJson.has("image_url")) {
                                    String photoUrl = avatarJson.getString("image_url");
                                    setPhotoUrl(photoUrl, user, fieldType);
                                }

                                if (avatarJson.has("event")) {
                                    JSONArray eventJSON = avatarJson.getJSONArray("event");
                                    setEvents(eventJSON, user, fieldType);
                                }

                            } else if (fieldType != null && fieldType.equalsIgnoreCase("work")) {

                                // Work avatars read the same keys as personal ones except events,
                                // and also read headline and organization.
                                if (avatarJson.has("email")) {
                                    JSONArray emailJSON = avatarJson.getJSONArray("email");
                                    setEmailContact(emailJSON, user, fieldType);
                                }

                                if (avatarJson.has("phone")) {
                                    JSONArray phoneJSON = avatarJson.getJSONArray("phone");
                                    setPhoneContact(phoneJSON, user, fieldType);
                                }

                                if (avatarJson.has("address")) {
                                    JSONArray addrJSON = avatarJson.getJSONArray("address");
                                    setPostalContact(addrJSON, user, fieldType);
                                }

                                if (avatarJson.has("website")) {
                                    JSONArray addrJSON = avatarJson.getJSONArray("website");
                                    setWebsites(addrJSON, user, fieldType);
                                }

                                // Each headline found overwrites the status. With several work,
                                // manual or other avatars, the last one in the array wins.
                                if (avatarJson.has("headline")) {
                                    statusMessage = avatarJson.getString("headline");
                                    user.setStatus(statusMessage);
                                }

                                if (avatarJson.has("organization")) {
                                    JSONArray addrJSON = avatarJson.getJSONArray("organization");
                                    setOrganization(addrJSON, user, fieldType);
                                }

                                if (avatarJson.has("social")) {
                                    JSONArray imJSON = avatarJson.getJSONArray("social");
                                    // The IM label is the literal "work", not fieldType, so a type
                                    // written "Work" still gives lowercase IM labels.
                                    setIM(imJSON, user, "work");
                                }

                                if (avatarJson.has("image_url")) {
                                    String photoUrl = avatarJson.getString("image_url");
                                    setPhotoUrl(photoUrl, user, fieldType);
                                }

                            } else if (fieldType != null && fieldType.equalsIgnoreCase("manual")) {

                                // Manual avatars read the same keys as work ones, label their IMs
                                // "custom", and also parse a "photo" array at the end.
                                if (avatarJson.has("email")) {
                                    JSONArray emailJSON = avatarJson.getJSONArray("email");
                                    setEmailContact(emailJSON, user, fieldType);

                                }

                                if (avatarJson.has("phone")) {
                                    JSONArray phoneJSON = avatarJson.getJSONArray("phone");
                                    setPhoneContact(phoneJSON, user, fieldType);

                                }

                                if (avatarJson.has("address")) {
                                    JSONArray addrJSON = avatarJson.getJSONArray("address");
                                    setPostalContact(addrJSON, user, fieldType);

                                }

                                if (avatarJson.has("website")) {
                                    JSONArray addrJSON = avatarJson.getJSONArray("website");
                                    setWebsites(addrJSON, user, fieldType);
                                }
                                if (avatarJson.has("headline")) {
                                    statusMessage = avatarJson.getString("headline");
                                    user.setStatus(statusMessage);

                                }

                                if (avatarJson.has("organization")) {
                                    JSONArray addrJSON = avatarJson.getJSONArray("organization");
                                    setOrganization(addrJSON, user, fieldType);

                                }

                                if (avatarJson.has("social")) {
                                    JSONArray imJSON = avatarJson.getJSONArray("social");
                                    setIM(imJSON, user, "custom");

                                }

                                if (avatarJson.has("image_url")) {
                                    String photoUrl = avatarJson.getString("image_url");
                                    setPhotoUrl(photoUrl, user, fieldType);
                                }

                                if (avatarJson.has("photo")) {
                                    JSONArray photoJSON = avatarJson.getJSONArray("photo");
                                    setPhotos(photoJSON, user, fieldType);
                                }
                            } else if (fieldType != null) {

                                // Any other non-null type is handled like manual, except that no
                                // "photo" array is read. IMs are labeled "custom" and the other
                                // entries carry the type as given.
                                if (avatarJson.has("email")) {
                                    JSONArray emailJSON = avatarJson.getJSONArray("email");
                                    setEmailContact(emailJSON, user, fieldType);
                                }

                                if (avatarJson.has("phone")) {
                                    JSONArray phoneJSON = avatarJson.getJSONArray("phone");
                                    setPhoneContact(phoneJSON, user, fieldType);
                                }

                                if (avatarJson.has("address")) {
                                    JSONArray addrJSON = avatarJson.getJSONArray("address");
                                    setPostalContact(addrJSON, user, fieldType);
                                }

                                if (avatarJson.has("website")) {
                                    JSONArray addrJSON = avatarJson.getJSONArray("website");
                                    setWebsites(addrJSON, user, fieldType);
                                }
                                if (avatarJson.has("headline")) {
                                    statusMessage = avatarJson.getString("headline");
                                    user.setStatus(statusMessage);

                                }

                                if (avatarJson.has("organization")) {
                                    JSONArray addrJSON = avatarJson.getJSONArray("organization");
                                    setOrganization(addrJSON, user, fieldType);

                                }
                                if (avatarJson.has("social")) {
                                    JSONArray imJSON = null;
                                    if (avatarJson.has("social")) {
                                        imJSON = avatarJson.getJSONArray("social");
                                    }
                                    setIM(imJSON, user, "custom");
                                }

                                if (avatarJson.has("image_url")) {
                                    String photoUrl = avatarJson.getString("image_url");
                                    setPhotoUrl(photoUrl, user, fieldType);
                                }
                            }

                        } else {
                            // Avatars without a "type" contribute nothing here, and the first pass
                            // skipped them too.
                            Log.w(TAG, "#create No type specified for this avatar of user: " + firstname);
                            Log.w(TAG, "#create userjson: " + jsonUserObject);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any exception not handled by a field-level catch ends here: the partly built contact
            // is discarded and null is returned.
            Log.e(TAG, "#create Error parsing JSON user object " + e.getMessage());
            return null;
        }
        return user;
    }

    /**
     * Adds one ContactPhoto per entry, tagged with the avatar type. At the first JSONException the
     * loop stops, keeping the photos already added.
     */
    private static void setPhotos(JSONArray photoJSON, Contact user, String fieldType) {
		if(photoJSON != null && photoJSON.length() > 0) {
			for(int i = 0; i < photoJSON.length(); i++) {
				try {
					JSONObject photo = photoJSON.getJSONObject(i);
					ContactPhoto photoUrl = ContactPhoto.create(photo, fieldType);
					
					user.addPhotoUrl(photoUrl);
					
				} catch (JSONException e) {
					String reason = e.getMessage();
					Log.e(TAG, "#setPhotos While Parsing photo field in JSON ");
					break;
				}
			}
		}
	}
    /**
     * Private, so only create marks a contact as coming from the server.
     */
    private void setFromServer(boolean b) {
    		this.mFromServer = b;		
	}
	/**
    *
    * @param orgJSON Organization array at "avatars":{"organization":[{}]}
    */
   private static void setOrganization(JSONArray orgJSON,Contact user, String PLevel){
       // Same stop-at-first-JSONException pattern as the other array helpers: organizations before
       // a bad entry stay added and later ones are dropped.
       if(orgJSON != null && orgJSON.length() > 0) {
           for(int i = 0; i < orgJSON.length(); i++) {
               try {
                   JSONObject organization = orgJSON.getJSONObject(i);
                   ContactOrganization contactOrg= ContactOrganization.create(organization, PLevel);
                   user.addOrg(contactOrg);
               } catch (JSONException e) {
                   String reason = e.getMessage();
                   Log.e(TAG, "#setOrganization While Parsing Organization field in JSON ");
                   break;
               }
           }
       }
   }



	/**
    *
    * @param notesJSON notes array; each entry carries its text under "text" or "note"
    */
   private static void setNotes(JSONArray notesJSON,Contact user){
       // Null or empty arrays add nothing. Each entry becomes one ContactNotes.
       if(notesJSON != null && notesJSON.length() > 0) {
           for(int i = 0; i < notesJSON.length(); i++) {
               try {
                   JSONObject noteJ = notesJSON.getJSONObject(i);
                   String note = null;
                   // "text" wins over "note"; when neither key is present, the note text is null
                   // but the entry is still added.
                   if(noteJ.has("text")) {
                		note = noteJ.getString("text");
                	} else if(noteJ.has("note")) {
                		note = noteJ.getString("note");
                	}

                   ContactNotes contactNotes = new ContactNotes(note);
                   user.addNotes(contactNotes);

               } catch (JSONException e) {
                   String reason = e.getMessage();
                   Log.e(TAG, "While Parsing Organization field in JSON ");
                   // An entry that is not an object stops parsing; notes before it stay on the
                   // contact.
                   break;
               }
           }
       }
   }


     private static void setWebsites(JSONArray websiteJSON, Contact user,String fieldType) {

             // Each website object becomes a ContactWebsite through ContactWebsite.create with the
             // avatar type. The loop ends at the first JSONException, keeping earlier websites.
             if(websiteJSON != null && websiteJSON.length() > 0)
             {
                     for(int i = 0; i < websiteJSON.length(); i++)
                     {
                             try
                             {
                                     JSONObject websiteObj = websiteJSON.getJSONObject(i);
                                     ContactWebsite web;
                                     web = ContactWebsite.create(websiteObj, fieldType);
                                     user.addURL(web);
                             } catch (JSONException e) {
                                     Log.e(TAG, "#setWebsites While Parsing website field in JSON for avatar: " + fieldType + e.getMessage());
                                     Log.e(TAG, "#setWebsites reason: " + e.getMessage());
                                     // format incorrect, or object has no URL property
                                     break;
                             }
                     }
             }
     }

     /**
      * Events follow the same pattern: each object is parsed through ContactEvent.create with the
      * avatar type, and parsing stops at the first JSONException.
      */
     private static void setEvents(JSONArray eventsJSON, Contact user, String fieldType) {
         if(eventsJSON != null && eventsJSON.length() > 0) {
            	 for(int i = 0; i < eventsJSON.length(); i++) {
                     try
                     {
                             JSONObject eventsObj = eventsJSON.getJSONObject(i);
                             
    						user.addEvent(ContactEvent.create(eventsObj, fieldType));
                     } catch (JSONException e) {
                             Log.e(TAG, "#setWebsites While Parsing website field in JSON for avatar: " + fieldType + e.getMessage());
                             Log.e(TAG, "#setWebsites reason: " + e.getMessage());
                             break;
                            
                         }
                     }
             }
     }
	/**
	 *
	 * @param arrEmail
	 *            email array of objects with an "id" and a "label"
	 * @param usr
	 *            User object
	 */

	public static void setEmailContact(JSONArray arrEmail, Contact usr ,String PLevel) {
		// Unlike most helpers here, this also catches any other exception from
		// ContactEmail.create. Such a failure stops this array only instead of failing the whole
		// create.
		if (arrEmail != null) {
			for (int index = 0; index < arrEmail.length(); index++) {
				try {
					JSONObject email = arrEmail.getJSONObject(index);
					ContactEmail contactMail = ContactEmail.create(email, PLevel);
					usr.addEmailContact(contactMail);

				} catch (JSONException e) {
					Log.e(TAG, "#setEmailContact JSONException while parsing Email field in JSON " + e.getMessage());
					break; // exit from setEmails at first error itself in one avatar.
				} catch (Exception e) {
					Log.e(TAG, "#setEmailContact Exception while parsing Email field in JSON " + e.getMessage());
					break; // break idea for graceful exit. Let subsequent emails in
					// next avatar be parsed
				}
			}
		}
	}

	/**
	 * Only JSONException is caught here. When called from create, any other exception from
	 * ContactPhone.create reaches create's outer catch, which returns null.
	 */
	public static void setPhoneContact(JSONArray phones, Contact usr ,String PLevel) {
		if (phones != null) {
			// Iterate over all the phone entries in the array
			for (int index = 0; index < phones.length(); index++) {
				try {
					JSONObject phone = phones.getJSONObject(index);
					ContactPhone contactPhone= ContactPhone.create(phone, PLevel);
					usr.addPhoneContact(contactPhone);

				} catch (JSONException e) {

					Log.e(TAG, "While Parsing phone field in JSON " + e.getMessage());
					break;
				}
			}
		}
	}

	/**
	 *
	 * @param postalJSon
	 *            Postal address array of an avatar
	 * @param user
	 *            Contact object where the addresses are added
	 * @param PLevel
	 *            avatar type of the addresses
	 */
	public static void setPostalContact(JSONArray postalJSon, Contact user,String PLevel) {
		// Same handling as phones: the first JSONException stops the loop, and other exceptions
		// propagate to the caller.
		if (postalJSon != null) {
			// Iterate over all the address entries in the array
			for (int index = 0; index < postalJSon.length(); index++) {
				try {
					JSONObject addressJSONObject = postalJSon.getJSONObject(index);
					ContactAddress contactaddress = ContactAddress.create(addressJSONObject, PLevel);
					user.addAddress(contactaddress);

				} catch (JSONException e) {

					Log.e(TAG, "While Parsing phone field in JSON " + e.getMessage());
					break;
				}
			}
		}
	}

	/**
	 * Wraps a single "image_url" string as one ContactPhoto tagged with the avatar type; a null
	 * string adds nothing.
	 */
	public static void setPhotoUrl(String nonParsed, Contact contactUser, String PLevel) {
		if (nonParsed != null) {
			ContactPhoto photoUrl = new ContactPhoto(nonParsed, PLevel);
			contactUser.addPhotoUrl(photoUrl);
		}
	}

	/**
	 *
	 * @param arrIM
	 *            IM array:
	 *            ["avatars":[{"voice":{"id":"", "label": "custom", "username":
	 *            "", protocol: "" "access_key": "" "shared_secret": "" }}]]
	 */
	public static void setIM(JSONArray arrIM,Contact usr ,String PLevel) {
		// Catches JSONException, NullPointerException and any other exception, stopping at the
		// first failure. IMs already added stay, and create goes on with the avatar's remaining
		// keys.
		if (arrIM != null) {
			// Iterate over all the IM entries in the array
			for (int index = 0; index < arrIM.length(); index++) {
				try {
					JSONObject imJSOn = arrIM.getJSONObject(index);
					ContactIM im = ContactIM.create(imJSOn, PLevel);
					usr.addIM(im);

				} catch (JSONException e) {
					Log.e(TAG, "#setIM While Parsing IM/Social field in JSON " + e.getMessage());
					break;
				}
				catch (NullPointerException e){
					Log.e(TAG, "#setIM NullPointerException While Parsing IM/Social field in JSON " + e.getMessage());
					break;
				}
				catch (Exception e){
					Log.e(TAG, "#setIM Strange Exception While Parsing IM/Social field in JSON " + e.getMessage());
					break;

				}
			}
		}
	}

	public void setRawContactId(String rawContactId) {
		this.mRawContactId = rawContactId;
	}
	
	public String getRawContactId() {
		return this.mRawContactId;
	}
	
	/**
	 * Returns true for null, or when the first and last names are both null or empty and the
	 * contact has no phones and no emails. A single phone or email makes the contact non-blank.
	 */
	public static boolean isBlankContact(Contact contact) {
    		boolean retval = false;
    		if(contact == null) {
    			retval  = true;
    		} else {
    			String firstName = contact.getFirstName();
    			String lastName = contact.getLastName();
    			
    			// A contact built by the constructor with isAutoContact true has a last name
    			// ending in "*". It can pass this test only after setName or setLastName has
    			// replaced that name.
    			if(TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
    				List<ContactPhone> numbers = contact.getPhoneContacts();
    				if(numbers != null && numbers.size() != 0) {
    					
    				} else {
    					List<ContactEmail> emails = contact.getEmailContacts();
    					if(emails != null && emails.size() != 0) {
    						
    					} else {
    						retval = true;
    					}
    				}
    				
    			}
			
		}
    		
    		return retval;
    }

    /**
     * Stores any int unchanged. create passes 1, 0, -1 or the raw integer read from "starred".
     */
    public void setIsStarred(int starred) {
        mIsStarred = starred;
    }

    public int isStarred() {
        return mIsStarred;
    }

	/**
	 * Copies prefix, given, middle, family and suffix from the ContactName into the flat fields,
	 * overwriting earlier values even when a getter returns null. A null name clears mName but
	 * leaves the flat fields as they were, and mUserName is never updated.
	 */
	public void setName(ContactName name) {
		this.mName = name;
		if(mName != null) {
			mNamePrefix = mName.getPrefix();
			mFirstName = mName.getGivenName();
			mMiddleName = mName.getMiddleName();
			mLastName = mName.getFamilyName();
			mNameSuffix = mName.getSuffix();
		}
	}
	
	public ContactName getName() {
		return this.mName;
	}

    public void setTableVersion(int contactInsertId) {
        mTableVersion = contactInsertId;
    }
    
    public int getTableVersion() {
        return mTableVersion;
    }

    public void setContactId(long insertedContactId) {
        mContactId = insertedContactId;
    }
    
    public long getContactId() {
    		return mContactId;
    }
    
    public void setDeletedState(boolean deletedContact) {
        mDeleted = deletedContact;
    }
    
    public boolean getDeletedState() {
        return mDeleted;
    }
	 public String getOwner() {
	        return mOwner;
	    }

    private void setOwner(String owner) { mOwner = owner;
    }

    /**
     * A linear scan that returns true at the first stored phone whose getPhoneNumber value matches
     * cp's by equals. Nothing is normalized here, so differently formatted numbers count as
     * different.
     */
    public boolean isNumberPresent(ContactPhone cp) {
        for(ContactPhone cpExisting : mPhoneContacts) {
            if(cpExisting.getPhoneNumber().equals(cp.getPhoneNumber())) {
                return true;
            }
        }

        return false;
    }
}
