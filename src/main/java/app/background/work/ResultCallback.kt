package app.background.work

import app.cache.loader.PinnedLocationCache
import appupdate.UpdateCheckListener
import app.update.UpdatePrefs
import com.bravatix.appupdatecheck.AppUpdateCheckResponse
import com.bravatix.models.ApiError
import com.bravatix.utils.AppLogger
import com.bravatix.workers.FcmTokenRegistrationWorker

/**
 * Shared callback whose behaviour depends on [kind]: 0 handles a new FCM token,
 * 1 handles a pinned locations API error, any other value handles an app update check response.
 */
class ResultCallback : (Any?) -> Any {
    /**
     * kind picks the branch of invoke. target and flag mean different things for each kind.
     */
    private val kind: Int
    private val target: Any?
    private val flag: Boolean

    constructor(worker: FcmTokenRegistrationWorker?, task: Boolean) {
        kind = 0
        target = worker
        flag = task
    }

    /**
     * For kind 1, target must be a PinnedLocationCache; for other non-zero kinds, an
     * UpdateCheckListener. A wrong type throws ClassCastException when invoked.
     */
    constructor(flag: Boolean, target: Any?, kind: Int) {
        this.kind = kind
        this.flag = flag
        this.target = target
    }

    override fun invoke(result: Any?): Any {
        when (kind) {
            1 -> {
                // The cast selects the private Throwable? overload. Without it, invoke(e) would
                // call this method again.
                val e = result as Throwable?
                invoke(e)
                return Unit
            }

            0 -> {
                // result must be a non-null String and target non-null, or the cast and !! throw.
                val token = result as String
                (target as FcmTokenRegistrationWorker?)!!.onTokenFetched(token, flag)
                AppLogger.info("FCMLogs: addOnSuccessListener new token")
                return Unit
            }

            else -> {
                // The cast selects the AppUpdateCheckResponse? overload instead of recursing here.
                val response = result as AppUpdateCheckResponse?
                return invoke(response)
            }
        }
    }

    /**
     * For the pinned location logic
     */
    private operator fun invoke(throwable: Throwable?) {
        AppLogger.error("getRemotePinnedLocations: api exception: $throwable")
        // When flag is true, the error is only logged and the cache callback is not told.
        if (!flag) {
            val error = ApiError(throwable)
            val callback = (target as PinnedLocationCache).callback
            if (callback != null) {
                callback.onError(error.errorCode, error.message, null)
            }
        }
    }

    /**
     * For AppUpdateCheckResponse logic
     */
    private operator fun invoke(response: AppUpdateCheckResponse?): Any {
        // A null response throws here, or at the onResponse call when flag is false.
        if (flag) {
            UpdatePrefs.saveUpdateResponse(response!!, false)
        }
        (target as UpdateCheckListener).onUpdateCheckResult(response!!)
        return Unit
    }
}
