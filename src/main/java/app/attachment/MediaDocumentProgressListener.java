/*
 * Relays progress callbacks to a MediaDocumentView, code 0 for download progress and any other
 * code for upload progress, with the long value cast to int.
 */
package app.attachment;

import app.progress.ProgressCallback;

import com.prisavo.views.MediaDocumentView;

public final class MediaDocumentProgressListener implements ProgressCallback {
    public final int action;
    public final MediaDocumentView view;

    public MediaDocumentProgressListener(MediaDocumentView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void onProgress(long progress) {
        // A value above Integer.MAX_VALUE, such as 3000000000, wraps to a negative int.
        switch (action) {
            case 0:
                MediaDocumentView.setDownloadProgress(view, (int) progress);
                break;
            default:
                MediaDocumentView.setUploadProgress(view, (int) progress);
                break;

        }
    }

}
