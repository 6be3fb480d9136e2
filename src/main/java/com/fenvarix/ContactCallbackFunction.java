/*
 * Kotlin one-argument callback that a document row uses in two roles chosen by type. With 0, it
 * treats the argument as a String and binds the row's reply view with it. Otherwise it treats the
 * argument as a contact and shows the owner name through the row. It always returns Unit.
 */
package com.fenvarix;

import com.bravatix.models.IContact;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ContactCallbackFunction implements Function1 {

    public final int type;

    public final ChatDocumentViewHolder owner;

    public ContactCallbackFunction(final ChatDocumentViewHolder owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (type) {
            case 0:
                // An argument that is not a String throws ClassCastException here.
                ChatDocumentViewHolder.bindReplyView(owner, (String) o);
                break;
            default:
                ChatDocumentViewHolder.showAnonymizedOwnerName(owner, (IContact) o);
                break;

        }
        return Unit.INSTANCE;
    }
}
