/*
 * Runnable that applies one FileDocumentView update chosen by the action code: code 0 deletes the
 * downloaded file and posts code 1, which marks the download failed and refreshes; codes 2 to 9
 * call single view helpers, and any other code triggers checkAndDownload.
 */
package app.attachment;

import com.prisavo.views.FileDocumentView;
import com.bravatix.models.Document;
import com.bravatix.utils.AppUtils;

import java.io.File;

public final class FileDocumentRunnable2 implements Runnable {

    public final int action;
    public final FileDocumentView view;

    public FileDocumentRunnable2(FileDocumentView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // An exception during deletion is printed and stops code 1 from being posted, so
                // the download is not marked failed.
                try {
                    Document document = view.getMDocument();
                    if (document != null) {
                        File downloadedDocFile = document.getDownloadedDocFile();
                        if (downloadedDocFile != null) {
                            // The result of delete is not checked, so a file that could not be
                            // removed still leads to the failure path.
                            downloadedDocFile.delete();
                        }
                    }
                    view.postOnUi(new FileDocumentRunnable2(view, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
            {
                Document document = view.getMDocument();
                if (document != null) {
                    document.setDownloadFailed();
                }
                // The refresh runs even when the document is null.
                view.refreshViews();
                break;
            }
            case 2:
                FileDocumentView.setDocumentIcon(view);
                break;
            case 3:
                FileDocumentView.setupUploadingState(view);
                break;
            case 4:
                FileDocumentView.setupDownloadedAttachmentView(view);
                break;
            case 5:
                FileDocumentView.setupAndShowRetryOption(view);
                break;
            case 6:
                FileDocumentView.resetUploadState(view);
                break;
            case 7:
                FileDocumentView.setDocState(view);
                break;
            case 8:
            {
                view.refreshViews();
                break;
            }
            case 9:
            {
                // Uses the view's activity field rather than getContext for the error message.
                AppUtils.showErrorMessage(view.activity);
                break;
            }
            default:
                // Reached for any code outside 0 to 9, for example 10 or -1.
                view.checkAndDownload();
                break;
        }
    }
}
