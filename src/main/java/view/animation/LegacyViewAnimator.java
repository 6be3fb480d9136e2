package view.animation;

import app.animation.ViewAnimationListener;

import app.media.upstream.TaskRunnable;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Animator that records the property deltas itself; used from SDK 11 up to SDK 13.
 */
public final class LegacyViewAnimator extends ViewPropertyAnimatorCompat {

    // The animated view, held weakly.
    public final WeakReference<View> viewRef;

    /**
     * Listener set by the caller; cleared once no animation is left.
     */
    public P5.a_2 listener = null;


    /**
     * Forwards animation events to the listener and applies the updates to the view.
     */
    public final AnimationCallback internalListener = new AnimationCallback(this,0);

    // Duration value set directly on this object
    public long duration;

    // Whether a duration was set on this object.
    public boolean started = false;

    /**
     * Pending start/delta values of the requested properties.
     */
    public final ArrayList<AnimationDelta> deltas = new ArrayList<AnimationDelta>();

    /**
     * Posted to the view after each property change.
     */
    public final TaskRunnable updater = new TaskRunnable(this,15);


    /**
     * Running animations and the properties each of them animates.
     */
    public final HashMap<P5.b_2, PropertyAnimationState> propertyStates = new HashMap<P5.b_2, PropertyAnimationState>();

    /**
     * Only a weak reference is kept, so every later step checks the view for null.
     */
    public LegacyViewAnimator(View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    @Override
    public ViewPropertyAnimatorCompat setAlpha( float relativeValue) {
        // 512 is the alpha bit.
        this.animateProperty(relativeValue, 512);
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat setDuration(long duration) {

        // Zero is accepted. Only negative durations throw.
        if (duration < 0L) {
            throw new IllegalArgumentException(("Animators cannot have negative duration: " + duration));

        } else {

            this.started = true;
            this.duration = duration;
            return this;
        }

    }

    @Override
    public ViewPropertyAnimatorCompat setListener
            (ViewAnimationListener listener) {

        // Only stored here. AnimationCallback.c clears it once no animation is left.
        this.listener = listener;
        return this;

    }

    @Override
    public ViewPropertyAnimatorCompat setTranslationX(float relativeValue) {
        // 1 is the translationX bit.
        this.animateProperty(relativeValue, 1);
        return this;
    }

    /**
     * Records the delta from the view's current value of the given property
     * (1 translationX, 2 translationY, 4 scaleX, 8 scaleY, 16 rotation,
     * 32 rotationX, 64 rotationY, 128 x, 256 y, 512 alpha) to relativeValue,
     * takes the property from any running animation and posts the updater.
     */
    public void animateProperty(float relativeValue, int propertyConstant) {

        float fromValue;
        float toValue;

        View view;

        // fromValue stays 0 when the view is gone or the constant is not listed, so the delta then
        // equals relativeValue.
        toValue = 0;
        fromValue = 0;

        view = (View)this.viewRef.get();
        if (view != null) {
            if (propertyConstant == 1) {
                fromValue = view.getTranslationX();
            } else if (propertyConstant == 2) {
                fromValue = view.getTranslationY();
            } else if (propertyConstant == 4) {
                fromValue = view.getScaleX();
            } else if (propertyConstant == 8) {
                fromValue = view.getScaleY();
            } else if (propertyConstant == 16) {
                fromValue = view.getRotation();
            } else if (propertyConstant == 32) {
                fromValue = view.getRotationX();
            } else if (propertyConstant == 64) {
                fromValue = view.getRotationY();
            } else if (propertyConstant == 128) {
                fromValue = view.getX();
            } else if (propertyConstant == 256) {
                fromValue = view.getY();
            } else if (propertyConstant == 512) {
                fromValue = view.getAlpha();
            }
        }

        // Example: alpha 0.4 now and relativeValue 1.0 give a delta of 0.6, so the property ends
        // at relativeValue.
        toValue = relativeValue - fromValue;

        int propertyMask = propertyConstant;
        if (this.propertyStates.size() > 0) {
            // Search for a running animation that already animates this
            // property and take the property from it; the first animation
            // left with no properties is cancelled.

            P5.b_2 animToCancel = null;

            Iterator iter = this.propertyStates.keySet().iterator();
            search:
            while (iter.hasNext()) {

                P5.b_2 animation = (P5.b_2) iter.next();

                PropertyAnimationState currentState = (PropertyAnimationState)this.propertyStates.get(animation);
                // The mask test skips animations that lack this bit before their list is scanned.
                if ((currentState.mask & propertyMask) != 0) {
                    // The running animation animates this property too
                    ArrayList<AnimationDelta> propertyDeltas = currentState.properties;
                    if (propertyDeltas != null) {
                        int deltaCount = propertyDeltas.size();
                        for (int i = 0; i < deltaCount; ++i) {
                            AnimationDelta delta = (AnimationDelta) propertyDeltas.get(i);
                            if (delta.type == propertyConstant) {
                                // Matches something we're currently animating, so remove
                                // it from the list
                                propertyDeltas.remove(i);
                                // remove the bit from bitmask of properties being animated
                                currentState.mask &= ~propertyConstant;
                                if (currentState.mask == 0) {
                                    // No other properties being animated for this state, so
                                    // we can just stop the whole thing
                                    animToCancel = animation;
                                    break search;
                                }
                                // Leaves only the inner loop. The outer loop goes on to the other
                                // animations.
                                break;
                            }
                        }
                    }
                }
            }
            if (animToCancel != null) {
                // Cancelled after iteration ends, so any callback it triggers does not change
                // propertyStates mid-iteration.
                animToCancel.cancel();
            }
        }
        AnimationDelta delta = new AnimationDelta();
        delta.type = propertyConstant;
        delta.start = fromValue;
        delta.scale = toValue;
        // The new delta waits in deltas for the posted updater.
        this.deltas.add(delta);
        View vf = (View)this.viewRef.get();
        // With no view, the delta is queued but nothing is posted.
        if (vf != null) {
            // Removing first keeps at most one updater pending, however many properties are set
            // before it runs.
            vf.removeCallbacks(this.updater);
            vf.post(this.updater);
        }

    }

}
