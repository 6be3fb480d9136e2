/*
 * Routes clicks to one of two ImageAttachmentView static handlers, passing the owning view and the
 * clicked view.
 */
package com.bravatix.chat.views;

import android.view.View;

public final class ImageAttachmentClickListener implements View.OnClickListener {

    public final ImageAttachmentView view;
    public final int kind;

    public ImageAttachmentClickListener(final ImageAttachmentView view, int n) {
        this.kind = n;
        this.view = view;
    }

    @Override
    public void onClick(final View view) {

        // The kind order here is the reverse of ChatAttachmentClickListener: 0 means reply and any
        // other value means retry.
        if (kind == 0) {

            ImageAttachmentView.onReplyViewClicked(this.view, view);
        } else {
            ImageAttachmentView.onRetryClicked(this.view, view);
        }
    }
}
