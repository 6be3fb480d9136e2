/*
 * Handles the popup menu for the tag (list) currently shown in ContactsListFragment2. If
 * findCurrentTag returns null, it reports an error with currentTagId and shows a generic message.
 * Otherwise each item first logs an analytics event under tagScreenName and then acts: share, send
 * link, edit members, rename, delete, SMS or export. Edit resolves the tag's members through
 * greenDAO queries to local contact ids and opens SelectContactsActivity with request code 24. It
 * returns true for every item.
 */
package com.bravatix.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.dialogs.TextInputDialog;

import com.bravatix.activities.ManageSharingActivity;
import com.bravatix.activities.SelectContactsActivity;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbDao;
import com.bravatix.models.DaoSession;
import com.bravatix.models.TagContactDb;
import com.bravatix.models.TagContactDbDao;
import com.bravatix.models.TagDb;
import com.bravatix.models.TagDbDao;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import de.greenrobot.dao.AbstractDao;

import app.network.ApiClientManager;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import ui.DialogUtils;

import java.util.Arrays;
import java.util.List;

public final class TagMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ContactsListFragment2 fragment;

    public TagMenuClickListener(ContactsListFragment2 contactsListFragment2) {
        this.fragment = contactsListFragment2;
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ContactsListFragment2 fragment = this.fragment;
        TagDb tagDb = fragment.findCurrentTag();
        if (tagDb != null) {
            int itemId = menuItem.getItemId();
            // Set only by the edit branch. It stays null when the tag has no members, so no
            // pre-selection extra is added.
            long[] contactIds = null;
            if (itemId == R.id.share) {
                fragment.mAnalytics.sendEvent(fragment.tagScreenName, "share_tag", null, null);
                String uid = tagDb.getUid();
                String name = tagDb.getName();
                String tag = AppLogger.TAG;
                Intent intent = new Intent(fragment.mActivity, ManageSharingActivity.class);
                // The sharing screen receives the selection type "tag" together with the tag's uid
                // and name.
                intent.putExtra("com.bravatix.intent.share.selection", "tag");
                intent.putExtra("com.bravatix.intent.share.id", uid);
                intent.putExtra("com.bravatix.intent.share.name", name);
                fragment.startActivity(intent);
            } else if (itemId == R.id.menu_send_list_link) {
                fragment.mAnalytics.sendEvent(fragment.tagScreenName, "send_link_tag", null, null);
                String uid = tagDb.getUid();
                String name = tagDb.getName();
                // Offline, only a message is shown and no request is made. Online, the progress
                // dialog opens before the link request is queued with ShareLinkCallback.
                if (DialogUtils.isNetworkAvailable(fragment.mActivity)) {
                    DialogUtils.showProgressDialog(fragment.mActivity, null, fragment.getString(R.string.progress_please_wait), true);
                    ApiClientManager.getInstance().api.getListShareLinkUrl(uid).enqueue(new ShareLinkCallback(fragment, uid, name, 1));
                } else {
                    DialogUtils.showMessage(fragment.mActivity, 1, fragment.getString(R.string.msg_you_are_offline));
                }
            } else if (itemId == R.id.doc_menu_edit) {
                fragment.mAnalytics.sendEvent(fragment.tagScreenName, "edit_tag", null, null);
                String name = tagDb.getName();
                String tag = AppLogger.TAG;
                DaoSession daoSession = fragment.daoSession;
                AbstractDao tagDbDao = daoSession.getTagDbDao();
                AbstractDao tagContactDbDao = daoSession.getTagContactDbDao();
                AbstractDao contactDbDao = daoSession.getContactDbDao();
                QueryBuilder tagQuery = tagDbDao.queryBuilder();
                WhereCondition nameCondition = TagDbDao.Properties.Name.eq(name);
                WhereCondition[] noConditions = new WhereCondition[0];
                // No extra conditions are given, so the query filters on the name alone.
                tagQuery.where(nameCondition, noConditions);
                List tags = tagQuery.list();
                // If no tag has this name, the edit item does nothing.
                if (tags != null && !tags.isEmpty()) {
                    // The first row with the matching name supplies the uid, name and id used for
                    // the rest of the edit flow, not tagDb.
                    TagDb matchedTag = (TagDb) tags.get(0);
                    String uid = matchedTag.getUid();
                    String tagName = matchedTag.getName();
                    Long tagId = matchedTag.getId();
                    QueryBuilder tagContactQuery = tagContactDbDao.queryBuilder();
                    // Deleted is stored as the string "false". greenDAO combines the two
                    // conditions with AND, so only live memberships of this tag are returned.
                    WhereCondition tagContactNotDeleted = TagContactDbDao.Properties.Deleted.eq("false");
                    WhereCondition[] tagConditions = {TagContactDbDao.Properties.Tag_db_id.eq(tagId)};
                    tagContactQuery.where(tagContactNotDeleted, tagConditions);
                    List tagContacts = tagContactQuery.list();
                    if (tagContacts != null && !tagContacts.isEmpty()) {
                        // The array is sized for every membership and trimmed later to the ids
                        // actually resolved.
                        contactIds = new long[tagContacts.size()];
                        int count = 0;
                        // Map every contact of the tag to its local contact id for pre-selection
                        for (TagContactDb tagContact : (List<TagContactDb>) tagContacts) {
                            String icontactId = tagContact.getIcontact_id();
                            QueryBuilder contactQuery = contactDbDao.queryBuilder();
                            WhereCondition contactNotDeleted = ContactDbDao.Properties.Deleted.eq("false");
                            WhereCondition[] contactConditions = {ContactDbDao.Properties.Icontact_id.eq(icontactId)};
                            contactQuery.where(contactNotDeleted, contactConditions);
                            List contacts = contactQuery.list();
                            if (contacts != null) {
                                // When duplicates exist they are logged, and the first contact is
                                // used.
                                if (contacts.size() > 1) {
                                    AppLogger.logError("contactUI: More than 1 contact found for the iContactId: " + icontactId);
                                }
                                // Members with no matching contact, or with a null id, are skipped
                                // and leave no entry in the array.
                                if (contacts.isEmpty()) {
                                    AppLogger.warn("contactUI: Contact found in a tag but not in IContacts table. IContactId: "
                                            + icontactId);
                                    continue;
                                }
                                Long contactId = ((ContactDb) contacts.get(0)).getId();
                                if (contactId == null) {
                                    AppLogger.logError("contactUI: Contact Id is null for iContactId: " + icontactId);
                                    continue;
                                }
                                contactIds[count] = contactId;
                                count++;
                                continue;
                            }
                            AppLogger.logError("contactUI: IContact null in IContacts table for a IContact in Tags table: " + icontactId);
                        }
                        // Trims to the resolved count. For example, 5 memberships with 2 skipped
                        // give count 3 and a 3-element array.
                        contactIds = Arrays.copyOf(contactIds, count);
                    }
                    Intent intent = new Intent(fragment.mActivity, SelectContactsActivity.class);
                    intent.putExtra("tag_uid", uid);
                    intent.putExtra("tag_name", tagName);
                    // The pre-selection extra is added only when at least one id was resolved.
                    if (contactIds != null && contactIds.length != 0) {
                        String logTag = AppLogger.TAG;
                        intent.putExtra("pre_selected_contacts", contactIds);
                    }
                    // Request code 24 lets the fragment recognise this result in onActivityResult.
                    fragment.startActivityForResult(intent, 24);
                }
            } else if (itemId == R.id.menu_rename_list) {
                fragment.mAnalytics.sendEvent(fragment.tagScreenName, "rename_tag", null, null);
                String uid = tagDb.getUid();
                String name = tagDb.getName();
                Bundle bundle = new Bundle();
                // The current name is passed under "message" in the dialog's arguments.
                bundle.putString("message", name);
                TextInputDialog renameDialog = new TextInputDialog();
                renameDialog.setArguments(bundle);
                // Not cancelable, so back presses and outside touches do not dismiss the dialog.
                renameDialog.setCancelable(false);
                renameDialog.title = fragment.getString(R.string.action_rename);
                // The rename callback receives the tag uid with mode 3. The SMS callback below
                // receives the whole TagDb with mode 4.
                renameDialog.callback = new FragmentCallback(fragment, uid, 3);
                renameDialog.show(fragment.getChildFragmentManager(), "rename_prompt");
            } else if (itemId == R.id.delete) {
                fragment.mAnalytics.sendEvent(fragment.tagScreenName, "delete_tag", null, null);
                fragment.showDeleteConfirmation(tagDb.getUid(), tagDb.getName());
            } else if (itemId == R.id.menu_sms_list) {
                fragment.mAnalytics.sendEvent(fragment.tagScreenName, "sms_to_tag", null, null);
                String name = tagDb.getName();
                TextInputDialog smsDialog = new TextInputDialog();
                // The title is set only for a non-empty name. Otherwise the dialog keeps its
                // default title.
                if (!TextUtils.isEmpty(name)) {
                    smsDialog.title = fragment.getString(R.string.list_sms_title, name);
                }
                smsDialog.hint = fragment.getString(R.string.list_sms_message_hint);
                smsDialog.inputType = 147456;
                // Unlike rename, this dialog is shown on the activity's fragment manager, and its
                // callback is assigned after show.
                smsDialog.show(fragment.getActivity().getSupportFragmentManager(), null);
                smsDialog.callback = new FragmentCallback(fragment, tagDb, 4);
            } else if (itemId == R.id.menu_export_list) {
                fragment.mAnalytics.sendEvent(fragment.tagScreenName, "export_tag", null, null);
                // Export runs only when the session manager enables "contacts_export". Otherwise
                // an "export not available" message is shown.
                if (fragment.sessionManager.isEnabled("contacts_export")) {
                    fragment.exportContacts();
                } else {
                    Context mActivity = fragment.mActivity;
                    DialogUtils.showMessage(mActivity, 1, mActivity.getResources().getString(R.string.export_not_available));
                }
            }
        } else {
            // The tag id that could not be resolved is included in the reported exception.
            AppUtils.reportError(fragment.mIntouchAccountManager,
                    new RuntimeException("Bad request for fetching data of tagId :" + fragment.currentTagId));
            Context mActivity = fragment.mActivity;
            DialogUtils.showMessage(mActivity, 1, mActivity.getResources().getString(R.string.error_generic));
        }
        return true;
    }
}
