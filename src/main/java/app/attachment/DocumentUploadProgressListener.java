/*
 * Forwards upload or download progress to the object given at construction, whose required type
 * depends on the action code.
 */
package app.attachment;

import app.progress.ProgressCallback;

import com.prisavo.views.AudioDocumentView;
import com.bravatix.workers.DocumentUploadWorkerV2;

public final class DocumentUploadProgressListener implements ProgressCallback {

    public final int action;
    public final Object target;

    public DocumentUploadProgressListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onProgress(long progress) {
        // Codes 0 and 1 need an AudioDocumentView target; any other code needs a
        // DocumentUploadWorkerV2, or the cast throws ClassCastException; progress is narrowed from
        // long to int, so values beyond 2147483647 wrap.
        switch (action) {
            case 0:
                AudioDocumentView.updateDownloadProgress((AudioDocumentView) target, (int) progress);
                break;
            case 1:
                AudioDocumentView.updateUploadProgress((AudioDocumentView) target, (int) progress);
                break;
            default:
                ((DocumentUploadWorkerV2) target).progress = (int) progress;
                break;
        }
    }

}
