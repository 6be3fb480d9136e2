/*
 * Deferred Kotlin action that, when invoked, sets up the document row's long-click handling on the
 * stored view. It does nothing if that view is null, and it returns Unit.
 */
package com.fenvarix;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LongClickBinder implements Function0 {

    public final View view;

    public final ChatDocumentViewHolder owner;

    public LongClickBinder(final View view, final ChatDocumentViewHolder owner) {
        this.view = view;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        if (this.view != null) {
            this.owner.setOnLongClickListener(this.view);
        }
        return Unit.INSTANCE;
    }
}
