package view.animation;

import app.animation.ViewAnimationListener;

import android.os.Build;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Common methods of the per-view animators; the concrete subclasses implement them.
 */
public abstract class ViewPropertyAnimatorCompat {

    /**
     * Weak keys, so a cached animator is dropped once its view is collected.
     */
    public static final WeakHashMap<View, ViewPropertyAnimatorCompat> animators = new WeakHashMap<View, ViewPropertyAnimatorCompat>(0);

    /**
     * Returns the cached animator for the view, creating it on first use:
     * a ViewPropertyAnimatorImpl from SDK 14, a LegacyViewAnimator from SDK 11,
     * and a TransformViewAnimator below that.
     *
     * @param view The View to animate.
     * @return The animator for the view.
     */
    public static ViewPropertyAnimatorCompat forView(View view) {
        ViewPropertyAnimatorCompat animator = animators.get(view);
        if (animator == null) {
            String string = Build.VERSION.SDK;
            // Build.VERSION.SDK is a string. A non-numeric value throws NumberFormatException
            // here.
            int sdkVersion = Integer.valueOf(string);
            if (sdkVersion >= 14) {
                animator = new ViewPropertyAnimatorImpl(view);
            } else if (sdkVersion >= 11) {
                animator = new LegacyViewAnimator(view);
            } else {
                animator = new TransformViewAnimator(view);
            }
            // Cached so that repeated calls for one view share one animator and its running state.
            animators.put(view, animator);
        }
        return animator;
    }

    public abstract ViewPropertyAnimatorCompat setAlpha(float value);

    public abstract ViewPropertyAnimatorCompat setDuration(long duration);

    public abstract ViewPropertyAnimatorCompat setListener(ViewAnimationListener listener);

    public abstract ViewPropertyAnimatorCompat setTranslationX(float value);
}
