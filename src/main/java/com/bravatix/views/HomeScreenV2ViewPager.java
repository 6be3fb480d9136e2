package com.bravatix.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager of the tabbed screens. Screens may add page listeners straight to
 * pageChangeListeners; each page event goes to them as well.
 */
public class HomeScreenV2ViewPager extends ViewPager {
    public List<OnPageChangeListener> pageChangeListeners;

    public HomeScreenV2ViewPager(Context context) {
        this(context, null);
    }

    public HomeScreenV2ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener listener : listeners()) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener listener : listeners()) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                setScrollState(state);
            }
        });
    }

    private List<OnPageChangeListener> listeners() {
        return pageChangeListeners == null ? new ArrayList<>() : new ArrayList<>(pageChangeListeners);
    }

    /** Tells the added listeners that the scroll state is now state. */
    public void setScrollState(int state) {
        for (OnPageChangeListener listener : listeners()) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private boolean activityGloablLayoutDrawn;

    public boolean getActivityGloablLayoutDrawn() {
        return activityGloablLayoutDrawn;
    }

    /** Called once the host screen's layout is drawn: the pages are laid out again. */
    public void setActivityGloablLayoutDrawn(boolean drawn) {
        activityGloablLayoutDrawn = drawn;
        if (drawn) {
            populate();
        }
    }

    /** Lays the pages out again (measuring the pager creates and places them). */
    public void populate() {
        requestLayout();
    }

    /** The adapter's data changed: pages are laid out again. */
    public void dataSetChanged() {
        populate();
    }
}
