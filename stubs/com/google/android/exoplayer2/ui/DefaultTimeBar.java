/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which is not served on Maven Central.
 * Only the members the app calls; it decodes and plays nothing.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The seek bar of the player controls; draws nothing. */
public class DefaultTimeBar extends View {
  public DefaultTimeBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
