/*
 * Runs one of several screen jobs off the main thread, chosen by mode. These are saving a contact
 * from a form, saving a picked photo, adding a phone number to a shared spam contact, loading a
 * contact's tags, loading all tags, and deleting a contact. onPreExecute shows a saving dialog for
 * modes 0, 2 and 5. doInBackground does the data work and returns a Pair, Boolean, LazyList or
 * null. onPostExecute then runs on the UI thread, casts that result by the same mode and updates
 * or closes the screen. For each mode, target must be the screen type that branch casts to, and
 * params must be the array type that branch reads.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravatix.R;
import com.bravatix.adapters.TagListAdapter;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Organization;
import com.bravatix.models.Phone;
import com.bravatix.models.Photo;
import com.bravatix.models.RawContactDb;
import com.bravatix.models.RawContactDbManager;
import com.bravatix.models.TagContactDb;
import com.bravatix.models.TagDb;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.eltavik.helperclasses.AccountDataStore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.bravatix.models.ActivityLogsUpdater;
import app.contacts.sync.ContactDataWriter;
import app.contacts.sync.ContactSyncHelper;
import de.greenrobot.dao.query.LazyList;
import ui.DialogUtils;
import app.intouch.misc.ContactTaskHandler;
import hosts.ContactPhotoHost;
import logging.LogTags;
import app.search.ContactIndex;

/**
 * Background task shared by several screens; {@code mode} selects which screen's work is run
 * and {@code target} is the object that work is done for.
 */
public final class ContactAsyncTask extends AsyncTask {
	/**
	 * Picks the branch in all three callbacks. Modes 0 to 4 have their own background branch, and
	 * every other value takes the delete branch, which onPostExecute handles as mode 5.
	 */
	public final int mode;
	/**
	 * The screen or handler the job serves. Each branch casts it to its own type, so a wrong
	 * pairing of target and mode fails with ClassCastException.
	 */
	public final Object target;

	public ContactAsyncTask(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	/**
	 * Each case returns what the matching onPostExecute case expects: a Pair for mode 0, null for
	 * modes 1 and 3, a Boolean for mode 2 and the delete branch, and a LazyList or null for mode
	 * 4.
	 */
	@Override
	public final Object doInBackground(Object... params) {
		Object target = this.target;
		switch (this.mode) {
			// Mode 0: params[0] is 0 to add a new contact or 1 to update the loaded one. The
			// result pairs success with that value so onPostExecute can tell the two apart. For
			// example, Integer[]{0} that saves normally gives Pair(TRUE, 0), while any other value
			// than 0 or 1 skips both paths and still gives Pair(TRUE, value).
			case 0: {
				Integer valueOf = ((Integer[]) params)[0];
				int intValue = valueOf;
				AddContact addContact = (AddContact) target;
				if (intValue == 0) {
					String tag = AppLogger.TAG;
					addContact.mAnalytics.sendEvent("android_app", "add_contact_button_clicked", null, null);
					IRawContact collectContactFromForm = addContact.collectContactFromForm(null);
					if (collectContactFromForm != null) {
						// Marks the collected raw contact as not yet stored: id 0 and base version
						// -1.
						collectContactFromForm.setRawContactId(0L);
						collectContactFromForm.setBase_Version(-1L);
					} else {
						// A null from the form makes onPostExecute show the add-contact error
						// message and keep the screen open.
						return new Pair<>(Boolean.FALSE, valueOf);
					}
					// A new raw contact needs a unique id. An empty one aborts with a toast and a
					// false result before anything is saved.
					String generateIRawContactId = IRawContact.generateIRawContactId();
					if (TextUtils.isEmpty(generateIRawContactId)) {
						AppLogger.error("Serious trouble!!! Unable to assign unique ID to the contact.");
						DialogUtils.showToast(addContact.mActivity, Toast.LENGTH_LONG, addContact.getString(R.string.ic_internal_server_error));
						return new Pair<>(Boolean.FALSE, valueOf);
					}
					StringBuilder sb = new StringBuilder();
					sb.append(" iRawContactId: ");
					sb.append(generateIRawContactId);
					sb.append(" iRawContactId#len: ");
					sb.append(generateIRawContactId.length());
					AppLogger.debug(sb.toString());
					collectContactFromForm.setIrawcontact_id(generateIRawContactId);
					if (addContact.contact != null) {
						AppLogger.warn("Wait! Something is wrong. When adding a new IContact, the model must initially be null");
					}
					Object authorityUri = IContact.AUTHORITY_URI;
					Boolean bool = Boolean.FALSE;
					// Builds a fresh aggregate contact with a generated id and kind "person". The
					// other positional fields are left null, zero or set to the Boolean flags
					// shown.
					addContact.contact = new IContact(0L, null, 0L, bool, AppUtils.generateId(), "person", null, null, null, null, null, null, null, null, null, null, null, 0L, 0L, 0L, bool, null, null, null, null, null, Boolean.TRUE, bool, null, Boolean.TRUE, null, null, null, null);
					// The name, and the first organization if any, are copied only when the form
					// produced a name.
					if (collectContactFromForm.getName() != null) {
						addContact.contact.setName(collectContactFromForm.getName());
						ArrayList<Organization> organization = collectContactFromForm.getOrganization();
						if (organization != null && !organization.isEmpty()) {
							addContact.contact.setOrganization(organization.get(0));
						}
					}
					// The photo is written only once the screen has set initialized.
					if (addContact.initialized) {
						AppUtils2.saveContactPhoto(addContact.mActivity, addContact.contact, collectContactFromForm, addContact.photo);
					}
					addContact.saveContact(collectContactFromForm);
					// After saving, when the save produced a raw contact id, that row's "dirty"
					// column is set to 1 through a URI passed through
					// ContactDataWriter.asSyncAdapter. An update count above zero means the row
					// was found and written.
					if (addContact.rawContactId != null) {
						com.eltavik.helperclasses.ContactProviderHelper contactProviderHelper = addContact.helperInstance;
						String rawContactId = addContact.rawContactId;
						Uri b = ContactDataWriter.asSyncAdapter(ContactsContract.RawContacts.CONTENT_URI);
						ContentValues contentValues = new ContentValues();
						contentValues.put("dirty", "1");
						int update = contactProviderHelper.context.getContentResolver().update(b, contentValues, "_id = ?", new String[]{rawContactId});
						if (update > 0) {
							int i4 = LogTags.level;
							Log.i("a", "#setDirtyBit DIRTY bit has been update successfully.");
						} else {
							int i5 = LogTags.level;
							Log.i("a", "#setDirtyBit Error setting the DIRTY bit.");
						}
					}
				} else if (intValue == 1) {
					if (addContact.contact == null) {
						AppLogger.error("Cannot save this contact: mIContact is null");
					}
					if (addContact.rawContact == null) {
						AppLogger.error("Cannot save this contact: mIRawContact is null");
					}
					addContact.mAnalytics.sendEvent("android_app", "update_contact_button_clicked", null, null);
					String tag = AppLogger.TAG;
					// The existing raw contact is handed to the form collector and then saved
					// below; the collector's return value is not used here.
					addContact.collectContactFromForm(addContact.rawContact);
					if (addContact.initialized) {
						AppUtils2.saveContactPhoto(addContact.mActivity, addContact.contact, addContact.rawContact, addContact.photo);
					}
					IContact iContact = addContact.contact;
					if (iContact != null) {
						iContact.setName(addContact.rawContact.getName());
						ArrayList<Organization> organization2 = addContact.rawContact.getOrganization();
						// Unlike the add path, a raw contact without organizations clears the
						// aggregate's organization to null.
						if (organization2 != null && !organization2.isEmpty()) {
							addContact.contact.setOrganization(organization2.get(0));
						} else {
							addContact.contact.setOrganization(null);
						}
					}
					// Both ids must be non-empty before saving. Otherwise an IllegalStateException
					// is thrown from the background thread.
					if (AppUtils.isNullOrEmpty(addContact.contact.getIcontact_id())) {
						throw new IllegalStateException("IContact ID cannot be null");
					}
					if (AppUtils.isNullOrEmpty(addContact.rawContact.getIrawcontact_id())) {
						throw new IllegalStateException("IRawContact ID cannot be null");
					}
					addContact.saveContact(addContact.rawContact);
				}
				return new Pair<>(Boolean.TRUE, valueOf);
			}
			// Mode 1: params is a Uri array. The target is a MultiCallbackHandler whose own target
			// is the AddContactV2 screen, and the bitmap loaded from the URI is saved as that
			// screen's contact photo. It returns null, which onPostExecute leaves to the default
			// handling.
			case 1: {
				Uri uri = ((Uri[]) params)[0];
				MultiCallbackHandler multiCallbackHandler = (MultiCallbackHandler) target;
				((AddContactV2) multiCallbackHandler.target).rawContact.getRawContactId();
				String tag = AppLogger.TAG;
				AddContactV2 addContactV2 = (AddContactV2) multiCallbackHandler.target;
				Activity activity = addContactV2.mActivity;
				AppUtils2.saveContactPhoto(activity, addContactV2.iContact, addContactV2.rawContact, AppUtils2.loadBitmapFromUri(activity, uri));
				return null;
			}
			// Mode 2: params[0] is a phone number to add to the single spam contact. An empty
			// number gives FALSE without touching storage.
			case 2: {
				String phoneNumber = ((String[]) params)[0];
				Boolean result;
				if (!TextUtils.isEmpty(phoneNumber)) {
					Context activity2 = ((CallAssist) target).mActivity;
					// ContactTaskHandler is given the context and account store through its first
					// and second fields before findSpamContact or createSpamContact is called.
					ContactTaskHandler contactTaskHandler = new ContactTaskHandler(9);
					contactTaskHandler.first = activity2;
					AccountDataStore accountDataStore = new AccountDataStore(activity2);
					contactTaskHandler.second = accountDataStore;
					// Any exception thrown inside the try leaves this false, so the caller sees
					// the number as not added.
					boolean added = false;
					try {
						IRawContact findSpamContact = contactTaskHandler.findSpamContact();
						ArrayList<Phone> phone;
						boolean isNew;
						// A missing spam contact is created with an empty phone list and marked
						// new. An existing one reuses its phone list, with null replaced by an
						// empty list.
						if (findSpamContact == null) {
							AppLogger.warn("No SPAM contact found, creating new.");
							findSpamContact = contactTaskHandler.createSpamContact();
							phone = new ArrayList<>();
							isNew = true;
						} else {
							phone = findSpamContact.getPhone();
							if (phone == null) {
								phone = new ArrayList<>();
							}
							isNew = false;
						}
						// The number is wrapped in a Phone with empty other fields and added only
						// if not already present. For an existing contact that already holds the
						// number, added ends as isNew, which is false.
						Phone phone2 = new Phone("", "", phoneNumber, "");
						if (!findSpamContact.isNumberPresent(phone2)) {
							phone.add(phone2);
							findSpamContact.setPhones(phone);
							findSpamContact.setDirty(Boolean.TRUE);
							AppLogger.debug("newContact: " + isNew);
							// Only a newly created spam contact gets a photo: the bundled
							// dark_profile drawable encoded as PNG at quality 100.
							if (isNew) {
								AppLogger.debug("newContact adding image.");
								Bitmap decodeResource = BitmapFactory.decodeResource(activity2.getResources(), R.drawable.dark_profile);
								ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
								decodeResource.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
								byte[] byteArray = byteArrayOutputStream.toByteArray();
								Photo photo = new Photo(byteArray);
								ArrayList<Photo> arrayList = new ArrayList<>();
								arrayList.add(photo);
								findSpamContact.setPhotos(arrayList);
							}
							IContact spamIContact;
							// A new spam contact gets a fresh aggregate whose two time fields are
							// set to the current time. An existing one is looked up by its raw
							// contact's contact id, and if that lookup fails nothing is saved.
							if (isNew) {
								AppLogger.debug("newContact: " + isNew + " Creating corresponding IContact.");
								Object authorityUri = IContact.AUTHORITY_URI;
								Boolean bool = Boolean.FALSE;
								spamIContact = new IContact(0L, null, 0L, bool, AppUtils.generateId(), "person", null, null, null, null, null, null, null, null, null, null, null, System.currentTimeMillis(), System.currentTimeMillis(), 0L, Boolean.TRUE, null, null, null, null, null, Boolean.TRUE, bool, null, Boolean.TRUE, null, null, null, null);
								spamIContact.setName(findSpamContact.getName());
							} else {
								ContactDb byContactIdViaRawContact = ContactDbManager.getByContactIdViaRawContact(null, findSpamContact.getContactId().toString());
								if (byContactIdViaRawContact != null) {
									AppLogger.debug("newContact: " + isNew + " Found corresponding existing IContact");
									spamIContact = byContactIdViaRawContact.toIContactWithRawContacts();
								} else {
									AppLogger.error("newContact: " + isNew + " NOT Found corresponding existing IContact");
									spamIContact = null;
								}
							}
							if (spamIContact != null) {
								AppLogger.debug("Saving contact....");
								ArrayList<IRawContact> arrayList2 = new ArrayList<>();
								arrayList2.add(findSpamContact);
								ArrayList<Organization> organization3 = findSpamContact.getOrganization();
								// The organization is the raw contact's first one, or else "Via "
								// followed by the app name.
								if (organization3 != null && organization3.size() > 0) {
									spamIContact.setOrganization(findSpamContact.getOrganization().get(0));
								} else {
									spamIContact.setOrganization(new Organization(String.format("Via %1$s", activity2.getString(R.string.app_name)), null, null, null, null, null));
								}
								spamIContact.setIRawContacts(arrayList2);
								ArrayList arrayList3 = new ArrayList();
								arrayList3.add(spamIContact);
								// Saves a one-element list holding the aggregate with its single
								// raw contact, under the account type string, the stored account
								// name and the "local" source.
								ContactSyncHelper.saveContactList(activity2, "net.mycontactid.accountsync", AccountDataStore.getAccountName(), arrayList3, "local");
								AppLogger.debug("Finished saving contact....");
								// For a new contact, the stored row is read back by its
								// raw-contact id and its row id is kept in AccountDataStore. If
								// the read fails, added is still true because isNew is true.
								if (isNew) {
									RawContactDb fromIRawContactID = RawContactDbManager.getFromIRawContactID(null, findSpamContact.getIrawcontact_id());
									if (fromIRawContactID == null) {
										AppLogger.severe("New SPAM contact not found in RawContactDB!");
										added = isNew;
									} else {
										accountDataStore.setSpamContactRidStore(String.valueOf(fromIRawContactID.getRawcontact_id().longValue()));
										added = true;
									}
								} else {
									added = true;
								}
							} else {
								AppLogger.severe("iContact is null for SPAM. Cannot add number!");
								added = isNew;
							}
						} else {
							added = isNew;
						}
					} catch (Exception e) {
					}
					result = added;
				} else {
					result = Boolean.FALSE;
				}
				return result;
			}
			// Mode 3: keeps each tag that has a link row for this contact; a tag with two link
			// rows is added twice. Tags are set only when both lists are non-null, and the result
			// is always null.
			case 3: {
				ContactEditActivity contactEditActivity = (ContactEditActivity) target;
				if (contactEditActivity.contact == null) {
					return null;
				}
				ArrayList<TagDb> arrayList4 = new ArrayList<>();
				List allTags = TagDb.getAllTags();
				List tagContactsForIContact = TagContactDb.getTagContactsForIContact(contactEditActivity.contact.getIcontact_id());
				if (allTags != null && tagContactsForIContact != null) {
					tagContactsForIContact.size();
					String tag = AppLogger.TAG;
					Iterator it = allTags.iterator();
					while (it.hasNext()) {
						TagDb tagDb = (TagDb) it.next();
						long j = tagDb.getId();
						StringBuilder sb4 = new StringBuilder("name: ");
						sb4.append(tagDb.getName());
						sb4.append(" id: ");
						sb4.append(j);
						AppLogger.debug(sb4.toString());
						Iterator it2 = tagContactsForIContact.iterator();
						while (it2.hasNext()) {
							if (j == ((TagContactDb) it2.next()).getTag_db_id()) {
								StringBuilder sb5 = new StringBuilder("user tag: ");
								sb5.append(tagDb.getName());
								sb5.append(" id: ");
								sb5.append(j);
								AppLogger.debug(sb5.toString());
								arrayList4.add(tagDb);
							}
						}
					}
					contactEditActivity.contact.setTags(arrayList4);
				}
				return null;
			}
			// Mode 4: returns the lazily loaded list of all tags, or null if the screen has no
			// activity.
			case 4: {
				Void[] voidArr = (Void[]) params;
				int i8 = ContactslistsList.DEFAULT_VALUE;
				if (((ContactslistsList) target).mActivity == null) {
					AppLogger.error("Activity not attached");
					return null;
				}
				return TagDb.getAllTagsLazyList();
			}
			// Delete branch: params is an IContact array of at most one element. Each contact is
			// soft-deleted and removed from the search index, and the result is the OR of the
			// deletion results. A null array returns FALSE with no work done; one contact whose
			// delete returns true gives TRUE.
			default: {
				IContact[] iContactArr = (IContact[]) params;
				Boolean deleted = Boolean.FALSE;
				if (iContactArr != null) {
					if (iContactArr.length > 1) {
						throw new IllegalArgumentException("Size of iContacts cannot be more than 1");
					}
					int length = iContactArr.length;
					int index = 0;
					SetRoleActivity setRoleActivity;
					// The cast happens before the exit test, so setRoleActivity is assigned even
					// for an empty array and the activity-log update below still runs.
					while (true) {
						setRoleActivity = (SetRoleActivity) target;
						if (index >= length) {
							break;
						}
						IContact iContact2 = iContactArr[index];
						deleted = deleted | iContact2.softDeleteAndDelete();
						ContactIndex.getInstance(setRoleActivity.mActivity.getApplicationContext()).deleteContact(iContact2.getIcontact_id());
						index++;
					}
					ActivityLogsUpdater attachmentHolder = new ActivityLogsUpdater(setRoleActivity.mActivity);
					List asList = Arrays.asList(iContactArr);
					attachmentHolder.updateActivityLogs(new ArrayList(asList), true);
				}
				return deleted;
			}
		}
	}

	/**
	 * Runs on the UI thread with the value doInBackground returned for the same mode. Mode 1 and
	 * unknown modes fall through to the default handling.
	 */
	@Override
	public void onPostExecute(Object pair) {
		switch (this.mode) {
			case 0:
				Pair pair2 = (Pair) pair;
				AddContact addContact = (AddContact) this.target;
				Activity activity = addContact.mActivity;
				// Dismisses the dialog from onPreExecute only while the activity is alive; a
				// dismiss failure is printed and ignored.
				if (activity != null && !activity.isFinishing()) {
					try {
						DialogUtils.dismissProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A null or false result shows the error message and leaves the screen open.
				if (pair2 == null || !((Boolean) pair2.first).booleanValue()) {
					AppUtils.showMessage(R.string.msg_error_adding_new_contact, addContact.mActivity.getWindow().getDecorView());
					return;
				}

				int intValue = ((Integer) pair2.second).intValue();
				AppLogger.debug("SYNC: requesting, initiator: CRUD_contact");
				// On success a sync is requested with initiator "CRUD_contact" and the screen
				// finishes with RESULT_OK. Only an add, value 0, also shows a toast and opens
				// NewContactOptionsActivity for the new contact id. For example, Pair(TRUE, 1)
				// just finishes.
				AppUtils.requestSync(addContact.mActivity, "CRUD_contact");
				addContact.setResult(Activity.RESULT_OK);
				addContact.finish();
				if (intValue != 0) {
					return;
				}
				DialogUtils.showToast(addContact.mActivity, Toast.LENGTH_LONG, addContact.getString(R.string.m_label_contact_added_success));
				Activity activity2 = addContact.mActivity;
				Intent intent = new Intent(activity2, NewContactOptionsActivity.class);
				intent.putExtra("icontact_id", addContact.contact.getIcontact_id());
				intent.putExtra("options", true);
				addContact.startActivity(intent);
				return;
			case 1:
			default:
				super.onPostExecute(pair);
				return;
			// Mode 2 does nothing when the activity is null, not even finishing. Otherwise the
			// screen always finishes, and a false result shows nothing first.
			case 2:
				Boolean bool = (Boolean) pair;
				CallAssist callAssist = (CallAssist) this.target;
				Activity activity3 = callAssist.mActivity;
				if (activity3 != null) {
					try {
						DialogUtils.dismissProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (bool.booleanValue()) {
						AccountDataStore accountDataStore = callAssist.mIntouchAccountManager;
						// The spam message is shown until the stored state says it was already shown
						boolean showMessage = true;
						// The "spam_message_state" user data decides the feedback: the explanatory
						// message is shown until the value is "done", then only a toast. Without
						// an account nothing is read or stored, so the message is shown after
						// every successful add.
						if (accountDataStore.getAccount() != null) {
							String spamMessageStatus = accountDataStore.accountManager.getUserData(accountDataStore.account, "spam_message_state");
							try {
								if (spamMessageStatus == null) {
									AppLogger.debug("No value stored using default, true");
								} else if (spamMessageStatus.equals("done")) {
									showMessage = false;
								}
							} catch (Exception e2) {
								AppLogger.debug("Humanity is cursed with this error ".concat(String.valueOf(e2.getMessage())));
							}
						}
						if (showMessage) {
							CallAssist.showSpamMessageFor(callAssist);
							AccountDataStore accountDataStore2 = callAssist.mIntouchAccountManager;
							if (accountDataStore2.getAccount() != null) {
								accountDataStore2.accountManager.setUserData(accountDataStore2.account, "spam_message_state", "done");
								int logLevel = LogTags.level;
								Log.i("d", "#setSpamMessageStatus changed: ");
							}
						} else {
							DialogUtils.showToast(callAssist.mActivity, Toast.LENGTH_LONG, "Number added to Spam contact");
						}
					}
					callAssist.finish();
					return;
				}
				return;
			// Shows the loaded tags only while both the activity and the contact are present.
			case 3:
				ContactEditActivity contactEditActivity = (ContactEditActivity) this.target;
				if (contactEditActivity.mActivity != null) {
					IContact iContact = contactEditActivity.contact;
					if (iContact != null) {
						ContactEditActivity.displayTags(contactEditActivity, iContact.getTags());
						return;
					}
					return;
				}
				return;
			// Mode 4: wraps the lazy tag list in an adapter, then inserts five fixed entries with
			// null ids at positions 0 to 4. These entries are keyed by the strings shown, so
			// loaded tags start at position 5.
			case 4:
				LazyList resultCursor = (LazyList) pair;
				ContactslistsList contactslistsList = (ContactslistsList) this.target;
				if (contactslistsList.mActivity == null) {
					return;
				}
				AppLogger.debug("tags list2: " + resultCursor.size());
				Objects.toString(contactslistsList.listView);
				Intent listIntent = contactslistsList.getIntent();
				// The list's name comes from the launching intent's extra, or is null when there
				// is no intent.
				TagListAdapter tagListAdapter = new TagListAdapter(contactslistsList.mActivity, resultCursor, listIntent != null ? listIntent.getStringExtra("com.bravatix.intent.extras.name") : null, contactslistsList.clickHandler);
				ArrayList tagList = tagListAdapter.items;
				Boolean bool3 = Boolean.FALSE;
				tagList.add(0, new TagDb(null, null, "add_new_list", contactslistsList.getString(R.string.contacts_lists_new), bool3, null, false, false));
				tagList.add(1, new TagDb(null, null, "all_contacts", contactslistsList.getString(R.string.contacts_lists_all), bool3, null, false, false));
				tagList.add(2, new TagDb(null, null, "business_cards", contactslistsList.getString(R.string.contacts_lists_business_cards), bool3, null, false, false));
				tagList.add(3, new TagDb(null, null, "using_bravatix", contactslistsList.getString(R.string.contacts_lists_app_users), bool3, null, false, false));
				tagList.add(4, new TagDb(null, null, "deleted_contscts", contactslistsList.getString(R.string.contacts_lists_deleted), bool3, null, false, false));
				contactslistsList.listView.setAdapter(tagListAdapter);
				return;
			// Mode 5: hides the progress indicator and calls the operation callback's onCancel if
			// one is set. It then sends a local "contact_delete" broadcast, opens HomeScreenV2 and
			// finishes.
			case 5:
				Boolean bool2 = (Boolean) pair;
				AppUtils.hideProgress();
				SetRoleActivity setRoleActivity = (SetRoleActivity) this.target;
				Activity activity4 = setRoleActivity.mActivity;
				if (activity4 instanceof ContactPhotoHost) {
					((ContactPhotoHost) activity4).getClass();
				}
				if (setRoleActivity.operationCallback != null) {
					setRoleActivity.operationCallback.onCancel();
				}
				Activity activity5 = setRoleActivity.mActivity;
				Intent deleteIntent = new Intent();
				deleteIntent.setAction("contact_delete");
				LocalBroadcastManager.getInstance(activity5).sendBroadcast(deleteIntent);
				setRoleActivity.startActivity(new Intent(setRoleActivity.mActivity, HomeScreenV2.class));
				setRoleActivity.finish();
				return;
		}
	}

	/**
	 * Mode 5 shows its saving dialog and returns without calling super. Modes 0 and 2 call super
	 * and then show the same saving dialog, with failures printed only in mode 0.
	 */
	@Override
	public void onPreExecute() {
		int mode = this.mode;
		if (mode == 5) {
			Context context = ((SetRoleActivity) this.target).mActivity;
			DialogUtils.showProgressDialog(context, null, context.getString(R.string.likemsg_saving), false);
			return;
		}
		super.onPreExecute();
		if (mode == 0) {
			try {
				AddContact addContact = (AddContact) this.target;
				DialogUtils.showProgressDialog(addContact.mActivity, null, addContact.getString(R.string.likemsg_saving), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mode == 2) {
			CallAssist callAssist = (CallAssist) this.target;
			DialogUtils.showProgressDialog(callAssist.mActivity, null, callAssist.getString(R.string.likemsg_saving), false);
		}
	}
}
