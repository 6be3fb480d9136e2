package com.bravatix.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter;
import com.bravatix.adapters.homescreenv2.adapters.HeaderViewHolder;

import java.util.HashMap;
import net.BravaTix.R;

/**
 * Draws a sticky header above each group of items that share a header id. Headers are inflated,
 * bound and measured once per id and cached, so later data changes for the same id are not shown.
 */
public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public final StickyHeaderSource adapter;

    public final HashMap<Long, RecyclerView.ViewHolder> headerViews;//map to hold already created sticky headers

    public StickyHeaderDecoration(SearchResultsAdapter adapter){
        super();

        this.adapter = adapter;

        headerViews = new HashMap<>();
    }

    /**
     * Reserve space above the first item of each header group for the StickyHeader
     */
    @Override
    public final void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state){
        int offset = 0;
        int position = parent.getChildAdapterPosition(v);//get the position of the current list item
        // Space is reserved only above the first item of a group: position 0, or a header id that
        // differs from the previous position's.
        if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) != -1L) {// only items with a position and a header
            if (position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position)) {
                RecyclerView.ViewHolder header = getHeaderHolder(parent, position);
                offset = header.itemView.getHeight();
            }
        }
        outRect.set(0, offset, 0, 0);
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state){
        int childCount = parent.getChildCount();
        // Starts at -1, the no-header id, so the first child with a header always draws one.
        long previousHeaderId = -1;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if(position ==RecyclerView.NO_POSITION || adapter.getHeaderId(position)== -1L) {
                continue;
            }
            long headerId = adapter.getHeaderId(position);//get the headerID of the current position
            if (headerId != previousHeaderId) {//if the current header has another id than the last header draw one on top
                previousHeaderId = headerId;
                RecyclerView.ViewHolder header = getHeaderHolder(parent, position);//get the view with the header
                View headerView = header.itemView;//get the view for the header
                // save and restore keep this translate from affecting later headers.
                c.save();

                int left = child.getLeft();
                // The header sits just above the first visible child of its group.
                int top = (int) child.getY()- headerView.getHeight();

                // Only the topmost child's header sticks: it stays at 0 unless the next group's
                // header pushes it up. Example: both headers 60 tall and the next group's child at
                // y 100 give -20, so this header ends where the next one starts, at 40.
                if (i == 0){//check if there is something to push out
                    boolean pushedOut = false;
                    for (int j = 1; j < childCount; j++){
                        int nextChildPosition = parent.getChildAdapterPosition(parent.getChildAt(j)); // get the next View
                        if (nextChildPosition == RecyclerView.NO_POSITION || adapter.getHeaderId(nextChildPosition) == headerId) {//skip views without a position or with the same header
                            continue;
                        }
                        // top of the next header minus the height of the current header
                        int pushedTop = (int) parent.getChildAt(j).getY()
                                - (getHeaderHolder(parent, nextChildPosition).itemView.getHeight() + headerView.getHeight());
                        if (pushedTop < 0) {// the next header cuts the current header; move the current one up
                            top = pushedTop;
                            pushedOut = true;
                        }
                        break;
                    }
                    if (!pushedOut) {
                        top = Math.max(0, top);
                    }
                }
                c.translate(left, top);
                headerView.setTranslationX(left);
                headerView.setTranslationY(top);
                headerView.draw(c);
                c.restore();
            }
        }
    }

    public final RecyclerView.ViewHolder getHeaderHolder(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);//get headerId for the current position
        if (headerViews.containsKey(key)) {
            return headerViews.get(key);
        }else{
            // The adapter must be a SearchResultsAdapter; the constructor accepts only that type.
            SearchResultsAdapter searchResultsAdapter = (SearchResultsAdapter) adapter;
            View header = LayoutInflater.from(searchResultsAdapter.activity).inflate(R.layout.list_section_header, parent, false);
            HeaderViewHolder holder = new HeaderViewHolder(searchResultsAdapter, header);
            View headerView = holder.itemView;
            adapter.onItemClick(holder, position, adapter.getHeaderId(position));//bind the data
            // Width is fixed to the parent less its padding. Height is unconstrained, so the
            // header takes its natural height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height);

            headerView.measure(childWidth, childHeight);
            // Laid out at 0,0 because onDrawOver positions it by translating the canvas. getHeight
            // stays 0 until this runs.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

            headerViews.put(key, holder);

            return holder;
        }
    }
}
