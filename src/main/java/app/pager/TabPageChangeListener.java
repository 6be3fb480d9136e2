/*
 * Keeps the tab strip's indicator and the tab layout's scroll position in step with a ViewPager,
 * then forwards each event to tabLayout.pageChangeListener if one is set. scrollState holds the
 * latest scroll state, so onPageSelected moves the indicator only while the pager is idle. During
 * a drag, onPageScrolled already tracks the position.
 */
package app.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravatix.views.SlidingTabLayout;

/**
 * Forwards {@link ViewPager} page changes to the tab strip of a {@link SlidingTabLayout}
 * and to its optional page change listener.
 */
public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
  public final SlidingTabLayout tabLayout;
  public int scrollState;

  public TabPageChangeListener(SlidingTabLayout tabLayout) {
    this.tabLayout = tabLayout;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    scrollState = state;

    ViewPager.OnPageChangeListener lis = this.tabLayout.pageChangeListener;
    if(lis != null) {
      lis.onPageScrollStateChanged(state);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset,
                             int positionOffsetPixels) {
    int tabCount = tabLayout.tabStrip.getChildCount();
    // Out-of-range positions return early, which also skips forwarding to pageChangeListener.
    if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
      // If we don't have tabs or position falls out of bounds then do nothing.
      return;
    }

    tabLayout.tabStrip.selectedPosition = position;
    tabLayout.tabStrip.positionOffset = positionOffset;
    tabLayout.tabStrip.invalidate();

    View selectedTitle = tabLayout.tabStrip.getChildAt(position);
    // Scrolls the tab row in proportion to the swipe: offset 0.5 over a 200 px wide tab adds 100
    // px.
    int extraOffset = (selectedTitle != null)? (int) (positionOffset * selectedTitle.getWidth()) :0;
    tabLayout.scrollToTab(position, extraOffset);

    ViewPager.OnPageChangeListener lis = this.tabLayout.pageChangeListener;
      if (lis != null) {
      lis.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    // A selection made while dragging or settling is left to onPageScrolled.
    if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
      tabLayout.tabStrip.selectedPosition = position;
      tabLayout.tabStrip.positionOffset = 0f;
      tabLayout.tabStrip.invalidate();
      // Idle selection jumps straight to the tab with zero offset.
      tabLayout.scrollToTab(position, 0);
    }

    ViewPager.OnPageChangeListener lis = this.tabLayout.pageChangeListener;
      if (lis != null) {
      lis.onPageSelected(position);
    }
  }

}
