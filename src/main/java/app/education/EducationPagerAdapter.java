/*
 * Feeds fragments to the ViewPager in one of two modes fixed by kind. With kind 0, pages holds an
 * ArrayList of EducationFragment; the count is its size, and getItem hands out the listed fragment
 * after attaching fresh listeners. With any other kind there are exactly two positions, filled by
 * firstPage and pages, each cast to Fragment.
 */
package app.education;

import app.intouch.core.AppCallbackHandler;

import app.factory.FragmentFactory;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class EducationPagerAdapter extends FragmentStatePagerAdapter {
    public final int kind;
    /**
     * Its type depends on kind: an ArrayList when kind is 0, a Fragment otherwise. The wrong type
     * fails with ClassCastException at the cast.
     */
    public Object pages;
    public Object firstPage;

    public EducationPagerAdapter(FragmentManager fm, int kind) {
        super(fm);
        this.kind = kind;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Exceptions from the base removal are printed and swallowed, so paging keeps running even
        // if a fragment fails to detach.
        if (kind==0){
            try {
                super.destroyItem(container, position, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                super.destroyItem(container, position, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final int getCount() {
        if (kind==0){
            return ((ArrayList) pages).size();
        } else {
            return 2;
        }
    }

    @Override
    public final Fragment getItem(int position) {
        if (kind==0){
            // The same stored instance is returned on every call, and its two listeners are
            // replaced each time.
            EducationFragment fragment = (EducationFragment) ((ArrayList) pages).get(position);
            fragment.getInListener = new FragmentFactory(this, 2);
            fragment.pageListener = new AppCallbackHandler(this, 3);
            return fragment;
        }
        switch (position) {

            case 0:
                return (Fragment) firstPage;
            case 1:
                return (Fragment) pages;

            // Positions beyond 1 yield null in the two-page mode.
            default:
                return null;
        }
    }

}
