package app.dispatch5

import analytics.AnalyticsHelper
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.activity.ActivityStarter
import app.attachment.DocumentAttachmentView
import app.attachment.ErrorCallback
import app.attachment.PlaybackProgressTask
import app.attachment.StateCallback
import app.cardlist.CardFeed
import app.cardlist.CardListItem
import app.cards2.ActivityFeedCard
import app.cards2.ContactInfoCardFragment
import app.cards2.MultiCallbackAdapter
import ui.DialogUtils
import app.concurrent.PoolThreadFactory
import app.contactlist.ContactListBase
import app.contactlist.OwnRoleSection
import app.dialogs.ResultCallback2
import app.dispatch4.TypedDispatcher
import app.documents.DocumentCallback
import app.feed.ContactFeedType
import app.group.edit.GroupEditFragment
import app.items.ItemListener
import app.location.LocationFragment
import app.sections.SectionFragment
import app.transfer.AttachmentCallback
import app.ui.ViewStateListener
import app.upload.UploadPreviewDialog
import app.upload.UploadPreviewView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.zze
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
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.MissingFormatArgumentException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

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
    ViewStateListener,
    DataCallback,
    jb.c_2,
    AttachmentCallback,
    ItemListener,
    ConnectionCallback,
    ActivityStarter {

    /**
     * The flag is ignored and target starts null. Callers such as fromClickableSpan set it
     * afterwards.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    constructor(target: Any?, kind: Int) : this(kind, target)

    /**
     * Kind 22 holds a Rect; every other kind gets a LinkedHashSet, which unregister expects.
     */
    constructor(kind: Int) : this(
        kind,
        if (kind == 22) Rect() else LinkedHashSet<Any?>()
    )

    /**
     * The bundle is copied, so later changes to the caller's bundle do not affect what getString
     * reads.
     */
    constructor(bundle: Bundle) : this(23, Bundle(bundle))

    /**
     * The pool keeps no core threads and queues nothing. Each task goes to an idle thread or a new
     * one, and idle threads end after 60 s.
     */
    constructor(threadFactory: PoolThreadFactory) : this(
        21,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    )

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
                // The section is reset only once a group has been set; before that, errors are
                // ignored.
                if (b1.group != null) {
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
                    AppUtils.requestSync(b1.appContext, "accept_shared_tag_or_contact")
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
                    CacheManager.getInstance().put(apiError, cacheKey)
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

            3 -> {
                val activityResult = result as ActivityResult
                val b1 = target as ProxyBillingActivityV2
                val tag = "ProxyBillingActivityV2"
                val data = activityResult.data
                // The response code comes from the result intent. It is sent to the receiver
                // together with the intent extras, or null extras if there is no intent, before
                // anything is logged.
                val responseCode = zze.zzf(data, tag).a

                val receiver = b1.c
                if (receiver != null) {
                    receiver.send(responseCode, if (data != null) data.extras else null)
                }
                // Logs only when either the activity result or the billing response code is not
                // OK. The activity finishes in every case.
                if (activityResult.resultCode != Activity.RESULT_OK || responseCode != BillingResponseCode.OK) {
                    zze.zzl(tag, "Alternative billing only dialog finished with resultCode " + activityResult.resultCode + " and billing's responseCode: " + responseCode)
                }
                b1.finish()
            }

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
                        if (b1.photoUri != null) {
                            val cr = CreateGroupActivity.getCurrentActivity(b1).contentResolver
                            path = AppUtils.getPathFromUri(cr, b1.photoUri)
                            AppLogger.info("CropPhotoLogs CreateGroup File path from uri: " + path)
                        }
                        b1.photoPath = path
                        b1.showDefaultFragment()
                        val c1 = b1.groupName
                        val d2 = b1.groupDescription
                        d1.createGroup2(c1, path, selected, b1.clickListener, d2)
                    }
                }
            }
        }
    }

    override fun onUploadSuccess(p1: Document) {
        when (kind) {
            // Success and failure both show the action view again, so the user can act whatever
            // the upload outcome.
            17 -> (target as UploadPreviewView).actionView.visibility = View.VISIBLE
            else -> (target as UploadPreviewDialog).actionView.visibility = View.VISIBLE
        }
    }

    override fun onUploadFailed(p1: Document, p2: Int) {
        when (kind) {
            17 -> (target as UploadPreviewView).actionView.visibility = View.VISIBLE
            else -> (target as UploadPreviewDialog).actionView.visibility = View.VISIBLE
        }
    }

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

    override fun getActivity(): Activity {
        return target as Activity
    }

    override fun onCancelled() {
    }

    override fun getViewType(): Int {
        return 1
    }

    override fun onResult(p1: Boolean) {
        val b1 = target as DocumentViewHolder
        if (p1) {
            b1.loadingView.visibility = View.VISIBLE
        } else {
            b1.loadingView.visibility = View.GONE
        }
    }

    /**
     * The argument is ignored; the held list is always returned.
     */
    override fun getItems(p1: Long): List<*> {
        return target as List<*>
    }

    override fun getItemId(p1: Int): Long {
        return 0
    }

    override fun lookupIndex(p1: Long): Int {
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
        (target as DocumentAttachmentView).close()
    }

    @Synchronized
    fun unregister(item: ContactFeedType) {
        (target as LinkedHashSet<Any?>).remove(item)
    }

    override fun onSuccess(p1: jb.f_2) {
        val b1 = target as jb.h_2
        b1.a.fine("jb.h", "attemptReconnect", "501", arrayOf<Any?>(p1.b().Q()))
        b1.x()
    }

    override fun onFailure(p1: jb.f_2, p2: Throwable?) {
        (target as jb.h_2).a.fine("jb.h", "attemptReconnect", "502", arrayOf<Any?>(p1.b().Q()))
        // The delay in jb.h_2.x is static, so every instance shares one backoff. It doubles only
        // while it is below 128000 ms. Starting from 1000 it goes 2000, 4000 … 64000, 128000 and
        // then stays there. A value that is already between 64000 and 128000 can double past that
        // limit once.
        val previousDelay = jb.h_2.x
        if (previousDelay < 128000) {
            jb.h_2.x *= 2
        }
        val currentDelay = jb.h_2.x
        val methodName = "attemptReconnect" + ":rescheduleReconnectCycle"
        val b3 = target as jb.h_2
        b3.a.fine("jb.h", methodName, "505", arrayOf<Any?>(b3.b, jb.h_2.x.toString()))
        // Rescheduling runs under the shared jb.h_2.y lock and only while b7.g.e is set. With a
        // timer, the next attempt is queued after currentDelay ms. Without one, jb.h_2.c is called
        // straight away.
        synchronized(jb.h_2.y) {
            val b7 = target as jb.h_2
            if (b7.g.e) {
                val timer = b7.v
                if (timer != null) {
                    timer.schedule(PlaybackProgressTask(target as jb.h_2, 2), currentDelay.toLong())
                } else {
                    // Writes back the delay read before the log, so the value passed on matches
                    // the one this attempt scheduled with.
                    jb.h_2.x = currentDelay
                    jb.h_2.c(b7)
                }
            }
        }
    }

    override fun onSuccess(response: ConnectionResponse?) {
        // If updating fails, the current data is left as it is and only logged.
        try {
            ((target as MultiCallbackAdapter).owner as ActivityFeedCard).updateDocument()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logError("Error updating document. No revision will be made to current data.")
        }
    }

    override fun onError(t: Throwable?) {}

    override fun onFailure(error: ApiError?) {
        if (error != null) {
            DialogUtils.showToast(ActivityFeedCard.contextOf((target as MultiCallbackAdapter).owner as ActivityFeedCard), 1, error.message)
        }
    }

    companion object {
        @JvmStatic
        fun stripGcmPrefix(string: String): String {
            // Six is the length of "gcm.n.". For example, "gcm.n.title" becomes "title". Other
            // strings come back unchanged.
            return if (string.startsWith("gcm.n.")) string.substring(6) else string
        }

        @JvmStatic
        fun hasNotificationFlag(bundle: Bundle): Boolean {
            // The flag counts only when the value is exactly "1", under either the short or the
            // long prefix.
            return "1" == bundle.getString("gcm.n.e")
                    || "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }

        @JvmStatic
        fun fromClickableSpan(view: TextView, span: ClickableSpan): TypedCallbackDispatcher {
            val spanned = view.text as Spanned
            val text = if (span is URLSpan) {
                span.url
            } else {
                spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString()
            }
            // Kind 0 with the span as target.
            return TypedCallbackDispatcher(0, false).also { d ->
                d.target = span
            }
        }
    }

    /**
     * Nested classes are resolved through their declaring class, recursively up to the top-level
     * class. The result is null when the parent is unresolved or the member found is not a B8.f_2.
     */
    fun resolveNestedClass(refJavaClass: H8.n_2): B8.f_2? {
        val name = refJavaClass.c()
        val rj = refJavaClass.a
        val parentClass = rj.declaringClass
        val refParent = parentClass?.let { H8.n_2(it) }
        if (refParent != null) {
            val parent = resolveNestedClass(refParent)
            val jeq = parent?.j0()
            val classifier = jeq?.e(a9.f_2.e(rj.simpleName), J8.b_2.FROM_JAVA_LOADER)
            var result: B8.f_2? = null
            if (classifier is B8.f_2) result = classifier
            return result
        }
        // A top-level class is looked up through the N8.d held in target, using the name from
        // name.e().
        val parentName = name.e()
        val fragments = target as N8.d
        val list = fragments.c(parentName)
        val found = Z7.n_2.k1(list) as O8.s_2?
        return found?.let { pkg ->
            val fqFactory = pkg.w.d
            fqFactory.v(a9.f_2.e(rj.simpleName), refJavaClass)
        }
    }

    /**
     * The copy is edited while the original's key set is iterated, which avoids changing a set
     * during iteration. Only keys starting with "google.c.a." and the "from" key survive.
     */
    fun stripNonEssentialKeys(): Bundle {
        val originalBundle = target as Bundle
        val strippedBundle = Bundle(originalBundle)
        for (key in originalBundle.keySet()) {
            if (!key.startsWith("google.c.a.") && key != "from") {
                strippedBundle.remove(key)
            }
        }
        return strippedBundle
    }

    fun getLatLongForSelectedAddress(): String {
        val b1 = target as ContactInfoCardFragment
        try {
            val idSelected = "InfoCardFragmentV2:address_selected"
            if (ContactInfoCardFragment.argumentsForPresence(b1).get(idSelected) != null) {
                val ib = b1.iRawContact
                if (ib != null) {
                    // The selected index is checked against the address count before use. A stored
                    // lat/long is preferred; otherwise a "geo:0,0?q=" query with the full address
                    // is returned. No selection or any exception gives "".
                    if (ib.getAddress() != null && b1.iRawContact.getAddress().size > ContactInfoCardFragment.argumentsForBounds(b1).getInt(idSelected)) {
                        val iRawContact = (b1.iRawContact.getAddress().get(ContactInfoCardFragment.argumentsForLatLong(b1).getInt(idSelected)) as Address)
                        if (iRawContact.getLatLongString() != null) {
                            val address = (b1.iRawContact.getAddress().get(ContactInfoCardFragment.argumentsForLatLongValue(b1).getInt(idSelected)) as Address)
                            return address.getLatLongString()
                        }
                        val geoURI = "geo:0,0?q="
                        val address2 = (b1.iRawContact.getAddress().get(ContactInfoCardFragment.argumentsForFullAddress(b1).getInt(idSelected)) as Address)
                        return geoURI + address2.getFullAddress()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun getBoolean(b1: String): Boolean {
        val v = getString(b1)
        // "1" and any casing of "true" give true. A missing key gives false.
        return "1" == v || java.lang.Boolean.parseBoolean(v)
    }

    fun getInteger(str: String): Int? {
        val value = getString(str)
        var i2: Int? = null
        // A missing or empty value and an unparsable value both give null. Only the latter logs a
        // warning.
        if (TextUtils.isEmpty(value)) {
            return null
        }
        try {
            return Integer.parseInt(value!!)
        } catch (e1: NumberFormatException) {
            Log.w("NotificationParams", "Couldn't parse value of " + stripGcmPrefix(str) + "(" + value + ") into an int")
            return i2
        }
    }


    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        (target as Activity).startActivityForResult(intent, requestCode)
    }

    fun getJsonArray(str: String): JSONArray? {
        val value = getString(str)
        var array: JSONArray? = null
        if (TextUtils.isEmpty(value)) {
            return null
        }
        try {
            // Malformed JSON gives null, as does a missing value, so callers treat both as "no
            // arguments".
            return JSONArray(value!!)
        } catch (e1: JSONException) {
            Log.w("NotificationParams", "Malformed JSON for key " + stripGcmPrefix(str) + ": " + value + ", falling back to default")
            return array
        }
    }

    /**
     * A literal value under prefix wins. Otherwise prefix + "_loc_key" names a string resource,
     * formatted with prefix + "_loc_args" when present. With prefix "gcm.n.body", these are
     * "gcm.n.body_loc_key" and "gcm.n.body_loc_args".
     */
    fun getLocalizedText(resources: Resources, packageName: String, prefix: String): String? {
        val bodyText = getString(prefix)
        return if (TextUtils.isEmpty(bodyText)) {
            var localizedText: String? = null
            val bodyKeyName = getString(prefix + "_loc_key")
            if (!TextUtils.isEmpty(bodyKeyName)) {
                val id = resources.getIdentifier(bodyKeyName!!, "string", packageName)
                // getIdentifier returns 0 when no resource matches, so the result stays null.
                if (id == 0) {
                    Log.w("NotificationParams", stripGcmPrefix(prefix + "_loc_key") + " resource not found: " + prefix + " Default value will be used.")
                } else {
                    val array = getJsonArray(prefix + "_loc_args")
                    val args = array?.let { j ->
                        Array(j.length()) { j.optString(it) }
                    }
                    if (args == null) {
                        localizedText = resources.getString(id)
                    } else {
                        try {
                            localizedText = resources.getString(id, *args)
                        } catch (e1: MissingFormatArgumentException) {
                            Log.w("NotificationParams", "Missing format argument for " + stripGcmPrefix(prefix) + ": " + Arrays.toString(args) + " Default value will be used.", e1)
                        }
                    }
                }
            }
            localizedText
        } else {
            bodyText
        }
    }

    fun getString(key: String): String? {
        var key = key
        val b1 = target as Bundle
        // Falls back from the short prefix to the long one only when the exact key is absent. For
        // example, "gcm.n.title" becomes "gcm.notification.title" if only the latter is present.
        if (!b1.containsKey(key) && key.startsWith("gcm.n.")) {
            val prefix = "gcm.notification."
            val str = "gcm.n."
            val noGmPrefixKey = if (!key.startsWith(str)) key else key.replace(str, prefix)
            if (b1.containsKey(noGmPrefixKey)) {
                key = noGmPrefixKey
            }
        }
        return b1.getString(key)
    }

    private fun ignoreInt(x: Int) {}
    private fun ignoreIndex(x: Int) { }
}
