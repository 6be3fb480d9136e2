/*
 * Adapts a Kotlin lambda to a LiveData Observer, forwarding each value to it unchanged.
 */
package com.bravatix.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionWrapper<T>(private val callback: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = callback

    /**
     * Two wrappers around the same lambda compare and hash as equal, so LiveData treats them as
     * one observer.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) {
        callback.invoke(value)
    }
}
