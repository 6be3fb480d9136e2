/*
 * Defers showing a preview-removal API error to a Runnable, choosing the showApiError helper by
 * kind: 0 uses the $1$1 helper and any other value the $1$2 helper, each given the captured
 * context and error.
 */
package com.bravatix.chat.helperclasses;

import android.content.Context;

public final class PreviewRemovalErrorRunnable implements Runnable {

    public final Context context;
    public final Throwable error;
    public final int kind;

    public PreviewRemovalErrorRunnable(final Context context, final Throwable error, final int n) {
        this.kind = n;
        this.context = context;
        this.error = error;
    }

    @Override
    public void run() {
        int kind = this.kind;
        if (kind == 0) {
            ChatPagingUtils$removePreview$1$1.showApiError(this.context, this.error);

        } else {
            ChatPagingUtils$removePreview$1$2.showApiError(this.context, this.error);

        }

    }
}
