/*
 * Retries a failed document upload from one of two screens: type 0 for the notice-creation screen
 * and any other type for the chat-editing screen. Each branch first checks that the document has a
 * non-empty iuid, then marks it to be uploaded and passes it to that screen's retry routine. A
 * null document or a missing or empty iuid is only logged.
 */
package com.bravatix.activities;

import com.bravatix.models.Document;
import com.bravatix.utils.AppLogger;

public final class DocumentRetryListener implements com.fenvarix.DocumentRetryListener {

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

                if (document == null || document.getIuid() == null || document.getIuid().length() == 0) {

                    AppLogger.logError("error while retrying document upload, error: document or document iuid is null");
                }
                else {

                    // The document is marked before the hand-off, so the retry routine receives it
                    // already in its to-be-uploaded state.
                    document.setToBeUploaded();

                    // The stored activity must be a CreateNoticeActivity for type 0 and an
                    // EditChatActivity for any other type, or this cast throws.
                    CreateNoticeActivity createNoticeActivity = (CreateNoticeActivity) activity;

                    RetryDocumentUploadCoroutineKt.RetryDocumentUploadCoroutine(createNoticeActivity, document);
                }
                break;

            default:

                if (document == null || document.getIuid() == null || document.getIuid().length() == 0) {

                    AppLogger.logError("EditChat: error while retrying document upload, error: document or document iuid is null");
                }
                else {

                    document.setToBeUploaded();

                    EditChatActivity editChatActivity = (EditChatActivity) activity;

                    RetryDocumentUploadCoroutine2Kt.retryDocumentUpload(editChatActivity, document);
                }
                break;
        }
    }
}
