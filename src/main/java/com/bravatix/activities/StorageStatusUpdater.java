/*
 * Replaces a progress indicator with a line reporting how many files are stored and their size
 * label; it touches views, so it must run on the thread that owns them.
 */
package com.bravatix.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.utils.ContactUtils;

public final class StorageStatusUpdater implements Runnable {
    public final ManageLocalStorageActivity activity;
    public final ProgressBar progressBar;
    public final TextView sizeView;
    public final int fileCount;
    public final String label;

    public StorageStatusUpdater(ManageLocalStorageActivity activity, ProgressBar progressBar, TextView sizeView, int fileCount, String label) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.sizeView = sizeView;
        this.fileCount = fileCount;
        this.label = label;
    }

    @Override
    public final void run() {
        String usageText;
        // The spinner gives way to the size text.
        progressBar.setVisibility(View.INVISIBLE);
        sizeView.setVisibility(View.VISIBLE);
        int count = fileCount;
        // A count of zero or below shows the fixed none text from resources, so any label passed
        // in is not shown in that case.
        if (count > 0) {
            usageText = ContactUtils.INSTANCE.formatNumber(count) + " files, " + label;
        } else {
            usageText = activity.getString(R.string.files_cache_usage_none_label);
        }
        sizeView.setText(usageText);
    }
}
