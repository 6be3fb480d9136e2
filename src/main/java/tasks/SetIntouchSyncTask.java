package tasks;

import android.content.DialogInterface;

import app.login2.EmailRegisterClickListener;

/**
 * OK of the alert that EmailRegisterClickListener shows when contact sync is not allowed: the
 * email registration waiting on it goes on (kind 15).
 */
public final class SetIntouchSyncTask implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public SetIntouchSyncTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((EmailRegisterClickListener) target).fragment.onReady();
    }
}
