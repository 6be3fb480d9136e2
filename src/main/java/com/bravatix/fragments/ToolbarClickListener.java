/*
 * Handles clicks on ContactsListFragment2's toolbar and planks; the mode given at construction
 * picks the action. Mode 0 opens a popup menu. Modes 1 to 3 send an analytics event and open the
 * add-new options, favorites or contact-lists screen. Modes 4 and 5 open or dismiss the game plank
 * and record it as seen. Any other mode clears the search box and query, then refreshes the
 * search.
 */
package com.bravatix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.melrivex.SyteniaGameActivity;
import com.bravatix.activities.ContactslistsList;
import com.bravatix.activities.FavoritesActivity;
import com.bravatix.addnewoptions.AddNewOptions;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;

import analytics.AnalyticsHelper;
import animation.PlankAnimatorListener;
import app.support2.ObfuscationHelpers;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int mode;
    public final ContactsListFragment2 fragment;

    public ToolbarClickListener(ContactsListFragment2 contactsListFragment2, int i) {
        this.mode = i;
        this.fragment = contactsListFragment2;
    }

    @Override
    public final void onClick(View view) {
        ContactsListFragment2 contactsListFragment2 = this.fragment;
        switch (this.mode) {
            case 0:
                PopupMenu popupMenu = new PopupMenu(contactsListFragment2.mActivity, contactsListFragment2.headerView2, 8388613);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                Menu menu = popupMenu.getMenu();
                // The menu depends on currentTagId: when it is set, the tag menu is used with
                // TagMenuClickListener; when it is null, the contacts menu is used with
                // ContactsMenuClickListener.
                if (contactsListFragment2.currentTagId != null) {
                    String tag = AppLogger.TAG;
                    menuInflater.inflate(R.menu.tag_contacts_menu, menu);
                    contactsListFragment2.getClass();
                    popupMenu.setOnMenuItemClickListener(new TagMenuClickListener(contactsListFragment2));
                } else {
                    String tag = AppLogger.TAG;
                    contactsListFragment2.getClass();
                    popupMenu.setOnMenuItemClickListener(new ContactsMenuClickListener(contactsListFragment2));
                    menuInflater.inflate(R.menu.contact_menu, menu);
                    // The favourite item is shown only when hasContacts is false.
                    menu.findItem(R.id.action_favourite).setVisible(!contactsListFragment2.hasContacts);
                }
                popupMenu.show();
                return;
            case 1:
                contactsListFragment2.mAnalytics.getClass();
                AnalyticsHelper.sendEvent("dblist_contacts_list", "add_new_btn_click", null, null);
                int addNewRequestCode = AddNewOptions.REQUEST_CODE;
                ObfuscationHelpers.openAddNewOptions(contactsListFragment2.mActivity);
                return;
            case 2:
                String tag3 = AppLogger.TAG;
                contactsListFragment2.mAnalytics.getClass();
                AnalyticsHelper.sendEvent("homescreenv2", "favorite_click", null, null);
                Activity activity = contactsListFragment2.mActivity;
                int favoritesRequestCode = FavoritesActivity.REQUEST_CODE;
                activity.startActivity(new Intent(activity, FavoritesActivity.class));
                return;
            case 3:
                String tag4 = AppLogger.TAG;
                contactsListFragment2.mAnalytics.getClass();
                AnalyticsHelper.sendEvent("homescreenv2", "contacts_list_tags_click", null, null);
                Intent intent = new Intent(contactsListFragment2.mActivity, ContactslistsList.class);
                intent.putExtra("com.bravatix.intent.extras.name", contactsListFragment2.tagLabel.getText());
                // The contact-lists screen starts from the fragment with request code 21, so its
                // result returns to this fragment; the current tag label text goes along as an
                // extra.
                contactsListFragment2.startActivityForResult(intent, 21);
                return;
            case 4:
                contactsListFragment2.startActivity(new Intent(contactsListFragment2.mActivity, SyteniaGameActivity.class));
                // The seen flag is stored in UserSettings in both the open and the dismiss branch.
                UserSettings.getInstance().setBooleanValue("contact_list_game_plank_seen", true);
                contactsListFragment2.mAnalytics.getClass();
                AnalyticsHelper.sendEvent(contactsListFragment2.allContactsKey, "click_game_plank", null, null);
                return;
            case 5:
                if (contactsListFragment2.gamePlankView != null) {
                    // The plank slides up by its own height, and a PlankAnimatorListener (mode 2)
                    // built with this listener receives the animation's callbacks; the null check
                    // skips only the animation, not the flag or the event.
                    contactsListFragment2.gamePlankView.animate().translationY(-contactsListFragment2.gamePlankView.getHeight()).setListener(new PlankAnimatorListener(this, 2));
                }
                UserSettings.getInstance().setBooleanValue("contact_list_game_plank_seen", true);
                contactsListFragment2.mAnalytics.getClass();
                AnalyticsHelper.sendEvent(contactsListFragment2.allContactsKey, "click_game_cross", null, null);
                return;
            default:
                String tag5 = AppLogger.TAG;
                contactsListFragment2.searchEditText.setText((CharSequence) null);
                contactsListFragment2.searchQuery = null;
                contactsListFragment2.refreshSearch();
                return;
        }
    }
}
