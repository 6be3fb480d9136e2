package com.bravatix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pager.FastScrollerScrollListener;

import app.pager.LabelProvider;

import com.bravatix.R;

/**
 * A handle at the list's edge: dragging it scrolls the list to the same share of its length, and
 * the balloon shows the label of that row when the adapter is a LabelProvider.
 */
public class RecyclerViewFastScroller extends FrameLayout {

    public TextView balloonView;
    public View handle;
    public int handleVisibility = View.VISIBLE;
    public int balloonVisibility = View.INVISIBLE;
    /** The running hide animation of the handle, if any. */
    public android.animation.Animator currentAnimator;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new FastScrollerScrollListener(this);

    /** The list scrolled: the handle follows, unless the user is dragging it. */
    public void onRecyclerScrolled() {
        if (handle == null || handle.isSelected() || recyclerView == null) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        setHandlePosition(range <= 0 ? 0f : (float) offset / range);
    }

    public RecyclerViewFastScroller(Context context) {
        super(context);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds the default handle when the layout brought none. */
    public void setup() {
        if (handle == null) {
            handle = new View(getContext());
            handle.setBackgroundResource(R.drawable.fast_scroller_handle);
            float density = getResources().getDisplayMetrics().density;
            LayoutParams params = new LayoutParams((int) (6 * density), (int) (48 * density), Gravity.END | Gravity.TOP);
            addView(handle, params);
        }
    }

    public void hideBalloon() {
        balloonVisibility = View.GONE;
        if (balloonView != null) {
            balloonView.setVisibility(View.GONE);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handle == null || recyclerView == null || recyclerView.getAdapter() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the handle's column start a drag.
                if (event.getX() < handle.getX() - handle.getWidth()) {
                    return false;
                }
                handle.setSelected(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float proportion = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                setHandlePosition(proportion);
                scrollTo(proportion);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                if (balloonView != null && balloonVisibility != View.GONE) {
                    balloonView.setVisibility(View.INVISIBLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollTo(float proportion) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter.getItemCount();
        if (count == 0) {
            return;
        }
        int position = Math.min(count - 1, (int) (proportion * count));
        recyclerView.scrollToPosition(position);
        if (balloonView != null && balloonVisibility != View.GONE && adapter instanceof LabelProvider) {
            String label = ((LabelProvider) adapter).getLabel(position);
            balloonView.setText(label);
            balloonView.setVisibility(label == null ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void setHandlePosition(float proportion) {
        float y = proportion * (getHeight() - handle.getHeight());
        handle.setY(y);
        if (balloonView != null) {
            balloonView.setY(Math.max(0f, y - balloonView.getHeight() / 2f));
        }
    }
}
