/*
 * Relays progress callbacks to a DocumentAttachmentView, routing to download progress for code 0
 * and to upload progress for any other code.
 */
package app.attachment;

import app.progress.ProgressCallback;

public final class DocumentViewProgressListener implements ProgressCallback {

    public final int action;
    public final DocumentAttachmentView owner;

    public DocumentViewProgressListener(DocumentAttachmentView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onProgress(long progress) {
        switch (action) {
            case 0:
                // The long progress is cast to int; values above Integer.MAX_VALUE wrap before
                // reaching the view.
                DocumentAttachmentView.postDownloadProgress(owner, (int) progress);
                break;
            default:
                DocumentAttachmentView.postUploadProgress(owner, (int) progress);
                break;
        }
    }

}
