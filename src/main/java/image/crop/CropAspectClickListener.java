/*
 * Click handler for the crop screen's buttons, chosen by index. Indices 1 to 6 and the default
 * call CropFragment.applyRatio with free, fit-image, square, 9:16, 16:9, 4:3 and 3:4 in that
 * order. Index 0 starts saving the crop: it builds an Rx chain from CropFragment callbacks, then
 * adds the resulting DisposableRef to the fragment's disposables, which onDestroy disposes.
 */
package image.crop;

import io.reactivex.exceptions.Exceptions;
import android.view.View;

import attachments.AttachmentListener;
import editor.image.DismissTask;
import io.reactivex.B_2;
import io.reactivex.schedulers.Schedulers;
import operators.ConnectionCallbacks;
import operators.DelayedObservable;
import operators.PaintSubscriber;
import refs.DisposableRef;
import mainthread.MainThreadScheduler;

public final class CropAspectClickListener
implements View.OnClickListener {
    public final int index;
    public final CropFragment fragment;

    public CropAspectClickListener(CropFragment cropFragment, int index) {
        this.index = index;
        this.fragment = cropFragment;
    }

    public final void onClick(View view) {
        switch (this.index) {
            default: {
                CropFragment cropFragment = this.fragment;
                // getClass() only forces a null check on the fragment. A null fragment throws
                // NullPointerException here, before applyRatio is called.
                cropFragment.getClass();
                // The default branch covers index 7, which CropFragment gives to its 3:4 button.
                // Any other unlisted index also lands here.
                cropFragment.applyRatio(CropRatio.RATIO_3_4);
                return;
            }
            case 6: {
                CropFragment cropFragment = this.fragment;
                cropFragment.getClass();
                cropFragment.applyRatio(CropRatio.RATIO_4_3);
                return;
            }
            case 5: {
                CropFragment cropFragment = this.fragment;
                cropFragment.getClass();
                cropFragment.applyRatio(CropRatio.RATIO_16_9);
                return;
            }
            case 4: {
                CropFragment cropFragment = this.fragment;
                cropFragment.getClass();
                cropFragment.applyRatio(CropRatio.RATIO_9_16);
                return;
            }
            case 3: {
                CropFragment cropFragment = this.fragment;
                cropFragment.getClass();
                cropFragment.applyRatio(CropRatio.SQUARE);
                return;
            }
            case 2: {
                CropFragment cropFragment = this.fragment;
                cropFragment.getClass();
                cropFragment.applyRatio(CropRatio.FIT_IMAGE);
                return;
            }
            case 1: {
                CropFragment cropFragment = this.fragment;
                cropFragment.getClass();
                cropFragment.applyRatio(CropRatio.FREE);
                return;
            }
            case 0: 
        }
        // Save the crop off the main thread and deliver the result on the main thread.
        CropFragment cropFragment = this.fragment;
        cropFragment.getClass();
        // The save path's source is built from the fragment with index 3, then passed through the
        // two schedulers before anything subscribes.
        AttachmentListener attachmentListener = new AttachmentListener(cropFragment, 3);
        B_2 observable = new DelayedObservable(attachmentListener, 1).e(Schedulers.io()).b(MainThreadScheduler.get());
        // action is CropResultCallback index 2, which hits that class's default branch and shows
        // the editor's progress dialog.
        CropResultCallback action = new CropResultCallback(cropFragment, 2);
        DismissTask dismissTask = new DismissTask(cropFragment, 3);
        // Index 0 receives the cropped Bitmap, updates the editor and leaves crop mode. Index 1
        // receives the Throwable, prints it, leaves crop mode and shows a toast.
        CropResultCallback cropResultCallback2 = new CropResultCallback(cropFragment, 0);
        CropResultCallback cropResultCallback3 = new CropResultCallback(cropFragment, 1);
        // Holds the success and error callbacks. It is the object added to the fragment's
        // disposables once wiring succeeds.
        DisposableRef disposableRef = new DisposableRef(0, cropResultCallback2, cropResultCallback3);
        try {
            PaintSubscriber paintSubscriber = new PaintSubscriber(disposableRef, dismissTask);
            try {
                observable.c(new ConnectionCallbacks(paintSubscriber, action));
            }
            catch (NullPointerException nullPointerException) {
                throw nullPointerException;
            }
            catch (Throwable throwable) {
                Exceptions.throwIfFatal(throwable);
                NullPointerException nullPointerException = new NullPointerException("subscribeActual failed");
                nullPointerException.initCause(throwable);
                throw nullPointerException;
            }
        }
        catch (NullPointerException nullPointerException) {
            throw nullPointerException;
        }
        catch (Throwable throwable) {
            Exceptions.throwIfFatal(throwable);
            NullPointerException nullPointerException = new NullPointerException("subscribeActual failed");
            nullPointerException.initCause(throwable);
            throw nullPointerException;
        }
        // Reached only when no exception was thrown. Registering here ties the save's lifetime to
        // the fragment's disposables.
        cropFragment.disposables.b(disposableRef);
    }
}
