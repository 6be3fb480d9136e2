/*
 * Serves many unrelated asynchronous call sites from one callback object, and the integer tag
 * fixed by the chosen constructor decides what each shared callback does. Retrofit responses and
 * failures, contact and user-data loads, connection results and dialog clicks all arrive through
 * the implemented interfaces. onResponse, onFailure, onDataReceived and toString branch on tag,
 * while the other overrides cast payload and extra to one fixed type each. Because payload and
 * extra are untyped, the caller must pick the constructor and arguments that match the callback
 * the instance will receive, or a ClassCastException surfaces when that callback fires.
 */
package app.dispatch3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import profile.api.ContactCallback
import app.core.ScreenScanManager
import app.support2.ObfuscationHelpers
import app.dialogs.ConfirmationListener
import app.feed.FeedAdapter2
import app.feed.PrivateDomeViewHolder
import app.identity.cache.IdentityRepository
import app.contactlist.ConnectionRequestsList
import app.intouch.misc.ContactTaskHandler
import app.group.edit.NotificationFeedTask
import app.location.CallbackHandler
import connection.api.ConnectionCallback
import app.activitylog.NotificationStatusTask
import app.callbacks3.MultiCallback
import app.group.edit.GroupEditFragment
import ui.DialogUtils
import com.meltedex.CreateGroupActivity
import com.meltedex.models.GroupPermissions
import com.bravatix.activities.MultiCallbackHandler
import com.bravatix.activities.SetRoleActivity
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.home.pendingnotifications.NotificationActivity
import com.bravatix.models.ApiError
import com.bravatix.models.ConnectionResponse
import com.bravatix.models.ContactDbManager
import com.bravatix.models.DataFetchStatus
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import com.bravatix.models.IGroupContact
import com.bravatix.models.IUserRole
import com.bravatix.models.IdentitiesResponse
import com.bravatix.models.Identity
import com.bravatix.models.IdentityDb
import com.bravatix.models.UserContactData
import com.bravatix.utils.AppConstants
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import net.BravaTix.BravaTix
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.Stack
import net.BravaTix.R

// Each constructor sets [tag], which selects the behaviour of the shared callbacks.
class MultiPurposeTask : ContactCallback, ExtendedDataCallback, ConfirmationListener,
    Callback<Any>, ConnectionCallback {

    /**
     * Set once per constructor and never changed; tags 3, 15, 21, 23, 25, 26 and 27 have their own
     * branches, and any other value reaches the else branches of onDataReceived and onResponse.
     */
    val tag: Int

    /**
     * Holds whatever the active branch casts to, for example a Ref.ObjectRef for tag 3, an event
     * name String for tag 15, a CallbackHandler for 25, a MultiCallback for 26, a
     * ContactTaskHandler for 27, a string list for 21 and a Context for 23.
     */
    var payload: Any? = null

    /**
     * Second untyped slot, cast by the callbacks to types such as GroupEditFragment,
     * AppPreferences, FeedAdapter2, IdentityRepository, NotificationActivity, ScreenScanManager or
     * VectorMasterDrawable.
     */
    var extra: Any? = null

    /**
     * The second argument goes to extra and the third to payload, so callers must keep this order.
     */
    constructor(type: Int, extra: Any?, attrs: Any?) {
        this.tag = type
        this.extra = extra
        this.payload = attrs
    }

    /**
     * Tag [type] collects the pages a subscriber receives into [results] (payload) for [owner]
     * (extra).
     */
    constructor(results: Any?, owner: Any?, flag: Boolean, type: Int) {
        // flag is accepted but not stored, and the arguments land in payload and extra, which
        // results and owner then read back.
        this.tag = type
        this.payload = results
        this.extra = owner
    }

    /**
     * Read-only aliases that return the current payload and extra, so later writes to those fields
     * show through.
     */
    val results: Any?
        get() = payload

    val owner: Any?
        get() = extra

    /**
     * checkNotNull throws when instance is null, which keeps the extra!! in toString from failing;
     * payload starts as the empty list that addKeyValue appends to.
     */
    constructor(instance: Any?) {
        tag = 21
        com.google.android.gms.common.internal.Preconditions.checkNotNull(instance)
        extra = instance
        payload = ArrayList<String>()
    }

    /**
     * Tag 23 keeps the context for resource lookups in applyStrokeWidth and stores the drawable
     * read from the vector resource in extra.
     */
    constructor(context: Context, xmlResId: Int) {
        // The drawable is built from the XML resource once here, and the apply methods then edit
        // its named paths in place.
        tag = 23
        payload = context
        extra = VectorMasterDrawable(context, xmlResId)
    }

    private fun emptyApiCallCompleted() {}
    private fun emptyApiCallCompletedFallback() {}
    private fun emptyNoDataChanged() {}
    private fun emptyNoDataChangedFallback() {}
    private fun emptyDataReceivedProgress(progress: Int) {}
    private fun emptyDataReceivedProgressFallback(progress: Int) {}
    private fun emptyError(layoutKey: String, prevKey: String, txtKey: String) {}
    private fun emptyErrorFallback(layoutKey: String, prevKey: String, txtKey: String) {}

    /**
     * Saves the loaded contact's name and about-me locally, broadcasts a sync, then hands the
     * contact to listeners and to the calling screen through a cache key instead of the object
     * itself.
     */
    override fun onContactLoaded(contact: IContact) {
        AppUtils.hideProgressDialog()
        AppUtils.logDebug("iContact updated succesfully")
        ContactDbManager.udpateName(contact, contact.name)
        ContactDbManager.saveAboutMe(contact, contact.about_me)
        // The cast sits outside the try, so a wrong extra throws to the caller instead of being
        // caught below.
        val controller = extra as GroupEditFragment
        try {
            val broadCaster = LocalBroadcastManager.getInstance(BravaTix.instance)
            broadCaster.sendBroadcast(Intent("net.myContactID.broadcast.sync_complete"))
            val intent = Intent("broadcast_iContact_updated")
            val key = AppUtils.generateUniqueKey()
            // The same key goes into the broadcast and into the result intent, so both receivers
            // read the one cached contact.
            IContactsCache.getInstance().put(key, contact)
            intent.putExtra("broadcast_iContact_updated:iContactsCacheKey", key)
            broadCaster.sendBroadcast(intent)
            val dataIntent = Intent()
            dataIntent.putExtra(AppConstants.KEY_ICONTACT_CACHE_KEY, key)
            // When groupPermissions is still null, the result carries a null privacy extra.
            dataIntent.putExtra("group_settings", controller.groupPermissions?.groupPrivacyForDisplay)
            controller.requireActivity().setResult(Activity.RESULT_OK, dataIntent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // finish runs after the try, so the screen still closes when broadcasting or setting the
        // result threw.
        controller.requireActivity().finish()
    }

    /** Adds a `key=value` entry to the description. */
    fun addKeyValue(value: Any?, key: String) {
        (payload as ArrayList<Any?>).add(key + "=" + value.toString())
    }

    /**
     * Needs the tag 23 constructor, since extra must hold the drawable; each named path gets the
     * parsed fill, and Color.parseColor throws IllegalArgumentException on a string it cannot
     * parse.
     */
    fun applyFillColor(color: String, vararg names: String) {
        for (name in names) {
            val pathModel = (extra as VectorMasterDrawable).getPathModelByName(name)
            pathModel.setFillColor(Color.parseColor(color))
        }
    }

    /**
     * The width comes from the caller, but the stroke colour comes from the app colour resource,
     * looked up through the Context kept in payload.
     */
    fun applyStrokeWidth(width: Float, vararg names: String) {
        for (name in names) {
            val pathModel = (extra as VectorMasterDrawable).getPathModelByName(name)
            // Masking with 0xFFFFFF drops the alpha byte before formatting six hex digits, so
            // 0x80112233 becomes "#112233" and is parsed back as the opaque colour 0xFF112233.
            val format = String.format("#%06X", ContextCompat.getColor(
                this.payload as Context,
                R.color.loc_live_icon_tint
            ) and 0xFFFFFF)
            pathModel.setStrokeColor(Color.parseColor(format))
            pathModel.setStrokeWidth(width)
        }
    }

    /**
     * Same path lookup as applyFillColor, but it sets the stroke colour instead of the fill.
     */
    fun applyStrokeColor(color: String, vararg names: String) {
        for (name in names) {
            val pathModel = (extra as VectorMasterDrawable).getPathModelByName(name)
            pathModel.setStrokeColor(Color.parseColor(color))
        }
    }

    /**
     * Completion and no-change notices are ignored; only onDataReceived acts on this interface.
     */
    override fun onApiCallCompleted() {
    }

    override fun onNoDataChanged() {
    }

    /**
     * Tag 3 stores the space mci and announces a group update; every other tag retitles the feed's
     * view holder with the loaded contact's name.
     */
    override fun onDataReceived(data: Any?, isFactory: Boolean) {
        when (tag) {
            3 -> {
                // The branch acts only while the shared reference in payload still holds null.
                val contactData = data as UserContactData?
                if ((payload as kotlin.jvm.internal.Ref.ObjectRef<*>).element == null) {
                    val mci: String? = contactData?.iContact?.mci
                    // The mci is written to preferences only when present, but the update event
                    // below is posted either way.
                    if (mci != null) {
                        val spaceMci: String? = contactData?.iContact?.mci
                        (extra as AppPreferences).putString("my_bizcard_space_mci", spaceMci)
                    }
                    val event = ChatRoomState("group_update_event")
                    event.attributes.put("event", "bizcard_group_created")
                    RxEventBus.post(event)
                }
            }
            else -> {
                // A null data, contact or display name all lead to the localized fallback title,
                // after which the holder is bound again.
                val contactData = data as UserContactData?
                var contactName: String? = contactData?.iContact?.nameForDisplay
                if (contactName == null) {
                    contactName = (extra as FeedAdapter2).context.getString(R.string.feed_my_space_title)
                }
                val viewHolder = payload as PrivateDomeViewHolder
                viewHolder.title = contactName
                viewHolder.bind()
            }
        }
    }

    override fun onDataReceivedProgress(percentComplete: Int) {
    }

    override fun onError(error: String?, identifier: String?, message: String?) {
    }

    /**
     * A null error is dropped without any message; otherwise a long toast shows its text on the
     * activity held in extra.
     */
    override fun onFailure(error: ApiError?) {
        if (error != null) {
            DialogUtils.showToast(NotificationActivity.contextOf(extra as NotificationActivity), Toast.LENGTH_LONG, error.message)
        }
    }

    override fun onResponse(call: Call<Any>,
                            response: Response<Any>
    ) {
        when (tag) {
            // Tag 15 replaces the stored identities with the server list: null entries are
            // skipped, the broadcast is sent once the list is non-empty, and the avatar event is
            // posted only when at least one row was inserted.
            15 -> if (response.isSuccessful) {
                val identitiesResponse: IdentitiesResponse? = response.body() as IdentitiesResponse?
                if (identitiesResponse != null) {
                    val identities: ArrayList<Identity>? = identitiesResponse.results
                    if (!AppUtils.isEmptyList(identities)) {
                        val dbListToInsert = ArrayList<IdentityDb>()
                        val repository = extra as IdentityRepository
                        for (identity in identities!!) {
                            if (identity != null) {
                                dbListToInsert.add(IdentityDb(identity, repository.account))
                            }
                        }
                        var longs: ArrayList<Long>?
                        if (!AppUtils.isEmptyList(dbListToInsert)) {
                            val dao = repository.dao
                            // The table is cleared only when there is something to insert, so a
                            // list made only of null entries leaves the stored identities
                            // untouched.
                            dao.deleteAll()
                            longs = ArrayList()
                            dbListToInsert.size
                            for (db in dbListToInsert) {
                                longs.add(dao.insert(db))
                            }
                        } else {
                            longs = null
                        }
                        LocalBroadcastManager.getInstance(BravaTix.instance)
                            .sendBroadcast(Intent("broadcast_identity_sync_complete"))
                        if (longs != null && longs.size > 0) {
                            // payload supplies the event name for this tag.
                            val event = ChatRoomState(payload as String)
                            event.attributes.put("event", "update_avatar_image_event")
                            event.attributes.put("event", "event_update_avatar_image_feed")
                            RxEventBus.post(event)
                        }
                        // Returning here keeps a processed list from also logging the empty-list
                        // error below.
                        return
                    }
                    AppLogger.logError("0 or null identities from server")
                } else {
                    AppLogger.logError("null response")
                }
            } else {
                // Any non-2xx status ends here, and its code is turned into a readable message for
                // the debug log.
                val app = BravaTix.instance
                AppUtils.logDebug(AppUtils.getErrorMessageForHttpCode(response.code(), app))
                AppLogger.logError("failure")
            }
            // Tag 25 finishes group creation: a non-null body is stored on CreateGroupActivity,
            // starts NotificationFeedTask and swaps in the edit screen for that contact.
            25 -> {
                val successful = response.isSuccessful
                val handler = payload as CallbackHandler?
                if (successful && response.body() != null) {
                    if (handler != null) {
                        val contact = response.body() as IContact?
                        val activity = handler.target as CreateGroupActivity
                        if (contact != null) {
                            activity.contact = contact
                            contact.nameForDisplay
                            NotificationFeedTask(handler, contact).execute()
                            // The new group's edit screen: its Done offers the invites to the members picked.
                            activity.replaceFragment(GroupEditFragment().also { it.contact = contact })
                        } else {
                            AppUtils.logDebug("Server sent null iContact")
                            DialogUtils.showToast(
                                BravaTix.instance,
                                Toast.LENGTH_LONG,
                                activity.getString(R.string.error_generic)
                            )
                            AppLogger.logError("something went wring while creating group")
                        }
                    }
                } else {
                    // An unsuccessful status or empty body is reported to the handler as an
                    // exception carrying the API error message; without a handler it is only
                    // logged.
                    if (handler != null) {
                        val error = ApiError(response)
                        handler.onGroupCreationFailed(Exception(error.message))
                    }
                    AppUtils.logDebug("Group creation failed")
                }
            }
            // Tag 26 stores the fetched group permissions on the edit fragment and hides the
            // progress dialog.
            26 -> {
                val successful = response.isSuccessful
                val callback = payload as MultiCallback?
                if (successful && response.body() != null) {
                    if (callback != null) {
                        val permissions = response.body() as GroupPermissions
                        AppUtils.hideProgressDialog()
                        val controller = callback.target as GroupEditFragment
                        controller.groupPermissions = permissions
                        permissions.updateTimeTillWhichPrivacyCanBeDecremented()
                        // The privacy views are bound only when the screen already has its group
                        // contact.
                        if (controller.contact != null) {
                            controller.bindGroupPermissions()
                        }
                    }
                } else if (callback != null) {
                    // Either an error status or a null body reaches the callback as an ApiError
                    // built from the response.
                    callback.onError(ApiError(response))
                }
            }
            // Tag 27 needs only a successful status, not a body, to mark the requests list as
            // loaded.
            27 -> {
                val successful = response.isSuccessful
                val callback = payload as ContactTaskHandler?
                if (successful) {
                    AppLogger.debug("success")
                    if (callback != null) {
                        val fragment = callback.second as ConnectionRequestsList
                        if (fragment.listener != null) {
                            val status: DataFetchStatus = fragment.loadStatus
                            status.setDataSuccess()
                            // The listener is told the status for the fragment's current page, and
                            // the View held as first is re-enabled whether or not a listener
                            // exists.
                            fragment.listener.onFetchStatusChanged(fragment.page, status)
                        }
                        (callback.first as View).isEnabled = true
                    }
                } else if (callback != null) {
                    callback.showRequestError(ApiError(response))
                }
            }
            else -> {
                // Any other tag handles a role change on SetRoleActivity; the role being set is
                // read from the handler's own payload as an IUserRole.
                val successful = response.isSuccessful
                val handler = payload as MultiCallbackHandler?
                if (successful && response.body() != null) {
                    AppUtils.logDebug("success")
                    if (handler != null) {
                        val contact = response.body() as IGroupContact
                        val activity = handler.target as SetRoleActivity
                        activity.contact = contact
                        // A role such as "Admin" on someone else closes the screen; "Owner" in any
                        // case, or a change to the user's own contact, takes the else branch
                        // instead.
                        if (!contact.isSelfContact() && !"owner".equals((handler.payload as IUserRole).key, ignoreCase = true)) {
                            AppUtils.hideProgressDialog()
                            val progressDialog = activity.progressDialog
                            if (progressDialog != null) {
                                progressDialog.dismiss()
                            }
                            activity.finish()
                        } else {
                            // The screen stays open and the user contact is reloaded by mci, with
                            // the activity's listener receiving the result.
                            val loader = ObfuscationHelpers.getUserContactDataCache()
                            val mci = activity.contact.mci
                            val listener = activity.contactListener
                            loader.getUserContact(mci, listener, listener, false)
                        }
                    }
                } else if (handler != null) {
                    handler.onError(ApiError(response))
                }
            }
        }
    }

    /**
     * Transport failures follow the same tag split as onResponse, wrapping the throwable in
     * ApiError where a callback expects one; tag 15 only logs.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        when (tag) {
            15 -> {
                AppLogger.logError("failed to make api call " + t.localizedMessage)
                AppUtils.logDebug(t.localizedMessage)
            }
            // The handler is told first, then the throwable is logged whether or not a handler
            // exists.
            25 -> {
                val handler = payload as CallbackHandler?
                if (handler != null) {
                    handler.onGroupCreationFailed(t)
                }
                AppUtils.logException(t)
                if (t != null) {
                    AppLogger.logError("error : " + t.localizedMessage)
                    AppLogger.logError("error : " + t.cause)
                }
            }
            26 -> {
                val callback = payload as MultiCallback?
                if (callback != null) {
                    callback.onError(ApiError(t))
                }
                AppUtils.logException(t)
            }
            27 -> {
                AppUtils.logDebug("failure")
                val callback = payload as ContactTaskHandler?
                if (callback != null) {
                    callback.showRequestError(ApiError(t))
                }
            }
            else -> {
                AppUtils.logDebug("failure")
                val handler = payload as MultiCallbackHandler?
                if (handler != null) {
                    handler.onError(ApiError(t))
                }
            }
        }
    }

    /**
     * Starts NotificationStatusTask on a new plain thread with the post id from payload and the
     * activity from extra.
     */
    override fun onSuccess(connectionResponse: ConnectionResponse) {
        try {
            val postId = payload as String?
            val activity = extra as NotificationActivity
            val task = NotificationStatusTask(postId, activity, 0)
            Thread(task).start()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logError("Error updating document. No revision will be made to current data.")
        }
    }

    /**
     * Re-enables the ImageView held in payload, hides the progress dialog and passes the error,
     * which may be null, on to be shown.
     */
    override fun onError(error: ApiError?) {
        (payload as ImageView).isEnabled = true
        AppUtils.hideProgressDialog()
        AppUtils.showApiError(error)
    }

    /**
     * Launches the overlay-permission request with the Intent kept in payload, through the
     * launcher on the ScreenScanManager in extra.
     */
    override fun onPositiveBtnClicked() {
        (extra as ScreenScanManager).overlayPermissionLauncher.launch(payload as Intent)
    }

    /**
     * Declining the dialog does nothing.
     */
    override fun onNegativeBtnClicked() {
    }

    /**
     * Tag 21 prints the described object's simple class name and its entries, so a Foo with "a=1"
     * and "b=2" gives "Foo{a=1, b=2}" and no entries give "Foo{}"; other tags use the default
     * form.
     */
    override fun toString(): String {
        when (tag) {
            21 -> {
                val result = StringBuilder(100)
                result.append(extra!!.javaClass.simpleName)
                result.append('{')
                val mDescriptor = payload as ArrayList<String>
                val oSize = mDescriptor.size
                for (i in 0 until oSize) {
                    result.append(mDescriptor[i])
                    // The separator goes only between entries, never after the last one.
                    if (i < oSize - 1) {
                        result.append(", ")
                    }
                }
                return result.append('}').toString()
            }
            else ->
                return super.toString()
        }
    }
}
