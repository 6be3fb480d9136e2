/*
 * Coroutine body that queues document work for the given contacts and then has the chat screen
 * load document previews. It never suspends, so one invocation runs both steps straight through in
 * order.
 */
package com.bravatix.activities;

import java.util.HashMap;
import java.util.List;

import app.background.work.DocumentWorkHelper;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class EditChatLoadCoroutine2 extends SuspendLambda implements Function2 {
	public final List contacts;
	public final EditChatActivity activity;

	public EditChatLoadCoroutine2(EditChatActivity editChatActivity, List list, Continuation continuation) {
		super(2, continuation);
		this.contacts = list;
		this.activity = editChatActivity;
	}

	@Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
	public final Continuation create(Object obj, Continuation continuation) {
		return new EditChatLoadCoroutine2(this.activity, this.contacts, continuation);
	}

	@Override // kotlin.jvm.functions.Function2
	public final Object invoke(Object obj, Object obj2) {
		// Each call builds a fresh instance holding the same activity and list, then runs it at
		// once.
		EditChatLoadCoroutine2 coroutine = (EditChatLoadCoroutine2) create(obj, (Continuation) obj2);
		Unit unit = Unit.INSTANCE;
		coroutine.invokeSuspend(unit);
		return unit;
	}

	@Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
	public final Object invokeSuspend(Object obj) {
		CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows a failure passed in on resumption before any work starts.
		ResultKt.throwOnFailure(obj);
		DocumentWorkHelper.enqueueDocuments(this.contacts);
		HashMap map = EditChatActivity.sharedMap;
		this.activity.loadDocumentPreviews();
		return Unit.INSTANCE;
	}
}
