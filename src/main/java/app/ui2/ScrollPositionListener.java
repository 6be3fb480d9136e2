/*
 * On each scroll change it checks where the tooltip popup sits relative to its anchor and shows
 * exactly one of the two arrows.
 */
package app.ui2;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * This class is used to move the tooltip arrow when the anchor view scrolls.
 */
public final class ScrollPositionListener implements ViewTreeObserver.OnScrollChangedListener {

    public final Tooltip tooltip;

    public ScrollPositionListener(Tooltip tooltip) {
        super();
        this.tooltip = tooltip;
    }

    @Override
    public final void onScrollChanged() {
        // Acts only while the anchor is alive and the popup exists and is showing. A popup above
        // the anchor shows the bottom arrow, and one below shows the top arrow.
        if (tooltip.anchorRef.get() != null && tooltip.popup != null && tooltip.popup.isShowing()) {
            boolean topAnchor = tooltip.popup.isAboveAnchor();
            if (topAnchor) {
                tooltip.arrowView.topArrow.setVisibility(View.INVISIBLE);
                tooltip.arrowView.bottomArrow.setVisibility(View.VISIBLE);
            } else {
                tooltip.arrowView.topArrow.setVisibility(View.VISIBLE);
                tooltip.arrowView.bottomArrow.setVisibility(View.INVISIBLE);
            }
        }
    }
}
