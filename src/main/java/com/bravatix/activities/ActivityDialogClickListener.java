/*
 * Routes a dialog button click to one of several activity actions, chosen by the mode given at
 * construction and applied to a target object cast to the type that mode expects. Mode 0 deletes a
 * contact through the API after a network check, and modes 1 to 5 cancel, report, finish or replay
 * a view click. Any other mode reloads a video in ExoplayerActivity, either from a notice or from
 * a chat. The listener holds no state of its own beyond the target and mode, and every branch
 * reads or changes fields on the target.
 */
package com.bravatix.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import app.attachment.DocumentViewBase;
import app.attachment.DocumentViewParent;
import app.network.ApiClientFactory;
import app.notice2.NoticeDbMigrations;
import ui.DialogUtils;
import com.bravatix.R;
import com.bravatix.chat.manager.IChatMessageManager;
import com.bravatix.models.ContactListCardPostModel;
import com.bravatix.models.IContact;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;


/**
 * Single reusable click listener for dialogs shown by several activities:
 *   - cancel the dialog and finish the activity
 *   - report the account access error
 *   - finish the activity
 *   - click a view and dismiss the dialog
 *   - reload a video
 */
public final class ActivityDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Each branch of onClick casts target to its own type, so target must match the mode. Any mode
     * outside 1–5 falls through to the video reload branch.
     */
    public final int mode;
    /**
     * Expected types by mode: 0 ContactOptionsButtomSheetActivity, 1
     * DeletedContactsRestoreObserver, 2 AccountAccessErrorActivity, 3 BankAccountSubmitDocument, 4
     * CommonActivity, 5 View, anything else ExoplayerActivity. A mismatch only shows as a
     * ClassCastException when the button is clicked.
     */
    public final Object target;

    public ActivityDialogClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: { // delete the contact from the contact list
                final int DEFAULT_FLAGS = ContactOptionsButtomSheetActivity.DEFAULT_FLAGS;
                ContactOptionsButtomSheetActivity activity = (ContactOptionsButtomSheetActivity) target;
                // The request is built only when a connection is available. Otherwise the user
                // gets the error_503 toast and nothing is sent.
                if (DialogUtils.isInternetAvailable(activity.mActivity)) {
                    DialogUtils.showProgressDialog(activity.mActivity, null, activity.getString(R.string.label_processing_with_ellipses), false);
                    String logTag = AppLogger.TAG;
                    final BravaTixApiClient2 mApiService = ApiClientFactory.createApiClient(activity.mActivity, AccountDataStore.getSyncToken(), false, true);
                    ArrayList<IContact> contactList = new ArrayList<>();
                    // A null contact still sends a request, with an empty list.
                    if (activity.contact != null) contactList.add(activity.contact);
                    ContactListCardPostModel contactListCardPostModel = new ContactListCardPostModel(contactList);
                    // The call is asynchronous. ActivityFinishListener with kind 1 gets the
                    // response and holds the activity, so the progress dialog above stays open
                    // until that listener acts on it.
                    mApiService.deleteContactFromContactList(activity.apiEndpoint, contactListCardPostModel).enqueue(new ActivityFinishListener(activity, 1));
                } else {
                    DialogUtils.showToast(activity.mActivity, Toast.LENGTH_LONG, activity.mActivity.getString(R.string.error_503));
                }
                break;
            }
            case 1: { // cancel the dialog and finish
                DeletedContactsRestoreObserver observer = (DeletedContactsRestoreObserver) target;
                // The dialog is cancelled before the activity behind it finishes, so its cancel
                // listener runs first.
                dialog.cancel();
                observer.activity.mActivity.finish();
                break;
            }
            case 2: { // report the account access error
                final int DEFAULT_FLAG = AccountAccessErrorActivity.DEFAULT_FLAG;
                AccountAccessErrorActivity activity = (AccountAccessErrorActivity) target;
                // ActivityFinishListener kind 6 is passed as the report's callback, and the dialog
                // is dismissed straight after the report is started.
                AppUtils2.reportProblem(activity, "Account manager access unavailable",
                        new ActivityFinishListener(activity, 6), true, true, false,
                        "acct_access_error");
                dialog.dismiss();
                break;
            }
            case 3: { // BankAccountSubmitDocument
                // The dialog and the pressed button index are passed on unchanged, so
                // BankAccountSubmitDocument decides what the click means.
                BankAccountSubmitDocument.finishOnDialogOk((BankAccountSubmitDocument) target, dialog, which);
                break;
            }
            case 4: { // finish(): CommonActivity
                final int DEFAULT_FLAG = CommonActivity.DEFAULT_FLAG;
                ((CommonActivity) target).finish();
                break;
            }
            case 5: { // performClick() + dismiss()
                ((View) target).performClick();
                dialog.dismiss();
                break;
            }
            default: { // reload the video of ExoplayerActivity
                ExoplayerActivity activity = (ExoplayerActivity) target;
                // Only the notice and chat callers are handled. For any other caller value, the
                // click does nothing.
                if (activity.caller == DocumentViewParent.CREATE_EDIT_NOTICE) {
                    if (activity.parentIuid != null) {
                        // this is a notice document
                        NoticeDbMigrations.INSTANCE.loadSinglePost(activity.parentIuid, new ReloadVideoCallback(activity));
                    } else {
                        AppLogger.logError("reloadVideo: unable to reload video. Notice id not found");
                        final int STATE_DEFAULT = DocumentViewBase.STATE_DEFAULT;
                        // Both failure paths show the same dialog with error code 100, whichever
                        // id was missing.
                        AppUtils.showConfirmDialog(activity, "Could not reload the video\nError code: 100", null, null, null, null);
                    }
                } else if (activity.caller == DocumentViewParent.CHAT) {
                    if (activity.parentIuid != null && activity.parentSourceIuid != null) {
                        // The chat reload needs both the chat id and the source id. The returned
                        // Disposable goes into the activity's disposables so the request can be
                        // dropped together with the activity.
                        io.reactivex.disposables.Disposable disposable = IChatMessageManager.INSTANCE.reloadChatDocument(activity.parentIuid, activity.parentSourceIuid, new ChatReloadVideoCallback(activity));
                        activity.disposables.add(disposable);
                    } else {
                        com.bravatix.utils.AppLogger.error("reloadVideo: unable to reload video. Either chat iuid or source iuid is null. Chat iuid: " + activity.parentIuid);
                        final int STATE_DEFAULT = DocumentViewBase.STATE_DEFAULT;
                        AppUtils.showConfirmDialog(activity, "Could not reload the video\nError code: 100", null, null, null, null);
                    }
                }
                break;
            }
        }
    }
}
