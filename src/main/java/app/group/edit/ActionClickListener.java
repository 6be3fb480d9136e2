/*
 * Click listener whose mode picks the action on a CreateGroupFragment: mode 0 submits the group
 * form through submit, and any other mode dismisses the fragment's snackbar.
 */
package app.group.edit;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final CreateGroupFragment fragment;

    public ActionClickListener(CreateGroupFragment createGroupFragment, int mode) {
        this.mode = mode;
        this.fragment = createGroupFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                CreateGroupFragment.submit(this.fragment);
                break;
            default:
                // submit creates this listener with mode 1 as the action of the snackbar it has
                // just stored, so the field is set when this runs.
                this.fragment.snackbar.dismiss();
                break;
        }
    }
}
