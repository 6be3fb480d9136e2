/*
 * Gson-mapped set of contact cards with a version string, read from the "ver" and "results" JSON
 * keys. Those keys are public constants for code that handles the raw JSON. toString prints the
 * version, the card count and each card numbered from 1.
 */
package com.bravatix.models;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactCardsModel implements Serializable {

	public static final String KEY_CONTACTS_CARDS_VERSION = "ver";
	public static final String KEY_CONTACTS_CARDS_DATA = "results";
	
	@SerializedName(KEY_CONTACTS_CARDS_VERSION)
	@Expose
	String cardsVersion;
	
	@Expose
	@SerializedName(KEY_CONTACTS_CARDS_DATA)
	ArrayList<Card> cardsList = new ArrayList<Card>();
	
	public @Nullable ArrayList<Card> getCardsList() {
		return cardsList;
	}
	
	public void setCardsList(ArrayList<Card> cardsList) {
		this.cardsList = cardsList;
	}
	
	public void setCardsVersion(String cardsVersion) {
		this.cardsVersion = cardsVersion;
	}

	@Override
	public String toString() {
		String string = "\n^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^\n";
		string = string + "Version : " + cardsVersion + "\n";
		string = string + "Number of cards for that user : " + cardsList.size()  + "\n";
		// Pre-incremented when printed, so the first card shows as number 1.
		int number = 0;
		for(Card card : cardsList) {
			string = string + "cards number : " + ++number + "\n";
			string = string + card.toString();
		}
		string = string + "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^\n";
		
		return string;
	}
	
	
}
