/*
 * Wraps a one-argument function as a LiveData Observer that passes each value to it. Both mode
 * branches behave the same. equals and hashCode delegate to the wrapped function through
 * FunctionAdapter, so two wrappers of the same function are equal and hash alike.
 */
package com.bravatix.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionDelegateObserver constructor(
    val mode: Int,
    val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = when(mode){
        0 -> function
        else -> function
    }

    /**
     * Any Observer that is also a FunctionAdapter with an equal delegate counts as equal, whatever
     * its mode.
     */
    override fun equals(other: Any?): Boolean = when(mode) {
        0 -> if (other is Observer<*> && other is FunctionAdapter)
            getFunctionDelegate() == other.getFunctionDelegate() else false
        else -> if (other is Observer<*> && other is FunctionAdapter)
            getFunctionDelegate() == other.getFunctionDelegate() else false
    }

    override fun hashCode(): Int = when(mode) {
        0 -> getFunctionDelegate().hashCode()
        else -> getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        when(mode) {
            0 -> function.invoke(value)
            else -> function.invoke(value)
        }
    }
}
