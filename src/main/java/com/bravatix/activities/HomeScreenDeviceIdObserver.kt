package com.bravatix.activities

import com.bravatix.utils.AppLogger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Answer of the device-id update that HomeScreenV2 sends once when the ANDROID_ID changed: on
 * success the new id becomes the stored unique device id and the upload is marked done, so it is
 * not sent again. Failures leave both preferences, so the next start retries.
 */
class HomeScreenDeviceIdObserver(
    private val homeScreen: HomeScreenV2,
    private val newDeviceId: String?
) : Observer<Response<ResponseBody>> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: Response<ResponseBody>) {
        if (!response.isSuccessful) {
            AppLogger.error("Device id update failed with code " + response.code())
            return
        }
        homeScreen.applicationContext
            .getSharedPreferences(preferences.PreferenceStore.FILE_NAME, android.content.Context.MODE_PRIVATE)
            .edit()
            .putString("com.bravatix.preferences.unique_device_id", newDeviceId)
            .putBoolean("com.bravatix.preferences.device_id_uploaded", true)
            .apply()
        AppLogger.debug("Device id updated")
    }

    override fun onError(e: Throwable) {
        AppLogger.error("Device id update failed: " + e.message)
    }

    override fun onComplete() {}
}
