package app.feed;

import android.content.DialogInterface;

import com.bravatix.utils.AppUtils;

/**
 * The which argument is ignored. Any index other than 0 dismisses the dialog; index 0 (the old
 * "report logs" button, whose HomeFragment action no longer exists) does nothing.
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
                return;
            }
            case 0: 
        }
    }
}
