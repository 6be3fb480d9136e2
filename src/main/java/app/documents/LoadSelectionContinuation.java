/*
 * Holds state for a suspended deleteDocuments call on the given manager. Resuming stores the
 * incoming result, sets the sign bit of labelBits and calls deleteDocuments again with a null
 * first argument and this object, returning whatever that call returns.
 */
package app.documents;

import app.contacts.connection.ContactConnectionManager;
import coroutine.ContinuationBase;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class LoadSelectionContinuation extends ContinuationBase {
    public Object result;
    public int labelBits;
    public List list1;
    public List list2;
    public List list3;
    public List list4;
    public ContactConnectionManager source;
    public final ContactConnectionManager viewModel;

    public LoadSelectionContinuation(ContactConnectionManager viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        labelBits |= Integer.MIN_VALUE;
        return viewModel.deleteDocuments(null, this);
    }
}
