package app.sources;

import android.view.View;

import com.fenvarix.BaseViewHolder;

/**
 * One source of rows in a sectioned list: it names its header, tells the view type of its header
 * row, fetches its rows into a DocumentCallback and binds and handles clicks on them.
 */
public interface LoadMoreItem {
    String getHeaderText();

    int getCount();

    int getViewTypeCount();

    void fetchData(int sectionIndex, int offset, DocumentCallback callback);

    void bindView(BaseViewHolder holder, int position);

    boolean onItemClick(BaseViewHolder holder, View view, int position);

    /** Reloads the source; sources that keep nothing to reload need not override it. */
    default void refresh() {
    }
}
