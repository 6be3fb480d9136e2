package editor.image;

import io.reactivex.functions.Action;

import net.BravaTix.services.FirebasePushMessagesHandlerService;

import ui.DialogUtils;

/**
 * The end of a one-shot task; kind picks the target. Kind 3: the crop editor's save finished, so
 * its progress dialog goes. Kind 6: the push service's delayed refresh ran, so a new one may be
 * scheduled.
 */
public final class DismissTask implements Action {
    public final Object target;
    public final int kind;

    public DismissTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                DialogUtils.dismissProgressDialog();
                return;
            case 6:
                ((FirebasePushMessagesHandlerService) target).notificationSubscription = null;
                return;
            default:
        }
    }
}
