/*
 * Forwards alpha, duration, listener and translationX to the platform ViewPropertyAnimator of the
 * view it was built for, and every setter returns this object for chaining.
 */
package view.animation;

import app.animation.ViewAnimationListener;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.lang.ref.WeakReference;

/**
 * Delegates to the View's own ViewPropertyAnimator; used from SDK 14.
 */
public final class ViewPropertyAnimatorImpl extends ViewPropertyAnimatorCompat {

    /**
     * The View's animator, held weakly.
     */
    public final WeakReference<ViewPropertyAnimator> animatorRef;

    /**
     * Stores a reference to the View's animator for delegation.
     *
     * @param view The View from which the animator is obtained.
     */
    public ViewPropertyAnimatorImpl(View view) {
        // animate() returns the view's animator; once the weak reference clears, every setter
        // below silently does nothing.
        this.animatorRef =  new WeakReference<ViewPropertyAnimator>(view.animate());
    }

    @Override
    public ViewPropertyAnimatorCompat setAlpha(float alpha) {
        ViewPropertyAnimator nativeAnimator = this.animatorRef.get();
        if (nativeAnimator != null) {
            nativeAnimator.alpha(alpha);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat setDuration(long duration) {
        ViewPropertyAnimator nativeAnimator = this.animatorRef.get();
        if (nativeAnimator != null) {
            // The platform setDuration rejects a negative duration with an
            // IllegalArgumentException, matching the check in LegacyViewAnimator.
            nativeAnimator.setDuration(duration);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat setListener(ViewAnimationListener listener) {
        ViewPropertyAnimator nativeAnimator = this.animatorRef.get();
        if (nativeAnimator != null) {
            // null clears the native listener. Otherwise a new ViewAnimatorListener of kind 0
            // wraps the listener, so native start, end, repeat and cancel reach its a, c, d and e
            // with a null animation.
            if (listener == null) {
                nativeAnimator.setListener(null);

            } else {
                nativeAnimator.setListener(new ViewAnimatorListener(listener,0));
            }
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat setTranslationX(float translationX) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.translationX(translationX);
        }
        return this;
    }

}
