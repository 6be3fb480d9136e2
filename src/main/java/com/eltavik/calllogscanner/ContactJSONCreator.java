/*
 * Converts a Contact and its detail lists into a server-ready JSONObject by filling a
 * JSONDataStucture one section at a time and returning what it builds. The long overload takes
 * each section as its own argument and copies it in, skipping any list that is null or empty. The
 * short overload pulls every section from the Contact itself and delegates to the long one. Any
 * exception thrown while building is logged and turns the result into null.
 */
package com.eltavik.calllogscanner;

import android.text.TextUtils;
import android.util.Log;

import com.eltavik.contact.Contact;
import com.eltavik.contact.ContactAddress;
import com.eltavik.contact.ContactEmail;
import com.eltavik.contact.ContactEvent;
import com.eltavik.contact.ContactIM;
import com.eltavik.contact.ContactNotes;
import com.eltavik.contact.ContactOrganization;
import com.eltavik.contact.ContactPhone;
import com.eltavik.contact.ContactPhoto;
import com.eltavik.contact.ContactWebsite;
import com.eltavik.contactbackup.helperclasses.JSONDataStucture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactJSONCreator {

	private static final String TAG = "ContactJSONCreator";

	/**
	 * The contact is read at the very first step, so a null contact ends in the catch block and
	 * the method returns null.
	 */
	public JSONObject getContactJson(Contact contact,
			String firstName, 
			String lastName,
			List<ContactPhone> phoneNumber, 
			List<ContactEmail> emailArr, 
			ArrayList<ContactNotes> notes, 
			ArrayList<ContactIM> ims, 
			ArrayList<ContactWebsite> websites, 
			ArrayList<ContactOrganization> organizations, 
			String location,
			String uniqueVersion,
			String contactId,
			String rawContactId,
			int baseVersion,
			String isToBeDeleted, 
			String accountType,
			List<ContactPhoto> photos) {

		JSONDataStucture jsonDS = new JSONDataStucture();
		try {

			jsonDS.setContactName(firstName,
					    	      lastName,
					    	      uniqueVersion,
							      contactId,
							      rawContactId,
							      accountType,
							      contact.getMiddleName(),
							      null,
							      contact.getPrefix(), contact.getSuffix(), null, null ,null);
			// The avatar is always set to the same fixed values, whatever the contact holds.
			jsonDS.setContactAvatar("Manual",null,"manual");

			// The deletion flag is written only when a non-empty string is given; otherwise it is
			// left unset.
			if(!TextUtils.isEmpty(isToBeDeleted)){
				jsonDS.setToBeDeleted(isToBeDeleted);
			}

			// Each section below follows the same rule: a null or empty list adds nothing, and
			// each element is appended in list order.
			if(phoneNumber != null && phoneNumber.size() != 0) {
				for(ContactPhone number: phoneNumber){
					jsonDS.addPhoneNos(number.getPhoneJSON());
				}
			}

			if(emailArr != null && emailArr.size() > 0){
				for(ContactEmail emailObj: emailArr){
					jsonDS.addEmails(emailObj.getAddress(), 
							emailObj.getType(), 
							emailObj.getLabel());
				}
			}

			if(notes != null && notes.size() > 0){
				for(ContactNotes note : notes){
					jsonDS.addNote(note.getNote());
				}
			}

			if(ims != null && ims.size() > 0){
				for(ContactIM im : ims){
					jsonDS.addIm(im.getAddress(), 
							     im.getProtocol(), 
							     im.getCustomProtocol(), 
							     im.getType(), 
							     im.getLabel());
				}
			}

			if(websites != null && websites.size() > 0){
				for(ContactWebsite web : websites){
					// The website type slot is always passed as null; only address and label come
					// from the element.
					jsonDS.addWebsite(web.getAddress(),
							null, 
							web.getLabel());
				}	
			}

			if(organizations != null && organizations.size() > 0){
				for(ContactOrganization company : organizations){
					// Only company, description, position and label are carried over; the five
					// slots in between are always null.
					jsonDS.addOrganization(company.getCompany(), 
										   company.getDescription(), 
										   company.getPosition(), 
										   null, 
										   null, 
										   null, 
										   null, 
										   null, 
										   company.getLabel());
				}
			}

			if(photos != null && photos.size() > 0){
				for(ContactPhoto photo : photos){
					jsonDS.addPhoto(photo.getPhotoJSON());
				}	
			}

			jsonDS.setStarred(contact.isStarred());
			jsonDS.setTags( contact.getTags());
			
			if(!TextUtils.isEmpty(location)){
			}
			
			// Addresses and events come from the contact itself rather than from the arguments.
			if (contact != null) {
				List<ContactAddress> addresses = contact.getAddresses();
				if(addresses != null && addresses.size() > 0){
					for(ContactAddress address : addresses){
						jsonDS.addAddress(  address.getAddressJSON());
					}
				}
				ArrayList<ContactEvent> events = contact.getEvents();
				if(events != null && events.size() > 0){
					for(ContactEvent event : events){
						jsonDS.addEvent(event.getJSON());
					}
				}
			}
			
			jsonDS.setBaseVerion(baseVersion);
			jsonDS.setOrigin(contact.isAutoContact());

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "#getContactJson Exception while creating json of contact to be added to the server." + e.getMessage());
			// Returning null means the caller must treat a failed conversion as no JSON at all.
			return null;
		}

		return jsonDS.getContact();
	}

	/**
	 * Passes null for location and turns the unique id into a decimal string, so an id of 42
	 * becomes the version "42".
	 */
	public JSONObject getContactJson(Contact contact, String contactId, String rawContactId, String toBeDeleted,String accType) {

		return getContactJson(
				contact,
				contact.getFirstName(),
				contact.getLastName(),
				contact.getPhoneContacts(),
				contact.getEmailContacts(),
				contact.getNotes(),
				contact.getIMs(),
				contact.getURLs(),
				contact.getOrgs(),
				null,
				Long.toString(contact.getUniqueId()),
				contactId,
				rawContactId,
				contact.getBaseVersion(),
				toBeDeleted,
				accType,
				contact.getPhotoUrls());

	}
}
