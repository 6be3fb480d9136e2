// Stand-in for com.malinskiy.superrecyclerview.OnMoreListener (see SuperRecyclerView): told when
// the list scrolled near its end, so the next page can be loaded.
package com.malinskiy.superrecyclerview;

public interface OnMoreListener {
    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
