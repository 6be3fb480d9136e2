/*
 * Holds a coroutine body for ContactsFragment, shaped as a Function2 that takes a CoroutineScope
 * and a Continuation. invoke builds a fresh instance through create, which stores the scope, and
 * runs invokeSuspend on that instance. invokeSuspend hands the stored scope to two calls: one with
 * a new ViewModelFlowCollector, the other with a new ViewModelListCollector, both for the same
 * fragment.
 */
package com.bravatix.fragments;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadContactsCoroutine extends e8.i implements Function2 {

    public Object scope;
    public final ContactsFragment viewModel;

    public LoadContactsCoroutine(ContactsFragment contactsFragment, Continuation continuation) {
        super(2, continuation);
        this.viewModel = contactsFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadContactsCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Y7.x_2.a);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoadContactsCoroutine loadContactsCoroutine = new LoadContactsCoroutine(this.viewModel, continuation);
        // The scope is kept in a field because invokeSuspend reads it from this new instance, not
        // from its own argument.
        loadContactsCoroutine.scope = obj;
        return loadContactsCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        d8.a_2 coroutineSingletons = d8.a_2.COROUTINE_SUSPENDED;
        C9.k_2.F(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        ContactsFragment contactsFragment = this.viewModel;
        // The flow collector is passed first and the list collector second; both are built for the
        // same fragment and receive the same scope.
        kotlinx.coroutines.A_2.y(coroutineScope, null, null, new ViewModelFlowCollector(contactsFragment, null), 3);
        kotlinx.coroutines.A_2.y(coroutineScope, null, null, new ViewModelListCollector(contactsFragment, null), 3);
        return Y7.x_2.a;
    }
}
