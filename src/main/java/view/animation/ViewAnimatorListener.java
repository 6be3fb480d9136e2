/*
 * Adapts platform Animator callbacks by kind. Kind 0 forwards start, end, repeat and cancel to a
 * P5.a_2 target's a, c, d and e, each with a null argument. Kind 1 shows a view on start, and any
 * other kind hides that view on end. Events that a kind does not handle do nothing.
 */
package view.animation;

import android.animation.Animator;

public final class ViewAnimatorListener implements Animator.AnimatorListener {
    public final int kind;
    /**
     * Must be a P5.a_2 for kind 0, a b0.c_2 for kind 1 and a Y6.d for any other kind; for kinds
     * other than 0, the view comes from its b field.
     */
    public final Object target;

    public ViewAnimatorListener(Object obj,int i) {
        this.kind = i;
        this.target = obj;
    }

    private final void noopEnd(Animator animator) {

    }

    private final void noopRepeat(Animator animator) {

    }

    private final void noopStart(Animator animator) {

    }

    private final void noopCancel(Animator animator) {

    }

    private final void noopStartAlt(Animator animator) {

    }

    private final void noopEndAlt(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 0:
                ((P5.a_2) this.target).e(null);
                return;
            default:
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                ((P5.a_2) this.target).c(null);
                return;
            case 1:
                break;
            default:
                q0.e showcase = (q0.e) ((Y6.d) this.target).b;
                // 8 is View.GONE, so the view is hidden before D() is called on its x field.
                showcase.setVisibility(8);
                showcase.x.D();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        switch (this.kind) {
            case 0:
                ((P5.a_2) this.target).d(null);
                return;
            default:
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0:
                ((P5.a_2) this.target).a(null);
                return;
            case 1:
                q0.e showcase = (q0.e) ((b0.c_2) this.target).b;
                showcase.setVisibility(0);
                break;
            default:
        }
    }

}
