/*
 * Handles taps on an audio attachment: action 0 starts a download of the view's document, and any
 * other action retries a failed upload by clearing the error UI and re-marking the document for
 * upload.
 */
package app.attachment;

import analytics.AnalyticsHelper;
import android.view.View;

import app.download.DocumentDownloader;
import app.fullscreen.TaskCallback;

import com.prisavo.views.AudioDocumentView;
import com.bravatix.models.Document;
import com.bravatix.utils.AppUtils;

public final class AudioDocumentClickListener implements View.OnClickListener {

    public final int action;
    public final AudioDocumentView view;

    public AudioDocumentClickListener(AudioDocumentView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                Document document = view.getDocument();
                if (document != null) {
                    try {
                        // Progress and results go to a TaskCallback bound to this view with code
                        // 2; a null document, or an exception while starting, leaves the tap
                        // without effect beyond a printed trace.
                        TaskCallback taskCallback = new TaskCallback(view, 2);
                        DocumentDownloader.download(0, taskCallback, document);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default: {
                AnalyticsHelper.sendEvent("chatroom", "retry_document_upload", null, null);
                if (view.retryView != null) {
                    view.retryView.setVisibility(View.GONE);
                }
                // The retry button is hidden and the status text blanked before the document state
                // changes, so the view stops showing the failure.
                AppUtils.setText(view.statusText, "");
                Document document = view.getDocument();
                if (document != null) {
                    document.setToBeUploaded();
                }
                // Runs even when the view has no document.
                view.resetPrevViewUploadState();
                break;
            }
        }
    }
}
