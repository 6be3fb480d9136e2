package com.bravatix.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bravatix.interfaces.CardInterface;

import java.util.ArrayList;

/**
 * Pages of the contact details screens: one card fragment a page. The page title is the given
 * title at that index, else the card's own tab title (CardInterface), else none.
 */
public class CardsPagerAdapter extends FragmentStatePagerAdapter {

    public final ArrayList<Fragment> cards;
    /** Titles of the pages in order; null when the screen sets them on its tab strip itself. */
    public final ArrayList<String> titles;

    public CardsPagerAdapter(FragmentManager fm, ArrayList<Fragment> cards) {
        this(fm, cards, null);
    }

    public CardsPagerAdapter(FragmentManager fm, ArrayList<Fragment> cards, ArrayList<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.cards = cards != null ? cards : new ArrayList<Fragment>();
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return cards.get(position);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && position < titles.size() && titles.get(position) != null) {
            return titles.get(position);
        }
        Fragment card = cards.get(position);
        if (card instanceof CardInterface) {
            return ((CardInterface) card).getTabTitle();
        }
        return null;
    }
}
