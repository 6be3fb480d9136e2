/*
 * Handles taps on a contact attachment: action 0 opens an already-downloaded contact file and then
 * goes through the download path, while other actions hide the date, ask the notice callbacks to
 * retry and resync the document.
 */
package app.attachment;

import android.view.View;

import app.download.DocumentDownloader;

import com.prisavo.views.ContactDocumentView;
import com.bravatix.models.Document;
import com.bravatix.utils.AppLogger;

import java.io.File;

public final class ContactDocumentClickListener implements View.OnClickListener {

    public final int action;
    public final ContactDocumentView view;

    public ContactDocumentClickListener(ContactDocumentView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                Document document = view.getMDocument();
                if (document != null) {
                    // Starts true and becomes false only when a local file already exists; the
                    // value is passed to the DocumentLogListener below.
                    boolean fileDownloadInProgress = true;
                    File file = DocumentDownloader.getExistingFile(document);

                    if (file != null) {
                        fileDownloadInProgress = false;
                        view.openContactDetails(file);
                    }
                    // The document is read again rather than reused, and download is called even
                    // after a local file was opened, with the flag then false.
                    Document document1 = view.getMDocument();
                    if (document1 != null) {
                        DocumentDownloader.download(0,
                                new DocumentLogListener(fileDownloadInProgress, view, 0), document1);
                    }
                } else {
                    // A missing document is only logged; nothing is opened or downloaded.
                    AppLogger.logError("ContactDocumentLogs: Document is null");
                }
                break;
            // Action 1 and every other non-zero code run the same steps.
            case 1:
                if (view.dateView != null) view.dateView.setVisibility(View.GONE);
                // The retry callback only fires for notice views with callbacks attached;
                // syncDocumentIfNeeded runs in every case.
                if (view.forNotice) {
                    if (view.contextMenuCallbacks != null) {
                        view.contextMenuCallbacks.retry(view.getMDocument());
                    }
                }
                view.syncDocumentIfNeeded();
                break;
            default:
                if (view.dateView != null) {
                    view.dateView.setVisibility(View.GONE);
                }
                if (view.forNotice) {
                    if (view.contextMenuCallbacks != null) {
                        view.contextMenuCallbacks.retry(view.getMDocument());
                    }
                }
                view.syncDocumentIfNeeded();
                break;
        }
    }
}
