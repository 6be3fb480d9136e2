/*
 * Fills the activity's image cache info line once usage is known, hiding its progress indicator
 * and writing either a photo label with a human readable size or a fixed none text.
 */
package com.bravatix.activities;

import android.view.View;

import com.bravatix.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public final class StorageUsageUpdater implements Runnable {
    public final ManageLocalStorageActivity activity;
    public final long byteCount;
    public final int photoCount;
    public final String mediaLabel;

    public StorageUsageUpdater(ManageLocalStorageActivity activity, long byteCount, int photoCount, String mediaLabel) {
        this.activity = activity;
        this.byteCount = byteCount;
        this.photoCount = photoCount;
        this.mediaLabel = mediaLabel;
    }

    @Override
    public final void run() {
        long photoCount;
        String sizeText;
        // The info line replaces the spinner but keeps its space
        // in the layout.
        this.activity.imageCacheInfo.setVisibility(View.VISIBLE);
        this.activity.imageCacheProgress.setVisibility(View.INVISIBLE);
        long byteCount = this.byteCount;
        // Both the byte count and the photo count must be positive, otherwise the none text is
        // shown; the written line itself uses mediaLabel as its photo figure.
        if (byteCount > 0L && (photoCount = this.photoCount) > 0L) {
            // Locale.ROOT keeps the decimal point a dot on any device, and the 0.# pattern gives
            // at most one decimal, dropping a trailing zero.
            NumberFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
            if (byteCount / 1073741824L > 0L) {
                sizeText = format.format((float)byteCount / 1.07374182E9f) + " GB";
            } else if (byteCount / 1048576L > 0L) {
                sizeText = format.format((float)byteCount / 1048576.0f) + " MB";
            } else if (byteCount / 1024L > 0L) {
                sizeText = format.format((float)byteCount / 1024.0f) + " KB";
            } else {
                sizeText = byteCount + " B";
            }
            this.activity.imageCacheInfo.setText(this.mediaLabel + " photos, " + sizeText);
        } else {
            this.activity.imageCacheInfo.setText(this.activity.getString(R.string.image_cache_usage_none_label));
        }
    }
}
