/*
 * Posted to a ContactInfoView's context edit field, this moves the cursor to the end of the given
 * text by selecting at its length. Every mode does the same thing, and an empty text leaves the
 * selection alone.
 */
package com.fenvarix;

import androidx.annotation.NonNull;

import com.bravatix.utils.AppUtils;

public final class CursorToEndRunnable implements Runnable {

  @NonNull
  public final ContactInfoView view;

  public final String text;

  public final int mode;

  public CursorToEndRunnable(@NonNull ContactInfoView view, String text, int mode) {
    this.mode = mode;
    this.view = view;
    this.text = text;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
        if (!AppUtils.isEmpty(this.text)) {
          try {
            // Throws if the text is longer than the field's content; that exception is ignored.
            this.view.contextEdit.setSelection(this.text.length());
          } catch (Exception e) {
          }
        }
        break;

      default:
        moveCursorToEnd(this.view, this.text);
        break;
    }
  }

  private static void moveCursorToEnd(ContactInfoView contactInfoView, String str) {
    try {
      if (!AppUtils.isEmpty(str)) {
        contactInfoView.contextEdit.setSelection(str.length());
      }
    } catch (Exception e) {
    }
  }
}
