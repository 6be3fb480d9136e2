/*
 * Handles an attachment failure in one of two ways chosen by kind. Kind 0 treats it as a location
 * failure: it reports and logs the error under a tag, closes the sheet and shows a retry toast.
 * Any other kind treats it as a camera parsing failure: it logs and reports the error and closes
 * the sheet without a toast.
 */
package app.attachments;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

/**
 * Runnable that reports and logs a location or camera attachment failure and
 * dismisses the picker sheet.
 *
 */
public final class AttachErrorTask implements Runnable {

    public final Exception error;

    public final AttachmentPickerSheet sheet;
    public final int kind;

    public AttachErrorTask(Exception error, AttachmentPickerSheet sheet, int kind) {
        this.kind = kind;
        this.error = error;
        this.sheet = sheet;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                Exception error = this.error;
                AppUtils.reportException(error, null,
                        "Exception while attaching location (2)");
                String f = "Exception: ";
                // String.valueOf turns a null error into the text "null" instead of throwing.
                String g = String.valueOf(error);
                String h = f + g;
                String tag1 = "BottomPicker(Location)";
                AppLogger.logWithTag(tag1, h);
                AttachmentPickerSheet sheet = this.sheet;
                // Unlike dismiss(), this does not throw when the host's state has already been
                // saved.
                sheet.dismissAllowingStateLoss();
                // Fragment.getString reads resources through the sheet's context, so this relies
                // on the sheet still being attached.
                String string = sheet.getString(R.string.try_again_later_);
                AppUtils.showToast(string);
                break;
            default:
                Exception error3 = this.error;
                // getMessage() is called directly, so a null error throws a NullPointerException
                // before anything is reported. A null message is appended as "null".
                String f2 = "DocumentBottomSheet : onActivityResult - 3 : requestCode - 103 : Parsing camera error : Error : " + error3.getMessage();
                AppLogger.log(f2);
                AppUtils.reportException(error3, null,
                        "Exception while attaching camera");
                AttachmentPickerSheet sheet2 = this.sheet;
                sheet2.dismiss();
                break;
        }
    }
}
