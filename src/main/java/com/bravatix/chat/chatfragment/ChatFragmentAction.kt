/*
 * One class implements a dozen callback interfaces, and each callback casts the stored target to
 * the type it needs and acts on it. Several callbacks branch on the integer type fixed at
 * construction, while onMessage, onCommitContent, onMenuItemClick, onRefresh, onSuccess, subscribe
 * and then ignore it. Both fields are set once and never change, so one instance always takes the
 * same branch. No check ties the target to the type, so a mismatched pair fails only when a
 * callback runs.
 */
package com.bravatix.chat.chatfragment

import analytics.AnalyticsHelper
import app.auth.LoginManager
import connection.api.MessageCallback
import app.cardlist.CardFeed
import app.cardlist.CardListItem
import app.cards2.PaymentRequestCard
import app.cards2.WebAppCardFragment
import defaults.DefaultTarget
import app.dialogs.DismissListener
import app.dialogs.FragmentActionHandler
import app.sources.LoadMoreItem
import app.util.fn.ValueConsumer
import app.vellevan.MultiHandler
import app.contactlist.OwnRoleSection
import app.sections.SectionFragment
import app.attachments.CardSettingsSheet
import app.modules.ContactCleanupTask
import ui.DialogUtils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.appcompat.widget.PopupMenu
import androidx.camera.core.ImageProxy
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentResultListener
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.melrivex.SyteniaGameActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.brilerix.ImageCropActivity
import com.bravatix.activities.ext_share.ExternalShareActivity
import com.bravatix.activities.identity.IdentityDetailsActivity
import com.bravatix.fragments.ContactsPickerFragment
import com.bravatix.fragments.CompletionListener
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenHolder
import com.bravatix.models.ApiError
import com.bravatix.models.IContact
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.fenvarix.BaseViewHolder
import com.fenvarix.CardClickListener

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.IOException
import java.io.Serializable
import java.util.concurrent.ScheduledFuture

import net.eltavik.otheractivities.CommonWebViewActivity

import okhttp3.ResponseBody

import org.json.JSONObject


import retrofit2.Response

/**
 * Shared callback implementation; [type] selects the behaviour and [target] is the object it acts on.
 */
class ChatFragmentAction : CommitEditText.KeyBoardInputCallbackListener, DismissListener, OnSuccessListener<Any?>, ValueConsumer<Any?>, ObservableOnSubscribe<Any?>, CardClickListener, FragmentResultListener, PopupMenu.OnMenuItemClickListener, MessageCallback, OnCompleteListener<Any?>, Continuation<Any?, Any?>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Branch selector for the switching callbacks. Each when in this class has an else arm, so any
     * code not listed falls through to that arm.
     */
    val type: Int
    /**
     * Cast afresh inside each callback. A target of the wrong class throws ClassCastException at
     * callback time, not when the object is built.
     */
    val target: Any

    constructor(target: Any, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Code 14 is not listed in any when here, so every switching callback on such an instance
     * takes its else arm.
     */
    constructor() {
        type = 14
        target = DefaultTarget.INSTANCE
    }

    /**
     * Codes 9 and 26 delegate to static handlers on the sharing activities. Every other code
     * treats the target as ShareCardListViewActivity.
     */
    fun onContactSelected() {
        val target = this.target

        val type = this.type
        when (type) {
            9 -> {
                val activity2 = target as ExternalShareActivity
                ExternalShareActivity.onContactSelected(activity2)
            }
            26 -> {
                val activity = target as HandleSharingActivity
                HandleSharingActivity.onContactSelected(activity)
            }
            else -> {
                val activity3 = target as ShareCardListViewActivity
                DialogUtils.hideKeyboard(activity3)
                AnalyticsHelper.sendEvent("interna_share", "contact_selected", null, null)
                // The picker fragment must already be attached under this tag. If it is absent,
                // the non-null cast throws, and so does the !! on its selection below.
                val pickerFragment = activity3.supportFragmentManager.findFragmentByTag("ShareCardListViewActivity:picker_fragment") as ContactsPickerFragment
                val setResults = pickerFragment.selectedResults!!
                // Only a single selection stores the contact and opens the picker. With zero or
                // several contacts, the keyboard is still hidden and the analytics event is still
                // sent, but nothing else changes.
                if (setResults.size == 1) {
                    val firstContact = setResults.iterator().next() as IContact?
                    activity3.contact = firstContact
                    firstContact?.icontact_id
                    activity3.showPicker()
                }
            }
        }
    }

    /**
     * The shape of p0 depends on the code. Code 4 expects a Throwable, 21 a Boolean, and 28 and
     * the default expect a Retrofit Response or null.
     */
    override fun accept(p0: Any?) {
        val target = this.target

        val type = this.type
        when (type) {
            4 -> {
                val throwable = p0 as Throwable
                val apiError = ApiError(throwable)
                (target as FragmentActionHandler).onError(apiError)
            }
            21 -> {
                // A null value leaves the sheet untouched. A non-null value updates the
                // description flag before the save button state is recomputed from it.
                val booleanValue = p0 as Boolean?
                if (booleanValue != null) {
                    val fragment = target as CardSettingsSheet
                    fragment.descValid = booleanValue
                    fragment.updateSaveButton()
                }
            }
            28 -> {
                val response = p0 as Response<*>?
                val loginManager = target as LoginManager
                // Both a null response and an unsuccessful HTTP status end in the logging branch
                // below.
                if (response != null && response.isSuccessful) {
                    try {
                        if (response.body() == null) {
                            AppLogger.log("upgradeUser: ResponseBody is null.")
                            AppUtils.hideProgressDialog()
                            return
                        }
                        // The body is read into a string once and parsed. Missing keys become null
                        // instead of throwing, because has() is checked before each getString.
                        val regeneratePassword = JSONObject((response.body() as ResponseBody).string())
                        val status = if (regeneratePassword.has("status")) regeneratePassword.getString("status") else null
                        val message = if (regeneratePassword.has("message")) regeneratePassword.getString("message") else null
                        // The dialog is hidden before the status check. Together with the
                        // null-body return, the catch block and the failure branch, this closes
                        // the progress dialog on every path.
                        AppUtils.hideProgressDialog()
                        // A reply without a status shows no dialog at all, even when it carries a
                        // message.
                        if (status == null) {
                            AppLogger.log("API call failed to reset password!!")
                            return
                        }
                        // A non-empty message is shown as given. An empty or missing one is
                        // replaced by the fixed reset text.
                        val isEmpty = AppUtils.isEmpty(message)
                        val activity = loginManager.activity
                        if (!isEmpty) {
                            DialogUtils.showDialog(activity, null, message, null)
                        } else {
                            DialogUtils.showDialog(activity, null, "Password will be reset", null)
                        }
                    } catch (e: Exception) {
                        AppLogger.log("upgradeUser: Crash! Reason: " + e.message)
                        AppUtils.logException(e, null, "Error while processing notification from MQTT.")
                        AppUtils.hideProgressDialog()
                    }
                } else {
                    AppLogger.log("upgradeUser: Network call unsuccessful")
                    AppUtils.hideProgressDialog()
                }
            }
            else -> {
                // The default arm writes the reply into the caller's map. All seven keys are
                // always put after a successful parse, so absent fields overwrite earlier values
                // with null; for example, {"status":"ok"} leaves status="ok" and the other six
                // null.
                val map1 = target as MutableMap<String, String?>
                val response = p0 as Response<*>?
                if (response != null && response.isSuccessful) {
                    try {
                        if (response.body() != null) {
                            val jsonObject = JSONObject((response.body() as ResponseBody).string())
                            val status = if (jsonObject.has("status")) jsonObject.getString("status") else null
                            val line1 = if (jsonObject.has("line_1")) jsonObject.getString("line_1") else null
                            val line2 = if (jsonObject.has("line_2")) jsonObject.getString("line_2") else null
                            val line3 = if (jsonObject.has("line_3")) jsonObject.getString("line_3") else null
                            val message = if (jsonObject.has("message")) jsonObject.getString("message") else null
                            val action = if (jsonObject.has("action")) jsonObject.getString("action") else null
                            val actionUrl = if (jsonObject.has("action_url")) jsonObject.getString("action_url") else null
                            map1.put("status", status)
                            map1.put("line_1", line1)
                            map1.put("line_2", line2)
                            map1.put("line_3", line3)
                            map1.put("message", message)
                            map1.put("action", action)
                            map1.put("action_url", actionUrl)
                        } else {
                            // A null body, a parse failure or an unsuccessful call only logs,
                            // leaving the map as it was.
                            AppLogger.log("addConnections: ResponseBody is null.")
                        }
                    } catch (e: Exception) {
                        AppLogger.log("addConnections: Crash! Reason: " + e.message)
                        AppUtils.logException(e, null, "Error while processing notification from MQTT.")
                    }
                } else {
                    AppLogger.log("addConnections: Network call unsuccessful")
                }
            }
        }
    }

    override fun onCancel() {
        val target = this.target

        val type = this.type
        when (type) {
            1 -> {
                // Code 1 reaches the fragment through a MultiHandler and refreshes with false. All
                // other codes use a HomeScreenHolder and refresh with true, each after its own
                // analytics event.
                val homeScreenFragment = (target as MultiHandler).target as HomeScreenFragment
                AnalyticsHelper.sendEvent("caller_id", "caller_id_option", null, null)
                HomeScreenFragment.refreshUiWithFlag(homeScreenFragment, false)
            }
            else -> {
                val homeScreenFragment = (target as HomeScreenHolder).fragment
                AnalyticsHelper.sendEvent("call_logs", "call_logs_option", null, null)
                HomeScreenFragment.refreshUiWithFlag(homeScreenFragment, true)
            }
        }
    }

    /**
     * Ignores type. An empty id is only logged; otherwise the section's owner listener is told its
     * data changed.
     */
    override fun onMessage(str: String) {
        val ownRoleSection = target as OwnRoleSection
        if (AppUtils.isEmpty(str)) {
            AppLogger.log("shared identity's iuId is null/empty, returning")
        } else {
            ownRoleSection.ownerListener.onDataChanged()
        }
    }

    /**
     * Code 6 handles clicks on a sectioned card list. Every other code forwards the click to the
     * identity details activity, which also receives null views.
     */
    override fun onViewClick(viewHolder: BaseViewHolder, view: View?): Boolean {
        val target = this.target

        val type = this.type
        return when (type) {
            6 -> {
                val sectionFragment = target as SectionFragment
                // A null view returns false before the tag is read or anything is fetched.
                if (view == null) {
                    return false
                }
                // The view's tag must be a CardListItem. Its pageIndex selects the section, which
                // must be a CardFeed, and the sections list must be non-null.
                val cardListItem = viewHolder.getView().tag as CardListItem
                val pageIndex = cardListItem.pageIndex
                val section = sectionFragment.sections!!.get(pageIndex) as CardFeed
                var loadMoreItem: LoadMoreItem? = section.footer

                // Without a footer of its own the section falls back to the fragment
                if (loadMoreItem == null) {
                    loadMoreItem = sectionFragment
                }
                // Holder id 2 starts a load-more fetch. The section index is pushed onto
                // pendingPositions first, so later taps skip while it stays there; nothing in this
                // class removes it.
                if (viewHolder.getId() == 2) {
                    val sectionIndex = sectionFragment.sections!!.indexOf(section)
                    val pendingPositions = sectionFragment.pendingPositions
                    if (!pendingPositions.contains(sectionIndex)) {
                        pendingPositions.push(sectionIndex)
                        // The fetch starts one past the section's lastItemType, so lastItemType 3
                        // requests from 4, and results go to the fragment's sectionCallback.
                        loadMoreItem.fetchData(pageIndex, section.lastItemType + 1, sectionFragment.sectionCallback)
                        sectionFragment.updateStateOnUiThread()
                        sectionFragment.refreshOnUiThread()
                    }
                }
                // Runs for every non-null view, fetch or not, and its result becomes the click
                // result.
                loadMoreItem.onItemClick(viewHolder, view, cardListItem.type)
            }
            else -> IdentityDetailsActivity.handleViewClick(target as IdentityDetailsActivity, view)
        }
    }

    override fun onCommitContent(inputContentInfo: InputContentInfoCompat?, flags: Int, opts: Bundle?, contentMimeTypes: Array<String>?): Boolean {
        val chatFragment = target as ChatFragment

        // A null content info is ignored, yet the method still reports the commit as handled.
        inputContentInfo?.let { ChatFragment.onViewCreatedKeyboardContent(chatFragment, it, flags, opts) }
        return true
    }

    /**
     * The task's outcome is not read, so success and failure are treated the same. Code 12 closes
     * the image proxy; any other code cancels the future without interrupting a running task.
     */
    override fun onComplete(task: Task<Any?>) {
        val target = this.target

        val type = this.type
        when (type) {
            12 -> {
                val imageProxy = target as ImageProxy
                imageProxy.close()
            }
            else -> {
                val scheduledFuture = target as ScheduledFuture<*>
                scheduledFuture.cancel(false)
            }
        }
    }

    override fun onDismissed() {
        type
    }

    /**
     * The request key in str is not consulted. Only the bundle's contents and the type decide what
     * happens.
     */
    override fun onFragmentResult(str: String, bundle: Bundle) {
        val target = this.target

        val type = this.type
        when (type) {
            7 -> {
                val syteniaGameActivity = target as SyteniaGameActivity
                val string = bundle.getString("emoji")
                val observer = syteniaGameActivity.observer
                // The observer and UI are updated even for a null or empty emoji. Only a non-empty
                // one updates the profile and starts the background task.
                observer.emoji = string
                (observer.owner as SyteniaGameActivity).refreshUi()
                if (!AppUtils.isEmpty(string)) {
                    syteniaGameActivity.profile.setContext_emoji(string)
                    ContactCleanupTask(syteniaGameActivity,
                            string as Serializable, 4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls(0))
                }
            }
            else -> {
                // The two keys are checked independently, so one result can both request logs and
                // toggle capture, in that order.
                val containsKey = bundle.containsKey("requestLogs")
                val fragment = target as WebAppCardFragment
                if (containsKey) {
                    // The report message is stored even when there is no presenter, so it is kept
                    // though no request is sent.
                    fragment.lastUrl = bundle.getString("webAppReportMessage")
                    val bridge = fragment.presenter
                    if (bridge != null) {
                        Log.d(bridge.logTag, "getLogs: Called")
                        bridge.sendToWeb("LOGGING_GET", null)
                    }
                }
                if (bundle.containsKey("reportEnabled")) {
                    // True sends LOGGING_ENABLE with {"level":"debug"} and false sends
                    // LOGGING_DISABLE. Without the key, nothing is sent.
                    if (bundle.getBoolean("reportEnabled")) {
                        val bridge = fragment.presenter
                        if (bridge != null) {
                            val logTag = bridge.logTag
                            Log.d(logTag, "startCapturingLogs: called. Level: " + "debug")
                            val jSONObject = JSONObject()
                            jSONObject.put("level", "debug")
                            bridge.sendToWeb("LOGGING_ENABLE", jSONObject)
                        }
                    } else {
                        val bridge = fragment.presenter
                        if (bridge != null) {
                            Log.d(bridge.logTag, "stopCapturingLogs: called")
                            bridge.sendToWeb("LOGGING_DISABLE", null)
                        }
                    }
                }
            }
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val commonWebViewActivity = target as CommonWebViewActivity

        // Returns true for the two handled items. For any other id it returns false, so the menu
        // system can pass the item to other handlers.
        if (menuItem.itemId == R.id.open_with_browser) {
            try {
                var url = commonWebViewActivity.webView!!.url
                // When the WebView has no current URL, the URL from the launching intent's extra
                // is used instead.
                if (AppUtils.isEmpty(url)) {
                    url = commonWebViewActivity.intent.getStringExtra("com.eltavik.commonwebview.url_to_open")
                }
                commonWebViewActivity.startActivity(Intent.createChooser(Intent(
                        "android.intent.action.VIEW", Uri.parse(url).normalizeScheme()), "Open with"))
            } catch (e: ActivityNotFoundException) {
                AppUtils.showToast(commonWebViewActivity.getString(R.string.no_browser_found_cta))
            } catch (e: Exception) {
                AppUtils.showToast(commonWebViewActivity.getString(R.string.error_something_went_wrong_cta))
                AppLogger.log("WebViewLogs: Exception while opening in browser: $e")
            }
            return true
        }
        if (menuItem.itemId != R.id.view_reload) {
            return false
        }
        try {
            commonWebViewActivity.webView!!.reload()
        } catch (e2: Exception) {
            AppUtils.showToast(commonWebViewActivity.getString(R.string.error_something_went_wrong_cta))
            AppLogger.log("WebViewLogs: Exception while reloading: $e2")
        }
        return true
    }

    override fun onRefresh() {
        val paymentRequestCard = target as PaymentRequestCard

        PaymentRequestCard.refreshTransactions(paymentRequestCard)
    }

    /**
     * The target must be a launcher for IntentSenderRequest and p0 must be an IntentSender. The
     * request is built and launched immediately, with no flags or fill-in intent.
     */
    override fun onSuccess(p0: Any?) {
        val target = this.target

        val activityResultLauncher = target as ActivityResultLauncher<IntentSenderRequest>
        val intentSenderRequestBuild = IntentSenderRequest.Builder(p0 as IntentSender).build()
        activityResultLauncher.launch(intentSenderRequestBuild)
    }

    /**
     * Bitmap loading is delegated to the activity, which receives this emitter to push values or
     * errors to the subscriber.
     */
    override fun subscribe(emitter: ObservableEmitter<Any?>) {
        val imageCropActivity = target as ImageCropActivity

        ImageCropActivity.loadBitmap(imageCropActivity, emitter)
    }

    override fun then(task: Task<Any?>): Any? {
        // getResult rethrows an IOException failure from the task directly, instead of wrapping
        // it.
        val extras = task.getResult(IOException::class.java) as Bundle?
        return if (extras != null) {
            // registration_id wins over unregistered, and either non-null value is returned as the
            // result.
            val registrationId = extras.getString("registration_id") ?: extras.getString("unregistered")
            if (registrationId != null) {
                return registrationId
            }
            val error = extras.getString("error")
            // "RST" becomes INSTANCE_ID_RESET and any other error text is thrown as-is. A bundle
            // with no id and no error logs a warning and throws SERVICE_NOT_AVAILABLE, the same
            // error thrown for a null bundle, which logs nothing.
            return if ("RST" == error) {
                throw IOException("INSTANCE_ID_RESET")
            } else if (error != null) {
                throw IOException(error)
            } else {
                Log.w("FirebaseMessaging", "Unexpected response: $extras", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        } else {
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
    }
}
