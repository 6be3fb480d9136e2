/*
 * Click handler for a DocumentAttachmentView: action 0 retries a failed upload, and every other
 * action calls the owner's updatePlayback.
 */
package app.attachment;

import android.view.View;

import com.bravatix.models.Document;
import com.bravatix.utils.AppUtils;

public final class DocumentRetryClickListener implements View.OnClickListener {

    public final int action;
    public final DocumentAttachmentView owner;

    public DocumentRetryClickListener(DocumentAttachmentView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                analytics.AnalyticsHelper.sendEvent("chatroom", "retry_document_upload", null, null);
                if (owner.retryView != null) {
                    owner.retryView.setVisibility(View.GONE);
                }
                AppUtils.setText(owner.statusText, "");
                Document document = owner.getMDocument();
                if (document != null) {
                    document.setToBeUploaded();
                }

                // Posted after the document is re-marked for upload, so the refresh sees the new
                // state.
                owner.postRefresh();

                // Only in chat mode, and only when a parent is attached, is the parent asked to
                // retry.
                if (owner.isChatMode()) {
                    if (owner.documentViewParent != null) {
                        owner.documentViewParent.retry(owner.getMDocument());
                    }
                }
                break;
            // Code 1 and any other non-zero code behave the same.
            case 1:
                owner.updatePlayback();
                break;
            default:
                owner.updatePlayback();
                break;
        }
    }
}
