/*
 * Handles Retrofit 2 responses for BankAccountSubmitDocument, with mode picking one of two
 * requests. Mode 0 covers submitting the verification documents. It dismisses the progress dialog;
 * an unsuccessful response is shown, logged and counted as a failure event, and a good one sends a
 * success event and opens an alert tied to the activity's mOkClickListener. Any other mode covers
 * loading the documents: it reveals the form, marks returned documents as uploaded, stores them on
 * the activity and redraws the list. Network failures in either mode toast and log an ApiError
 * built from the Throwable.
 */
package com.bravatix.activities;

import android.view.View;
import android.widget.Toast;

import com.bravatix.models.ApiError;
import com.bravatix.models.VerificationDocuments;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import analytics.AnalyticsHelper;
import ui.DialogUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DocumentUploadCallback implements Callback {

    /**
     * 0 selects the upload-result path; any other value selects the document-fetch path.
     */
    public final int mode;
    public final BankAccountSubmitDocument activity;
    public DocumentUploadCallback(BankAccountSubmitDocument bankAccountSubmitDocument, int mode) {
        this.mode = mode;
        this.activity = bankAccountSubmitDocument;
    }

    @Override
    public void onResponse(Call call, Response response) {

        final BankAccountSubmitDocument activity = this.activity;
        switch (mode) {
            // default is listed first but only catches nonzero modes; mode 0 jumps to its own
            // case.
            default: {
                AppUtils.dismissProgressDialog();
                BankAccountSubmitDocument.getFormContainer(activity).setVisibility(View.VISIBLE);
                // Retrofit delivers non-2xx codes to onResponse rather than onFailure, so server
                // errors are handled here through isSuccessful.
                if(!response.isSuccessful()) {
                    ApiError error = new ApiError(response);
                    DialogUtils.showToast(activity.mActivity, Toast.LENGTH_LONG, error.getMessage());
                    // The error body is read only for the log line, after ApiError has already
                    // been built from the same response.
                    AppLogger.logError("VerificationDocs: Unsuccessful documents. Code: " + error.getErrorCode() + ", message: " + error.getMessage() + ", response: " + AppUtils.readErrorBody(response.errorBody()));
                    AppUtils.dismissProgressDialog();
                    BankAccountSubmitDocument.getFormContainer(activity).setVisibility(View.VISIBLE);
                    return;
                }
                // Each document the server reports as uploaded gets its local state set to
                // succeeded, so the refresh can show it as done. A null body or null document is
                // skipped.
                if(response.body()!=null) {
                    if(((VerificationDocuments)response.body()).getBankDocDocument() != null) {
                        if (((VerificationDocuments) response.body()).getBankDocDocument().isUploaded()) {
                            ((VerificationDocuments) response.body()).getBankDocDocument().setUploadSucceeded();
                        }
                    }
                    if(((VerificationDocuments)response.body()).getPanCardDocument() != null) {
                        if (((VerificationDocuments) response.body()).getPanCardDocument().isUploaded()) {
                            ((VerificationDocuments)response.body()).getPanCardDocument().setUploadSucceeded();
                        }
                    }
                }
                // set the response in the docs object
                BankAccountSubmitDocument.setVerificationDocuments(activity, (VerificationDocuments)response.body());
                // Must follow storing the documents so the refresh draws the newly received set.
                BankAccountSubmitDocument.refreshDocumentsUi(activity);
                break;
            }
            case 0: {
                // I need to dismiss the progress dialog.
                AppUtils.dismissProgressDialog();
                if (!response.isSuccessful()) {
                    // Display the error to the screen
                    ApiError error = new ApiError(response);
                    DialogUtils.showToast(activity.mActivity, Toast.LENGTH_LONG, error.getMessage());
                    AppLogger.logError("UploadVerification: Unsuccessful response. Code: " + error.getErrorCode() + ", message: " + error.getMessage() +", response: " + AppUtils.readErrorBody(response.errorBody()));
                    error.getMessage();
                    AnalyticsHelper.sendEvent("doc_verification", "add_doc_upload_failure", null, null);
                    return;
                }

                AnalyticsHelper.sendEvent("doc_verification", "add_doc_upload_success", null, null);
                // Nothing further happens here: the alert's button, through mOkClickListener,
                // decides what follows. This path neither finishes the activity nor reveals the
                // form.
                DialogUtils.showAlertDialog(activity.mActivity, null, "Your documents are uploaded successfully, once they are verified we'll get back to you. Verification is done within 3 business days.", activity.mOkClickListener);
            }
        }

    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        final BankAccountSubmitDocument activity = this.activity;
        switch (mode) {
            default: {
                // Display a toast for the error.
                ApiError error = new ApiError(throwable);
                AppLogger.logError("VerificationDocs: Unsuccessful documents. Code: " + error.getErrorCode() + ", message: " + error.getMessage());
                DialogUtils.showToast(activity.mActivity, Toast.LENGTH_LONG, error.getMessage());
                // I need to dismiss the progress dialog.
                AppUtils.dismissProgressDialog();
                // Reveals the form after a failed fetch as well, matching the
                // unsuccessful-response branch above.
                BankAccountSubmitDocument.getFormContainer(activity).setVisibility(View.VISIBLE);
                break;

            }
            // A mode 0 failure leaves the form's visibility untouched, unlike the default path.
            case 0:
                // I need to dismiss the progress dialog.
                AppUtils.dismissProgressDialog();
                // Display a dialog for the error.
                ApiError error = new ApiError(throwable);
                DialogUtils.showToast(activity.mActivity, Toast.LENGTH_LONG, error.getMessage());
                AppLogger.logError("UploadVerification: onFailure. Code: " + error.getErrorCode() + ", message: " + error.getMessage());
                error.getMessage();
                AnalyticsHelper.sendEvent("doc_verification", "add_doc_upload_failure", null, null);
        }

    }
}
