/*
 * Serves two touch roles chosen by kind: kind 2 drives a square crop box on a CropOverlayView2,
 * and any other kind toggles password visibility on a RegistrationStep1 screen. On ACTION_DOWN the
 * crop branch records in handleSize which corner or the body was hit. On each ACTION_MOVE it
 * applies the movement since the last event, clamps the box to the displayed area and a 160-pixel
 * minimum side, and on ACTION_UP it clears the grab. The password branch acts only on ACTION_UP,
 * drops quick repeat taps and keeps the cursor selection across the swap.
 */
package app.ui.listeners;

import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;

import com.bravatix.utils.AppLogger;
import com.eltavik.registration.RegistrationStep1;

import analytics.AnalyticsHelper;
import app.pager.CropOverlayView2;
import ui.DialogUtils;

/**
 * Consolidates four touch handlers exposed through {@link View.OnTouchListener}.
 */
public final class ViewTouchListener implements View.OnTouchListener {

    /**
     * kind 2 expects a CropOverlayView2, and any other
     * value a RegistrationStep1.
     */
    public final int    kind;
    /**
     * Cast on every event, so an owner of the wrong type for kind throws ClassCastException.
     */
    public final Object owner;

    public ViewTouchListener(Object owner, int kind) {
        this.kind  = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 2: {
                float localX = event.getX();
                float localY = event.getY();
                CropOverlayView2 c = (CropOverlayView2) owner;
                // Each corner's hit area is a square reaching panelHalf on each side of the corner
                // point.
                int panelHalf = DialogUtils.dpToPx(14, c.context);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Corners are tested before the body: top-left 1, top-right 2, bottom-left 3,
                    // bottom-right 4, inside 5, else 0. With cropX=cropY=100, cropSize=300 and
                    // panelHalf=40, a touch at (120,90) lies within 60..140 on both axes and gives
                    // 1, while (250,250) gives 5.
                    if (c.cropX - panelHalf < localX && c.cropX + panelHalf > localX
                            && c.cropY - panelHalf < localY && c.cropY + panelHalf > localY) {
                        c.handleSize = 1;
                    } else if (c.cropX - panelHalf + c.cropSize < localX
                            && c.cropX + panelHalf + c.cropSize > localX
                            && c.cropY - panelHalf < localY && c.cropY + panelHalf > localY) {
                        c.handleSize = 2;
                    } else if (c.cropX - panelHalf < localX && c.cropX + panelHalf > localX
                            && c.cropY - panelHalf + c.cropSize < localY
                            && c.cropY + panelHalf + c.cropSize > localY) {
                        c.handleSize = 3;
                    } else if (c.cropX - panelHalf + c.cropSize < localX
                            && c.cropX + panelHalf + c.cropSize > localX
                            && c.cropY - panelHalf + c.cropSize < localY
                            && c.cropY + panelHalf + c.cropSize > localY) {
                        c.handleSize = 4;
                    } else if (c.cropX < localX && c.cropX + c.cropSize > localX
                            && c.cropY < localY && c.cropY + c.cropSize > localY) {
                        c.handleSize = 5;
                    } else {
                        c.handleSize = 0;
                    }
                    // Once a part is grabbed, parents are asked not to intercept, so a scrolling
                    // parent cannot take over the drag.
                    if (c.handleSize != 0) c.requestDisallowInterceptTouchEvent(true);
                    // The down point becomes the baseline for the first move delta.
                    c.touchX = localX;
                    c.touchY = localY;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    c.handleSize = 0;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (c.handleSize != 0) {
                        // The deltas are measured from the previous event, because touchX and
                        // touchY are reset after every applied move.
                        float motionX = localX - c.touchX;
                        float motionY = localY - c.touchY;
                        switch (c.handleSize) {
                            case 5: {
                                c.cropX += motionX; c.cropY += motionY;
                                // The body moves freely, then is pushed back inside the displayed
                                // area. With offsetX=0, displayWidth=1000 and cropSize=300, a
                                // cropX of 750 puts the right edge at 1050, so cropX becomes 700.
                                if (c.cropX < c.offsetX) c.cropX = c.offsetX;
                                else if (c.cropX + c.cropSize > c.offsetX + c.displayWidth)
                                    c.cropX = c.offsetX + c.displayWidth - c.cropSize;
                                if (c.cropY < c.offsetY) c.cropY = c.offsetY;
                                else if (c.cropY + c.cropSize > c.offsetY + c.displayHeight)
                                    c.cropY = c.offsetY + c.displayHeight - c.cropSize;
                                break;
                            }
                            // The box stays square, so only the x delta is used: the corner moves
                            // by it on both axes and the size shrinks by it. It is limited to a
                            // 160 side (size 200 with delta 60 gives 140, so the delta becomes 40)
                            // and to the left and top edges.
                            case 1: {
                                if (c.cropSize - motionX < 160f) motionX = c.cropSize - 160f;
                                if (c.cropX + motionX < c.offsetX) motionX = c.offsetX - c.cropX;
                                if (c.cropY + motionX < c.offsetY) motionX = c.offsetY - c.cropY;
                                c.cropX += motionX; c.cropY += motionX; c.cropSize -= motionX;
                                break;
                            }
                            // The x delta grows the size while the top edge rises by the same
                            // amount, keeping the bottom-left corner fixed. It is clamped by the
                            // minimum size, the right edge and the top edge.
                            case 2: {
                                if (c.cropSize + motionX < 160f)
                                    motionX = -(c.cropSize - 160f);
                                if (c.cropX + c.cropSize + motionX > c.offsetX + c.displayWidth)
                                    motionX = c.offsetX + c.displayWidth - c.cropX - c.cropSize;
                                if (c.cropY - motionX < c.offsetY) motionX = c.cropY - c.offsetY;
                                c.cropY -= motionX; c.cropSize += motionX;
                                break;
                            }
                            // The x delta moves the left edge and shrinks the size, keeping the
                            // right and top edges fixed. It is clamped by the minimum size, the
                            // left edge and the bottom edge.
                            case 3: {
                                if (c.cropSize - motionX < 160f) motionX = c.cropSize - 160f;
                                if (c.cropX + motionX < c.offsetX) motionX = c.offsetX - c.cropX;
                                if (c.cropY + c.cropSize - motionX > c.offsetY + c.displayHeight)
                                    motionX = c.cropY + c.cropSize - c.offsetY - c.displayHeight;
                                c.cropX += motionX; c.cropSize -= motionX;
                                break;
                            }
                            // The size grows by the x delta, limited by the right and bottom
                            // edges. The minimum is enforced afterwards by setting the size to 160
                            // directly.
                            case 4: {
                                if (c.cropX + c.cropSize + motionX > c.offsetX + c.displayWidth)
                                    motionX = c.offsetX + c.displayWidth - c.cropX - c.cropSize;
                                if (c.cropY + c.cropSize + motionX > c.offsetY + c.displayHeight)
                                    motionX = c.offsetY + c.displayHeight - c.cropY - c.cropSize;
                                c.cropSize += motionX;
                                if (c.cropSize < 160f) c.cropSize = 160f;
                                break;
                            }
                        }
                        // After each applied move, the baseline is updated and the view is redrawn
                        // with the new box.
                        c.touchX = localX; c.touchY = localY;
                        c.invalidate();
                    }
                }
                // Every event is consumed, so the following MOVE and UP events keep arriving at
                // this listener.
                return true;
            }
            default: {
                // Only the release of a press toggles; other events are consumed so it arrives.
                if (event.getAction() != MotionEvent.ACTION_UP) return true;
                // Ignore a tap that follows the previous one within 200 ms.
                long now = SystemClock.elapsedRealtime();
                final RegistrationStep1 step1FragH = (RegistrationStep1) owner;
                // A rejected tap does not update lastTapTime, so the 200 ms window counts from the
                // last accepted toggle.
                if (now - step1FragH.lastTapTime < 200L) {
                    AppLogger.debug("Repeat tap dismissed.");
                    return false;
                }

                // Keep the cursor selection across the toggle.
                int startSelection = step1FragH.passwordField.getSelectionStart();
                int endSelection   = step1FragH.passwordField.getSelectionEnd();

                // isRegistering true means the text is shown plain with a null transformation, so
                // this tap masks it again. false means the field is masked, so the else branch
                // reveals it.
                if (step1FragH.isRegistering) {
                    step1FragH.passwordField.setTransformationMethod(new PasswordTransformationMethod());
                    step1FragH.isRegistering = false;
                    AnalyticsHelper.sendEvent("registration_1a", "password_view_toggle_off", null, null);
                } else {
                    step1FragH.passwordField.setTransformationMethod(null);
                    step1FragH.isRegistering = true;
                    AnalyticsHelper.sendEvent("registration_1a", "password_view_toggle_on", null, null);
                }

                step1FragH.passwordField.setSelection(startSelection, endSelection);
                // The timestamp is taken after the toggle finishes.
                step1FragH.lastTapTime = SystemClock.elapsedRealtime();
                return true;
            }
        }
    }
}
