/*
 * Handles the popup menu opened on a tag in the contact list's side panel. Each recognised item
 * logs an analytics event under cbook_side_panel and then calls the matching ContactListFragment
 * action. Each action gets the subset of the tag id, name, side panel item and row position that
 * its signature takes. Unknown ids return false, which leaves the click unconsumed.
 */
package com.bravatix.fragments;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.bravatix.R;
import com.bravatix.models.SidePaneItem;

public final class SidePaneTagMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final ContactListFragment owner;
    public final String tagId;
    public final String tagName;
    public final SidePaneItem sidePaneItem;
    /**
     * Row index of the tag in the side panel, captured when the menu was created.
     */
    public final int position;

    public SidePaneTagMenuListener(ContactListFragment owner, String tagId, String tagName, SidePaneItem sidePaneItem, int position) {
        this.owner        = owner;
        this.tagId        = tagId;
        this.tagName      = tagName;
        this.sidePaneItem = sidePaneItem;
        this.position     = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        String tagId = this.tagId;
        String tagName = this.tagName;
        ContactListFragment fragment = this.owner;
        if(id == R.id.tag_export){
            fragment.mAnalytics.sendEvent("cbook_side_panel", "export_tag", null, null);
            int count = ContactListFragment.toggleCount;
            // exportTag receives no tag from this listener. sendTagSms and editTag likewise get
            // nothing or only the name.
            fragment.exportTag();
            return true;
        }else if(id == R.id.tag_send_link){
            fragment.mAnalytics.sendEvent("cbook_side_panel", "send_link_tag", null, null);
            int count = ContactListFragment.toggleCount;
            // Sending a link is the only action that also receives the side panel item.
            fragment.sendTagLink(tagId, tagName, this.sidePaneItem);
            return true;
        }else if(id == R.id.menu_smsoption){
            fragment.mAnalytics.sendEvent("cbook_side_panel", "sms_to_tag", null, null);
            int count = ContactListFragment.toggleCount;
            fragment.sendTagSms();
            return true;
        }else if(id == R.id.tag_share){
            fragment.mAnalytics.sendEvent("cbook_side_panel", "share_tag", null, null);
            int count = ContactListFragment.toggleCount;
            fragment.openSharingScreen("tag", tagId, tagName);
            return true;
        }else if(id == R.id.tag_rename){
            fragment.mAnalytics.sendEvent("cbook_side_panel", "rename_tag", null, null);
            int count = ContactListFragment.toggleCount;
            fragment.showRenameDialog(tagId, tagName);
            return true;
        }else if(id == R.id.tag_delete){
            fragment.mAnalytics.sendEvent("cbook_side_panel", "delete_tag", null, null);
            int count = ContactListFragment.toggleCount;
            // Delete is the only action that receives the row position captured at construction.
            fragment.showConfirmDialog(this.position, tagId, tagName);
            return true;
        }else if(id == R.id.tag_edit){
            fragment.mAnalytics.sendEvent("cbook_side_panel", "edit_tag", null, null);
            int count = ContactListFragment.toggleCount;
            // Editing passes only the name, not the id.
            fragment.editTag(tagName);
            return true;
        }else {
            // Returning false tells the popup menu that this listener did not handle the item.
            return false;
        }
    }
}
