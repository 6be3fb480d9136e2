/*
 * Routes the results of many unrelated RxJava requests through one DisposableObserver, choosing
 * its behavior by the integer kind given at construction. onNext, onError and onComplete each
 * switch on kind and cast target to the object that kind expects, so kind and target must be
 * passed as a matching pair; a mismatched target makes the cast throw. Kinds 0 and 4 to 9 have
 * their own branches. Every other value, including 1 to 3, falls to the last branch, which treats
 * target as a ShareCardListViewActivity.
 */
package app.chat.observers

import app.callbacks.DispatchRunnable
import app.contacts.sync.ContactSyncHelper
import app.debug.listeners.DebugOptionClickListener
import app.dialogs.SwitchingTextWatcher
import app.dispatch3.MultiPurposeTask
import app.listeners.GenerateCallback
import app.listeners.OtpRequest
import app.videocompression.ErrorLogger
import ui.DialogUtils
import android.os.Looper
import android.widget.Toast
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.IChatMessagesResponse
import com.bravatix.contacts.ChangeDetector
import com.bravatix.contacts.ContactUploader
import com.bravatix.contacts.SyncSummary
import com.eltavik.debug.DebugViewActivity
import com.bravatix.location.views.LocationViewActivity
import com.bravatix.models.ApiError
import com.bravatix.models.InTouchGenerateOtpResponse
import com.bravatix.models.UserInfo
import com.bravatix.models.UserSettings
import com.bravatix.nextgencontactdetailsview.models.SearchInTouchUserResponse
import com.bravatix.searchandexplore.SearchAndExploreActivity
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.eltavik.helperclasses.ContactProviderHelper
import com.eltavik.helperclasses.AccountDataStore
import io.reactivex.exceptions.Exceptions
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import retrofit2.Response

class ChatSubscriber : DisposableObserver<Any> {

    /**
     * Selects the branch taken in all three callbacks and never changes after construction.
     */
    @JvmField
    val kind: Int

    /**
     * Held as Any and cast inside each branch, so the compiler does not check it against kind.
     */
    @JvmField
    val target: Any

    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    private fun ignoreCompletion() {}

    private fun ignoreResult() {}

    private fun ignoreUpdate() {}

    private fun ignoreError(e: Throwable) {}

    private fun ignoreFailure(e: Throwable) {}

    /**
     * Only kinds 4 and 7 act on completion. The others ignore it.
     */
    override fun onComplete() {

        when (kind) {
            0 /* target: Function1<Boolean, Unit> */ -> {

            }
            4 /* target: DebugOptionClickListener */ -> {

                try {
                    // Looper.prepare throws if the thread already has a looper, so it is called
                    // only when none exists. The activity then runs a DispatchRunnable built from
                    // this subscriber with code 6 on its UI thread, and any exception is only
                    // printed.
                    if (Looper.myLooper() == null) {
                        Looper.prepare()
                    }
                    (target as DebugOptionClickListener).activity
                            .runOnUiThread(DispatchRunnable(this, 6))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            5 /* target: DebugViewActivity */ -> {

            }
            6 /* target: OtpRequest */ -> {

            }
            7 /* target: MultiPurposeTask */ -> {
                // Runs once the stream ends, which by the Rx contract comes after every onNext
                // that filled the location list.
                AppUtils.refreshState()
            }
            8 /* target: SwitchingTextWatcher */ -> {

            }
            9 /* target: HandleSharingActivity */ -> {

            }
            else /* target: ShareCardListViewActivity */ -> {

            }

        }

    }

    override fun onError(e: Throwable) {

        when (kind) {
            0 /* target: Function1<Boolean, Unit> */ -> {
                // Generic arguments are erased at runtime, so this cast only checks that target is
                // a Function1; it then lets invoke be called directly.
                target as Function1<Boolean, Unit>

                // Failure case. Done with loading. Send callback and return.
                target.invoke(false)

                e.printStackTrace()
                AppLogger.logError("loadChatsClosestToRepliedChatFromServer onError: $e")
            }
            4 /* target: DebugOptionClickListener */ -> {

            }
            5 /* target: DebugViewActivity */ -> {

                e.printStackTrace()
            }
            6 /* target: OtpRequest */ -> {

                val apiError = ApiError(e)
                AppLogger.logError("InTouchOtpLogs generate OTP onError: $e")
                val myCallback: GenerateCallback? = (target as OtpRequest).generateCallback
                // The error code comes from an ApiError built around the throwable; with a null
                // callback the error is only logged.
                myCallback?.onFailure(e, apiError, apiError.getErrorCode())
            }
            7 /* target: MultiPurposeTask */ -> {
                e.printStackTrace()
            }
            8 /* target: SwitchingTextWatcher */ -> {

            }
            9 /* target: HandleSharingActivity */ -> {

                target as HandleSharingActivity
                // Same fallback as onNext when no contact is found.
                target.refreshFragmentViews()
                e.printStackTrace()
            }
            else /* target: ShareCardListViewActivity */ -> {

                e.printStackTrace()
            }

        }

    }

    override fun onNext(item: Any) {

        when (kind) {
            0 /* target: Function1<Boolean, Unit> */ -> {
                val response = item as IChatMessagesResponse

                var isSuccess = true
                val chatMessages: List<IChatMessage>? = response.mIChatMessages

                // Success means a non-empty list. For example, 12 messages are written and the
                // callback gets true, while a null or empty list writes nothing and the callback
                // gets false. The callback runs in both cases, so the caller learns that loading
                // ended.
                if (chatMessages != null && !chatMessages.isEmpty()) {
                    // Write results in db
                    IChatMessageManager.writeIChatMessages_SourceServer(response)
                } else {
                    AppLogger.logError("loadChatsClosestToRepliedChatFromServer server returned empty chat list")
                    isSuccess = false
                }
                // Done loading messages.
                target as Function1<Boolean, Unit>
                target.invoke(isSuccess)
            }
            4 /* target: DebugOptionClickListener */ -> {

                // The item is the contact list to import. The steps run in the order save, detect
                // changes, upload, delete, and an exception at any step skips the rest and is only
                // logged.
                val value = item as java.util.ArrayList<*>
                val listener = target as DebugOptionClickListener
                try {
                    ContactSyncHelper.saveContactList(
                            listener.activity,
                            "com.android.nimbuzz",
                            AccountDataStore.getMci(),
                            value,
                            "test contacts"
                    )
                    // One generated id serves as the sync timestamp for the summary, the change
                    // detector and the uploader, tying all three to the same run.
                    val mSyncTimestamp: String = AppUtils.generateId(16)
                    val syncSummary = SyncSummary(listener.activity, mSyncTimestamp)
                    // Detect contacts changes and put them in upload queue.
                    ChangeDetector(listener.activity).detectChangedContacts(
                            null,
                            mSyncTimestamp,
                            "debug_option",
                            "debug_option",
                            UserSettings.getInstance().userDeviceIuid
                    )
                    ContactUploader(listener.activity, AccountDataStore.getInstance(listener.activity)).startUploading(
                            syncSummary,
                            mSyncTimestamp,
                            null,
                            "debug_option",
                            "debug_option",
                            UserSettings.getInstance().userDeviceIuid,
                            false
                    )

                    // Delete the Nimbuzz contacts
                    ContactProviderHelper.instance.deleteNimbuzzContacts()
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "initThresholdDeletesSimulation, onNext: exception: ")
                }
            }
            5 /* target: DebugViewActivity */ -> {

                val response = item as Response<ResponseBody?>

                // Either way the user sees a long toast; a failed request also logs and shows the
                // HTTP status code.
                if (response.isSuccessful) {
                    DialogUtils.showToast((target as DebugViewActivity).applicationContext, Toast.LENGTH_LONG, "Cleanup done successfully. All the cleaned contacts will be downloaded shortly.")
                } else {
                    AppLogger.logError("Cleanup request unsuccessful: " + response.code())
                    DialogUtils.showToast((target as DebugViewActivity).applicationContext, Toast.LENGTH_LONG, "Cleanup failed, error code: " + response.code())
                }

            }
            6 /* target: OtpRequest */ -> {

                val response = item as Response<ResponseBody?>
                val myCallback: GenerateCallback? = (target as OtpRequest).generateCallback
                AppLogger.logInfo("InTouchOtpLogs onNext called")
                try {
                    // Each check below reports one failure and returns, so only the first failing
                    // check reaches the callback: HTTP failure, then missing body, then a false
                    // success flag, then a missing request id.
                    if (!response.isSuccessful) {
                        val apiError = ApiError(response.errorBody())
                        AppLogger.logError("InTouchOtpLogs generate OTP response unsuccessful: " + apiError.getErrorCode())
                        myCallback?.onFailure(Throwable("Response is not successful"), apiError, apiError.getErrorCode())
                        return
                    }
                    // ResponseBody.string() reads the whole body and can be consumed only once, so
                    // the text is kept in responseString for parsing.
                    val responseString: String = response.body()?.string()
                            ?: run {
                                // No response body, return error
                                AppLogger.logError("InTouchOtpLogs generate OTP body null")
                                val apiError = ApiError(response)
                                myCallback?.onFailure(Throwable("Response body is null"), apiError, apiError.getErrorCode())
                                return
                            }
                    // Malformed JSON throws here and is reported through the catch block as a
                    // failure.
                    val otpResponse: InTouchGenerateOtpResponse = GsonProvider.getGson().fromJson(responseString,
                            InTouchGenerateOtpResponse::class.java)
                    if (!otpResponse.isSuccess) {
                        val apiError = ApiError(otpResponse.message)
                        // The server-supplied error code and status are copied onto the ApiError
                        // before the callback gets it.
                        apiError.setError_code(otpResponse.errorCode)
                        apiError.setStatus(otpResponse.status)
                        AppLogger.logError("InTouchOtpLogs generate OTP status is not success: " + otpResponse.status)
                        myCallback?.onFailure(Throwable("Response is error"), apiError, otpResponse.errorCode)
                        return
                    }
                    if (otpResponse.requestId == null) {
                        AppLogger.logError("InTouchOtpLogs generate OTP request id not provided by the server")
                        // Unlike the other failures, no error code is passed here.
                        myCallback?.onFailure(Throwable("Request id not found"),
                                ApiError("Error while generating OTP, error code: 101"), null)
                        return
                    }
                    AppLogger.logInfo("InTouchOtpLogs OTP generated successfully")
                    myCallback?.onSuccess(otpResponse.requestId)
                } catch (e: Exception) {
                    val apiError = ApiError(e)
                    ErrorLogger.logException(e, "InTouchOtpLogs generate OTP exception: ")
                    myCallback?.onFailure(e, apiError, apiError.getErrorCode())
                }
            }
            7 /* target: MultiPurposeTask */ -> {

                // Emissions accumulate in task.results. A first list of 2 and a second of 3 leave
                // 5 items, and each time the displayed list is replaced with all of them.
                val result = item as java.util.ArrayList<Any?>
                val task = target as MultiPurposeTask
                val collected = task.results as MutableList<Any?>
                collected.addAll(result)
                // The owner must be a LocationViewActivity; if it has no list controller, results
                // still accumulate but the view is not touched.
                val locationList = (task.owner as LocationViewActivity).locationListController
                if (locationList != null) {
                    val locations = locationList.locations
                    locations.clear()
                    locations.addAll(collected)
                    if (!locations.isEmpty()) {
                        locationList.showLocations()
                    } else {
                        locationList.showEmptyView()
                    }
                    // The refresh button is made clickable again whichever view was shown.
                    locationList.btnRefresh.isClickable = true
                }
            }
            8 /* target: SwitchingTextWatcher */ -> {

                val query = item as String

                val searchAndExploreActivity = (target as SwitchingTextWatcher).target as SearchAndExploreActivity
                // An empty query clears the search first; onSearchQueryChanged runs for every
                // query, empty or not.
                if (query.length <= 0) {
                    searchAndExploreActivity.clearSearch()
                }
                searchAndExploreActivity.onSearchQueryChanged()

            }
            9 /* target: HandleSharingActivity */ -> {

                val searchForIntouchUserResponse = item as SearchInTouchUserResponse
                val iContact = searchForIntouchUserResponse.getIContact()
                val handleSharingActivity = target as HandleSharingActivity
                // A found contact is stored on the activity before navigating to it; without one,
                // the fragment views are refreshed instead.
                if (iContact != null) {
                    handleSharingActivity.selectedContact = iContact
                    AppLogger.logInfo("testExtSharingTime getFullIContactDetails() called from getIContactFromUserIuid else api call")
                    handleSharingActivity.navigateToContact()
                } else {
                    handleSharingActivity.refreshFragmentViews()
                }
            }
            else /* target: ShareCardListViewActivity */ -> {

                val response = item as SearchInTouchUserResponse
                val mContact = response.getIContact()
                // When the response carries no contact, this branch does nothing.
                if (mContact != null) {
                    val activity = target as ShareCardListViewActivity
                    activity.contact = mContact
                    activity.loadContactDetails()
                }
            }
        }

    }

}
