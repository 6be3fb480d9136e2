/*
 * Routes callbacks from many listener interfaces to one object, `target`, whose expected type is
 * chosen by the integer `kind`. Each callback casts `target` to the type it needs, so a call made
 * on an instance of the wrong kind throws ClassCastException. Data-cache results for kind 9 update
 * a contact-details presenter and its view. Results for kind 16 update a paged contact list and
 * then call the list's callback: `showEmptyView`, `updateSection` or `resetSection`, which change
 * a CardFeed and the section fragment's stack of pending positions. Several listener methods
 * ignore `kind` and cast `target` straight to one type, such as ContactDocumentView,
 * OwnRoleSection, NotificationProcessorService or AppUpdateRequiredActivity. The companion object
 * builds role strings and decrypts AES-GCM text. `encryptAesGcm` draws its IVs from a SecureRandom
 * held in `target`, which the one-argument constructor sets up for kind 8.
 */
package app.dispatch4

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.attachment.DocumentViewListener
import app.attachment.DocumentLogListener
import app.download.DocumentDownloader
import app.callerid.CallerIdState
import app.cardlist.CardFeed
import app.cardlist.CardListItem
import app.contactdetails.NextGenContactDetailsViewPresenter
import app.contactlist.ContactListBase
import app.contactlist.OwnRoleSection
import app.dispatch3.MultiPurposeTask
import app.location.CallbackHandler
import app.network.ApiClientManager
import app.sections.SectionFragment
import app.sources.DocumentCallback
import appupdate.UpdateCheckListener
import analytics.AnalyticsHelper
import com.prisavo.views.ContactDocumentView
import com.meltedex.models.CreateGroupBody
import com.bravatix.activities.HomeScreenV2
import com.bravatix.adapters.homescreenv2.adapters.ActivityLogAdapter
import com.bravatix.appupdatecheck.AppUpdateCheckResponse
import com.bravatix.appupdatecheck.AppUpdateRequiredActivity
import com.bravatix.datacache.DataCacheListener
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ContactDbManager
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.models.IGroupContact
import com.bravatix.models.IUserRole
import com.bravatix.models.ResponseIContactsListApiV2
import com.bravatix.models.UserContactData
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.restapi2.BravaTixApiClient2
import com.bravatix.services.NotificationProcessorService
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.calllogscanner.IntermediaryService
import connection.api.ConnectionCallback
import app.update.UpdatePrefs
import java.io.File
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import net.BravaTix.BravaTix
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ui.DialogUtils
import net.BravaTix.R

/**
 * Multi-purpose callback: [kind] selects the behaviour and [target] is the object it works on.
 */
class TypedDispatcher(
    @JvmField var target: Any?,
    val kind: Int
) : DocumentViewListener, DocumentCallback, ExtendedDataCallback, ConnectionCallback,
    UpdateCheckListener, Callback<Any>, DataCacheListener {
    /**
     * Kind 13 means `target` is itself the Activity. Every other kind treats `target` as a
     * Fragment and returns its activity, which is null while that fragment is not attached.
     */
    fun getHostActivity(): Activity? = when (kind) {
        13 -> target as Activity
        else -> (target as Fragment).activity
    }

    /**
     * Ignores `kind`: `target` must be a SectionFragment, and the empty state is delegated to its
     * static helper.
     */
    override fun showEmptyView(model: EmptyViewModel) {
        SectionFragment.showEmptyState(target as SectionFragment, model)
    }

    /**
     * Ignores `kind` and casts `target` to ContactDocumentView. The download is handed a
     * DocumentLogListener built around this same view, so the result comes back to the view.
     */
    override fun onShow() {
        (target as ContactDocumentView).apply {
            // When the view has no document, nothing is downloaded and the call does nothing.
            mDocument?.let { document ->
                DocumentDownloader.download(
                    0,
                    DocumentLogListener(true, this, 0),
                    document
                )
            }
        }
    }

    /**
     * The adapter's logs are always reloaded first. Only when the adapter's context is a
     * HomeScreenV2 is that screen also told that the logs changed.
     */
    fun onLogsUpdated() {
        (target as ActivityLogAdapter).run {
            ActivityLogAdapter.reloadLogs(this)
            if (ActivityLogAdapter.getContextOf(this) is HomeScreenV2) {
                (ActivityLogAdapter.getContextOf(this) as HomeScreenV2).updatedLogs()
            }
        }
    }

    /**
     * Completes the load of one section. It marks the CardFeed complete when this is the last
     * page, appends the items, consumes one pending position and redraws the fragment.
     */
    override fun updateSection(position: Int, items: ArrayList<CardListItem>?, isLastPage: Boolean, isNewCategory: Boolean) {
        (target as SectionFragment).run {
            // The entry at `position` must be a CardFeed, otherwise the cast throws.
            val adVM = sections[position] as CardFeed
            adVM.complete = isLastPage
            // A new category drops the items already held, so the items that follow start a fresh
            // list instead of being appended to the old one.
            if (isNewCategory) {
                adVM.items = null
            }
            // A header needs both items and footer text. For example, 3 items with header text
            // "Top" gives true, while null items or blank text gives false.
            if (!AppUtils.isEmpty(items) && !AppUtils.isBlank(adVM.footer.getHeaderText())) {
                adVM.hasHeader = true
            } else {
                adVM.hasHeader = false
            }
            adVM.addItems(items, position)
            // Each finished section load removes one pending entry. The size check means `pop` is
            // only called when an entry exists.
            if (pendingPositions.size > 0) {
                pendingPositions.pop()
            }
            refresh()
            // The state is updated once no section load is pending any more. refresh() has
            // already run for this section.
            if (pendingPositions.isEmpty()) {
                updateStateOnUiThread()
            }
        }
    }

    /**
     * Finishes a section load that brought no data. It consumes a pending position like
     * `updateSection` does, passes no items to the CardFeed and redraws.
     */
    override fun resetSection(position: Int) {
        (target as SectionFragment).run {
            if (pendingPositions.size != 0) pendingPositions.pop()
            val adVM = sections[position] as CardFeed
            // `true xor isBlank` equals `!isBlank`. Unlike `updateSection`, the header here
            // depends only on whether the footer has text.
            adVM.hasHeader =
                true xor AppUtils.isBlank(adVM.footer.getHeaderText())
            adVM.addItems(null, position)
            refresh()
            if (pendingPositions.isEmpty()) {
                updateStateOnUiThread()
            }
        }
    }

    override fun onDataReceivedProgress(progress: Int) {}

    fun onError() {}

    /**
     * Ignores `kind`: `target` must be an OwnRoleSection, which reloads itself once the connection
     * call succeeds.
     */
    override fun onSuccess(response: ConnectionResponse) {
        (target as OwnRoleSection).refresh()
    }

    // The document was made available offline: fetch its file.
    override fun onHide() {
        (target as ContactDocumentView).downloadImageDocument()
    }

    // The local copy was removed: the view re-reads the document state.
    override fun onUpdate() {
        (target as ContactDocumentView).syncDocumentIfNeeded()
    }

    /**
     * Only kind 9 acts here; for every other kind the completion is ignored.
     */
    override fun onApiCallCompleted() {
        when (kind) {
            9 -> {
                val model = target as NextGenContactDetailsViewPresenter
                // The loading indicator is left alone when the presenter asks to skip view
                // updates.
                if (!model.skipViewUpdate) {
                    (model.mView as NextGenContactDetailsView).stopLoading()
                }
                // When a refresh is in progress, the block clears the refreshing flag, hides and
                // empties the status text and reloads the views. It then sets `pendingRefresh` to
                // null, so later completions skip this block.
                model.pendingRefresh?.apply {
                    view.isRefreshing = false
                    NextGenContactDetailsView.statusText(view).visibility = View.GONE
                    NextGenContactDetailsView.statusText(view).setText("")
                    view.reloadViews()
                    view.viewState.pendingRefresh = null
                }
            }
        }
    }

    /**
     * Kind 9 feeds contact details to the presenter and the local store. Kind 16 merges one page
     * of a contact list. Every other kind treats the data as a caller-id lookup for an
     * IntermediaryService.
     */
    override fun onDataReceived(`object`: Any?, isCache: Boolean) {
        when (kind) {
            9 -> {
                `object` as UserContactData?
                val nextGenPresenter = target as NextGenContactDetailsViewPresenter
                // A null result is reported to the view as a no-data error. A non-null result
                // first updates the presenter's contact.
                if (`object` != null) {
                    nextGenPresenter.updateContact(`object`.iContact)
                    try {
                        // Only network results (not cached ones) that carry a contact are written
                        // to ContactDbManager.
                        if (`object`.iContact != null && !isCache) {
                            ContactDbManager.saveConnectionStatus(`object`.iContact, `object`.iContact?.connectionStatus)
                            ContactDbManager.saveCoverPhotoUrls(`object`.iContact, `object`.iContact?.cover)

                            // The username is saved only when `iid` is present, which keeps the
                            // `!!` on the next line from failing.
                            if(`object`.iContact?.iid != null){
                                ContactDbManager.saveUsername(`object`.iContact, `object`.iContact?.iid!!)
                            }
                            // The inner try logs a failed cover write and goes on. The outer try
                            // catches failures from the earlier writes, so a store error never
                            // stops the view update below.
                            try {
                                // Group contacts store their cover under `mci`; single contacts
                                // store it against the contact itself.
                                if (`object`.iContact!!.isGroup) {
                                    ContactDbManager.saveGroupCoverPhotoUrls(`object`.iContact!!.mci, `object`.iContact?.cover)
                                } else {
                                    ContactDbManager.saveCoverPhotoUrls(`object`.iContact, `object`.iContact?.cover)
                                }
                            } catch (e: Exception) {
                                AppLogger.error("NextGenContactDetailsViewPresenter : onDataReceived - 1 : Error : " + e.message)
                                e.printStackTrace()
                            }
                        }
                    } catch (e: Exception) {
                        val em = "NextGenContactDetailsViewPresenter : onDataReceived - 2  : Error : "
                        AppLogger.error(em + e.message)
                    }
                    // The view gets the data unless a refresh is pending and the data came from
                    // cache. For example, with `pendingRefresh` set, a cached result only updates
                    // the presenter, while the network result that follows reaches the view.
                    if (nextGenPresenter.pendingRefresh == null || !isCache) {
                        nextGenPresenter.mView.onContactDataLoaded(`object`)
                    }
                } else {
                    nextGenPresenter.mView.onContactDataLoadingFailed(
                        ApiError.noDataError()
                    )
                }
            }
            16 -> {
                `object` as ResponseIContactsListApiV2?
                val presenter = target as ContactListBase
                // The load is marked successful as soon as any response arrives, before its
                // contents are checked, even when it is null.
                presenter.loadStatus.setDataSuccess()
                if (`object` != null) {
                    `object`.count
                    // `lastIndex` keeps the previous `requestedId` before `requestedId` takes the
                    // response's `lastIndex`. The comparison further down uses both values.
                    val lastIndex = presenter.requestedId
                    presenter.requestedId = `object`.lastIndex
                    // A response without `totalCount` leaves the earlier total in place.
                    if (`object`.totalCount != null) {
                        presenter.totalCount = `object`.totalCount
                    }
                    val results: ArrayList<IGroupContact>? = `object`.results
                    val mGroupContacts = presenter.items
                    if (results != null) {
                        if (DialogUtils.isDebugBuild()) {
                            AppLogger.debug(
                                "ApiContactListSection : API Contact List Section \n" +
                                        "API Success : mApiEndpoint : " + presenter.apiEndpoint + "\n" +
                                        "Total count : " + presenter.totalCount
                            )
                            AppLogger.debug(
                                "ApiContactListSection : received contacts : " + (mGroupContacts?.toString() ?: "null")
                            )
                        }
                        // `reordering` stores the response's last-page flag, which is later passed
                        // to `updateSection` as `isLastPage`.
                        presenter.reordering = `object`.isLastPage

                        var notifyDataSetChanged = false
                        // A `startIndex` above 0 appends a later page, and only when the index
                        // moved forward. For example, moving from 20 to 40 appends the results;
                        // getting 20 again appends nothing and passes null items. A `startIndex`
                        // of 0 replaces the whole list.
                        if (presenter.startIndex > 0) {
                            val previousSize: Int = results.size
                            if (lastIndex < presenter.requestedId) {
                                mGroupContacts.addAll(results)
                                notifyDataSetChanged = true
                            }
                        } else {
                            mGroupContacts.clear()
                            mGroupContacts.addAll(results)
                            notifyDataSetChanged = true
                        }
                        val adViewModelList = ArrayList<CardListItem>()
                        // Card items are built only from `startIndex` to the end of the list. For
                        // example, with `startIndex` 20 and 35 contacts, items 20 to 34 are built.
                        // `updateMode(i)` runs before each item so that `presenter.mode` matches
                        // item i.
                        for (i in presenter.startIndex until mGroupContacts.size) {
                            presenter.updateMode(i)
                            val viewModel = CardListItem(i, presenter.mode, presenter.page, presenter)
                            adViewModelList.add(viewModel)
                        }
                        // An empty list shows an empty state built with code 200 and returns
                        // without calling `updateSection`. If that builder gives null, the code
                        // goes on to `updateSection`.
                        if (AppUtils.isEmpty(mGroupContacts)) {
                            val state = ContactListBase.buildEmptyModel(presenter, 200)
                            if (state != null) {
                                presenter.callback.showEmptyView(state)
                                return
                            }
                        }
                        if (notifyDataSetChanged) {
                            val adapter = presenter.callback
                            val i = presenter.page
                            val lastPage = presenter.reordering
                            // The value passed as `isNewCategory` is `startIndex <= 0`. A first
                            // page therefore clears the CardFeed's earlier items, and a later page
                            // appends to them.
                            val isFirstPage = presenter.startIndex > 0
                            adapter.updateSection(i, adViewModelList, lastPage, !isFirstPage)
                        } else {
                            val adapter = presenter.callback
                            val i = presenter.page
                            val lastPage = presenter.reordering
                            // No change was made, so no items and no new category are sent. The
                            // section still finishes and consumes its pending entry.
                            adapter.updateSection(i, null, lastPage, false)
                        }
                    } else if (AppUtils.isEmpty(mGroupContacts)) {
                        val state = EmptyViewModel(
                            BravaTix.appContext.getString(R.string.group_members_empty),
                            R.drawable.ic_doc_folder_error
                        )
                        presenter.callback.showEmptyView(state)
                    }
                }
            }
            else -> {
                // Any kind other than 9 and 16 must come with an IContact and an
                // IntermediaryService target.
                `object` as IContact
                (target as IntermediaryService).apply {
                    AppLogger.info(TAG, "searchUserByPhone success")
                    val state = mCallState
                    val lookup = mIContact
                    val tag = TAG
                    // With no call state, only a warning is logged; nothing is tracked or
                    // broadcast.
                    if (state == null) {
                        AppLogger.warn(tag, "Call state is null.")
                    } else {
                        // The call state is flagged as an in-app contact only when the contact's
                        // `isBravaTixUser` is set.
                        if (`object`.isBravaTixUser) {
                            mCallState!!.setIntouchContact(true)
                        }
                        lookup.contact = `object`
                        lookup.source = 1
                        mCallState!!.setIContact(`object`)
                        // The call assist is shown only after the call has completed, and only
                        // when it is not already on screen.
                        if (!mCallState!!.isDisplayedOnScreen() && mCallState!!.isCallCompleted()) {
                            showCallAssist(mCallState!!)
                        }
                        AnalyticsHelper.trackEvent("android_app", "calllog_inpb_onl_connect", null, null)
                        AppLogger.info(tag, "Sending intent to load user from Intermediate Service")
                        broadcastQueryResult()
                    }
                    // These two fields are set again outside the branch, so the lookup holds the
                    // contact even when the call state is null. The caller-id view below is then
                    // filled from it in either case.
                    lookup.contact = `object`
                    lookup.source = 1
                    // The overlay's views are touched on the main thread (the lookup may answer on another).
                    android.os.Handler(android.os.Looper.getMainLooper()).post { populateCallerIdView(lookup) }
                }
            }
        }
    }

    override fun onNoDataChanged() {
        when (kind) {
            // Every kind ignores "no data changed".
            9 -> {
            }
        }
    }

    fun onError(t: Throwable) {
    }

    // The caller-id lookup (kind 27) reports its errors through DataCacheListener.
    override fun onError(code: String?, message: String?, extra: Any?) = onError(code, message, extra as String?)

    /**
     * The same three cases as `onDataReceived` are handled: kind 9, kind 16, and the caller-id
     * lookup for every other kind.
     */
    override fun onError(errorCode: String?, errorMsg: String?, detailedErrorMsg: String?) {
        when (kind) {
            9 -> {
                // The view gets an ApiError that carries the message and the code.
                AppLogger.error("contactDataCacheCallback: onError, message: " + errorMsg + ", code: " + errorCode)
                (target as NextGenContactDetailsViewPresenter).mView.onContactDataLoadingFailed(
                    ApiError(null, errorMsg, errorCode)
                )
            }

            16 -> {
                val presenter = target as ContactListBase
                // An error changes the list only while it has no items, so a failed later page
                // leaves the items already shown.
                if (AppUtils.isEmpty(presenter.items)) {
                    try {
                        // `errorCode` is parsed as an integer to build the empty state. When the
                        // code is not a number, the parse throws and the catch path runs instead.
                        presenter.callback.showEmptyView(ContactListBase.buildEmptyModel(presenter, Integer.parseInt(errorCode)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The failure status carries the error message and a tap-to-retry hint.
                        // `resetSection` then ends the section's pending load.
                        presenter.loadStatus.setDataFailure(
                            errorMsg,
                            BravaTix.appContext.getString(R.string.tap_to_retry)
                        )
                        presenter.callback.resetSection(presenter.page)
                    }
                }
            }
            else -> {
                val intermediaryService = target as IntermediaryService
                intermediaryService.hasError = true
                // The code "999" is treated as a user who is not registered. That case skips the
                // analytics event and the broadcast, and it shows the placeholder photo instead of
                // the user icon.
                val isUserNotRegistered = "999" == errorCode
                AppLogger.warn(
                    intermediaryService.TAG,
                    "Could not identify the user, message: $errorMsg, code: $errorCode"
                )

                if (!isUserNotRegistered) {
                    AnalyticsHelper.trackEvent("android_app", "calllog_inpb_onl_noop", null, null)
                    intermediaryService.broadcastQueryResult()
                }
                val message = intermediaryService.getString(R.string.caller_id_not_identified)
                val number = intermediaryService.mCallState?.number
                val card = intermediaryService.mCallerIdViewHolder
                // A card that has already reached SUCCESS is left as it is, so an error that
                // arrives later does not overwrite it.
                if (card.state != CallerIdState.SUCCESS) {
                    card.state = CallerIdState.ERROR
                    card.reset()
                    card.setIcon(if (isUserNotRegistered) R.drawable.notif_photo_placeholder else R.drawable.caller_id_user_icon)
                    card.setBadge(R.drawable.caller_id_error_badge)
                    // The title shows the call's number, which is null when there is no call
                    // state.
                    AppUtils.setText(card.titleView, number)
                    AppUtils.setText(card.subtitleView, "")
                    AppUtils.setText(card.messageView, message)
                }
            }
        }
    }

    /**
     * Ignores `kind`: `target` must be an OwnRoleSection. The failure is always logged, but a
     * toast appears only when an error object is supplied.
     */
    override fun onFailure(error: ApiError?) {
        AppLogger.error("failure")
        if (error != null) {
            DialogUtils.showToast((target as OwnRoleSection).activity, Toast.LENGTH_LONG, error.message)
        }
    }

    /**
     * A non-2xx code is only logged. The NotificationProcessorService stops itself after the
     * request finishes, whether or not it succeeded.
     */
    override fun onResponse(
        call: Call<Any>,
        response: Response<Any>
    ) {
        if (!response.isSuccessful) {
            AppLogger.error("DeclineShared: Response unsuccessful. Code: " + response.code())
        }
        (target as NotificationProcessorService).stopSelf()
    }

    override fun onFailure(
        call: Call<Any>,
        t: Throwable
    ) {
        // A transport failure also stops the service, so it never stays running after the call
        // ends.
        AppLogger.error("DeclineShared: onFailure: $t")
        (target as NotificationProcessorService).stopSelf()
    }

    /**
     * `target` must be an AppUpdateRequiredActivity. It moves to HomeScreenV2 only when the update
     * prefs say no update is required; otherwise the activity stays open.
     */
    override fun onUpdateCheckResult(appUpdateCheckResponse: AppUpdateCheckResponse) {
        val activity = target as AppUpdateRequiredActivity
        try {
            if (!UpdatePrefs.isUpdateRequired()) {
                val i = Intent(
                    AppUpdateRequiredActivity.contextOf(activity), HomeScreenV2::class.java
                )
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                // HomeScreenV2 does not lead back to the update screen.
                i.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                activity.startActivity(i)
                activity.finish()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * The result is delivered to whichever object started it: the Activity for kind 13, the
     * Fragment for every other kind.
     */
    fun startActivityForResult(intent: Intent, requestCode: Int) {
        when (kind) {
            13 -> (target as Activity).startActivityForResult(intent, requestCode)
            else -> (target as Fragment).startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Creates a group through the API client held in `target`. The request runs asynchronously,
     * and its callback is a MultiPurposeTask that wraps this dispatcher and `feed`.
     */
    fun createGroup2(
        groupName: String?,
        groupImagePath: String?,
        groupMembersSelected: HashSet<IContact>,
        feed: CallbackHandler,
        adminName: String?
    ) {
        // A blank name or a name longer than 50 characters returns at once, without any callback.
        // For example, a 51-character name is dropped.
        if (AppUtils.isBlank(groupName) || groupName!!.length > 50) return
        val body =
            CreateGroupBody(groupName, groupMembersSelected, adminName)
        var coverImage: MultipartBody.Part? = null
        if (groupImagePath != null) {
            try {
                val fileCoverPhoto =
                    File(groupImagePath)
                val coverPhotoName = fileCoverPhoto.name
                val reqFile =
                    fileCoverPhoto.asRequestBody("image/*".toMediaTypeOrNull())
                coverImage = MultipartBody.Part.createFormData("photo", coverPhotoName, reqFile)
            } catch (e: Exception) {
                e.printStackTrace()
                coverImage = null
            }
        }

        (target as BravaTixApiClient2).createGroup(body, coverImage).enqueue(
            MultiPurposeTask(25, this, feed) as Callback<IContact>
        )
    }

    private fun onCompletionIgnored() {}

    private fun onDetailsProgress(progress: Int) {}

    private fun onCardsProgress(progress: Int) {}

    private fun onListProgress(progress: Int) {}

    private fun onLookupProgress(progress: Int) {}

    /**
     * Only kinds 8 (a SecureRandom) and 10 (the API client) get a target here; every other kind
     * leaves target null.
     */
    constructor(kind: Int) : this(null, kind) {
        when (kind) {
            // Each instance built this way has its own SecureRandom, which `encryptAesGcm` uses to
            // create IVs.
            8 -> target = SecureRandom()
            10 -> target = ApiClientManager.getDefaultInstance().api
        }
    }

    companion object {
        @JvmStatic
        @Throws(NoSuchAlgorithmException::class)
        fun sha256Key(key: String, appId: String): ByteArray {
            val digest = MessageDigest.getInstance("SHA-256")
            return digest.digest((key + appId).toByteArray(StandardCharsets.UTF_8))
        }

        @JvmStatic
        fun roleLabel(it: IUserRole, adminName: String?): String? {
            return when (it.key) {
                "admin" -> {
                    BravaTix.appContext.getString(
                        R.string.role_admin_confirm,
                        adminName
                    )
                }

                "owner" -> {
                    BravaTix.appContext.getString(
                        R.string.role_owner_confirm,
                        adminName
                    )
                }
                "member" -> {
                    BravaTix.appContext.getString(
                        R.string.role_member_confirm,
                        adminName, it.name
                    )
                }
                else -> null
            }
        }

        @JvmStatic
        fun roleDisplayName(roleKey: String): String? {
            return when (roleKey) {
                "admin" -> BravaTix.appContext.getString(R.string.role_confirm_button, "Admin")
                "owner" -> BravaTix.appContext.getString(R.string.role_confirm_button, "Owner")
                "member" -> BravaTix.appContext.getString(R.string.role_confirm_button, "Member")
                else -> null
            }
        }

        @JvmStatic
        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        /**
         * The input is NO_WRAP Base64 of a 12-byte IV followed by the ciphertext with its 16-byte
         * GCM tag, the same layout `encryptAesGcm` produces. A wrong key or altered data makes
         * `doFinal` throw AEADBadTagException, a BadPaddingException.
         */
        fun decryptAesGcm(base64IvAndCipher: String, key: String, appId: String): String {
            val data: ByteArray = Base64.decode(base64IvAndCipher, Base64.NO_WRAP)
            // Input of 12 bytes or fewer fails here with IllegalArgumentException, before any
            // cipher work.
            require(data.size > 12) { "Invalid input: too short" }

            val iv = data.copyOfRange(0, 12)
            val cipherText = data.copyOfRange(12, data.size)
            val aesKey: ByteArray = sha256Key(key, appId)
            val secretKey: SecretKey = SecretKeySpec(aesKey, "AES")
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val spec = GCMParameterSpec(128, iv)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
            val plainText = cipher.doFinal(cipherText)
            val result = String(plainText, StandardCharsets.UTF_8)
            // The plaintext and key bytes are zeroed after use. The returned String still holds
            // the text.
            Arrays.fill(plainText, 0.toByte())
            Arrays.fill(aesKey, 0.toByte())
            return result
        }

    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Requires `target` to be a SecureRandom, which the one-argument constructor sets for kind 8.
     * Each call draws a fresh 12-byte IV.
     */
    fun encryptAesGcm(token: String, key: String, appId: String): String {
        val aesKey = sha256Key(key, appId)
        val secretKey: SecretKey = SecretKeySpec(aesKey, "AES")
        val iv = ByteArray(12).also { (target as SecureRandom).nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val spec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, spec)

        val plainBytes: ByteArray = token.toByteArray(StandardCharsets.UTF_8)
        val cipherText = cipher.doFinal(plainBytes)
        // The IV is placed before the ciphertext and tag. For example, the token "hello" gives 5 +
        // 16 = 21 cipher bytes, 33 bytes in all, and 44 Base64 characters.
        val combined: ByteArray = ByteBuffer.allocate(iv.size + cipherText.size)
            .put(iv)
            .put(cipherText)
            .array()
        Arrays.fill(plainBytes, 0.toByte())
        Arrays.fill(aesKey, 0.toByte())
        return Base64.encodeToString(combined, Base64.NO_WRAP)
    }
}
