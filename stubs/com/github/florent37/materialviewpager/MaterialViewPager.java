/*
 * Stand-in for MaterialViewPager (com.github.florent37:materialviewpager), which is not served on
 * Maven Central. Only what the app calls: a view holding a title strip above a ViewPager, each
 * reachable through its getter. The strip shows one tab per page title and follows the pager.
 */
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MaterialViewPager extends LinearLayout {

    private final TitleStrip titleStrip;
    private final ViewPager viewPager;

    public MaterialViewPager(Context context) {
        this(context, null);
    }

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleStrip = new TitleStrip(context);
        addView(titleStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TitleStrip getPagerTitleStrip() {
        return titleStrip;
    }

    /** The row of page titles; a tap selects that page. */
    public static class TitleStrip extends HorizontalScrollView {

        private final LinearLayout tabs;

        public TitleStrip(Context context) {
            super(context);
            tabs = new LinearLayout(context);
            tabs.setOrientation(LinearLayout.HORIZONTAL);
            addView(tabs);
        }

        public void setViewPager(final ViewPager pager) {
            tabs.removeAllViews();
            PagerAdapter adapter = pager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < count; i++) {
                final int page = i;
                TextView tab = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                tab.setText(title == null ? "" : title);
                tab.setPadding(padding, padding, padding, padding);
                tab.setOnClickListener(v -> pager.setCurrentItem(page));
                tabs.addView(tab);
            }
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < tabs.getChildCount(); i++) {
                        tabs.getChildAt(i).setSelected(i == position);
                    }
                }
            });
        }
    }
}
