package app.bitmap;

import target.BaseTarget;

import transition.Transition;

import android.graphics.Bitmap;
import android.os.Handler;

public final class FrameTarget extends BaseTarget {

    public final Handler handler;
    public Bitmap resource;
    public final int index;
    public final long time;

    public FrameTarget(Handler handler, int i, long j) {
        super(0);
        this.handler = handler;
        this.index = i;
        this.time = j;
    }

    @Override
    public final void onResourceReady(Object obj, Transition transition) {
        this.resource = (Bitmap)obj;
        Handler handler = this.handler;
        // time is an absolute uptime, so the frame is shown at its scheduled moment rather than
        // after a delay.
        handler.sendMessageAtTime(handler.obtainMessage(1, this), this.time);
    }
}
