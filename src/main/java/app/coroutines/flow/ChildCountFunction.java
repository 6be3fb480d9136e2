/*
 * A two-argument function whose behaviour is chosen by kind. With kind 0 it takes a running count
 * and one context element, and compares that element with the element under the same key in the
 * target's collectContext. For the key x_2.b, it instead climbs from the element through
 * DocumentClickHandler2 parents and requires reaching the collecting element; otherwise it throws.
 * Any other kind forwards its arguments to EmojiPickerView.a.
 */
package app.coroutines.flow;

import androidx.emoji2.emojipicker.EmojiPickerBodyAdapter;
import androidx.emoji2.emojipicker.EmojiPickerView;
import androidx.emoji2.emojipicker.EmojiViewItem;

import coroutinecontext.ContextElement;
import coroutinecontext.ContextKey;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.d0_2;
import kotlinx.coroutines.k0_2;
import kotlinx.coroutines.o_2;
import kotlinx.coroutines.x_2;

import util.heap.DocumentClickHandler2;

public final class ChildCountFunction implements Function2 {

    /**
     * 0 selects the context-element check; any other value selects the EmojiPickerView forwarding.
     */
    public final int kind;

    /**
     * Cast according to kind: to DocumentClickHandler for 0, and to EmojiPickerView otherwise.
     */
    public final Object target;

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                int count = (Integer) first;
                ContextElement element = (ContextElement) second;
                ContextKey key = element.getKey();
                ContextElement collectElement = ((DocumentClickHandler) this.target).collectContext.get(key);
                if (key != x_2.b) {
                    // For any other key, a differing element returns Integer.MIN_VALUE instead of
                    // a count, and an identical one adds one; for example, count 2 with a matching
                    // element gives 3.
                    return element != collectElement ? Integer.MIN_VALUE : count + 1;
                }
                d0_2 collectJob = (d0_2) collectElement;
                d0_2 emissionParent = (d0_2) element;
                // Climb through scope coroutines until the collecting job or a non-scope job is reached
                while (emissionParent != collectJob && emissionParent instanceof DocumentClickHandler2) {
                    DocumentClickHandler2 scope = (DocumentClickHandler2) emissionParent;
                    // The parent handle is read through k0_2.b for this scope. A null handle ends
                    // the climb with null, which fails the check below unless collectJob is also
                    // null.
                    o_2 parentHandle = (o_2) k0_2.b.get(scope);
                    emissionParent = parentHandle != null ? parentHandle.getParent() : null;
                }
                // Stopping anywhere other than collectJob means the emitting element is not
                // reached through scopes from the collecting one, which is reported as an
                // IllegalStateException.
                if (emissionParent != collectJob) {
                    throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emissionParent + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                }
                // A null collectJob matched by a null element leaves the count unchanged;
                // otherwise the count grows by one.
                return collectJob != null ? count + 1 : count;
            default:
                // The target and both arguments are passed to EmojiPickerView.a, and its result is
                // returned unchanged.
                return EmojiPickerView.a((EmojiPickerView) this.target, (EmojiPickerBodyAdapter) first, (EmojiViewItem) second);
        }
    }

    public ChildCountFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
