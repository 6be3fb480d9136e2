/*
 * A Runnable whose behaviour is chosen by kind, with first and second as untyped arguments cast
 * inside each case. Kind 0 shows an empty-state plank in a section fragment, and kind 1 copies
 * edited text into a game activity's state. Other kinds, including the 3 set by the no-argument
 * constructor, do nothing in run. It is meant to be posted to the UI thread, as showEmptyState
 * does through runOnUiThread.
 */
package app.sections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;

import app.dialogs.SwitchingTextWatcher;

import com.fenvarix.PlankFactory;
import com.fenvarix.ReportablePlankView;
import com.melrivex.SyteniaGameActivity;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.utils.AppLogger;


import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.UUID;





public final class MultiTask implements Runnable {
    public final int kind;
    public Object first;
    public Object second;

    /**
     * The arguments go straight into the fields, so their runtime types must match what the chosen
     * kind casts them to; otherwise run throws ClassCastException.
     */
    public MultiTask(final int kind, Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 3: loading a like controller's state (the registration page's like button); the
     * object's context, id and the pending result it reports to.
     */
    public Context context;
    public String objectId;
    public results.ActivityResultData resultData;

    public MultiTask() {
        this.kind = 3;
    }

    /**
     * Takes the same values as the first constructor, but with second given before first.
     */
    public MultiTask(Object second, final Object first, boolean third, final int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SectionFragment fragment = (SectionFragment) this.first;
                // The empty view replaces the list only when the fragment holds exactly one
                // section; with more than one section nothing changes.
                if (fragment.sections.size() == 1) {
                    PlankFactory factory = PlankFactory.getInstance();
                    Context context = fragment.requireContext();
                    // The result is cast to ReportablePlankView, so factory type 18 must produce
                    // one.
                    ReportablePlankView plank = (ReportablePlankView) factory.createPlankWithListener(18, context, null);
                    plank.fillData((EmptyViewModel) this.second);
                    // Clearing the container first leaves a single plank in it even when this task
                    // runs more than once.
                    fragment.loadingView.removeAllViews();
                    fragment.loadingView.addView(plank.getView());
                    fragment.recyclerView.setVisibility(View.GONE);
                    fragment.loadingView.setVisibility(View.VISIBLE);
                } else {
                    String tag = AppLogger.TAG;
                }
                break;
            }
            case 1:
                ((SyteniaGameActivity) ((SwitchingTextWatcher) this.first).getTarget()).gameState.enteredText = ((Editable) this.second).toString();
                break;
        }

    }
}
