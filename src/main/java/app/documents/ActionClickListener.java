/*
 * Adapts a Kotlin no-argument function to a dialog button listener. onClick ignores the dialog and
 * the button index. Every value of type, including any outside 0 to 2, ends in one call to the
 * stored action, and the action's result is dropped.
 */
package app.documents;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Function0 action;

    public ActionClickListener(Function0 action, int type) {
        this.type = type;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                this.action.invoke();
                return;
            case 1:
                this.action.invoke();
                return;
            case 2:
                this.action.invoke();
                return;
            default:
                this.action.invoke();
                return;
        }
    }
}
