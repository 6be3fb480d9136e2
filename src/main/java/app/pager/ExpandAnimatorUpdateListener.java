/*
 * Animator update listener that drives an ExpandableTextView's height frame by frame. On each
 * update it reads the animator's current int value, writes it into the view's layout params as the
 * height and sets the params back. Action 0 and every other action run the same steps.
 */
package app.pager;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.bravatix.views.ExpandableTextView;

public final class ExpandAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    public final int action;
    public final ExpandableTextView targetView;

    public ExpandAnimatorUpdateListener(ExpandableTextView targetView, int action) {
        this.action = action;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = 0;
        switch (action) {
            case 0: {
                ViewGroup.LayoutParams layoutParams = this.targetView.getLayoutParams();
                // The cast needs an int-valued animator such as ValueAnimator.ofInt; a
                // float-valued animator throws ClassCastException here.
                animatedValue = (int)valueAnimator.getAnimatedValue();
                layoutParams.height = animatedValue;
                // Reassigning the params is what requests a new layout; only changing the height
                // field would not resize the view.
                this.targetView.setLayoutParams(layoutParams);
                break;
            }
            default: {
                ViewGroup.LayoutParams layoutParams = this.targetView.getLayoutParams();
                animatedValue = (int)valueAnimator.getAnimatedValue();
                layoutParams.height = animatedValue;
                this.targetView.setLayoutParams(layoutParams);
                break;
            }
        }
    }
}
