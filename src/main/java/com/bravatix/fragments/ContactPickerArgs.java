/*
 * Collects the settings for a contact picker and turns them into a CustomizedSearchFragment.
 * readOptions fills the fields from a ContactsPickerOptions; createFragment then writes them into
 * the fragment's argument Bundle under fixed string keys. So readOptions, or setting the fields by
 * hand, must come before createFragment. The listener is the one value that doesn't travel in the
 * Bundle.
 */
package com.bravatix.fragments;

import android.os.Bundle;

import com.google.gson.Gson;
import com.bravatix.models.ContactsPickerOptions;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppUtils;

public final class ContactPickerArgs {

	public String  title;
	public boolean showAddUnsavedContactPlank;
	public boolean showFrequents;
	public boolean showGlobalSection;
	public boolean showMySpacePlank;
	public boolean showPhoneSection;
	public boolean showRecents;
	public boolean showSharedSection;
	/**
	 * Handed to the fragment as a plain field reference in createFragment, not through the
	 * arguments Bundle.
	 */
	public FragmentCallbackAdapter listener;
	public boolean feedRecents;
	public String unsavedPlankHeader;
	public String unsavedPlankSubHeader;
	public boolean showSpacesResults;
	public boolean showNonIntouchUsers;

	public final CustomizedSearchFragment createFragment() {
		CustomizedSearchFragment fragment = new CustomizedSearchFragment();
		Bundle extras = new Bundle();
		// Each key is a literal string and is copied exactly as spelled, including its odd
		// spellings.
		extras.putBoolean("customizedfragment_phone_section", this.showPhoneSection);
		extras.putBoolean("customizedfragment_shared_section", this.showSharedSection);
		extras.putBoolean("customizedfragment_gloabal_section", this.showGlobalSection);
		extras.putBoolean("customizedfragment_recents", this.showRecents);
		extras.putBoolean("customizedfragment_frequents", this.showFrequents);
		extras.putBoolean("customizedfragment_add_unsaved_contact_plank", this.showAddUnsavedContactPlank);
		extras.putString("customizedfragment_unsaved_plank_header", this.unsavedPlankHeader);
		extras.putString("customizedfragment_unsaved_plan_subheader", this.unsavedPlankSubHeader);
		extras.putBoolean("customizedfragment_show_my_space_plank", this.showMySpacePlank);
		extras.putBoolean("customizedfragment_show_spaces_results_plank", this.showSpacesResults);
		extras.putBoolean("customizedfragment_show_non_ita_plank", this.showNonIntouchUsers);
		extras.putString("customizedfragment_title", this.title);
		extras.putBoolean("customizedfragment_feed_recent_key", this.feedRecents);
		// Set directly on the fragment, so it isn't part of the saved arguments.
		fragment.contactsSyncListener = this.listener;
		fragment.setArguments(extras);
		return fragment;
	}

	/**
	 * Copies every flag and both plank texts, then chooses the title.
	 */
	public final void readOptions(ContactsPickerOptions options) {
		this.showPhoneSection             = options.isShowLocalContacts();
		this.showSharedSection            = options.isShowNetworkSearchContacts();
		this.showGlobalSection            = options.isShowIntouchUserContacts();
		this.showRecents                  = options.isRecentVisible();
		this.showAddUnsavedContactPlank   = options.isShowAddUnsavedContactPlank();
		this.unsavedPlankHeader           = options.getUnsavedPlankHeader();
		this.unsavedPlankSubHeader        = options.getUnsavedPlankSubHeader();
		this.showFrequents                = options.isFrequentVisible();
		this.showMySpacePlank             = options.isShowMySpacePlank();
		this.showSpacesResults            = options.isShowSpacesResults();
		this.showNonIntouchUsers          = options.isShowNonIntouchUsers();
		// When present, this JSON describes a contact whose display name replaces the plain title
		// string.
		String ownerContactJson           = options.getIcontactForTollbarString();
		this.feedRecents                  = options.shouldSetFeedAsRecents();
		// A blank JSON falls back to getTitleString(); otherwise, if the JSON parses to a contact
		// named "Ann", the title becomes "Ann".
		if(!AppUtils.isBlank(ownerContactJson)){
			// Gson throws on malformed JSON, and that exception leaves this method.
			IContact fakeContact = (IContact) new Gson().fromJson(ownerContactJson, IContact.class);
			String nameForDisplay = fakeContact.getNameForDisplay();
			this.title = nameForDisplay;
		}else{
			this.title = options.getTitleString();
		}
	}
}
