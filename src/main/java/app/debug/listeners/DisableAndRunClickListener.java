/*
 * When a dialog button is pressed, this disables the given view and then starts an ActionRunnable
 * on a new thread with this listener, the flag and mode 0. Disabling first stops another press
 * from starting the action again while the thread runs; the view stays disabled unless other code
 * enables it.
 */
package app.debug.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.bravatix.debug.DebugViewActivity;

public final class DisableAndRunClickListener implements DialogInterface.OnClickListener {
    public final DebugViewActivity activity;
    public final View view;
    public final boolean flag;

    public DisableAndRunClickListener(DebugViewActivity debugViewActivity, View view, boolean flag) {
        this.activity = debugViewActivity;
        this.view = view;
        this.flag = flag;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.view.setEnabled(false);
        new Thread(new ActionRunnable(this, this.flag, 0)).start();
    }
}
