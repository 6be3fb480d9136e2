/*
 * Click handler that PlankContainerLayout.bindSwipeLayout attaches to one swipe row. Action 0 is
 * used on the surface: it closes the row only if its id is in removedTags, dropping the id. Any
 * other action is used on the bottom view: it drops the id and asks the owner to remove the plank.
 */
package app.pager;

import android.view.View;

import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

public final class SwipeClickListener implements View.OnClickListener {
    public final PlankContainerLayout owner;
    public final SwipeLayout swipeLayout;
    public final int action;

    public SwipeClickListener(PlankContainerLayout owner, SwipeLayout swipeLayout, int action) {
        this.action = action;
        this.owner = owner;
        this.swipeLayout = swipeLayout;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                // Surface clicks on a closed row do nothing.
                if (owner.removedTags.contains(swipeLayout.getId())) {
                    owner.removedTags.remove(swipeLayout.getId());
                    swipeLayout.close(true, false);
                }
                break;
            }
            default: {
                // The id is dropped before removePlank so removedTags keeps no entry for a row
                // that is gone.
                owner.removedTags.remove(swipeLayout.getId());
                owner.removePlank(swipeLayout);
            }
        }
    }
}
