/*
 * One dialog click listener that serves several actions, chosen by actionType. Types 0 and 2 start
 * a contact export, 1 deletes a tag, 3 runs DeleteContactsTask, and every other value turns list
 * positions into contacts for SearchAsyncTask. Host and payload are cast without checks, so their
 * classes must match the type: a List of ExportContact for 0 and 2, a tag id String for 1, a List
 * for 3, and an Integer[] of positions otherwise. A mismatch fails with ClassCastException.
 */
package com.bravatix.fragments;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteCursor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.bravatix.activities.UpgradePlans;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ExportContact;
import com.bravatix.models.IContact;
import com.bravatix.models.TagContactManager;
import com.bravatix.models.TagDb;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import net.BravaTix.R;

import app.chat.observers.ChatRoomState;
import app.chat.observers.RxEventBus;
import app.network.ApiClientManager;

import ui.DialogUtils;

import java.util.List;
import java.util.Objects;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

	public final int actionType;
	public final BaseFragment host;
	/**
	 * Its meaning depends on actionType; see the casts in onClick.
	 */
	public final Object payload;

	public DialogClickHandler(BaseFragment host, Object payload, int actionType) {
		this.actionType = actionType;
		this.host = host;
		this.payload = payload;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BaseFragment host    = this.host;
		Object        payload = this.payload;
		switch(this.actionType) {

			// Here `which` is the index of the tapped dialog item, and it selects the matching
			// export format from the payload list.
			case 0:{
				ContactListFragment fragment = (ContactListFragment) host;
				// A locked export feature sends the user to the upgrade flow and doesn't export.
				if(fragment.featureFlags.isFeatureLocked("contacts_export")){
					UpgradePlans.requestUpgrade(fragment.mActivity, "export");
				}else{
					ExportContact exportFormat = ((List<ExportContact>)payload).get(which);
					if(exportFormat != null){
						String         format = exportFormat.getFormat();
						JsonArray      ids = null;
						String         selection;
						// filterType 0 exports every contact, e.g. {"selection":"all","format":f};
						// any other value exports the current tag and adds an "ids" array holding
						// that tag's uid.
						if(fragment.filterType == 0){
							selection = "all";
						}else{
							selection = "tag";
							TagDb tagDb = TagContactManager.getTagFromId(fragment.tagId);
							if(tagDb == null){
								AppLogger.error("TagDb not found for row ID: "+fragment.tagId);
								// A missing tag stops here, before any progress dialog is shown.
								return;
							}else{
								ids = new JsonArray();
								ids.add(new JsonPrimitive(tagDb.getUid()));
							}
						}
						Objects.toString(ids);
						String tag = AppLogger.TAG;

						JsonObject params = new JsonObject();
						if(ids != null){
							params.add("ids", ids);
						}
						params.addProperty("selection", selection);
						params.addProperty("format", format);
						BravaTixApiClient2 client = ApiClientManager.getDefaultInstance().apiClient;
						DialogUtils.showProgressDialog(fragment.mActivity, (String)null,
								fragment.getString(R.string.label_fetching_data), true);
						// The request is queued asynchronously; its result arrives in the
						// fragment's contactsCallback.
						client.requestExport(params).enqueue(fragment.contactsCallback);
					}
				}
				return;
			}
			case 1: {
				String tagId = (String)payload;
				ContactsListFragment2 fragment = (ContactsListFragment2)host;
				// The view is reset to all contacts and reloaded only when deleteTag reports
				// success; refresh errors are reported and logged, not rethrown.
				if (fragment.deleteTag(tagId)) {
					try {
						fragment.currentTagId = null;
						fragment.setTagTitle(fragment.getString(R.string.label_all_contacts));
						fragment.loadContactsInBackground(true);
					}catch(Exception ex){
						AppUtils.reportException(fragment.mIntouchAccountManager, ex);
						AppLogger.error("contactUI: Error while refreshing ui after tag deletion. Reported in Crashlytics");
					}
				}
				return;
			}
			case 2:{
				ContactsListFragment2 fragment = (ContactsListFragment2) host;
				if(fragment.sessionManager.isFeatureLocked("contacts_export")){
					UpgradePlans.requestUpgrade(fragment.mActivity, "export");
				}else{
					ExportContact exportFormat = ((List<ExportContact>)payload).get(which);
					if(exportFormat != null){
						String         format    = exportFormat.getFormat();
						String         tag       = AppLogger.TAG;
						JsonArray      ids       = null;
						String         selection;
						// Works like case 0, but a null currentTagId means all contacts, the tag
						// comes from findCurrentTag, and the reply goes to tagCallback.
						if(fragment.currentTagId == null){
							selection = "all";
						}else{
							selection = "tag";
							TagDb tagDb = fragment.findCurrentTag();
							if(tagDb == null){
								AppLogger.error("contactUI: TagDb not found for row ID: "+fragment.currentTagId);
								return;
							}else{
								ids = new JsonArray();
								ids.add(new JsonPrimitive(tagDb.getUid()));
							}
						}
						Objects.toString(ids);

						JsonObject params = new JsonObject();
						if(ids != null){
							params.add("ids", ids);
						}
						params.addProperty("selection", selection);
						params.addProperty("format", format);
						BravaTixApiClient2 client = ApiClientManager.getDefaultInstance().apiClient;
						DialogUtils.showProgressDialog(fragment.mActivity, (String)null,
								fragment.getString(R.string.label_fetching_data), true);
						client.requestExport(params).enqueue(fragment.tagCallback);
					}
				}
				return;
			}
			case 3:{
				ContactListFragment2 fragment = (ContactListFragment2) host;
				List contacts = (List) payload;
				contacts.size();
				String tag = AppLogger.TAG;
				// The list is passed to DeleteContactsTask as given.
				new DeleteContactsTask(fragment, contacts).execute();
				return;
			}
			default: {
				// These are list positions gathered by ContactMultiChoiceListener, not database
				// ids.
				Integer[] idArray = (Integer[]) payload;
				IContact[] icontacts = new IContact[idArray.length];
				boolean hasGroup = false;
				ContactListFragment fragment = (ContactListFragment) host;
				fragment.daoSession.getContactDbDao();
				for (int i = 0; i < idArray.length; i++) {
					// Each position's cursor is read before the next getItem call moves it; items
					// that aren't an SQLiteCursor leave a null slot in icontacts.
					Object item = fragment.sectionPinner.getAdapter().getItem(idArray[i]);
					if (item instanceof SQLiteCursor){
						SQLiteCursor cursor = (SQLiteCursor)item;
						ContactDb contactDb = ContactDb.readEntity(cursor);
						IContact iContact = contactDb.toIContact();
						icontacts[i] = iContact;
						if (iContact.isGroup()) {
							hasGroup = true;
						}
					}
				}
				// A single group_deleted event is posted however many groups were selected.
				if (hasGroup) {
					ChatRoomState roomState = new ChatRoomState("group_update_event");
					roomState.attributes.put("event", "group_deleted");
					RxEventBus.postEvent(roomState);
				}
				new SearchAsyncTask(fragment).execute(icontacts);
				return;
			}
		}
	}
}
