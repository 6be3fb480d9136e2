package app.swipe;

import app.pager.PlankContainerLayout;

import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

/**
 * Keeps the removal mark of one plank row in step with its swipe state: an opened row (delete
 * button shown) is marked, a closed one is not. Action 1 is the only kind the containers use.
 */
public final class PlankSwipeListener implements SwipeLayout.SwipeListener {
    public final PlankContainerLayout owner;
    public final int index;
    public final int action;

    public PlankSwipeListener(PlankContainerLayout owner, int index, int action) {
        this.owner = owner;
        this.index = index;
        this.action = action;
    }

    @Override
    public void onOpen(SwipeLayout layout) {
        owner.removedTags.add(index);
    }

    @Override
    public void onClose(SwipeLayout layout) {
        owner.removedTags.remove(index);
    }
}
