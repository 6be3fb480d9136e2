package net.BravaTix.contactmanagement;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.StatusUpdates;
import android.text.TextUtils;
import android.util.Log;

import com.eltavik.contact.Avatar;
import com.eltavik.contact.Contact;
import com.eltavik.contact.ContactAddress;
import com.eltavik.contact.ContactEmail;
import com.eltavik.contact.ContactEvent;
import com.eltavik.contact.ContactIM;
import com.eltavik.contact.ContactName;
import com.eltavik.contact.ContactNotes;
import com.eltavik.contact.ContactOrganization;
import com.eltavik.contact.ContactPhone;
import com.eltavik.contact.ContactPhoto;
import com.eltavik.contact.ContactWebsite;
import com.eltavik.helperclasses.ContactsInfoRetriever;

import java.util.List;

import net.BravaTix.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A class that facilitates creating, updating, deleting RawContact entries in the
 * ContactsProvider.
 */
public class ContactOperations {

    /** The custom IM protocol that refers to the IM type that we store */
    public static final String CUSTOM_IM_PROTOCOL = "BravaTix";

    /** The tag used in logging */
    private static final String TAG = "ContactOperations";

    /** The batch of {@link android.content.ContentProviderOperation} */
    private final BatchOperation mBatchOperation;

    /** The Android application context */
    private final Context mContext;

    /** Used to build ContactContract commands */
    private ContentProviderOperation.Builder mBuilder;

    private int accountType = 0 ;

    /** Used to store key/value pairs before actually adding them to the batch operation */
    private final ContentValues mValues;

    /** Used to keep the raw contact ID of the newly created raw contact if passed locally */
    private long mRawContactId;

    /** Set to {@code true} if the contact is not yet saved, set to {@code false} if
     * the contact is already saved and the raw contact ID is available */
    private boolean mIsNewContact;

    /** Used as a back reference to the index to the current contact in the batch operation */
    private int mBackReference;

    /** Only the first operation added by this instance allows yielding */
    private boolean mYield = true;

    /** Used to look up and create contact groups */
    private ContactsInfoRetriever mContactsRetriever;

    public ContactOperations(Context context, BatchOperation batchOperation) {
        mContext = context;
        mBatchOperation = batchOperation;
        mValues = new ContentValues();
        mContactsRetriever = new ContactsInfoRetriever(context);
    }

    /**
     * Creates a new {@link ContactOperations}
     *
     * @param context the Authenticators Context
     * @param accountName the Authenticators account name
     * @param batchOperation batch operation
     * @param accountType the Authenticators account type
     * @return new ContactOperations object
     */
    public static ContactOperations createNewReferContact(Context context, String accountName, BatchOperation batchOperation, int version, long id, Contact contact, String accountType, String referRawId){
    	return new ContactOperations(context, accountName, batchOperation, version, id, contact, accountType,referRawId);
    }
    /**
     * Creates a new {@link ContactOperations}
     *
     * @param context the Authenticators Context
     * @param accountName the Authenticators account name
     * @param batchOperation batch operation
     * @param accountType the Authenticators account type
     * @return new ContactOperations object
     */
    public static ContactOperations createNewContact(Context context, String mci, String accountName, BatchOperation batchOperation, int version, long id, Contact contact, String accountType){
    	return new ContactOperations(context, mci, accountName, batchOperation, version, id, contact,accountType);
    }

    /**
     * Updates an already existing contact
     *
     * @param context the Authenticators Context
     * @param rawContactId
     * @param batchOperation batch operation
     * @return the new contact
     */
    public static ContactOperations updateExistingContact(Context context, long rawContactId, BatchOperation batchOperation){
        return new ContactOperations(context, rawContactId, batchOperation);
    }

    /**
     * @param context the Authenticators Context
     * @param accountName the Authenticators account name
     * @param batchOperation a batchOperation is used as contacts are created
     *            and updated in the background
     * @param accountType the Authenticators account type
     */
    public ContactOperations(Context context, String accountName, BatchOperation batchOperation, int version, long id, Contact contact, String accountType, String rawIdToRefer){
        this(context, batchOperation);
        // Taken before the insert below is added, so it equals the index that insert will hold in
        // the batch. addInsertOp uses this index as the back reference for every data row of the
        // new contact.
        mBackReference = mBatchOperation.size();
        mIsNewContact = true;

        // Default aggregation lets the provider join this raw contact with matching ones. SYNC3
        // carries the raw ID to refer to; the other constructor leaves SYNC3 unset.
        mValues.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DEFAULT);

        // SYNC1 holds the version and SYNC2 the ID, both written as given.
        mValues.put(RawContacts.SYNC1, version);
        mValues.put(RawContacts.SYNC2, id);
        mValues.put(RawContacts.SYNC3, rawIdToRefer);
        mValues.put(RawContacts.ACCOUNT_TYPE, accountType);
        mValues.put(RawContacts.ACCOUNT_NAME, accountName);

        setStarred(contact);
        mBuilder =
                newInsertCpo(RawContacts.CONTENT_URI, true)
                        .withValues(mValues);
        mBatchOperation.add(mBuilder.build());
    }

    /**
     * @param context the Authenticators Context
     * @param accountName the Authenticators account name
     * @param batchOperation a batchOperation is used as contacts are created
     *            and updated in the background
     * @param accountType the Authenticators account type
     */
    public ContactOperations(Context context,  String mci, String accountName, BatchOperation batchOperation, int version, long id, Contact contact, String accountType){
        this(context, batchOperation);
        // As in the other constructor, this is captured before the raw contact insert is added, so
        // it equals that insert's index.
        mBackReference = mBatchOperation.size();
        mIsNewContact = true;

// A non-empty mci becomes the SOURCE_ID and turns automatic aggregation off, so the provider does
// not merge this raw contact with others. Without an mci the provider's default aggregation
// applies.
if(mci != null && !mci.equalsIgnoreCase("" )&& !TextUtils.isEmpty(mci)){
	mValues.put(RawContacts.SOURCE_ID, mci);
	mValues.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);
}
else
        mValues.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DEFAULT);

        mValues.put(RawContacts.SYNC1, version);
        mValues.put(RawContacts.SYNC2, id);
        mValues.put(RawContacts.ACCOUNT_TYPE, accountType);
        mValues.put(RawContacts.ACCOUNT_NAME, accountName);

        setStarred(contact);
        mBuilder =
                newInsertCpo(RawContacts.CONTENT_URI, true)
                        .withValues(mValues);
        mBatchOperation.add(mBuilder.build());
    }

    /**
     * Maps isStarred() as follows: -1 leaves STARRED out, so the provider default applies; 1 stars
     * the contact; any other value writes 0.
     */
    private void setStarred(Contact contact){
    	int starred = contact.isStarred();
    	//If it is -1, don't make any entry for starred.
    	if(starred != -1){
    		if(starred == 1)
    			mValues.put(RawContacts.STARRED, 1);
    		else
    			mValues.put(RawContacts.STARRED, 0);
    	}
    }

    /**
     * @param context the Authenticators Context
     * @param rawContactId the raw contact to operate on
     * @param batchOperation batch operation
     */
    public ContactOperations(Context context, long rawContactId, BatchOperation batchOperation){
        // Nothing is added to the batch here. Every row this instance inserts later carries
        // rawContactId directly instead of a back reference.
        this(context, batchOperation);
        mIsNewContact = false;
        mRawContactId = rawContactId;
    }

    /**
     * Adds a contact name
     *
     * @return instance of ContactOperations
     */
   
    public ContactOperations addName(String firstName,String lastName,String prefix,String middleName,String suffix) {
        // mValues is one buffer shared by every writer, so each writer clears it first. Otherwise
        // keys left from the previous row would be written into this one.
        mValues.clear();
        if (!TextUtils.isEmpty(firstName)&& !firstName.equalsIgnoreCase("null")) {
            mValues.put(StructuredName.GIVEN_NAME, firstName);
        }
        if (!TextUtils.isEmpty(lastName)&& !lastName.equalsIgnoreCase("null")) {
            mValues.put(StructuredName.FAMILY_NAME, lastName);
        }

        if (!TextUtils.isEmpty(prefix)&& !prefix.equalsIgnoreCase("null")) {
            mValues.put(StructuredName.PREFIX, prefix);
        }
        if (!TextUtils.isEmpty(middleName)&& !middleName.equalsIgnoreCase("null")) {
            mValues.put(StructuredName.MIDDLE_NAME, middleName);
        }
        if (!TextUtils.isEmpty(suffix)&& !suffix.equalsIgnoreCase("null")) {
            mValues.put(StructuredName.SUFFIX, suffix);
        }

        // This is checked before MIMETYPE is added. A name whose parts are all empty, or all the
        // literal text "null" in any case, produces no row.
        if (mValues.size() > 0) {
            mValues.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }

    /**
     * Adds an email
     *
     * @param  email the email address
     * @return instance of ContactOperations
     */
    public ContactOperations addEmail(String email, int displayType, String label, String  emailTypeId) {
        mValues.clear();
        if (!TextUtils.isEmpty(email)) {
            mValues.put(Email.DATA, email);
            mValues.put(Email.TYPE, displayType);
            mValues.put(Email.DATA14, emailTypeId);
            if (displayType == Email.TYPE_CUSTOM && !TextUtils.isEmpty(label)) {
            	mValues.put(Email.DATA3, label);
            }
            mValues.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }
    
    public ContactOperations addNotes(List<ContactNotes> notes){
    	 // A null list adds nothing. Each note goes through addNotes(String), which skips empty
    	 // notes.
    	 if (notes == null) {
    		 return this;
    	 }
    	 for (ContactNotes note : notes){
    		 addNotes(note.getNote());
    	 }
        return this;
    }

    public ContactOperations addNotes(String note) {
        mValues.clear();
        if (!TextUtils.isEmpty(note)) {
            mValues.put(Note.NOTE, note);
            mValues.put(ContactsContract.Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }
        
    public ContactOperations addWebsite(String integerWebsite, int websiteType, String label, String avatarString){
    	mValues.clear();
    	if (!TextUtils.isEmpty(integerWebsite)) {
            mValues.put(Website.URL, integerWebsite);
            mValues.put(Website.TYPE, websiteType);
            
            /**
             * Set the Avatar type
             */
            mValues.put(Website.DATA14, avatarString);
            
            if (websiteType == Website.TYPE_CUSTOM && label != null && label != "") {
            	mValues.put(Website.DATA3, label);
            }
            mValues.put(ContactsContract.Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
    	return this;
    }
   
    public ContactOperations addOrg(String company, String desc, String label, String position, int displayType, String avatarString){
        mValues.clear();
    	if(!TextUtils.isEmpty(company) && !company.equalsIgnoreCase("null") ) {
    		mValues.put(Organization.COMPANY, company);
    	}
    	
    	// DATA14 and MIMETYPE are always written. A row is therefore inserted even when company,
    	// description and position are all empty.
    	mValues.put(Organization.DATA14, avatarString);
    	
    	if(!TextUtils.isEmpty(desc) && !desc.equalsIgnoreCase("null") ) {
    		mValues.put(Organization.JOB_DESCRIPTION, desc);
    	}
    	
    	if(!TextUtils.isEmpty(position) && !position.equalsIgnoreCase("null") ) {
    		mValues.put(Organization.DATA4, position);
    	}
    	
    	// Only custom, work and other are written as TYPE; any other value leaves TYPE unset. The
    	// label is stored only with TYPE_CUSTOM.
    	switch (displayType) {
		case Organization.TYPE_CUSTOM:
			mValues.put(Organization.TYPE, displayType);
			mValues.put(Organization.LABEL, label);
			break;
		case Organization.TYPE_WORK:
			mValues.put(Organization.TYPE, Organization.TYPE_WORK);
			break;
		case Organization.TYPE_OTHER:
			mValues.put(Organization.TYPE, Organization.TYPE_OTHER);
			break;
		default:
			break;
		}
    	mValues.put(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
    	addInsertOp();
    	return this;
    }
    
    public ContactOperations addEmail(List<ContactEmail> emailsAll) { 
		if(emailsAll == null)
			return this;
		
		for(ContactEmail emailStruct : emailsAll){
			int displayType = getAndroidEmailType(emailStruct);
			String emailTypeId = emailStruct.getAvatarType();
			addEmail(emailStruct.getAddress(), displayType, emailStruct.getLabel(), emailTypeId);
		}
		
		return this;
	}
    
    public ContactOperations addOrg(List<ContactOrganization> orgsAll) {
		if(orgsAll == null)
			return this;
		
		for(ContactOrganization orgStruct : orgsAll){
			int displayType = getAndroidOrgType(orgStruct);
			String avatarString = orgStruct.getAvatarType();
			addOrg(orgStruct.getCompany(), orgStruct.getDescription(), orgStruct.getLabel(), orgStruct.getPosition(), displayType, avatarString);
		}
		
		return this;
	}
    
    public ContactOperations addEvents(List<ContactEvent> allEvents){
    	if(allEvents == null)
    		return this;
    	
    	for (ContactEvent event : allEvents) {
    		// Null entries are skipped.
    		if(event == null)
    			continue;
			String date = event.getStartDate();
			int eventType = event.getEventType();
			String label = event.getLabel();
			String avatarType = event.getAvatarType();
			addEvent(date, eventType, label, avatarType); 
		}
    	return this;
    }
 
    public ContactOperations addGroups(JSONArray tags){
    	if(tags != null){
    		// Each tag is handled on its own. An exception on one tag is caught and printed, and
    		// the loop goes on to the next tag.
    		for(int i = 0; i < tags.length(); i++){
    			try {
					String tag = tags.getString(i);
					long grpId = mContactsRetriever.getGroupId(tag);
					if(tag != null)
						addGroup(grpId, tag);
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}
    	return this;
    }
    
    public ContactOperations addGroup(long grpId, String tag){
    	// A group ID of 0 means no such group exists, so one is created. If creating it also
    	// returns 0, no membership row is added.
    	if(grpId == 0)
    		grpId = mContactsRetriever.createGroup(tag);
    	if(grpId != 0){
    		mValues.clear();
    		mValues.put(GroupMembership.GROUP_ROW_ID, grpId);
    		mValues.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
    		addInsertOp();
    	}
    	return this;
    }
    
    public ContactOperations updateGroup(String tag, Uri dataUri){
    	Long grpId = mContactsRetriever.getGroupId(tag);
		// Unlike addGroup, this method issues the update with whatever ID createGroup returns, 0
		// included.
		if(grpId == 0){
			Log.w(TAG, "#updateGroup Trying to update the group that does not exist. Creating one now.");
			grpId = mContactsRetriever.createGroup(tag);
		}
		mValues.clear();
		Log.i(TAG, "#updateGroup tag: " + tag + " grpId: " + grpId);
		mValues.put(GroupMembership.GROUP_ROW_ID, grpId);
		mValues.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		addUpdateOp(dataUri);
		
		return this;
    }
    
    private ContactOperations addEvent(String date, int eventType, String label, String avatarString){
    	mValues.clear();
    	if (!TextUtils.isEmpty(date) && !date.equalsIgnoreCase("null"))
            mValues.put(Event.START_DATE, date);
    	mValues.put(Event.DATA14, avatarString);
    	// Custom and other events carry the label; birthday and anniversary events do not. Any
    	// other type leaves TYPE unset. A row is inserted even when there is no usable date.
    	switch (eventType) {
		case Event.TYPE_BIRTHDAY: 
			 mValues.put(Event.TYPE, Event.TYPE_BIRTHDAY);
			 break;
		case Event.TYPE_CUSTOM: 
			 mValues.put(Event.TYPE, Event.TYPE_CUSTOM);
	 		 mValues.put(Event.LABEL, label);
			 break;
		case Event.TYPE_ANNIVERSARY: 
			 mValues.put(Event.TYPE, Event.TYPE_ANNIVERSARY);
			 break;
		case Event.TYPE_OTHER: 
			 mValues.put(Event.TYPE, Event.TYPE_OTHER);
	 		 mValues.put(Event.LABEL, label);
			 break;
		default:
			break;
		}
    	mValues.put(ContactsContract.Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
    	addInsertOp();
    	return this;
    }
    
    public ContactOperations addPhotos(List<ContactPhoto> photoStructure){
    	if(photoStructure == null)
    		return this;
    	for (ContactPhoto photo : photoStructure) {
			String photoUrl = photo.getPhotoUrl();
			String avatarType = photo.getAvatarType();
			byte[] photoByte = photo.getPhotoData();
			Bitmap photoBmp = photo.getPhotoBitmap();
			addPhoto(photoUrl, photoByte, avatarType, photoBmp);
		}
    	return this;
    }
    
    
    public ContactOperations addPhoto(String photoUrl, byte[] photoByteArray, String avatarType, Bitmap photoBmp){
    	mValues.clear();
    	if(!TextUtils.isEmpty(photoUrl) && !photoUrl.equalsIgnoreCase("null")){
    		  // DATA12 is set to 1 only together with a URL in DATA13.
    		  mValues.put(Photo.DATA13, photoUrl);
              mValues.put(Photo.DATA12, 1);
    	}
    	if(photoByteArray != null)
    		mValues.put(Photo.DATA15, photoByteArray);
    	if (!TextUtils.isEmpty(avatarType) && !avatarType.equalsIgnoreCase("null")) {
    		Log.i(TAG, "Storing avatar" + avatarType);
    		mValues.put(Photo.DATA10, avatarType);
    	}
    	// Marks the photo as primary and super primary, so it becomes the default photo of the
    	// aggregate contact. Unlike most writers, this one inserts a row even when the URL, the
    	// bytes and the avatar type are all absent.
    	mValues.put(Photo.IS_PRIMARY, 1);
    	mValues.put(Photo.IS_SUPER_PRIMARY, 1);
    	mValues.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
    	addInsertOp();
    	return this;
    }
    
    public ContactOperations updatePhoto(ContactPhoto photstructure, String existingPhotoLocalId,byte[] existingPhotoBytes,
            String displayPicFlag, String existingPhotoUrl, String existingAvatar, Uri uri) {
    	
    	Log.i(TAG, "#updatePhoto photoUrl: " + photstructure.getPhotoUrl() + " navatarType: " + photstructure.getAvatarType());
    	
    	mValues.clear();
    	Boolean changesFound = false;
        
        // Only the URL and the avatar type are compared, and photo bytes are never written here.
        // No operation is added when neither of them differs.
        if(!TextUtils.equals(photstructure.getPhotoUrl(),existingPhotoUrl)){
        	mValues.put(Photo.DATA13, photstructure.getPhotoUrl());
            mValues.put(Photo.DATA12, "1");
            changesFound = true;
        }
        
        if(!TextUtils.equals(photstructure.getAvatarType(),existingAvatar)){
	    	mValues.put(Photo.DATA10, photstructure.getAvatarType());
	    	changesFound = true;
        }

        if(changesFound){
        	 Log.d(TAG, "#updatePhoto Apparently photo has changed, ready for updating it");
        	 addUpdateOp(uri);
        }

        return this;
    }

    public ContactOperations addIm(List<ContactIM> allIms) { 
		if(allIms == null)
			return this;
		
		for(ContactIM im : allIms){
			int protocolType = ContactIM.getProtocolTypeForIntouchIdType(im.getProtocol());
			String avatarType = im.getAvatarType();

			// The protocol argument is always empty here; the stored protocol comes from the
			// mapped type.
			addIm(im.getAddress(), "", im.getLabel(),protocolType, im.getCustomProtocol(), avatarType);
		}
		
		return this;
	}
    /**
     * Returns -1 for a null IM and for any IM with a non-empty label; addIm treats -1 as a custom
     * protocol. Otherwise the avatar type is matched ignoring case: "personal" gives TYPE_HOME,
     * "work" gives TYPE_WORK, and anything else or null gives TYPE_OTHER.
     */
    public int getAndroidImProtocolType(ContactIM im){
    	int constantToAssign = -1;
    	if(im == null)
    		return constantToAssign;
    	
    	String label = im.getLabel();
    	if(!TextUtils.isEmpty(label)){
    		constantToAssign = -1;
    	}else{
    		if(im.getAvatarType() != null){
    			if(im.getAvatarType().equalsIgnoreCase("personal")){
    				constantToAssign = Im.TYPE_HOME;
    			}
    			else if(im.getAvatarType().equalsIgnoreCase("work")){
					constantToAssign = Im.TYPE_WORK;
				}else{
					constantToAssign = Im.TYPE_OTHER;
				}
    		}else{
    			constantToAssign = Im.TYPE_OTHER;
    		}
    	}
    	return constantToAssign;
    	
    }
	private ContactOperations addIm(
			String address, String protocol, String label,
			int displayType, String custom_protocol, String avatarString) {

		mValues.clear();
		if (!TextUtils.isEmpty(address) && !address.equalsIgnoreCase("null"))
			mValues.put(Im.DATA, address);
		mValues.put(Im.DATA14, avatarString);
		// -1 marks a custom protocol. In that case the label, not custom_protocol, is stored as
		// the protocol name. Any other value is stored directly as PROTOCOL.
		if(displayType == -1){
			mValues.put(Im.PROTOCOL, Im.PROTOCOL_CUSTOM);
			mValues.put(Im.CUSTOM_PROTOCOL, label);
		}else {
			mValues.put(Im.PROTOCOL, displayType);
		}
		mValues.put(ContactsContract.Data.MIMETYPE,
				Im.CONTENT_ITEM_TYPE);
		addInsertOp();
		return this;

	}
    
    public ContactOperations addWebsites(List<ContactWebsite> URLs) { 
    		if(URLs == null)
    			return this;
    		
    		for(ContactWebsite url : URLs){
    			String address = url.getAddress();
    			int websiteType = getAndroidWebsiteType(url);
    			String label = url.getLabel();
    			String avatarString = url.getAvatarType();
    			addWebsite(address, websiteType, label, avatarString);
    		}
    		
    		return this;
    }
    
	public ContactOperations addAddress(String formattedAddress,
			int phoneType, String label, String avatarString, String city,
			String zip, String state, String country, List<String> streets) {
		mValues.clear();
        mValues.put(StructuredPostal.FORMATTED_ADDRESS, formattedAddress);
        mValues.put(StructuredPostal.CITY, city);
        mValues.put(StructuredPostal.POSTCODE, zip);
        mValues.put(StructuredPostal.COUNTRY, country); 
        mValues.put(StructuredPostal.DATA14, avatarString);  //avatar type
        mValues.put(StructuredPostal.REGION, state);
        
        // Only the first two streets are kept: the first goes to STREET, the second to DATA12, and
        // any further ones are dropped.
        if(streets != null){
        	if(streets.size() > 0)
        		mValues.put(StructuredPostal.STREET, streets.get(0));
        	if(streets.size() > 1)
        		mValues.put(StructuredPostal.DATA12, streets.get(1)); //street2
        }
        if(!TextUtils.isEmpty(label)){ //label should take priority over avatar
        	mValues.put(StructuredPostal.TYPE,StructuredPostal.TYPE_CUSTOM);
        	mValues.put(StructuredPostal.LABEL, label);
        }else{
        	mValues.put(StructuredPostal.TYPE,
        			phoneType);
        }
        mValues.put(ContactsContract.Data.MIMETYPE,
        		StructuredPostal.CONTENT_ITEM_TYPE);
        addInsertOp();
        		return this;
	}
	
	
	/**
	 * Each field is compared with the existing value passed in, and only the fields that differ
	 * are written. Region and type are neither compared nor written here. No operation is added
	 * when nothing differs.
	 */
	public ContactOperations updateAddress(ContactAddress address, String existingAddress, int existingType, String existingLabel, String exisCity, String existingPostCode, String existingCtry,String existingStreet1,String existingStreet2,String existingAvatar, Uri uri) {
		
	    Boolean changesFound = false;
	    
        mValues.clear();
        List<String> streets = address.getStreets();
        if (!TextUtils.equals(address.toString(), existingAddress)) {
            mValues.put(StructuredPostal.FORMATTED_ADDRESS, address.toString());
            changesFound = true;
         }
        
        if (!TextUtils.equals(address.getLabel(), existingLabel)) {
            mValues.put(StructuredPostal.LABEL, address.getLabel());
            changesFound = true;
         }
        
        if (!TextUtils.equals(address.getCity(), exisCity)) {
            mValues.put(StructuredPostal.CITY, address.getCity());
            changesFound = true;
         }
        
        if (!TextUtils.equals(address.getZip(), existingPostCode)) {
            mValues.put(StructuredPostal.POSTCODE, address.getZip());
            changesFound = true;
         }
        
        if (!TextUtils.equals(address.getCountry(), existingCtry)) {
            mValues.put(StructuredPostal.COUNTRY, address.getCountry());
            changesFound = true;
         }
        
        // A street is compared only if the new list contains it. A street missing from the new
        // list leaves the stored value unchanged.
        if(streets != null){
        	if(streets.size() > 0){
        		if (!TextUtils.equals(streets.get(0), existingStreet1)) {
	                mValues.put(StructuredPostal.STREET,streets.get(0));
	                changesFound = true;
	             }
        	}
        	if(streets.size() > 1){
        		if (!TextUtils.equals(streets.get(1), existingStreet2)) {
	                mValues.put(StructuredPostal.DATA12,streets.get(1));
	                changesFound = true;
	             }
        	}
        }
        
        if (!TextUtils.equals(address.getAvatarType(), existingAvatar)) {
            mValues.put(StructuredPostal.DATA14, address.getAvatarType());
            changesFound = true;
         }

        if(changesFound){
        	addUpdateOp(uri);
        }

        return this;
    }
	
	public ContactOperations addAddress(List<ContactAddress> addrAll) {
		if(addrAll == null)
			return this;
		
		for(ContactAddress addr: addrAll){
			// The avatar type is matched ignoring case: "work" gives TYPE_WORK and "personal"
			// gives TYPE_HOME. Anything else, null included, gives TYPE_CUSTOM. addAddress still
			// switches to TYPE_CUSTOM with the label whenever a label is present. The raw avatar
			// type is also stored, in DATA14.
			int poType = StructuredPostal.TYPE_CUSTOM;
			String label = addr.getLabel();
			String typeStr = addr.getAvatarType();
			if(typeStr != null){
				if(typeStr.equalsIgnoreCase("work"))
					poType = StructuredPostal.TYPE_WORK;
				else if(typeStr.equalsIgnoreCase("personal"))
					poType = StructuredPostal.TYPE_HOME;
				else
					poType = StructuredPostal.TYPE_CUSTOM;
			}
			
			String city = addr.getCity();
			String zip = addr.getZip();
			String state = addr.getState();
			String country = addr.getCountry(); 
			List<String> streets = addr.getStreets();
			
			addAddress(addr.toString(), poType, label, typeStr, city, zip, state, country, streets);
			
		}
        
        return this;
    }

    public ContactOperations addVersion(int version){
    	mValues.clear();
    	mValues.put(RawContacts.SYNC2, version); //To show the version
        return this;
    }

    /**
     * An empty number adds nothing. The fourth argument is stored in DATA14, and the list overload
     * passes the phone's avatar there. DATA11, DATA12 and DATA13 hold the country code, the area
     * code and the number without codes; each is written only when non-empty.
     */
    public ContactOperations addPhone(String phoneNumber, int phoneType, String label, String phoneLabel, String countryCode, String areaCode, String phoneOnly, String phoneTypeString) {
        mValues.clear();
        if (!TextUtils.isEmpty(phoneNumber)) {
            mValues.put(Phone.DATA, phoneNumber);
            mValues.put(Phone.TYPE, phoneType);
            
            /**
             * Set the Avatar type
             */
            mValues.put(Phone.DATA14, phoneLabel);
            
            if(!TextUtils.isEmpty(countryCode))
                mValues.put(Phone.DATA11, countryCode);
            
            if(!TextUtils.isEmpty(areaCode))
                mValues.put(Phone.DATA12, areaCode);
            
            if(!TextUtils.isEmpty(phoneOnly))
                mValues.put(Phone.DATA13, phoneOnly);
            
            
            if (phoneType == Phone.TYPE_CUSTOM && !TextUtils.isEmpty(label)) {
                mValues.put(Phone.LABEL, label);
            }
            if(!TextUtils.isEmpty(phoneTypeString)){
            	mValues.put(Phone.DATA10, phoneTypeString);
            }
            
            mValues.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }
    
    /**
     * Writes only the number, the type and the label. None of the code, avatar or type-string
     * columns that addPhone fills are written.
     */
    public ContactOperations addPhoneManual(String phoneNumber, int phoneType, String label) {
        mValues.clear();
        if (!TextUtils.isEmpty(phoneNumber)) {
            mValues.put(Phone.DATA, phoneNumber);
            mValues.put(Phone.TYPE, phoneType);
            
            if (phoneType == Phone.TYPE_CUSTOM && !TextUtils.isEmpty(label)) {
                mValues.put(Phone.LABEL, label);
            }
            mValues.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            addInsertOp();
        }
        return this;
    }
    
    
    /**
     * A null email gives TYPE_HOME, and a non-empty label gives TYPE_CUSTOM. Otherwise the avatar
     * type is matched ignoring case: "personal" gives TYPE_HOME, "work" gives TYPE_WORK, and
     * anything else or null gives TYPE_OTHER.
     */
    public int getAndroidEmailType(ContactEmail email){
    	int constantToAssign = Email.TYPE_HOME;
    	if(email == null)
    		return constantToAssign;
    	
    	String label = email.getLabel();
    	if(!TextUtils.isEmpty(label)){
    		constantToAssign = Email.TYPE_CUSTOM;
    	}else{
    		if(email.getAvatarType() != null){
    			if(email.getAvatarType().equalsIgnoreCase("personal")){
    				constantToAssign = Email.TYPE_HOME;
    			}
    			else if(email.getAvatarType().equalsIgnoreCase("work")){
					constantToAssign = Email.TYPE_WORK;
				}else{
					constantToAssign = Email.TYPE_OTHER;
				}
    		}else{
    			constantToAssign = Email.TYPE_OTHER;
    		}
    	}
    	return constantToAssign;
    }
    
/**
 * TYPE_WORK is returned only for a null org. A labelled org gives TYPE_CUSTOM, and every other org
 * gives TYPE_OTHER.
 */
public int getAndroidOrgType(ContactOrganization org){
	
	int displayType = Organization.TYPE_WORK;
	
	if(org == null)
		return displayType;
	String label = org.getLabel();
	
	if(!TextUtils.isEmpty(label)){
		displayType = Organization.TYPE_CUSTOM;
	}
	else{
		displayType = Organization.TYPE_OTHER; 
	} 
	
	return displayType;
}

/**
 * A null website, or one with no label and no avatar type, gives TYPE_HOMEPAGE. A label gives
 * TYPE_CUSTOM. Otherwise the avatar type is matched ignoring case: "personal" gives TYPE_BLOG,
 * "work" gives TYPE_WORK, and anything else gives TYPE_OTHER.
 */
public int getAndroidWebsiteType(ContactWebsite url){
	int displayType = Website.TYPE_HOMEPAGE;
	
	if(url == null)
		return displayType;
	
	String label = url.getLabel();
	
	if(!TextUtils.isEmpty(label)){
		displayType = Website.TYPE_CUSTOM;
	}
	else if(url.getAvatarType() != null){
        if(url.getAvatarType().equalsIgnoreCase("personal"))
			displayType = Website.TYPE_BLOG; 
		else if(url.getAvatarType().equalsIgnoreCase("work"))
			displayType = Website.TYPE_WORK; 
		else
			displayType = Website.TYPE_OTHER; 

	}
	
		return displayType;
}
    
    public ContactOperations addPhone(List<ContactPhone> phones) {
		if(phones == null)
			return this;
		
		for(ContactPhone ph : phones){
			int phoneType = ContactPhone.getAndroidPhoneType(ph);
			String phoneTypeString = ph.getPhoneType();
			
			String avatarType = ph.getAvatar();
			
			// toString() is stored as the full number, and getPhoneNumber() is stored separately
			// as the number without codes.
			addPhone(ph.toString(), phoneType, ph.getPhoneLabel(), avatarType, ph.getCountryCode(), ph.getAreaCode(), ph.getPhoneNumber(), phoneTypeString);
		}
        
        return this;
    }
    
    public ContactOperations addPhoneManual(List<ContactPhone> phones) {
		if(phones == null)
			return this;
		
		for(ContactPhone ph : phones){
			int phoneType = ContactPhone.getAndroidPhoneType(ph);
			
			addPhoneManual(ph.toString(), phoneType, ph.getPhoneLabel());
		}
        
        return this;
    }

    public ContactOperations addAvatars(List<Avatar> allAvatars) {
		if (allAvatars == null || allAvatars == null ) {
			return this;
		}
		
		for (Avatar a : allAvatars){
			String avatarType = a.getAvatarType();
			String avatarLabel = a.getAvatarLabel();
			String bio = a.getAvatarBio();
			addAvatar(avatarType, avatarLabel, bio);
		}
		return this;
	
	}

	/**
	 * This is used to store only IntouchIds specific data such as
	 * Intouch account type and tags array.
	 * @param user
	 * @return
	 */
    public ContactOperations addUserMetaData(Contact user) 
	{
    	// A null user is only logged; nothing is added to the batch.
    	if(user == null){
    		Log.e(TAG, "#addUserMetaData user is null.");
    	}else{
    		mValues.clear();
    		
    		if (user != null) {
    			String tags = null;
    			String accType = user.getIIDAccountType();
				if(user.getTags() != null)
					tags = user.getTags().toString();
				
    			// The row layout is DATA1 for the display IID, DATA2 for the account type and
    			// DATA3 for the tags as JSON text. Null values are left out.
    			mValues.put(Data.MIMETYPE, "vnd.intouchid.cursor.item/user_metadata");
    			String intouchid = user.getDisplayIID();
    			if (intouchid != null)
    				mValues.put(Data.DATA1, intouchid);
    			if (accType != null)
    				mValues.put(Data.DATA2, accType);
    			if (tags != null)
    				mValues.put(Data.DATA3, tags);
    			addInsertOp();
    		}
    	}
    	return this;
	}
    
    public ContactOperations updateUserMetaData(Contact user ,String existingIID, String existingType, String existingTags, Uri dataUri) {
    	JSONArray tags = user != null ? user.getTags() : null;
    	Boolean changesFound = false;
    	if(user != null){
    		mValues.clear();  	
    		if (!TextUtils.equals(user.getDisplayIID(), existingIID)) {
    			mValues.put(Data.DATA1, user.getDisplayIID());
    			changesFound = true;
    		}
    		if(!TextUtils.equals(user.getIIDAccountType(), existingType)){
            	mValues.put(Data.DATA2, user.getIIDAccountType());
            	changesFound = true;
            }
            // Null tags leave the stored DATA3 unchanged, so this method cannot clear the tags.
            if (tags != null){
            	if(!TextUtils.equals(tags.toString(), existingTags)){
	            	Log.i(TAG, "#updateUserMetaData Updating tags now." + tags);
	            	mValues.put(Data.DATA3, tags.toString());
	            	changesFound = true;
            	}
            }
            if(changesFound){
            	addUpdateOp(dataUri);
            }
    	}
    	return this;
    }

	private ContactOperations addAvatar(String avatarType, String avatarLabel, String bio) 
	{
		mValues.clear();
		
		// A row is added only for a non-empty avatar type; the label may still be null.
		if (!TextUtils.isEmpty(avatarType)) {
			mValues.put(Data.DATA14, avatarType);
			mValues.put(Data.DATA3, avatarLabel);
			mValues.put(ContactsContract.Data.MIMETYPE, "vnd.intouchid.cursor.item/avatar");
			addInsertOp();
		}
		return this;
	}

    /**
     * Adds a profile action row for the given user ID.
     *
     * @param userId the Intouch user ID, -1 to add nothing
     * @return instance of {@link ContactOperations}
     */
    public ContactOperations addProfileAction(long userId) 
	{
    	
        mValues.clear();
        
        // -1 means no profile action, and then nothing is added.
        if (userId != -1L) 
		{
            mValues.put(Data.DATA1, userId);
            mValues.put(Data.DATA2, mContext.getString(R.string.profile_action));
            mValues.put(Data.DATA3, mContext.getString(R.string.view_profile));
            mValues.put(Data.MIMETYPE, "vnd.android.cursor.item/vnd.mycontactidsyncadapter.profile");
            addInsertOp();
        }
        return this;
    }
    
    /**
     * Update email
     *
     * @param email the updated value for the email
     * @param existingEmail the existing value for the email
     * @param dataUri the URI of the data row
     * @return instance of ContactOperations
     */
    public ContactOperations updateEmail(String email, String existingEmail, Uri dataUri) {
    	// No operation is added when the two values are equal; TextUtils.equals counts two nulls
    	// as equal.
    	if(!TextUtils.equals(existingEmail, email)){
    		mValues.clear();
            mValues.put(Email.DATA, email);
            addUpdateOp(dataUri);
    	}
        return this;
    }
    
    /**
     * Update Org
     *
     * @param org the updated value for the org
     * @param existinOrg the existing value for the org
     * @param dataUri the URI of the data row
     * @return instance of ContactOperations
     */
    public ContactOperations updateOrg(String org, String existinOrg, Uri dataUri) {
    	if(!TextUtils.equals(existinOrg, org)){
    		mValues.clear();
            mValues.put(Organization.DATA, org);
            addUpdateOp(dataUri);
    	}
        return this;
    }

    /**
     * Update IM
     *
     * @param im the updated value for the im
     * @param existinIm the existing value for the im
     * @param dataUri the URI of the data row
     * @return instance of ContactOperations
     */
    public ContactOperations updateIm(String im, String existinIm, Uri dataUri) {
    	if(!TextUtils.equals(im, existinIm)){
    		mValues.clear();
            mValues.put(Im.DATA, im);
            addUpdateOp(dataUri);
    	}
        return this;
    }
    
    /**
     * Update URL
     *
     * @param url the updated value for the url
     * @param existingUrl the existing value for the url
     * @param dataUri the URI of the data row
     * @return instance of ContactOperations
     */
    public ContactOperations updateUrl(String url, String existingUrl, Uri dataUri) {
    	if(!TextUtils.equals(existingUrl, url)){
    		mValues.clear();
            mValues.put(Website.DATA, url);
            addUpdateOp(dataUri);
    	}
        return this;
    }
    
    /**
     * Update the existing email to the updated email
     *
     * @param email the updated value for the email
     * @param existingEmail the existing value for the email
     * @param existingEmailType the existing type of email
     * @param emailLabel if emailType is custom, the label should be whats displayed to the user
     * @param dataUri the URI of the data row
     * @return instance for ContactOperations
     */
    public ContactOperations updateEmail(ContactEmail email, String existingEmail,
                                         int existingEmailType, String emailLabel, Uri dataUri) {
        if (email != null) {
            String updatedEmail = email.getAddress();
            String updatedEmailLabel = email.getLabel();
            email.getType();
                    
            mValues.clear();

            if (!TextUtils.equals(updatedEmail, existingEmail)) {
                mValues.put(Email.DATA, updatedEmail);
            }

            int updatedType = getAndroidEmailType(email);
            if (updatedType != existingEmailType) {
                mValues.put(Email.TYPE, updatedType);
            }

            if(updatedType == Email.TYPE_CUSTOM){
            	 if (updatedEmailLabel == null) updatedEmailLabel = "";
            		 if (!TextUtils.equals(updatedEmailLabel, emailLabel)){
                        mValues.put(Email.LABEL, updatedEmailLabel);
            		 }
           }
           
            if(mValues.size() > 0){
            	addUpdateOp(dataUri);
            }
           
            
        }
        return this;
    }

    /**
     * Update the existing organization with the new updated values
     *
     * @param org the updated organization data
     * @param orgDb the existing value for organization
     * @param orgDescDb the existing value for organization description
     * @param orgPosiDb the existing value for organization position
     * @param orgTypeDb the existing value for organization type
     * @param dataUri the URI of the data row
     * @return instance for ContactOperations
     */
    public ContactOperations updateOrg(ContactOrganization org, String orgDb,
                                       String orgDescDb, String orgPosiDb, int orgTypeDb,
                                       String orgLabelDb, Uri dataUri) {
        Boolean changesFound = false;
        mValues.clear();
         
        if (!TextUtils.equals(org.getCompany(), orgDb)) {
            mValues.put(Organization.COMPANY, org.getCompany());
            changesFound = true;
        }
        
        if (!TextUtils.equals(org.getDescription(), orgDescDb)) {
        	mValues.put(Organization.JOB_DESCRIPTION, org.getDescription());
            changesFound = true;
        }
        
        if (!TextUtils.equals(org.getPosition(), orgPosiDb)) {
        	mValues.put(Organization.DATA4, org.getPosition());
            changesFound = true;
        }
        
        int updatedType = getAndroidOrgType(org);
        if (updatedType != orgTypeDb) {
            mValues.put(Organization.TYPE, updatedType);
            changesFound = true;
        }
        
        if(updatedType == Organization.TYPE_CUSTOM){
        	 String updatedEmailLabel = org.getLabel();
       	 if (updatedEmailLabel == null) updatedEmailLabel = "";
        		 if (!TextUtils.equals(updatedEmailLabel, orgLabelDb)){
                    mValues.put(Organization.LABEL, updatedEmailLabel);
                    changesFound = true;
        		 }
              }
     
        if(changesFound){
            addUpdateOp(dataUri);
        }  

        return this;
    }

    /**
     * Update the existing event with the new updated events
     *
     * @param event the updated event data
     * @param eventDb the existing value for event
     * @param eventTypeDb the existing value for event type
     * @param labelDb the existing value for event label
     * @param dataUri the URI of the data row
     * @return instance of ContactOperations
     */
    public ContactOperations updateEvent(ContactEvent event, String eventDb, int eventTypeDb,
                                         String labelDb, Uri dataUri) {
        String updatedLableType = null;
        boolean changesFound = false;
        if(event != null){
        	updatedLableType = event.getLabel();
        }
        if(event == null)
        	return this;
        mValues.clear();
       
	    if(!TextUtils.equals(event.getStartDate(), eventDb)){
	       mValues.put(Event.START_DATE,event.getStartDate());
	       changesFound = true;
	    }
	    
	    // Type and label are rewritten only when the type differs from eventTypeDb.
	    if(event.getEventType() != eventTypeDb){
	       changesFound = true;
	       if (!TextUtils.isEmpty(updatedLableType) && !updatedLableType.equalsIgnoreCase("null")){ //a label makes the event custom, whatever its type
	    		   mValues.put(Event.TYPE, Event.TYPE_CUSTOM);
	       			mValues.put(Event.LABEL, updatedLableType);
	    		}
	       else
	    	  switch (event.getEventType()) {
			case Event.TYPE_BIRTHDAY: 
				mValues.put(Event.TYPE, Event.TYPE_BIRTHDAY);
				 break;
			case Event.TYPE_ANNIVERSARY: 
				 mValues.put(Event.TYPE, Event.TYPE_ANNIVERSARY);
				 break;
			case Event.TYPE_OTHER: 
				 mValues.put(Event.TYPE, Event.TYPE_OTHER);
				 break;
			default:
				break;
			}
	    }
	   
	   if(changesFound){
		   addUpdateOp(dataUri);
	   }
        return this;
    }

    /**
     * Update the existing URL
     *
     * @param url the updated URL
     * @param urlDb the existing URL
     * @param urlTypeDb the existing type for the URL
     * @param labelDb label for URL type if it is custom
     * @param dataUri the URI of the data row
     * @return instance of ContactOperations
     */
    public ContactOperations updateUrl(ContactWebsite url, String urlDb, int urlTypeDb,
                                       String labelDb, Uri dataUri) {
        boolean changesFound = false;
        mValues.clear();
       
        if(!TextUtils.equals(url.getAddress(), urlDb)){
           mValues.put(Website.DATA, url.getAddress());
           changesFound = true;
        }
        
        int updatedType = getAndroidWebsiteType(url);
        if(updatedType != urlTypeDb){
           mValues.put(Website.TYPE, updatedType);
           changesFound = true;
        }
        
        if(updatedType == Website.TYPE_CUSTOM){
        	 String updatedEmailLabel = url.getLabel();
       	 if (updatedEmailLabel == null) updatedEmailLabel = "";
        		 if (!TextUtils.equals(updatedEmailLabel, labelDb)){
                    mValues.put(Website.LABEL, updatedEmailLabel);
                    changesFound = true;
        		 }
              }
        
        if(changesFound){
        	addUpdateOp(dataUri);
        }  

        return this;
    }

    /**
     * Update the existing notes information.
     *
     * @param dataUri the URI of the data row
     * @param noteStruct the updated value for the notes
     * @param oldNotes the existing value for the notes
     * @return instance for ContactOperations
     */
    
    public ContactOperations updateNotes(Uri dataUri, ContactNotes noteStruct, String oldNotes) {
        Boolean changesFound = false;
        String updatedNote = noteStruct.getNote();
        mValues.clear();
       
        if (!TextUtils.equals(updatedNote, oldNotes)) {
            mValues.put(Note.NOTE, updatedNote);
            changesFound = true;
         }
        
        if(changesFound){
        	addUpdateOp(dataUri);
        }

        return this;
    }

    /**
     * Update the existing contact name.
     *
     * @param dataUri the URI of the data row
     * @param existingFN the first name of the existing contact
     * @param existingLN the last name of the existing contact
     * @param name the updated value for the contact
     * @return instance for ContactOperations
     */
    public ContactOperations updateName(Uri dataUri, String existingFN,String existingLN, ContactName name) {
    	
    	if(name != null){
    		String pre = name.getPrefix();
        	String updatedFirstName = name.getGivenName();
        	String updatedMiddleName = name.getMiddleName();
        	String updatedLastName = name.getFamilyName();
        	String suffix = name.getSuffix();

        	Log.i(TAG, "#updateName exisFN= " + existingFN + " exisLN= " + existingLN);
        	Log.v(TAG, "#updateName newFN= " + updatedFirstName + " newLN= " + updatedLastName + " prefix: " + pre + " midName: " + updatedMiddleName + " suffix: " + suffix);

        	mValues.clear();

        	// Prefix, middle name and suffix are written whenever they are non-empty, without
        	// comparing them to stored values, so a name that has any of them always produces an
        	// update. Given and family names are written only when they differ. Empty parts are
        	// never written, so an update does not clear them.
        	if(!TextUtils.isEmpty(pre)){
        		mValues.put(StructuredName.PREFIX,pre);
        	}

        	if(!TextUtils.equals(updatedFirstName,existingFN)){
        		mValues.put(StructuredName.GIVEN_NAME,updatedFirstName);
        	}

        	if(!TextUtils.isEmpty(updatedMiddleName)){
        		mValues.put(StructuredName.MIDDLE_NAME,updatedMiddleName);

        	}

        	if(!TextUtils.equals(updatedLastName, existingLN)){

        		mValues.put(StructuredName.FAMILY_NAME,updatedLastName);
        	}

        	if(!TextUtils.isEmpty(suffix)){
        		mValues.put(StructuredName.SUFFIX,suffix);

        	}

        	if(mValues.size() > 0){


        		addUpdateOp(dataUri);
        	}

    	}
        
        return this;
    }
    
    /**
     * Update an existing phone number for a contact
     *
     * @param phone the updated phone
     * @param existingNumber the existing phone number
     * @param existingType the existing type of phone number
     * @param phoneLabel the existing label, used if this is a custom type
     * @param countryCode the existing country code
     * @param areaCode the existing area code
     * @param phoneOnly the existing number without codes
     * @param dataUri the URI of the data row
     * @return instance for ContactOperations
     */
    public ContactOperations updatePhone(ContactPhone phone, String existingNumber,
                                         int existingType, String phoneLabel, String countryCode, String areaCode, String phoneOnly, Uri dataUri) {
        mValues.clear();
        int updatedType;
        String newPhoneType = phone.getPhoneType();
        
//        update number
        if (!TextUtils.equals(phone.toString(), existingNumber)) {
            mValues.put(Phone.DATA, phone.toString());
        }
        
//        update type
        updatedType = ContactPhone.getAndroidPhoneType(phone);
        if (updatedType != existingType) {
            mValues.put(Phone.TYPE, updatedType);
        }
       
        // A null label is treated as "" before it is compared with the stored label.
        if(updatedType == Phone.TYPE_CUSTOM){
        	 String updatedEmailLabel = phone.getPhoneLabel();
       	 if (updatedEmailLabel == null) updatedEmailLabel = "";
        		 if (!TextUtils.equals(updatedEmailLabel, phoneLabel)){
                    mValues.put(Phone.LABEL, updatedEmailLabel);
        		 }
              }
        
//     update country code
        if (!TextUtils.equals(phone.getCountryCode(), countryCode)) {
            mValues.put(Phone.DATA11, phone.getCountryCode());
        }
        
        
//     update area code
        if (!TextUtils.equals(phone.getAreaCode(), areaCode)) {
            mValues.put(Phone.DATA12, phone.getAreaCode());
        }
        
        
//     update number without codes
        if (!TextUtils.equals(phone.getPhoneNumber(), phoneOnly)) {
            mValues.put(Phone.DATA13, phone.getPhoneNumber());
        }

        // DATA10 is written whenever it is non-empty, so any phone with a type string always
        // produces an update.
        if(!TextUtils.isEmpty(newPhoneType)){
        	mValues.put(Phone.DATA10, newPhoneType);
        }
        
        if(mValues.size() > 0){
        	addUpdateOp(dataUri);
        }
              
        
        return this;
    }
    
    /**
     * Update an existing phone number for a contact
     *
     * @param phone the updated phone
     * @param existingNumber the existing phone number
     * @param existingType the existing type of phone number
     * @param phoneLabel the existing label, used if this is a custom type
     * @param dataUri the URI of the data row
     * @return instance for ContactOperations
     */
    public ContactOperations updatePhoneManual(ContactPhone phone, String existingNumber,
                                         int existingType, String phoneLabel, Uri dataUri) {
        mValues.clear();
        int updatedType;
//        update number
        if (!TextUtils.equals(phone.toString(), existingNumber)) {
            mValues.put(Phone.DATA, phone.toString());
        }
        
//        update type
        updatedType = ContactPhone.getAndroidPhoneType(phone);
        if (updatedType != existingType) {
            mValues.put(Phone.TYPE, updatedType);
        }
       
        if(updatedType == Phone.TYPE_CUSTOM){
        	 String updatedEmailLabel = phone.getPhoneLabel();
       	 if (updatedEmailLabel == null) updatedEmailLabel = "";
        		 if (!TextUtils.equals(updatedEmailLabel, phoneLabel)){
                    mValues.put(Phone.LABEL, updatedEmailLabel);
        		 }
              }
        
       if(mValues.size() > 0){
        	addUpdateOp(dataUri);
        }
        return this;
    }
    
    /**
     * Update an existing avatar for a contact
     *
     * @param userAvatar the updated avatar
     * @param existingTyp the existing avatar type, e.g: Personal
     * @param existingLabel the existing avatar label
     * @param dataUri the URI of the data row
     * @return instance for ContactOperations
     */
    public ContactOperations updateAvatar(Avatar userAvatar, String existingTyp,
                                          String existingLabel, Uri dataUri) {
        
    	// Nothing happens unless the avatar and both existing values are non-null.
    	if(userAvatar != null && existingTyp != null && existingLabel != null){
    		mValues.clear();
        	Boolean changesFound = false;
            if (!TextUtils.equals(userAvatar.getAvatarType(), existingTyp)) {
                mValues.put(Data.DATA14, userAvatar.getAvatarType());
                changesFound = true;
             }  
            
            String avatarL = userAvatar.getAvatarLabel();
			 // A null label is treated as "", so it matches an empty stored label.
			 if (avatarL == null) 
				avatarL = "";
				if (!TextUtils.equals(avatarL, existingLabel)){
	               mValues.put(Data.DATA3, avatarL);
	               changesFound = true;
				 }

            if(changesFound){
            	addUpdateOp(dataUri);
            }
    	}
    	
        return this;
    }
   /**
    * Set the Intouchid status
    * @param statusMesg
    * @param rowId
    * @return
    */
	public ContactOperations addStatus(String statusMesg, long rowId)
	{
		mValues.clear();

		if ("".equals(statusMesg))
			statusMesg = " ";

		if (!TextUtils.isEmpty(statusMesg))
		{
			// The status is attached to data row rowId under the custom protocol
			// CUSTOM_IM_PROTOCOL. STATUS_LABEL is a string resource ID, resolved in
			// STATUS_RES_PACKAGE, which is this app's package.
			mValues.put(StatusUpdates.DATA_ID, rowId);
			mValues.put(StatusUpdates.STATUS, statusMesg);
			mValues.put(StatusUpdates.PROTOCOL,  Im.PROTOCOL_CUSTOM);
			mValues.put(StatusUpdates.CUSTOM_PROTOCOL, CUSTOM_IM_PROTOCOL);
			mValues.put(StatusUpdates.STATUS_RES_PACKAGE, mContext.getPackageName());
			mValues.put(StatusUpdates.STATUS_LABEL, R.string.app_name);
			// This goes to StatusUpdates, not Data, and always allows yielding whatever mYield
			// holds.
			mBatchOperation.add(newInsertCpo(StatusUpdates.CONTENT_URI, true).withValues(mValues).build());
		
		}
		return this;
	}
	
	/**
	 * Use this method to delete the row with the given ID
	 * @param rowId
	 * @return
	 */
	public ContactOperations deleteDataRow(long rowId){
		// Deletes by the data row _ID, and clears mYield so later operations from this instance do
		// not yield.
		mBuilder = ContentProviderOperation
				.newDelete(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI))
				.withSelection(ContactsContract.Data._ID + "=?", new String[]{String.valueOf(rowId)});
		mYield = false;
		mBatchOperation.add(mBuilder.build());
    	return this;
	}
	
	
	/**
	 * Only DATA1 is rewritten, and the update is added even if the value is unchanged.
	 */
	public ContactOperations  updateProfileAction(Integer userId, Uri dataUri)
	{
		mValues.clear();
        
			mValues.put(Data.DATA1, userId);
			addUpdateOp(dataUri);
		return this;
	}
	
    /**
     * Adds an insert operation into the batch
     */
    private void addInsertOp() {
        if (!mIsNewContact) {
            mValues.put(Phone.RAW_CONTACT_ID, mRawContactId);
        }
        mBuilder = newInsertCpo(addCallerIsSyncAdapterParameter(Data.CONTENT_URI), mYield);
        mBuilder.withValues(mValues);
        if (mIsNewContact) {
            // Example: if the batch held 12 operations when this contact was created, its raw
            // contact insert sits at index 12, and every data row added later reads RAW_CONTACT_ID
            // from result 12. Inserting or removing operations before that insert would shift the
            // index and attach the rows to another contact.
            mBuilder.withValueBackReference(Phone.RAW_CONTACT_ID, mBackReference);
        }
        // Only the first operation this instance adds through here may yield. A yield point can
        // then fall at this contact's first row but not between its data rows.
        mYield = false;
        mBatchOperation.add(mBuilder.build());
    }

	/**
	 * Adds an update operation into the batch
	 */
    private void addUpdateOp(Uri uri) {
        mBuilder =  newUpdateCpo(uri, mYield).withValues(mValues);
        mYield = false;
        mBatchOperation.add(mBuilder.build());
    }
    private void addDeleteOp(Uri uri)
    {
    	mBuilder =  newDeleteCpo(uri, mYield).withValues(mValues);
        mYield = false;
        mBatchOperation.add(mBuilder.build());
    }
    /**
     * Creates a ContentProviderOperation.Builder using
     * ContentProviderOperation.newInsert
     * @param uri
     * @param yield
     * @return
     */
    public static ContentProviderOperation.Builder newInsertCpo(Uri uri, boolean yield) {
        // The URI is passed through addCallerIsSyncAdapterParameter before the builder is made.
        return ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(uri))
               .withYieldAllowed(yield);
    }

    /**
     * Creates a ContentProviderOperation.Builder using
     * ContentProviderOperation.newUpdate
     * @param uri
     * @param yield
     * @return
     */
    public static ContentProviderOperation.Builder newUpdateCpo(Uri uri, boolean yield) {
        return ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(uri))
               .withYieldAllowed(yield);
    }
    
    public static ContentProviderOperation.Builder newDeleteCpo(Uri uri, boolean yield){
    	// Every delete built here is logged as a warning with its URI.
    	Log.w(TAG, "#newDeleteCpo Contact is about to be deleted URI:  " + uri);
    	return ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(uri))
    		   .withYieldAllowed(yield);
    }

    /**
     * Add the caller is sync adapter parameter
     *
     * @param uri
     * @return
     */
    public static Uri addCallerIsSyncAdapterParameter(Uri uri) {
        // Every builder in this class passes its URI through here. The parameter marks the write
        // as made by the sync adapter, so the contacts provider does not flag the raw contact as
        // dirty or treat the change as a local edit.
        return uri.buildUpon().appendQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, "true").appendQueryParameter(
                RawContacts.DIRTY, "0").build();
    }
   
    public void addCustomData(Long userId, String username){
    	mValues.clear();
    	mValues.put(Data.DATA1, userId);
    	mValues.put(Data.DATA2, username);
    	// A custom row with the user ID in DATA1 and the username in DATA2, linked to the contact
    	// through addInsertOp.
    	mValues.put(ContactsContract.Data.MIMETYPE, "CustomMimeForUpload");
    	addInsertOp();

    }
}
