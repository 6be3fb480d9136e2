package app.dispatch5

import analytics.AnalyticsHelper
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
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

    constructor(target: Any?, kind: Int) : this(kind, target)

    /* -------------------------------------------------------------------- */
    /* Switch‑based method dispatch                                         */
    /* -------------------------------------------------------------------- */

    override fun onError(s: String?, s1: String?, s2: String?) {

        when (kind) {

            14 -> {
                val b1 = (target as ContactListBase)
                try {
                    // parseInt throws on a null or non-numeric code. The catch then records a
                    // connection failure and resets the page so it does not stay loading.
                    b1.callback.showEmptyView(ContactListBase.buildEmptyModel(b1, Integer.parseInt(s)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    b1.loadStatus.setDataFailure(s1, BravaTix.instance.getString(R.string.failed_connection_warning))
                    b1.callback.resetSection(b1.page)
                }
            }

            else -> {
                AppLogger.TAG
                val b1 = (target as OwnRoleSection)
                // The section is reset only while no group has been set; once one has, errors are
                // ignored.
                if (b1.group == null) {
                    b1.callback.resetSection(b1.position)
                }
            }
        }
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {

        when (kind) {

            5 -> {
                AppUtils.dismissProgressDialog()
                val b1 = (target as PaymentOptionsAdapter)
                if (!response.isSuccessful) {
                    val e = ApiError(response)
                    AppLogger.logError("PaymentRequest: Response unsuccessful. code: " + e.errorCode + ", message: " + e.message)
                    DialogUtils.showAlertDialog(b1.activity, null, e.message, null)
                    e.message
                    AnalyticsHelper.sendEvent("payments_card", "remind_payment_failure", null, null)
                } else if (response.body() != null) {
                    for (item in b1.items) {
                        val transaction = item as PaymentTransaction
                        // Items are matched by transaction id, ignoring case. The returned
                        // transaction replaces the old one at the same index so the row keeps its
                        // position.
                        if (transaction.getTransactionId().equals((response.body() as PaymentTransaction).getTransactionId(), ignoreCase = true)) {
                            AnalyticsHelper.sendEvent("payments_card", "remind_payment_success", null, null)
                            AppUtils.dismissProgressDialog()
                            val index = b1.items.indexOf(transaction)
                            b1.items.removeAt(index)
                            b1.items.add(index, response.body() as PaymentTransaction)
                            b1.notifyDataSetChanged()
                            // Leaving the loop right after removeAt/add is required. Going on
                            // iterating the list after changing it would fail the for-each
                            // iterator.
                            break
                        }
                    }
                } else {
                    AppLogger.logError("PaymentRequest: Response body is null!")
                    AnalyticsHelper.sendEvent("payments_card", "remind_payment_failure", null, null)
                }
            }

            6 -> {
                val b1 = (target as GroupPresetsCache)
                if (response.isSuccessful) {
                    val groupPresets = response.body() as GroupPresets?
                    if (groupPresets != null) {
                        groupPresets.toString()
                        AppLogger.TAG
                        // Both branches report progress 100 before the data. Data that setData
                        // rejects is still delivered if nothing cached has reached the listener
                        // yet.
                        if (b1.setData(groupPresets)) {
                            groupPresets.toString()
                            val cb = b1.currentListener
                            if (cb != null) {
                                cb.onDataReceivedProgress(100)
                                b1.currentListener.onDataReceived(groupPresets, false)
                            }
                        } else if (!b1.cachedDataDelivered) {
                            val cb2 = b1.currentListener
                            if (cb2 != null) {
                                cb2.onDataReceivedProgress(100)
                                b1.currentListener.onDataReceived(groupPresets, false)
                            }
                        }
                    }
                } else {
                    try {
                        b1.invalidateCache(response)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    AppLogger.logError("mApiResponseCallback: error in getting members")
                    // The error goes to the listener only if no cached data was delivered. A
                    // listener already showing cached presets is not told the refresh failed.
                    if (!b1.cachedDataDelivered && b1.currentListener != null) {
                        val apiError = ApiError(response)
                        b1.currentListener.onError(apiError.errorCode, apiError.message, apiError.status)
                    }
                }
            }

            else -> {
                val b1 = (target as NotificationProcessorService)
                if (response.isSuccessful) {
                    AppLogger.logInfo("SYNC: requesting, initiator: accept_shared_tag_or_contact")
                    AppUtils.requestSync(b1.applicationContext, "accept_shared_tag_or_contact")
                } else {
                    AppLogger.logError("AcceptShared: Response unsuccessful. Code: " + response.code())
                }
                // The service stops after every response, successful or not. onFailure stops it
                // too, so it never outlives the request.
                b1.stopSelf()
            }
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {

        when (kind) {

            5 -> {
                val apiError = ApiError(t)
                val b1 = (target as PaymentOptionsAdapter)
                apiError.message
                AnalyticsHelper.sendEvent("payments_card", "remind_payment_failure", null, null)
                AppUtils.dismissProgressDialog()
                AppLogger.logError("PaymentRequest: onFailure: " + t + ", code: " + apiError.errorCode)
                DialogUtils.showAlertDialog(b1.activity, null, apiError.message, null)
            }

            6 -> {
                val b1 = (target as GroupPresetsCache)
                try {
                    // Failure analytics are sent only for the "networking" type. The event name is
                    // the fixed prefix plus that type. An exception here is logged so it cannot
                    // stop the listener from being told.
                    if ("networking".equals(b1.type, ignoreCase = true)) {
                        val eventName = "api_groups_presets" + b1.type
                        System.currentTimeMillis()
                        t.localizedMessage
                        val duration = System.currentTimeMillis() - b1.lastRequestTime
                        AnalyticsHelper.sendEvent(eventName, "group presets api failure", duration, null)
                    }
                } catch (e: Exception) {
                    AppLogger.logError("mApiResponseCallback: excpetion while adding analytics")
                    e.printStackTrace()
                }
                val cb = b1.currentListener
                // The same rule applies to network failure. The bad-connectivity error is stored
                // in CacheManager under the current network state, and that key is handed to the
                // listener.
                if (cb != null && !b1.cachedDataDelivered) {
                    cb.onDataReceivedProgress(100)
                    val apiError = ApiError.badConnectivityApiError()
                    val cacheKey = AppUtils.getNetworkState()
                    CacheManager.put(apiError, cacheKey)
                    b1.currentListener.onError(apiError.errorCode, apiError.message, cacheKey)
                }
            }

            else -> {
                AppLogger.logError("AcceptShared: onFailure: $t")
                (target as NotificationProcessorService).stopSelf()
            }
        }
    }

    override fun onDataReceived(data: Any?, b: Boolean) {

        when (kind) {

            14 -> {
                val rr = data as ResponseIContactsListApiV2?
                val b1 = (target as ContactListBase)
                b1.loadStatus.setDataSuccess()
                val list = b1.items
                if (rr != null) {
                    b1.requestedId = rr.getLastIndex()
                    if (rr.getTotalCount() != null) {
                        b1.totalCount = rr.getTotalCount()
                    }
                    if (AccountDataStore.instance.isDeveloper()) {
                        DialogUtils.showToast(BravaTix.instance, 1, "Time consumed by server : " + rr.getTimeMs() + " ms")
                    }
                    val array = rr.getResults()
                    if (array != null) {
                        // isLastPage becomes reordering, which updateSection stores as the feed's
                        // complete flag. The last page therefore marks the section as finished.
                        val shouldDelete = rr.isLastPage()
                        b1.reordering = shouldDelete
                        AppLogger.TAG
                        // The held items are replaced only when results are non-null. Otherwise
                        // the previous items are turned into cards again.
                        list.clear()
                        list.addAll(array)
                    }
                    val items = ArrayList<CardListItem>()
                    list.size
                    AppLogger.TAG
                    for (counter in list.indices) {
                        if (!AppUtils.isListEmpty(list)) {
                            b1.updateMode(counter)
                        }
                        items.add(CardListItem(counter, b1.mode, b1.page, b1))
                    }
                    // An empty list shows the empty view and returns without updating the section.
                    // If buildEmptyModel gives null, the section is updated with no items instead.
                    if (AppUtils.isListEmpty(list)) {
                        val model = ContactListBase.buildEmptyModel(b1, 200)
                        model?.let { b1.callback.showEmptyView(it); return }
                    }
                    b1.callback.updateSection(b1.page, items, b1.reordering, true)
                } else if (AppUtils.isListEmpty(list)) {
                    b1.callback.showEmptyView(EmptyViewModel(BravaTix.instance.getString(R.string.no_contacts_connected), R.drawable.empty_connect))
                }
            }

            else -> {
                val grp = data as IGroupContact?
                AppLogger.TAG
                val b1 = (target as OwnRoleSection)
                b1.group = grp
                val list = ArrayList<CardListItem>()
                list.add(CardListItem(0, 21, b1.position, b1))
                list.size
                b1.callback.updateSection(b1.position, list, true, true)
            }
        }
    }

    override fun onDataReceivedProgress(p1: Int) {
        when (kind) {
        }
    }

    override fun onPositive() {
        val b1 = target as LocationFragment
        try {
            val i = Build.VERSION.SDK_INT
            // The picker is launched only on API 29 and above. On older versions a positive answer
            // does nothing.
            if (i >= 29) {
                val a1 = AppUtils.buildLaunchIntent(b1.requireContext())
                b1.contactPickerLauncher.launch(a1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNegative() {}

    override fun onActivityResult(result: Any?) {

        when (kind) {

            else -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val contacts = ContactsPickerOptions.getSelectedContactsFromIntent(activityResult.data)
                    val selected = HashSet<IContact>()
                    contacts?.let { selected.addAll(it) }

                    val b1 = target as CreateGroupActivity
                    // The flag is checked and set before any work, so a repeated result cannot
                    // start a second group creation.
                    if (b1.groupCreationStarted) {
                        AppLogger.TAG
                    } else {
                        b1.groupCreationStarted = true
                        b1.selectedContacts = selected
                        val d1 = TypedDispatcher(10)
                        AppLogger.TAG
                        var path: String? = null
                        // Without a photo URI the path stays null and the group is created without
                        // one.
                        if (b1.uri != null) {
                            val cr = b1.contentResolver
                            path = AppUtils.getPathFromUri(cr, b1.uri)
                            AppLogger.info("CropPhotoLogs CreateGroup File path from uri: " + path)
                        }
                        b1.pendingName = path
                        b1.showDefaultFragment()
                        val c1 = b1.groupName
                        val d2 = b1.preset
                        d1.createGroup2(c1, path, selected, b1.clickListener, d2)
                    }
                }
            }
        }
    }

    // The upload-preview screens that listened here are not in the app.
    override fun onUploadSuccess(p1: Document) {}

    override fun onUploadFailed(p1: Document, p2: Int) {}

    override fun showEmptyView(p1: EmptyViewModel) {
        SectionFragment.showEmptyState(target as SectionFragment, p1)
    }

    override fun updateSection(p1: Int, p2: ArrayList<CardListItem>, p3: Boolean, p4: Boolean) {
        val b1 = target as SectionFragment
        val cardFeed = b1.sections.get(p1) as CardFeed
        cardFeed.complete = p3
        // When p4 is set the existing items are cleared first, so addItems replaces the section
        // instead of appending.
        if (p4) {
            cardFeed.items = null
        }
        // A header shows only when there are items and the footer has header text. In
        // resetSection, with no items, only the text decides.
        if (!AppUtils.isListEmpty(p2) && !AppUtils.isStringEmpty(cardFeed.footer.getHeaderText())) {
            cardFeed.hasHeader = true
        } else {
            cardFeed.hasHeader = false
        }
        cardFeed.addItems(p2, p1)
        // One pending position is removed per finished section. The size check keeps pop from
        // running on an empty collection.
        if (b1.pendingPositions.size > 0) {
            b1.pendingPositions.pop()
        }
        b1.updateStateOnUiThread()
        b1.refreshOnUiThread()
    }

    override fun resetSection(p1: Int) {
        val b1 = target as SectionFragment
        if (b1.pendingPositions.size != 0) {
            b1.pendingPositions.pop()
        }
        val cardFeed = b1.sections.get(p1) as CardFeed
        if (AppUtils.isStringEmpty(cardFeed.footer.getHeaderText())) {
            cardFeed.hasHeader = false
        } else {
            cardFeed.hasHeader = true
        }
        cardFeed.addItems(null, p1)
        b1.updateStateOnUiThread()
        b1.refreshOnUiThread()
    }

    fun getActivity(): Activity {
        return target as Activity
    }

    override fun onCancelled() {
    }

    fun getViewType(): Int {
        return 1
    }

    override fun onResult(p1: Boolean) {
        val b1 = target as DocumentViewHolder
        if (p1) {
            b1.downloadingView.visibility = View.VISIBLE
        } else {
            b1.downloadingView.visibility = View.GONE
        }
    }

    /**
     * The argument is ignored; the held list is always returned.
     */
    fun getItems(p1: Long): List<*> {
        return target as List<*>
    }

    fun getItemId(p1: Int): Long {
        return 0
    }

    fun lookupIndex(p1: Long): Int {
        return -1
    }

    override fun accept2(p1: String) {
        (target as Ref.ObjectRef<String?>).element = p1
    }

    override fun onResult(p1: String) {
        val b1 = target as GroupEditFragment
        b1.contact.iid = p1
        // The fragment's contact is updated before the database, and then the username plank is
        // bound again.
        ContactDbManager.udpateIid(b1.contact, p1)
        b1.bindUserNamePlank()
    }

    override fun onFinished() {
        (target as DocumentAttachmentView).updateDurationView()
    }



    override fun onSuccess(response: ConnectionResponse?) {
        // If updating fails, the current data is left as it is and only logged.
        try {
            ((target as MultiCallbackAdapter).target as ActivityFeedCard).startLoadTask()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logError("Error updating document. No revision will be made to current data.")
        }
    }

    override fun onError(t: Throwable?) {}

    override fun onFailure(error: ApiError?) {
        if (error != null) {
            DialogUtils.showToast(ActivityFeedCard.contextOf((target as MultiCallbackAdapter).target as ActivityFeedCard), 1, error.message)
        }
    }


    fun getLatLongForSelectedAddress(): String {
        val b1 = target as ContactInfoCardFragment
        try {
            val idSelected = "InfoCardFragmentV2:address_selected"
            if (b1.requireArguments().get(idSelected) != null) {
                val ib = b1.iRawContact
                if (ib != null) {
                    // The selected index is checked against the address count before use. A stored
                    // lat/long is preferred; otherwise a "geo:0,0?q=" query with the full address
                    // is returned. No selection or any exception gives "".
                    if (ib.getAddress() != null && ib.getAddress().size > b1.requireArguments().getInt(idSelected)) {
                        val iRawContact = (ib.getAddress().get(b1.requireArguments().getInt(idSelected)) as Address)
                        if (iRawContact.getLatLongString() != null) {
                            val address = (ib.getAddress().get(b1.requireArguments().getInt(idSelected)) as Address)
                            return address.getLatLongString()
                        }
                        val geoURI = "geo:0,0?q="
                        val address2 = (ib.getAddress().get(b1.requireArguments().getInt(idSelected)) as Address)
                        return geoURI + address2.getFullAddress()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun startActivityForResult(intent: Intent, requestCode: Int) {
        (target as Activity).startActivityForResult(intent, requestCode)
    }

    private fun ignoreInt(x: Int) {}
    private fun ignoreIndex(x: Int) { }
}
