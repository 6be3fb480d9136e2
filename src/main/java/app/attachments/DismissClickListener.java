/*
 * Closes the dialog a button belongs to: kinds 0 to 2 and the default dismiss it, while kinds 3
 * and 4 cancel it.
 */
package app.attachments;

import android.content.DialogInterface;

/**
 * Dialog click listener that dismisses or cancels the dialog.
 *
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

  public final int kind;

  public DismissClickListener(int kind) {
    this.kind = kind;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
        dialog.dismiss();
        break;
      case 1:
        dialog.dismiss();
        break;
      case 2:
        dialog.dismiss();
        break;
      case 3:
        // cancel() also fires the dialog's cancel listener, which dismiss() does not.
        dialog.cancel();
        break;
      case 4:
        dialog.cancel();
        break;
      default:
        // Only the default branch checks for a null dialog.
        if (dialog != null) {
          dialog.dismiss();
        }
        break;
    }
  }
}
