/*
 * Adapts a card holder to RecyclerView by giving the card's root view to ViewHolder and keeping
 * the card for later binding.
 */
package com.fenvarix;

import androidx.recyclerview.widget.RecyclerView;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    public final BaseViewHolder card;

    public CardViewHolder(BaseViewHolder card) {
        super(card.mView);
        this.card = card;
    }


}
