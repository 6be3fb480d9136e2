/*
 * Exposes two ChatAttachmentsView binders as a one-argument Kotlin function: kind 0 casts the
 * argument to String for bindReplyView, and any other kind casts it to IContact for
 * bindReplySubName.
 */
package com.bravatix.chat.views;

import com.bravatix.models.IContact;

import kotlin.jvm.functions.Function1;

public final class ChatAttachmentInvoker implements Function1 {

    public final ChatAttachmentsView view;
    public final int kind;

    public ChatAttachmentInvoker(final ChatAttachmentsView view, int n) {
        this.kind = n;
        this.view = view;
    }

    @Override
    public Object invoke(Object o) {

        if (kind == 0) {
            return ChatAttachmentsView.bindReplyView(this.view, (String) o);
        } else {
            // A wrong argument type for the kind throws ClassCastException.
            return ChatAttachmentsView.bindReplySubName(this.view, (IContact) o);
        }
    }
}
