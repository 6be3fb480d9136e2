package appupdate

import app.network.ApiClientManager
import app.update.UpdatePrefs
import com.bravatix.utils.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Asks the backend whether this app version has to be (or should be) updated. */
object AppUpdateHelper {
    /** saveResponse keeps the answer in UpdatePrefs before the listener gets it. */
    @JvmStatic
    fun checkForUpdate(listener: UpdateCheckListener, saveResponse: Boolean) {
        ApiClientManager.getDefaultInstance().api.checkAppUpdate()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (saveResponse) UpdatePrefs.saveUpdateResponse(response, false)
                listener.onUpdateCheckResult(response)
            }, { e -> AppLogger.logError("checkForUpdate: $e") })
    }
}
