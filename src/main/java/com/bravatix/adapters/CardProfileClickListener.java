/*
 * Click handler shared by all CardProfileAdapter rows. It reads the owner's listener fields only
 * when a click happens, so listeners assigned after the adapter is built still receive clicks.
 */
package com.bravatix.adapters;

import android.view.View;

import com.bravatix.fragments.ProfileShareClickListener;

// Action 0 handles the action button, any other action handles a click on the card itself.
public final class CardProfileClickListener implements View.OnClickListener
{
	public final int action;

	public final CardProfileAdapter owner;

	@Override public final void onClick(final View view)
	{
		switch (action) {

			case 0:

				final ProfileShareClickListener listener = owner.clickListener;

				if (listener != null) { listener.onClick(view); }

				break;

			default:

				// bindProfile tags each row with its Integer position. A click is dropped when
				// that tag is missing or when no selection listener is set.
				Object tag = view.getTag();

				if (tag != null && owner.selectionListener != null && tag instanceof Integer) { owner.selectionListener.onCardClick((Integer) tag); }
		}
	}

	public CardProfileClickListener(final CardProfileAdapter owner, final int action)
	{
		this.action = action;

		this.owner = owner;
	}
}
