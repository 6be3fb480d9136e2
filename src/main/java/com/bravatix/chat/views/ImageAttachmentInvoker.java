/*
 * Exposes two ImageAttachmentView updaters as a one-argument Kotlin function: kind 0 casts the
 * argument to String for updateReplyNameColor, and any other kind casts it to IContact for
 * updateReplySubtitleForContact, returning the result.
 */
package com.bravatix.chat.views;

import com.bravatix.models.IContact;

import kotlin.jvm.functions.Function1;

public final class ImageAttachmentInvoker implements Function1 {

    public final ImageAttachmentView view;
    public final int kind;

    public ImageAttachmentInvoker(final ImageAttachmentView view, int n) {
        this.kind = n;
        this.view = view;
    }

    @Override
    public Object invoke(Object o) {

        if (kind == 0) {
            return ImageAttachmentView.updateReplyNameColor(this.view, (String) o);
        } else {
            return ImageAttachmentView.updateReplySubtitleForContact(this.view, (IContact) o);
        }
    }
}
