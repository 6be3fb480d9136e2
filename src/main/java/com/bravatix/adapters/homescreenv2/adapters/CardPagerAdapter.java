/*
 * Supplies a ViewPager's card pages from items, with titles from titles. The stateful base class
 * creates, saves and restores the fragments, and fills positionsById from parentId and each card.
 * items and titles must be set before the pager asks for a count or a title.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravatix.cardfragments.basecard.BaseCardFragment;

import java.util.ArrayList;
import java.util.HashMap;

public final class CardPagerAdapter extends StatefulFragmentPagerAdapter {
    public ArrayList<Fragment> items;
    public String parentId;
    public HashMap<String, Integer> positionsById;
    public ArrayList<String> titles;

    public CardPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override // com.bravatix.adapters.homescreenv2.adapters.StatefulFragmentPagerAdapter, androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // Any exception from the base removal is printed and not rethrown.
        try {
            super.destroyItem(viewGroup, position, object);
        } catch (Exception e10) {
            e10.printStackTrace();
        }
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        return this.items.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getItemPosition(Object object) {
        if (!(object instanceof BaseCardFragment)) {
            // -2 is PagerAdapter.POSITION_NONE, which makes the pager drop and recreate the page.
            // A card fragment instead reports its current index in items.
            return -2;
        }
        int iIndexOf = this.items.indexOf(object);
        return iIndexOf == -1 ? -2 : iIndexOf;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }
}
