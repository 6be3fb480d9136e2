/*
 * Layout-change listener that reports the container's bottom edge to plankRemovedListener once.
 * The first layout that finds a listener registered sends the old bottom and sets
 * owner.layoutDone. lastValue keeps the most recent bottom, so notifyPlankShown can report it
 * while layoutDone is still false.
 */
package app.pager;

import android.view.View;

public final class PlankLayoutChangeListener implements View.OnLayoutChangeListener {

    public int lastValue;
    public final PlankContainerLayout owner;

    public PlankLayoutChangeListener(PlankContainerLayout owner) {
        this.owner = owner;
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // lastValue first takes oldBottom; once layoutDone is true it is overwritten with the
            // new bottom instead.
            this.lastValue = oldBottom;

        if (!owner.layoutDone) {
            CropListener lis = owner.plankRemovedListener;
            if (lis != null) {
                lis.onViewClicked(oldBottom, v);
                // layoutDone is set only when a listener exists, so layouts before registration
                // keep trying.
                owner.layoutDone = true;
            }
        } else {
            this.lastValue = bottom;
        }
    }

    /**
     * Has no effect once layoutDone is true or when no listener is set.
     */
    public final void notifyPlankShown(View view) {
        if (!owner.layoutDone) {
            CropListener lis = owner.plankRemovedListener;
            if (lis != null) {
                lis.onViewClicked(lastValue, view);
            }
        }
    }
}
