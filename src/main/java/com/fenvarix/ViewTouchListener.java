/*
 * Routes touches by kind. Kind 0 forwards every event to a GestureDetectorCompat target. Any other
 * kind treats the target as a NoticeCardView and, on a press, moves its MotionLayout to
 * footer_open when transitions are unlocked and the layout is in the center or try_it_state state.
 */
package com.fenvarix;

import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.view.GestureDetectorCompat;

import net.BravaTix.R;

public final class ViewTouchListener implements View.OnTouchListener {

  public final Object target;

  public final int kind;

  public ViewTouchListener(Object target, int selector) {
    this.kind= selector;
    this.target = target;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    switch (this.kind) {
      case 0:
        ((GestureDetectorCompat) this.target).onTouchEvent(motionEvent);
        break;

      default:
        // The footer opens only when the transition is unlocked and the
        // layout is in the center or try_it_state.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          NoticeCardView noticeCardViewHolder = (NoticeCardView) this.target;
          if (!noticeCardViewHolder.transitionLocked)  {
            MotionLayout motionLayout= noticeCardViewHolder.motionLayout;
            if (motionLayout == null || (motionLayout.getCurrentState() != R.id.center && motionLayout.getCurrentState() != R.id.try_it_state)) {
              break;
            }

            noticeCardViewHolder.transitionTo(R.id.footer_open);
            break;
          }
          break;
        }
    }

    // Returns false for every kind, so the event is not consumed and the touched view still
    // handles it.
    return false;
  }
}
