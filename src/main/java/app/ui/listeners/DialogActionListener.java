/*
 * Routes a dialog button press to one of several screens, chosen by the kind fixed at
 * construction. owner must be the type that kind expects, or the cast throws ClassCastException.
 * Kinds 1 and 2 forward to dialog callbacks when those are set, 3 updates the sharing mode, 7 and
 * 8 drive the game screen, and 9 and 10 close screens. Every other kind treats owner as a
 * registration screen.
 */
package app.ui.listeners;

import com.bravatix.utils.AppLogger;
import app.dialogs.DialogCallbacks;
import app.dialogs.InputDialogFragment;
import app.dialogs.SharingOptionClickListener;
import app.dialogs.SharingOptionsDialog;
import app.dialogs.TextInputDialog;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.melrivex.SyteniaGameActivity;
import com.bravatix.utils.AppUtils;
import com.eltavik.registration.Registration;

import analytics.AnalyticsHelper;
import app.auth.ui.BaseAuthActivity;
import app.sytenia.AnimEndListener;
import app.sytenia.SyteniaActionListener;


import net.eltavik.otheractivities.CommonWebViewActivity;
import net.eltavik.otheractivities.FeedbackOnlyScreen;

/** Click handlers for various dialog DialogInterface buttons. */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick and so decides which type owner is cast to.
     */
    public final int    kind;
    public final Object owner;

    public DialogActionListener(Object owner, int kind) {
        this.kind  = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                DialogCallbacks cb = ((TextInputDialog) owner).callback;
                if (cb != null) cb.onDone();
                break;
            }
            case 2: {
                InputDialogFragment fragment = (InputDialogFragment) owner;
                if (fragment.callback != null) fragment.callback.onPickerClosed(fragment.self);
                break;
            }
            case 3: SharingOptionsDialog.updateSharingMode(
                    ((SharingOptionClickListener) owner).dialog, null); break;
            case 7: {
                // Records the deletion, disables the delete button and flips to the first child.
                // It then slides the card right by a full screen width over 250 ms, passing the
                // card's starting x and y and this listener to AnimEndListener. The follow-up
                // runnable goes to AsyncTask's background executor, and a failure to submit it is
                // only printed.
                SyteniaActionListener listener = (SyteniaActionListener) owner;
                AnalyticsHelper.sendEvent("remember_that_game", "contact_deleted", null, null);
                SyteniaGameActivity activity = listener.getActivity();
                activity.deletedCount++;
                activity.deleteButton.setEnabled(false);
                float x = activity.cardView.getX();
                float y = activity.cardView.getY();
                activity.viewFlipper.setDisplayedChild(0);
                activity.cardView
                        .animate()
                        .translationX(AppUtils.getScreenWidth(activity.context))
                        .setListener(new AnimEndListener(x, y, 0, this))
                        .setDuration(250L);
                try {
                    AsyncTask.execute(new androidx.constraintlayout.helper.widget.DispatchRunnable(listener, 19));
                } catch (Exception ex) { ex.printStackTrace(); }
                break;
            }
            case 8: {
                // The stage is set to 1 after the reset and the 250 ms slide-out have been
                // started.
                SyteniaGameActivity g = (SyteniaGameActivity) owner;
                g.resetGame();
                g.slideOut(250);
                g.state.stage = 1;
                break;
            }
            case 9: {
                CommonWebViewActivity activity = (CommonWebViewActivity) owner;
                try {
                    // The web view is destroyed before the default back handling runs. An
                    // exception from either call is logged and not rethrown.
                    activity.webView.destroy();
                    CommonWebViewActivity.callSuperOnBackPressed(activity);
                } catch (Exception ex) {
                    AppLogger.w(ex, "onCloseWindow ");
                }
                break;
            }
            // The feedback screen is finished first, then the dialog is cancelled.
            case 10: ((FeedbackOnlyScreen) owner).finish(); dialog.cancel(); break;
            default: {
                // Strip any "@" from the login id.
                BaseAuthActivity r = (Registration) owner;
                // Every "@" is removed, so "a@b@c" becomes "abc", and the cleaned text is written
                // back before the dialog closes.
                String k = r.loginIdField.getText().toString().replace("@", "");
                r.loginIdField.setText(k);
                dialog.cancel();
                break;
            }
        }
    }
}
