package com.bravatix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.pager.SlidingTabStrip;
import app.pager.TabPageChangeListener;
import app.ui2.ClickHandler;

/**
 * Row of tabs for a ViewPager, one per page, with an indicator under the selected one that
 * follows the pager while it scrolls. Tabs are inflated from customTabLayoutId when set (their
 * text goes into customTabTextViewId), else they are plain texts. A tab shows tabTitles when set,
 * else the page title; a tap on a tab opens its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    public final SlidingTabStrip tabStrip;
    public ViewPager viewPager;
    /** The screen's own listener; TabPageChangeListener passes the page events on to it. */
    public ViewPager.OnPageChangeListener pageChangeListener;
    public int customTabLayoutId;
    public int customTabIconId;
    public int customTabTextViewId;
    public String[] tabTitles;
    private final int titleOffset;
    private ViewPager.OnPageChangeListener tabPageListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        titleOffset = Math.round(24 * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public SlidingTabStrip getTabStrip() {
        return tabStrip;
    }

    /** The tab view at that position, or null before the tabs are built. */
    public View getTabView(int position) {
        return tabStrip.getChildAt(position);
    }

    public void setCustomTabView(int layoutId) {
        customTabLayoutId = layoutId;
    }

    /** Titles given after the pager is set rebuild its tabs. */
    public void setTabTitles(String[] titles) {
        tabTitles = titles;
        if (viewPager != null) {
            tabStrip.removeAllViews();
            populateTabStrip();
        }
    }

    public String[] getTabTitles() {
        return tabTitles;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setTabStripColor(int colorResId) {
        tabStrip.setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        tabStrip.removeAllViews();
        if (viewPager != null && tabPageListener != null) {
            viewPager.removeOnPageChangeListener(tabPageListener);
        }
        viewPager = pager;
        if (pager != null) {
            tabPageListener = new TabPageChangeListener(this);
            pager.addOnPageChangeListener(tabPageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        View.OnClickListener tabClickListener = new ClickHandler(this, 12);
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence text = tabTitles != null && i < tabTitles.length ? tabTitles[i] : adapter.getPageTitle(i);
            View tab;
            if (customTabLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(customTabLayoutId, tabStrip, false);
                View textView = customTabTextViewId != 0 ? tab.findViewById(customTabTextViewId) : tab;
                if (textView instanceof TextView) {
                    ((TextView) textView).setText(text);
                }
            } else {
                TextView title = new TextView(getContext());
                title.setText(text);
                int padding = Math.round(16 * getResources().getDisplayMetrics().density);
                title.setPadding(padding, padding, padding, padding);
                tab = title;
            }
            tab.setOnClickListener(tabClickListener);
            tabStrip.addView(tab);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /** Scrolls so that the tab at index (moved on by offset pixels) shows near the left edge. */
    public void scrollToTab(int index, int offset) {
        int count = tabStrip.getChildCount();
        if (count == 0 || index < 0 || index >= count) {
            return;
        }
        View selected = tabStrip.getChildAt(index);
        if (selected != null) {
            int target = selected.getLeft() + offset;
            if (index > 0 || offset > 0) {
                target -= titleOffset;
            }
            scrollTo(target, 0);
        }
    }
}
