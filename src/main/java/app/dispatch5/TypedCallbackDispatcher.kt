/*
 * Routes results from many callback interfaces to one handler object per instance: each instance
 * carries an integer kind and an untyped target, and every callback casts target to the type it
 * expects before acting on it. onError, onResponse, onFailure and onDataReceived branch on kind:
 * 14 drives a ContactListBase page load, 5 a payment reminder on PaymentOptionsAdapter, 6 a
 * GroupPresetsCache fetch, and their else branches serve OwnRoleSection or
 * NotificationProcessorService. The remaining callbacks ignore kind and assume one fixed target
 * type each, such as SectionFragment for showEmptyView, updateSection and resetSection. A caller
 * must pair each kind with a matching target, because a mismatch fails with ClassCastException at
 * the first cast.
 */
package app.dispatch5

import analytics.AnalyticsHelper
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.attachment.DocumentAttachmentView
import app.attachment.ErrorCallback
import app.attachment.StateCallback
import app.cardlist.CardFeed
import app.cardlist.CardListItem
import app.cards2.ActivityFeedCard
import app.cards2.ContactInfoCardFragment
import app.cards2.MultiCallbackAdapter
import ui.DialogUtils
import app.contactlist.ContactListBase
import app.contactlist.OwnRoleSection
import app.dialogs.ResultCallback2
import app.dispatch4.TypedDispatcher
import app.sources.DocumentCallback
import app.group.edit.GroupEditFragment
import app.location.LocationFragment
import app.sections.SectionFragment
import callbacks.AttachmentCallback
import com.meltedex.CreateGroupActivity
import com.bravatix.adapters.DocumentViewHolder
import com.bravatix.adapters.PaymentOptionsAdapter
import com.bravatix.datacache.DataCallback
import com.bravatix.datacache.GroupPresetsCache
import com.bravatix.models.Address
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ContactDbManager
import com.bravatix.models.ContactsPickerOptions
import com.bravatix.models.Document
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.models.IGroupContact
import com.bravatix.models.PaymentTransaction
import com.bravatix.models.ResponseIContactsListApiV2
import com.bravatix.services.NotificationProcessorService
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import com.bravatix.utils.DialogCallback2
import com.bravatix.utils.StringCallback
import com.model.GroupPresets
import com.eltavik.helperclasses.AccountDataStore
import connection.api.ConnectionCallback
import kotlin.jvm.internal.Ref
import net.BravaTix.BravaTix
import net.BravaTix.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.HashSet

/**
 * Shared callback implementation; [kind] selects the behaviour and decides what [target] holds.
 */
class TypedCallbackDispatcher private constructor(val kind: Int, var target: Any?) :
    ErrorCallback,
    DialogCallback2,
    ActivityResultCallback<Any?>,
    StateCallback,
    Callback<Any?>,
    StringCallback,
    ResultCallback2,
    DocumentCallback,
    DataCallback,
    AttachmentCallback,
    ConnectionCallback {

    /**
     * Swaps the argument order into the private primary constructor, so this is the only way other
     * code can create an instance.
     */
    constructor(target: Any?, kind: Int) : this(kind, target)

    /* -------------------------------------------------------------------- */
    /* Switch‑based method dispatch                                         */
    /* -------------------------------------------------------------------- */

    override fun onError(errorCode: String?, errorMessage: String?, errorDetails: String?) {

        // Kind 14 expects a ContactListBase target; every other kind treats the target as an
        // OwnRoleSection.
        when (kind) {

            14 -> {
                val contactListBase = (target as ContactListBase)
                try {
                    // Integer.parseInt throws on a null or non-numeric errorCode, which lands in
                    // the catch block; a code such as "404" instead reaches buildEmptyModel as 404
                    // and shows the matching empty view.
                    contactListBase.callback.showEmptyView(ContactListBase.buildEmptyModel(contactListBase, Integer.parseInt(errorCode)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // On that fallback the load is recorded as failed with the server message and
                    // the generic connection warning, and the page's section is reset so it stops
                    // waiting for data.
                    contactListBase.loadStatus.setDataFailure(errorMessage, BravaTix.instance.getString(R.string.failed_connection_warning))
                    contactListBase.callback.resetSection(contactListBase.page)
                }
            }

            else -> {
                AppLogger.TAG
                val ownRoleSection = (target as OwnRoleSection)
                // The section is reset only while no group has been set; once one has, errors are
                // ignored.
                if (ownRoleSection.group == null) {
                    ownRoleSection.callback.resetSection(ownRoleSection.position)
                }
            }
        }
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {

        // Kind 5 handles a payment reminder, kind 6 a group presets fetch, and every other kind a
        // shared tag or contact acceptance from the notification service.
        when (kind) {

            5 -> {
                // The progress dialog is dismissed before the outcome is checked, so it closes on
                // success, on an error response and on an empty body alike.
                AppUtils.dismissProgressDialog()
                val paymentOptionsAdapter = (target as PaymentOptionsAdapter)
                if (!response.isSuccessful) {
                    // ApiError is built from the response to supply the code and message used in
                    // the log line and the alert.
                    val e = ApiError(response)
                    AppLogger.logError("PaymentRequest: Response unsuccessful. code: " + e.errorCode + ", message: " + e.message)
                    DialogUtils.showAlertDialog(paymentOptionsAdapter.activity, null, e.message, null)
                    e.message
                    AnalyticsHelper.sendEvent("payments_card", "remind_payment_failure", null, null)
                } else if (response.body() != null) {
                    // Finds the first item whose transaction id matches the returned one, ignoring
                    // case, and swaps in the server copy at the same index; the break right after
                    // the swap stops iteration over the list just changed. If no id matches, the
                    // list stays as it was and no analytics event is sent.
                    for (item in paymentOptionsAdapter.items) {
                        // Every adapter item is assumed to be a PaymentTransaction.
                        val transaction = item as PaymentTransaction
                        if (transaction.getTransactionId().equals((response.body() as PaymentTransaction).getTransactionId(), ignoreCase = true)) {
                            AnalyticsHelper.sendEvent("payments_card", "remind_payment_success", null, null)
                            AppUtils.dismissProgressDialog()
                            val index = paymentOptionsAdapter.items.indexOf(transaction)
                            paymentOptionsAdapter.items.removeAt(index)
                            paymentOptionsAdapter.items.add(index, response.body() as PaymentTransaction)
                            paymentOptionsAdapter.notifyDataSetChanged()
                            break
                        }
                    }
                } else {
                    AppLogger.logError("PaymentRequest: Response body is null!")
                    AnalyticsHelper.sendEvent("payments_card", "remind_payment_failure", null, null)
                }
            }

            6 -> {
                // The cache tells the two paths apart with cachedDataDelivered: a listener that
                // already received cached data is not sent a network error later.
                val groupPresetsCache = (target as GroupPresetsCache)
                if (response.isSuccessful) {
                    val groupPresets = response.body() as GroupPresets?
                    if (groupPresets != null) {
                        groupPresets.toString()
                        AppLogger.TAG
                        // When setData returns true, the listener gets 100 percent progress and
                        // the fresh presets; when it returns false, they are delivered only if
                        // cached data has not been delivered yet.
                        if (groupPresetsCache.setData(groupPresets)) {
                            groupPresets.toString()
                            val cb = groupPresetsCache.currentListener
                            if (cb != null) {
                                cb.onDataReceivedProgress(100)
                                groupPresetsCache.currentListener.onDataReceived(groupPresets, false)
                            }
                        } else if (!groupPresetsCache.cachedDataDelivered) {
                            val cb2 = groupPresetsCache.currentListener
                            if (cb2 != null) {
                                cb2.onDataReceivedProgress(100)
                                groupPresetsCache.currentListener.onDataReceived(groupPresets, false)
                            }
                        }
                    }
                } else {
                    // Exceptions from invalidating the cache are swallowed so the error can still
                    // reach the listener below.
                    try {
                        groupPresetsCache.invalidateCache(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    AppLogger.logError("mApiResponseCallback: error in getting members")
                    // The error reaches the listener only if no cached data was delivered and a
                    // listener is set; the ApiError status fills the third argument.
                    if (!groupPresetsCache.cachedDataDelivered && groupPresetsCache.currentListener != null) {
                        val apiError = ApiError(response)
                        groupPresetsCache.currentListener.onError(apiError.errorCode, apiError.message, apiError.status)
                    }
                }
            }

            else -> {
                // The service stops itself after either outcome; only a successful response
                // requests a sync, tagged with the initiator string.
                val notificationProcessorService = (target as NotificationProcessorService)
                if (response.isSuccessful) {
                    AppLogger.logInfo("SYNC: requesting, initiator: accept_shared_tag_or_contact")
                    AppUtils.requestSync(notificationProcessorService.applicationContext, "accept_shared_tag_or_contact")
                } else {
                    AppLogger.logError("AcceptShared: Response unsuccessful. Code: " + response.code())
                }
                notificationProcessorService.stopSelf()
            }
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {

        when (kind) {

            // Mirrors the unsuccessful-response path of kind 5, except that the ApiError comes
            // from the throwable and the dialog is dismissed after the analytics event.
            5 -> {
                val apiError = ApiError(t)
                val paymentOptionsAdapter = (target as PaymentOptionsAdapter)
                apiError.message
                AnalyticsHelper.sendEvent("payments_card", "remind_payment_failure", null, null)
                AppUtils.dismissProgressDialog()
                AppLogger.logError("PaymentRequest: onFailure: " + t + ", code: " + apiError.errorCode)
                DialogUtils.showAlertDialog(paymentOptionsAdapter.activity, null, apiError.message, null)
            }

            6 -> {
                val groupPresetsCache = (target as GroupPresetsCache)
                try {
                    // Analytics are sent only when the cache type equals "networking", ignoring
                    // case; the event name appends the type as stored, so "Networking" yields
                    // "api_groups_presetsNetworking". A request started at time T that fails at
                    // T+1500 ms reports a duration of 1500.
                    if ("networking".equals(groupPresetsCache.type, ignoreCase = true)) {
                        val eventName = "api_groups_presets" + groupPresetsCache.type
                        System.currentTimeMillis()
                        t.localizedMessage
                        val duration = System.currentTimeMillis() - groupPresetsCache.lastRequestTime
                        AnalyticsHelper.sendEvent(eventName, "group presets api failure", duration, null)
                    }
                } catch (e: Exception) {
                    AppLogger.logError("mApiResponseCallback: excpetion while adding analytics")
                    e.printStackTrace()
                }
                val cb = groupPresetsCache.currentListener
                // A bad-connectivity error is stored in CacheManager under the current network
                // state, and that same key is passed as onError's third argument, the slot the
                // response path fills with the status.
                if (cb != null && !groupPresetsCache.cachedDataDelivered) {
                    cb.onDataReceivedProgress(100)
                    val apiError = ApiError.badConnectivityApiError()
                    val cacheKey = AppUtils.getNetworkState()
                    CacheManager.put(apiError, cacheKey)
                    groupPresetsCache.currentListener.onError(apiError.errorCode, apiError.message, cacheKey)
                }
            }

            else -> {
                AppLogger.logError("AcceptShared: onFailure: $t")
                (target as NotificationProcessorService).stopSelf()
            }
        }
    }

    override fun onDataReceived(data: Any?, isFromCache: Boolean) {

        when (kind) {

            14 -> {
                val rr = data as ResponseIContactsListApiV2?
                val contactListBase = (target as ContactListBase)
                // The load is marked successful before the body is checked, so a null body still
                // clears the loading state.
                contactListBase.loadStatus.setDataSuccess()
                val list = contactListBase.items
                if (rr != null) {
                    // totalCount is overwritten only when the server sends one, so an earlier
                    // count survives a response without it.
                    contactListBase.requestedId = rr.getLastIndex()
                    if (rr.getTotalCount() != null) {
                        contactListBase.totalCount = rr.getTotalCount()
                    }
                    // Developer accounts also get a toast with the server-side timing.
                    if (AccountDataStore.instance.isDeveloper()) {
                        DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_LONG, "Time consumed by server : " + rr.getTimeMs() + " ms")
                    }
                    val array = rr.getResults()
                    // When results are present they replace the list wholesale, and the last-page
                    // flag is kept in reordering, which later becomes updateSection's complete
                    // argument.
                    if (array != null) {
                        val shouldDelete = rr.isLastPage()
                        contactListBase.reordering = shouldDelete
                        AppLogger.TAG
                        list.clear()
                        list.addAll(array)
                    }
                    val items = ArrayList<CardListItem>()
                    list.size
                    AppLogger.TAG
                    // Each card records its index and the mode set by updateMode for that index,
                    // so three contacts give cards at positions 0, 1 and 2 in the current page.
                    for (counter in list.indices) {
                        if (!AppUtils.isListEmpty(list)) {
                            contactListBase.updateMode(counter)
                        }
                        items.add(CardListItem(counter, contactListBase.mode, contactListBase.page, contactListBase))
                    }
                    // An empty list yields an empty-state model with code 200; if one is built, it
                    // is shown and the method returns before updateSection, otherwise an empty
                    // item list still goes to updateSection.
                    if (AppUtils.isListEmpty(list)) {
                        val model = ContactListBase.buildEmptyModel(contactListBase, 200)
                        model?.let { contactListBase.callback.showEmptyView(it); return }
                    }
                    contactListBase.callback.updateSection(contactListBase.page, items, contactListBase.reordering, true)
                } else if (AppUtils.isListEmpty(list)) {
                    contactListBase.callback.showEmptyView(EmptyViewModel(BravaTix.instance.getString(R.string.no_contacts_connected), R.drawable.empty_connect))
                }
            }

            else -> {
                // Storing the group, even null, controls onError: while it is null, errors reset
                // the section.
                val grp = data as IGroupContact?
                AppLogger.TAG
                val ownRoleSection = (target as OwnRoleSection)
                ownRoleSection.group = grp
                val list = ArrayList<CardListItem>()
                // The section is always rebuilt as one card of view type 21 at index 0, marked
                // complete and replacing earlier items.
                list.add(CardListItem(0, 21, ownRoleSection.position, ownRoleSection))
                list.size
                ownRoleSection.callback.updateSection(ownRoleSection.position, list, true, true)
            }
        }
    }

    override fun onDataReceivedProgress(percent: Int) {
        // No kind handles progress, so progress updates are ignored.
        when (kind) {
        }
    }

    /**
     * The contact picker is launched only on Android 10 (API 29) and above; on older versions
     * nothing happens. An IllegalStateException from requireContext on a detached fragment is
     * caught and printed.
     */
    override fun onPositive() {
        val locationFragment = target as LocationFragment
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val launchIntent = AppUtils.buildLaunchIntent(locationFragment.requireContext())
                locationFragment.contactPickerLauncher.launch(launchIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNegative() {}

    /**
     * Only RESULT_OK is processed; canceled or failed picker results are ignored.
     */
    override fun onActivityResult(result: Any?) {

        when (kind) {

            else -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val contacts = ContactsPickerOptions.getSelectedContactsFromIntent(activityResult.data)
                    // Picked contacts go into a HashSet, so entries equal by equals collapse into
                    // one.
                    val selected = HashSet<IContact>()
                    contacts?.let { selected.addAll(it) }

                    val createGroupActivity = target as CreateGroupActivity
                    // groupCreationStarted blocks a second result from starting another creation;
                    // it is set before any other work.
                    if (createGroupActivity.groupCreationStarted) {
                        AppLogger.TAG
                    } else {
                        createGroupActivity.groupCreationStarted = true
                        createGroupActivity.selectedContacts = selected
                        // A new TypedDispatcher of kind 10 performs the creation, after the
                        // default fragment is shown. The photo path stays null when no uri was
                        // chosen.
                        val dispatcher = TypedDispatcher(10)
                        AppLogger.TAG
                        var path: String? = null
                        if (createGroupActivity.uri != null) {
                            val cr = createGroupActivity.contentResolver
                            path = AppUtils.getPathFromUri(cr, createGroupActivity.uri)
                            AppLogger.info("CropPhotoLogs CreateGroup File path from uri: " + path)
                        }
                        createGroupActivity.pendingName = path
                        createGroupActivity.showDefaultFragment()
                        dispatcher.createGroup2(createGroupActivity.groupName, path, selected, createGroupActivity.clickListener, createGroupActivity.preset)
                    }
                }
            }
        }
    }

    // The upload-preview screens that listened here are not in the app.
    override fun onUploadSuccess(p1: Document) {}

    /**
     * Upload results are ignored.
     */
    override fun onUploadFailed(p1: Document, p2: Int) {}

    /**
     * Delegates to SectionFragment's static helper with the target as the fragment.
     */
    override fun showEmptyView(model: EmptyViewModel) {
        SectionFragment.showEmptyState(target as SectionFragment, model)
    }

    override fun updateSection(section: Int, items: ArrayList<CardListItem>, complete: Boolean, replace: Boolean) {
        val sectionFragment = target as SectionFragment
        // The section index selects the CardFeed within the fragment's sections.
        val cardFeed = sectionFragment.sections.get(section) as CardFeed
        cardFeed.complete = complete
        // When replace is set the existing items are cleared first, so addItems replaces the section
        // instead of appending.
        if (replace) {
            cardFeed.items = null
        }
        // A header is shown only when there are items and the footer has header text; an empty
        // item list hides it even if the text is set.
        if (!AppUtils.isListEmpty(items) && !AppUtils.isStringEmpty(cardFeed.footer.getHeaderText())) {
            cardFeed.hasHeader = true
        } else {
            cardFeed.hasHeader = false
        }
        cardFeed.addItems(items, section)
        // Each update or reset removes at most one pending position, and the size check skips the
        // pop when there is nothing pending.
        if (sectionFragment.pendingPositions.size > 0) {
            sectionFragment.pendingPositions.pop()
        }
        sectionFragment.updateStateOnUiThread()
        sectionFragment.refreshOnUiThread()
    }

    /**
     * Unlike updateSection, a reset bases the header only on the footer text, passes null items to
     * addItems and leaves the complete flag untouched.
     */
    override fun resetSection(section: Int) {
        val sectionFragment = target as SectionFragment
        if (sectionFragment.pendingPositions.size != 0) {
            sectionFragment.pendingPositions.pop()
        }
        val cardFeed = sectionFragment.sections.get(section) as CardFeed
        if (AppUtils.isStringEmpty(cardFeed.footer.getHeaderText())) {
            cardFeed.hasHeader = false
        } else {
            cardFeed.hasHeader = true
        }
        cardFeed.addItems(null, section)
        sectionFragment.updateStateOnUiThread()
        sectionFragment.refreshOnUiThread()
    }

    /**
     * The target must be an Activity for this and for startActivityForResult below.
     */
    fun getActivity(): Activity {
        return target as Activity
    }

    override fun onCancelled() {
    }

    /**
     * Always reports view type 1.
     */
    fun getViewType(): Int {
        return 1
    }

    /**
     * GONE rather than INVISIBLE removes the downloading indicator from layout when no download is
     * running.
     */
    override fun onResult(downloading: Boolean) {
        val documentViewHolder = target as DocumentViewHolder
        if (downloading) {
            documentViewHolder.downloadingView.visibility = View.VISIBLE
        } else {
            documentViewHolder.downloadingView.visibility = View.GONE
        }
    }

    /**
     * Ignores the argument and returns the target itself as the list.
     */
    fun getItems(p1: Long): List<*> {
        return target as List<*>
    }

    /**
     * Returns 0 for every position.
     */
    fun getItemId(p1: Int): Long {
        return 0
    }

    /**
     * Returns -1 for every id.
     */
    fun lookupIndex(p1: Long): Int {
        return -1
    }

    /**
     * Writes into the shared ObjectRef's element, so any code holding the same holder reads the
     * value after this callback.
     */
    override fun accept2(value: String) {
        (target as Ref.ObjectRef<String?>).element = value
    }

    /**
     * The in-memory contact is updated and persisted before the user-name plank is rebound, so the
     * rebinding shows the new iid.
     */
    override fun onResult(iid: String) {
        val groupEditFragment = target as GroupEditFragment
        groupEditFragment.contact.iid = iid
        ContactDbManager.udpateIid(groupEditFragment.contact, iid)
        groupEditFragment.bindUserNamePlank()
    }

    /**
     * The target must be a DocumentAttachmentView.
     */
    override fun onFinished() {
        (target as DocumentAttachmentView).updateDurationView()
    }



    /**
     * The target is a MultiCallbackAdapter whose own target is the ActivityFeedCard to reload; any
     * exception from the casts or the load is caught and logged.
     */
    override fun onSuccess(response: ConnectionResponse?) {
        try {
            ((target as MultiCallbackAdapter).target as ActivityFeedCard).startLoadTask()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logError("Error updating document. No revision will be made to current data.")
        }
    }

    /**
     * Throwable errors are ignored.
     */
    override fun onError(t: Throwable?) {}

    /**
     * A null error shows nothing; otherwise its message is toasted using the feed card's context.
     */
    override fun onFailure(error: ApiError?) {
        if (error != null) {
            DialogUtils.showToast(ActivityFeedCard.contextOf((target as MultiCallbackAdapter).target as ActivityFeedCard), Toast.LENGTH_LONG, error.message)
        }
    }


    /**
     * Reads the selected address index from the fragment arguments and returns that address's
     * lat/long string when it has one, otherwise a geo URI. With index 1 and two addresses the
     * second address is used; with only one, the bounds check fails and an empty string is
     * returned.
     */
    fun getLatLongForSelectedAddress(): String {
        val contactInfoCardFragment = target as ContactInfoCardFragment
        try {
            val idSelected = "InfoCardFragmentV2:address_selected"
            if (contactInfoCardFragment.requireArguments().get(idSelected) != null) {
                val ib = contactInfoCardFragment.iRawContact
                if (ib != null) {
                    if (ib.getAddress() != null && ib.getAddress().size > contactInfoCardFragment.requireArguments().getInt(idSelected)) {
                        val iRawContact = (ib.getAddress().get(contactInfoCardFragment.requireArguments().getInt(idSelected)) as Address)
                        if (iRawContact.getLatLongString() != null) {
                            val address = (ib.getAddress().get(contactInfoCardFragment.requireArguments().getInt(idSelected)) as Address)
                            return address.getLatLongString()
                        }
                        // The full address text is appended after q=, so the geo URI asks a maps
                        // handler to search for that address.
                        val geoURI = "geo:0,0?q="
                        val address2 = (ib.getAddress().get(contactInfoCardFragment.requireArguments().getInt(idSelected)) as Address)
                        return geoURI + address2.getFullAddress()
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, such as missing arguments, falls through to the empty string.
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Forwards to the Activity target.
     */
    fun startActivityForResult(intent: Intent, requestCode: Int) {
        (target as Activity).startActivityForResult(intent, requestCode)
    }

    private fun ignoreInt(x: Int) {}
    private fun ignoreIndex(x: Int) { }
}
