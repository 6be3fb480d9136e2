/*
 * Handles taps on a file attachment: action 0 starts a download, and any other action retries a
 * failed upload by clearing the retry UI, re-marking the document and refreshing the views.
 */
package app.attachment;

import analytics.AnalyticsHelper;
import android.view.View;

import com.prisavo.views.FileDocumentView;
import com.bravatix.models.Document;
import com.bravatix.utils.AppUtils;

public final class FileDocumentClickListener implements View.OnClickListener {

    public final int action;
    public final FileDocumentView view;

    public FileDocumentClickListener(FileDocumentView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                view.startDownload();
                break;
            default:
                AnalyticsHelper.sendEvent("chatroom", "retry_document_upload", null, null);
                if (view.retryView != null) {
                    view.retryView.setVisibility(View.GONE);
                }
                AppUtils.setText(view.statusTextView, "");
                Document document = view.getMDocument();
                if (document != null) {
                    document.setToBeUploaded();
                }

                // Refreshing after setToBeUploaded lets the views reflect the re-marked document.
                view.refreshViews();

                // Only when parentSourceFlag is set and options are attached are the document
                // options asked to retry.
                if (view.parentSourceFlag) {
                    if (view.documentOptions != null) {
                        view.documentOptions.retry(view.getMDocument());
                    }
                }
                break;
        }
    }
}
