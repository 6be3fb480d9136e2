/*
 * Closes a dialog when one of its buttons is clicked, and the integer kind given at construction
 * chooses how. Kinds 1, 4 and 6 cancel the dialog, kind 18 leaves it open, and every other value,
 * listed or not, dismisses it. The clicked button index is never read, so one instance acts the
 * same for any button it is attached to.
 */
package com.bravatix.utils;

import android.content.DialogInterface;

public final class ClickDismissListener implements DialogInterface.OnClickListener {
    /**
     * Fixed once set; 0 to 28 each have a case of their own, and any other value goes to the
     * default branch.
     */
    public final int kind;
    public ClickDismissListener(int kind) {
        this.kind = kind;
    }
    public void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                // Cancel also fires any cancel listener on the dialog before it closes, which
                // plain dismiss does not; kinds 4 and 6 take this path too.
                dialog.cancel();
                break;
            case 16:
                // A null dialog is skipped without effect here and for kinds 7, 10, 11, 12, 15,
                // 17, 19, 20, 22, 23 and 27.
                if(dialog!=null) dialog.dismiss();
                break;
            case 17:
                if(dialog!=null) dialog.dismiss();
                break;
            case 18:
                // This specific case ignores the event fired to dismiss the dialog.
                break;
            case 19:
                if(dialog!=null) dialog.dismiss();
                break;
            case 24:
                dialog.dismiss();
                break;

            case 2:
                dialog.dismiss();
                break;
            case 3:
                dialog.dismiss();
                break;

            case 4:
                dialog.cancel();
                break;

            case 5:
                dialog.dismiss();
                break;

            case 6:
                dialog.cancel();
                break;


            case 7:
                if(dialog != null) dialog.dismiss();

                break;

            case 8:
                dialog.dismiss();

                break;

            case 9:
                dialog.dismiss();

                break;

            case 10:
                if(dialog != null) dialog.dismiss();
                break;

            case 11:
                if(dialog != null) dialog.dismiss();
                break;

            case 12:
                if(dialog != null) dialog.dismiss();
                break;

            case 13:
                dialog.dismiss();
                break;

            case 14:
                dialog.dismiss();
                break;

            case 15:
                if(dialog != null) dialog.dismiss();
                break;
            case 20:
                if(dialog != null) dialog.dismiss();
                break;
            case 21:
                dialog.dismiss();
                break;
            case 22:
                if(dialog != null) dialog.dismiss();
                break;
            case 23:
                if(dialog != null) dialog.dismiss();
                break;
            case 25:
                dialog.dismiss();
                break;
            case 26:
                dialog.dismiss();
                break;
            case 27:
                if(dialog != null) dialog.dismiss();
                break;
            case 28:
                dialog.dismiss();
                break;
            default:
                // Catches negatives and values above 28; for example, kind 40 dismisses exactly as
                // kind 0 does.
                dialog.dismiss();
        }
    }
}
