package app.pager;

import android.widget.ListAdapter;

/**
 * A ListAdapter that can also mark single rows as pinnable.
 */
public interface PinnableListAdapter extends ListAdapter {
    /**
     * Indicates, if the view at given position can be pinned to the top of the ListView.
     *
     * @param position in ListView
     * @return true, if view can be pinned (like section headers)
     */
    public boolean isPinnable(int position);

}
