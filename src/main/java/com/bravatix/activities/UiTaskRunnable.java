/*
 * Runs one of several small UI tasks chosen by kind, casting target and payload to the types that
 * kind expects, so each kind must be paired with matching objects or the cast throws
 * ClassCastException. Kinds 0 and 1 serve AddContactV2, 2 the chat edit screen, 3 to 5 the home
 * screen callback, 6 the contact picker, 7 the business card screen, and 8 and 10 the local
 * storage screen; kind 9 shows a progress bar over a text view. Any other kind updates the upgrade
 * plans message view, and some kinds post a further runnable to the UI thread.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannedString;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatix.activities.identity.IdentityDetailsActivity;
import com.bravatix.models.ApiError;
import com.bravatix.models.BizCardMessage;
import com.bravatix.models.ContactsPickerOptions;
import com.bravatix.models.Identity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.models.IContactsCache;
import com.bravatix.utils.CacheManager;

import ui.DialogUtils;
import app.feed.query.FeedDao;
import app.vellevan.DismissClickListener;
import app.videocompression.ErrorLogger;
import app.debug.listeners.UiUpdateRunnable;

import java.util.HashSet;

import net.BravaTix.BravaTix;

public final class UiTaskRunnable implements Runnable {
    /**
     * Selects the task, and the meaning of target and payload depends on it; for kind 2 their
     * roles are swapped, with the error as target and the activity as payload.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Instantiates a new UI task runner.
     */
    public UiTaskRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                String text = (String) payload;
                AddContactV2 activity = (AddContactV2) target;
                try {
                    // The toast uses the application context, and any exception while showing it
                    // is reported instead of thrown.
                    DialogUtils.showToast(activity.mActivity.getApplicationContext(), Toast.LENGTH_LONG, text);
                } catch (Exception e) {
                    AppUtils.reportError(e.getMessage());
                    e.printStackTrace();
                }
                break;
            }
            case 1: {
                AddContactV2 activity = (AddContactV2) target;
                Intent intent = new Intent(activity.mActivity, IdentityDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Identity identity = (Identity) payload;
                // A null identity throws IllegalArgumentException before anything is cached or
                // started.
                if (identity == null) {
                    AppLogger.e("cannot start this with null with identity");
                    throw new IllegalArgumentException("Identity cant be null");
                }
                String iuid = identity.getIuid();
                // An identity without an iuid is stored under a freshly generated key, so the
                // extra always names the key used for the cache entry.
                if (AppUtils.isNullOrEmpty(iuid)) {
                    iuid = AppUtils.generateUniqueId();
                }
                IContactsCache.getInstance().put(iuid, identity);   // where IdentityDetailsActivity reads it
                intent.putExtra("IdentityDetailsActivity:iCacheKeyIdentity", iuid);
                // The new screen is started with CLEAR_TOP, and then this activity is finished.
                activity.mActivity.startActivity(intent);
                activity.mActivity.finish();
                break;
            }
            case 2: {
                Throwable throwable = (Throwable) target;
                EditChatActivity activity = (EditChatActivity) payload;
                try {
                    if (DialogUtils.isDebugBuild()) {
                        AppUtils.printDebugTrace();
                    }
                    // The dialog offers try again through a ChatDialogClickListener of kind 2,
                    // cancel through a DismissClickListener, and a problem report that carries the
                    // same error message; any exception while building it is logged, not thrown.
                    String message = new ApiError(throwable).getMessage();
                    AppUtils.showChoiceDialog(activity.mActivity, activity.getString(R.string.chat_edit_failed_title),
                            new SpannedString(message), activity.getString(R.string.action_try_again), new ChatDialogClickListener(activity, 2),
                            activity.getString(R.string.doc_action_cancel), new DismissClickListener(12), activity.getString(R.string.report_problem),
                            (dialog, which) -> com.bravatix.utils.AppUtils2.reportProblem(activity.mActivity, message, null, true, true, false, "edit_chat"), true, null, true, null);
                } catch (Exception e) {
                    ErrorLogger.log(e, "ChatEdit: Exception(1): ");
                }
                break;
            }
            case 3:
                HomeScreenApiCallback callback = (HomeScreenApiCallback) target;
                // Kinds 3 to 5 store a string flag under the key given as payload ("true" for 3
                // and 4, "false" for 5), then post UiRunnable with code 0, 1 or 2 to the home
                // screen's UI thread.
                BravaTix.appPreferences.saveString((String) payload, String.valueOf(true));
                callback.homeScreen.mActivity.runOnUiThread(new UiRunnable(callback, 0));
                break;
            case 4:
                callback = (HomeScreenApiCallback)target;
                BravaTix.appPreferences.saveString((String) payload, String.valueOf(true));
                callback.homeScreen.mActivity.runOnUiThread(new UiRunnable(callback, 1));
                break;
            case 5:
                callback = (HomeScreenApiCallback) target;
                BravaTix.appPreferences.saveString((String) payload, String.valueOf(false));
                callback.homeScreen.mActivity.runOnUiThread(new UiRunnable(callback, 2));
                break;
            case 6: {
                ContactsPickerActivityV2 activity = (ContactsPickerActivityV2) target;
                // A selection listener cached under the picker key receives the selected set
                // directly; without one, the set is cached under its own key. In both cases, the
                // set is also returned as the activity result with RESULT_OK before the picker
                // finishes.
                Object listener = CacheManager.getInstance().get("bravatix.contactpicker.selectecontacts.listener", false);
                HashSet selected = (HashSet) payload;
                if (listener instanceof ContactsPickerOptions.ContactsSelectListener) {
                    ((ContactsPickerOptions.ContactsSelectListener) listener).onContactsSelected(selected);
                } else {
                    CacheManager.getInstance().put(selected, "com.bravatix.key.selected_icontacts");
                }
                activity.setResult(Activity.RESULT_OK, ContactsPickerOptions.getSelectedContactsIntent(selected));
                activity.finish();
                break;
            }
            case 7: {
                EditMessageBusinessCardActivity activity = (EditMessageBusinessCardActivity) target;
                activity.messageField.setText(((BizCardMessage) payload).getMessage());
                EditText messageField = activity.messageField;
                // Puts the cursor after the loaded message text.
                messageField.setSelection(messageField.getText().length());
                break;
            }
            case 8: {
                ManageLocalStorageActivity activity = (ManageLocalStorageActivity) target;
                // getTotalSize runs on whatever thread runs this task; only the view update is
                // posted to the UI thread, carrying the size and code 11.
                int size = ((FeedDao) payload).getTotalSize();
                activity.runOnUiThread(new UiUpdateRunnable(activity, size, 11));
                break;
            }
            case 9:
                ((ProgressBar) target).setVisibility(View.VISIBLE);
                ((TextView) payload).setVisibility(View.INVISIBLE);
                break;
            case 10: {
                ManageLocalStorageActivity activity = (ManageLocalStorageActivity) target;
                activity.callerIdCacheInfo.setVisibility(View.VISIBLE);
                activity.callerIdCacheProgress.setVisibility(View.INVISIBLE);
                Integer size = (Integer) payload;
                // A null or non-positive size shows the none text. Example: 2048 is formatted by
                // formatSize and inserted into the used-size string, while 0 shows the none
                // string.
                if (size != null && size.intValue() > 0) {
                    String formatted = AppUtils.formatSize(size);
                    activity.callerIdCacheInfo.setText(activity.getString(R.string.storage_size_used, formatted));
                } else {
                    activity.callerIdCacheInfo.setText(activity.getString(R.string.storage_caller_id_none));
                }
                break;
            }
            default:
                // Any kind not listed needs a MultiActionClickListener whose target is UpgradePlans.
                UpgradePlans.getMessageView((UpgradePlans) ((MultiActionClickListener) target).target).setText((String) payload);
                break;
        }
    }
}
