/*
 * Implements notification-action, data-cache, RxJava single, coach-mark and Retrofit callbacks in
 * one object, and casts the untyped target to whichever screen the current callback serves. The
 * data-cache callbacks branch on kind: 1 refreshes location markers, 4 fills
 * HandleSharingActivity's card list, and any other value fills ShareCardListViewActivity's list.
 * The Retrofit callbacks load selected profile ids into ProfileShareV2. The single observer
 * reloads one notice in the notice fragment, and the coach-mark listener moves through a queue of
 * pending builders. Every callback assumes target has the matching type, so a mismatch throws
 * ClassCastException at the cast.
 */
package app.cards2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.contacts.connection.ContactConnectionManager
import app.dispatch5.TypedCallbackDispatcher
import app.debug.listeners.DebugDialogActionListener
import app.location.CallbackHandler
import app.notice2.LocalSaveRunnable
import app.notice2.NoticeCardFragment
import app.notice2.NoticeOptionsCallbacks
import app.tour.CoachMarkBuilder
import app.tour.CoachMarkListener
import app.tour.HighlightOverlay
import app.verification.support.VerificationNotificationHolder
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.bravatix.R
import com.bravatix.adapters.homescreenv2.adapters.NotificationActionListener
import com.bravatix.cardfragments.notice.SingleNoticeApiResponse
import com.bravatix.datacache.DataCallback
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.ApiError
import com.bravatix.models.PinLocationRequest
import com.bravatix.models.UserContactData
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.profiledisplay.ProfileShareV2
import app.videocompression.ErrorLogger
import okhttp3.ResponseBody
import qrscanner.QrScannerFragment
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.LinkedList

/**
 * Shared implementation of several callback interfaces; [kind] selects the behaviour of the data callbacks.
 */
class MultiCallbackAdapter(
    @JvmField val target: Any,
    val kind: Int
) : NotificationActionListener, DataCallback, ExtendedDataCallback, SingleObserver<Any?>, CoachMarkListener, Callback<Any?> {

        /**
         * Disconnects the feed entry's target entity. It builds a connection manager for the
         * activity_logs source and passes it a dispatcher made from this adapter and the code 28.
         * targetEntityType is not read.
         */
        override fun onPrimaryAction(workSpaceUid: String, targetEntityUid: String, targetEntityType: String) {
            val connMgr = ContactConnectionManager(
                (target as ActivityFeedCard).mActivity,
                workSpaceUid,
                targetEntityUid,
                "activity_logs"
            )
            val dispatcher = TypedCallbackDispatcher(
                this,
                28
            )

            connMgr.disconnectConnection(dispatcher)
        }

        /**
         * Sends a connection request that carries the localized connect message. Building the
         * manager and sending both sit inside the try, so any exception is printed instead of
         * leaving this method. The callback wraps this adapter with the code 27. targetEntityType
         * is not read.
         */
        override fun onSecondaryAction(workSpaceUid: String, targetEntityUid: String, targetEntityType: String) {

            var contactConnectionManager: ContactConnectionManager? = null
            val activityFeedCard = target as ActivityFeedCard
            try {
                val callback = CallbackHandler(this, 27)
                contactConnectionManager = ContactConnectionManager(
                    activityFeedCard.childFragmentManager,
                    activityFeedCard.mActivity,
                    workSpaceUid,
                    targetEntityUid,
                    "activity_logs"
                )
                // The message string is resolved through the manager's own context, not through
                // the fragment.
                contactConnectionManager.connectWithMessage(
                    contactConnectionManager.context.getString(R.string.connect_request_message),
                    callback
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        override fun onApiCallCompleted() {
            val i = kind
        }
    private fun emptyHook() {}

    private fun emptyCallback() {}

    private fun emptyIntHook(value: Int) {}

    private fun emptyIntCallback(value: Int) {}

    private fun emptyActionHook(workSpaceUid: String, targetEntityUid: String, targetEntityType: String) {}

    /**
     * Runs when a coach-mark overlay hides. If builders are queued, the next one is taken and its
     * width, text and anchor are copied onto the same overlay. The overlay is then rebuilt and
     * passed to the holder's cached function. If the queue is empty, the overlay is removed from
     * the activity instead. byUser is not read.
     */
    override fun onHidden(overlay: HighlightOverlay, byUser: Boolean) {
            val pager = target as VerificationNotificationHolder
            // Records the overlay that just hid as the holder's current notification.
            pager.notification = overlay
            // The cast requires pendingItems to be a LinkedList. poll removes the head, so each
            // hide uses up one queued builder, in first-in first-out order.
            val pending = pager.pendingItems as LinkedList<Any>
            if (pending.size > 0) {
                pager.builderSource = pending.poll() as CoachMarkBuilder?
                if (pending.isEmpty()) {
                    // The padding is zeroed only when the builder just polled was the last one.
                    // Example: with two queued, the first hide leaves one and keeps the padding;
                    // the second hide empties the queue and sets padding to 0.
                    overlay.mBuilder.setPadding(0, 0, 0, 0)
                }

                // The builder is read back through the holder's builderSource, not from a local,
                // so the holder and this step stay in sync.
                val builder = pager.builderSource as CoachMarkBuilder?
                if (builder != null) {
                    overlay.mBuilder.maxWidth = builder.maxWidth
                    val overlayBuilder = overlay.mBuilder
                    // Every queued builder must carry a textBuilder; a builder without one throws
                    // NullPointerException here.
                    val textBuilder = builder.textBuilder!!
                    overlayBuilder.textBuilder = textBuilder
                    val anchorView = builder.anchorView
                    if (anchorView != null) {
                        overlay.mBuilder.anchorView = anchorView
                    } else {
                        // With no anchor view, the overlay is placed by margin only. The previous
                        // step's anchor is cleared so it cannot carry over, and the new margin is
                        // copied in.
                        overlay.mBuilder.anchorView = null
                        overlay.mBuilder.anchorMargin.set(builder.anchorMargin)
                    }

                    // Clearing the views before addTopView makes the new step replace the old
                    // content instead of stacking on top of it.
                    overlay.removeAllViews()
                    overlay.addTopView()
                    // The overlay's text and arrow builders are cleared after the rebuild. The
                    // next hide sets textBuilder again from the next queued builder.
                    overlay.mBuilder.textBuilder = null
                    overlay.mBuilder.arrowBuilder = null
                    (pager.cache as Function1<HighlightOverlay, *>?)?.invoke(overlay)
                }
            } else {
                // With nothing queued, the tour ends by removing the overlay from the decor view.
                // The holder's context must be an Activity, or this cast fails.
                val context = pager.context
                ((context as Activity).window.decorView as ViewGroup).removeView(overlay)
            }
    }


        /**
         * Branches on kind, and the runtime type of data must fit the branch: PinLocationRequest
         * for 1, and UserContactData or null for every other kind. isCache is never read, so
         * cached and fresh data take the same path.
         */
        override fun onDataReceived(data: Any?, isCache: Boolean) {
            // The local var copy lets the branches assign the cast result back and then use it
            // smart-cast as UserContactData.
            var data: Any? = data
            when (kind) {
                1 -> {
                    // Kind 1 casts to a non-null type, so null data throws here.
                    val pinLocationRequest = data as PinLocationRequest
                    val mCardFragment =
                        target as LocationCardFragment

                    // Markers are rebuilt only while the pager holder exists; otherwise the
                    // incoming locations are dropped.
                    if (mCardFragment.pagerHolder != null) {
                        val locations = pinLocationRequest.locations
                        val markersMap = mCardFragment.pagerHolder!!.pendingMarkers

                        // clear old markers
                        markersMap.clear()

                        // add new markers
                        for (location in locations) {
                            // Each location becomes a key with a null value, so equal locations
                            // collapse into one map entry.
                            markersMap[location] = null
                        }
                        mCardFragment.pagerHolder!!.refreshMarkers()
                    }
                }
                4 -> {
                    data = data as UserContactData?
                    val contact = if (data == null) null else data.iContact

                    val mActivity = target as HandleSharingActivity
                    // Results apply only to the contact that isSameContact accepts for this
                    // activity. Null data passes a null contact into that check.
                    if (HandleSharingActivity.isSameContact(mActivity, contact)) {
                        val adapter = mActivity.cards

                        try {

                            // Non-null data replaces the whole list. Null data only reports an
                            // error when no cards are shown yet, so an earlier list stays on
                            // screen.
                            if (data != null) {
                                mActivity.selectedContact = data.iContact

                                // Clearing first makes the filtered cards replace the adapter's
                                // contents instead of being appended.
                                adapter.clear()
                                adapter.addAll(mActivity.filterShareCards(data.cards))
                                mActivity.viewModel.submitCards(adapter, data.iContact)

                                // When any QR scanner fragment is attached, one back-stack entry
                                // is popped after the cards arrive.
                                if (mActivity.supportFragmentManager.fragments.any { it is QrScannerFragment }) {
                                    mActivity.supportFragmentManager.popBackStack()
                                }

                            } else if (adapter.isEmpty()) {
                                AppLogger.logError("HandleSharing: Api data callback data null and no cards found")
                                mActivity.viewModel.showError(mActivity.getString(R.string.share_something_went_wrong))
                            }
                        } catch (e: Exception) {
                            // Exceptions in this branch are logged and not rethrown to the
                            // data-cache caller.
                            ErrorLogger.logException(e, "HandleSharing: Api data callback exception: ")
                        }
                    }
                }
                else -> {
                    data = data as UserContactData?
                    val contact = if (data == null) null else data.iContact

                    val mActivity = target as ShareCardListViewActivity
                    // A move_notice request skips the same-contact check, so its results apply
                    // even when isSameContact rejects the contact.
                    if (ShareCardListViewActivity.isSameContact(mActivity, contact) || "move_notice" == mActivity.requestType) {

                        try {

                            if (data != null) {
                                mActivity.contact = data.iContact
                                mActivity.getTitleView().text = data.iContact?.nameForDisplay
                                // Each request type builds the list differently; for example,
                                // move_notice leaves out the card whose id is cardIuid. Any other
                                // request type keeps the current cards, which are still submitted
                                // with the new contact below.
                                when (mActivity.requestType) {
                                    "forward_notice" -> mActivity.cards =
                                        ShareCardListViewActivity.getWritableNoticeCards(
                                            mActivity,
                                            data.cards
                                        )
                                    "forward_documents" -> mActivity.cards =
                                        mActivity.buildShareCards(data.cards)
                                    "move_notice" -> mActivity.cards =
                                        ShareCardListViewActivity.getWritableNoticeCardsExcept(
                                            mActivity,
                                            data.cards,
                                            mActivity.cardIuid
                                        )
                                }

                                if (mActivity.supportFragmentManager.fragments.any { it is QrScannerFragment }) {
                                    mActivity.supportFragmentManager.popBackStack()
                                }
                                // Submission happens after the list is set and after any scanner
                                // pop, so the view model receives the final list.
                                mActivity.mViewModel.submitCards(mActivity.cards, data.iContact)

                            } else if (mActivity.cards.isEmpty()) {
                                // Null data shows the generic message only when the list is empty;
                                // an existing list is left alone.
                                AppLogger.logError("ShareCardListView: Api data callback data null and no cards found")
                                mActivity.mViewModel.showMessage(mActivity.getString(R.string.share_something_went_wrong))
                            }
                        } catch (e: Exception) {
                            ErrorLogger.logException(e, "ShareCardListView: Api data callback exception: ")
                        }
                    }
                }
            }
        }

        override fun onDataReceivedProgress(percent: Int) {
            when (kind) {
                1, 4 -> { /* NOP */ }
                else -> { val tag = AppLogger.TAG }
            }
        }

        /**
         * Error path for the data-cache callbacks; code and extra are not read. Kind 1 ignores
         * errors. Every other kind shows the given message, or the generic share string when
         * message is null, but only while no cards are shown. It then pops one back-stack entry if
         * a QR scanner fragment is attached.
         */
        override fun onError(code: String?, message: String?, extra: String?) {
            when (kind) {
                1 -> {  }
                4 -> {
                    val mActivity = target as HandleSharingActivity

                    try {

                        // An error that arrives after cards are listed keeps the list and shows
                        // nothing.
                        if (mActivity.cards.isEmpty()) {
                            mActivity.viewModel.showError(message ?: mActivity.getString(R.string.share_something_went_wrong))
                        }

                        if (mActivity.supportFragmentManager.fragments.any { it is QrScannerFragment }) {
                            mActivity.supportFragmentManager.popBackStack()
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logException(e, "HandleSharing: Api data callback onError exception: ")
                    }
                }
                else -> {
                    val mActivity = target as ShareCardListViewActivity

                    try {

                        if (mActivity.cards.isEmpty()) {
                            mActivity.mViewModel.showMessage(message ?: mActivity.getString(R.string.share_something_went_wrong))
                        }

                        if (mActivity.supportFragmentManager.fragments.any { it is QrScannerFragment }) {
                            mActivity.supportFragmentManager.popBackStack()
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logException(e, "ShareCardListView: Api data callback onError exception: ")
                    }
                }
            }
        }

        /**
         * Unchanged data prompts a message only when the list is empty; kind 1 ignores it.
         */
        override fun onNoDataChanged() {
            when (kind) {
                1 -> {  }
                // Both non-1 branches use the same generic string: HandleSharingActivity shows it
                // as an error, ShareCardListViewActivity as a message.
                4 -> {
                    val mActivity = target as HandleSharingActivity

                    if (mActivity.cards.isEmpty()) {
                        AppLogger.logError("HandleSharing: Api data callback data not changed and no cards found")
                        mActivity.viewModel.showError(mActivity.getString(R.string.share_something_went_wrong))
                    }
                }
                else -> {
                    val mActivity = target as ShareCardListViewActivity

                    if (mActivity.cards.isEmpty()) {
                        AppLogger.logError("ShareCardListView: Api data callback data not changed and no cards found")
                        mActivity.mViewModel.showMessage(mActivity.getString(R.string.share_something_went_wrong))
                    }
                }
            }
        }

        /**
         * On a network failure, the progress indicator is dismissed and the error message is
         * logged. Nothing is shown to the user and ProfileShareV2 is not updated.
         */
        override fun onFailure(call: Call<Any?>, t: Throwable) {
            AppUtils.dismissProgress()
            val message = ApiError(t).message
            AppLogger.logError("SharedProfiles: onFailure. Message $message")
        }

        /**
         * The progress indicator is dismissed first so it closes on every outcome. Unsuccessful
         * responses are logged with their code and message, then return early.
         */
        override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
            AppUtils.dismissProgress()
            if (!response.isSuccessful) {
                val error = ApiError(response)
                AppLogger.logError("SharedProfiles: Response unsuccessful, code: ${error.errorCode}, message: ${error.message}")
                return
            }

            val gson = Gson()
            // The body is cast to ResponseBody, so a null body throws here. If Gson's parse gives
            // null, the rest of this method is skipped.
            val jsonObject = gson.fromJson(AppUtils.responseBodyToString(response.body() as ResponseBody), JsonObject::class.java) as JsonObject?
            if (jsonObject != null) {
                // A missing profiles key gives null and nothing is updated; a non-array value
                // fails this cast.
                val profilesJsonArray = jsonObject["profiles"] as JsonArray?
                if (profilesJsonArray != null) {
                    // Gson reads into a raw Set, so elements take Gson's defaults for untyped
                    // JSON: strings stay strings and numbers become Double.
                    val profiles = gson.fromJson(profilesJsonArray.toString(), Set::class.java) as Set<*>?
                    val mActivity = target as ProfileShareV2
                    mActivity.selectedUids = profiles

                    mActivity.setupProfilesList()

                    val addcontactbtn = mActivity.findViewById<Button?>(R.id.create_tag)
                    val proContainer = mActivity.findViewById<View>(R.id.progress_container)

                    val tag = AppLogger.TAG
                    // The progress container is made visible before the button check, even if the
                    // button is missing.
                    proContainer.visibility = View.VISIBLE

                    if (addcontactbtn != null) {
                        addcontactbtn.visibility = View.VISIBLE

                        // With at most one profile and direct connection allowed, sharing starts
                        // immediately; otherwise it waits for a tap on the button. Example: one
                        // profile with dontAllowDirectConnection false calls shareSelected now,
                        // while two profiles set the click listener. This runs only when the
                        // create_tag button exists.
                        if(mActivity.profiles !=null &&  mActivity.profiles!!.size <=1 && !mActivity.dontAllowDirectConnection) {
                            mActivity.shareSelected()
                        } else {
                            addcontactbtn.visibility = View.VISIBLE
                            proContainer.visibility = View.VISIBLE

                            addcontactbtn.setOnClickListener { mActivity.shareSelected() }
                        }
                    }

                }
            }
        }


        override fun onSubscribe(disposable: Disposable) {
            // The fragment keeps RxJava 3 disposables; this RxJava 2 one is disposed along with them.
            (target as NoticeOptionsCallbacks).fragment.disposables.add(io.reactivex.rxjava3.disposables.Disposable.fromAction { disposable.dispose() })
        }

        /**
         * Handles a successful reload of one notice, and t must be a SingleNoticeApiResponse. The
         * fragment is marked successful and the matching notice is swapped in place. The adapter
         * is refreshed, and the result is saved on a new background thread.
         */
        override fun onSuccess(t: Any) {
                val result = t as SingleNoticeApiResponse
                val mCallback = target as NoticeOptionsCallbacks
                val fragment = mCallback.fragment

                try {
                    fragment.setStateSuccess()
                    AppLogger.logInfo("onReloadNoticeSelected: success")

                    // find the notice in the local list
                    val currentNotice = fragment.notices.firstOrNull { result.notice!!.noticeId == it.noticeId
                    }

                    if (currentNotice != null) {
                        // notice found, update
                        val idx: Int = fragment.notices.indexOf(currentNotice)

                        // Removing and inserting at the same index keeps the order of the notices.
                        fragment.notices.removeAt(idx)
                        fragment.notices.add(idx, result.notice!!)
                        fragment.setOrUpdateAdapter(false)
                    } else {
                        AppLogger.logInfo("onReloadNoticeSelected API success but post not found in the existing list")
                    }

                    // The local save runs on a new plain thread whether or not the notice was
                    // found in the list.
                    val saveRunnable = Thread(LocalSaveRunnable(result, 0))
                    saveRunnable.start()
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "onReloadNoticeSelected onSuccess exception: ")
                }
            }

    /**
     * This is SingleObserver's error callback, separate from the three-argument data-cache
     * onError. It logs the error and sets the fragment back to its success state. It then shows
     * the API error on the fragment's activity, and requireActivity throws if the fragment is
     * detached.
     */
    override fun onError(e: Throwable) {
                AppLogger.logError("onReloadNoticeSelected onError: $e")
                val mCallback = target as NoticeOptionsCallbacks
                mCallback.fragment.setStateSuccess()
                val fragment: NoticeCardFragment = mCallback.fragment
        AppUtils.showApiError(
            fragment.requireActivity(),
            ApiError(e),
                    DebugDialogActionListener(24))
        }
}
