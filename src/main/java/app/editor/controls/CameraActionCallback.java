/*
 * Debounced click callback for one picker item that forwards to the ItemActionHandler in
 * PickerAdapter.clickListener. It reads that field on every click, so a replaced handler takes
 * effect at once. A single click reports onItemDismissed for the stored position. A double click
 * reports onPhotoCaptured, unless the item's source is ImageSource.CAMERA, in which case it does
 * nothing.
 */
package app.editor.controls;

import app.common.DebouncedClickListener;

import app.editor.model.ImageItem;
import app.editor.model.ImageSource;

public final class CameraActionCallback extends DebouncedClickListener {
    public final ImageItem item;
    public final PickerAdapter adapter;
    public final int position;

    public CameraActionCallback(ImageItem item, PickerAdapter adapter, int position) {
        this.item = item;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onDoubleClick() {
        if (this.item.getSource() != ImageSource.CAMERA) {
            ItemActionHandler handler = this.adapter.clickListener;
            int i = this.position;
            handler.onPhotoCaptured(i);
        }
    }

    @Override
    public final void onSingleClick() {
        ItemActionHandler handler = this.adapter.clickListener;
        int i = this.position;
        handler.onItemDismissed(i);
    }
}
