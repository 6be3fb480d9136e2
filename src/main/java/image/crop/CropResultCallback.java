/*
 * Rx callback for the crop save that picks its action by index. Index 0 takes the cropped Bitmap,
 * hands it to the editor and leaves crop mode. Index 1 takes a Throwable, prints it, leaves crop
 * mode and shows a short error toast. Any other index shows the editor's progress dialog. Each
 * branch casts its argument, so a value of the wrong type throws ClassCastException.
 */
package image.crop;

import android.graphics.Bitmap;
import android.widget.Toast;

import app.util.fn.ValueConsumer;
import subscriptions.DebounceSubscription;

public final class CropResultCallback
implements ValueConsumer {
    public final int index;
    public final CropFragment fragment;

    public CropResultCallback(CropFragment cropFragment, int index) {
        this.index = index;
        this.fragment = cropFragment;
    }

    @Override
    public final void accept(Object object) {
        switch (this.index) {
            default: {
                DebounceSubscription debounceSubscription = (DebounceSubscription)object;
                this.fragment.editor.progressDialog.show();
                return;
            }
            case 1: {
                Throwable throwable = (Throwable)object;
                CropFragment cropFragment = this.fragment;
                cropFragment.getClass();
                throwable.printStackTrace();
                cropFragment.resetAfterSave();
                // resetAfterSave runs before the toast, so crop mode ends even on failure;
                // duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(cropFragment.getContext(), "Error while saving image", 0).show();
                return;
            }
            case 0: {
                Bitmap bitmap = (Bitmap)object;
                CropFragment cropFragment = this.fragment;
                cropFragment.editor.updateBitmap(bitmap, true);
                cropFragment.resetAfterSave();
                return;
            }
        }
    }
}
