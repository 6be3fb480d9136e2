/*
 * Debounced click callback for one video picker item that forwards to the ItemActionHandler in
 * VideoPickerAdapter.clickListener, using the stored position. A single click reports
 * onItemDismissed and a double click reports onPhotoCaptured. Unlike CameraActionCallback, it
 * makes no source check.
 */
package app.editor.controls;

import app.common.DebouncedClickListener;

public final class SimpleActionCallback extends DebouncedClickListener {
    public final VideoPickerAdapter adapter;
    public final int position;

    public SimpleActionCallback(VideoPickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onDoubleClick() {
        ItemActionHandler handler = this.adapter.clickListener;
        int i = this.position;
        handler.onPhotoCaptured(i);
    }

    @Override
    public final void onSingleClick() {
        ItemActionHandler handler = this.adapter.clickListener;
        int i = this.position;
        handler.onItemDismissed(i);
    }
}
