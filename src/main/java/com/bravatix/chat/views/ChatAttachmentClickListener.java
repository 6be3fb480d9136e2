/*
 * Routes clicks to one of two ChatAttachmentsView static handlers, passing the owning attachments
 * view and the clicked view: kind 0 goes to onRetryClick and any other kind to onReplyViewClick.
 */
package com.bravatix.chat.views;

import android.view.View;

public final class ChatAttachmentClickListener implements View.OnClickListener {

    public final ChatAttachmentsView view;
    public final int kind;

    public ChatAttachmentClickListener(final ChatAttachmentsView view, int n) {
        this.kind = n;
        this.view = view;
    }

    @Override
    public void onClick(final View view) {

        if (kind == 0) {

            ChatAttachmentsView.onRetryClick(this.view, view);
        } else {
            ChatAttachmentsView.onReplyViewClick(this.view, view);
        }
    }
}
