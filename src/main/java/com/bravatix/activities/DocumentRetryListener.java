package com.bravatix.activities;

import androidx.lifecycle.LifecycleOwnerKt;

import com.fenvarix.UploadRetryListener;
import com.bravatix.models.Document;
import com.bravatix.utils.AppLogger;

/**
 * Retries a failed document upload. retryType 0 expects a CreateNoticeActivity and any other value
 * an EditChatActivity; a mismatch throws ClassCastException.
 */
public final class DocumentRetryListener implements UploadRetryListener {

    public final int retryType;

    public final BaseActivity2 activity;

    public DocumentRetryListener(BaseActivity2 activity , int retryType) {

        this.retryType = retryType;

        this.activity = activity;
    }

    @Override
    public final void retry(Document document) {

        BaseActivity2 activity = this.activity;

        switch (retryType) {

            case 0:

                // A null document or a null or empty iuid is only logged; nothing is retried.
                if (document == null || document.getIuid() == null || document.getIuid().length() == 0) {

                    AppLogger.logError("error while retrying document upload, error: document or document iuid is null");
                }
                else {

                    // The document is marked for upload before the coroutine is launched.
                    document.setToBeUploaded();

                    CreateNoticeActivity createNoticeActivity = (CreateNoticeActivity) activity;

                    M9.e dispatcher = kotlinx.coroutines.K.a;

                    // Launched in the activity's lifecycle scope, so it is cancelled when the
                    // activity is destroyed.
                    kotlinx.coroutines.A_2.y(LifecycleOwnerKt.getLifecycleScope(createNoticeActivity), M9.d.a, null, new RetryDocumentUploadCoroutine(createNoticeActivity, document, null), 2);
                }
                break;

            default:

                if (document == null || document.getIuid() == null || document.getIuid().length() == 0) {

                    AppLogger.logError("EditChat: error while retrying document upload, error: document or document iuid is null");
                }
                else {

                    document.setToBeUploaded();

                    EditChatActivity editChatActivity = (EditChatActivity) activity;

                    M9.e dispatcher = kotlinx.coroutines.K.a;

                    kotlinx.coroutines.A_2.y(LifecycleOwnerKt.getLifecycleScope(editChatActivity), M9.d.a, null, new RetryDocumentUploadCoroutine2(editChatActivity, document, null), 2);
                }
                break;
        }
    }
}
