/*
 * Holds an icon resource id, a primary and a secondary text, and a click listener for one options
 * row. Values can only be set through the full constructor, so an instance made with the
 * no-argument constructor keeps drawableId at -1 and the rest null.
 */
package com.bravatix.models;

import android.view.View;

public class OptionsPlankViewModel {

  /**
   * -1 marks that no icon was given.
   */
  private int drawableId = -1;
  private String primaryText;
  private String secondaryText;

  private View.OnClickListener onClickListener;

  public OptionsPlankViewModel() {
  }

  public int getDrawableId() {
    return drawableId;
  }

  public View.OnClickListener getOnClickListener() {
    return onClickListener;
  }

  public String getPrimaryText() {
    return primaryText;
  }

  public String getSecondaryText() {
    return secondaryText;
  }

  public OptionsPlankViewModel(int drawableId, String primaryText, String secondaryText, View.OnClickListener onClickListener) {
    this.drawableId = drawableId;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.onClickListener = onClickListener;
  }

}
