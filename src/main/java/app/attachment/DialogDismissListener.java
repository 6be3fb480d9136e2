/*
 * Single click listener shared by many dialogs, where the action code chosen at construction
 * decides what a button press does: most codes close the dialog, some hand the dialog and button
 * to screen-specific static handlers, and codes 1 and 28 take no action.
 */
package app.attachment;

import android.content.DialogInterface;

import com.bravatix.activities.CallAssist;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.activities.UpgradePlans;

import com.bravatix.chat.chatfragment.ChatFragment;

import com.bravatix.chat.helperclasses.ChatPagingUtils;
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    /**
     * Fixed per listener instance; the pressed button passed to onClick does not change the
     * outcome except where it is forwarded to a handler.
     */
    public final int action;

    public DialogDismissListener(int action) {
        this.action = action;
    }


    private void onDialogAction(DialogInterface dialog, int buttonType) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // Null-checked codes such as 0 tolerate a null dialog; codes 9, 10, 14, 18, 19,
                // 22, 24, 26 and the default call the dialog directly and need it non-null.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 1:
                // Code 1 leaves the dialog untouched.
                break;
            case 2:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 3:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 4:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 5:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 6:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 7:
                // Codes 7, 8, 16, 20, 21 and 23 pass both the dialog and the pressed button to
                // another class; the dialog is only closed if that handler does so.
                CallAssist.ignoreDialogCancel(dialog, which);
                break;
            case 8:
                CallAssist.ignoreDialogClick(dialog, which);
                break;
            case 9:
                // cancel, used by codes 9 and 18, also notifies the dialog's cancel listener
                // before dismissing, unlike dismiss.
                dialog.cancel();
                break;
            case 10:
                dialog.dismiss();
                break;
            case 11:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 12:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 13:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 14:
                dialog.dismiss();
                break;
            case 15:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 16:
                UpgradePlans.invokeDismissDialog(dialog, which);
                break;
            case 17:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 18:
                dialog.cancel();
                break;
            case 19:
                dialog.dismiss();
                break;
            case 20:
                ChatFragment.onPermissionDialogButtonClicked(dialog, which);
                break;
            case 21:
                // Codes 20 and 21 reach ChatFragment through different entry points, a static
                // method and its companion object.
                ChatFragment.Companion.dismissPermissionDialog(dialog, which);
                break;
            case 22:
                dialog.dismiss();
                break;
            case 23:
                ChatPagingUtils.dismissDialog(dialog, which);
                break;
            case 24:
                dialog.dismiss();
                break;
            case 25:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 26:
                dialog.dismiss();
                break;
            case 27:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 28:
                // Code 28, like code 1, takes no action.
                break;
            default:
                // Any unlisted code, including out-of-range values, just closes the dialog.
                dialog.dismiss();
                break;
        }
    }

}
