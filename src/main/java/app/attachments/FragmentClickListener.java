/*
 * Toggles playback on the document sheet on any click; both kind values call the same method.
 */
package app.attachments;

import android.view.View;

/**
 * Click listener that toggles playback on the {@link DocumentBottomSheet}.
 *
 */
public final class FragmentClickListener implements View.OnClickListener {
  /**
   * The sheet whose playback is toggled, held for as long as the listener lives.
   */
  public final DocumentBottomSheet fragment;
    public final int kind;

    public FragmentClickListener(DocumentBottomSheet fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
      switch (kind) {
        case 0:
          this.fragment.togglePlayback();
          break;
        default:
          this.fragment.togglePlayback();
          break;
      }
    }
  }
