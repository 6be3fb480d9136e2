// Stand-in for com.malinskiy.superrecyclerview.swipe.BaseSwipeAdapter (see SwipeLayout): an adapter
// whose rows hold a SwipeLayout; a reused row starts closed.
package com.malinskiy.superrecyclerview.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSwipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Which rows are open: mode 0 allows one open row, 1 several. */
    public static class SwipeItemManager {
        public int mode = 0;
        public int openPosition = -1;
        public final java.util.Set<Integer> openPositions = new java.util.HashSet<>();
        public final java.util.Set<SwipeLayout> shownItems = new java.util.HashSet<>();
    }

    public final SwipeItemManager itemManager = new SwipeItemManager();

    /** Called from onBindViewHolder: the row's swipe layout shows whether its new position is open. */
    public void bindSwipeLayout(BaseSwipeableViewHolder holder, int position) {
        itemManager.shownItems.add(holder.swipeLayout);
        if (itemManager.openPositions.contains(position) || itemManager.openPosition == position) {
            holder.swipeLayout.open(false, false);
        } else {
            holder.swipeLayout.close(false, false);
        }
    }

    public static class BaseSwipeableViewHolder extends RecyclerView.ViewHolder {
        /** The row's SwipeLayout; a row without one gets a detached layout, so swiping does nothing. */
        public final SwipeLayout swipeLayout;

        public BaseSwipeableViewHolder(View itemView) {
            super(itemView);
            SwipeLayout found = find(itemView);
            swipeLayout = found != null ? found : new SwipeLayout(itemView.getContext());
        }

        private static SwipeLayout find(View view) {
            if (view instanceof SwipeLayout) {
                return (SwipeLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeLayout found = find(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
