/*
 * Returns the list sorted according to a SortQuery: the query's field picks the comparator, and
 * its order decides whether the sorted list is reversed. The body never suspends. Unlike the
 * lambdas here that return Unit, invoke hands back the list itself.
 */
package app.documents;

import app.base.Unit;
import app.collections.CollectionUtils;
import app.comparators.AreaComparator;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.errors.UnexpectedBranchException;
import app.lambdas.SortKeyFunction;
import app.text.search.ResultKt;
import coroutine.SuspendLambda;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SortedItemsContinuation extends SuspendLambda implements Function2 {
    public final SortQuery sortOrder;

    public final List items;

    /**
     * sortOrder must be non-null, since invokeSuspend reads its field and order without a check.
     */
    public SortedItemsContinuation(SortQuery sortOrder, List items, Continuation continuation) {
        super(2, continuation);

        this.sortOrder = sortOrder;
        this.items = items;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);
        SortQuery sortOrder = this.sortOrder;
        List items = this.items;
        List list;
        // Field ordinals 0 to 3 each map to one comparator; any other ordinal throws
        // UnexpectedBranchException, so a new field value needs a case here.
        switch (sortOrder.field.ordinal()) {
            case 0:
                SortKeyFunction sortKey = new SortKeyFunction(4);
                list = CollectionUtils.sortedWith(new ComparatorAdapter(sortKey, 0), (Iterable) items);
                break;
            case 1:
                list = CollectionUtils.sortedWith(new AreaComparator(5), (Iterable) items);
                break;
            case 2:
                list = CollectionUtils.sortedWith(new AreaComparator(6), (Iterable) items);
                break;
            case 3:
                list = CollectionUtils.sortedWith(new AreaComparator(7), (Iterable) items);
                break;
            default:
                throw new UnexpectedBranchException(6, (byte) 0);
        }

        SortOrder descending = SortOrder.DESC;
        // Only DESC reverses the result; every other order returns it as sorted. For example, [a,
        // b, c] after sorting becomes [c, b, a] for DESC.
        return sortOrder.order == descending ? CollectionUtils.reversed((Iterable) list) : list;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SortedItemsContinuation(this.sortOrder, this.items, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SortedItemsContinuation) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
