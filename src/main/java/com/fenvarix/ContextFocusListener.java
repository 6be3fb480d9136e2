/*
 * Keeps the cursor of the owner's context edit field visible only while the watched view has
 * focus.
 */
package com.fenvarix;

import android.view.View;

import androidx.annotation.NonNull;

public final class ContextFocusListener implements View.OnFocusChangeListener {

  @NonNull
  public final ContactInfoView owner;

  public ContextFocusListener(@NonNull ContactInfoView owner) {
    this.owner = owner;
  }

  @Override
  public void onFocusChange(View view, boolean focused) {
    owner.contextEdit.setCursorVisible(focused);
  }
}
