/*
 * Reacts to focus changes on an edit text, with type choosing how this$0 is cast and handled. Type
 * 0, set by the first constructor, hides the cursor and the keyboard when focus is lost. Type 1
 * and any other type act only when focus is gained. If the owner's pending flag is set, they post
 * a task to the edit text to run 200 ms later and then clear the flag, so later focus gains do
 * nothing until the owner sets it again.
 */
package app.documents;

import documents.ChildFolderFragment;
import app.chat.observers.TaskRunnable;
import app.attachments.WebBridgeTask;
import app.attachments.CardSharingFragment;
import app.dialogs.StandardBottomSheetDialog;
import app.location.ui2.AddEditPinDialog;
import ui.DialogUtils;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int type;
    public final Fragment this$0;
    public final EditText $isEditTextSelected;

    public FocusChangeListener(EditText editText, ChildFolderFragment fragment) {
        this.type = 0;
        this.$isEditTextSelected = editText;
        this.this$0 = fragment;
    }

    /**
     * type must be 1 for an AddEditPinDialog or another non-zero value for a CardSharingFragment;
     * a mismatched owner throws ClassCastException on focus.
     */
    public FocusChangeListener(StandardBottomSheetDialog dialog, EditText editText, int type) {
        this.type = type;
        this.this$0 = dialog;
        this.$isEditTextSelected = editText;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.type) {
            case 0:
                if (!hasFocus) {
                    this.$isEditTextSelected.setCursorVisible(false);
                    DialogUtils.hideKeyboard(((ChildFolderFragment) this.this$0).requireContext());
                }
                return;
            case 1:
                if (hasFocus) {
                    AddEditPinDialog dialog = (AddEditPinDialog) this.this$0;
                    // Only the first focus schedules the delayed task.
                    if (dialog.getFocusRequested()) {
                        View editText = this.$isEditTextSelected;
                        editText.postDelayed(new TaskRunnable(27, dialog, editText), 200L);
                        dialog.setFocusRequested(false);
                    }
                }
                return;
            default:
                if (hasFocus) {
                    CardSharingFragment fragment = (CardSharingFragment) this.this$0;
                    if (fragment.pendingFocus) {
                        View editText = this.$isEditTextSelected;
                        editText.postDelayed(new WebBridgeTask(2, fragment, editText), 200L);
                        fragment.pendingFocus = false;
                    }
                }
                return;
        }
    }
}
