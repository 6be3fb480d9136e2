/*
 * Moves a ViewFlipper inside AddEditPinDialog forward or back, depending on actionId. Each click
 * sets slide animations for the direction of travel, hides the soft keyboard using the input
 * field's window token, and switches the child. It then records the screen now shown in the
 * flipper's tag, as "screen_1" or "screen_2".
 */
package app.location.ui2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ViewFlipper;

public final class FlipperClickListener implements View.OnClickListener {
    // 0 moves to the second screen, any other value goes back to the first one
    public final int actionId;
    public final ViewFlipper flipper;
    public final AddEditPinDialog fragment;
    public final EditText input;

    public FlipperClickListener(ViewFlipper viewFlipper, AddEditPinDialog addEditPinDialog, EditText editText, int actionId) {
        this.actionId = actionId;
        this.flipper = viewFlipper;
        this.fragment = addEditPinDialog;
        this.input = editText;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                Context requireContext = this.fragment.requireContext();
                int i = R.anim.slide_in_right;
                ViewFlipper viewFlipper = this.flipper;
                // The in and out animations must be set before showNext, because ViewFlipper
                // applies the animations current at the moment the child changes. Going forward,
                // the new screen slides in from the right and the old one leaves to the left.
                viewFlipper.setInAnimation(requireContext, i);
                viewFlipper.setOutAnimation(this.fragment.requireContext(), R.anim.slide_out_left);
                ((InputMethodManager) this.fragment.getInputMethodManager()).hideSoftInputFromWindow(this.input.getWindowToken(), 0);
                viewFlipper.showNext();
                viewFlipper.setTag("screen_2");
                return;
            default:
                Context requireContext2 = this.fragment.requireContext();
                int i2 = R.anim.slide_in_left;
                ViewFlipper viewFlipper2 = this.flipper;
                // Going back mirrors the forward direction: the previous screen slides in from the
                // left and the current one leaves to the right.
                viewFlipper2.setInAnimation(requireContext2, i2);
                viewFlipper2.setOutAnimation(this.fragment.requireContext(), R.anim.slide_out_right);
                ((InputMethodManager) this.fragment.getInputMethodManager()).hideSoftInputFromWindow(this.input.getWindowToken(), 0);
                viewFlipper2.showPrevious();
                viewFlipper2.setTag("screen_1");
                return;
        }
    }
}
