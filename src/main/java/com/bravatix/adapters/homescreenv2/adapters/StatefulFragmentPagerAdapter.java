/*
 * Provides ViewPager pages as fragments and saves each removed page's state and tag by position. A
 * page that returns at the same position showing the same card then resumes from that state.
 * instantiateItem and destroyItem queue adds and removes on one shared transaction, opened on
 * first need, which finishUpdate commits and runs. The fragments, savedStates and fragmentTags
 * lists are indexed by page position and padded with nulls. saveState and restoreState carry them
 * through a Bundle, and page fragments come from the CardPagerAdapter subclass.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.models.Card;
import com.bravatix.utils.AppHelper;

import java.util.ArrayList;


public abstract class StatefulFragmentPagerAdapter extends PagerAdapter {
    public final FragmentManager fragmentManager;
    /**
     * Pending transaction for the current update. It is null outside an update and is created
     * lazily by instantiateItem or destroyItem.
     */
    public FragmentTransaction currentTransaction = null;
    /**
     * Saved state of destroyed pages by position, parallel to fragmentTags. Entries stay null for
     * positions never destroyed.
     */
    public final ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    public ArrayList<String> fragmentTags = new ArrayList<>();
    /**
     * Live page fragments by position. A slot is null once its page is destroyed, or before the
     * page is first made.
     */
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public Fragment currentPrimaryFragment = null;

    public StatefulFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // Saves the page's state and tag at its position, clears its live slot and queues its
        // removal. Nothing is committed until finishUpdate.
        Fragment fragment = (Fragment) object;
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        // Both lists are padded together so savedStates and fragmentTags stay the same length and
        // index position is valid in each.
        while (this.savedStates.size() <= position) {
            this.savedStates.add(null);
            this.fragmentTags.add(null);
        }
        ArrayList<Fragment.SavedState> arrayList = this.savedStates;
        FragmentManager fragmentManager = this.fragmentManager;
        arrayList.set(position, fragmentManager.saveFragmentInstanceState(fragment));
        this.fragmentTags.set(position, fragment.getTag());
        this.fragments.set(position, null);
        this.currentTransaction.remove(fragment);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final void finishUpdate(ViewGroup viewGroup) {
        FragmentTransaction fragmentTransaction = this.currentTransaction;
        if (fragmentTransaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the host has saved its
            // state. executePendingTransactions then applies the queued adds and removes at once
            // rather than on a later main-thread pass.
            fragmentTransaction.commitAllowingStateLoss();
            this.currentTransaction = null;
            this.fragmentManager.executePendingTransactions();
        }
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        Fragment itemFragment;
        String iuId;
        // A live fragment already held for this position is returned as is, with no transaction or
        // state change.
        if (this.fragments.size() > position && (itemFragment = this.fragments.get(position)) != null) {
            return itemFragment;
        }
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();
        }
        // The only implementation is CardPagerAdapter, which holds the page fragments.
        Fragment item = ((CardPagerAdapter) this).items.get(position);
        // Records the page index for later lookup. It uses the card's iuId when it has one;
        // otherwise, when parentId is set, it uses parentId plus a suffix picked from the card's
        // view_id. For example, parentId "p1" with a documents card at position 2 stores
        // "p1_documents" -> 2. Other view_ids record nothing.
        if (item instanceof BaseCardFragment) {
            Card card = ((BaseCardFragment) item).getCard();
            if (card != null) {
                if (!AppHelper.isEmpty(card.getIuId())) {
                    ((CardPagerAdapter) this).positionsById.put(card.getIuId(), position);
                } else if (!AppHelper.isEmpty(((CardPagerAdapter) this).parentId)) {
                    if (card.getView_id().equalsIgnoreCase("com.bravatix.solochat")) {
                        ((CardPagerAdapter) this).positionsById.put((((CardPagerAdapter) this).parentId + "_chat"), Integer.valueOf(position));
                    } else if (card.getView_id().equalsIgnoreCase("com.bravatix.documents")) {
                        ((CardPagerAdapter) this).positionsById.put((((CardPagerAdapter) this).parentId + "_documents"), Integer.valueOf(position));
                    } else if (card.getView_id().equalsIgnoreCase("com.bravatix.payment")) {
                        ((CardPagerAdapter) this).positionsById.put((((CardPagerAdapter) this).parentId + "_payments"), Integer.valueOf(position));
                    }
                }
            }
        }
        Fragment item2 = ((CardPagerAdapter) this).items.get(position);
        Fragment item3 = ((CardPagerAdapter) this).items.get(position);
        if (item3 instanceof BaseCardFragment) {
            Card card2 = ((BaseCardFragment) item3).getCard();
            iuId = card2 != null ? card2.getIuId() : null;
        } else {
            iuId = null;
        }
        // Saved state is reused only when the tag saved by destroyItem, which is the iuId the
        // fragment was added with below, equals this card's iuId; two nulls count as equal. For
        // example, position 3 destroyed with tag "abc" resumes if it now holds card "abc", while
        // card "xyz" starts fresh.
        if (this.savedStates.size() > position && TextUtils.equals(iuId, this.fragmentTags.get(position))) {
            Fragment.SavedState savedState = this.savedStates.get(position);
            if (savedState != null) {
                item2.setInitialSavedState(savedState);
            }
        }
        while (this.fragments.size() <= position) {
            this.fragments.add(null);
        }
        // New pages start hidden from menus and from the user. setPrimaryItem turns both on for
        // the shown page.
        item2.setMenuVisibility(false);
        item2.setUserVisibleHint(false);
        this.fragments.set(position, item2);
        this.currentTransaction.add(viewGroup.getId(), item2, iuId);
        return item2;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final boolean isViewFromObject(View view, Object object) {
        // A page matches a view only when that view is the fragment's own root view.
        return ((Fragment) object).getView() == view;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        if (parcelable != null) {
            // Rebuilds the lists from a Bundle written by saveState. "states" refills savedStates,
            // "tags" replaces fragmentTags, and each "f<index>" key yields the fragment stored for
            // that position. A null Parcelable leaves every list unchanged.
            Bundle bundle = (Bundle) parcelable;
            bundle.setClassLoader(classLoader);
            Parcelable[] parcelableArray = bundle.getParcelableArray("states");
            this.savedStates.clear();
            this.fragments.clear();
            ArrayList<String> stringArrayList = bundle.getStringArrayList("tags");
            if (stringArrayList != null) {
                this.fragmentTags = stringArrayList;
            } else {
                this.fragmentTags.clear();
            }
            if (parcelableArray != null) {
                for (int i = 0; i < parcelableArray.length; i++) {
                    this.savedStates.add((Fragment.SavedState) parcelableArray[i]);
                }
            }
            for (String key : bundle.keySet()) {
                if (key.startsWith("f")) {
                    // The digits after "f" give the position, so "f3" puts its fragment at index 3
                    // after padding with nulls. "states" and "tags" do not start with "f" and are
                    // skipped.
                    int index = Integer.parseInt(key.substring(1));
                    Fragment fragment = this.fragmentManager.getFragment(bundle, key);
                    if (fragment != null) {
                        while (this.fragments.size() <= index) {
                            this.fragments.add(null);
                        }
                        fragment.setMenuVisibility(false);
                        this.fragments.set(index, fragment);
                    } else {
                        Log.w("FragmentStatePagerAdapter", "Bad fragment at key ".concat(key));
                    }
                }
            }
        }
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final Parcelable saveState() {
        Bundle bundle;
        // Returns null when savedStates is empty and no fragment is live. States and tags are
        // written only after some page has been destroyed or restored.
        if (this.savedStates.size() > 0) {
            bundle = new Bundle();
            Fragment.SavedState[] savedStateArr = new Fragment.SavedState[this.savedStates.size()];
            this.savedStates.toArray(savedStateArr);
            bundle.putParcelableArray("states", savedStateArr);
            bundle.putStringArrayList("tags", this.fragmentTags);
        } else {
            bundle = null;
        }
        for (int i = 0; i < this.fragments.size(); i++) {
            Fragment fragment = this.fragments.get(i);
            if (fragment != null) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Each live fragment is stored under "f" plus its position, the key form that
                // restoreState parses back.
                this.fragmentManager.putFragment(bundle, "f" + i, fragment);
            }
        }
        return bundle;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final void setPrimaryItem(ViewGroup viewGroup, int position, Object object) {
        Fragment fragment = (Fragment) object;
        Fragment fragment2 = this.currentPrimaryFragment;
        // Acts only when the page changes. The old primary loses menu visibility and the
        // user-visible hint, the new one gains both, and a null object just clears the current
        // one.
        if (fragment != fragment2) {
            if (fragment2 != null) {
                fragment2.setMenuVisibility(false);
                this.currentPrimaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            this.currentPrimaryFragment = fragment;
        }
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public final void startUpdate(ViewGroup viewGroup) {
    }
}
