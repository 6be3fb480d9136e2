/*
 * Receives one loaded frame bitmap and hands it to a Handler at a scheduled moment. When the load
 * finishes it keeps the bitmap and posts a message with what 1 that carries this target, timed by
 * the time field; clearing the load drops the bitmap reference.
 */
package app.bitmap;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public final class FrameTarget extends CustomTarget<Bitmap> {

    public final Handler handler;
    public Bitmap resource;
    public final int index;
    /**
     * Delivery time for the frame message, in the uptimeMillis time base that sendMessageAtTime
     * expects.
     */
    public final long time;

    public FrameTarget(Handler handler, int i, long j) {
        super();
        this.handler = handler;
        this.index = i;
        this.time = j;
    }

    @Override
    public final void onResourceReady(Bitmap obj, Transition<? super Bitmap> transition) {
        this.resource = obj;
        Handler handler = this.handler;
        // The message's obj is this target, so the receiver reads both the bitmap and the index
        // from it; a time already in the past delivers the message as soon as possible.
        handler.sendMessageAtTime(handler.obtainMessage(1, this), this.time);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        // After a clear, a receiver that reads resource sees null.
        this.resource = null;
    }
}
