/*
 * Receives upload events for one Document on BankAccountSubmitDocument and keeps that document's
 * state and the on-screen list in step. On error it toasts, logs, sends an analytics event, marks
 * the failed document and refreshes the list. On success it marks the captured document as
 * succeeded, sends an event and refreshes. Start, completion, progress and cancel events are
 * ignored.
 */
package com.bravatix.activities;

import android.widget.Toast;
import com.bravatix.models.Document;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import analytics.AnalyticsHelper;
import ui.DialogUtils;
import app.upload.UploadListener;

public final class DocumentUploadListener implements UploadListener {

    public final BankAccountSubmitDocument activity;
    public final Document document;
    public DocumentUploadListener(BankAccountSubmitDocument bankAccountSubmitDocument, Document document) {
        this.activity = bankAccountSubmitDocument;
        this.document = document;
    }

    @Override
    public void onError(Document failedDocument, String message, int code) {
        BankAccountSubmitDocument activity = this.activity;
        DialogUtils.showToast(activity.mActivity, Toast.LENGTH_LONG, "Upload failed, Please try again later");
        AppLogger.logError(message);
        AppLogger.logError(message);
        AnalyticsHelper.sendEvent("doc_verification", "add_doc_upload_error", null, null);
        AppLogger.logError(message);
        // The progress dialog is dismissed here only when the network is reported available.
        if (DialogUtils.isNetworkAvailable()) {
            AppUtils.dismissProgressDialog();
        }
        // Uses the document passed to onError, whereas onUploadSuccess marks the one given to the
        // constructor.
        failedDocument.setUploadFailed();
        BankAccountSubmitDocument.refreshDocumentsUi(activity);
    }


    @Override
    public void onUploadSuccess(Document uploadedDocument) {
        // Marks the document captured at construction, not the uploadedDocument argument.
        this.document.setUploadSucceeded();
        AnalyticsHelper.sendEvent("doc_verification", "add_doc_upload_success", null, null);
        BankAccountSubmitDocument.refreshDocumentsUi(this.activity);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onProgress(int progress) {
    }

    public void onCancel() {
    }
}
