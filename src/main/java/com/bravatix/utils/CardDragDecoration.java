/*
 * Lets the user reorder RecyclerView rows by dragging a handle: it intercepts a touch that lands
 * on a row's handle view, snapshots that row into a bitmap and draws it over the list under the
 * finger while the real row is hidden. During the drag, getItemOffsets slides neighbouring rows
 * aside according to how far the snapshot's midpoint overlaps them, and a finger near the top or
 * bottom edge auto-scrolls the list. On lift the drop slot is worked out from the visible rows'
 * midpoints and passed to ReOrderCardsActivity.moveCard; lift or cancel then clears all drag
 * state.
 */
package com.bravatix.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.vellevan.ReorderHolder;

import com.bravatix.vellevan.ReOrderCardsActivity;

public final class CardDragDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    /**
     * Supplies the handle view and activity passed to moveCard on drop; while null, a drop changes
     * no order.
     */
    public ReorderHolder reorderTarget;
    /**
     * Bitmap snapshot of the dragged row, non-null from drag start until lift or cancel;
     * onDrawOver draws only while it is set.
     */
    public BitmapDrawable dragDrawable;

    public boolean isDragging;

    public final Paint paint = new Paint();
    /**
     * Adapter position of the row being dragged, or NO_POSITION when idle; getItemOffsets chooses
     * between drag layout and reset on this value.
     */
    public int draggedPosition = RecyclerView.NO_POSITION;

    /**
     * Bound to this decoration; it subtracts each vertical scroll delta from touchAnchorY.
     */
    public final ReorderScrollListener scrollListener
        = new ReorderScrollListener(this);

    /**
     * Fraction of the list height at the top and at the bottom that triggers auto-scroll: 0.1 of a
     * 1000px list gives bands 0 to 100 and 900 to 1000.
     */
    public float edgeScrollRatio = 0.1f;
    /**
     * Multiplier from how deep the finger sits inside an edge band to pixels scrolled per move
     * event.
     */
    public float autoScrollSpeed = 0.5f;

    /**
     * Id of the drag handle inside each row; while it is -1 no touch is intercepted, so dragging
     * is off.
     */
    public int handleViewId = -1;

    /**
     * Row bounds at drag start in RecyclerView coordinates; while moving only its height is used,
     * and dragBounds is moved with the finger.
     */
    public Rect originalBounds;
    public Rect dragBounds;

    public int touchAnchorY;
    /**
     * Distance from the row top to the finger at drag start, so the snapshot keeps the same grip
     * point under the finger.
     */
    public int touchOffsetY;
    public int lastTouchY;

    @Override public final void getItemOffsets(
        Rect outRect,
        View view,
        RecyclerView parent,
        RecyclerView.State state
    ) {
        super.getItemOffsets(outRect, view, parent, state);
        view.getTop();
        // The else branch resets offsets and visibility, since views hidden or shifted during a
        // drag get reused after it.
        if (draggedPosition != RecyclerView.NO_POSITION) {
            int position = parent.getChildPosition(view);
            if (position == draggedPosition) {
                // The real row is hidden so only the snapshot drawn by onDrawOver appears.
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                float dragMiddleY
                    = dragBounds.top + (dragBounds.height() / 2);
                // A row below the dragged one whose top has risen past the snapshot midpoint moves
                // up by the covered fraction of the snapshot height, and the opposite bottom
                // offset keeps its total decorated height unchanged. Example: snapshot top 300,
                // height 200, midpoint 400; a row with top 350 and height 200 gives fraction 0.25,
                // so offsets -50 and +50.
                if (position > draggedPosition
                    && view.getTop() < dragMiddleY) {
                    float percentCovered = (dragMiddleY - view.getTop())
                        / view.getHeight();
                    // Capped at 1 so a row never shifts by more than one snapshot height.
                    if (percentCovered > 1.0f) {
                        percentCovered = 1.0f;
                    }
                    outRect.top
                        = -(int) (dragBounds.height() * percentCovered);
                    outRect.bottom
                        = (int) (dragBounds.height() * percentCovered);
                }

                // Mirror case for rows above the dragged one: when their bottom lies below the
                // midpoint they shift down by the covered fraction.
                if (position < draggedPosition
                    && view.getBottom() > dragMiddleY) {
                    float percentCovered = (view.getBottom() - dragMiddleY)
                        / view.getHeight();
                    if (percentCovered > 1.0f) {
                        percentCovered = 1.0f;
                    }
                    outRect.top = (int) (dragBounds.height() * percentCovered);
                    outRect.bottom
                        = -(int) (dragBounds.height() * percentCovered);
                }
            }
        } else {
            outRect.top = 0;
            outRect.bottom = 0;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override public final void onDrawOver(
        Canvas c,
        RecyclerView parent,
        RecyclerView.State state
    ) {
        // Drawn after all rows, so the snapshot sits on top of them at dragBounds.
        if (dragDrawable != null) {
            paint.setColor(Color.TRANSPARENT);
            c.drawRect(dragBounds, paint);
            dragDrawable.draw(c);
        }
    }

    @Override public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        boolean intercept = false;
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView == null) {
            return false;
        }

        // With a handle id set, the row under the touch must hold a visible handle view and the
        // touch must land inside it.
        if (handleViewId != -1) {
            View handleView = childView.findViewById(handleViewId);
            if (handleView.getVisibility() != View.VISIBLE) {
                return false;
            }

            int[] childPos = new int[2];
            childView.getLocationInWindow(childPos);
            int[] handlePos = new int[2];
            handleView.getLocationInWindow(handlePos);

            // The handle's offset within the row comes from window coordinates and is then added
            // to the row's position in the list, so the rect matches the event's coordinates.
            // Example: row top 400 and a handle 20px below the row top give a rect starting at
            // 420.
            int handleOffsetX = handlePos[0] - childPos[0];
            int handleOffsetY = handlePos[1] - childPos[1];

            // calculate where the handle lies, and check if the touch event
            // was within those bounds
            Rect handleRect = new Rect(
                childView.getLeft() + handleOffsetX,
                childView.getTop() + handleOffsetY,
                childView.getLeft() + handleOffsetX + handleView.getWidth(),
                childView.getTop() + handleOffsetY + handleView.getHeight()
            );
            intercept
                = handleRect.contains((int) e.getX(), (int) e.getY());
        } else {
            intercept = false;
        }

        // Drag start: the row is drawn into a same-sized ARGB_8888 bitmap, the grip offset and
        // start y are stored, and the row's position becomes draggedPosition, which makes
        // getItemOffsets hide it.
        if (intercept) {
            originalBounds = new Rect(
                childView.getLeft(),
                childView.getTop(),
                childView.getRight(),
                childView.getBottom()
            );
            dragBounds = new Rect(originalBounds);
            final Bitmap bitmap = Bitmap.createBitmap(
                originalBounds.width(),
                originalBounds.height(),
                Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            childView.draw(canvas);
            Resources res = childView.getResources();
            dragDrawable = new BitmapDrawable(res, bitmap);
            dragDrawable.setBounds(dragBounds);
            touchOffsetY = (int) e.getY() - childView.getTop();
            touchAnchorY = (int) e.getY();
            lastTouchY = touchAnchorY;
            draggedPosition = rv.getChildPosition(childView);
            if (true != isDragging) {
                isDragging = true;
            }
        }
        // Returning true routes the rest of the gesture to onTouchEvent.
        return intercept;
    }

    @Override public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
        // do nothing
    }

    @Override public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Any event other than lift or cancel is handled as a drag move.
        if (e.getAction() != MotionEvent.ACTION_UP
            && e.getAction() != MotionEvent.ACTION_CANCEL) {

            lastTouchY = (int) e.getY();
            if (dragDrawable != null) {
                // The snapshot top follows the finger minus the grip offset, but may rise at most
                // half its height above the list: a 200px row stops at top -100.
                dragBounds.top = lastTouchY - touchOffsetY;
                if (dragBounds.top < -originalBounds.height() / 2) {
                    dragBounds.top = -originalBounds.height() / 2;
                }
                dragBounds.bottom
                    = dragBounds.top + originalBounds.height();
                dragDrawable.setBounds(dragBounds);
            }

            float distanceToScroll = 0;
            // Scrolls by how deep the finger is in an edge band. Example: list height 1000 and
            // ratio 0.1; a finger at 950 gives 50, scaled by 0.5 to scroll 25 down; a finger at 40
            // gives -60, so 30 up. Between the bands nothing scrolls.
            if (lastTouchY > (1.0f - edgeScrollRatio) * rv.getHeight()) {
                distanceToScroll
                    = lastTouchY - (1.0f - edgeScrollRatio) * rv.getHeight();
            } else if (lastTouchY < rv.getHeight() * edgeScrollRatio) {
                distanceToScroll
                    = lastTouchY - rv.getHeight() * edgeScrollRatio;
            }

            rv.scrollBy(0, (int) (distanceToScroll * autoScrollSpeed));
            // Reapplies getItemOffsets so neighbours follow the snapshot's new position.
            rv.invalidateItemDecorations();
        } else {
            // fix the order of the cards
            if (e.getAction() == MotionEvent.ACTION_UP
                && draggedPosition != RecyclerView.NO_POSITION) {
                int viewCount
                    = rv.getLayoutManager().getChildCount();

                float dragMiddleY
                    = dragBounds.top + (dragBounds.height() / 2);

                // Tracks the highest position above the drop point and the lowest below it;
                // MAX_VALUE means no row lies below.
                int maxPositionBefore = 0;
                int minPositionAfter = Integer.MAX_VALUE;

                for (int i = 0; i < viewCount; i++) {
                    View v = rv.getLayoutManager().getChildAt(i);
                    // The dragged row is skipped; each other visible row counts as before or after
                    // the drop by comparing its midpoint with the snapshot's.
                    if (v.getVisibility() == View.VISIBLE) {
                        int position = rv.getChildPosition(v);
                        if (position != draggedPosition) {
                            int vTop = v.getTop();
                            int vHeight = v.getHeight();
                            float vMiddleY = vTop + (vHeight / 2);

                            if (dragMiddleY > vMiddleY) {
                                if (position > maxPositionBefore) {
                                    maxPositionBefore = position;
                                }
                            } else if (dragMiddleY <= vMiddleY) {
                                if (position < minPositionAfter) {
                                    minPositionAfter = position;
                                }
                            }
                        }
                    }
                }

                // With a row below the drop, a position lower than the dragged one is used as is
                // and a higher one minus 1: dragging 2 between rows 4 and 5 gives 4, between 0 and
                // 1 gives 1. With no row below, the highest row above is used, plus 1 if it came
                // before the drag: 2 dropped under 7 gives 7.
                int positionToSwapWith = minPositionAfter != Integer.MAX_VALUE
                    ? (minPositionAfter < draggedPosition
                    ? minPositionAfter + 1
                    : minPositionAfter) - 1
                    : maxPositionBefore < draggedPosition
                    ? maxPositionBefore + 1
                    : maxPositionBefore;

                if (reorderTarget != null) {
                    ReOrderCardsActivity.moveCard(
                        (ImageView) reorderTarget.handle,
                        (ReOrderCardsActivity) reorderTarget.activity,
                        draggedPosition,
                        positionToSwapWith
                    );
                }
            }

            if (true == isDragging) {
                isDragging = false;
            }
            // Clearing both before invalidating lets getItemOffsets restore every row and stops
            // onDrawOver drawing the snapshot.
            draggedPosition = RecyclerView.NO_POSITION;
            dragDrawable = null;

            rv.invalidateItemDecorations();
        }
    }
}
