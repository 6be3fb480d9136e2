/*
 * SeekBar listener whose three hooks all do nothing, for places that need a listener that ignores
 * seek events.
 */
package app.attachment;

import android.widget.SeekBar;

public final class NoOpSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {}
    @Override public void onStartTrackingTouch(SeekBar s) {}
    @Override public void onStopTrackingTouch(SeekBar s) {}
}
