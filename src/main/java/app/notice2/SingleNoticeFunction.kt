/*
 * Does one of two jobs picked by index. Index 0 takes a Throwable, logs it with the ApiError code
 * and message, and checks the captured source through a BlockingResultObserver. It then returns
 * either a DeferredErrorFlowable carrying a SingleNoticeApiSearchException or a value built from
 * that source. Every other index takes an IntentSender and starts it for result from the Fragment
 * held as primaryComponent of the captured MultiRoleHolder.
 */
package app.notice2

import io.reactivex.exceptions.Exceptions
import android.content.IntentSender
import androidx.fragment.app.Fragment
import app.attachment2.MultiRoleHolder
import app.flowables.DeferredErrorFlowable
import app.functions.RxFunctions
import app.observers.BlockingResultObserver
import app.subscribers.PredicateSubscriber
import app.suppliers.MultiSupplier
import com.bravatix.cardfragments.notice.SingleNoticeApiSearchException
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger

class SingleNoticeFunction : Function1<Any?, Any?> {
    constructor(captured: Any?, index: Int) {
        this.index = index
        this.captured = captured
    }

    val captured: Any?
    val index: Int
    override fun invoke(p1: Any?): Any? {
        when (this.index) {
            0 -> {
                p1 as Throwable
                val apiError = ApiError(p1)
                AppLogger.logError("getSingleNotice onErrorResumeNext: " + p1 + ", code: " + apiError.getErrorCode() + ", " + "apiMsg: " + apiError.getMessage())
                val source = captured as io.reactivex.g<*>
                val predicate = RxFunctions.defaultPredicate
                val observer = BlockingResultObserver(1)
                // A NullPointerException passes through as it is; any other non-fatal Throwable is
                // rethrown as the cause of a new NullPointerException.
                try {
                    source.h(PredicateSubscriber(observer, predicate))
                } catch (e: NullPointerException) {
                    throw e
                } catch (e: Throwable) {
                    Exceptions.throwIfFatal(e)
                    val npe = NullPointerException("subscribeActual failed")
                    npe.initCause(e)
                    throw npe
                }
                val result: io.reactivex.g<*> = if (observer.blockingGet() as Boolean) {
                    DeferredErrorFlowable(MultiSupplier(SingleNoticeApiSearchException(ApiError(p1, true).getMessage()), 5), 2)
                } else {
                    io.reactivex.g.e(source.b())
                }
                return result
            }
            else -> {
            }
        }

        // This is reached for any index but 0, since index 0 returns from inside the when.
        val intentSender = p1 as IntentSender
        val multiRoleHolder = captured as MultiRoleHolder
        val primaryComponent = multiRoleHolder.primaryComponent as Fragment
        // Request code 100 identifies this result in the fragment's onActivityResult; no fill-in
        // intent, flags or options are given.
        primaryComponent.startIntentSenderForResult(
            intentSender,
            100,
            null,
            0,
            0,
            0,
            null
        )
        return Unit
    }
}
