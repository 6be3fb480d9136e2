/*
 * Routes asynchronous results from several sources (Retrofit calls, a cached contact-data lookup,
 * notice-board loading, a selection dialog and list taps) into whichever screen object was passed
 * as `target`. Each callback casts `target` to the one concrete type it expects and then updates
 * that object's fields, adapter or map directly. For the Retrofit `onResponse`/`onFailure` pair,
 * `kind` picks the handler: 0 drives a location card with a repeating refresh, 1 drives a PNR
 * status card, and any other value handles a share-link lookup. The notice callbacks share the
 * card's `initialized` flag: `onFinished` sets it and both the loaded and error paths clear it.
 */
package app.cards2

import com.bravatix.models.CardProfile
import app.login.NoticeCardImplementation
import app.dialogs.SelectionCallback
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.JsonElement
import com.bravatix.R
import com.bravatix.cardfragments.notice.models.NoticeBoardsResponse
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.ApiError
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.models.Location
import com.bravatix.models.ShareLinkTypeResponse
import com.bravatix.models.UserContactData
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.google.gson.Gson
import com.bravatix.utils.ItemTapListener
import com.eltavik.profiledisplay.ProfileShareV2
import qrscanner.QrScannerFragment
import app.videocompression.ErrorLogger
import analytics.AnalyticsHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.notice2.NoticeBoardCallback
import app.notice2.NoticeCallbacks
import app.notice2.NoticeCardFragment
import app.cardprofile.ContactShareBackFragment
import app.cardprofile.ProfileAsyncTask

/**
 * One adapter type serves many callers, so the pairing of `target` with the callback actually
 * invoked must match. Each method hard-casts `target` and throws ClassCastException if an instance
 * built for one screen receives another screen's callback.
 */
class CallbackAdapter(
    @JvmField val target: Any,
    val kind: Int,
) : Callback<Any?>,
    ExtendedDataCallback,
    NoticeBoardCallback,
    SelectionCallback,
    ItemTapListener {

    override fun onApiCallCompleted() {
    }

    fun onComplete() {
    }

    override fun onDataReceived(value: Any?, flag: Boolean) {
        // Both casts accept null, so a null `value` reaches `isSameContact` with a null contact.
        // The body then runs only when that check passes and `data` is non-null.
        val data = value as UserContactData?
        val contact = data?.iContact
        val activity = target as HandleSharingActivity
        if (HandleSharingActivity.isSameContact(activity, contact) && data != null) {
            try {
                activity.selectedContact = data.iContact
                val shareCards = activity.cards
                // The list returned by `activity.cards` is emptied and refilled in place rather
                // than replaced, so holders of that list see the filtered cards.
                shareCards.clear()
                shareCards.addAll(activity.filterShareCards(data.cards))
                val frags = activity.supportFragmentManager.fragments
                // The `break` limits this to a single `popBackStack`, issued when the first
                // QrScannerFragment is found, even if several are attached.
                for (frag in frags) {
                    if (frag is QrScannerFragment) {
                        activity.supportFragmentManager.popBackStack()
                        break
                    }
                }
                activity.viewModel.submitCards(shareCards, data.iContact)
            } catch (e: Exception) {
                // Any exception in the steps above is logged and the remaining steps are skipped.
                ErrorLogger.logException(e, "HandleSharing: Cache data callback exception: ")
            }
        }
    }

    override fun onDataReceivedProgress(progress: Int) {
    }

    override fun onError(value1: String?, value2: String?, value3: String?) {
    }

    override fun onError2(t: Throwable) {
        // `initialized` is cleared before the error is forwarded. The double cast requires the
        // card's view to be a NoticeCardFragment.
        val noticeCard = target as NoticeCardImplementation
        noticeCard.initialized = false
        ((noticeCard.view as NoticeCallbacks) as NoticeCardFragment).onNoticesError(t)
    }

    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        when (kind) {
            0 -> {
                val apiError = ApiError(throwable)
                val model = EmptyViewModel(apiError.message, R.drawable.ic_error_outline_tintgrey_24dp)
                (target as LocationCardFragment).setStateError(model)
                AppUtils.reportError("error in getting location")
                AppLogger.log("LocationCard: onFailure. Code: " + apiError.errorCode + ", exception: " + throwable.message)
            }

            1 -> {
                // Both flags are set before `updateFromResponse`, and the adapter is then redrawn
                // as a whole. The success path in `onResponse` follows the same order.
                val card = target as PnrStatusCard
                card.pnrAdapter.loading = false
                card.pnrAdapter.success = false
                card.pnrAdapter.updateFromResponse(ApiError(throwable))
                card.pnrAdapter.notifyDataSetChanged()
            }

            else -> {
                // Share-link failures are only logged; no screen state changes.
                val apiError = ApiError(throwable)
                AppLogger.log("ShareLinkLogs: onFailure. Code: " + apiError.errorCode + ", message: " + apiError.message)
            }
        }
    }

    override fun onFinished() {
        (target as NoticeCardImplementation).initialized = true
    }

    override fun onItemTapped(position: Int) {
        // A position of -1 is ignored entirely, with no analytics event and no redraw.
        if (position != -1) {
            val shareScreen = target as ProfileShareV2
            val profile = shareScreen.profiles.get(position) as CardProfile
            val uid = profile.uid
            if (profile.isSelected) {
                AnalyticsHelper.sendEvent("card_sharing", "card_unselect_tap", null, null)
                profile.isSelected = false
                // Unselecting removes the uid and refreshes the title. When the set becomes empty,
                // for example {a} after tapping a, `manageVisible` is turned off. Selecting goes
                // through `selectUid` instead.
                shareScreen.selectedUids.remove(uid)
                shareScreen.updateTitle()
                if (shareScreen.selectedUids.size <= 0) {
                    shareScreen.manageVisible = false
                }
            } else {
                AnalyticsHelper.sendEvent("card_sharing", "card_selected_tap", null, null)
                profile.isSelected = true
                shareScreen.selectUid(uid)
            }
            // The whole list is redrawn after either branch.
            shareScreen.adapter.notifyDataSetChanged()
        }
    }

    override fun onNoDataChanged() {
    }

    override fun onNoticesLoaded(noticeBoardsResponse: NoticeBoardsResponse) {
        val noticeCard = target as NoticeCardImplementation
        noticeCard.initialized = false
        // `downloadRequested` is set from the response's `last_page` even when the fragment is not
        // added and the notices themselves are dropped.
        noticeCard.downloadRequested = noticeBoardsResponse.last_page
        val callbacks = noticeCard.view as NoticeCallbacks
        val results = noticeBoardsResponse.results
        val fragment = callbacks as NoticeCardFragment
        if (fragment.isAdded) {
            // `results` is asserted non-null, so a response without results throws here.
            val iterator = results!!.iterator()
            while (true) {
                if (!iterator.hasNext()) break
                val notice = iterator.next()
                val noticeId = notice.noticeId
                // Notices are merged by `noticeId` with a linear scan over the current list. For
                // example, existing ids [5, 7] plus incoming [7, 9] appends only 9. An incoming
                // notice with a null id never matches and is always appended.
                var exists = false
                val notices = fragment.notices
                for (existing in notices) {
                    if (noticeId != null && noticeId == existing.noticeId) {
                        exists = true
                        break
                    }
                }
                if (!exists) {
                    notices.add(notice)
                }
            }
            // The adapter is refreshed once, after all incoming notices are merged.
            fragment.setOrUpdateAdapter(false)
        }
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (kind) {
            0 -> {
                val fragment = target as LocationCardFragment
                // Nothing happens for a detached fragment; in particular, no further poll is
                // scheduled.
                if (fragment.isAdded) {
                    val successful = response.isSuccessful
                    if (successful) {
                        fragment.location = response.body() as Location
                        if (fragment.isAdded) {
                            fragment.setStateSuccess()
                            try {
                                val map = fragment.locationLoader
                                if (map != null) {
                                    // `clear` drops all markers from the map before the single
                                    // current-location marker is rebuilt below.
                                    map.clear()
                                    val latLng = LatLng(fragment.location.latitude, fragment.location.longitude)
                                    val timeOffset = fragment.location.time_offset
                                    // The previous marker goes before the new one is added.
                                    fragment.presenter?.remove()
                                    // The snippet is filled from a string resource with the
                                    // formatted `time_offset`.
                                    val snippet = String.format(fragment.getString(R.string.last_refreshed_at), fragment.formatDuration(timeOffset))
                                    val marker = map.addMarker(
                                        MarkerOptions().title("Location").snippet(snippet).position(latLng)
                                    )
                                    fragment.presenter = marker
                                    marker?.showInfoWindow()
                                    // The camera jumps to the new position at zoom level 13.
                                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0f))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        val handler = fragment.localHandler
                        handler.removeCallbacks(null)
                        // Each successful response schedules another `fetchLocation` 10 × 1000 =
                        // 10000 ms later, so polling continues only while responses succeed. The
                        // unsuccessful branch and `onFailure` schedule nothing.
                        handler.postDelayed({ LocationCardFragment.fetchLocation(fragment) }, 10 * 1000L)
                    } else {
                        // An unsuccessful response shows an error state built from the response's
                        // ApiError and ends the polling.
                        val apiError = ApiError(response)
                        fragment.setStateError(EmptyViewModel(apiError.message, R.drawable.ic_error_outline_tintgrey_24dp))
                        AppUtils.reportError("error in getting location")
                        AppLogger.log("LocationCard: Unsuccessful response. Code: " + apiError.errorCode)
                    }
                }
            }

            1 -> {
                val successful = response.isSuccessful
                val card = target as PnrStatusCard
                if (successful) {
                    card.pnrAdapter.loading = false
                    card.pnrAdapter.success = true
                    card.pnrAdapter.updateFromResponse(response.body())
                    card.pnrAdapter.notifyDataSetChanged()
                } else {
                    card.pnrAdapter.loading = false
                    card.pnrAdapter.success = false
                    card.pnrAdapter.updateFromResponse(ApiError(response))
                    card.pnrAdapter.notifyDataSetChanged()
                }
            }

            else -> {
                if (response.isSuccessful) {
                    try {
                        val sharedLinkResponse = response.body() as ShareLinkTypeResponse?
                        if (sharedLinkResponse != null) {
                            val activity = target as ShareCardListViewActivity
                            var dataDto: JsonElement? = null
                            // Reading `data` has its own try so that a failure there leaves
                            // `dataDto` null instead of abandoning the response.
                            try {
                                dataDto = sharedLinkResponse.data
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // Only links whose type is IContact are acted on; other types pass
                            // silently with no log.
                            if (sharedLinkResponse.isIContact()) {
                                // The JSON element is turned back into text and parsed by Gson
                                // into an IContact before the activity loads its details.
                                activity.contact = Gson().fromJson(dataDto.toString(), IContact::class.java)
                                activity.loadContactDetails()
                            }
                        } else {
                            AppLogger.log("ShareLinkLogs: Response body null")
                        }
                    } catch (e: Exception) {
                        AppLogger.log("ShareLinkLogs: Exception while parsing: $e")
                        e.printStackTrace()
                    }
                } else {
                    AppLogger.log("ShareLinkLogs: Response unsuccessful. Code: " + response.code() + ", message: " + ApiError(response).message)
                }
            }
        }
    }

    override fun onSelectionChanged(
        tags: ArrayList<Any?>,
        emails: ArrayList<Any?>,
        phones: ArrayList<Any?>,
        isSharing: Boolean,
        checkedIds: ArrayList<Any?>,
    ) {
        // With an "options" extra on the host activity's intent, the chosen emails, phones,
        // sharing flag and tag ids are stored on the fragment and the tags shown. Without that
        // extra, the lists are ignored and a ProfileAsyncTask is started instead.
        val shareBackFragment = target as ContactShareBackFragment
        val hostActivity = ContactShareBackFragment.hostActivityOf(shareBackFragment)
        if (hostActivity.intent.hasExtra("options")) {
            shareBackFragment.emailList = emails
            shareBackFragment.phoneList = phones
            shareBackFragment.isSharing = isSharing
            shareBackFragment.checkedTagIds = checkedIds
            ContactShareBackFragment.showTags(shareBackFragment, tags)
        } else {
            ProfileAsyncTask(shareBackFragment, 1).execute()
        }
    }
}
