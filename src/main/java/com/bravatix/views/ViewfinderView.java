package com.bravatix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Camera overlay of the business card scan: a card-shaped frame (90% of the width, 3.5 : 2) in the
 * middle, the rest dimmed. The scan crops the picture to this frame.
 */
public class ViewfinderView extends View {
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Height of the card frame, in the same pixels as the camera preview it is laid over. */
    public int getBusinessCardHeightDp() {
        return (int) (getWidth() * 0.9f / 1.75f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int frameWidth = (int) (width * 0.9f);
        int frameHeight = getBusinessCardHeightDp();
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        canvas.drawRect(0, 0, width, top, dimPaint);
        canvas.drawRect(0, top + frameHeight, width, height, dimPaint);
        canvas.drawRect(0, top, left, top + frameHeight, dimPaint);
        canvas.drawRect(left + frameWidth, top, width, top + frameHeight, dimPaint);
        canvas.drawRect(left, top, left + frameWidth, top + frameHeight, framePaint);
    }
}
