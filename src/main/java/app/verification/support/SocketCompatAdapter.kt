/*
 * Observes a single change-detector status and logs its execution count tagged with packageName.
 * Subscription and errors are ignored.
 */
package app.verification.support

import com.bravatix.models.ChangeDetectorStatus
import com.bravatix.utils.AppLogger
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Logs how often the change detector of packageName ran.
 */
class SocketCompatAdapter : SingleObserver<ChangeDetectorStatus> {

    var packageName: String? = null

    constructor(packageName: String?) {
        this.packageName = packageName
    }

    constructor()

    override fun onSubscribe(disposable: Disposable) {
    }

    override fun onSuccess(chgeDtectorStatus: ChangeDetectorStatus) {
        // A null packageName appears as "null" in the log line.
        AppLogger.log(packageName + ": Cd count : " + chgeDtectorStatus.getmExecutionCount())
    }

    override fun onError(e: Throwable) {
    }

}
