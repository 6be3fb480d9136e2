/*
 * Runs one of two contact jobs off the main thread for the debug screen, chosen by mode. Mode 0
 * runs contact change detection with a fresh random 16-character id. Mode 1 uploads contacts under
 * a new sync id that a SyncSummary tracks. Only mode 1 shows a progress dialog, in onPreExecute,
 * and hides it in onPostExecute, so the dialog covers the whole upload.
 */
package app.debug.listeners;

import android.os.AsyncTask;

import ui.DialogUtils;

import com.bravatix.contacts.ChangeDetector;
import com.bravatix.contacts.ContactUploader;
import com.bravatix.contacts.SyncSummary;
import com.bravatix.debug.DebugViewActivity;
import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppUtils;
import net.BravaTix.R;

public final class DebugAsyncTask extends AsyncTask {
    public final int mode;
    public final DebugViewActivity activity;

    public DebugAsyncTask(DebugViewActivity debugViewActivity, int mode) {
        super();
        this.mode = mode;
        this.activity = debugViewActivity;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] objArr) {
        switch (this.mode) {
            case 0:
                String[] strArr = (String[]) objArr;
                // A new random id is made on each run, and "debug_option" is passed for both label
                // arguments.
                new ChangeDetector(this.activity).detectChangedContacts(null, AppUtils.randomString(16), "debug_option", "debug_option", UserSettings.getInstance().getUserDeviceIuid());
                return null;
            default:
                Integer[] numArr = (Integer[]) objArr;
                // The same id goes to both the summary and the upload call, so the two refer to
                // one sync.
                String syncId = AppUtils.randomString(16);
                DebugViewActivity debugViewActivity = this.activity;
                SyncSummary syncSummary = new SyncSummary(debugViewActivity, syncId);
                ContactUploader contactUploader = new ContactUploader(debugViewActivity, DebugViewActivity.getAccountHelper1(debugViewActivity));
                // Upload failures are only printed; the task still returns TRUE, so onPostExecute
                // hides the dialog whether the upload worked or not.
                try {
                    contactUploader.startUploading(syncSummary, syncId, null, "debug_option", "debug_option", UserSettings.getInstance().getUserDeviceIuid(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Boolean.TRUE;
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Object obj) {
        // Mode 0 keeps the default handling; only mode 1 touches the progress dialog.
        switch (this.mode) {
            case 1:
                Boolean bool = (Boolean) obj;
                DialogUtils.hideProgressDialog();
                return;
            default:
                super.onPostExecute(obj);
                return;
        }
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        switch (this.mode) {
            case 1:
                // Runs on the main thread before doInBackground, so the dialog is showing before
                // the upload starts.
                super.onPreExecute();
                DebugViewActivity debugViewActivity = this.activity;
                DialogUtils.showProgressDialog(debugViewActivity, null, debugViewActivity.getString(R.string.progress_please_wait), false);
                return;
            default:
                super.onPreExecute();
                return;
        }
    }
}
