// Stand-in for com.malinskiy.superrecyclerview.SuperRecyclerView (the published library is built
// on the old support-library RecyclerView, which this app's androidx code cannot use). Written
// from the app's callers: a RecyclerView inside a pull-to-refresh layout, with a loading spinner,
// an empty view shown while the adapter has no rows, and a spinner below the list for the next
// page.
package com.malinskiy.superrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SuperRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout swipeToRefresh;
    private final RecyclerView recyclerView;
    private final ProgressBar progressView;
    private final ProgressBar moreProgressView;
    private final FrameLayout emptyView;

    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        swipeToRefresh = new SwipeRefreshLayout(context);
        swipeToRefresh.setEnabled(false);
        recyclerView = new RecyclerView(context);
        swipeToRefresh.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new FrameLayout(context);
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The layout's app:layout_empty, when given, fills the empty view.
        int[] emptyAttr = {context.getResources().getIdentifier("layout_empty", "attr", context.getPackageName())};
        android.content.res.TypedArray values = context.obtainStyledAttributes(attrs, emptyAttr);
        int emptyLayout = values.getResourceId(0, 0);
        values.recycle();
        if (emptyLayout != 0) {
            inflate(context, emptyLayout, emptyView);
        }

        progressView = new ProgressBar(context);
        progressView.setVisibility(View.GONE);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        moreProgressView = new ProgressBar(context);
        moreProgressView.setVisibility(View.GONE);
        addView(moreProgressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return swipeToRefresh;
    }

    public View getProgressView() {
        return progressView;
    }

    /**
     * The spinner below the list, shown while the next page loads.
     */
    public View getMoreProgressView() {
        return moreProgressView;
    }

    /**
     * Container shown instead of the list while the adapter has no rows; callers add their own
     * empty-state views to it.
     */
    public FrameLayout getEmptyView() {
        return emptyView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    /**
     * Shows the list and watches the adapter so the empty view follows its row count.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        hideProgress();
        updateEmptyView();
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeToRefresh.setEnabled(true);
        swipeToRefresh.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        swipeToRefresh.setRefreshing(refreshing);
    }

    public boolean isRefreshing() {
        return swipeToRefresh.isRefreshing();
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        recyclerView.addOnItemTouchListener(listener);
    }

    /** Asks the listener for more rows once the last visible row is within max rows of the end. */
    public void setupMoreListener(final OnMoreListener listener, final int max) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                RecyclerView.LayoutManager manager = rv.getLayoutManager();
                if (!(manager instanceof androidx.recyclerview.widget.LinearLayoutManager) || rv.getAdapter() == null) {
                    return;
                }
                int last = ((androidx.recyclerview.widget.LinearLayoutManager) manager).findLastVisibleItemPosition();
                int total = rv.getAdapter().getItemCount();
                if (total - last <= max && moreProgressView.getVisibility() != View.VISIBLE) {
                    showMoreProgress();
                    listener.onMoreAsked(total, max, last);
                }
            }
        });
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both spinners and shows the list again.
     */
    public void hideProgress() {
        recyclerView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        moreProgressView.setVisibility(View.GONE);
    }

    public void showMoreProgress() {
        moreProgressView.setVisibility(View.VISIBLE);
    }

    public void hideMoreProgress() {
        moreProgressView.setVisibility(View.GONE);
    }

    private void updateEmptyView() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        boolean empty = adapter != null && adapter.getItemCount() == 0 && emptyView.getChildCount() > 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
