package com.bravatix.adapters.homescreenv2.adapters

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import com.bravatix.cardfragments.basecard.BaseCardFragment

class CardDiffCallback(
    oldList: ArrayList<Fragment>,
    newList: ArrayList<Fragment>
) : DiffUtil.Callback() {

    val oldList: List<Fragment> = oldList
    val newList: List<Fragment> = newList

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    /**
     * Two BaseCardFragments are the same item only when iuId, view_id, templateId and label all
     * match. Any other pair is the same item only when both are the same fragment instance.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldCard = oldList[oldItemPosition] as? BaseCardFragment;
        val newCard = newList[newItemPosition] as? BaseCardFragment;

        return if (oldCard != null && newCard != null) {
            oldCard.card?.iuId == newCard.card?.iuId &&
                    oldCard.card?.view_id == newCard.card?.view_id &&
                    oldCard.card?.templateId == newCard.card?.templateId &&
                    oldCard.card?.label == newCard.card?.label;
        } else {
            oldList[oldItemPosition] === newList[newItemPosition];
        }
    }

    /**
     * Matched items always report equal contents, so the diff yields only insertions, removals and
     * moves, never changes.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = true;
}
