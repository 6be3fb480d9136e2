/*
 * Gives a ViewPager2 the card fragments it already holds and records which page shows which card.
 * It hands back the list's own instances rather than building new fragments. When a page is
 * created, its card is filed in positionByKey under the card's iuId or, failing that, a
 * keyPrefix-based key. Item ids are fragment hash codes, so getItemId and containsItem agree only
 * for fragments that were in the list at construction.
 */
package com.bravatix.adapters.homescreenv2.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.utils.AppUtils

class CardPagerAdapter2(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    val fragments: ArrayList<Fragment>,
    var keyPrefix: String?
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Filled lazily by createFragment, so a card's key appears only after its page has been
     * created once.
     */
    val positionByKey: HashMap<String, Int> = HashMap();
    /**
     * Built once in init from the fragments present at construction; containsItem checks ids
     * against this snapshot.
     */
    val itemIds: ArrayList<Long> = ArrayList();

    init {
        fragments.forEach { itemIds.add(it.hashCode().toLong()); };
    }

    val fragmentList: ArrayList<Fragment> = fragments

    override fun getItemCount(): Int = fragments.size

    /**
     * Returns the existing instance at position, so the same fragment object is reused rather than
     * recreated.
     */
    override fun createFragment(position: Int): Fragment {
        when (val cardFragment = fragments[position]) {
            is BaseCardFragment -> {
                val card = cardFragment.card;
                card?.let {
                    // An iuId key takes priority. Otherwise, with keyPrefix "home" and a view_id
                    // containing "com.bravatix.documents" (case-insensitive), the key is
                    // "home_documents". A view_id matching none of the three cases records
                    // nothing.
                    if (!AppUtils.isEmptyString(it.iuId)) {
                        positionByKey[it.iuId] = position;
                    } else if (!AppUtils.isEmptyString(keyPrefix)) {
                        if (it.view_id.contains("com.bravatix.solochat", true)) {
                            positionByKey[keyPrefix + "_chat"] = position;
                        } else if (it.view_id.contains("com.bravatix.documents", true)) {
                            positionByKey[keyPrefix + "_documents"] = position;
                        } else if (it.view_id.contains("com.bravatix.payment", true)) {
                            positionByKey[keyPrefix + "_payments"] = position;
                        }
                    }
                }
            }
        };
        return fragments[position]
    }

    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong();

    override fun containsItem(itemId: Long): Boolean = itemIds.contains(itemId);
}
