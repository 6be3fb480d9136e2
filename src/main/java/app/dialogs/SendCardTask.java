/*
 * Sends the share text to the server off the main thread and reports the outcome in the owning
 * ShareDialogFragment. onPreExecute shows a progress indicator, and doInBackground builds a JSON
 * body and calls sendProfile. onPostExecute then hides the progress and shows either a sent notice
 * or an error alert.
 */
package app.dialogs;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

import api.ApiClient;
import ui.DialogUtils;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;
import org.json.JSONObject;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;

public final class SendCardTask extends AsyncTask<String, Void, Boolean> {
    public final ShareDialogFragment owner;
    /**
     * Passed to sendProfile on the background thread and read in onPostExecute, which AsyncTask
     * runs after doInBackground returns, for a message key when the send fails.
     */
    public final HashMap results = new HashMap();

    public SendCardTask(ShareDialogFragment shareDialogFragment) {
        this.owner = shareDialogFragment;
    }

    @Override // android.os.AsyncTask
    public final Boolean doInBackground(String[] params) {
        boolean sent = false;
        // Only the first argument is read; sendShare passes exactly one, the non-blank input text.
        String text = params[0];
        String tag = AppLogger.tag;
        Object hosts = ApiClient.hosts;
        ShareDialogFragment shareDialogFragment = this.owner;
        ApiClient apiClient = new ApiClient(shareDialogFragment.context, DialogUtils.getApiKey(shareDialogFragment.context));
        JSONObject jsonObject = new JSONObject();
        // A failure while filling the JSON is only logged, and the request still goes out with
        // whatever fields were set.
        try {
            jsonObject.put(AppConstants.CONTACT_ID, ShareDialogFragment.getContactId(shareDialogFragment));
            jsonObject.put(AppConstants.SOURCE, "auto");
            jsonObject.put(AppConstants.TEXT, text);
        } catch (Exception e) {
            AppLogger.w(e, "Couldnt add json? ");
        }
        // Any of the three caught exceptions leaves sent false, so the user sees an error alert
        // instead of a crash.
        try {
            String authToken = shareDialogFragment.qrHelper.getAuthToken();
            HashMap hashMap = this.results;
            sent = apiClient.sendProfile(authToken, jsonObject, hashMap);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AuthenticationException e) {
            e.printStackTrace();
        }
        return Boolean.valueOf(sent);
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Boolean result) {
        Boolean success = result;
        DialogUtils.dismissProgress();
        boolean booleanValue = success.booleanValue();
        ShareDialogFragment shareDialogFragment = this.owner;
        if (booleanValue) {
            shareDialogFragment.inputField.setText((CharSequence)null);
            DialogUtils.showAlert(shareDialogFragment.context, null, shareDialogFragment.context.getString(R.string.share_card_sent), null);
        } else {
            HashMap hashMap = this.results;
            String message = null;
            if (hashMap.containsKey("message")) {
                message = (String) hashMap.get("message");
            }
            // A non-empty server message is shown as it is; a missing or empty one falls back to
            // the generic retry text.
            if (!TextUtils.isEmpty(message)) {
                DialogUtils.showAlert(shareDialogFragment.context, null, message, null);
            } else {
                DialogUtils.showAlert(shareDialogFragment.context, null, shareDialogFragment.context.getString(R.string.error_try_again), null);
            }
        }
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        super.onPreExecute();
        ShareDialogFragment shareDialogFragment = this.owner;
        DialogUtils.showProgress(shareDialogFragment.context, null, shareDialogFragment.getString(R.string.share_card_sending), false);
    }
}
