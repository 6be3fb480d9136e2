package com.bravatix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.pager.PinnableListAdapter;
import app.pager.SectionPinnerScrollListener;
import app.sytenia.TaskRunner;
import com.bravatix.adapters.ForwardingDataSetObserver;

/**
 * ListView that keeps the row of the current section (a row its PinnableListAdapter calls
 * pinnable) pinned to the top while the list scrolls; the next section's row pushes it up.
 */
public class SectionPinner extends ListView {
    /** The screen's own scroll listener; SectionPinnerScrollListener passes every event on to it. */
    public AbsListView.OnScrollListener scrollListener;

    private final ForwardingDataSetObserver dataSetObserver = new ForwardingDataSetObserver(this, 3);
    private final Runnable updatePinsTask = new TaskRunner(this, 21);
    private final SectionPinnerScrollListener pinListener = new SectionPinnerScrollListener(this);
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private final int shadowHeight;
    private boolean shadowVisible;
    private ListAdapter observedAdapter;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public SectionPinner(Context context) {
        this(context, null);
    }

    public SectionPinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SectionPinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowHeight = Math.round(4 * getResources().getDisplayMetrics().density);
        super.setOnScrollListener(pinListener);
    }

    public static boolean isPinnableType(ListAdapter adapter, int type) {
        return adapter instanceof PinnableListAdapter && ((PinnableListAdapter) adapter).isPinnable(type);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        hidePinned();
        super.setAdapter(adapter);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    public void hidePinned() {
        pinnedView = null;
        pinnedPosition = -1;
        invalidate();
    }

    /**
     * Pins the row at position; the first pinnable row below it among the visible rows pushes
     * the pinned one up as it reaches the top.
     */
    public void updatePinned(int position, int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || position >= adapter.getCount()) {
            hidePinned();
            return;
        }
        if (pinnedView == null || pinnedPosition != position) {
            pinnedView = adapter.getView(position, null, this);
            pinnedPosition = position;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        pinnedOffset = 0;
        int last = Math.min(firstVisibleItem + visibleItemCount, adapter.getCount());
        for (int next = Math.max(position, firstVisibleItem) + 1; next < last; next++) {
            if (isPinnableType(adapter, adapter.getItemViewType(next))) {
                View nextView = getChildAt(next - firstVisibleItem);
                if (nextView != null) {
                    int distance = nextView.getTop() - getPaddingTop() - pinnedView.getMeasuredHeight();
                    pinnedOffset = Math.min(0, distance);
                }
                break;
            }
        }
        invalidate();
    }

    /** Works the pin out again for the rows shown now. */
    public void updatePins() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            hidePinned();
            return;
        }
        pinListener.onScroll(this, getFirstVisiblePosition(), getChildCount(), adapter.getCount());
    }

    /** The data changed: drop the pin and pin again after the next layout. */
    public void refresh() {
        hidePinned();
        post(updatePinsTask);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView == null) {
            return;
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
        canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight() + (shadowVisible ? shadowHeight : 0));
        pinnedView.draw(canvas);
        if (shadowVisible) {
            shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + shadowHeight);
            shadow.draw(canvas);
        }
        canvas.restoreToCount(save);
    }
}
