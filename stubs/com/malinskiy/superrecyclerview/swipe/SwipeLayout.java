// Stand-in for com.malinskiy.superrecyclerview.swipe.SwipeLayout (the published library is built
// on the old support library). Written from the app's callers: a row whose last child (the
// surface) slides aside to show its first child (the bottom view, e.g. a delete button).
package com.malinskiy.superrecyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown,
        PullOut
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private boolean open = false;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildAt(0);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Slides the surface aside so the bottom view shows. smooth animates the move; notify tells
     * the swipe listeners.
     */
    public void open(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface != null && bottom != null && surface != bottom) {
            float offset = -bottom.getWidth();
            if (showMode == ShowMode.PullOut) {
                bottom.setTranslationX(0f);
            }
            if (smooth) {
                surface.animate().translationX(offset).start();
            } else {
                surface.setTranslationX(offset);
            }
        }
        open = true;
        if (notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onOpen(this);
            }
        }
    }

    /**
     * Moves the surface back over the bottom view.
     */
    public void close(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface != null) {
            if (smooth) {
                surface.animate().translationX(0f).start();
            } else {
                surface.setTranslationX(0f);
            }
        }
        open = false;
        if (notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onClose(this);
            }
        }
    }
}
