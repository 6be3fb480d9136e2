/*
 * Handles a dialog button for the document sheet. The dialog is always closed first. Kinds 0, 1
 * and 4 then open the app's settings screen for the sheet's activity, while kinds 2, 3 and any
 * other value close the sheet itself.
 */
package app.attachments;

import android.content.DialogInterface;

import com.bravatix.utils.AppUtils;

/**
 * Dialog action listener for {@link DocumentBottomSheet}; each case dismisses
 * the dialog and then either opens the app settings or dismisses the sheet.
 *
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
  /**
   * Supplies the activity for the settings call and is the target of the sheet dismissal.
   */
  public final DocumentBottomSheet fragment;
    public final int kind;

    public DialogActionListener(DocumentBottomSheet fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      switch (kind) {
        case 0:
          dialog.dismiss();
          // getActivity() returns null once the fragment is detached, and that value is passed on
          // as it is.
          AppUtils.openAppSettings(this.fragment.getActivity());
          break;
        case 1:
          dialog.dismiss();
          AppUtils.openAppSettings(this.fragment.getActivity());
          break;
        case 2:
          dialog.dismiss();
          DocumentBottomSheet sheet2 = this.fragment;
          sheet2.dismiss();
          break;
        case 3:
          dialog.dismiss();
          DocumentBottomSheet sheet3 = this.fragment;
          sheet3.dismiss();
          break;
        case 4:
          dialog.dismiss();
          AppUtils.openAppSettings(this.fragment.getActivity());
          break;
        default:
          dialog.dismiss();
          DocumentBottomSheet sheet4 = this.fragment;
          sheet4.dismiss();
          break;
      }
      return;
    }
  }
