/*
 * Serves three unrelated request flows from one class, which implements both a Retrofit callback
 * and a data-cache callback. For the Retrofit methods, kind picks the flow: 0 checks the payment
 * gateway account for a PaymentRequestCard, 2 resolves a share link for a HandleSharingActivity,
 * and any other value returns a profile-share result to a ProfileShareV2. Each branch casts target
 * to the screen type it expects, so target must hold that type before the call completes.
 * onDataReceived ignores kind and always treats target as a ShareCardListViewActivity.
 */
package app.cards2

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import analytics.AnalyticsHelper
import android.widget.Toast
import com.google.gson.JsonElement
import com.bravatix.R
import com.bravatix.activities.BankAccountUpdate
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.ApiError
import com.bravatix.models.IContact
import com.bravatix.models.PaymentGatewayAccount
import com.bravatix.models.ProfileShareResponse
import com.bravatix.models.ShareLinkTypeResponse
import com.bravatix.models.UserContactData
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.google.gson.Gson
import com.eltavik.helperclasses.AccountDataStore
import com.eltavik.profiledisplay.ProfileShareV2
import com.bravatix.fragments.ContactsPickerFragment as ContactPickerFragment
import java.net.HttpURLConnection
import ui.DialogUtils
import app.videocompression.ErrorLogger


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response


// Shared callback whose behaviour for each interface depends on [kind] and on what [target] holds.
class TaggedCallback(var target: Any?, val kind: Int) : Callback<Any?>, ExtendedDataCallback {

    /**
     * Leaves target null and kind 1, so Retrofit responses take the profile-share branch. target
     * is a var and must be assigned before any callback runs, because every branch casts it to a
     * non-null screen type.
     */
    constructor() : this(null, 1)

    override fun onApiCallCompleted() {
    }

    /**
     * Runs when cached contact data arrives. obj is cast to a nullable UserContactData, so null
     * data passes the cast and the let block below is skipped.
     */
    override fun onDataReceived(obj: Any?, bl: Boolean) {
        var userContactData = obj as UserContactData?
        var iContact = userContactData?.iContact
        with(target as ShareCardListViewActivity) {
            // Data for a different contact is dropped unless the request type is move_notice,
            // which skips the contact check.
            if (ShareCardListViewActivity.isSameContact(this, iContact) || requestType == "move_notice") {
                userContactData?.let {
                    // Everything inside is wrapped so that a failure is only logged and never
                    // reaches the cache caller, though fields set before the failure stay changed.
                    try {
                        contact = it.iContact
                        getTitleView().text = it.iContact?.nameForDisplay
                        val move_notice = "move_notice"
                        val message = requestType
                        val forward = "forward_notice"
                        val fwd_documents = "forward_documents"
                        // Chooses the card list by request type. For example, move_notice keeps
                        // writable notice cards other than cardIuid, and forward_notice keeps all
                        // writable notice cards. An unknown type leaves cards as it was, because
                        // the else value is discarded.
                        when (message) {
                            fwd_documents -> {
                                val cyveRo = buildShareCards(it.cards)
                                cards = cyveRo
                            }
                            move_notice -> {
                                cards = ShareCardListViewActivity.getWritableNoticeCardsExcept(this, it.cards, cardIuid)
                            }
                            forward -> {
                                cards = ShareCardListViewActivity.getWritableNoticeCards(this, it.cards)
                            }
                            else -> null
                        }
                        val shareViewModel = mViewModel
                        // The view model gets the cards and the new contact on every branch,
                        // including the unchanged list for an unknown type.
                        shareViewModel.submitCards(cards, it.iContact)
                        // If a ContactPickerFragment is still attached, one back-stack entry is
                        // popped after the cards are submitted.
                        val bl = supportFragmentManager.fragments.any { fragment -> fragment is ContactPickerFragment }
                        if (bl) {
                            supportFragmentManager.popBackStack()
                        }
                    } catch (th: Exception) {
                        ErrorLogger.logException(th, "ShareCardListView: Cache data callback exception: ")
                    }
                }
            }
        }
    }

    override fun onDataReceivedProgress(percent: Int) {
    }

    override fun onError(errorCode: String?, errorMessage: String?, errorDetails: String?) {
    }

    /**
     * Handles transport failures, when no HTTP response arrived, with the same kind switch as
     * onResponse.
     */
    override fun onFailure(call: Call<Any?>, th: Throwable) {
        when (kind) {

            // Hides the dialog, logs and sends a failure event. The user gets no message on this
            // path.
            0 -> {
                DialogUtils.hideProgressDialog()
                val apiError = ApiError(th)
                AppLogger.log("VerifyAndCreateAccount: onFailure. Code: " + apiError.getErrorCode() + ", message: " + apiError.getMessage())
                apiError.getMessage()
                AnalyticsHelper.sendEvent("payments_card", "instamojo_account_failure", null, null)

            }

            // The error goes to the screen through its view model, and no progress dialog is
            // hidden here.
            2 -> {
                val apiError = ApiError(th)
                AppLogger.log("ShareLinkDetails: onFailure: Code: " + apiError.getErrorCode() + ", message: " + apiError.getMessage() + ", exception: " + th)
                val shareLinkActivity = target as HandleSharingActivity
                shareLinkActivity.viewModel.showError(apiError.getMessage())

            }

            else -> {
                // Builds a cancelled result that carries the error message and the notification
                // uid, so the caller can tell which notification failed.
                DialogUtils.hideProgressDialog()
                val failureBundle = Bundle()
                val intent = Intent()
                failureBundle.putString("statusmsg", ApiError(th).getMessage())
                val profileShareV2 = target as ProfileShareV2
                failureBundle.putString("notification_uid", profileShareV2.notificationUid)
                intent.putExtras(failureBundle)
                // The activity is not finished here.
                profileShareV2.setResult(Activity.RESULT_CANCELED, intent)
            }
        }
    }

    override fun onNoDataChanged() {
    }

    /**
     * Handles any HTTP response, successful or not, and branches first on kind and then on
     * isSuccessful.
     */
    override fun onResponse(call: Call<Any?>, it: Response<Any?>) {
        when (kind) {
            0 -> {
                // Hidden before any check because every outcome ends the account check step.
                DialogUtils.hideProgressDialog()
                if (it.isSuccessful) {
                    // A successful response with an empty body is still counted as a failure and
                    // logged.
                    val body = it.body() as PaymentGatewayAccount?
                    if (body == null) {
                        AnalyticsHelper.sendEvent("payments_card", "instamojo_account_failure", null, null)
                        AppLogger.log("VerifyAndCreateAccount: API success but body is null")
                    } else {
                        val paymentGatewayAccount = body
                        paymentGatewayAccount.toString()
                        AppLogger.TAG
                        AccountDataStore.instance.savePaymentGatewayAccount(paymentGatewayAccount.toHashMap())
                        val screen = target as PaymentRequestCard
                        AnalyticsHelper.sendEvent("payments_card", "instamojo_account_success", null, null)
                                                val accountMap = AccountDataStore.instance.getPaymentAccountMap()
                        val accountId = accountMap["account_id"] as String?
                        val obj: PaymentGatewayAccount = PaymentGatewayAccount(accountMap)
                        obj.toString()
                        // Chains the next step: a new progress dialog, then the payment request
                        // call, whose response goes to screen.mRequestCallback.
                        DialogUtils.showProgressDialog(PaymentRequestCard.getActivityU(screen), screen.getString(R.string.title_creating_request), "Sending payment request via SMS/Email.", false)
                        screen.mApiClient.createPaymentRequest(PaymentRequestCard.getContactI0(screen).getIcontact_id(), obj.getAccountId(), screen.mTransaction).enqueue(screen.mRequestCallback)
                    }
                } else {
                    val apiError = ApiError(it)
                    // A 404 means no gateway account exists. The user is told, and
                    // BankAccountUpdate is started with request code 1888, so its result returns
                    // to the screen's activity-result handler.
                    if (it.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                        val screen = target as PaymentRequestCard
                        DialogUtils.showToast(PaymentRequestCard.getActivityZ(screen), Toast.LENGTH_LONG, "Instamojo account not found")
                        apiError.getMessage()
                        AnalyticsHelper.sendEvent("payments_card", "instamojo_account_failure", null, null)
                        screen.startActivityForResult(Intent(PaymentRequestCard.getActivityA0(screen), BankAccountUpdate::class.java), 1888)
                    } else {
                        apiError.getMessage()
                        AnalyticsHelper.sendEvent("payments_card", "instamojo_account_failure", null, null)
                        AppLogger.log("VerifyAndCreateAccount: Response unsuccessful. Code: " + apiError.getErrorCode() + ", message: " + apiError.getMessage() + ", response: " + AppUtils.errorBodyToString(it.errorBody()))
                    }
                }
            }

            2 -> {
                if (it.isSuccessful) {
                    try {
                        val shareLinkTypeResponse = it.body() as ShareLinkTypeResponse?
                        if (shareLinkTypeResponse != null) {
                            var data: JsonElement? = null
                            // A failure in getData is caught on its own, so data stays null and
                            // the isIContact check still runs.
                            try {
                                data = shareLinkTypeResponse.getData()
                            } catch (e: Exception) {
                                AppLogger.TAG
                                e.printStackTrace()
                            }
                            // Only links of the IContact type lead anywhere. Other link types
                            // finish with no navigation and no error.
                            if (shareLinkTypeResponse.isIContact()) {
                                val shareLinkActivity = target as HandleSharingActivity
                                // The JSON element is turned back into text and parsed into an
                                // IContact, which must be set before navigateToContact reads it.
                                shareLinkActivity.selectedContact = Gson().fromJson(data.toString(), IContact::class.java)
                                shareLinkActivity.navigateToContact()
                            }
                        } else {
                            AppLogger.log("ShareLinkDetails: Body is null")
                        }
                    } catch (e2: Exception) {
                        AppLogger.log("ShareLinkDetails: Exception while parsing: $e2")
                        e2.printStackTrace()
                        (target as HandleSharingActivity).viewModel.showError(ApiError(e2).getMessage())
                    }
                } else {
                    // On an unsuccessful response, the error message built from the response goes
                    // to the view model.
                    val apiError = ApiError(it)
                    AppLogger.log("ShareLinkDetails: Response unsuccessful. Code: " + it.code() + ", message: " + apiError.getMessage())
                    val shareLinkActivity = target as HandleSharingActivity
                    shareLinkActivity.viewModel.showError(apiError.getMessage())
                }

            }

            else -> {
                // For profile sharing, the dialog is hidden on every response path.
                DialogUtils.hideProgressDialog()
                if (it.isSuccessful) {
                    val profileShareResponse = it.body() as ProfileShareResponse?
                    AppLogger.TAG
                    // Success requires exactly 200 and a body. Another 2xx status, such as 201, or
                    // a null body takes the cancelled branch with no intent.
                    if (it.code() == HttpURLConnection.HTTP_OK && profileShareResponse != null) {
                        val status = profileShareResponse.status
                        val successOk = Bundle()
                        val profileShareV2 = target as ProfileShareV2
                        // Passes data2, data and shared_with_user_mci from the launching intent
                        // back to the caller with the status and the parsed response.
                        successOk.putString("data2", profileShareV2.intent.getStringExtra("data2"))
                        successOk.putString("statusmsg", status)
                        successOk.putString("notification_uid", profileShareV2.notificationUid)
                        successOk.putString("data", profileShareV2.getIntent().getStringExtra("data"))
                        successOk.putString("shared_with_user_mci", profileShareV2.getIntent().getStringExtra("shared_with_user_mci"))
                        successOk.putParcelable("apiResponse", profileShareResponse)
                        with(Intent()) {
                            putExtras(successOk)
                            profileShareV2.setResult(Activity.RESULT_OK, this)
                        }

                    } else {
                        val profileShareV2 = target as ProfileShareV2
                        profileShareV2.setResult(Activity.RESULT_CANCELED, null)
                    }
                    (target as ProfileShareV2).finish()
                } else {
                    // Like onFailure, it sets a cancelled result with the message and notification
                    // uid and leaves the activity open.
                    val apiError = ApiError(it)
                    val failureBundle = Bundle()
                    val intent = Intent()
                    failureBundle.putString("statusmsg", apiError.getMessage())
                    val profileShareV2 = target as ProfileShareV2
                    failureBundle.putString("notification_uid", profileShareV2.notificationUid)
                    intent.putExtras(failureBundle)
                    profileShareV2.setResult(Activity.RESULT_CANCELED, intent)
                }

            }
        }
    }

}
