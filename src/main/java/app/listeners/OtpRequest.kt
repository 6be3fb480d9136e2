/*
 * Holds the inputs for an OTP exchange and sends generate and verify calls to the API. Callers
 * fill the mutable fields, set a callback, and call generateOtp or verifyOtp. Each method
 * validates its required fields first, reporting a missing one through its callback with an
 * ApiError and returning before any request. Valid requests run on RxSchedulers.IO, and their
 * results are observed on the main thread by ChatSubscriber or ApiCallbackObserver, both of which
 * receive this request.
 */
package app.listeners

import com.bravatix.models.ApiError
import com.bravatix.models.DeviceInfo
import com.bravatix.models.InTouchGenerateOtpInfo
import com.bravatix.models.InTouchVerifyInfo
import com.bravatix.utils.AppLogger
import app.network.ApiClientManager
import schedulers.RxSchedulers
import mainthread.MainThreadScheduler
import app.chat.observers.ChatSubscriber
import io.reactivex.Observer
import app.background.work.ApiCallbackObserver

/**
 * sessionId is fixed at construction; the other fields are set afterwards and may stay null.
 */
class OtpRequest(val sessionId: String?) {

    var consumerKey: String? = null
    var phoneNumber: String? = null
    var authService: String? = null
    var deviceInfo: DeviceInfo? = null
    var generateCallback: GenerateCallback? = null
    var mOtpVerifyCallback: OtpVerifyCallback? = null

    /** Creates a request from the values held by [other]. */
    constructor(other: OtpRequest) : this(other.sessionId) {
        // Field values are copied as references, so deviceInfo and both callbacks are the same
        // objects as in other.
        this.consumerKey = other.consumerKey
        this.phoneNumber = other.phoneNumber
        this.authService = other.authService
        this.deviceInfo = other.deviceInfo
        this.generateCallback = other.generateCallback
        this.mOtpVerifyCallback = other.mOtpVerifyCallback
    }

    fun generateOtp() {
        // The checks run in order: phone number, session id (100), then consumer key (103).
        // authService and deviceInfo may be null and are sent as they are.
        val callback = generateCallback

        val phoneNumber = phoneNumber
        if (phoneNumber == null) {
            // With no generateCallback set, a failure is dropped silently; the third onFailure
            // argument is always null on these paths.
            callback?.onFailure(Throwable("Phone number not found"),
                ApiError("Please enter your phone number"), null)
            return
        }

        val sessionId = this.sessionId
        if (sessionId == null) {
            callback?.onFailure(Throwable("Session id not available"),
                ApiError("Error while generating OTP, error code: 100"), null)
            return
        }

        val consumerKey = this.consumerKey
        if (consumerKey == null) {
            callback?.onFailure(Throwable("Consumer key not available"),
                ApiError("Error while generating OTP, error code: 103"), null)
            return
        }

        val generateOtpApi = InTouchGenerateOtpInfo(
            phoneNumber, authService, sessionId, consumerKey, deviceInfo
        )

        AppLogger.log("InTouchOtpLogs calling generate OTP API")
        // Results are delivered to ChatSubscriber on the main thread.
        ApiClientManager.getShortInstance().cachedClient.generateOtp(generateOtpApi)
            .subscribeOn(RxSchedulers.IO)
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(ChatSubscriber(this, 6) as Observer<Any>)
    }

    /**
     * Checks run in order: phone number, requestId (102), session id (100), consumer key (103).
     * Each failure goes to mOtpVerifyCallback, if set, and returns before the API call.
     */
    fun verifyOtp(otp: String, requestId: String?) {
        // The callback is read once at entry, so replacing mOtpVerifyCallback during the call does
        // not change which callback receives a failure.
        val callback = mOtpVerifyCallback

        val phoneNumber = phoneNumber
        if (phoneNumber == null) {
            callback?.onFailure(Throwable("Phone number not found"),
                ApiError("Unable to verify OTP, phone number not found"))
            return
        }

        if (requestId == null) {
            callback?.onFailure(Throwable("Request id not found"),
                ApiError("Unable to verify OTP, error code: 102"))
            return
        }

        val sessionId = this.sessionId
        if (sessionId == null) {
            callback?.onFailure(Throwable("Session id not found"),
                ApiError("Unable to verify OTP, error code: 100"))
            return
        }

        val consumerKey = this.consumerKey
        if (consumerKey == null) {
            callback?.onFailure(Throwable("Consumer key not found"),
                ApiError("Unable to verify OTP, error code: 103"))
            return
        }

        AppLogger.log("InTouchOtpLogs calling verify OTP API. Request id: $requestId")
        val verifyOtpApi = InTouchVerifyInfo(
            phoneNumber, otp, sessionId, consumerKey, requestId, deviceInfo
        )
        // requestId is also passed to ApiCallbackObserver along with this request.
        ApiClientManager.getShortInstance().cachedClient.verifyOtp(verifyOtpApi)
            .subscribeOn(RxSchedulers.IO)
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(ApiCallbackObserver(2, this, requestId))
    }
}
