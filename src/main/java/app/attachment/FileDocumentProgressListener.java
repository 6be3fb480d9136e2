/*
 * Relays progress callbacks to a FileDocumentView: code 0 reports download progress and any other
 * code upload progress, each narrowed from long to int.
 */
package app.attachment;

import app.progress.ProgressCallback;

import com.prisavo.views.FileDocumentView;

public final class FileDocumentProgressListener implements ProgressCallback {
    public final int action;
    public final FileDocumentView view;

    public FileDocumentProgressListener(FileDocumentView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void onProgress(long progress) {
        // A progress value above Integer.MAX_VALUE wraps when cast to int.
        switch (action) {
            case 0:
                FileDocumentView.setDownloadProgressFor(view, (int) progress);
                break;
            default:
                FileDocumentView.setUploadProgressFor(view, (int) progress);
                break;

        }
    }
}
