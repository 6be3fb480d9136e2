/*
 * Passes a single camera document to the picker sheet's listener, tagged with the camera source,
 * and then closes the sheet. Both switch branches do the same work, so kind does not change the
 * outcome.
 */
package app.attachments;

import com.bravatix.models.Document;

import kotlin.collections.ArraysKt;

/**
 * Runnable that hands a camera document to the sheet's listener and dismisses
 * the sheet.
 *
 */
public final class AttachCameraTask implements Runnable {

  public final Document photo;
  public final AttachmentPickerSheet sheet;
  public final int kind;

  public AttachCameraTask(AttachmentPickerSheet sheet, Document photo, int kind) {
    this.kind = kind;
    this.sheet = sheet;
    this.photo = photo;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0:
        Document photo = this.photo;
        AttachmentPickerSheet sheet = this.sheet;

        // The listener is read from the sheet when the task runs, not when it is built, so a
        // listener set or cleared in between takes effect.
        AttachmentListener listener = sheet.attachmentListener;
        if (listener != null) {
          listener.onAttached(ArraysKt.toList(new Document[]{photo}), AttachmentSource.CAMERA);
        }
        // The sheet closes even when no listener is set, and the photo is then not delivered
        // anywhere.
        sheet.dismiss();
        break;
      default:
        Document photo1 = this.photo;
        AttachmentPickerSheet sheet1 = this.sheet;

        AttachmentListener listener1 = sheet1.attachmentListener;
        if (listener1 != null) {
          listener1.onAttached(ArraysKt.toList(new Document[]{photo1}), AttachmentSource.CAMERA);
        }
        sheet1.dismiss();
        break;
    }
  }
}
