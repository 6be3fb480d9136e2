package com.eltavik.contactbook;

import com.eltavik.contact.Contact;

import java.util.HashMap;

/**
 * The contact book's rows and contacts by key, kept for the screens opened from it (a row's key
 * gives back its contact).
 */
public final class ContactItemMaps {
	private static ContactItemMaps sInstance;

	private HashMap<String, ContactItem> mContactItemMap = new HashMap<String, ContactItem>();
	private HashMap<String, Contact> mContactMap = new HashMap<String, Contact>();

	public static synchronized ContactItemMaps getInstance() {
		if (sInstance == null) {
			sInstance = new ContactItemMaps();
		}
		return sInstance;
	}

	public HashMap<String, ContactItem> getContactItemMap() {
		return mContactItemMap;
	}

	public void setContactItemMap(HashMap<String, ContactItem> contactItemMap) {
		mContactItemMap = contactItemMap;
	}

	public HashMap<String, Contact> getContactMap() {
		return mContactMap;
	}

	public void setContactMap(HashMap<String, Contact> contactMap) {
		mContactMap = contactMap;
	}
}
