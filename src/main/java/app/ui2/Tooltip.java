/*
 * Holds one tooltip's state. The anchor is held weakly so the tooltip does not keep it alive.
 * Alongside it are the anchor's context, a scroll listener bound to this tooltip, color and
 * duration, and popup and arrow views that start null.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public final class Tooltip {
    	public Tooltip(
				View anchor,
				String text
				) {
    		anchorRef = new WeakReference<View>(anchor);
    		context = anchor.getContext();
    	}

    public final WeakReference<View> anchorRef;

    public final ScrollPositionListener scrollListener = new ScrollPositionListener(this);
    
    public TooltipColor colorScheme = TooltipColor.BLUE;

    public long durationMillis = 6000L;

    public final Context context;

    // View objects that we keep references to
    public TooltipArrowView arrowView;
    public PopupWindow popup;
}
