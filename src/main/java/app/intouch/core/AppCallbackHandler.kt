package app.intouch.core

import android.content.Context
import android.content.DialogInterface
import app.callbacks.ClickDispatcher
import app.login2.AccountLoginFragment
import app.network.ApiClientFactory
import app.listeners.AuthListener
import app.listeners.SessionObserver
import app.network.ApiClientManager
import com.bravatix.models.ApiError
import com.bravatix.models.LoginSessionInfo
import com.bravatix.models.LoginSessionResponse
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Callback holder bound to a target; kind tells which screen's handler it serves (18: the
 * sign-in screens, whose target is the activity; 15: the alert of the new-user page, whose target
 * is the page's click dispatcher).
 */
class AppCallbackHandler(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : DialogInterface.OnClickListener, app.dialogs.DialogCallbacks {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            15 -> ((target as ClickDispatcher).target as AccountLoginFragment).onReady()
        }
    }

    override fun onCancelled() {}

    override fun onDone() {}

    /** Kind 9: the name typed into the tag dialog's "add" input is stored as a new tag and listed. */
    override fun onText(text: String?) {
        if (kind != 9 || text.isNullOrBlank()) return
        val dialog = target as app.dialogs.TagSelectionDialog
        // Made as the new-list screen makes one (SelectContactsActivity): the user's own, with a fresh uid.
        val tag = com.bravatix.models.TagDb(null, com.eltavik.helperclasses.AccountDataStore.getMci(), AppUtils.generateUid(), text.trim(), false, "manual", true, false)
        val id = tag.insert(true, dialog.requireContext())
        if (id == com.bravatix.models.TagDb.ERROR_TAG_NAME_EXISTS.toLong() || id == com.bravatix.models.TagDb.ERROR_TAG_INSERTION.toLong()) {
            AppLogger.logError("Tag not added: $id")
            return
        }
        dialog.tags = com.bravatix.models.TagDb.getAllTags()
        dialog.tagListView?.adapter = com.bravatix.adapters.TagChoiceAdapter(dialog.activity, dialog.tags)
    }

    /**
     * Asks the backend for a login session (its id, the auth services to try, whether a captcha
     * is needed) for the given purpose ("login" or "add_number") and stores it. With fetchConfig
     * a fresh session is asked for; otherwise the stored session id is sent along. The callback,
     * if any, hears of the stored session or of the error.
     */
    fun fetchPreLoginData(fetchConfig: Boolean, purpose: String, callback: AuthListener?, phoneNumber: String?) {
        val context = target as Context
        val preferences = AppPreferences.getInstance(context)
        val sessionId = if (fetchConfig) null else preferences.loginSessionId
        val request = LoginSessionInfo(
            ApiClientFactory.getKeyAndSecret().second as String,
            AppUtils.getDeviceInfo(preferences.uniqueDeviceId),
            sessionId,
            phoneNumber,
            purpose
        )
        ApiClientManager.getDefaultInstance().api.getLoginSession(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SessionObserver(this, callback, if (fetchConfig) 0 else 1))
    }

    companion object {

        /**
         * Keeps the session id, the captcha flag, the supported auth services and the country dial
         * code in the preferences; a response without success status goes to the callback as an error.
         */
        @JvmStatic
        fun storeLoginSession(handler: AppCallbackHandler, response: LoginSessionResponse, callback: AuthListener?) {
            if (!response.isSuccess()) {
                AppLogger.logError("storeLoginSession: status ${response.status}, message: ${response.message}")
                callback?.onApiError(ApiError(IllegalStateException(response.message)))
                return
            }
            val preferences = AppPreferences.getInstance(handler.target as Context)
            preferences.putString("com.bravatix.preferences.login_session_id", response.sessionId)
            preferences.putString("com.bravatix.preferences.show_captcha", response.showCaptcha?.toString())
            preferences.putString("com.bravatix.preferences.supported_auth_services", Gson().toJson(response.authServices))
            preferences.putString("com.bravatix.preferences.country_dial_code", response.countryDialCode)
            callback?.onSessionCreated(response)
        }
    }
}
