/*
 * Reports, logs and closes the picker sheet after an attachment failure, with kind choosing the
 * attachment type. The constructor fixes the log tag per kind and run() reuses it, so both depend
 * on the same numbering; the tags and messages name 0 scan, 1 gallery, 2 GPS camera, 3 location, 4
 * video and 5 contact. Kinds 0 to 4 send the error to the crash reporter, while the default branch
 * only prints the stack trace. Only kind 3 and the default use a dismissal that tolerates saved
 * state, and only kind 3 shows a toast.
 */
package app.attachments;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

/**
 * Runnable that reports and logs an attachment failure and dismisses the
 * picker sheet.
 *
 */
public final class AttachFailureTask implements Runnable {

  /**
   * Chosen once in the constructor from kind and used as the tag for every log line in run().
   */
  public final String logTag;
  public final Exception error;

  public final AttachmentPickerSheet sheet;
  public final int kind;

  public AttachFailureTask(Exception error, AttachmentPickerSheet sheet, int kind) {
    this.kind = kind;
    switch (kind) {
      case 0:
        this.logTag = "BottomPicker(Scan)";
        this.error = error;
        this.sheet = sheet;
        break;
      case 1:
        this.error = error;
        this.logTag = "GalleryAttachmentLogs";
        this.sheet = sheet;
        break;
      case 2:
        this.logTag = "GPSCameraAttachmentLogs";
        this.error = error;
        this.sheet = sheet;
        break;
      case 3:
        this.error = error;
        this.logTag = "BottomPicker(Location)";
        this.sheet = sheet;
        break;
      case 4:
        this.error = error;
        this.logTag = "VideoAttachmentLogs";
        this.sheet = sheet;
        break;
      case 5:
        this.error = error;
        this.logTag = "ContactAttachLogs";
        this.sheet = sheet;
        break;
      // Any kind outside 0 to 5 falls back to the scan tag here.
      default:
        this.error = error;
        this.logTag = "BottomPicker(Scan)";
        this.sheet = sheet;
        break;
    }
  }

  @Override
  public void run() {
    switch (kind) {
      case 0:
        Exception error = this.error;
        AppUtils.reportException(error, null,
                "Exception while attaching scanned documents");
        String f = "Exception: ";
        String g = String.valueOf(error);
        String h = f + g;
        AppLogger.logWithTag(this.logTag, h);
        AttachmentPickerSheet sheet = this.sheet;

        sheet.dismiss();
        break;
      case 1:
        Exception error1 = this.error;
        AppUtils.reportException(error1, null,
                "Exception while attaching images");
        AppLogger.logWithTag(this.logTag, "Exception: " + error1);
        this.sheet.dismiss();
        break;
      case 2:
        Exception error2 = this.error;
        // This branch logs before reporting, while the other branches report first.
        AppLogger.logWithTag(this.logTag, "Exception while attaching gps camera: " + error2);
        AppUtils.reportException(error2, null,
                "Exception while attaching gps camera");
        this.sheet.dismiss();
        break;
      case 3:
        Exception error3 = this.error;
        AppUtils.reportException(error3, null,
                "Exception while attaching location (1)");
        AppLogger.logWithTag(this.logTag, "(1): Exception: " + error3);
        AttachmentPickerSheet sheet3 = this.sheet;
        // Tolerates a host whose state is already saved; getString below still needs the sheet
        // attached.
        sheet3.dismissAllowingStateLoss();
        String string = sheet3.getString(R.string.try_again_later_);
        AppUtils.showToast(string);
        break;
      case 4:
        Exception error4 = this.error;
        AppUtils.reportException(error4, null,
                "Exception while attaching videos");
        AppLogger.logWithTag(this.logTag, "Exception: " + error4);
        this.sheet.dismiss();
        break;
      // Kind 5 and every kind above it land here, so a kind of 6 or more logs the contact message
      // under the scan tag chosen by the constructor.
      default:
        Throwable th = this.error;
        // This branch does not call the crash reporter. If getMessage() returns null, the log line
        // shows "null".
        th.printStackTrace();
        AppLogger.logWithTag(this.logTag, "contactAttachmentActivityLauncher exception: " + th.getMessage());

        this.sheet.dismissAllowingStateLoss();
        break;
    }
  }
}
