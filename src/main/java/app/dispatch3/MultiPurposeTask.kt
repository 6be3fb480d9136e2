package app.dispatch3

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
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
import org.xmlpull.v1.XmlPullParserException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.Stack

// Each constructor sets [tag], which selects the behaviour of the shared callbacks.
class MultiPurposeTask : ContactCallback, ExtendedDataCallback, ConfirmationListener,
    Callback<Any>, ConnectionCallback {

    /**
     * Read by onDataReceived (3 or other), onResponse and onFailure (15, 25, 26, 27 or other), and
     * toString (21).
     */
    val tag: Int

    /**
     * payload and extra take their meaning from the constructor used. Each method casts them to
     * the types its constructor stored, so calling a method meant for another tag fails with
     * ClassCastException.
     */
    var payload: Any? = null

    var extra: Any? = null

    /**
     * extra keeps the second argument and payload the third.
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
        this.tag = type
        this.payload = results
        this.extra = owner
    }

    val results: Any?
        get() = payload

    val owner: Any?
        get() = extra

    /**
     * payload starts as an empty list, filled by addKeyValue and joined by toString.
     */
    constructor(instance: Any?) {
        tag = 21
        com.google.android.gms.common.internal.Preconditions.checkNotNull(instance)
        extra = instance
        payload = ArrayList<String>()
    }

    /**
     * Tag 23 keeps the context for resource lookups in applyStrokeWidth and stores the parsed
     * model in extra.
     */
    constructor(context: Context, xmlResId: Int) {
        tag = 23
        payload = context
        val vectorModel = b6.b_2()
        vectorModel.b = true
        vectorModel.c = 1.0f
        vectorModel.d = 1.0f
        vectorModel.g = -1
        vectorModel.h = -1
        vectorModel.i = 0
        vectorModel.j = 0
        val resources = context.resources
        // With -1 no resource is read and vectorModel.a stays null, so there is no parsed tree to
        // look paths up in.
        if (xmlResId == -1) {
            vectorModel.a = null
        } else {
            vectorModel.e = resources.getXml(xmlResId)
            // pathModel and clipPathModel live outside the loop so that an end tag can attach the
            // object built at its matching start tag. One slot each is enough because these
            // elements are attached at their own end tag. Groups can enclose other groups, so they
            // use a stack instead.
            var pathModel = c6.c_2()
            vectorModel.a = c6.d()
            ArrayList<Any>()
            ArrayList<Any>()
            ArrayList<Any>()
            var clipPathModel = c6.a_2()
            val groupStack = Stack<c6.b_2>()
            try {
                var eventType = vectorModel.e.eventType
                // Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 is START_TAG and 3 is
                // END_TAG. Text and other events fall through to next().
                while (eventType != 1) {
                    val name = vectorModel.e.name
                    if (eventType == 2) {
                        val isVector = name == "vector"
                        // value is reset to 0 for every start tag. It is the default for the last
                        // attribute read in each branch (height, trimPathStart, translateY), so
                        // that order must be kept if attributes are added.
                        var value = 0.0f
                        if (isVector) {
                            // An index of -1 means the attribute is absent, and each read falls
                            // back to the value after else. A non-numeric value makes toFloat
                            // throw NumberFormatException, which the catches below do not handle.
                            val viewportWidthIndex = b6.b_2.a(vectorModel.e, "viewportWidth")
                            vectorModel.a.d = if (viewportWidthIndex != -1) vectorModel.e.getAttributeValue(viewportWidthIndex).toFloat() else 0.0f
                            val viewportHeightIndex = b6.b_2.a(vectorModel.e, "viewportHeight")
                            vectorModel.a.e = if (viewportHeightIndex != -1) vectorModel.e.getAttributeValue(viewportHeightIndex).toFloat() else 0.0f
                            val alphaIndex = b6.b_2.a(vectorModel.e, "alpha")
                            vectorModel.a.c = if (alphaIndex != -1) vectorModel.e.getAttributeValue(alphaIndex).toFloat() else 1.0f
                            val nameIndex = b6.b_2.a(vectorModel.e, "name")
                            if (nameIndex != -1) {
                                vectorModel.e.getAttributeValue(nameIndex)
                            }
                            val widthIndex = b6.b_2.a(vectorModel.e, "width")
                            vectorModel.a.a = if (widthIndex != -1) aa.a_2.y(vectorModel.e.getAttributeValue(widthIndex)) else 0.0f
                            val heightIndex = b6.b_2.a(vectorModel.e, "height")
                            if (heightIndex != -1) {
                                value = aa.a_2.y(vectorModel.e.getAttributeValue(heightIndex))
                            }
                            vectorModel.a.b = value
                        } else {
                            val isPath = name == "path"
                            // vectorModel.b was set to true above, and every path and clip-path
                            // parsed here is given that value.
                            val parseFlag = vectorModel.b
                            if (isPath) {
                                pathModel = c6.c_2()
                                val nameIndex = b6.b_2.a(vectorModel.e, "name")
                                pathModel.a = if (nameIndex != -1) vectorModel.e.getAttributeValue(nameIndex) else null
                                val fillAlphaIndex = b6.b_2.a(vectorModel.e, "fillAlpha")
                                pathModel.c(if (fillAlphaIndex != -1) vectorModel.e.getAttributeValue(fillAlphaIndex).toFloat() else 1.0f)
                                val fillColorIndex = b6.b_2.a(vectorModel.e, "fillColor")
                                pathModel.c = if (fillColorIndex != -1) aa.a_2.t(vectorModel.e.getAttributeValue(fillColorIndex)) else 0
                                pathModel.m()
                                val fillTypeIndex = b6.b_2.a(vectorModel.e, "fillType")
                                pathModel.d(if (fillTypeIndex != -1) aa.a_2.x(vectorModel.e.getAttributeValue(fillTypeIndex)) else b6.a_2.c)
                                val pathDataIndex = b6.b_2.a(vectorModel.e, "pathData")
                                pathModel.e = if (pathDataIndex != -1) vectorModel.e.getAttributeValue(pathDataIndex) else null
                                val strokeAlphaIndex = b6.b_2.a(vectorModel.e, "strokeAlpha")
                                pathModel.e(if (strokeAlphaIndex != -1) vectorModel.e.getAttributeValue(strokeAlphaIndex).toFloat() else 1.0f)
                                val strokeColorIndex = b6.b_2.a(vectorModel.e, "strokeColor")
                                pathModel.j = if (strokeColorIndex != -1) aa.a_2.t(vectorModel.e.getAttributeValue(strokeColorIndex)) else 0
                                pathModel.m()
                                val lineCapIndex = b6.b_2.a(vectorModel.e, "strokeLineCap")
                                pathModel.f(if (lineCapIndex != -1) aa.a_2.z(vectorModel.e.getAttributeValue(lineCapIndex)) else b6.a_2.a)
                                val lineJoinIndex = b6.b_2.a(vectorModel.e, "strokeLineJoin")
                                pathModel.g(if (lineJoinIndex != -1) aa.a_2.A(vectorModel.e.getAttributeValue(lineJoinIndex)) else b6.a_2.b)
                                val miterLimitIndex = b6.b_2.a(vectorModel.e, "strokeMiterLimit")
                                pathModel.h(if (miterLimitIndex != -1) vectorModel.e.getAttributeValue(miterLimitIndex).toFloat() else 4.0f)
                                val strokeWidthIndex = b6.b_2.a(vectorModel.e, "strokeWidth")
                                pathModel.n = if (strokeWidthIndex != -1) vectorModel.e.getAttributeValue(strokeWidthIndex).toFloat() else 0.0f
                                pathModel.m()
                                val trimEndIndex = b6.b_2.a(vectorModel.e, "trimPathEnd")
                                pathModel.i(if (trimEndIndex != -1) vectorModel.e.getAttributeValue(trimEndIndex).toFloat() else 1.0f)
                                val trimOffsetIndex = b6.b_2.a(vectorModel.e, "trimPathOffset")
                                pathModel.j(if (trimOffsetIndex != -1) vectorModel.e.getAttributeValue(trimOffsetIndex).toFloat() else 0.0f)
                                val trimStartIndex = b6.b_2.a(vectorModel.e, "trimPathStart")
                                if (trimStartIndex != -1) {
                                    value = vectorModel.e.getAttributeValue(trimStartIndex).toFloat()
                                }
                                pathModel.k(value)
                                pathModel.a(parseFlag)
                            } else if (name == "group") {
                                val groupModel = c6.b_2()
                                val nameIndex = b6.b_2.a(vectorModel.e, "name")
                                if (nameIndex != -1) {
                                    vectorModel.e.getAttributeValue(nameIndex)
                                }
                                val pivotXIndex = b6.b_2.a(vectorModel.e, "pivotX")
                                groupModel.b = if (pivotXIndex != -1) vectorModel.e.getAttributeValue(pivotXIndex).toFloat() else 0.0f
                                val pivotYIndex = b6.b_2.a(vectorModel.e, "pivotY")
                                groupModel.c = if (pivotYIndex != -1) vectorModel.e.getAttributeValue(pivotYIndex).toFloat() else 0.0f
                                val rotationIndex = b6.b_2.a(vectorModel.e, "rotation")
                                groupModel.i(if (rotationIndex != -1) vectorModel.e.getAttributeValue(rotationIndex).toFloat() else 0.0f)
                                val scaleXIndex = b6.b_2.a(vectorModel.e, "scaleX")
                                groupModel.j(if (scaleXIndex != -1) vectorModel.e.getAttributeValue(scaleXIndex).toFloat() else 1.0f)
                                val scaleYIndex = b6.b_2.a(vectorModel.e, "scaleY")
                                groupModel.k(if (scaleYIndex != -1) vectorModel.e.getAttributeValue(scaleYIndex).toFloat() else 1.0f)
                                val translateXIndex = b6.b_2.a(vectorModel.e, "translateX")
                                groupModel.l(if (translateXIndex != -1) vectorModel.e.getAttributeValue(translateXIndex).toFloat() else 0.0f)
                                val translateYIndex = b6.b_2.a(vectorModel.e, "translateY")
                                if (translateYIndex != -1) {
                                    value = vectorModel.e.getAttributeValue(translateYIndex).toFloat()
                                }
                                groupModel.m(value)
                                groupStack.push(groupModel)
                            } else if (name == "clip-path") {
                                clipPathModel = c6.a_2()
                                val nameIndex = b6.b_2.a(vectorModel.e, "name")
                                if (nameIndex != -1) {
                                    vectorModel.e.getAttributeValue(nameIndex)
                                }
                                val pathDataIndex = b6.b_2.a(vectorModel.e, "pathData")
                                clipPathModel.a = if (pathDataIndex != -1) vectorModel.e.getAttributeValue(pathDataIndex) else null
                                clipPathModel.a(parseFlag)
                            }
                        }
                    } else if (eventType == 3) {
                        if (name == "path") {
                            // A path is attached to the innermost open group, or to the root when
                            // no group is open.
                            if (groupStack.size == 0) {
                                vectorModel.a.c(pathModel)
                            } else {
                                groupStack.peek().c(pathModel)
                            }
                            // Every path, nested or not, is also appended to the root's combined
                            // path i.
                            vectorModel.a.i.addPath(pathModel.r)
                        } else if (name == "clip-path") {
                            if (groupStack.size == 0) {
                                vectorModel.a.a(clipPathModel)
                            } else {
                                groupStack.peek().a(clipPathModel)
                            }
                        } else if (name == "group") {
                            // The closed group takes the enclosing group as its parent k, or null
                            // at top level. It is then added to that parent or to the root.
                            val groupModel = groupStack.pop()
                            if (groupStack.size == 0) {
                                groupModel.k = null
                                vectorModel.a.b(groupModel)
                            } else {
                                groupModel.k = groupStack.peek()
                                groupStack.peek().b(groupModel)
                            }
                        } else if (name == "vector") {
                            vectorModel.a.d()
                        }
                    }
                    eventType = vectorModel.e.next()
                }
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        extra = vectorModel
    }

    private fun emptyApiCallCompleted() {}
    private fun emptyApiCallCompletedFallback() {}
    private fun emptyNoDataChanged() {}
    private fun emptyNoDataChangedFallback() {}
    private fun emptyDataReceivedProgress(progress: Int) {}
    private fun emptyDataReceivedProgressFallback(progress: Int) {}
    private fun emptyError(layoutKey: String, prevKey: String, txtKey: String) {}
    private fun emptyErrorFallback(layoutKey: String, prevKey: String, txtKey: String) {}

    override fun onContactLoaded(contact: IContact) {
        AppUtils.hideProgressDialog()
        AppUtils.logDebug("iContact updated succesfully")
        ContactDbManager.udpateName(contact, contact.name)
        ContactDbManager.saveAboutMe(contact, contact.about_me)
        val controller = extra as GroupEditFragment
        try {
            val broadCaster = LocalBroadcastManager.getInstance(BravaTix.instance)
            broadCaster.sendBroadcast(Intent("net.myContactID.broadcast.sync_complete"))
            val intent = Intent("broadcast_iContact_updated")
            val key = AppUtils.generateUniqueKey()
            IContactsCache.getInstance().put(key, contact)
            intent.putExtra("broadcast_iContact_updated:iContactsCacheKey", key)
            broadCaster.sendBroadcast(intent)
            val dataIntent = Intent()
            dataIntent.putExtra(AppConstants.KEY_ICONTACT_CACHE_KEY, key)
            dataIntent.putExtra("group_settings", controller.groupPermissions?.groupPrivacyForDisplay)
            controller.requireActivity().setResult(-1, dataIntent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        controller.requireActivity().finish()
    }

    /** Adds a `key=value` entry to the description. */
    fun addKeyValue(o: Any?, str: String) {
        // A null value is written as the text "null".
        val s = (str + "=" + o.toString())
        (payload as ArrayList<Any?>).add(s)
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognised color string, leaving
     * earlier names already changed.
     */
    fun applyFillColor(color: String, vararg names: String) {
        for (name in names) {
            val pathModel = (extra as b6.b_2).b(name)
            pathModel.c = Color.parseColor(color)
            pathModel.m()
        }
    }

    fun applyStrokeWidth(width: Float, vararg names: String) {
        for (name in names) {
            val pathModel = (extra as b6.b_2).b(name)
            // The stroke color is reset from a color resource on every call. Masking with 0xFFFFFF
            // drops alpha, so the result is opaque. For example, 0x80FF0000 becomes "#FF0000" and
            // parses to 0xFFFF0000.
            val format = String.format("#%06X", ContextCompat.getColor(
                this.payload as Context,
                2131099959
            ) and 0xFFFFFF)
            pathModel.j = Color.parseColor(format)
            pathModel.m()
            pathModel.n = width
            pathModel.m()
        }
    }

    fun applyStrokeColor(color: String, vararg names: String) {
        for (name in names) {
            val pathModel = (extra as b6.b_2).b(name)
            pathModel.j = Color.parseColor(color)
            pathModel.m()
        }
    }

    override fun onApiCallCompleted() {
    }

    override fun onNoDataChanged() {
    }

    override fun onDataReceived(data: Any?, isFactory: Boolean) {
        when (tag) {
            // Tag 3 acts only while payload's a is still null. The event is posted even when no
            // mci is stored.
            3 -> {
                val contactData = data as UserContactData?
                if ((payload as kotlin.jvm.internal.Ref.ObjectRef<*>).element == null) {
                    val mci: String? = contactData?.iContact?.mci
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
                val contactData = data as UserContactData?
                var contactName: String? = contactData?.iContact?.nameForDisplay
                // Without a display name, the holder falls back to a string resource.
                if (contactName == null) {
                    contactName = (extra as FeedAdapter2).context.getString(2131952823)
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
     * A null error is ignored without any message.
     */
    override fun onFailure(error: ApiError?) {
        if (error != null) {
            DialogUtils.showToast(NotificationActivity.contextOf(extra as NotificationActivity), 1, error.message)
        }
    }

    override fun onResponse(call: Call<Any>,
                            response: Response<Any>
    ) {
        when (tag) {
            // Tag 15 replaces the stored identities with the server list. deleteAll runs before
            // the inserts, and null entries are skipped.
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
                            dao.deleteAll()
                            longs = ArrayList()
                            dbListToInsert.size
                            for (db in dbListToInsert) {
                                longs.add(dao.insert(db))
                            }
                        } else {
                            longs = null
                        }
                        // The broadcast goes out after the inserts, so receivers read the new
                        // rows.
                        LocalBroadcastManager.getInstance(BravaTix.instance)
                            .sendBroadcast(Intent("broadcast_identity_sync_complete"))
                        // The avatar event is posted only when at least one row was inserted.
                        if (longs!!.size > 0) {
                            val event = ChatRoomState(payload as String)
                            event.attributes.put("event", "update_avatar_image_event")
                            event.attributes.put("event", "event_update_avatar_image_feed")
                            RxEventBus.post(event)
                        }
                        return
                    }
                    AppLogger.logError("0 or null identities from server")
                } else {
                    AppLogger.logError("null response")
                }
            } else {
                val app = BravaTix.instance
                AppUtils.logDebug(AppUtils.getErrorMessageForHttpCode(response.code(), app))
                AppLogger.logError("failure")
            }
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
                        } else {
                            AppUtils.logDebug("Server sent null iContact")
                            DialogUtils.showToast(
                                BravaTix.instance,
                                1,
                                activity.getString(2131952003)
                            )
                            AppLogger.logError("something went wring while creating group")
                        }
                    }
                } else {
                    if (handler != null) {
                        val error = ApiError(response)
                        handler.onGroupCreationFailed(Exception(error.message))
                    }
                    AppUtils.logDebug("Group creation failed")
                }
            }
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
                    callback.onError(ApiError(response))
                }
            }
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
                            fragment.listener.onFetchStatusChanged(fragment.page, status)
                        }
                        (callback.first as View).isEnabled = true
                    }
                } else if (callback != null) {
                    callback.showRequestError(ApiError(response))
                }
            }
            else -> {
                val successful = response.isSuccessful
                val handler = payload as MultiCallbackHandler?
                if (successful && response.body() != null) {
                    AppUtils.logDebug("success")
                    if (handler != null) {
                        val contact = response.body() as IGroupContact
                        val activity = handler.target as SetRoleActivity
                        activity.contact = contact
                        // A non-self contact whose role key is not "owner" (compared ignoring
                        // case) closes the screen. Otherwise the contact is reloaded through the
                        // loader.
                        if (!contact.isSelfContact() && !"owner".equals((handler.payload as IUserRole).key, ignoreCase = true)) {
                            AppUtils.hideProgressDialog()
                            val progressDialog = activity.progressDialog
                            if (progressDialog != null) {
                                progressDialog.dismiss()
                            }
                            activity.finish()
                        } else {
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

    override fun onFailure(call: Call<Any>, t: Throwable) {
        // Network failures are routed with the same tags as onResponse. Tag 15 only logs.
        when (tag) {
            15 -> {
                AppLogger.logError("failed to make api call " + t.localizedMessage)
                AppUtils.logDebug(t.localizedMessage)
            }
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

    override fun onSuccess(connectionResponse: ConnectionResponse) {
        // The status update runs on a new thread. Only exceptions raised while starting it are
        // caught here.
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
     * Re-enables the image view before reporting the error.
     */
    override fun onError(error: ApiError?) {
        (payload as ImageView).isEnabled = true
        AppUtils.hideProgressDialog()
        AppUtils.showApiError(error)
    }

    /**
     * Launches the stored intent through the scan manager's launcher. A negative click does
     * nothing.
     */
    override fun onPositiveBtnClicked() {
        (extra as ScreenScanManager).overlayPermissionLauncher.launch(payload as Intent)
    }

    override fun onNegativeBtnClicked() {
    }

    /**
     * Tag 21 renders the simple class name of extra followed by the collected entries. For
     * example, the entries "a=1" and "b=2" give "Name{a=1, b=2}".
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
