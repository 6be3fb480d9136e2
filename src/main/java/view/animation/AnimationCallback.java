/*
 * Internal listener for the two animators that record their own deltas. Kind 0 serves a
 * LegacyViewAnimator and any other kind a TransformViewAnimator, and every method casts owner to
 * match. Methods a, c, d and e pass the event on to the owner's listener when one is set, and c
 * also drops the animation from the owner's propertyStates. Method b is the per-frame step: it
 * looks up the animation's recorded deltas, computes each property's current value from the
 * fraction, writes it to the view or to the owner's animation object, then invalidates the view.
 */
package view.animation;

import android.view.View;

import java.util.ArrayList;

public final class AnimationCallback implements P5.a_2, P5.n_2 {
    /**
     * Selects the owner type: 0 for LegacyViewAnimator, anything else for TransformViewAnimator.
     * If this does not match the class of owner, the first callback fails with a
     * ClassCastException.
     */
    public final int kind;
    public final ViewPropertyAnimatorCompat owner;

    public AnimationCallback(ViewPropertyAnimatorCompat owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Forwards a to the owner's listener; when no listener is set, the event is dropped.
     */
    @Override
    public void a(P5.b_2 animation) {
        switch (this.kind) {
            case 0:
                P5.a_2 listener = ((LegacyViewAnimator) this.owner).listener;
                if (listener != null) {
                    listener.a(animation);
                    return;
                }
                return;
            default:
                listener = ((TransformViewAnimator) this.owner).listener;
                if (listener != null) {
                    listener.a(animation);
                    return;
                }
        }
    }

    /**
     * Applies one animation frame; update also serves as the key into propertyStates.
     */
    @Override
    public void b(P5.o_2 update) {
        switch (this.kind) {
            case 0:
                // update.f gives the progress fraction shared by every property of this animation.
                float fraction = update.f;
                LegacyViewAnimator animator = (LegacyViewAnimator) this.owner;
                // The state is keyed by the animation object and must be present, since it is read
                // without a null check.
                PropertyAnimationState animationState = (PropertyAnimationState) animator.propertyStates.get(update);
                View view;
                // 0x1ff covers the type bits 1 through 256, so any animated property except alpha
                // (512) causes an invalidate before the new values are written.
                if ((animationState.mask & 0x1ff) != 0) {
                    view = (View) animator.viewRef.get();
                    // The view is held weakly; if it has been collected, the invalidate is
                    // skipped.
                    if (view != null) {
                        view.invalidate();
                    }
                }

                // properties may be null, in which case only the invalidates run.
                ArrayList deltas = animationState.properties;
                if (deltas != null) {
                    int size = deltas.size();

                    // The weak view reference is read again for each delta, so if the view is
                    // collected during the loop, the remaining properties are skipped.
                    for (int i = 0; i < size; ++i) {
                        AnimationDelta delta = (AnimationDelta) deltas.get(i);
                        float start = delta.start;
                        float value = delta.scale;
                        // Example: start 0, scale 200 and fraction 0.25 give 0 + 200 * 0.25 = 50.
                        value = start + value * fraction;
                        view = (View) animator.viewRef.get();
                        if (view != null) {
                            switch (delta.type) {
                                case 1:
                                    view.setTranslationX(value);
                                    break;
                                case 2:
                                    view.setTranslationY(value);
                                    break;
                                case 3:
                                case 5:
                                case 6:
                                case 7:
                                // Values 3, 5, 6 and 7, and any other value that is not a known
                                // bit, are ignored, so a delta with an unknown type changes
                                // nothing.
                                default:
                                    break;
                                case 4:
                                    view.setScaleX(value);
                                    break;
                                case 8:
                                    view.setScaleY(value);
                                    break;
                                case 16:
                                    view.setRotation(value);
                                    break;
                                case 32:
                                    view.setRotationX(value);
                                    break;
                                case 64:
                                    view.setRotationY(value);
                                    break;
                                case 128:
                                    view.setX(value);
                                    break;
                                case 256:
                                    view.setY(value);
                                    break;
                                case 512:
                                    view.setAlpha(value);
                            }
                        }
                    }
                }

                // A final invalidate after all the values are written makes the view redraw with
                // the new frame.
                view = (View) animator.viewRef.get();
                if (view != null) {
                    view.invalidate();
                    return;
                }

                return;
            default:
                // Other kinds write the values into fields of the owner's animation object instead
                // of calling View setters.
                fraction = update.f;
                TransformViewAnimator transformAnimator = (TransformViewAnimator) this.owner;
                PropertyState state = (PropertyState) transformAnimator.propertyStates.get(update);
                // Same check as in the kind 0 branch: 0x1ff leaves out alpha.
                if ((state.mask & 0x1ff) != 0) {
                    View v = (View) transformAnimator.viewRef.get();
                    if (v != null) {
                        v.invalidate();
                    }
                }
                ArrayList properties = state.properties;
                if (properties != null) {
                    int size = properties.size();
                    for (int i = 0; i < size; ++i) {
                        TransformDelta delta = (TransformDelta) properties.get(i);
                        float start = delta.start;
                        float value = delta.scale;
                        // A field changes only when the value differs, and each change is wrapped
                        // in animation.c() before the write and animation.b() after it.
                        value = start + value * fraction;
                        // Type 1 writes field v, 2 writes w, 4 writes g, 8 writes h, 16 writes f,
                        // 32 writes d and 64 writes e; types 3, 5, 6, 7 and unknown types are
                        // ignored.
                        switch (delta.type) {
                            case 1:
                                if (transformAnimator.animation.v != value) {
                                    transformAnimator.animation.c();
                                    transformAnimator.animation.v = value;
                                    transformAnimator.animation.b();
                                    break;
                                }
                                break;
                            case 2:
                                if (transformAnimator.animation.w != value) {
                                    transformAnimator.animation.c();
                                    transformAnimator.animation.w = value;
                                    transformAnimator.animation.b();
                                }
                                break;
                            case 3:
                            case 5:
                            case 6:
                            case 7:
                            default:
                                break;
                            case 4:
                                if (transformAnimator.animation.g != value) {
                                    transformAnimator.animation.c();
                                    transformAnimator.animation.g = value;
                                    transformAnimator.animation.b();
                                }
                                break;
                            case 8:
                                if (transformAnimator.animation.h != value) {
                                    transformAnimator.animation.c();
                                    transformAnimator.animation.h = value;
                                    transformAnimator.animation.b();
                                }
                                break;
                            case 16:
                                if (transformAnimator.animation.f != value) {
                                    transformAnimator.animation.c();
                                    transformAnimator.animation.f = value;
                                    transformAnimator.animation.b();
                                }
                                break;
                            case 32:
                                if (transformAnimator.animation.d != value) {
                                    transformAnimator.animation.c();
                                    transformAnimator.animation.d = value;
                                    transformAnimator.animation.b();
                                }
                                break;
                            case 64:
                                if (transformAnimator.animation.e != value) {
                                    transformAnimator.animation.c();
                                    transformAnimator.animation.e = value;
                                    transformAnimator.animation.b();
                                }
                                break;
                            case 128:
                                // Type 128 carries an absolute x, which is turned into an offset
                                // from the view's left before it is stored in v; it is skipped
                                // while the view in animation.a is collected.
                                View tempView = (View) transformAnimator.animation.a.get();

                                if (tempView != null) {
                                    // Example: a value of 150 with getLeft() at 100 stores 50 in
                                    // v.
                                    float xDelta = value - tempView.getLeft();
                                    if (transformAnimator.animation.v != xDelta) {
                                        transformAnimator.animation.c();
                                        transformAnimator.animation.v = xDelta;
                                        transformAnimator.animation.b();
                                    }
                                }
                                break;
                            case 256:
                                tempView = (View) transformAnimator.animation.a.get();
                                if (tempView != null) {
                                    // Type 256 mirrors type 128, storing the value minus getTop()
                                    // in w.
                                    float yDelta = value - tempView.getTop();
                                    if (transformAnimator.animation.w != yDelta) {
                                        transformAnimator.animation.c();
                                        transformAnimator.animation.w = yDelta;
                                        transformAnimator.animation.b();
                                    }
                                }
                                break;
                            case 512:
                                // Type 512 sets field c directly, without the c()/b() pair, and
                                // only invalidates the view held by animation.a.
                                if (transformAnimator.animation.c != value) {
                                    transformAnimator.animation.c = value;
                                    View v3 = (View) transformAnimator.animation.a.get();
                                    if (v3 != null) {
                                        v3.invalidate();
                                    }
                                }
                                break;
                        }
                    }
                }
                // The branch ends with an invalidate of the owner's viewRef view, separate from
                // the one held in animation.a.
                View v2 = (View) transformAnimator.viewRef.get();
                if (v2 != null) {
                    v2.invalidate();
                }
        }
    }

    /**
     * The listener's c is called before the animation's state is removed from propertyStates.
     */
    @Override
    public void c(P5.b_2 animation) {
        switch (this.kind) {
            case 0:
                LegacyViewAnimator animator = (LegacyViewAnimator) this.owner;
                P5.a_2 listener = animator.listener;
                if (listener != null) {
                    listener.c(animation);
                }

                animator.propertyStates.remove(animation);
                // Once the last running animation is removed, the owner's listener is cleared, so
                // it lasts only until every pending animation has reached c, and the next batch
                // needs it set again.
                if (animator.propertyStates.isEmpty()) {
                    animator.listener = null;
                }
                return;
            default:
                TransformViewAnimator transformAnimator = (TransformViewAnimator) this.owner;
                listener = transformAnimator.listener;
                if (listener != null) {
                    listener.c(animation);
                }

                transformAnimator.propertyStates.remove(animation);
                if (transformAnimator.propertyStates.isEmpty()) {
                    transformAnimator.listener = null;
                }
                return;
        }
    }

    /**
     * Forwards d unchanged; unlike c, it removes no state.
     */
    @Override
    public void d(P5.b_2 animation) {
        switch (this.kind) {
            case 0:
                P5.a_2 listener = ((LegacyViewAnimator) this.owner).listener;
                if (listener != null) {
                    listener.d(animation);
                }
                return;
            default:
                TransformViewAnimator transformAnimator = (TransformViewAnimator) this.owner;
                listener = transformAnimator.listener;
                if (listener != null) {
                    listener.d(animation);
                    return;
                }
        }
    }

    /**
     * Forwards e unchanged; like d, it leaves propertyStates and the listener as they are.
     */
    @Override
    public void e(P5.b_2 animation) {
        switch (this.kind) {
            case 0:
                P5.a_2 listener = ((LegacyViewAnimator) this.owner).listener;
                if (listener != null) {
                    listener.e(animation);
                    return;
                }
                return;
            default:
                TransformViewAnimator transformAnimator = (TransformViewAnimator) this.owner;
                listener = transformAnimator.listener;
                if (listener != null) {
                    listener.e(animation);
                    return;
                }
        }
    }

}
