package app.sharing;

import app.callbacks.CallbackDispatcher;
import app.chatdata.ChatCallDao;
import app.dialogs.SharingModeListener;
import app.libraries.ElementDispatcher;
import app.dialogs.SharingOptionsDialog;
import com.bravatix.utils.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Answer of one sharing change made through a ChatCallDao. kind is the new mode: 0 basic, 1
 * search, 2 view, 3 edit, 4 removed. Success stores the new mode in the dialog; a failure shows the
 * error and gives the dialog back its old mode. A SharingModeListener result callback (the
 * connection dialog's) hears the new mode or the failure instead.
 */
public final class SharingCallback implements Callback<Response> {
    private static final String[] MODES = {"s_basic", "search", "view", "edit", null};

    public final ChatCallDao dao;
    public final int kind;

    public SharingCallback(ChatCallDao dao, int kind) {
        this.dao = dao;
        this.kind = kind;
    }

    @Override
    public void success(Response result, Response response) {
        if (dao.resultCallback instanceof SharingModeListener) {
            ((SharingModeListener) dao.resultCallback).onSharingModeChanged(MODES[kind]);
            return;
        }
        SharingOptionsDialog dialog = (SharingOptionsDialog) ((ElementDispatcher) dao.resultCallback).fragment;
        dialog.sharingMode = MODES[kind];
        SharingOptionsDialog.updateSharingMode(dialog, MODES[kind]);
    }

    @Override
    public void failure(RetrofitError error) {
        if (dao.resultCallback instanceof CallbackDispatcher) {
            ((CallbackDispatcher) dao.resultCallback).onUpdateFailed(error);
            return;
        }
        AppUtils.showToast(dao.activity, error.getMessage());
        SharingOptionsDialog dialog = (SharingOptionsDialog) ((ElementDispatcher) dao.resultCallback).fragment;
        SharingOptionsDialog.updateSharingMode(dialog, dialog.sharingMode);
    }
}
