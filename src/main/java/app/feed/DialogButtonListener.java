package app.feed;

import android.content.DialogInterface;

import com.bravatix.utils.AppUtils;

/**
 * The which argument is ignored. Index 0 reports logs. Any other index dismisses the dialog and
 * then notifies AppUtils.
 */
public final class DialogButtonListener
implements DialogInterface.OnClickListener {
    public final int index;
    public final HomeFragment fragment;

    public DialogButtonListener(HomeFragment homeFragment, int index) {
        this.index = index;
        this.fragment = homeFragment;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.index) {
            default: {
                dialogInterface.dismiss();
                AppUtils.onDialogDismissed(this.fragment);
                return;
            }
            case 0: 
        }
        HomeFragment.reportLogs(this.fragment);
    }
}
