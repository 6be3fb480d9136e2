/*
 * Touch listener for ZoomLayout. It keeps the layout's fields in step with the touch sequence:
 * double-tap toggling, drag offsets and the committed position. It forwards every event to the
 * scale detector. While dragging or scaling, it clamps the translation and applies scale and
 * translation to the first child. It returns true for every event, so the layout consumes every
 * touch.
 */
package app.zoom;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import iamutkarshtiwari.github.io.ananas.editimage.layout.ZoomLayout;

public final class ZoomTouchListener implements View.OnTouchListener {
    public final ZoomLayout zoomLayout;
    public final ScaleGestureDetector scaleGestureDetector;

    public ZoomTouchListener(ZoomLayout zoomLayout, ScaleGestureDetector scaleGestureDetector) {
        this.zoomLayout = zoomLayout;
        this.scaleGestureDetector = scaleGestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = ZoomLayout.z;
        ZoomLayout zoomLayout2 = this.zoomLayout;
        int action = motionEvent.getAction();
        // Masking with 255 removes the pointer index. The resulting cases are MotionEvent's
        // ACTION_DOWN (0), UP (1), MOVE (2), POINTER_DOWN (5) and POINTER_UP (6).
        switch (action & 255) {
            case 0:
                // a second tap within 300 ms toggles between the original and a doubled scale
                if (zoomLayout2.w && System.currentTimeMillis() - zoomLayout2.x <= 300) {
                    if (zoomLayout2.y) {
                        zoomLayout2.b = 1.0f;
                        zoomLayout2.y = false;
                    } else {
                        zoomLayout2.b = 2.0f * zoomLayout2.b;
                        zoomLayout2.y = true;
                    }
                    zoomLayout2.a = 3;
                    zoomLayout2.w = false;
                } else {
                    // A single tap only starts a drag when the value applied as scale is above 1.
                    // It stores the finger's offset from the last committed translation (h, v).
                    if (zoomLayout2.b > 1.0f) {
                        zoomLayout2.a = 2;
                        zoomLayout2.d = motionEvent.getX() - zoomLayout2.h;
                        zoomLayout2.e = motionEvent.getY() - zoomLayout2.v;
                    }
                    zoomLayout2.w = true;
                    zoomLayout2.x = System.currentTimeMillis();
                }
                break;
            case 1:
                zoomLayout2.a = 1;
                // Lifting the finger commits the current translation, so the next drag starts from
                // where this one ended.
                zoomLayout2.h = zoomLayout2.f;
                zoomLayout2.v = zoomLayout2.g;
                break;
            case 2:
                if (zoomLayout2.a == 2) {
                    zoomLayout2.f = motionEvent.getX() - zoomLayout2.d;
                    zoomLayout2.g = motionEvent.getY() - zoomLayout2.e;
                    break;
                }
                break;
            case 5:
                zoomLayout2.a = 3;
                break;
            case 6:
                zoomLayout2.a = 1;
                break;
        }
        // The detector sees each event only after the state above has been updated.
        this.scaleGestureDetector.onTouchEvent(motionEvent);
        if ((zoomLayout2.a == 2 && zoomLayout2.b >= 1.0f) || zoomLayout2.a == 3) {
            zoomLayout2.getParent().requestDisallowInterceptTouchEvent(true);
            // keep the translated child within the bounds of its scaled size
            float width = (((float) zoomLayout2.getChildAt(0).getWidth()) - (((float) zoomLayout2.getChildAt(0).getWidth()) / zoomLayout2.b)) / 2.0f * zoomLayout2.b;
            zoomLayout2.f = Math.min(Math.max(zoomLayout2.f, -width), width);
            float height = (((float) zoomLayout2.getChildAt(0).getHeight()) - (((float) zoomLayout2.getChildAt(0).getHeight()) / zoomLayout2.b)) / 2.0f * zoomLayout2.b;
            zoomLayout2.g = Math.min(Math.max(zoomLayout2.g, -height), height);
            zoomLayout2.getChildAt(0).setScaleX(zoomLayout2.b);
            zoomLayout2.getChildAt(0).setScaleY(zoomLayout2.b);
            zoomLayout2.getChildAt(0).setTranslationX(zoomLayout2.f);
            zoomLayout2.getChildAt(0).setTranslationY(zoomLayout2.g);
        }
        return true;
    }
}
