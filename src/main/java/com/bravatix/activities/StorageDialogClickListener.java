/*
 * Dialog button handler for the storage screen and the home screen; the mode decides what first
 * and second mean. Mode 0 clears documents: it empties a document cache, deletes the public
 * documents folder, updates the row on the UI thread, recounts the folder on a new thread and then
 * cleans the documents table. Mode 1 starts a thread that clears recents. Any other mode forwards
 * a title, a message and the pressed button to the home screen's sync alert handler.
 */
package com.bravatix.activities;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cache.loader.PlainCacheLoader;

import com.bravatix.models.Document;
import com.bravatix.models.DocumentDb;
import com.bravatix.utils.AppUtils;

import java.io.File;

/**
 * Click actions for storage and home screen dialogs.
 */
public final class StorageDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    /**
     * A TextView in modes 0 and 1; the dialog title String in any other mode.
     */
    public final Object first;
    /**
     * A ProgressBar in modes 0 and 1; the dialog message String in any other mode.
     */
    public final Object second;
    public final BaseActivity activity;

    /**
     * Always sets mode 1, so this constructor only builds clear-recents listeners.
     */
    public StorageDialogClickListener(ManageLocalStorageActivity activity, ProgressBar progressBar, TextView textView) {
        this.mode = 1;
        this.activity = activity;
        this.second = progressBar;
        this.first = textView;
    }

    public StorageDialogClickListener(BaseActivity activity, Object first, Object second, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final BaseActivity activity = this.activity;
        final Object first = this.first;
        final Object second = this.second;
        switch (mode) {
            case 0: {
                // Clear Docs
                final TextView textView = ((TextView) first);
                final ProgressBar progressBar = (ProgressBar) second;
                final ManageLocalStorageActivity mManageLocalStorageActivity =
                        (ManageLocalStorageActivity) activity;

                // All failures are logged, and every step after the failing one
                // is skipped.
                try {
                    new PlainCacheLoader("", "", "").clearCacheDbForType();

                    File bravaTixDocs = Document.getBravaTixDocsPublicDirectory();
                    // When the folder is null, no deletion, UI update or recount happens, but the
                    // documents table is still cleaned.
                    if (bravaTixDocs != null) {
                        //delete all files
                        AppUtils.deleteRecursive(bravaTixDocs);
                        mManageLocalStorageActivity.runOnUiThread(new UiTaskRunnable(9, progressBar, textView));
                        final Thread remoteCallThread = new Thread(new StorageInfoTask(mManageLocalStorageActivity, progressBar, textView, 0));
                        remoteCallThread.start();
                    }
                    DocumentDb.cleanupDocumentsTable();
                } catch (Exception e) {
                    Log.e("StorageDialogClickListener", "Clearing documents failed", e);
                }
                break;
            }

            case 1:
                // Clear recents
                final ManageLocalStorageActivity mManageLocalStorageActivity =
                        (ManageLocalStorageActivity) activity;
                // StorageInfoTask mode 2 in turn starts another thread for mode 3, which does the
                // clearing.
                final Thread cleanUpThread = new Thread(new StorageInfoTask(mManageLocalStorageActivity,
                        (ProgressBar) second, (TextView) first, 2));
                cleanUpThread.start();
                break;

            default:
                // In homescreen

                String title = (String) first;
                String message = (String) second;

                // The activity must be a HomeScreenV2 in this mode, or the cast throws.
                HomeScreenV2.handleSyncAlertAction((HomeScreenV2) activity, title, message, dialog, which);
                break;
        }
    }
}
