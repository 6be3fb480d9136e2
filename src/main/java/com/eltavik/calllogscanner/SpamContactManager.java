/*
 * Keeps one device contact, given name "Spam" with company "Via BravaTix", that collects numbers
 * marked as spam. addNumberToSpamList gets this contact from returnContactForSpam. That method
 * first tries the raw contact id stored in the account manager, then a lookup by the name "Spam",
 * and finally creates a new contact through createNewSpamContact. A found contact is used only if
 * it is not deleted and passes verifyContactForSpam. The chosen raw contact id is written back to
 * the account manager so the next lookup can start from it.
 */
package com.eltavik.calllogscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.eltavik.contact.Avatar;
import com.eltavik.contact.Contact;
import com.eltavik.contact.ContactName;
import com.eltavik.contact.ContactNotes;
import com.eltavik.contact.ContactOrganization;
import com.eltavik.contact.ContactPhone;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.BravaTix.R;
import net.BravaTix.contactmanagement.ContactManager;

import org.acra.ACRA;

public class SpamContactManager {

	private static final String TAG = "SpamContactManager";

	Context mContext;
	IntouchIdAccountManager mIntouchIdAccMgr;

	public SpamContactManager(Context con){
		mContext = con;
		mIntouchIdAccMgr = new IntouchIdAccountManager(mContext);
	}

	/**
	 * The number is added only if the contact does not already hold it. After adding it, the whole
	 * contact is synced again under the account's name and the bundled spam image is set as its
	 * photo. The image is PNG-encoded; the quality value 100 does not affect PNG output.
	 */
	public void addNumberToSpamList(String number) {

		Contact usr = returnContactForSpam();
		ContactPhone cp = new ContactPhone("","",number,""); 

		if(!usr.isNumberPresent(cp))
		{
			usr.addPhoneContact(cp);
			List<Contact> users = new ArrayList<Contact>();
			users.add(usr);

			ContactManager.syncContacts(mContext,mIntouchIdAccMgr.getAccountName(), users, false, true, false);

			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.spam_contact_dp);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);            
			byte[] imageData = os.toByteArray();	

			ContactsInfoRetriever contactsInfoRtrvr = new ContactsInfoRetriever(mContext);
			contactsInfoRtrvr.addOrUpdatePhoto(usr.getRawContactId(),imageData,Avatar.MANUAL);
		}

	}


	/**
	 * A contact counts as the spam contact only if its given name is exactly "Spam" and some
	 * company is exactly "Via BravaTix". These strings must match the ones set in
	 * createNewSpamContact.
	 */
	public boolean verifyContactForSpam(Contact usr)
	{
		ContactName name = usr.getName();
		String givenName = name.getGivenName();

		boolean orgMatched = false;

		ArrayList<ContactOrganization> orgs = usr.getOrgs();

		// Null organizations and organizations with a null company are skipped, and one exact
		// match among the rest is enough.
		for(int i=0;i < orgs.size();i++)
		{
			ContactOrganization co = orgs.get(i);

			if(co != null)
			{
				if(co.getCompany() != null)
					if(co.getCompany().equals("Via BravaTix"))
						orgMatched = true;	
			}
		}

		if(orgMatched && givenName.equals("Spam"))
			return true;
		else
			return false;
	}

	public Contact returnContactForSpam() {

		String rawContactId;

		Contact usr;

		ContactsInfoRetriever ci = new ContactsInfoRetriever(mContext);

		// An exception in either lookup is reported to ACRA with the current user's id and a
		// message. Control then falls through to creating a new contact, the same as when neither
		// lookup finds a valid one.
		try {
			rawContactId = mIntouchIdAccMgr.getSpamContactRawContactId();

			if( rawContactId != null )
			{

				usr = ci.getUser(rawContactId);

				if (usr != null && !usr.getDeletedState() && verifyContactForSpam(usr))
				{
					return usr;
				}
			}
			Log.i(TAG, "Storage value is meaningless, we found null there, lets lookup using name ");

			// The stored id did not give a valid spam contact, so look it up by name

			String contact_id = ci.getContactIDByName("Spam");

			if( contact_id != null )
			{
				rawContactId = ci.getRawContactIdForContactId(contact_id);

				if( rawContactId != null )
				{
					usr = ci.getUser(rawContactId);

					if (usr != null && !usr.getDeletedState() && verifyContactForSpam(usr))
					{
						// The id found by name is stored, so the next call succeeds on the first,
						// stored-id path.
						mIntouchIdAccMgr.setSpamContactRawContactId(rawContactId);
						return usr;
					}
				}
			}

		} catch ( Exception e) {
			Log.i(TAG, "Failed to get return for spam reason " + e.getMessage());
			ACRA.getErrorReporter().putCustomData("iid", mIntouchIdAccMgr.getCurrentUserIntouchId());
			ACRA.getErrorReporter().putCustomData("msg", "Failed to get spam contact"+e.getMessage());
			ACRA.getErrorReporter().handleException(e);
		}
		// We are here because we dont have a spam entry in our system. 
		// We will have to create one

		rawContactId = createNewSpamContact();

		usr = ci.getUser(rawContactId);

		return usr;
	}

	public String createNewSpamContact() {

		String spamRawContactId = null;
		// The given name "Spam" and the company below are exactly what verifyContactForSpam
		// checks.
		Contact usr = new Contact(null, null,"Spam", null, null, false);

		// Creating a company
		ContactOrganization co = new ContactOrganization("Via BravaTix", "", "","");
		usr.addOrg(co);

		// Adding a note
		ContactNotes cn = new ContactNotes("This contact is added by BravaTix. Numbers marked as Spam are added here.");
		usr.addNotes(cn);

		usr.setRawContactId(null);
		usr.setBaseVersion(-1);

		// Unique ids come from a counter in the account manager that advances on each read. The
		// code treats a lookup result of 0 as an unused uid. Up to 101 ids are tried: one before
		// the loop and at most 100 inside it. Example: if uids 7 and 8 are taken and 9 is free,
		// the loop stops at 9 with maxCheckCnt at 98.
		int uid;	int maxCheckCnt = 100;
		long rid;

		uid = mIntouchIdAccMgr.getCurrentAndIncUniqueId(); 
		rid = ContactManager.lookupRawContactForUID(mContext,uid);

		// Keep looking until you find an unused unique id
		while (rid != 0 && maxCheckCnt > 0)
		{
			uid = mIntouchIdAccMgr.getCurrentAndIncUniqueId();
			rid = ContactManager.lookupRawContactForUID(mContext,uid);
			maxCheckCnt--;
		}

		if (rid != 0)
		{
			Log.e(TAG, "#addContactToSpamList app exhausted of unique ids. Serious trouble.");			
		}
		else
		{
			usr.setUniqueId(uid);
			addContactToDevice(usr);
			// After the sync, the new raw contact id is found again by uid and not read from usr.
			spamRawContactId = String.valueOf(ContactManager.lookupRawContactForUID(mContext,uid));
		}

		// The stored id is overwritten even when no free uid was found; in that case null is
		// stored and returned.
		mIntouchIdAccMgr.setSpamContactRawContactId(spamRawContactId);

		return spamRawContactId;
	}

	private void addContactToDevice(Contact usr) {

		ContactsInfoRetriever mContactsRetriever = new ContactsInfoRetriever(mContext);

		List<Contact> users = new ArrayList<Contact>();
		users.add(usr);

		// After the sync, the total contact count held by the account manager is refreshed from
		// the device.
		ContactManager.syncContacts(mContext,mIntouchIdAccMgr.getAccountName(), users, false, true, false);

		mIntouchIdAccMgr.setTotalContactsCount(mContactsRetriever.getAllContactsCount());
	}


}
