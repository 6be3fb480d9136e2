/*
 * Holds a CardProfileView for card-profile listener callbacks and adds no methods of its own.
 */
package app.cardprofile;

import com.eltavik.profiledisplay.CardProfileView;

public final class CardProfileBinder implements CardProfileListener {

	public final CardProfileView cardProfileView;

	public CardProfileBinder(CardProfileView view) {
		this.cardProfileView = view;
	}

}
