/*
 * One callback class serves three screens, and the interface method the caller invokes picks which
 * one. Each method casts the stored activity and target to the types it needs:
 * ContactsPickerActivityV2 with a Button, LoginWithMobile with a UserLoginInfo, and UpgradePlans
 * with a String. An instance therefore works only for the method that matches how it was built,
 * and any other pairing throws ClassCastException. accept handles a Retrofit response from an Rx
 * stream, and onSkuDetailsResponse forwards a Play Billing SKU query to UpgradePlans.
 */
package com.bravatix.activities

import android.text.SpannableString
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.util.fn.ValueConsumer
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.bravatix.models.ApiError
import com.bravatix.models.UserLoginInfo
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import ui.DialogUtils
import retrofit2.Response

class ActivityCallback<T>(activity: AppCompatActivity, target: T) :
   ValueConsumer<Any>,
   io.reactivex.functions.Consumer<Any>,
   SkuDetailsResponseListener {

    private val target: T?
    private val activity: AppCompatActivity

    init {
        this.activity = activity
        this.target = target
    }

    /**
     * Labels the button with the send-message text plus the count: 3 gives "<text> 3" and enables
     * the button, while 0 disables it.
     */
    fun updateButtonCount(num: Int) {
        val sendMsg: String =
            (activity as ContactsPickerActivityV2).getString(R.string.contactspickeractivityv2_sendmessage) + " " + num
        val invitebtn = target as Button
        invitebtn.text = sendMsg
        invitebtn.isEnabled = num > 0
    }

    override fun accept(response: Any) {
        // A value that is not a Response throws ClassCastException here; null passes the cast and
        // falls to the error branch.
        response as Response<*>?
        val loginActivity: LoginWithMobile = activity as LoginWithMobile
        // Dismissed before either branch, so the progress dialog is gone before the result dialog
        // or the error message appears.
        DialogUtils.dismissProgressDialog()
        // A successful response with a body tells that the number is verified (its OK goes on)
        // and clears the login session. Any other response shows the ApiError message instead.
        if (response != null && response.isSuccessful && response.body() != null) {
            val dialogButtonListener = loginActivity.retryListener
            val info = target as UserLoginInfo
            val number = info.number
            try {
                // When the activity is already finishing, neither the dialog nor the clearing of
                // auth data happens.
                if (!loginActivity.isFinishing) {
                    val title: String = loginActivity.getString(R.string.error_reg_failed)
                    val message: String =
                        String.format(loginActivity.getString(R.string.error_verifyid_reg_failed),
                            number)

                    AppUtils.showAlertDialog(loginActivity,
                        title,
                        SpannableString(message),
                        dialogButtonListener,
                        false)
                    // Clear the stored auth data
                    val preferences = AppPreferences.getInstance(loginActivity)
                    try {
                        // A failure here is only logged, so the dialog that is already shown stays
                        // up.
                        preferences.clearAuthData()
                        AppLogger.info("clearData: Auth data cleared")
                    } catch (exception: Exception) {
                        AppLogger.error("clearData: exception: $exception")
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        } else {
            loginActivity.showErrorMessage(ApiError(response).message)
        }
    }

    /**
     * Passes the target String, the billing result and the possibly null SKU list through
     * unchanged.
     */
    override fun onSkuDetailsResponse(result: BillingResult, purchases: MutableList<SkuDetails>?) {
        (activity as UpgradePlans).invokeStartPaymentCallback(target as String,
            result,
            purchases)
    }

}
