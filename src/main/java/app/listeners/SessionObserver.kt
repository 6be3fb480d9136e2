/*
 * An Rx observer that stores a login session response and reports errors to an optional
 * AuthListener. Mode 0 and the other modes differ only in the label logged on error. In both,
 * onNext casts the item to LoginSessionResponse and passes it, with sessionStore and callback, to
 * AppCallbackHandler.storeLoginSession. onComplete and onSubscribe do nothing, so the Disposable
 * is not kept.
 */
package app.listeners

import app.intouch.core.AppCallbackHandler
import com.bravatix.models.ApiError
import com.bravatix.models.LoginSessionResponse
import com.bravatix.utils.AppLogger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.Objects

class SessionObserver(
    val sessionStore: AppCallbackHandler,
    val callback: AuthListener?,
    val mode: Int
) : Observer<Any> {
    override fun onComplete() {
        when (mode) {
            0 ->{
            }
            else ->{
            }
        }
    }

    override fun onError(e: Throwable) {
        when (mode) {
            0 ->{
                // Wraps the throwable so its message and errorCode can be logged and passed on.
                // With a null callback the error is only logged.
                val apiError = ApiError(e)
                AppLogger.logError("fetchConfig api error: ${apiError.message}, code: ${apiError.errorCode}")
                callback?.onApiError(apiError)
            }
            else ->{
                val apiError = ApiError(e)
                AppLogger.logError("getAndStoreSessionId api error: ${apiError.message}, code: ${apiError.errorCode}")
                callback?.onApiError(apiError)
            }
        }
    }

    override fun onNext(t: Any) {
        when (mode) {
            0 ->{
                // The cast throws ClassCastException for any item that is not a
                // LoginSessionResponse.
                AppCallbackHandler.storeLoginSession(sessionStore, t as LoginSessionResponse, callback)
            }
            else ->{
                val response = t as LoginSessionResponse
                response.countryDialCode
                response.countryCode
                Objects.toString(response.authServices)

                AppCallbackHandler.storeLoginSession(sessionStore, response, callback)
            }
        }
    }

    override fun onSubscribe(d: Disposable) {
        when (mode) {
            0 ->{
            }
            else ->{
            }
        }
    }
}
