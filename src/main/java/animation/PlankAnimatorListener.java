package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.bravatix.fragments.ToolbarClickListener;

/**
 * End of a plank's slide-out in the contacts list. Kind 2: the game plank, dismissed from its
 * toolbar listener, is gone once it has slid out.
 */
public final class PlankAnimatorListener extends AnimatorListenerAdapter {
    public final ToolbarClickListener owner;
    public final int kind;

    public PlankAnimatorListener(ToolbarClickListener owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 2:
                if (owner.fragment.gamePlankView != null) {
                    owner.fragment.gamePlankView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
