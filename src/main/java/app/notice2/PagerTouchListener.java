/*
 * Re-enables user swiping on the nearest enclosing ViewPager2 when a touch on the view ends, by
 * walking up the view's parents until one is a ViewPager2.
 */
package app.notice2;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.viewpager2.widget.ViewPager2;

import com.bravatix.adapters.HorizontalScrollViewForViewPager2;

public final class PagerTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int defaultValue = HorizontalScrollViewForViewPager2.DEFAULT_VALUE;
            View attachmentView = view instanceof View ? (View) view : null;
            ViewPager2 viewPager2 = null;

            // Walk up the parents to the enclosing ViewPager2
            while (attachmentView != null && !(attachmentView instanceof ViewPager2)) {
                ViewParent parent = attachmentView.getParent();
                attachmentView = parent instanceof View ? (View) parent : null;
            }
            // If no ancestor is a ViewPager2, the walk ends at null and nothing is changed.
            if (attachmentView instanceof ViewPager2) {
                viewPager2 = (ViewPager2) attachmentView;
            }

            if (viewPager2 != null) {
                viewPager2.setUserInputEnabled(true);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
