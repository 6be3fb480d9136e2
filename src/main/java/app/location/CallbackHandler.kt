/*
 * Routes callbacks from many screens through one object that implements several listener
 * interfaces. The constructor fixes `kind` and stores `target`. When a callback fires, the data,
 * Retrofit and connection handlers switch on `kind` to pick a branch, and each branch casts
 * `target` to the screen or helper it expects. Most other methods ignore `kind` and cast `target`
 * directly. A handler therefore only works for the callbacks that match the object it was built
 * with; any other pairing throws a ClassCastException at the first cast.
 */
package app.location

import app.dialogs.InAppDialog
import android.app.Activity
import android.os.Bundle
import android.text.SpannedString
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.fragment.app.FragmentResultListener
import androidx.work.ListenableWorker
import app.attachment.DialogDismissListener
import cards.CardsFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.meltedex.CreateGroupActivity
import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import com.bravatix.activities.identity.IdentityDetailsActivity
import com.bravatix.adapters.PaymentOptionsAdapter
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ContactDbManager
import com.bravatix.models.ContactSearchResults
import com.bravatix.models.Document
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IdentityDbDao
import com.bravatix.models.PaymentTransaction
import com.bravatix.models.PaymentTransactionResponse
import com.bravatix.models.Photo
import com.bravatix.models.ResponseIContactsListApiV2
import com.bravatix.models.UserContactData
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.searchandexplore.SearchAndExploreActivity
import com.bravatix.services.ScreenCaptureFloatingOverlayService
import com.bravatix.utils.AppLogger
import preferences.PreferenceStore
import com.bravatix.utils.AppUtils
import com.bravatix.workers.DocumentCompressWorker
import connection.api.ConnectionCallback
import app.contacts.sync.ContactSyncHelper
import ui.DialogUtils
import app.debug.listeners.ClickDispatcher
import app.selnotra.DocumentItem
import uploadviews.DocumentUploadView
import app.contactlist.ContactRequestsList
import app.contactlist.FeatureCardsSection
import com.bravatix.models.FeatureCard
import holders.OwnerCallback
import app.identity.cache.IdentityRepository
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import app.attachment.ProxyHandler
import app.videocompression.ErrorLogger
import app.cardlist.CardListItem
import net.BravaTix.BravaTix
import net.BravaTix.R
import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity
import app.dialogs.ConfirmationListener
import profile.api.PhotoCallback
import app.group.edit.GroupEditFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import screens.DocumentDetailsView
import screens.DocumentUpdateCallback
import app.cards2.PaymentRequestCard
import screens.WebAppLogsFragment
import callbacks.AttachmentCallback
import analytics.AnalyticsHelper
import java.util.concurrent.locks.Lock

class CallbackHandler : ExtendedDataCallback, Callback<Any?>, PhotoCallback, ConnectionCallback,
    ConfirmationListener, FragmentResultListener, AttachmentCallback {
    /**
     * Selects the branch in each `when`-based callback and cannot change after construction. A
     * value that no branch names falls into that method's `else` case. For example, in onResponse
     * any `kind` other than 28, 2 or 13 is treated as a PaymentRequestCard load.
     */
    val kind: Int
    /**
     * This is the object every callback casts and works on. It is a public `var`, so it can be
     * swapped after construction. If it is still null when a cast runs, that cast fails.
     */
    public var target: Any? = null
    public constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }
    /**
     * Leaves `target` null for every kind except 21, so handlers built this way must only receive
     * callbacks that never cast `target`, unless it is assigned later.
     */
    public constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // For kind 21 the target becomes a fresh AccelerateDecelerateInterpolator instead of a
            // caller-supplied object.
            21 -> {
                val objectAnim = AccelerateDecelerateInterpolator()
                target = objectAnim
            }
        }
    }

    /**
     * Wraps a Lock with kind 23. lock() and unlock() cast `target` back to Lock, so they only work
     * on handlers built through this constructor or with a Lock target.
     */
    public constructor(lock: Lock) : this(lock, 23)

    /**
     * The progress dialog is shown before any check. Every failure path falls through to
     * hideProgressDialog below. The success path returns early and leaves it open while
     * refreshIdentities runs.
     */
    fun onSuccess(userIid: String) {
        DialogUtils.showProgressDialog(target as IdentityDetailsActivity, null, (target as IdentityDetailsActivity).getString(R.string.saving_name_to_contact_book), false)
        // The DAO comes from the shared session held by ContactSyncHelper, so the update lands in
        // the same database the rest of the app reads.
        val mIdentityDbDao = ContactSyncHelper.daoSession.identityDbDao
        val mIdentityDetails = (target as IdentityDetailsActivity).identity
        if (mIdentityDetails != null && !AppUtils.isEmptyString(mIdentityDetails.iuid)) {
            val queryBuilder = mIdentityDbDao.queryBuilder()
            // Matches rows on the identity's iuid. The iid is then written only to the first row
            // returned, even if several rows share that iuid.
            queryBuilder.where(IdentityDbDao.Properties.Iuid.eq(mIdentityDetails.iuid))
            val list = queryBuilder.list()
            if (!AppUtils.isEmptyList(list)) {
                val mIdentityDb = list[0]
                mIdentityDb.user_iid = userIid
                mIdentityDbDao.update(mIdentityDb)
                (target as IdentityDetailsActivity).identity!!.setIid(userIid)
                try {
                    // The refresh receives a ProxyHandler built with the activity and 19 as its
                    // callback.
                    IdentityRepository().refreshIdentities((target as IdentityDetailsActivity).identity!!.iuid, ProxyHandler(target as IdentityDetailsActivity, 19))
                } catch (e: Exception) {
                    // Only a synchronous throw from refreshIdentities reaches this point. The
                    // dialog is hidden, but the return below still runs, so no error toast is
                    // shown for this case.
                    DialogUtils.hideProgressDialog()
                    e.printStackTrace()
                }
                return
            }
            AppLogger.logError("can not update iid as there is no matching identity with " + mIdentityDetails.iuid)
        } else {
            AppLogger.logError("can not update iid as Identity is null or there is no iuid")
        }
        // Reached from both failure branches: a null identity or empty iuid, and an iuid with no
        // matching row. Both end with the dialog hidden and the same toast.
        DialogUtils.hideProgressDialog()
        AppLogger.logError("updation in database failed")
        AppUtils.showErrorToast("updation in database failed")
    }

    // Asks for confirmation before closing when requested, otherwise closes the viewer right away
    fun onCloseRequested(documentData: String, showConfirmation: Boolean) {
        val activity = target as DocumentViewerActivity
        if (showConfirmation) {
            val message = SpannedString(activity.getString(R.string.doc_close_confirm))
            val positiveLabel = activity.getString(R.string.doc_close)
            // The confirm button's dispatcher is given documentData, so closing can act on the
            // document's latest contents. The cancel side uses DialogDismissListener(4).
            val positiveAction = ClickDispatcher(16, activity, documentData)
            val negativeLabel = activity.getString(R.string.doc_keep_editing)
            val negativeAction = DialogDismissListener(4)
            AppUtils.showDialog(target as DocumentViewerActivity, null, message, positiveLabel, positiveAction, negativeLabel, negativeAction, false, null, true)
        } else {
            activity.finish()
        }
    }

    override fun onDataReceived(result: Any?, fromServer: Boolean) {
        when (kind) {
            0 -> {
                // A null result is allowed. It skips the marker update but still reaches
                // publishLocationUpdates below.
                val response = result as UserContactData?
                val locationContactEntryHandler = target as LocationFragment
                // All three levels must be present: the response, its contact and the contact's
                // user_iuid. If any is missing, no marker is touched.
                if (response != null && response.iContact != null && response.iContact!!.user_iuid != null) {
                    val contact = response.iContact!!
                    val userIuid = contact.user_iuid as String
                    // Only the first marker that belongs to this user is updated
                    val iLocationResponse = locationContactEntryHandler.memberLocations.filterKeys {
                        it.entity?.iuid == userIuid
                    }
                    val entr = if (iLocationResponse.isEmpty()) null else iLocationResponse.entries.first()
                    if (entr != null) {
                        // The contact is cached by iuid only when a marker for that user exists,
                        // so replies for users without a marker leave contactsByIuid unchanged.
                        locationContactEntryHandler.contactsByIuid[userIuid] = contact
                        val contactFirstName = response.iContact?.nameForDisplay
                        // The title becomes the display name, which may be null. In that case the
                        // title is cleared.
                        entr.value?.title = contactFirstName
                        val markerDisplayKey = entr.key
                        // The key's own iuid wins over its entity's iuid when building the bitmap.
                        // The entity iuid is only a fallback.
                        val locEntryUserIuid = markerDisplayKey.iuid ?: markerDisplayKey.entity?.iuid
                        val markerBitmap = locationContactEntryHandler.createMarkerBitmap(markerDisplayKey, contact, contactFirstName, locEntryUserIuid)
                        // When no bitmap can be built, the marker keeps its previous icon; only
                        // the title and tag change.
                        if (markerBitmap != null) {
                            entr.value?.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                        }
                        // The marker's tag is replaced by a copy of its key that carries the fresh
                        // contact. The key in memberLocations itself is not changed.
                        entr.value?.tag = entr.key.copy().also { it.iContact = contact }
                    }
                }
                // The marker is updated in place; redrawing all markers here would fetch every
                // user's contact again (notifyMarkerUpdates), and each answer would redraw again.
                locationContactEntryHandler.publishLocationUpdates()
            }
            14 -> {
                // The feature card a card's button finished setting up is added to the contact
                // or identity the features section shows.
                val section = target as FeatureCardsSection
                // The result must be a FeatureCard; any other type fails this cast.
                val card = result as FeatureCard
                // A contact takes precedence over an identity. When the section has neither, the
                // card is dropped without notice.
                if (section.contact != null) {
                    section.presenter.addContactCard(card, section.contact)
                } else if (section.identity != null) {
                    section.presenter.addIdentityCard(card, section.identity)
                }
            }
            else -> {
                // Only UserContactData results are handled in the default kind; any other result,
                // including null, is ignored.
                if (result is UserContactData) {
                    val response = result
                    val topPriorityCard = response.iContact
                    // Both `!!` throw if the response has no contact or the contact has no cards
                    // model. The cards from the response are written into that model before
                    // selection.
                    topPriorityCard!!.contactCardsModel!!.setCardsList(response.cards)
                    val nsi = target as OwnerCallback
                    val adapter = nsi.owner as SearchResultsAdapter
                    // Searches of type "my_space" also store the contact's mci in preferences
                    // under "my_space_mci", provided it is non-null.
                    val isInMySpaceSearch = adapter.searchType == "my_space"

                    if (isInMySpaceSearch && response.iContact!!.mci != null) {
                        PreferenceStore.getInstance(adapter.pickerAdapter.activity).putString("my_space_mci", response.iContact!!.mci)
                    }
                    // The picker receives a new result object that carries only the contact, which
                    // now has its cards attached.
                    val searchResults = ContactSearchResults()
                    searchResults.iContact = topPriorityCard
                    val tmp = adapter.pickerAdapter
                    tmp.selectResult(searchResults)
                }
            }
        }
    }

    /**
     * Progress updates are ignored by every kind.
     */
    override fun onDataReceivedProgress(progress: Int) {
    }

    /**
     * A no-change notification is ignored, so the screen keeps whatever it already shows.
     */
    override fun onNoDataChanged() {
    }

    /**
     * This ignores `kind` and always treats `target` as a GroupEditFragment. The cover button is
     * re-enabled and relabelled only while the fragment is attached, so its views are not touched
     * after it is removed.
     */
    override fun onError(v: ApiError?) {
        (target as GroupEditFragment).let { mm ->
            if (mm.isAdded) {
                mm.coverButton.isEnabled = true
                mm.coverButtonText.setText(R.string.submit)
            }
        }
    }

    /**
     * Success and failure both end by showing the action view again; the document and error code
     * are not used.
     */
    override fun onUploadSuccess(document: Document) {
        (target as DocumentUploadView).actionView.visibility = View.VISIBLE
    }

    override fun onUploadFailed(document: Document, errorCode: Int) {
        (target as DocumentUploadView).actionView.visibility = View.VISIBLE
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        when (kind) {
            // Kind 2 is a payment-request cancellation. The progress dialog is closed first, so
            // the error dialog does not appear underneath it.
            2 -> {
                DialogUtils.hideProgressDialog()
                // The ApiError is built from the throwable, so its message and code come from the
                // network or conversion failure rather than from a server body.
                val apiError = ApiError(t)
                AppLogger.logError("PaymentCancellation: onFailure: " + t + ", code: " + apiError.errorCode)
                DialogUtils.showErrorDialog((target as PaymentOptionsAdapter).activity, null, apiError.message, null)
                AnalyticsHelper.sendEvent("payments_card", "payment_request_cancel_failed", null, null)
            }

            13 -> {
                // The retry prompt and section reset happen only when no items are loaded yet. A
                // failure on a later page leaves the loaded items as they are, with no message.
                if (AppUtils.isEmptyList((target as ContactRequestsList).items)) {
                    (target as ContactRequestsList).loadStatus.setDataFailure(t.message, BravaTix.appContext.getString(R.string.tap_to_retry))
                    (target as ContactRequestsList).callback.resetSection((target as ContactRequestsList).page)
                }
            }

            28 -> {
                // For kind 28, a failed log upload only closes the progress dialog, without any
                // message.
                DialogUtils.hideProgressDialog()
            }

            else -> {
                val error = ApiError(t)
                (target as PaymentRequestCard).setStateSuccess()
                // The toast appears only when the card is visible, so background loads fail
                // quietly apart from the log line.
                if ((target as PaymentRequestCard).isShownToUser) {
                    DialogUtils.showToast(PaymentRequestCard.getActivityI(target as PaymentRequestCard), Toast.LENGTH_LONG, error.message)
                }
                AppLogger.logError("GetTransactions: onFailure. Code: " + error.errorCode + ", message: " + error.message)
                (target as PaymentRequestCard).mEmptyView.visibility = View.VISIBLE
                (target as PaymentRequestCard).mTransactionList.visibility = View.GONE
                (target as PaymentRequestCard).mViewFlipper.displayedChild = 0
            }
        }
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (kind) {
            // Kind 28 treats any response as success, including an unsuccessful HTTP status,
            // because `isSuccessful` is not checked here.
            28 -> {
                AppLogger.logTaggedInfo(
                    (target as WebAppLogsFragment).logTag,
                    "web app logs sent successfully"
                )
                DialogUtils.hideProgressDialog()
                AppUtils.showToast((target as WebAppLogsFragment).getString(R.string.successful))
            }
            2 -> {
                // The dialog is closed before either outcome, so every kind-2 response path leaves
                // it hidden.
                DialogUtils.hideProgressDialog()
                if (!response.isSuccessful) {
                    val apiError = ApiError(response)
                    AppLogger.logError("PaymentCancellation: Response unsuccessful. code: " + apiError.errorCode + ", message: " + apiError.message)
                    DialogUtils.showErrorDialog((target as PaymentOptionsAdapter).activity, null, apiError.message, null)
                    AnalyticsHelper.sendEvent("payments_card", "payment_request_cancel_failed", null, null)
                } else {
                    AnalyticsHelper.sendEvent("payments_card", "payment_request_cancel_success", null, null)
                    // A successful cancellation with no body is only logged; the list is not
                    // changed.
                    if (response.body() != null) {
                        val arrayList = (target as PaymentOptionsAdapter).items
                        val it = arrayList.iterator()
                        // Walks the items until one has the returned transactionId, compared
                        // ignoring case. That item is swapped for the returned transaction at the
                        // same index, and the method returns. For example, items [A, B, C] with a
                        // body B′ carrying B's id become [A, B′, C]. Exhausting the list only
                        // logs.
                        while (true) {
                            if (!it.hasNext()) {
                                AppLogger.logError("PaymentCancellation: cancelled transaction is nt in the dataset, which should never happen")
                                break
                            } else {
                                // Every item is cast to PaymentTransaction, so an item of another
                                // type before the match throws.
                                val transaction = it.next() as PaymentTransaction
                                if (transaction.transactionId.equals((response.body() as PaymentTransaction).transactionId, true)) {
                                    val indexOf = arrayList.indexOf(transaction)
                                    arrayList.removeAt(indexOf)
                                    arrayList.add(indexOf, (response.body() as PaymentTransaction))
                                    (target as PaymentOptionsAdapter).notifyDataSetChanged()
                                    return
                                }
                            }
                        }
                    } else {
                        AppLogger.logError("PaymentCancellation: Response body is null!")
                    }
                }
            }

            13 -> {
                if (response.isSuccessful) {
                    // Unsuccessful responses for kind 13 are ignored entirely: there is no failure
                    // state and no retry prompt.
                    val iCList = response.body() as ResponseIContactsListApiV2?
                    if (iCList != null) {
                        (target as ContactRequestsList).loadStatus.setDataSuccess()
                        AppLogger.logInfo("onDataReceived, from server")
                        val lastIndex = iCList.lastIndex
                        // requestedId is raised before results is null-checked, and a page whose
                        // lastIndex is not above it is dropped whole. This keeps a repeated or
                        // late page from appending its members twice. For example, with
                        // requestedId 40 a second page ending at 40 is ignored, even when the
                        // first one had null results.
                        if (lastIndex > (target as ContactRequestsList).requestedId) {
                            (target as ContactRequestsList).requestedId = lastIndex
                            val results = iCList.results
                            if (results != null) {
                                (target as ContactRequestsList).hasNext = !iCList.isLastPage()
                                (target as ContactRequestsList).items.addAll(results)
                                val models = ArrayList<CardListItem>()
                                // One CardListItem is built per index from startIndex to the end of
                                // members after the new page was appended. For example, with
                                // startIndex 20 and 35 members this yields items 20 to 34. The
                                // last argument of updateSection is true only when startIndex is 0
                                // or below.
                                var _i = (target as ContactRequestsList).startIndex
                                while (_i < (target as ContactRequestsList).items.size) {
                                    if (!AppUtils.isEmptyList((target as ContactRequestsList).items)) {
                                        (target as ContactRequestsList).updateMode(_i)
                                    }
                                    models.add(CardListItem(_i, (target as ContactRequestsList).mode, (target as ContactRequestsList).page, (target as ContactRequestsList)))
                                    _i = _i + 1
                                }
                                (target as ContactRequestsList).callback.updateSection((target as ContactRequestsList).page, models, !(target as ContactRequestsList).hasNext, (target as ContactRequestsList).startIndex <= 0)
                            } else {
                                // Reached after requestedId was already raised, so a later page
                                // with the same lastIndex will not fill this gap.
                                AppLogger.logWarning("IContact received from server is null")
                            }
                        }
                    }
                }
            }

            else -> {
                if (response.isSuccessful) {
                    // A successful response with a null body only logs, leaving the card in
                    // whatever state it was in.
                    val bookingsResponse = response.body() as PaymentTransactionResponse?
                    if (bookingsResponse == null) {
                        AppLogger.logError("GetTransactions: Response body null")
                    } else {
                        (target as PaymentRequestCard).mTransactions = bookingsResponse.getTransactions()
                        PaymentRequestCard.showTransactions(target as PaymentRequestCard)
                        // response received successfully!
                    }
                } else {
                    // An unsuccessful status takes the same path as onFailure's default branch.
                    // The log also includes the error body text.
                    val error = ApiError(response)
                    AppLogger.logError("GetTransactions: Unsuccessful response. Code: " + error.errorCode + ", message: " + error.message + ", response: " + AppUtils.errorBodyToString(response.errorBody()))
                    (target as PaymentRequestCard).setStateSuccess()
                    if ((target as PaymentRequestCard).isShownToUser) {
                        DialogUtils.showToast(PaymentRequestCard.getActivityJ(target as PaymentRequestCard), Toast.LENGTH_LONG, error.message)
                    }
                    (target as PaymentRequestCard).mEmptyView.visibility = View.VISIBLE
                    (target as PaymentRequestCard).mTransactionList.visibility = View.GONE
                    (target as PaymentRequestCard).mViewFlipper.displayedChild = 0
                }
            }
        }
    }

    private fun noOpForAction() {}
    override fun onSuccess(response: ConnectionResponse) {
        when (kind) {
            6 -> {
                val nextGenContactDetailsView = target as NextGenContactDetailsView
                // The new status is written to the in-memory contact first, so the view update
                // below shows it whether or not it is persisted.
                nextGenContactDetailsView.contact?.connectionStatus = response.connectionStatus
                val isAggregatedContactAvailableLocally = nextGenContactDetailsView.contact?.isLocallyAvailableContact
                // If the view has no contact, the safe call yields null and this `!!` throws
                // before the view is updated.
                if (isAggregatedContactAvailableLocally!!) {
                    // The status is saved to the database only for contacts that are stored
                    // locally.
                    ContactDbManager.saveContactConnectionStatus(nextGenContactDetailsView.contact, response.connectionStatus)
                }
                nextGenContactDetailsView.updateConnectionStatusView()
            }
            else -> {
                // Any exception here is caught and logged, including a failed cast of `target` or
                // its owner, so the current document data stays unchanged.
                try {
                    val idCD = (target as DocumentUpdateCallback)
                    (idCD.owner as DocumentDetailsView).reloadDocument()
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLogger.logError("Error updating document. No revision will be made to current data.")
                }
            }
        }
    }

    override fun onFailure(apiError: ApiError?) {
        when (kind) {
            6 -> {
                // A null error shows nothing. The non-null message is shown as a long toast in the
                // view's context.
                if (apiError != null) {
                    DialogUtils.showToast(NextGenContactDetailsView.getViewContext(target as NextGenContactDetailsView), Toast.LENGTH_LONG, apiError.message)
                }
            }
            else -> {
                // Uses the same owner chain as the success branch: `target` is a
                // DocumentUpdateCallback whose owner is a DocumentDetailsView.
                if (apiError != null) {
                    DialogUtils.showToast(DocumentDetailsView.contextOf((target as DocumentUpdateCallback).owner as DocumentDetailsView), Toast.LENGTH_LONG, apiError.message)
                }
            }
        }
    }

    private fun noOpForStrings(str: String?, str2: String?, str3: String?) {}

    private fun noOp() {}

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // The request key is ignored, so any fragment result sent to this listener is treated as
        // an emoji choice. A missing "emoji" entry passes null to the cache.
        val emoji = bundle.getString("emoji")
        val UserSearchActivity = target as SearchAndExploreActivity
        // The value is stored under the key the activity computes for its current state, and
        // refreshEmoji is then called on the activity.
        UserSearchActivity.emojiCache.put(SearchAndExploreActivity.getEmojiKey(UserSearchActivity), emoji)

        UserSearchActivity.refreshEmoji()
    }

    private fun noOpForIndex(index: Int) {}
    private fun noOpForCount(count: Int) {}
    fun onValueReceived(value: String?) {
        (target as Ref.ObjectRef<String?>).element = value
    }

    override fun onApiCallCompleted() {
    }

    fun onCardsAvailabilityChanged(cardsExist: Boolean) {
        (target as CardsFragment).cardsView?.visibility = if (cardsExist) View.VISIBLE else View.GONE
    }

    fun onActionSucceeded() {
        // Works for any Activity target, showing the shared "successful" string.
        AppUtils.showToast((target as Activity).getString(R.string.successful))
    }

    fun onCompleted() {
    }

    // Marks the title with " *" while the document has unsaved changes
    fun setUnsavedChanges(value: Boolean) {
        (target as DocumentViewerActivity).hasUnsavedChanges = value
        // isTitleMarked keeps the marker from stacking. For example, "Doc" becomes "Doc *" on the
        // first true call, and later true calls leave it as it is.
        if (value) {
            if (!(target as DocumentViewerActivity).isTitleMarked) {
                (target as DocumentViewerActivity).getTitleView().text = (target as DocumentViewerActivity).getTitleView().text.toString() + " " + "*"
                (target as DocumentViewerActivity).isTitleMarked = true
            }
        } else if ((target as DocumentViewerActivity).isTitleMarked) {
            (target as DocumentViewerActivity).getTitleView().text = (target as DocumentViewerActivity).getTitleView().text.removeSuffix(" *")
            (target as DocumentViewerActivity).isTitleMarked = false
        }
    }

    fun onDocumentUpdated(documentData: String, requestId: String?, isFinal: Boolean) {
        val activity = target as DocumentViewerActivity
        // The flag is set before updateDocument runs, so it stays true even if that call throws.
        activity.isDocumentUpdated = true
        val message = "onDocumentUpdated: Called with requestId: " + requestId + ", documentData: " + documentData
        // The debug log contains the full document data as well as the request id.
        Log.d(activity.logTag, message)
        activity.updateDocument(documentData, requestId, isFinal)
    }

    override fun onPhotoLoaded(info: Photo?) {
        (target as GroupEditFragment).let { mm ->
            if (mm.isAdded) {
                mm.coverButton.isEnabled = true
                mm.coverButtonText.setText(R.string.submit)
            }
        }
    }

    override fun onError(str1: String?, str2: String?, str3: String?) {
    }

    fun onError() {
    }

    override fun onNegativeBtnClicked() {
    }

    /**
     * Confirming dismisses the overlay's dialog and clears isConfirmationShown, so another
     * confirmation can be shown later.
     */
    override fun onPositiveBtnClicked() {
        (target as ScreenCaptureFloatingOverlayService).let {
            (it.captureController as InAppDialog).dismissDialog()
            it.isConfirmationShown = false
        }
    }

    fun onGroupCreationFailed(error: Throwable) {
        AppLogger.logError("onGroupCreated : " + error.localizedMessage)
        val activity = target as CreateGroupActivity
        // Hides the soft keyboard before the error screen replaces the form.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // The empty state carries the error and an app.video.ClickDispatcher built with the
        // activity and 13. This is a different class from the ClickDispatcher imported at the top
        // of the file.
        val model = EmptyViewModel(error, app.video.ClickDispatcher(activity, 13))
        val fragment = activity.placeholderFragment
        // The placeholder fragment is put on screen first; only then is its empty state set from
        // the model.
        activity.replaceFragment(fragment)
        fragment.showEmptyState(model)
    }

    fun lock() {
        (target as Lock).lock()
    }

    fun unlock() {
        (target as Lock).unlock()
    }

    fun removeDocument(uploadId: String?) {
        // Early return if adapter is not initialized or there's no current list
        val adapter = (target as FullDocumentEditActivity).mediaAdapter ?: return
        val currentList = adapter.currentList ?: return
        
        // Find the index of the item to remove
        val index = currentList.indexOfFirst { 
            (it as? DocumentItem)?.document?.iuid == uploadId 
        }
        
        // An upload id with no matching item leaves the adapter's list unchanged.
        if (index == -1) return
        
        // Create a new mutable list from the current list
        val mutableList = ArrayList(currentList)
        mutableList.removeAt(index)
        
        // Submit the updated list back to the adapter
        (target as FullDocumentEditActivity).mediaAdapter?.submitList(mutableList)
    }
}
