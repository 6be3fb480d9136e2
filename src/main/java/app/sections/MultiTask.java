package app.sections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;

import app.dialogs.SwitchingTextWatcher;

import com.fenvarix.PlankFactory;
import com.fenvarix.ReportablePlankView;
import com.melrivex.SyteniaGameActivity;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.utils.AppLogger;

import D.f_2;
import K0.h_2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.UUID;

import app.callbacks4.D_2;
import app.callbacks4.o_2;
import app.callbacks4.w_2;

import kotlinx.coroutines.k_2;

import app.ui2.b_2;
import app.feed.query.E_2;

import u.c_2;
import u.n_2;

/**
 * Multi-purpose runnable. kind picks the branch, and first and second are untyped arguments cast
 * inside that branch, so a wrong pairing fails with ClassCastException only at run time.
 */
public final class MultiTask implements Runnable {
    public final int kind;
    public Object first;
    public Object second;

    public MultiTask(final int kind, Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Selects kind 3 and leaves both arguments null.
     */
    public MultiTask() {
        this.kind = 3;
    }

    /**
     * Arguments come in a different order than in the first constructor: second comes first here.
     * third is ignored.
     */
    public MultiTask(Object second, final Object first, boolean third, final int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    @Override
    public final void run() {
        OutputStream stream = null;
        switch (this.kind) {
            case 0: {
                SectionFragment fragment = (SectionFragment) this.first;
                // The empty-state plank is only shown with exactly one section. It hides the list
                // (8 is GONE) and shows the loading container (0 is VISIBLE).
                if (fragment.sections.size() == 1) {
                    String tag = AppLogger.TAG;
                    PlankFactory factory = PlankFactory.getInstance();
                    Context context = fragment.requireContext();
                    ReportablePlankView plank = (ReportablePlankView) factory.createPlankWithListener(18, context, null);
                    plank.fillData((EmptyViewModel) this.second);
                    fragment.loadingView.removeAllViews();
                    fragment.loadingView.addView(plank.getView());
                    fragment.recyclerView.setVisibility(8);
                    fragment.loadingView.setVisibility(0);
                } else {
                    String tag = AppLogger.TAG;
                }
                break;
            }
            // Copies the edited text into the game state of the watcher's target activity.
            case 1:
                ((SyteniaGameActivity) ((SwitchingTextWatcher) this.first).target).gameState.enteredText = ((Editable) this.second).toString();
                break;
            case 2: {
                h_2 result = (h_2) this.second;
                o_2 controller = (o_2) this.first;
                UUID callId = controller.k;
                // Only a result whose id matches the controller's pending call id is handled. Any
                // other result is dropped.
                if (callId != null && callId.equals((UUID) result.d)) {
                    w_2 registry = w_2.p();
                    UUID pendingId = controller.k;
                    b_2 pendingCall;
                    if (pendingId == null) {
                        pendingCall = null;
                    } else {
                        pendingCall = (b_2) ((HashMap) registry.b).get(pendingId.toString());
                    }

                    if (pendingCall != null) {
                        Bundle bundle = controller.l;
                        j3.b_2 processor = new j3.b_2(controller, bundle, false, 2);
                        Context context = controller.b;
                        e2.e.X(pendingCall, result.b, (Intent) result.c, processor);
                        w_2 callRegistry = w_2.p();
                        UUID finishedId = controller.k;
                        if (finishedId != null) {
                            ((HashMap) callRegistry.b).remove(finishedId.toString());
                        }

                        // After dispatch, the call id is cleared, so a repeated result fails the
                        // check above and is ignored.
                        controller.k = null;
                        controller.l = null;
                        o_2.s = null;
                        // Persists the now-null pending key, using mode 0 (private).
                        context.getSharedPreferences("com.facebook.LikeActionController.CONTROLLER_STORE_KEY", 0).edit().putString("PENDING_CONTROLLER_KEY", o_2.s).apply();
                    }
                }
                break;
            }
            case 3: {
                String key = (String) this.second;
                String content = (String) this.first;
                // getBytes uses the platform default charset. A failed write is only logged, and
                // an opened stream is still passed to D_2.c in finally.
                try {
                    stream = o_2.n.b(key);
                    stream.write(content.getBytes());
                } catch (IOException e) {
                    Log.e("o", "Unable to serialize controller to disk", e);
                } finally {
                    if (stream != null) {
                        D_2.c(stream);
                    }

                }
                break;
            }
            case 4: {
                f_2 executor = (f_2) this.first;
                E_2 task = (E_2) this.second;
                // The task is reported back to the executor even if its runnable throws.
                try {
                    ((Runnable) task.b).run();
                } finally {
                    executor.e(task);
                }
                break;
            }
            case 5:
                ((k_2) this.first).k((kotlinx.coroutines.w_2) this.second);
                break;
            default:
                try {
                    ((c_2) this.first).b.put((n_2) this.second);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
        }

    }
}
