package com.bravatix.datacache

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until the Play services task completes: its result, or its exception thrown.
 */
suspend fun <T> Task<T>.awaitTask(): T = suspendCancellableCoroutine { continuation ->
    addOnCompleteListener { task ->
        val exception = task.exception
        if (task.isCanceled) {
            continuation.cancel()
        } else if (exception != null) {
            continuation.resumeWithException(exception)
        } else {
            continuation.resume(task.result as T)
        }
    }
}
