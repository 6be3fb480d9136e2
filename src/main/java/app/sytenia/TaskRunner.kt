/*
 * TaskRunner runs one of several small UI or housekeeping actions on a target object, chosen by
 * kind, or else a username/password login. Most branches are a single call on the cast target, and
 * kind 13 posts itself again so that it repeats. The login path reads the credential fields and
 * fills a map of device details. It then either opens the upgrade screen or starts an
 * authentication request that runs on the io scheduler and reports on the main thread. A Message,
 * a Bundle and a one-element counter array are created per login and shared with the Rx callbacks.
 * Failures reach the caller's Handler as message what 0.
 */
package app.sytenia

import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import app.videocompression.ErrorLogger

import com.google.gson.Gson
import com.melrivex.SyteniaGameActivity
import com.bravatix.R
import com.bravatix.models.IContact
import com.bravatix.models.RememberContact
import com.bravatix.activities.UpgradePlans
import com.bravatix.activities.ext_share.ExternalShareActivity
import com.bravatix.services.SmsSenderService
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.bravatix.views.HomeScreenV2ViewPager
import com.bravatix.views.SectionPinner

import com.eltavik.helperclasses.AccountDataStore

import analytics.AnalyticsHelper
import app.network.ApiClientFactory
import app.explore.ExploreFragment
import app.cards2.LocationCardFragment
import app.notice2.NoticeCardFragment
import app.auth.LoginRequestCallback
import app.auth.ui.BaseAuthActivity
import app.intouch.misc.ContactTaskHandler
import app.dispatch6.CallbackDispatcher
import app.callbacks2.DispatchCallback
import ui.DialogUtils
import schedulers.RxSchedulers
import mainthread.MainThreadScheduler


import io.reactivex.Observable

import java.io.File
import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * A single Runnable that picks its work by kind; target must be of the type that branch casts to,
 * or the cast throws ClassCastException. Any kind without a branch runs the login branch.
 */
class TaskRunner(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
 // Records the "don't remember" game event, then stores 0 for the displayed contact's id only when
 // the activity currently has a contact.
 0 -> kotlin.run {
                val listener = target as SyteniaActionListener
                SyteniaGameActivity.getAnalytics(listener.activity)
                AnalyticsHelper.sendEvent("remember_that_game", "dont_remember_button_click", null, null)

                val displayedContact: IContact? = listener.activity.contact
                if (displayedContact != null) {
                    RememberContact.setData(displayedContact.getId(), 0)
                }
            }
 // Kinds 2, 16 and 17 make the same resetPickerInputs(false) call, but each needs its own branch
 // because the cast target is a different activity type.
 2 -> kotlin.run {
                val activity = target as ExternalShareActivity
                activity.resetPickerInputs(false)
            }
 3 -> kotlin.run {
                val files = target as Array<File>
                // The Boolean result of delete is ignored, so the loop moves on past any file that
                // was not removed.
                for (file in files) file.delete()
            }
 9 -> kotlin.run {
                val nameTextView = (target as ContactTaskHandler).second as TextView
                nameTextView.text = nameTextView.text
            }
 10 -> kotlin.run {
                val showcaseFragment = target as ExploreFragment
                showcaseFragment.viewPager.setActivityGloablLayoutDrawn(true)
                showcaseFragment.viewPager.populate()
            }
 12 -> kotlin.run {
                val service = target as SmsSenderService
                // Toast.makeText needs a thread with a Looper, so this kind must run on a
                // Handler-backed thread such as the main one.
                val text = service.getString(R.string.alert_text_key)
                Toast.makeText(service.applicationContext, text, Toast.LENGTH_SHORT).show()
            }
 13 -> kotlin.run {
                val fragment = target as LocationCardFragment
                fragment.loadLocationData()
                // Re-posts this same runnable after 10000 ms on the fragment's handler, so
                // location data reloads every 10 seconds. Nothing in this branch ends the cycle.
                fragment.mainHandler.postDelayed(this, 10000)
            }
 16 -> kotlin.run {
                val activity = target as HandleSharingActivity
                activity.resetPickerInputs(false)
            }
 17 -> kotlin.run {
                val activity = target as ShareCardListViewActivity
                activity.resetPickerInputs(false)
            }
 18 -> kotlin.run {
                // retryView can be null, and the branch then does nothing.
                val spinner = (target as NoticeCardFragment).retryView
                if (spinner != null) {
                    spinner.visibility = View.GONE
                }
            }
 20 -> kotlin.run {
                val viewPager = target as HomeScreenV2ViewPager
                viewPager.setScrollState(0)
                viewPager.populate()
            }
 21 -> (target as SectionPinner).updatePins()

            else -> kotlin.run {
                // Reached for kind 1 and any other unmatched kind. The target must be a
                // BaseAuthActivity.
                val authActivity  = target as BaseAuthActivity
                val accountHelper = authActivity.accountHelper
                val userId        = authActivity.loginIdField.text.toString()
                val password      = authActivity.passwordField.text.toString()
                val callbackHandler: Handler = accountHelper.callbackHandler

                System.currentTimeMillis()
                val activity: Context = accountHelper.activity

                // If either field is empty, a long message is shown and no Message reaches
                // callbackHandler.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                    val queryParams = HashMap<String, String>()
                    // If anything here throws, the error is only logged and login goes on with
                    // whichever params were already added. The device_id_uploaded flag is set
                    // before any request is sent.
                    try {
                        val imei = accountHelper.preferences.getUniqueDeviceId()
                        queryParams["imei"] = imei
                        AppPreferences.getInstance(activity).putBoolean("com.bravatix.preferences.device_id_uploaded", true)
                        queryParams["model"] = Build.MODEL
                        queryParams["vendor"] = Build.MANUFACTURER
                        queryParams["os"] = "android"
                        queryParams["os_ver"] = Build.VERSION.RELEASE
                        queryParams["contact_sync_allowed"] = accountHelper.contactSyncAllowed.toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.logError("Exception in creating JSON while authenticating the user.")
                    }

                    val msg = Message.obtain()
                    val bundle = Bundle()
                    // A one-element array lets the callbacks below change a shared count that this
                    // method also resets.
                    val counter = IntArray(1)

                    try {
                        // When upgrade data exists, UpgradePlans opens with caller_id "login" and,
                        // if set, the mci. The handler gets what 2 with no data, and the return
                        // skips the network request.
                        val upgradeData = AccountDataStore.getUpgradeData()
                        if (upgradeData != null) {
                            AppLogger.logInfo("Try to upgrade")
                            val intent = Intent(activity, UpgradePlans::class.java)
                            if (!TextUtils.isEmpty(accountHelper.mci)) intent.putExtra("upgrade_mci", accountHelper.mci)
                            intent.putExtra("caller_id", "login")

                            msg.what = 2
                            activity.startActivity(intent)
                            callbackHandler.sendMessage(msg)
                            return
                        }

                        // startMillis and the counter go to LoginRequestCallback, which shares the
                        // same msg and bundle.
                        val startMillis = System.currentTimeMillis()
                        counter[0] = 0
                        try {
                            val url         = ApiClientFactory.getBaseUrl()
                            // Only the second element of the key/secret pair is used. It is added
                            // as consumer_key after the device params.
                            val consumerKey = ApiClientFactory.getKeyAndSecret().second as String

                            queryParams["consumer_key"] = consumerKey
                            val gson = GsonProvider.gsonPretty.value as Gson
                            val observable: Observable<Response<ResponseBody>> =
                                ApiClientFactory.buildApiClient(accountHelper.activity, url, userId, password, true, gson, 60)
                                    .authenticateWithUsernamePassword(queryParams).subscribeOn(RxSchedulers.io).observeOn(MainThreadScheduler.mainThread())
                            // In RxJava's three-argument subscribe, DispatchCallback handles each
                            // response, CallbackDispatcher(22) handles errors and
                            // LoginRequestCallback runs on completion.
                            observable.subscribe(DispatchCallback(accountHelper, consumerKey, counter, msg), CallbackDispatcher(22),
                                LoginRequestCallback(accountHelper, counter, startMillis, msg, bundle))
                        } catch (e: Exception) {
                            AppLogger.logError("handleLogin : Crash! Reason: " + e.message)

                            AppUtils.logException(e, null, "Error while processing notification from MQTT.")
                            // Rethrowing hands the error to the outer catch, which builds the
                            // failure message for the handler.
                            throw e
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logError(e, "Error while authenticating user. ")
                        // The handler gets what 0 with a bundle holding a "message" string
                        // prefixed "Reason(A)" and "error" set to 2.
                        msg.what = 0
                        bundle.putString("message", "Login failed. Please try again. Reason(A): " + e.message)
                        bundle.putInt("error", 2)
                        msg.data = bundle
                        try {
                            AnalyticsHelper.getInstance()
                            AnalyticsHelper.sendEvent("login_manager", "login_api_exception_authentication", null, null)
                            var username = userId
                            if (userId.contains("@")) username = userId.substring(0, userId.indexOf("@"))
                            AppUtils.logException(e, username, "Exception")
                        } catch (ee: Exception) {
                            // A failure in analytics or logging is caught here so the failure
                            // message below is still sent.
                            ErrorLogger.logError(ee, "Didnt want to crash code for obvious things ")
                        }

                        callbackHandler.sendMessage(msg)
                    }
                } else {
                    // The message text comes from the alert_text_field_empty string resource and
                    // is shown with Toast.LENGTH_LONG.
                    DialogUtils.showMessage(activity, Toast.LENGTH_LONG, activity.getString(R.string.alert_text_field_empty))
                }

                System.currentTimeMillis()
            }
        }
    }
}
