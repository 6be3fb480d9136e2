/*
 * Runnable that applies one ContactDocumentView update chosen by the action code; code 4 deletes
 * the downloaded file and then posts code 0 to the main thread, which marks the document's
 * download as failed.
 */
package app.attachment;

import com.prisavo.views.ContactDocumentView;
import com.bravatix.models.Document;
import com.bravatix.utils.AppUtils;

import java.io.File;
import net.BravaTix.R;

public final class ContactDocumentRunnable implements Runnable {


    public final int action;
    public final ContactDocumentView view;

    public ContactDocumentRunnable(ContactDocumentView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void run() {
        // Codes 2 and 6 both refresh the upload state; any code outside 0 to 6 writes the
        // uploading label into the detail view.
        switch (action) {
            case 0:
                setDownloadFailed(view);
                break;
            case 1:
                ContactDocumentView.updateContactName(view);
                break;
            case 2:
                ContactDocumentView.updateUploadingStateByWM(view);
                break;
            case 3:
                ContactDocumentView.updateAvatarImage(view);
                break;
            case 4:
                // An exception while deleting is printed and swallowed, and then the follow-up
                // task that marks the download failed is not posted.
                try {
                    Document document = view.getMDocument();
                    if (document != null) {
                        File downloadedDocFile = document.getDownloadedDocFile();
                        if (downloadedDocFile != null) {
                            // The result of delete is ignored, so the document is marked failed
                            // even when the file could not be removed.
                            downloadedDocFile.delete();
                        }
                    }
                    ContactDocumentView.postOnMainThread(new ContactDocumentRunnable(view, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                AppUtils.showErrorMessage(view.getContext());
                break;
            case 6:
                ContactDocumentView.updateUploadingStateByWM(view);
                break;
            default:
                // With no context, null is passed as the text.
                AppUtils.setText(view.detailView, view.getContext() != null ?
                        view.getContext().getString(R.string.att_uploading) : null);
                break;
        }
    }

    /**
     * Marks the view's current document as download-failed; does nothing when the view has no
     * document.
     */
    private void setDownloadFailed(ContactDocumentView owner) {
        Document document = owner.getMDocument();
        if (document != null) {
            document.setDownloadFailed();
        }
    }

}
