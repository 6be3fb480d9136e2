/*
 * Pushes contact records received as Contact objects into the Android contacts provider under the
 * "net.mycontactid.accountsync" account type. syncContacts resolves each user to an existing raw
 * contact id, then either queues an update (updateContact) or an insert (addContact) on a shared
 * BatchOperation that is flushed in chunks. A second pass attaches status messages, and a final
 * pass records base versions in the local lookup table. The static mContext is set only by
 * syncContacts and is read by the broadcast helpers, addContact and updateContact, so those need
 * syncContacts to have run first in the process.
 */
package net.BravaTix.contactmanagement;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.eltavik.contactbackup.ContactsLookUpTableManager;
import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.BravaTix.Constants;

import org.json.JSONArray;

public class ContactManager {
	private static final String TAG = "ContactManager";
	ContactsInfoRetriever mContactsInfoRtvr;
	/**
	 * Set at the start of every syncContacts call and shared by the static helpers below; it holds
	 * whichever context the most recent sync passed in.
	 */
	private static Context mContext;

	/**
	 * Returns false for a null user list, a null resolver or an empty list; otherwise it returns
	 * the result of the add or update made for the last non-null, non-deleted user, because each
	 * iteration assigns success again. With areContactToBeFlushed, all account contacts and groups
	 * are deleted first, so every user then falls into the insert path. With forceAdd, an insert
	 * is queued even when a raw contact id was found. The method is synchronized on the class, so
	 * concurrent syncs run one after another.
	 */
	public static synchronized boolean syncContacts(Context context,
			String account, List<Contact> users, boolean areContactToBeFlushed, boolean areAutoContacts, boolean forceAdd) {
		
		// Must come before broadCastNativePushStarted and addContact, which both read mContext.
		mContext = context;
		final ContentResolver resolver = context.getContentResolver();
		BatchOperation batchOperation = new BatchOperation(context, resolver);
		boolean success = false;
		// Records how the raw contact id was found: -1 for an id carried by the user or an MCI
		// lookup, 0 after a lookup by unique id, and 1 when the id came from the local lookup
		// table. updateContact passes the value on to setContactBaseVersion.
		int source = -1;
		// Add a long array that will contain the raw contact id where base version needs to be updated
		ArrayList<Long> updateVersion = new ArrayList<Long>();
		Log.d(TAG, "#syncContacts Syncing contacts");
		if (users == null)
		{
			Log.e(TAG, "#syncContacts users parameter is null");
			success = false;
		}
		else if (resolver == null)
		{
			Log.e(TAG, "#syncContacts IntouchIdError ContactManager: resolver is null");
			success = false;
		}
		else
		if (users.size() != 0) {
			broadCastNativePushStarted();
			
			if (areContactToBeFlushed)
			{
				ContactFlusher cf = new ContactFlusher(context);
				cf.deleteAllIntouchIdContactsAndGroups(areAutoContacts);
			}
			
			if (Constants.IS_EMULATOR)
				Log.i(TAG, "Number of users " + String.valueOf(users.size()));

			/*
			 * Iterate to add or update all contacts received as parameter, in
			 * one batched operation.
			 */
			for (Contact user : users) {
				if (user != null) {
					// Check to see if the user exists by first checking their
					// raw contact id
					String rId = user.getRawContactId();
					long rawContactId;
					// Reset for each user so that a value left from the previous user never
					// reaches updateContact or the version list.
					source = -1;
					// Without a stored raw contact id, a manual contact is looked up first by
					// unique id through the provider and then in the local lookup table. An auto
					// contact is looked up by its MCI as the raw contact SOURCE_ID. A result of 0
					// means that no match was found.
					if (rId == null) {
						if (user.isAutoContact() == false ) {
							// See if manually added contact with same uniqueId
							long uniqueId = user.getUniqueId();
							rawContactId = lookupRawContactForUID(context,
									uniqueId);
							source = 0;
							if (rawContactId == 0)
							{
								// See if this is already in the local contact database
								ContactsLookUpTableManager cltManager = new ContactsLookUpTableManager(mContext);
								rawContactId = cltManager.getRawContactId(Long.toString(uniqueId));
								Log.i(TAG, "Raw contact id is " + rawContactId);
								
								// The lookup table reports -1 or -2 when there is no usable entry;
								// both are turned back into 0, so the user is inserted rather than
								// updated.
								if (rawContactId != -1 && rawContactId != -2)
								{
									source = 1;
									Log.i(TAG, "Contact is local, will have to update table for base version ");
								}
								else
									rawContactId = 0;
							}

						} else {
							String contactMci = user.getMci();
							rawContactId = lookupRawContact(resolver,
									contactMci);

						}
					} else {
						rawContactId = Long.valueOf(rId);
					}

					// If the user is to be deleted, use ContactFlusher to flush it
					String connectionStatus = user.getConnectionStatus();
					// A user marked DELETED is removed right away through ContactFlusher, outside
					// the batch. The id passed is whatever the lookup produced, which is "0" when
					// nothing matched.
					if (connectionStatus!= null && connectionStatus.equalsIgnoreCase("DELETED"))
					{
						ContactFlusher cf = new ContactFlusher(context);
						cf.deleteIntouchIdContact(Long.toString(rawContactId));
					}
					else
					{
						// An id of 0 means that no existing raw contact was found. For example, an
						// auto contact whose MCI matches no SOURCE_ID gets id 0 and is inserted.
						if (!forceAdd && rawContactId != 0) {
							// The contact already exists, so add an update operation to the
							// batch
							success = updateContact(account, user, rawContactId,
									batchOperation, source);
							// Add the raw contact id, based on the update result, as an element to the long array
							if (source == 1 && success == true)
								updateVersion.add(rawContactId);
								
						} else {
							// The contact doesn't exist, so add an insert operation to the
							// batch
							long uniqueId = -1;
							
							// Auto contacts are inserted with uniqueId -1; addContact replaces the
							// value with the user's own unique id for manual contacts anyway.
							if (user.isAutoContact() == false)
								uniqueId = user.getUniqueId();
							
							// An exception thrown while queuing an insert is logged here, and the
							// loop moves on to the next user.
							try
							{
								success = addContact(context, account,
									user, batchOperation, uniqueId);
							}
							
							catch (Exception e)
							{
								Log.e(TAG, "This is error while adding contact " + e.getMessage());
							}
							if (!success)
								Log.e(TAG, "Contact addition failed");
						}
					}

					// Flushes the queue once it reaches 50 operations, which keeps each batch
					// bounded while the loop may cover many users.
					if (batchOperation.size() >= 50) {
						batchOperation.execute();
					}
				}
			}

			// Executes whatever is left after the loop, so the rows inserted in the first pass
			// exist before the status pass below looks them up.
			if (batchOperation.size() > 0) {
				batchOperation.execute();
			}

			
			// Now add the status messages of the synced contacts.
			for (Contact user : users) {
				if (user != null) {
					if (user.getStatus() != null && !user.getStatus().equals("")) {
						// Look up the raw contact by its MCI
						String contactMci = user.getMci();
						long rawContactId = lookupRawContact(resolver, contactMci);

						// Insert the status tagline
						long statusRowId = 0;
						Cursor c = null;
						ContactOperations contactOp = null;
						try {
							// Data rows are read for the looked-up raw contact; when the MCI
							// matched nothing, the id is 0, and in the usual case no row is
							// returned, so statusRowId stays 0 and no status is added.
							c = context.getContentResolver().query(Data.CONTENT_URI,
									DataQuery.PROJECTION,
									DataQuery.SELECTION,
									new String[] {String.valueOf(rawContactId)}, null);
							contactOp = ContactOperations.updateExistingContact(
									context, rawContactId, batchOperation);
							try {
								// The status is attached to the first data row of the contact
								if (c.moveToNext()) {
									statusRowId = c.getLong(DataQuery.COLUMN_ID);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG, "#syncContacts: Exception while syncing contacts." + e.getMessage());
							}
						} 
						catch (Exception e) 
						{
							Log.e(TAG, "Failed to update headline");
						} 

						finally
						{
							if (c != null && !c.isClosed ())
								c.close();
						}
						// Both a data row and a ContactOperations bound to this raw contact are
						// needed; either one missing because of an exception above skips the
						// status for this user.
						if ((statusRowId != 0) && (contactOp != null)) 
						{
							contactOp.addStatus(user.getStatus(), statusRowId);
						}
					}
					
					// Uses the same 50-operation flush threshold as the first pass.
					if (batchOperation.size() >= 50) {
						batchOperation.execute();
					}
				}
			}
			
			if (batchOperation.size() > 0) {
				batchOperation.execute();
			}
			// Sent only after both batches have executed; the base-version updates below run after
			// this broadcast.
			broadCastNativePushFinished();
			
			// Now update the base versions on the local contacts database
			ContactsLookUpTableManager cltM = new ContactsLookUpTableManager(mContext);
			// Each version update is attempted separately, so one failing id does not stop the
			// others.
			for (Long rawId : updateVersion)
			{
				try
				{
					cltM.updateTableVersion(rawId);
				}
				catch (Exception e)
				{
					Log.e(TAG, "There was error while updating versions");
				}
			}
			if (!success)
			{
				Log.e(TAG, "#syncContacts failed to add or update.");
			}

		} else {
			// An empty list ends up here and returns false without sending any broadcast.
			Log.w(TAG,
					"#syncContacts No users received in the ContactStructure(formarly called UserStructure).");
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Broadcasts to all receivers that the native push has started.
	 */
	
	private static void broadCastNativePushStarted() 
	{
		Intent i = new Intent("com.eltavik.nativecontactpush.started");
		mContext.sendBroadcast(i);
	}
	
	/**
	 * Sent by syncContacts after both batch passes; like the start broadcast, it needs mContext to
	 * be set.
	 */
	private static void broadCastNativePushFinished() 
	{
		Intent i = new Intent("com.eltavik.nativecontactpush.finished");
		mContext.sendBroadcast(i);
	}

	/**
	 * Returns 0 when the retriever has no raw contact for the unique id. Because the string is
	 * parsed with Integer.parseInt, a value that is not a decimal int, including one beyond the
	 * int range, is logged and also yields 0.
	 */
	public static long lookupRawContactForUID(Context context, long uniqueId) {
		long rawContactId = 0;

		ContactsInfoRetriever contactsRetriever = new ContactsInfoRetriever(
				context);
		String rawContactIdStr = contactsRetriever
				.getRawContactIdForUID(Long.toString(uniqueId));
		if (rawContactIdStr != null) {
			try {
				rawContactId = Integer.parseInt(rawContactIdStr);
			} catch (NumberFormatException e) {
				Log.i(TAG, "#lookupRawContactForUID Contact does not exists.");
			}
		}
		return rawContactId;
	}

	/**
	 * The uniqueId argument is replaced by the user's own unique id, which must be positive.
	 * Returns true as soon as the refer-contact operations are queued, so a failure while the
	 * batch runs is not reflected here.
	 */
	public static boolean addRefContact(Context context, String accountName,
			Contact user, BatchOperation batchOperation, long uniqueId, String rawReferId) {
		if (user == null) {
			Log.e(TAG,
					"#addRefContact Severe error. User retrieved from server could not be parsed");
			return false;
		}
		String firstName = user.getFirstName();
		String lastName = user.getLastName();
		String contactMci = user.getMci();
		// A referred contact must have uniqueId > 0

		uniqueId = user.getUniqueId();
		// A unique id of 0 or below, for example -1, rejects the contact before anything is
		// queued.
		if (uniqueId <= 0) {
			Log.e(TAG, "#addRefContact uniqueId: " + uniqueId + " for "
					+ firstName
					+ " is null or blank for an MANUAL contact. Not adding it.");
			return false;
		}
		int baseVerison = user.getBaseVersion();
		ContactOperations.createNewReferContact(context, accountName,
				batchOperation, baseVerison, uniqueId, user, "net.mycontactid.accountsync", rawReferId);
		return true;
	}

	/**
	 * Adds a single contact to the platform contacts provider. This can be used
	 * initially to bootstrap the contact data set from the server, and
	 * subsequently to add new contacts as they are created on the server.
	 * 
	 * @param context
	 *            the Contect object to use
	 * @param accountName
	 *            the account the contact belongs to
	 * @param user
	 *            the ContactStructure object containing the details of the new
	 *            contacts
	 * @param batchOperation
	 *            allows us to batch together several add operations
	 * @return true if successful, false if an error occurs
	 */
	public static boolean addContact(Context context, String accountName,
			Contact user, BatchOperation batchOperation, long uniqueId) {
		if (user == null) {
			Log.e(TAG,
					"#addContact Severe error. User retrieved from server could not be parsed");
			return false;
		}
		String firstName = user.getFirstName();
		String lastName = user.getLastName();
		String contactMci = user.getMci();
		// Loading user data
		// We have to support adding both AUTO contacts and MANUAL contacts
		// If the contact to be added is a MANUAL contact, it must have
		// uniqueId != 0
		// If the contact to be added is a AUTO contact, it must have MCI !=
		// null

		if (user.isAutoContact() == true) {
			// An auto contact is identified by its MCI, so an empty value or the literal text
			// "null" (in any case) rejects it. A missing first or last name only produces a
			// warning, and the contact is still added.
			if (TextUtils.isEmpty(contactMci) || contactMci.equalsIgnoreCase("null")) {
				Log.e(TAG, "#addContact MCI: " + contactMci + " for "
						+ firstName
						+ " is null or blank for an AUTO contact. Not adding it.");
				return false;
			}
			if (TextUtils.isEmpty(firstName)) {
				Log.w(TAG, "#addContact firstName: " + firstName + " is null or blank for an AUTO contact. Not adding it.");
			}
			if (TextUtils.isEmpty(lastName)) {
				Log.w(TAG,
						"#addContact lastName: " + lastName + " is null or blank for an AUTO contact. Not adding it.");
			}
		} else {
			// For manual contacts, the unique id comes from the user and replaces the parameter. A
			// value of 0 or below, such as the -1 that syncContacts passes for auto contacts,
			// rejects the contact.
			uniqueId = user.getUniqueId();
			if (uniqueId <= 0) {
				Log.e(TAG, "#addContact uniqueId: " + uniqueId + " for "
						+ firstName
						+ " is null or blank for an MANUAL contact. Not adding it.");
				return false;
			}
		}
		int baseVerison = user.getBaseVersion();
		IntouchIdAccountManager mAccountMgr = new IntouchIdAccountManager(
				mContext);
		// Every later add call queues rows on the raw contact that this ContactOperations creates,
		// so it has to come before them.
		ContactOperations contactOp = ContactOperations.createNewContact(context,
				contactMci, accountName, batchOperation, baseVerison, uniqueId, user, "net.mycontactid.accountsync");

		ArrayList<Avatar> avatars = user.getAvatarTypes();
		List<ContactPhone> phones = user.getPhoneContacts();
		
		List<ContactEmail> emails = user.getEmailContacts();
		ArrayList<ContactWebsite> userWebsites = user.getURLs();
		ArrayList<ContactIM> ims = user.getIMs();
		ArrayList<ContactNotes> notes = user.getNotes();
		ArrayList<ContactOrganization> organizations = user.getOrgs();
		List<ContactAddress> addresses = user.getAddresses();
		List<ContactPhoto> photos = user.getPhotoUrls();
		List<ContactEvent> events = user.getEvents();
		JSONArray tags = user.getTags();

		// Each data kind is added in its own try block: an exception in one kind is logged, and
		// the remaining kinds are still queued. The method therefore returns true whenever
		// validation passed, even if some kinds failed.
		try {
			contactOp.addName(firstName, lastName, user.getPrefix(), user.getMiddleName(), user.getSuffix());
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding names " + firstName
					+ " into the contactbook." + e.getMessage());
		}
		try
		{
			if ((user.isAutoContact() == false) && (avatars == null || avatars.size() == 0))
			{
				Log.w(TAG, "#addContact No avatar for MANUAL contact?");
			}
			contactOp.addAvatars(avatars);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding avatars of " + firstName
					+ " into the contactbook." + e.getMessage());

		}
		// Auto and manual contacts queue phones through different ContactOperations methods.
		try {
			if (user.isAutoContact())
				contactOp.addPhone(phones);
			else
				contactOp.addPhoneManual(phones);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding numbers of "
					+ firstName + " into the contactbook." + e.getMessage());

		}

		try {
			contactOp.addUserMetaData(user);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding contact metadata of "
					+ firstName + " into the contactbook." + e.getMessage());

		}

		try {
			contactOp.addEmail(emails);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding emails of " + firstName
					+ " into the contactbook." + e.getMessage());
		}

		try {
			contactOp.addWebsites(userWebsites);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding websites of " + firstName + " into the contactbook." + e.getMessage());
		}

		try {
			contactOp.addIm(ims);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding IMs of " + firstName
					+ " into the contactbook." + e.getMessage());
		}
		try {
			contactOp.addNotes(notes);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding notes of " + firstName
					+ " into the contactbook." + e.getMessage());
		}
		try {
			contactOp.addOrg(organizations);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding organizations of "
					+ firstName + " into the contactbook." + e.getMessage());
		}

		try {
			contactOp.addAddress(addresses);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding addresses of " + firstName + " into the contactbook." + e.getMessage());
		}

		try {
			contactOp.addPhotos(photos);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding photos of " + firstName + " into the contactbook." + e.getMessage());
		}
		try {
			contactOp.addEvents(events);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding events of " + firstName
					+ " into the contactbook." + e.getMessage());
		}

		try {
			contactOp.addGroups(tags);
		} catch (Exception e) {
			Log.e(TAG, "#addContact Exception while adding groups of " + firstName
					+ " into the contactbook." + e.getMessage());
		}
		
		Log.v(TAG,
				"#addContact successfully added a "
						+ (user.isAutoContact() ? "AUTO" : "MANUAL")
						+ " contact " + firstName + " " + lastName
						+ " into the contactbook.");
		return true;
	}

	/**
	 * Updates the contact details for a single contact from the platform
	 * contacts provider. This is used to update the local contact data when
	 * updates are received from the server.
	 * 
	 * @param accountName
	 *            the account the contact belongs to.
	 * @param user
	 *            the Contact object containing the new contact details.
	 * @param rawContactId
	 *            the unique Id for this rawContact in contacts provider.
	 * @param batchOperation
	 *            allows us to batch together several update operations.
	 * @return true if successful, false if an error occurs.
	 */
	private static boolean updateContact(String accountName, Contact user,
			long rawContactId, BatchOperation batchOperation, int source) {
	
		// Returns false without queuing anything for a null user, an auto contact without an MCI,
		// a dirty manual contact, a server version lower than the stored base version, or any
		// exception during the update. Otherwise it returns true.
		if (user == null) {
			Log.e(TAG,
					"#updateContact Severe error. User retrieved from server could not be parsed.");
			return false;
		}
		String contactMci = user.getMci();
		if (user.isAutoContact() == true && TextUtils.isEmpty(contactMci)) {
			Log.e(TAG, "#updateContact MCI: " + contactMci + " is null or black for an AUTO contact. Not updating it.");
			return false;
		} else {
			Log.i(TAG, "#updateContact with the provided information.");
		}
		ContactsInfoRetriever ContactRetriever = new ContactsInfoRetriever(
				mContext);
		// Each counter records how many server items of one kind have already been matched to
		// existing data rows of that kind. The counters drive both the update-or-delete decision
		// in the loop and the sublists added afterwards.
		int phoneCountDb = 0;
		List<ContactPhone> allPhones = user.getPhoneContacts();

		int emailCountDb = 0;
		List<ContactEmail> allEmails = user.getEmailContacts();

		int addrCountDb = 0;
		List<ContactAddress> allAddrs = user.getAddresses();

		int urlCountDb = 0;
		List<ContactWebsite> allUrls = user.getURLs();

		int orgCountDb = 0;
		List<ContactOrganization> allOrgs = user.getOrgs();

		int imCountDb = 0;
		List<ContactIM> allIMs = user.getIMs();

		int noteCountDb = 0;
		List<ContactNotes> notes = user.getNotes();

		int avatarCountDb = 0;
		ArrayList<Avatar> avatars = user.getAvatarTypes();

		int photoCountDb = 0;
		ArrayList<ContactPhoto> allPhotos = user.getPhotoUrls();

		int eventCountDb = 0;
		ArrayList<ContactEvent> allEvents = user.getEvents();

		int groupCountDb = 0;
		JSONArray tags = user.getTags();
		boolean isNameUpdated = false;
		String statusMesg = user.getStatus();
		long statusRowId = 0;
		// A manual contact that the retriever reports dirty is skipped when this data comes from
		// the server. An auto contact flagged for deletion has its delete and dirty bits cleared,
		// so it survives the update.
		if (user.isAutoContact() == false) {
			if (ContactRetriever.isDirtyContact(String.valueOf(rawContactId))
					&& user.isFromServer() == true)
				return false;
		} else {
			if (ContactRetriever.isToBeDeleted(String.valueOf(rawContactId))) {
				ContactRetriever.resetDeleteBit(String.valueOf(rawContactId));
				ContactRetriever.resetDirtyBit(String.valueOf(rawContactId));
			}
		}
		ContactRetriever.setStarred(user.isStarred(),
				String.valueOf(rawContactId));
		Uri uri;
		String mimeType;
		// The cursor is opened before the version check, so both early returns below have to close
		// it themselves, because they come before the try/finally that closes it later.
		Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI,
				DataQuery.PROJECTION, DataQuery.SELECTION,
				new String[] { String.valueOf(rawContactId) }, null);
		ContactOperations contactOp = ContactOperations.updateExistingContact(
				mContext, rawContactId, batchOperation);
			

		try {
			// Check base version here
			int baseVersion = ContactRetriever.getContactBaseVerion(String
					.valueOf(rawContactId));
			// Only server data is version-checked. For example, a stored base version of 7 and a
			// server version of 6 abort the update, while 7 or 8 is stored (with its source) and
			// the update continues.
			if (user.isFromServer() == true) {
				int serverVersion = user.getBaseVersion();
				if (serverVersion < baseVersion) {
					Log.e(TAG,
							"#UpdateContact dangerous situation. Deal with it.");
					
					if (c != null && !c.isClosed ())
						c.close();
					return false;
				} else
				{
					ContactRetriever.setContactBaseVersion(String.valueOf(rawContactId),
							serverVersion, source);}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error in verifying and updating error");
			if (c != null && !c.isClosed ())
				c.close();
			return false;
		}
			
		// If the query returned null, moveToNext throws here; the catch below turns that into a
		// false result.
		try {
			// Existing data rows are paired with server items by position within each mime type,
			// in cursor order. For example, with 2 server phones and 3 phone rows, the first two
			// rows are updated from phones 0 and 1 and the third row is deleted. With 4 server
			// phones and 3 rows, all three rows are updated and phone 3 is added after the loop.
			while (c.moveToNext()) {
				long id = c.getLong(DataQuery.COLUMN_ID);
				// The first data row in cursor order, of any mime type, receives the status
				// message after the loop.
				if (statusRowId == 0)
					statusRowId = id;
				mimeType = c.getString(DataQuery.COLUMN_MIMETYPE);
				uri = ContentUris.withAppendedId(Data.CONTENT_URI, id);
				boolean autoContact = user.isAutoContact() ? true : false;

				// Any name row counts as updated, so a second name is added after the loop only
				// when the contact had no name row at all.
				if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
					String existingLastName = c
							.getString(DataQuery.COLUMN_FAMILY_NAME);
					String existingFirstName = c
							.getString(DataQuery.COLUMN_GIVEN_NAME);
					ContactName name = user.getName();
					contactOp.updateName(uri, existingFirstName,
							existingLastName, name);
					isNameUpdated = true;
				}
				if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
					// For manual contacts, an empty or null server list leaves the existing rows
					// untouched. For auto contacts, an empty list deletes every row of that kind,
					// because each row falls into the delete branch. The same rule applies to each
					// repeated kind below.
					if (notes != null && (autoContact || (!autoContact && notes.size() > 0))) {
						if (notes.size() > noteCountDb) {
							ContactNotes noteStruct = notes.get(noteCountDb);
							String oldNotes = c.getString(DataQuery.COLUMN_NOTE);
							contactOp.updateNotes(uri, noteStruct, oldNotes);
							noteCountDb++;

						} else {
							contactOp.deleteDataRow(id);
						}

					}
				} else if (mimeType.equals("vnd.intouchid.cursor.item/avatar")) {
					if (autoContact || (!autoContact && avatars != null && avatars.size() > 0)) {
						if (avatars.size() > avatarCountDb) {
							Avatar userAvatar = avatars.get(avatarCountDb);
							String existingType = c.getString(DataQuery.COLUMN_AVATAR_TYPE);
							String existingLabel = c.getString(DataQuery.COLUMN_AVATAR_LABEL);
							contactOp.updateAvatar(userAvatar, existingType, existingLabel, uri);
							avatarCountDb++;
						} else {
							String existingType = c.getString(DataQuery.COLUMN_AVATAR_TYPE);
							Log.d(TAG,
									"Found additional avatars for this contact in the Db that needs to be deleted: " + existingType);
							contactOp.deleteDataRow(id);
						}

					}

				} else if (mimeType
						.equals("vnd.intouchid.cursor.item/user_metadata")) {
					String existingIID = c
							.getString(DataQuery.COLUMN_USERMETADATA_INTOUCHID);
					String existingType = c
							.getString(DataQuery.COLUMN_USERMETADATA_TYPE);
					String existingTags = c
							.getString(DataQuery.COLUMN_USERMETADATA_TAGS);

					contactOp.updateUserMetaData(user, existingIID,
							existingType,
							existingTags, uri);
				}

				else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
					if (allPhones != null
							&& (autoContact || (!autoContact && allPhones
									.size() > 0))) {

						if (allPhones.size() > phoneCountDb) {
							ContactPhone phone = allPhones.get(phoneCountDb);
							String phoneNumDb = c.getString(DataQuery.COLUMN_PHONE_NUMBER);
							int phoneTypeDb = c.getInt(DataQuery.COLUMN_PHONE_TYPE);
							String phoneLabelDb = c.getString(DataQuery.COLUMN_PHONE_LABEL);
							String existingCountryCode = c.getString(DataQuery.COLUMN_PHONE_COUNTRYCODE);
							String existingAreaCode = c.getString(DataQuery.COLUMN_PHONE_AREACODE);
							String existingNumber = c.getString(DataQuery.COLUMN_PHONE_ONLY_NUMBER);
							if (user.isAutoContact())
								contactOp.updatePhone(phone, phoneNumDb,
									phoneTypeDb, phoneLabelDb, existingCountryCode, existingAreaCode, existingNumber, uri);
							else
								contactOp.updatePhoneManual(phone, phoneNumDb,
										phoneTypeDb, phoneLabelDb, uri);
							phoneCountDb++;
						} else {
							String phoneDb = c.getString(DataQuery.COLUMN_PHONE_NUMBER);
							Log.i(TAG,
									"Found additional phones number for this contact in the Db that need to be deleted: " + phoneDb);
							contactOp.deleteDataRow(id);
						}

					}
				} else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) {
					if (allPhotos != null
							&& (autoContact || (!autoContact && allPhotos
									.size() > 0))) {
						if (allPhotos.size() > photoCountDb) {
							String existingPhotoFileId = c
									.getString(DataQuery.COLUMN_PHOTO_PHOTO_FILE_ID);

							byte[] existingPhotoData = c
									.getBlob(DataQuery.COLUMN_PHOTO_PHOTO);

							String hasChanged = c
									.getString(DataQuery.COLUMN_PHOTO_HAS_CHANGED);
							String existingPhotoUrl = c
									.getString(DataQuery.COLUMN_PHOTO_PHOTO_URL);
							String existingAvatarType = c
									.getString(DataQuery.COLUMN_PHOTO_AVATAR_TYPE);

							ContactPhoto photo = allPhotos.get(photoCountDb);
							contactOp.updatePhoto(photo, existingPhotoFileId,
									existingPhotoData, hasChanged,
									existingPhotoUrl, existingAvatarType, uri);
							photoCountDb++;
						} else {

							String existingPhotoUrl = c
									.getString(DataQuery.COLUMN_PHOTO_PHOTO_URL);
							Log.i(TAG,
									"Found additional photos for this contact in the Db that need to be deleted: " + existingPhotoUrl);
							contactOp.deleteDataRow(id);
						}
					}
				}

				else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
					if (allEmails != null
							&& (autoContact || (!autoContact && allEmails
									.size() > 0))) {

						String emailDb = c
								.getString(DataQuery.COLUMN_EMAIL_ADDRESS);
						if (allEmails.size() > emailCountDb) {
							ContactEmail emailNew = allEmails.get(emailCountDb);
							int emailTypeDb = c.getInt(DataQuery.COLUMN_EMAIL_TYPE);
							String emailLabelDb = c.getString(DataQuery.COLUMN_EMAIL_LABEL);
							contactOp.updateEmail(emailNew, emailDb, emailTypeDb, emailLabelDb, uri);
							emailCountDb++;
						} else {
							contactOp.deleteDataRow(id);
						}
					}
				}

				else if (mimeType
						.equals(Organization.CONTENT_ITEM_TYPE)) {
					if (allOrgs != null
							&& (autoContact || (!autoContact && allOrgs
									.size() > 0))) {

						String orgDb = c.getString(DataQuery.COLUMN_ORG_COMPANY);
						if (allOrgs.size() > orgCountDb) {
							ContactOrganization orgNew = allOrgs.get(orgCountDb);
							String orgDescDb = c.getString(DataQuery.COLUMN_ORG_DESC);
							String orgPosiDb = c.getString(DataQuery.COLUMN_ORG_POSITION);
							int orgTypeDb = c.getInt(DataQuery.COLUMN_ORG_TYPE);
							String orgLabelDb = c.getString(DataQuery.COLUMN_ORG_LABEL);
							contactOp.updateOrg(orgNew, orgDb, orgDescDb, orgPosiDb,
									orgTypeDb, orgLabelDb, uri);
							orgCountDb++;
						} else {
							contactOp.deleteDataRow(id);
						}

					}
				}

				else if (mimeType.equals(Event.CONTENT_ITEM_TYPE)) {
					if (allEvents != null
							&& (autoContact || (!autoContact && allEvents.size() > 0))) {
						if (allEvents.size() > eventCountDb) {
							ContactEvent event = allEvents.get(eventCountDb);
							String startDateDb = c.getString(DataQuery.COLUMN_EVENT_START_DATE);
							int eventTypeDb = c.getInt(DataQuery.COLUMN_EVENT_TYPE);
							String labelDb = c.getString(DataQuery.COLUMN_EVENT_LABEL);
							contactOp.updateEvent(event, startDateDb, eventTypeDb, labelDb, uri);
							eventCountDb++;
						} else {
							contactOp.deleteDataRow(id);

						}
					}

				} else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {
					if (allUrls != null
							&& (autoContact || (!autoContact && allUrls.size() > 0))) {

						String urlDb = c.getString(DataQuery.COLUMN_URL);
						if (allUrls.size() > urlCountDb) {
							ContactWebsite urlNew = allUrls.get(urlCountDb);
							int urlTypeDb = c.getInt(DataQuery.COLUMN_URL_TYPE);
							String urlLabelDb = c.getString(DataQuery.COLUMN_URL_LABEL);
							contactOp.updateUrl(urlNew, urlDb, urlTypeDb,
									urlLabelDb, uri);
							urlCountDb++;
						} else {
							contactOp.deleteDataRow(id);
						}
					}
				} else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
					if (allAddrs != null
							&& (autoContact || (!autoContact && allAddrs.size() > 0))) {
						if (allAddrs.size() > addrCountDb) {
							ContactAddress address = allAddrs.get(addrCountDb);
							String existingFormattedAddress = c.getString(DataQuery.COLUMN_ADDRESS_FORMATTED);
							int existingType = c.getInt(DataQuery.COLUMN_ADDRESS_TYPE);
							String existingLabel = c.getString(DataQuery.COLUMN_ADDRESS_LABEL);
							String existingCity = c.getString(DataQuery.COLUMN_ADDRESS_CITY);
							String existingZip = c.getString(DataQuery.COLUMN_ADDRESS_ZIP);
							String existingCountry = c.getString(DataQuery.COLUMN_ADDRESS_COUNTRY);
							String existingStreet1 = c.getString(DataQuery.COLUMN_ADDRESS_STREET1);
							String existingStreet2 = c.getString(DataQuery.COLUMN_ADDRESS_STREET2);
							String existingAvatarType = c.getString(DataQuery.COLUMN_ADDRESS_AVATAR_TYPE);
							
							contactOp.updateAddress(address, existingFormattedAddress, existingType, existingLabel, existingCity, existingZip, existingCountry, existingStreet1, existingStreet2, existingAvatarType, uri);
							addrCountDb++;
						} else {

							contactOp.deleteDataRow(id);
						}

					}
				} else if (mimeType.equals(Im.CONTENT_ITEM_TYPE)) {
					if (allIMs != null
							&& (autoContact || (!autoContact && allIMs.size() > 0))) {
						String imAddress = c.getString(DataQuery.COLUMN_IM);
						if (allIMs.size() > imCountDb) {
							// Only the server IM address is passed on; the second argument is
							// null.
							contactOp.updateIm(allIMs.get(imCountDb).getAddress(),
									null, uri);
							imCountDb++;
						} else {

							contactOp.deleteDataRow(id);
						}
					}
				}

				else if (mimeType.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
					Log.d(TAG,
							"#updateContact Found updated GroupMemberships for this contact in the Db that needs to be updated");
					// Groups are paired by position with the entries of the tags JSON array, and
					// each entry is converted to a string for updateGroup.
					if (tags != null
							&& (autoContact || (!autoContact && tags.length() > 0))) {
						if (tags.length() > groupCountDb) {
							String tag = tags.get(groupCountDb).toString();
							contactOp.updateGroup(tag, uri);
							groupCountDb++;
						} else {
							contactOp.deleteDataRow(id);
						}
					}

				}
			}
			// Now add those that are not present in local database but present
			// on the server.
			if (isNameUpdated == false) {
				contactOp.addName(user.getFirstName(), user.getLastName(), user.getPrefix(), user.getMiddleName(), user.getSuffix());
			}
			if (allPhones != null && allPhones.size() > phoneCountDb) {
				List<ContactPhone> remainingPhones = allPhones.subList(
						phoneCountDb, allPhones.size());
				// Remaining phones are added through addPhone for both auto and manual contacts.
				contactOp.addPhone(remainingPhones);
			}
			if (allEmails != null && allEmails.size() > emailCountDb) {
				List<ContactEmail> remainingEmails = allEmails.subList(emailCountDb,
						allEmails.size());
				contactOp.addEmail(remainingEmails);
				Log.d(TAG,
						"#updateContact Added new emails to the current contact: "
								+ remainingEmails.size());
			}

			if (allOrgs != null && allOrgs.size() > orgCountDb) {
				List<ContactOrganization> remainingOrgs = allOrgs.subList(orgCountDb,
						allOrgs.size());
				contactOp.addOrg(remainingOrgs);
			}
			if (allUrls != null && allUrls.size() > urlCountDb) {
				List<ContactWebsite> remainingUrls = allUrls.subList(urlCountDb,
						allUrls.size());
				contactOp.addWebsites(remainingUrls);
			}
			if (allAddrs != null && allAddrs.size() > addrCountDb) {
				List<ContactAddress> remainingAddrs = allAddrs.subList(addrCountDb,
						allAddrs.size());
				contactOp.addAddress(remainingAddrs);
			}

			if (avatars != null && avatars.size() > avatarCountDb) {
				List<Avatar> remainingAvatars = avatars.subList(avatarCountDb,
						avatars.size());
				if (remainingAvatars != null)
					contactOp.addAvatars(remainingAvatars);

			}
			if (allPhotos != null && allPhotos.size() > photoCountDb) {
				List<ContactPhoto> remainingPhotos = allPhotos.subList(photoCountDb,
						allPhotos.size());
				if (remainingPhotos != null)
					contactOp.addPhotos(remainingPhotos);
			}
			if (allIMs != null && allIMs.size() > imCountDb) {
				List<ContactIM> remainingIMs = allIMs.subList(imCountDb,
						allIMs.size());
				contactOp.addIm(remainingIMs);
				Log.d(TAG, "#update remainingIMs.size: " + remainingIMs.size());
			}
			if (allEvents != null && allEvents.size() > eventCountDb) {
				List<ContactEvent> remainingEvents = allEvents.subList(eventCountDb,
						allEvents.size());
				contactOp.addEvents(remainingEvents);
			}
			// The status is attached only when the contact had at least one data row before this
			// update.
			if (statusMesg != null && statusRowId != 0) {
				contactOp.addStatus(statusMesg,
						statusRowId);
			}
			if (notes != null && notes.size() > noteCountDb) {
				List<ContactNotes> remainingNotes = notes.subList(noteCountDb,
						notes.size());
				contactOp.addNotes(remainingNotes);
			}
			// JSONArray has no sublist operation, so the tags are copied into a list, cut from
			// groupCountDb onwards and rewrapped. For example, 5 tags with 2 matched rows add tags
			// 2 to 4.
			if (tags != null && tags.length() > groupCountDb) {
				// Adding the rest of the tags to the contact.

				Log.d(TAG,
						"#updateContact Adding the rest of the tags on the device.");
				// Create List of type String from the JSONArray
				ArrayList<String> tagsList = new ArrayList<String>();
				for (int i = 0; i < tags.length(); i++) {
					tagsList.add(tags.getString(i));
				}
				List<String> remainingTagsList = tagsList.subList(groupCountDb,
						tagsList.size());
				// Recreate JSONArray after adding the remaining tags.
				JSONArray remainingTags = new JSONArray(remainingTagsList);
				contactOp.addGroups(remainingTags);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "#updateContact Exception while updating a contact." + e.getMessage());
			return false;
		}

		finally
		{
			// Closes the cursor on both the success path and the exception path of the main loop.
			if (c != null && !c.isClosed ())
				c.close();
		}
		Log.v(TAG,
				"#updateContact successfully update a "
						+ (user.isAutoContact() ? "AUTO" : "MANUAL")
						+ " contact into the contactbook");

		return true;
	}

	/**
	 * Deletes a contact from the platform contacts provider.
	 * 
	 * @param context
	 *            the context to use
	 * @param rawContactId
	 *            the unique Id for this rawContact in contacts provider
	 * @param batchOperation
	 *            allows us to batch together several deletes
	 */
	private static void deleteContact(Context context, long rawContactId,
			BatchOperation batchOperation) {
		// Queues a delete of the raw contact row through the batch; the boolean is passed on to
		// ContactOperations.newDeleteCpo.
		batchOperation.add(ContactOperations.newDeleteCpo(
				ContentUris.withAppendedId(RawContacts.CONTENT_URI,
						rawContactId), true).build());
	}

	/**
	 * Returns the RawContact id for the given userId, or 0 if it isn't found.
	 * 
	 * @param resolver
	 *            the ContentResolver to use
	 * @param userId
	 *            the userId to lookup
	 * @return the contact Id
	 */
	private static long lookupRawContact(ContentResolver resolver, String userId) {
		// Returns 0 for a null id, a null cursor or no match. When several raw contacts match, the
		// first row returned wins.
		long authorId = 0;
		if (userId != null) {
			final Cursor c = resolver
					.query(RawContacts.CONTENT_URI,
							UserIdQuery.PROJECTION,
							UserIdQuery.SELECTION,
							new String[] { userId }, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						authorId = c.getLong(UserIdQuery.COLUMN_ID);
					}
				} finally {
					if (c != null && !c.isClosed ()) {
						c.close();
					}
				}
			}
		}
		return authorId;
	}

	/**
	 * Contact Provider Row Query Columns
	 */
	private interface UserIdQuery {
		String[] PROJECTION = new String[] { RawContacts._ID, };

		/**
		 * Matches raw contacts of the account type whose SOURCE_ID equals the query argument; the
		 * account type is written into the string and only the id is bound.
		 */
		String SELECTION = RawContacts.ACCOUNT_TYPE + "='"
				+ "net.mycontactid.accountsync" + "'" + " AND "
				+ RawContacts.SOURCE_ID + "=?";

		int COLUMN_ID = 0;
	}

	/*
	 * RawContact Profile Query Columns
	 */
	private interface ProfileQuery {
		/**
		 * Selects data rows of the profile mime type whose data1 equals the argument, returning
		 * only _id at index 0.
		 */
		String[] PROJECTION = new String[] { "_id" };

		String SELECTION = "mimetype='vnd.android.cursor.item/vnd.mycontactidsyncadapter.profile' AND data1=?";

		int COLUMN_ID = 0;
	}

	/*
	 * Contact Raw Data Query
	 */
	private interface DataQuery {

		/**
		 * Index 0 is _ID, index 1 is MIMETYPE and DATA1 to DATA15 follow at indexes 2 to 16, so
		 * COLUMN_DATAn is always n + 1.
		 */
		String[] PROJECTION = new String[] { Data._ID, Data.MIMETYPE,
				Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5,
				Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10,
				Data.DATA11, Data.DATA12, Data.DATA13, Data.DATA14, Data.DATA15 };

		String SELECTION = Data.RAW_CONTACT_ID + "=?";

		int COLUMN_ID = 0;
		int COLUMN_MIMETYPE = 1;
		int COLUMN_DATA1 = 2;
		int COLUMN_DATA2 = 3;
		int COLUMN_DATA3 = 4;
		int COLUMN_DATA4 = 5;
		int COLUMN_DATA5 = 6;
		int COLUMN_DATA6 = 7;
		int COLUMN_DATA7 = 8;
		int COLUMN_DATA8 = 9;
		int COLUMN_DATA9 = 10;
		int COLUMN_DATA10 = 11;
		int COLUMN_DATA11 = 12;
		int COLUMN_DATA12 = 13;
		int COLUMN_DATA13 = 14;
		int COLUMN_DATA14 = 15;
		int COLUMN_DATA15 = 16;
		/**
		 * Index 2 is the DATA1 column, which these kinds read as their main value.
		 */
		int COLUMN_GROUP_ROW_ID = 2;
		int COLUMN_IM = 2;
		int COLUMN_NOTE = 2;
		// Phone
		int COLUMN_PHONE_NUMBER = COLUMN_DATA1;
		int COLUMN_PHONE_TYPE = COLUMN_DATA2;
		// Address
		int COLUMN_ADDRESS_FORMATTED = COLUMN_DATA1;
		int COLUMN_ADDRESS_TYPE = COLUMN_DATA2;
		/**
		 * Index 4 is the DATA3 column, so both address and phone labels are read from DATA3.
		 */
		int COLUMN_ADDRESS_LABEL = 4;
		int COLUMN_PHONE_LABEL = 4;
		// URL
		int COLUMN_URL = COLUMN_DATA1;
		int COLUMN_URL_TYPE = COLUMN_DATA2;
		int COLUMN_URL_LABEL = COLUMN_DATA3;
		// Name
		int COLUMN_GIVEN_NAME = COLUMN_DATA2;
		int COLUMN_FAMILY_NAME = COLUMN_DATA3;
		// User metadata
		int COLUMN_USERMETADATA_INTOUCHID = COLUMN_DATA1;
		int COLUMN_USERMETADATA_TYPE = COLUMN_DATA2;
		int COLUMN_USERMETADATA_TAGS = COLUMN_DATA3;
		/**
		 * Several kinds read an avatar type from DATA14 (index 15), the same column as
		 * COLUMN_AVATAR_TYPE.
		 */
		int COLUMN_USERMETADATA_AVATAR_TYPE = COLUMN_DATA14;
		int COLUMN_AVATAR_LABEL = COLUMN_DATA3;

		// Photo
		int COLUMN_PHOTO_PHOTO_FILE_ID = COLUMN_DATA1;
		/**
		 * Photo rows spread over DATA1 and DATA12 to DATA15; the photo bytes come from DATA15 and
		 * are read with getBlob.
		 */
		int COLUMN_PHOTO_HAS_CHANGED = COLUMN_DATA12;
		int COLUMN_PHOTO_PHOTO_URL = COLUMN_DATA13;
		int COLUMN_PHOTO_AVATAR_TYPE = COLUMN_DATA14;
		int COLUMN_PHOTO_PHOTO = COLUMN_DATA15;
		
		// Avatar
		int COLUMN_AVATAR_TYPE = COLUMN_DATA14;

		// Email
		int COLUMN_EMAIL_ADDRESS = COLUMN_DATA1;
		int COLUMN_EMAIL_TYPE = COLUMN_DATA2;
		int COLUMN_EMAIL_LABEL = COLUMN_DATA3;
		// Event
		int COLUMN_EVENT_START_DATE = COLUMN_DATA1;
		int COLUMN_EVENT_TYPE = COLUMN_DATA2;
		int COLUMN_EVENT_LABEL = COLUMN_DATA3;
		
		// Organization
		int COLUMN_ORG_COMPANY = COLUMN_DATA1;
		int COLUMN_ORG_TYPE = COLUMN_DATA2;
		int COLUMN_ORG_LABEL = COLUMN_DATA3;
		int COLUMN_ORG_POSITION = COLUMN_DATA4;
		int COLUMN_ORG_DESC = COLUMN_DATA6;
		int COLUMN_ADDRESS_AVATAR_TYPE = COLUMN_DATA14;
		int COLUMN_ADDRESS_ZIP = COLUMN_DATA9;
		int COLUMN_ADDRESS_COUNTRY = COLUMN_DATA10;
		int COLUMN_ADDRESS_CITY = COLUMN_DATA7;
		int COLUMN_EVENT_AVATAR_TYPE = COLUMN_DATA14;
		
		// Phone
		int COLUMN_PHONE_COUNTRYCODE = COLUMN_DATA11;
		int COLUMN_PHONE_AREACODE = COLUMN_DATA12;
		int COLUMN_PHONE_ONLY_NUMBER = COLUMN_DATA13;
		
		// Address
		int COLUMN_ADDRESS_STREET1 = COLUMN_DATA4;
		int COLUMN_ADDRESS_STREET2 = COLUMN_DATA12;

	}

	/**
	 * Builds a map from raw contact id to the provider VERSION column, querying the ids three at a
	 * time with OR clauses. For example, ids 5, 9, 12 and 20 give two queries: "_id = '5' OR _id =
	 * '9' OR _id = '12'" and then "_id = '20'". Ids that no raw contact matches are absent from
	 * the map, and an empty list returns an empty map without any query.
	 */
	public HashMap<Integer, Integer> getVersionsForRawContactId(
			Context con, ArrayList<Long> list) {
		HashMap<Integer, Integer> rawContactVersion = new HashMap<Integer, Integer>();
		String query;
		Iterator<Long> iter = list.iterator();

		while (iter.hasNext()) {
			Long first = iter.next();
			query = ContactsContract.RawContacts._ID + " = '" + first + "'";
			if (iter.hasNext()) {
				Long second = iter.next();
				query += " OR " + ContactsContract.RawContacts._ID + " = '"
						+ second + "'";
			}
			// Each loop turn consumes one to three ids, so the iterator is advanced at most three
			// times per query.
			if (iter.hasNext()) {
				Long third = iter.next();
				query += " OR " + ContactsContract.RawContacts._ID + " = '"
						+ third + "'";
			}

			Log.i(TAG, "Query is  " + query);
			String[] projection = { ContactsContract.RawContacts._ID,
					ContactsContract.RawContacts.VERSION };
			Cursor curContactsTable = con.getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI, projection,
					query, null, null);

			while (curContactsTable != null && curContactsTable.moveToNext()) {
				// Ids and versions are read with getInt and boxed as Integer keys and values, so
				// callers look them up by int rather than by the Long values they passed in.
				int rawContactId = curContactsTable
						.getInt(curContactsTable
								.getColumnIndex(ContactsContract.RawContacts._ID));
				int version = curContactsTable
						.getInt(curContactsTable
								.getColumnIndex(ContactsContract.RawContacts.VERSION));
				Log.i(TAG, "Number " + version);
				rawContactVersion.put(new Integer(rawContactId), new Integer(
						version));
			}
			// The cursor is closed after each group of up to three ids, before the next query
			// runs.
			if (curContactsTable != null)
				curContactsTable.close();

		}

		return rawContactVersion;
	}

}
