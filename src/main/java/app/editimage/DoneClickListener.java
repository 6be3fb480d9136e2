/*
 * Click handler for EditImageActivity where mode picks the action: 0 runs a save flow, any other
 * value calls onBackPressed. The save flow branches on the activity's f field: at 0 it calls
 * n(false) or, when F is above 0, starts a PaintBitmapSource job over bitmap I. For f from 1 to 6
 * it starts a per-tool DelayedObservable job, or logs and calls n(false) when that tool has
 * nothing to save. Each job is chained through e with the background scheduler and b with the
 * main-thread scheduler, subscribed with a wrapped CallbackObserver, and that observer is added to
 * N.
 */
package app.editimage;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity;

import io.reactivex.B_2;

public final class DoneClickListener implements View.OnClickListener {
    
    
    /**
     * 0 selects the save flow in onClick; every other value only calls onBackPressed.
     */
    public final int mode;
    
    
    public final EditImageActivity activity;
    
    
    public DoneClickListener(EditImageActivity a, int d) {
        this.mode = d;
        this.activity = a;
    }
    
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                EditImageActivity _activity = activity;
                
                if (_activity.f == 0) {
                    // F at 0 calls n(false) with no job; F below 0 matches neither branch, so the
                    // click then does nothing.
                    if (_activity.F == 0) {
                        _activity.n(false);
                    }
                    else if (_activity.F > 0) {
                        Bitmap bitmap = _activity.I;
                        
                        B_2 source =
                                new operators.DelayedObservable
                                        (new PaintBitmapSource(_activity, bitmap, 0), 1)
                                .e
                                (
                                        schedulers.RxSchedulers.background
                                ).b
                                (
                                        mainthread.MainThreadScheduler.get()
                                );
                        
                        // LiveDataObserver variants 1 and 2 are this observer's two callbacks; the
                        // same object is later stored in N.
                        observers.CallbackObserver observer =
                                new observers.CallbackObserver(0, new LiveDataObserver(_activity, 1), new LiveDataObserver(_activity, 2));
                        
                        // Subscribe; any failure other than a NullPointerException is wrapped into one
                        try {
                            // Wrappers nest outward: ObserverWithCallback with LiveDataObserver 0
                            // around ObserverWithHook with TimeoutRunnable2 0 around the
                            // CallbackObserver, and c receives the outermost.
                            operators.ObserverWithHook hooked =
                                    new operators.ObserverWithHook(observer, new TimeoutRunnable2(_activity, 0));
                            try {
                                source.c(new operators.ObserverWithCallback(hooked, new LiveDataObserver(_activity, 0)));
                            }
                            catch (NullPointerException e) {
                                throw e;
                            }
                            catch (Throwable e) {
                                // The failure goes to throwIfFatal first; only if that returns is
                                // it wrapped as the cause of a new NullPointerException.
                                errors.Throwables.throwIfFatal(e);
                                NullPointerException npe = new NullPointerException("subscribeActual failed");
                                npe.initCause(e);
                                throw npe;
                            }
                        }
                        catch (NullPointerException e) {
                            throw e;
                        }
                        catch (Throwable e) {
                            errors.Throwables.throwIfFatal(e);
                            NullPointerException npe = new NullPointerException("subscribeActual failed");
                            npe.initCause(e);
                            throw npe;
                        }
                        
                        // Reached only when subscribing did not throw, so a failed subscribe
                        // leaves N unchanged.
                        _activity.N.add(observer);
                        
                    }
                
                }
                else {
                    // Left null when the tool has nothing to save or f is unknown; null leads to
                    // n(false) below.
                    B_2 single;
                    
                    switch (_activity.f) {
                        case 1: {
                            
                            // F above 0 forces the job; otherwise it runs only when z's
                            // resultBitmap exists and is a different object from z.activity.I,
                            // compared by reference.
                            if (_activity.F > 0 ||
                                    (_activity.z.resultBitmap != null && _activity.z.resultBitmap != _activity.z.activity.I)) {
                                
                                Bitmap a = _activity.z.resultBitmap;
                                // Recomputed apart from the condition: F of 1 with resultBitmap
                                // null still starts the job, with shouldSave false.
                                boolean shouldSave = a != null && a != _activity.z.activity.I;
                                
                                // The third argument picks the BaseChatViewHolder variant: 2 here,
                                // and 3, 0 and 1 in cases 3, 4 and 6.
                                BaseChatViewHolder _activity_ = new BaseChatViewHolder(_activity, shouldSave, 2);
                                
                                single = new operators.DelayedObservable(_activity_, 1);
                            }
                            else {
                                Log.d(_activity.a, "onDoneClicked: Filter not applied");
                                
                                single = null;
                            }
                            
                            break;
                        }
                        case 2: {
                            
                            // Case 2 starts a job without checking F or any change, using
                            // ActivityCallback2 variant 0; case 5 does the same with variant 1.
                            ActivityCallback2 _activity_ = new ActivityCallback2(_activity, 0);
                            
                            single = new operators.DelayedObservable(_activity_, 1);
                            
                            break;
                        }
                        
                        case 3:
                            
                            if (_activity.F > 0 ||
                                    _activity.B.hasChanges()) {
                                
                                // As in case 1, F above 0 with no changes in B still starts the
                                // job, with isImageAdjusted false.
                                boolean isImageAdjusted = _activity.B.hasChanges();
                                
                                BaseChatViewHolder _activity_ = new BaseChatViewHolder(_activity, isImageAdjusted, 3);
                                single = new operators.DelayedObservable(_activity_, 1);
                            }
                            else {
                                Log.d(_activity.a, "onDoneClicked: Image not rotated/flipped");
                                
                                single = null;
                            }
                            
                            break;
                            
                        case 4:
                            
                            if (_activity.F > 0 ||
                                    _activity.C.textItems.size() > 0) {
                                
                                // select(null) runs only on this save path, before the job is
                                // built; the branch with no text leaves the selection as it is.
                                _activity.C.select(null);
                                // Example: F of 2 and no text items still starts the job, with
                                // shouldSave false.
                                boolean shouldSave = _activity.C.textItems.size() > 0;
                                
                                BaseChatViewHolder _activity_ = new BaseChatViewHolder(_activity, shouldSave, 0);
                                single = new operators.DelayedObservable(_activity_, 1);
                                
                            }
                            else {
                                Log.d(_activity.a, "onDoneClicked: Text not added");
                                
                                single = null;
                            }
                            
                            break;
                        
                        case 5: {
                            
                            ActivityCallback2 _activity_ = new ActivityCallback2(_activity, 1);
                            
                            single = new operators.DelayedObservable(_activity_, 1);
                            
                            break;
                        }
                        
                        case 6:
                            
                            if (_activity.F >
                                    0 ||
                                    _activity.E.hasChanges()) {
                                
                                // Same pattern with E: the flag repeats hasChanges, independent of
                                // F.
                                boolean isImageAdjusted = _activity.E.hasChanges();
                                
                                BaseChatViewHolder _activity_ = new BaseChatViewHolder(_activity, isImageAdjusted, 1);
                                single = new operators.DelayedObservable(_activity_, 1);
                            }
                            else {
                                Log.d(_activity.a, "onDoneClicked: Image not adjusted");
                                
                                single = null;
                            }
                            
                            break;
                        
                        default:
                            // Any f outside 1 to 6 shows this toast and, with single left null,
                            // still reaches n(false) below.
                            Toast
                                    .makeText
                                            (_activity, "Cannot save the image", Toast.LENGTH_SHORT)
                                    .show();
                            
                            single = null;
                    }
                    
                    if (single != null) {
                        
                        // Same chain as the f 0 path; the reassigned single, not the bare
                        // DelayedObservable, is what c subscribes.
                        single =
                                single
                                        .e
                                        (
                                                schedulers.RxSchedulers.background
                                        ).b
                                        (
                                                mainthread.MainThreadScheduler.get()
                                        );
                        
                        // Callbacks here are LiveDataObserver 8 and 9, with TimeoutRunnable2 2 and
                        // LiveDataObserver 7 in the wrappers below, in place of 1, 2, 0 and 0 on
                        // the f 0 path.
                        observers.CallbackObserver observer =
                                new observers.CallbackObserver(0, new LiveDataObserver(_activity, 8), new LiveDataObserver(_activity, 9));
                        
                        // Subscribe; any failure other than a NullPointerException is wrapped into one
                        try {
                            operators.ObserverWithHook hooked =
                                    new operators.ObserverWithHook(observer, new TimeoutRunnable2(_activity, 2));
                            try {
                                single.c(new operators.ObserverWithCallback(hooked, new LiveDataObserver(_activity, 7)));
                            }
                            catch (NullPointerException e) {
                                throw e;
                            }
                            catch (Throwable e) {
                                errors.Throwables.throwIfFatal(e);
                                NullPointerException npe = new NullPointerException("subscribeActual failed");
                                npe.initCause(e);
                                throw npe;
                            }
                        }
                        catch (NullPointerException e) {
                            throw e;
                        }
                        catch (Throwable e) {
                            errors.Throwables.throwIfFatal(e);
                            NullPointerException npe = new NullPointerException("subscribeActual failed");
                            npe.initCause(e);
                            throw npe;
                        }
                        
                        // As on the f 0 path, N gains the observer only after c returns without
                        // throwing.
                        _activity.N.add(observer);
                        
                    }
                    else {
                        
                        // Reached when the chosen tool has nothing to save or f was not 1 to 6.
                        _activity.n(false);
                        
                    }
                    
                }
                
                break;
                
            default:
                
                // Any mode other than 0 ends here, whatever state the activity is in.
                activity.onBackPressed();
                
                break;
        }
    }

}
