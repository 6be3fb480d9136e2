/*
 * Bridges a coroutine Flow into an Rx emitter. Each value goes through a MultiFlowCollector, and
 * normal completion calls onComplete.
 */
package app.flow

import app.intouch.callbacks.MultiFlowCollector
import app.model.ExceptionUtils
import app.rx.RxEmitter
import app.util.ErrorUtils
import io.reactivex.q
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.handleCoroutineException
import java.util.concurrent.CancellationException

public class FlowCollectCoroutine(
    val upflow: Flow<Object>,
    val emitter: q
) {

    @OptIn(InternalCoroutinesApi::class)
    suspend fun run(scope: CoroutineScope) {
        try {
            upflow.collect(MultiFlowCollector(emitter, 1))
            (emitter as RxEmitter).onComplete()
        } catch (e: Throwable) {
            when {
                // Cancellation ends the stream as a completion, not an error.
                e is CancellationException -> {
                    (emitter as RxEmitter).onComplete()
                }
                // the emitter did not accept the error
                !(emitter as RxEmitter).tryOnError(e) -> {
                    val ctx = scope.coroutineContext
                    try {
                        // A rejected error goes to ErrorUtils.onError. If that also throws, the
                        // second exception is attached as suppressed and the first goes to the
                        // scope's coroutine exception handler.
                        ErrorUtils.onError(e)
                    } catch (e2: Throwable) {
                        ExceptionUtils.addSuppressed(e, e2)
                        handleCoroutineException(ctx, e)
                    }
                }
            }
        }
    }

}
