package appupdate

import com.bravatix.appupdatecheck.AppUpdateCheckResponse

/** Gets the answer of the app update check. */
interface UpdateCheckListener {
    fun onUpdateCheckResult(appUpdateCheckResponse: AppUpdateCheckResponse)
}
