/*
 * A Kotlin coroutine body, written as a two-argument function, that passes one document to the
 * background document work queue and then reloads the edit chat screen's document previews. invoke
 * builds a new instance through create with the given continuation and runs it at once.
 * invokeSuspend has no suspension point, so it finishes in a single call.
 */
package com.bravatix.activities;

import com.bravatix.models.Document;

import app.background.work.DocumentWorkHelper;
import ui.DialogUtils;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class EditChatDocumentCoroutine extends e8.i implements Function2 {

    public final Document document;
    public final EditChatActivity activity;

    public EditChatDocumentCoroutine(EditChatActivity activity, Document document, Continuation continuation) {
        super(2, continuation);
        this.document = document;
        this.activity = activity;
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((EditChatDocumentCoroutine) create((kotlinx.coroutines.y_2) obj, (Continuation) obj2)).invokeSuspend(Y7.x_2.a);
    }

    public final Object invokeSuspend(Object obj) {
        d8.a_2 coroutineSingletons = d8.a_2.COROUTINE_SUSPENDED;
        C9.k_2.F(obj);
        // The single document is passed as a one-element list to the enqueue call.
        DocumentWorkHelper.enqueueDocuments(DialogUtils.wrapInList(document));
        activity.loadDocumentPreviews();
        return Y7.x_2.a;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        Document document = this.document;
        EditChatActivity editChatActivity = this.activity;
        return new EditChatDocumentCoroutine(editChatActivity, document, continuation);
    }

}
