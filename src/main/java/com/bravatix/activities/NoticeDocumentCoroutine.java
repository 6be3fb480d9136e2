/*
 * Kotlin coroutine body, in Java form, that queues one document for background work and then has
 * the notice-creation activity observe document statuses. It runs straight through without
 * suspending.
 */
package com.bravatix.activities;

import com.bravatix.models.Document;

import java.util.HashMap;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NoticeDocumentCoroutine extends e8.i implements Function2 {

    public final CreateNoticeActivity activity;

    public final Document document;

    @Override
    public final Object invoke(Object obj, Object obj2) {

        // Each invoke builds a fresh copy through create with the given scope and continuation,
        // then runs that copy's body once.
        NoticeDocumentCoroutine noticeDocumentCoroutine = (NoticeDocumentCoroutine) create((CoroutineScope) obj, (Continuation) obj2);

        Y7.x_2 unit = Y7.x_2.a;

        noticeDocumentCoroutine.invokeSuspend(unit);

        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {

        d8.a_2 coroutineSingletons = d8.a_2.COROUTINE_SUSPENDED;

        C9.k_2.F(obj);

        // The document is wrapped in a one-element list for the enqueue call.
        // observeDocumentStatuses is called afterwards, so observation starts with the document
        // already queued.
        app.background.work.DocumentWorkHelper.enqueueDocuments(ui.DialogUtils.listOf(this.document));

        HashMap hashMap = CreateNoticeActivity.pendingDocuments;

        this.activity.observeDocumentStatuses();

        return Y7.x_2.a;
    }

    public NoticeDocumentCoroutine(CreateNoticeActivity activity, Document document, Continuation completion) {

        super(2, completion);

        this.document = document;

        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {

        Document document = this.document;

        // Copies the activity and document into a new instance bound to the given continuation.
        return new NoticeDocumentCoroutine(this.activity, document, completion);
    }
}
