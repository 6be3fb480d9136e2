/*
 * Progress listener that turns byte counts into a percentage and posts it, together with the
 * document, to the host's main handler.
 */
package com.bravatix.utils;

import com.bravatix.models.Document;

import imageprogress.DownloadProgressListener;

public final class UploadProgressListener implements DownloadProgressListener {
    public final Document document;
    public final DocumentCacheManager host;

    public UploadProgressListener(DocumentCacheManager host, Document document) {
        this.host = host;
        this.document = document;
    }

    @Override
    public final void onProgress(long progress, long total) {
        // The multiplication happens in long before the division, which truncates: 512 of 2048
        // gives 25, and 2047 of 2048 gives 99.
        int progressPercent = (int) (100 * progress / total);
        this.host.getMainHandler().post(new ProgressNotifier(host, document, progressPercent, 1));
    }
}
