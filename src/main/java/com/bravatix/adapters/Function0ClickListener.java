/*
 * Adapts a Kotlin no-argument function to an Android click listener. Types 0 through 4 call the
 * function directly, while 5 and every other value first pass the clicked view to
 * AppUtils.onViewClicked and then call it. The function's return value is dropped.
 */
package com.bravatix.adapters;

import android.view.View;

import com.bravatix.utils.AppUtils;

import kotlin.jvm.functions.Function0;

public final class Function0ClickListener implements View.OnClickListener {

    public final int actionType;
    /**
     * Must be non-null, since onClick invokes it without a check.
     */
    public final Function0 action;

    public Function0ClickListener(Function0 action, int actionType) {
        this.actionType = actionType;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {

        switch (actionType) {
            case 0: {
                Function0 callback = this.action;

                callback.invoke();
                return;
            }
            case 1: {
                Function0 callback = this.action;

                callback.invoke();
                return;
            }
            case 2: {
                Function0 callback = this.action;

                callback.invoke();
                return;
            }
            case 3: {
                Function0 callback = this.action;

                callback.invoke();
                return;
            }
            case 4: {
                Function0 callback = this.action;

                callback.invoke();
                return;
            }
            case 5: {
                Function0 callback = this.action;

                // The view is reported before the action runs, so whatever onViewClicked does
                // happens first.
                AppUtils.onViewClicked(view);

                callback.invoke();
                return;
            }
            default: {
                Function0 callback = this.action;

                AppUtils.onViewClicked(view);

                callback.invoke();
                return;
            }
        }
    }
}
