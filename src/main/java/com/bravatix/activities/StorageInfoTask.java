/*
 * A Runnable with one job per mode for the storage screen's documents and recents rows; each mode
 * belongs on a specific thread. Mode 0 counts and sizes the public documents folder on a worker
 * thread and posts the result to the UI thread, or posts mode 1 on failure; mode 1 shows the
 * no-documents message. Mode 2 starts a thread for mode 3, which clears all recents and posts the
 * cleared message. Mode 4 counts recents and posts the count, and any other mode shows the
 * empty-storage message.
 */
package com.bravatix.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.scheduling.DeferredTask;
import app.feed.query.RecentDao2;
import ui.DialogUtils;
import app.videocompression.ErrorLogger;

import com.bravatix.models.Document;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.io.File;

/**
 * Task to show info gather information regarding local storage.
 */
public final class StorageInfoTask implements Runnable {

    public final int mode;
    public final TextView view;
    public final ProgressBar bar;
    public final ManageLocalStorageActivity activity;

    public StorageInfoTask(ManageLocalStorageActivity activity, ProgressBar bar, TextView view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.bar = bar;
        this.view = view;
    }

    @Override
    public void run() {
        final TextView view = this.view;
        final ProgressBar bar = this.bar;
        final ManageLocalStorageActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // getDownloadedFilesInfo
                final ProgressBar progressBar = this.bar;
                final TextView textView = this.view;
                final ManageLocalStorageActivity mLocalStorageActivity = this.activity;

                try {
                    final File bravaTixDocs = Document.getBravaTixDocsPublicDirectory();
                    // A null folder posts neither the result nor the failure message, so the row
                    // keeps its current state.
                    if (bravaTixDocs != null) {
                        int filesArr = AppUtils.getFileCount(bravaTixDocs);

                        long filesTotalSize = AppUtils.getFolderSize(bravaTixDocs);
                        // The byte total is turned into display text here, off the UI thread, so
                        // the updater receives only the count and the text.
                        String totalSize = DialogUtils.formatFileSize(filesTotalSize);

                        final Runnable uiTaskRunnable = new StorageStatusUpdater(mLocalStorageActivity, progressBar, textView,
                                filesArr, totalSize);
                        mLocalStorageActivity.runOnUiThread(uiTaskRunnable);
                    }
                } catch (Exception e) {
                    AppLogger.logError("getDownloadedFilesInfo exception: " + e);
                    // Any failure while reading the folder ends in the no-documents message.
                    mLocalStorageActivity.runOnUiThread(new StorageInfoTask(mLocalStorageActivity, progressBar, textView, 1));
                }
                break;
            }

            case 1: {
                // Reading downloaded files failed: show message
                bar.setVisibility(View.INVISIBLE);
                view.setVisibility(View.VISIBLE);
                view.setText(activity.getString(R.string.documents_none_found));
                break;
            }

            case 2: {
                // Clear recents on a background thread
                final Thread getDownloadedFilesInfoThread = new Thread(new StorageInfoTask(activity,
                        bar, view, 3));
                getDownloadedFilesInfoThread.start();
                break;
            }

            case 3: {
                // Clear all recents
                final ManageLocalStorageActivity clearRecentsActivity = activity;

                try {
                    ((RecentDao2) clearRecentsActivity.iContactDao).clearAll();
                    // The cleared message is posted only when clearAll succeeds; if it fails,
                    // nothing is posted.
                    clearRecentsActivity.runOnUiThread(new StorageInfoTask(clearRecentsActivity, bar, view, 5));
                } catch (Exception e) {
                    ErrorLogger.logException(e, "Exception while clearing all recents: ");
                }
                break;
            }

            case 4: {
                // getRecentsSize
                final int cacheSize = ((RecentDao2) activity.iContactDao).count();
                final DeferredTask deferredTask = new DeferredTask(activity, bar, view, cacheSize);
                activity.runOnUiThread(deferredTask);

                break;
            }

            default:  {
                // Recents cleared: show message
                bar.setVisibility(View.INVISIBLE);
                view.setVisibility(View.VISIBLE);
                view.setText(activity.getString(R.string.storage_none));
                break;
            }
        }
    }


}
