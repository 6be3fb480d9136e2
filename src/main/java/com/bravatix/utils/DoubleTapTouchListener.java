/*
 * Tells single tap, double tap and long press apart on a view by posting delayed callbacks on its
 * own main-looper Handler. On touch down, a TouchCallbackRunnable with action 0 is scheduled to
 * fire the long press after the long-press timeout. When the finger lifts, pending callbacks are
 * cleared. A release within the double-tap timeout of the previous one fires the double tap at
 * once; otherwise a single tap (action 1) is scheduled after that timeout. The shared fields
 * lastTapTime and longPressFired are written both here and by the runnable.
 */
package com.bravatix.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import app.dispatch2.DispatchRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DoubleTapTouchListener implements View.OnTouchListener {

    public final Function0<Unit> onSingleTap;
    public final Function0<Unit> onDoubleTap;
    public final Function0<Unit> onLongPress;

    public long lastTapTime;
    public final Handler handler;

    public boolean longPressFired;

    public DoubleTapTouchListener(
            Function0<Unit> onSingleTap,
            Function0<Unit> onDoubleTap,
            Function0<Unit> onLongPress
    ) {
        this.onSingleTap = onSingleTap;
        this.onDoubleTap = onDoubleTap;
        this.onLongPress = onLongPress;

        // Each listener owns this handler, so removeCallbacksAndMessages(null) below clears only
        // this listener's pending callbacks.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action codes 0 to 3 are MotionEvent ACTION_DOWN, UP, MOVE and CANCEL. A null event
        // matches none of them and is still consumed.
        Integer action = event != null ? event.getAction() : null;
        if (action != null && action == 0) {
            longPressFired = false;
            handler.postDelayed(new TouchCallbackRunnable(this, 0), (long) ViewConfiguration.getLongPressTimeout());
        } else if (action != null && action == 1) {
            // Cancels the pending long press and any single tap or span dispatch still waiting
            // from the previous tap.
            handler.removeCallbacksAndMessages(null);
            long now = SystemClock.uptimeMillis();
            // lastTapTime starts at 0, so the first tap's difference is the whole uptime. Example
            // with a 300 ms timeout: releases at 1000 and 1200 give 200, which fires the double
            // tap.
            long difference = now - lastTapTime;
            // A release that ends a long press fires no tap and does not update lastTapTime.
            if (!longPressFired) {
                if (difference <= (long) ViewConfiguration.getDoubleTapTimeout()) {
                    handler.removeCallbacksAndMessages(null);
                    onDoubleTap.invoke();
                    lastTapTime = 0L;
                } else {
                    try {
                        if (view != null && view instanceof TextView) {
                            ClickableSpan clickableSpan = findClickableSpan(event, (TextView) view);
                            if (clickableSpan != null) {
                                // The span dispatch uses the same delay as the single tap, so a
                                // second tap inside the window cancels both.
                                handler.postDelayed(new DispatchRunnable(clickableSpan, view), (long) ViewConfiguration.getDoubleTapTimeout());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    handler.postDelayed(new TouchCallbackRunnable(this, 1), (long) ViewConfiguration.getDoubleTapTimeout());
                }
                lastTapTime = now;
            }
        } else if (action != null && action == 2) {
            // Before the long press fires, moves leave its timer running; after it fires, a move
            // clears whatever is pending.
            if (longPressFired) {
                handler.removeCallbacksAndMessages(null);
            }
        } else if (action != null && action == 3) {
            handler.removeCallbacksAndMessages(null);
        }
        // Returning true for every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * Returns the first ClickableSpan under the touch point, or null when the text is not
     * Spannable, no span covers that point, or anything throws (for example a null layout before
     * the view is laid out).
     */
    public static ClickableSpan findClickableSpan(MotionEvent event, TextView textView) {
        try {
            ClickableSpan[] clickableSpans;
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates. A touch at x=120 with 20 px total
            // left padding and scrollX 0 maps to x=100.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            CharSequence text = textView.getText();
            Spannable spanned = text instanceof Spannable ? (Spannable) text : null;
            if (spanned != null) {
                // A zero-length range returns the spans that cover that single character offset.
                clickableSpans = spanned.getSpans(offset, offset, ClickableSpan.class);
            } else {
                clickableSpans = null;
            }
            ClickableSpan clickableSpan;
            if (clickableSpans != null) {
                clickableSpan = clickableSpans.length == 0 ? null : clickableSpans[0];
            } else {
                clickableSpan = null;
            }
            return clickableSpan;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
