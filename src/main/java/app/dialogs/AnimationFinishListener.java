package app.dialogs;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a view once its collapse animation ends (ConnectionSharingDialog: kind 2 the sharing-mode
 * group, kind 3 the identity container).
 */
public final class AnimationFinishListener implements Animation.AnimationListener {
    public final View view;
    public final int kind;

    public AnimationFinishListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
