/*
 * Holds a Gson-exposed result count and list of IContact entries, and finds one entry by mci, user
 * iuid or iid. Each lookup is a linear, case-insensitive scan that returns the first match, or
 * null.
 */
package com.bravatix.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonContacts implements Serializable {	

	/**
	 * Taken as deserialized; setResults does not update it, so it may differ from the list size.
	 */
	@Expose
	private int count;

	@Expose
	private ArrayList<IContact> results;

	/**
	 * Returns null when the list is null or nothing matches; null entries are skipped. mci must be
	 * non-null since equalsIgnoreCase is called on it.
	 */
	public IContact getByMci(@NonNull final String mci) {
		if(results == null) 
			return null;
		for(IContact iContact : results) {
			if(iContact != null && mci.equalsIgnoreCase(iContact.getMci())) {
				return iContact;
			}
		}
		return null;
	}

	/**
	 * Same scan and null rules as getByMci, compared against each contact's user_iuid.
	 */
	public IContact getByUserIuId(@NonNull final String userIuid) {
		if(results == null) 
			return null;
		for(IContact iContact : results) {
			if(iContact != null && userIuid.equalsIgnoreCase(iContact.getUser_iuid())) {
				return iContact;
			}
		}

		return null;
	}

	/**
	 * Method to get the {@link IContact} using username
	 * 
	 * @param userName userName
	 *
	 * @return {@link IContact}
	 */
    public IContact getByUsername(@NonNull final String userName) {
		// Compares userName with each contact's iid, under the same null rules as the other
		// lookups.
		if(results == null) 
			return null;
		for(IContact iContact : results) {
			if(iContact != null && userName.equalsIgnoreCase(iContact.getIid())) {
				return iContact;
			}
		}

		return null;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<IContact> getResults() {
		return results;
	}

	public void setResults(ArrayList<IContact> results) {
		this.results = results;
	}


}
