/*
 * Screens incoming calls: onCreate prepares a ContactIndex, a MultiCallback and the shared
 * ContactProviderHelper instance before any call arrives, and onScreenCall answers each call with
 * a response that lets it through. Calls without a handle, or on devices below Android Q, are
 * answered at once. Otherwise the number, this service, the builder and the call details go to a
 * DeferredTask on a new thread.
 */
package com.eltavik.calllogscanner

import android.os.Build
import android.telecom.Call
import android.telecom.CallScreeningService
import androidx.annotation.RequiresApi
import app.callbacks3.MultiCallback
import com.bravatix.utils.AppLogger
import com.eltavik.helperclasses.ContactProviderHelper
import app.videocompression.ErrorLogger
import app.search.ContactIndex
import app.callbacks2.DeferredTask

@RequiresApi(Build.VERSION_CODES.N)
class InTouchCallScreeningService : CallScreeningService() {
    lateinit var database: ContactIndex
    lateinit var settings: MultiCallback

    override fun onCreate() {
        super.onCreate()
        database = ContactIndex.getInstance(applicationContext)
        settings = MultiCallback(8, 0.toByte())
        // The helper is created only when no shared instance exists yet, so later service
        // instances reuse the first one.
        if (ContactProviderHelper.instance == null && ContactProviderHelper.instance == null) {
            ContactProviderHelper.instance = ContactProviderHelper(this)
        }
    }

    override fun onScreenCall(callDetails: Call.Details) {
        try {
            // Every path below sends this same builder, so the immediate answers and the worker
            // thread's answer use the same flags: the call goes through as usual.
            val builder: CallScreeningService.CallResponse.Builder = CallScreeningService.CallResponse.Builder()
                .setDisallowCall(false)
                .setRejectCall(false)
                .setSkipCallLog(false)
                .setSkipNotification(false)
            if (callDetails.handle == null) {
                respondToCall(callDetails, builder.build())
                return
            }
            // For a tel: handle the scheme-specific part is the number itself, e.g. tel:+15551234
            // gives +15551234.
            val incomingNumber: String = callDetails.handle!!.schemeSpecificPart
            AppLogger.log("CallScreeningLogs onScreenCall called")
            // Before Android Q no lookup is started; the call is answered immediately.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                respondToCall(callDetails, builder.build())
                return
            }
            // The caller is looked up on a worker thread, which then responds to the call
            Thread(DeferredTask(incomingNumber, this, builder, callDetails, 8)).start()
        } catch (e: Exception) {
            // A failure here is only logged.
            ErrorLogger.logException(e, "onScreenCall exception: ")
        }
    }

    companion object {
        const val defaultResult = 0
    }
}
