/*
 * Keeps the server's copy of this device's Firebase push token up to date. doWork checks that
 * AccountDataStore.hasMci() is true and that a network is present. It then decides from the last
 * upload time whether to force an upload and calls refreshFcmTokenIfChanged. That method asks
 * Firebase for the token asynchronously and hands the token, an error marker or null to
 * onTokenFetched. onTokenFetched compares the value with the fcm_key cached in preferences,
 * records a status through FcmKeyStatusHelper, builds the JSON body and passes it to
 * sendRegistrationToServer, which reports the outcome to a GenericTaskHolder.
 */
package com.bravatix.workers

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.common.GoogleApiAvailability
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.background.work.FcmKeyStatusHelper
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import ui.DialogUtils
import app.contacts.connection.GenericTaskHolder
import app.network.ApiClientManager

class FcmTokenRegistrationWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    /**
     * Set from the "extras_caller" input in doWork; only the value "settings" changes behaviour,
     * by adding a 24-hour force-upload threshold.
     */
    var caller: String? = null
    /**
     * Initialised in doWork before doWork reads it; onTokenFetched builds its own AppPreferences
     * rather than reading this field.
     */
    lateinit var mISharedPreferenceManager: AppPreferences

    /**
     * Returns success as soon as the token request is started or the unavailable case is handled.
     * The upload happens later in the task listeners, so its outcome never changes the Result
     * returned here. Failure is returned only when starting the request throws.
     */
    fun refreshFcmTokenIfChanged(forceUpload: Boolean): Result {
        AppLogger.debug("FCMLogs: called refreshFcmTokenIfChanged")
        return try {
            // A result of 0 means Google Play services are available
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext) == 0) {
                AppLogger.debug("FCMLogs: isGooglePlayServicesAvailable true")
                FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                    AppLogger.debug("testPmKey onSuccess")
                    // A null or empty token is ignored: nothing is compared, recorded or uploaded
                    // for that fetch.
                    if (token != null && token.isNotEmpty()) {
                        onTokenFetched(token, forceUpload)
                    }
                }.addOnFailureListener {
                    AppLogger.debug("testPmKey, exception in onFailure of task " + it.message)
                    it.printStackTrace()
                    AppLogger.error("FCMLogs: errorMsg : " + "Task<String> instanceId failed." + ", Exception : " + it.message)
                    AppUtils.reportException(it, null, "InstanceId Registration Failed, exception")
                    // No token is passed, so an error status goes through the same upload path.
                    // Because forceUpload is false, a value equal to the cached one is not sent
                    // again.
                    onTokenFetched(null, false)
                }
            } else {
                AppLogger.error("FCMLogs: Google play services not available in device.")
                AppUtils.reportException(null, null, "Google Play services not available on this device")
                // The marker string is passed in place of a token; onTokenFetched matches it
                // case-insensitively and uploads an error state with the reason "Google play
                // services not available."
                onTokenFetched("play_services_unavailable", forceUpload)
            }
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.error("testPmKey " + e.message + ". Return Failure")
            Result.failure()
        }
    }

    override fun doWork(): Result {
        try {
            AppLogger.debug("FCMLogs: work manager started")
            caller = inputData.getString("extras_caller")
            mISharedPreferenceManager = AppPreferences(applicationContext)
            // When hasMci() is false the work fails with no retry. An error status is saved only
            // when no fcm_key is cached, so an existing recorded status is left as it is.
            return if (!AccountDataStore.hasMci()) {
                AppLogger.debug("FCMLogs: User not logged in. Not uploading FCM token.")
                val fcmKey = mISharedPreferenceManager.sharedPreferences.getString("fcm_key", null)
                if (fcmKey == null) {
                    FcmKeyStatusHelper.saveFcmKeyStatus(applicationContext, "error", "User not logged in.")
                }
                AppLogger.error("FCMLogs: No internet available. Return")
                Result.failure()
            } else if (!DialogUtils.isNetworkAvailable(applicationContext)) {
                AppLogger.error("FCMLogs: No internet available. Return")
                Result.retry()
            } else {
                var forceUpload = false
                try {
                    // A stored time of 0, which is also the default when the key is absent, forces
                    // the upload.
                    val last = mISharedPreferenceManager.sharedPreferences.getLong("fcm_time_last_upload", 0L)
                    if (last == 0L) {
                        forceUpload = true
                        AppLogger.debug("FCMLogs: last time upload not found, forcing the upload")
                    } else {
                        // Integer division truncates. With 8 days since the last upload,
                        // 691,200,000 / 86,400,000 = 8 > 7, so the upload is forced; 7 days 23
                        // hours gives 7, so it is not.
                        val diffDays = (System.currentTimeMillis() - last) / (1000 * 60 * 60 * 24)
                        if (diffDays > 7) {
                            AppLogger.debug("FCMLogs: No upload has happened for a week, forcing the upload")
                            forceUpload = true
                        } else if (caller == "settings") {
                            // From settings the check is in hours: 30 hours since the last upload
                            // gives diffHours 30 > 24 and forces the upload, while 20 hours does
                            // not.
                            val diffHours = (System.currentTimeMillis() - last) / (1000 * 60 * 60)
                            if (diffHours > 24) {
                                AppLogger.debug("FCMLogs: No upload has happened for the past 24 hours, forcing the upload")
                                forceUpload = true
                            }
                        }
                    }
                } catch (e: Exception) {
                    // An error here leaves forceUpload false, so only a value that differs from
                    // the cached one is uploaded.
                    AppLogger.error("FCMLogs: Exception while calculating forceUpload: $e")
                }
                try {
                    refreshFcmTokenIfChanged(forceUpload)
                } catch (e2: Exception) {
                    AppLogger.error("FCMLogs: Failed to refresh auth token. Msg : ${e2.message}")
                    e2.printStackTrace()
                    Result.failure()
                }
            }
        } catch (e4: Exception) {
            AppLogger.error("FCMLogs: Msg : ${e4.message}")
            e4.printStackTrace()
            return Result.failure()
        }
    }

    /**
     * fcmKeyOrErr is a real token, the Play services marker, or null after a failed fetch. A value
     * equal to the cached fcm_key only refreshes the saved status and then stops unless
     * forceUpload is set. Null matches when nothing is cached, which records an error status.
     */
    fun onTokenFetched(fcmKeyOrErr: String?, forceUpload: Boolean) {
        AppLogger.debug("FCMLogs: called onTokenFetched Firebase push msg. forceUpload: $forceUpload")
        var prefs = AppPreferences(applicationContext)
        if (prefs.sharedPreferences.getString("fcm_key", null) == fcmKeyOrErr) {
            AppLogger.debug("FCMLogs: Cached and current token are same. No worries!")
            if (fcmKeyOrErr != null) {
                AppLogger.debug("FCMLogs: Cached and current token are same. token is not null. return onTokenFetched")
                FcmKeyStatusHelper.saveFcmKeyStatus(applicationContext, "ok", null)
            } else {
                AppLogger.debug("FCMLogs: Cached and current token are same. token is null. return onTokenFetched")
                FcmKeyStatusHelper.saveFcmKeyStatus(applicationContext, "error", "Both old and new FCM token values are null")
            }
            if (!forceUpload) {
                return
            }
        }
        // The body holds device_os, a key field only when the status is ok, and a key_state object
        // with a status and an optional reason.
        val jsonObject = JsonObject()
        jsonObject.addProperty("device_os", "android")
        val jsonObject2 = JsonObject()
        var registrationID: String?
        var status: String
        // The order of checks matters: emptiness is tested first, so the !! below only ever sees
        // non-null text, and the marker is tested before the package-name check.
        if (TextUtils.isEmpty(fcmKeyOrErr)) {
            AppLogger.error("FCMLogs: FCM token is null")
            registrationID = "FCM token is null"
            status = "error"
        } else if (fcmKeyOrErr!!.contains("play_services_unavailable", ignoreCase = true)) {
            AppLogger.error("FCMLogs: FCM token is same as the package name.")
            registrationID = "Google play services not available."
            status = "error"
        } else if (fcmKeyOrErr.contains(applicationContext.packageName, ignoreCase = true)) {
            AppLogger.error("FCMLogs: FCM token is same as the package name.")
            registrationID = "FCM token is same as the package name. This is a bug and shouldn't happen"
            status = "error"
        } else {
            registrationID = null
            status = "ok"
        }
        // A null argument is caught by the isEmpty branch above, so status is "error" here.
        if (fcmKeyOrErr == null || fcmKeyOrErr.contains("play_services_unavailable", ignoreCase = true)) {
            FcmKeyStatusHelper.saveFcmKeyStatus(applicationContext, status, registrationID)
            jsonObject2.addProperty("status", status)
            if (registrationID != null) {
                jsonObject2.addProperty("reason", registrationID)
            }
        } else if (status != "ok") {
            FcmKeyStatusHelper.saveFcmKeyStatus(applicationContext, status, registrationID)
            jsonObject2.addProperty("status", status)
            if (registrationID != null) {
                jsonObject2.addProperty("reason", registrationID)
            }
        } else {
            // Only a value that passes all three checks is sent as key, and its saved status has
            // no reason.
            FcmKeyStatusHelper.saveFcmKeyStatus(applicationContext, status, null)
            jsonObject.addProperty("key", fcmKeyOrErr)
            jsonObject2.addProperty("status", "ok")
        }
        jsonObject.add("key_state", jsonObject2)
        AppLogger.debug("FCMLogs: calling sendRegistrationToServer")
        try {
            // The holder is given the preferences, the value and this worker, and
            // sendRegistrationToServer calls its success or error callback.
            sendRegistrationToServer(jsonObject, GenericTaskHolder(prefs, fcmKeyOrErr, this))
        } catch (e: Exception) {
            AppLogger.error("FCMLogs: Failed to complete token refresh ${e.message}")
            AppUtils.reportException(e, null, "Failed to send FCM token to BravaTix server")
            // Writing null as fcm_key means the next comparison no longer matches a real token, so
            // that token is sent again on a later run.
            prefs.putString("fcm_key", null)
        }
    }

    /**
     * The request runs on the RxJava io scheduler and both callbacks run on the Android main
     * thread, so the holder hears the result after this method has returned.
     */
    fun sendRegistrationToServer(jsonObject: JsonObject, genericTaskHolder: GenericTaskHolder) {
        if (!DialogUtils.isNetworkAvailable(applicationContext)) {
            genericTaskHolder.onFcmTokenError("Internet unavailable while making API call")
            AppLogger.error("FCMLogs: No internet available")
        }
        ApiClientManager.getDefaultInstance().cachedClient.sendFcmToken(jsonObject)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ genericResponseModel ->
                AppLogger.debug("FCMLogs: Got success onSuccess of sendRegistrationToServer")
                genericTaskHolder.onFcmTokenSuccess(genericResponseModel)
            }, { th ->
                AppLogger.error("FCMLogs: Got error onError of sendRegistrationToServer")
                genericTaskHolder.onFcmTokenError(th.localizedMessage)
            })
    }
}
