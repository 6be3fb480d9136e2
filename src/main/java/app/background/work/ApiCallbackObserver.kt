/*
 * Handles the events of one RxJava subscription by branching on the integer kind given at
 * construction, so one class serves several unrelated calls. Kind 0 reports a user settings upload
 * and records permission states, 1 buffers Notification items in a queue, 2 checks an OTP
 * verification response, 4 collects restored raw contacts, 5 clears dirty flags of backed-up
 * contacts, 6 gathers member locations, and any other value stores notice boards. primary and
 * secondary are untyped and cast per kind, so a wrong pairing fails at the first cast. Kinds 4, 5
 * and 6 prepare data in onNext and save or deliver it in onComplete.
 */
package app.background.work

import analytics.AnalyticsHelper
import android.os.Build
import app.attachments.DismissClickListener
import app.cards2.LocationCardFragment
import app.contacts.sync.BackupSubscriber
import app.contacts.sync.ContactSyncHelper
import app.listeners.OtpRequest
import app.notice2.NoticeBoardCallback
import app.notice2.NoticeDbStore
import app.session.SessionServices
import io.reactivex.plugins.RxJavaPlugins
import app.videocompression.ErrorLogger
import com.bravatix.cardfragments.notice.models.NoticeBoardsResponse
import com.bravatix.contacts.IRawContactSyncer
import com.bravatix.location.models.LocationResponse
import com.bravatix.models.ApiError
import com.bravatix.models.ContactDbManager
import com.bravatix.models.IContact
import com.bravatix.models.ILocationResponse
import com.bravatix.models.IRawContact
import com.bravatix.models.InTouchVerifyResponse
import com.bravatix.models.RawContactDbManager
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.bravatix.utils.AppUtils2
import com.bravatix.workers.UserSettingsSyncWorker
import com.eltavik.helperclasses.AccountDataStore
import io.reactivex.observers.DisposableObserver
import java.net.HttpURLConnection
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Observer shared by several API and sync calls; [kind] selects the call it handles,
 * while [primary] and [secondary] hold that call's collaborators.
 */
class ApiCallbackObserver : DisposableObserver<Any> {

    /**
     * Any value without its own branch, such as 3, is handled as the notice-board call in onNext
     * and onError and ignored in onComplete.
     */
    @JvmField
    val kind: Int

    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    constructor(kind: Int, primary: Any?, secondary: Any?) : super() {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Fills the same fields as the first constructor with the parameters in another order, typing
     * primary as a list for callers that pass the list which kinds 4, 5 and 6 cast it to.
     */
    constructor(secondary: Any?, primary: ArrayList<*>?, kind: Int) : super() {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    /**
     * The default setup is kind 1: a one-slot queue receives buffered notifications, and the
     * counter starts at 0, so until it is set to 1 only non-onNext notifications are kept.
     */
    constructor() : super() {
        kind = 1
        primary = ArrayBlockingQueue<Any?>(1)
        secondary = AtomicInteger()
    }

    /**
     * Kinds 1 and 2, and the default branch, do nothing on completion.
     */
    override fun onComplete() {
        when (kind) {
            0 -> AppLogger.info("sendUserSettings: Sending user settings completed...")
            // Saves every contact that onNext collected in one call, tagged as coming from the
            // server; the analytics count falls back to 0 when saveContactList returns null, and a
            // save failure is logged, not rethrown.
            4 -> {
                val restorer = secondary as IRawContactSyncer
                try {
                    val savedContacts = ContactSyncHelper.saveContactList(restorer.context, "net.mycontactid.accountsync",
                            AccountDataStore.getAccountName(), restorer.mContactsToSave, "server")
                    if (savedContacts != null) {
                        AnalyticsHelper.logEvent("ContactsRestorer", "restoring_finished", savedContacts.size.toLong(), null)
                    } else {
                        AnalyticsHelper.logEvent("ContactsRestorer", "restoring_finished", 0L, null)
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError(e, "restoreMissingIRaws: onComplete, exception while saving contacts: ")
                }
            }
            // Saves the list held in primary under the subscriber's own account name and type.
            5 -> {
                try {
                    val mContactBackupSubscriber = secondary as BackupSubscriber
                    ContactSyncHelper.saveContactList(mContactBackupSubscriber.mContext, mContactBackupSubscriber.mAccountName, mContactBackupSubscriber.mAccountType , primary as ArrayList<IContact>, "server")
                } catch (e : Exception) {
                    ErrorLogger.logError(e, "saveContactInSync: onComplete. Exception while saving contacts: ")
                }
            }
            // Hands the locations gathered by onNext to the pager holder; if the fragment has no
            // holder by then, the list is dropped.
            6 -> {
                (secondary as LocationCardFragment).pagerHolder?.onMemberLocationsFetched(primary as ArrayList<ILocationResponse>)
            }
        }
    }

    override fun onError(e: Throwable) {
        when (kind) {
            0 -> {
                e.printStackTrace()
                AppLogger.error("sendUserSettings: Error while sending user settings " + e.message)
            }
            // Kind 1 passes errors to RxJava's global error handler instead of buffering them as
            // it does with terminal notifications that arrive as onNext items.
            1 -> RxJavaPlugins.onError(e)
            // Transport errors reach the same onFailure callback used by the failed checks in
            // onNext, with an ApiError built from the throwable.
            2 -> {
                AppLogger.error("InTouchOtpLogs verify OTP onError: $e")
                (primary as OtpRequest).mOtpVerifyCallback?.onFailure(e, ApiError(e))
            }
            // Logs the failure with the size of the primary list; contacts already collected in
            // the restorer are not saved, since onComplete does not follow onError.
            4 -> {
                e.printStackTrace()
                AppLogger.error("onerror called for : " + Thread.currentThread().name)
                val restorer = secondary as IRawContactSyncer
                AnalyticsHelper.logEvent("ContactsRestorer", "restore_error", (primary as ArrayList<*>).size.toLong(), null)
            }
            5 -> {
                AppLogger.error("crash while setting iterating over icontacts : reason ${e.message}")
                AppUtils.reportCrash((secondary as BackupSubscriber).mActivity, e)
            }
            // The error dialog appears only when the holder exists and shows no member locations
            // yet, so a failed refresh over existing data only hides the loader.
            6 -> {
                val error = ApiError (e)
                AppLogger.error("getAllLocations Api error: ${error.message}, code: ${error.errorCode}. raw: ${e.message}")
                e.printStackTrace()
                val fragment = secondary as LocationCardFragment
                fragment.pagerHolder?.hideRefreshLoader()
                val mapFragment = fragment.pagerHolder
                if (mapFragment != null && mapFragment.memberLocations.isEmpty())
                    AppUtils.showErrorDialog(fragment.mActivity, error, DismissClickListener(2))
            }
            else -> {
                // The notice-board callback may be null, in which case only the log line is
                // written.
                AppLogger.debug("NoticeBoardApi(TopNotices)", "API failure. Error: $e")
                (secondary as NoticeBoardCallback?)?.onError2(e)
            }
        }
    }

    override fun onNext(t: Any) {
        when (kind) {
            0 -> {
                val response = t as Response<*>
                // Only status 200 counts as success; any other code, including other 2xx codes, is
                // logged and the pending flag is not cleared.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    AppLogger.info("sendUserSettings: Server returned with success")
                    val worker = primary as UserSettingsSyncWorker
                    // The pending flag is cleared first, then the current grant state of each
                    // permission group is written to the preferences held in secondary.
                    AppPreferences.getInstance(worker.applicationContext).setUserSettingsSyncPending(false)
                    val phoneGranted = AppUtils2.hasPermissions(worker.applicationContext, AppUtils2.PHONE_PERMISSIONS)
                    val contactsGranted = AppUtils2.hasPermissions(worker.applicationContext, AppUtils2.CONTACTS_PERMISSIONS)
                    // From API 29 (Q) the location check also lists background location; older
                    // releases check only coarse and fine location.
                    val locationGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        AppUtils2.hasPermissions(worker.applicationContext,
                                arrayOf("android.permission.ACCESS_BACKGROUND_LOCATION",
                                        "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"))
                    } else {
                        AppUtils2.hasPermissions(worker.applicationContext,
                                arrayOf("android.permission.ACCESS_COARSE_LOCATION",
                                        "android.permission.ACCESS_FINE_LOCATION"))
                    }
                    val smsGranted = AppUtils2.hasPermissions(worker.applicationContext, AppUtils2.SMS_PERMISSIONS)
                    val preferences = secondary as AppPreferences
                    preferences.putBoolean("device_phone_permission_state", phoneGranted)
                    preferences.putBoolean("device_contacts_permission_state", contactsGranted)
                    preferences.putBoolean("device_location_permission_state", locationGranted)
                    preferences.putBoolean("device_sms_permission_state", smsGranted)
                } else {
                    AppLogger.error("sendUserSettings: Server returned with error: " + response.code())
                }
            }
            1 -> {
                var notification = t as io.reactivex.Notification<*>
                // getAndSet always resets the flag to 0. The item is buffered when the flag was 1
                // or when it is not an onNext notification.
                if ((secondary as AtomicInteger).getAndSet(0) == 1 || !notification.isOnNext) {
                    // Example with the one-slot queue: it holds an onNext and onComplete arrives;
                    // offer fails, poll removes the onNext, the loop keeps onComplete and offers
                    // it again, which succeeds. Had it held onError, onError is put back and
                    // onComplete is dropped.
                    val queue = primary as ArrayBlockingQueue<Any?>
                    // Offer the notification, evicting buffered ones until it fits
                    while (!queue.offer(notification)) {
                        // When the queue is full, the buffered item is removed. If it is not an onNext
                        // notification, it is offered again in place of the newer one, so the older item
                        // wins.
                        val pending = queue.poll() as io.reactivex.Notification<*>?
                        if (pending != null && !pending.isOnNext) {
                            notification = pending
                        }
                    }
                }
            }
            2 -> {
                val response = t as Response<*>
                val otpRequest = primary as OtpRequest
                AppLogger.info("InTouchOtpLogs verify OTP onNext called")
                try {
                    // Three checks run in order, each reporting through onFailure and stopping: an
                    // HTTP status outside 2xx, a missing body, then a parsed status that is not
                    // success.
                    if (!response.isSuccessful) {
                        AppLogger.error("InTouchOtpLogs verify OTP response is not successful")
                        otpRequest.mOtpVerifyCallback?.onFailure(
                                Throwable("Response is not successful"),
                                ApiError(response)
                        )
                        return
                    }

                    // string() reads the whole body, which OkHttp allows only once per response.
                    var responseString = (response.body() as ResponseBody?)?.string()
                    if (responseString == null) {
                        AppLogger.error("InTouchOtpLogs verify OTP body is null")
                        otpRequest.mOtpVerifyCallback?.onFailure(
                                Throwable("Response body is null"),
                                ApiError(response)
                        )
                        return
                    }

                    // A parse error, or the null result Gson gives for empty input, throws inside
                    // the try and reaches onFailure through the catch.
                    var verifyResponse = GsonProvider.getGson()
                            .fromJson(responseString, InTouchVerifyResponse::class.java)


                    if (!verifyResponse.isSuccess) {
                        // The error is rebuilt from the parsed body so the callback sees the
                        // server's message, error code and status rather than HTTP details.
                        val apiError = ApiError(verifyResponse.message)
                        apiError.error_code = verifyResponse.errorCode
                        apiError.status = verifyResponse.status
                        AppLogger.error("InTouchOtpLogs verify OTP status is not success: ${verifyResponse.status}, response msg: ${verifyResponse.message}, error code: ${verifyResponse.errorCode}")
                        otpRequest.mOtpVerifyCallback?.onFailure(
                                Throwable("Status is not success"),
                                apiError
                        )
                    } else {
                        AppLogger.info("InTouchOtpLogs verification success")
                        // On success the callback receives secondary, passed through as a nullable
                        // String.
                        otpRequest.mOtpVerifyCallback?.onSuccess(secondary as String?)
                    }
                } catch (e: Exception) {
                    ErrorLogger.logError(e,"InTouchOtpLogs verify OTP exception: ")
                    otpRequest.mOtpVerifyCallback?.onFailure(e, ApiError(e))
                }
            }
            4 -> {
                // Null items and those isErrorContact flags are skipped. A kept raw contact is
                // attached to its stored parent: the raw contact row is found by its id, then the
                // contact by that row's parent id, rebuilt with its raw contacts, and the incoming
                // one is appended marked dirty. If either row is missing the item is dropped;
                // nothing is saved until onComplete.
                val contact = t as IRawContact?
                if (contact != null) {
                    val restorer = secondary as IRawContactSyncer
                    if (!IRawContactSyncer.isErrorContact(contact)) {
                        val rawContactDb = RawContactDbManager.getFromIRawContactID(null, contact.getIrawcontact_id())
                        if (rawContactDb != null) {
                            val contactDb = ContactDbManager.getById(null, rawContactDb.getIcontactdb_id())
                            if (contactDb != null) {
                                val iContact = contactDb.toIContactWithRawContacts()
                                val rawContacts = iContact.getIRawContacts()
                                contact.setDirty(true)
                                rawContacts.add(contact)
                                iContact.setIRawContacts(rawContacts)
                                restorer.mContactsToSave.add(iContact)
                            }
                        }
                    }
                }
            }
            5 -> {
                val ic = t as IContact
                // Collects the database ids of rows matching this contact's raw contacts through
                // the subscriber's helper; raw contacts with no row are skipped, and the bulk
                // reset still runs when the list is empty.
                val mDirtyIds: java.util.ArrayList<String> = java.util.ArrayList<String>()

                // Set as not dirty
                for (irc in ic.getIRawContacts()) {
                    val rc = RawContactDbManager.getFromIRawContactID(
                            (secondary as BackupSubscriber).mHelper,
                            irc.irawcontact_id
                    )
                    if (rc != null) {
                        mDirtyIds.add(rc.id.toString())
                    }
                }
                RawContactDbManager.resetDirtyBulk(mDirtyIds)

                // Both session collections are emptied after every contact item, not once per
                // subscription.
                SessionServices.readableSessions.clear()
                SessionServices.writableSessions.clear()
            }
            6 -> {
                // A null response is only logged. Otherwise its lastIndex becomes the fragment's
                // groupId even when the status is not success, and results are appended only on
                // success and when non-null, so several pages accumulate in primary until
                // onComplete.
                val response = t as LocationResponse?
                if(response == null) {
                    AppLogger.error("getAllLocations null location response")
                } else {
                    val groupId = response.lastIndex
                    (secondary as LocationCardFragment).groupId = groupId
                    if(!response.isSuccess) {
                        AppLogger.error("getAllLocations location response not success, status: ${response.status}")
                    } else {
                        val responseList = response.results
                        if(responseList != null) {
                            (primary as ArrayList<ILocationResponse>).addAll(responseList)
                        }
                    }
                }
            }
            else -> {
                // primary is a Ref holder whose element is read here, at delivery time, and must
                // then be a NoticeDbStore; results are stored with the flag true before the
                // optional callback is told.
                val response = t as NoticeBoardsResponse
                val results = response.results
                AppLogger.debug("NoticeBoardApi(TopNotices)", "API success. Results: ${results?.size}, count: ${response.count}, last page: ${response.last_page}, last time mod: ${response.lastTimeMod}")
                ((primary as Ref.ObjectRef<*>).element as NoticeDbStore).storeNotices(response.results, true)
                (secondary as NoticeBoardCallback?)?.onNoticesLoaded(response)
            }
        }
    }

    public override fun onStart() {
        when (kind) {
            // Kind 6 wraps the fragment's current subscription in a disposable added to the
            // fragment's disposables, so disposing those also disposes the subscription; the
            // reference is taken now, so a subscription set later is not covered.
            6 -> {
                super.onStart()
                val fragment = secondary as LocationCardFragment
                val disposable = fragment._subscription
                if (disposable != null) {
                    fragment.disposables.add(io.reactivex.disposables.Disposables.fromAction(disposable::dispose))
                }
            }
            else -> super.onStart()
        }
    }
}
