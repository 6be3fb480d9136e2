package app.intouch.misc

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import apps.AppHandle
import backends.BackendContextFactory
import backends.BackendRegistry
import builders.InstallationDataBuilder
import classes.MissingClasses
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.bravatix.R
import com.bravatix.adapters.TrainHaltsAdapter
import com.bravatix.models.Address
import com.bravatix.models.ApiError
import com.bravatix.models.Email
import com.bravatix.models.Event
import com.bravatix.models.IContact
import com.bravatix.models.IRawContact
import com.bravatix.models.Name
import com.bravatix.models.Note
import com.bravatix.models.Organization
import com.bravatix.models.Phone
import com.bravatix.models.TrainHalts
import com.bravatix.models.TrainSchedule
import com.bravatix.models.Website
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.views.HomeScreenV2ViewPager
import com.eltavik.helperclasses.AccountDataStore
import com.eltavik.helperclasses.ContactProviderHelper
import com.eltavik.profiledisplay.ProfileShareV2
import containers.SourceContainer
import descriptors.ModuleInfo
import app.handlers.ViewDispatcher
import app.ui2.AuthResultListener
import app.ui2.PendingCall
import enums.EnumSupport
import errors.WrappedException
import factories.InstanceFactory
import functions.Mapper
import app.util.fn.PairConsumer
import installations.InstallationData
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.charset.StandardCharsets
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import javax.net.ssl.X509TrustManager
import kinds.KindNames
import app.callbacks4.AppSessionState
import like.SdkLogger
import loaders.AnnotationLoader
import loaders.ClassContainer
import app.videocompression.ErrorLogger
import metadata.AnnotationProto
import metadata.ArgumentValue
import metadata.Constructor
import metadata.EnumEntryProto
import metadata.Functioning
import metadata.Property
import metadata.TypeParameterProto
import metadata.TypeProto
import metadata.ValueParameterProto
import names.NameResolver
import nodes.DocumentNode
import nodes.WriteSettings
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import protobuf.MessageLite
import protocols.BuiltInsProtocol
import providers.InstanceProvider
import app.contactlist.ConnectionRequestsList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sdk.LoggingBehavior
import sdk.SdkException
import serialization.AnnotationDeserializer
import subtitles.Cue
import subtitles.TimedCues
import support.SharedHelpers
import tasks.DeferredTask
import train.BaseFragment
import trust.CertificateIndex
import types.ExpectedType
import util.BinarySearch
import util.Checks
import visitors.TreeVisitor

/**
 * Shared callback implementation; [kind] selects the behaviour and [first] / [second] hold the state it works on.
 */
class ContactTaskHandler(@JvmField val kind: Int) : AuthResultListener, AnnotationLoader, InstanceFactory, Callback<Any>,
    TimedCues, TreeVisitor, CertificateIndex, OnApplyWindowInsetsListener, PairConsumer {

    /**
     * The meaning of first and second depends on kind and on which constructor built the handler.
     * Every method casts them to the type it needs, so calling a method meant for another kind
     * throws ClassCastException.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    constructor(kind: Int, first: Any?, second: Any?) : this(kind) {
        this.first = first
        this.second = second
    }

    /**
     * The arguments are stored swapped: the first argument goes into second and the second into
     * first. The Boolean is not stored at all, so callers must pass the pair in this reversed
     * order.
     */
    constructor(first: Any?, second: Any?, third: Boolean, kind: Int) : this(kind) {
        this.first = second
        this.second = first
    }

    /**
     * Annotation loading methods read first as the extension protocol and second as the dispatcher
     * that deserializes each annotation.
     */
    constructor(module: ModuleInfo, notFoundClasses: MissingClasses?, protocol: BuiltInsProtocol) : this(5) {
        this.first = protocol
        this.second = ViewDispatcher(module, notFoundClasses)
    }

    constructor(textView: TextView) : this(7) {
        second = textView
        first = DeferredTask(this, 9)
    }

    /**
     * The list in second is reused by every parseVCard call. A second call returns the contacts of
     * both files.
     */
    constructor(resolver: ContentResolver) : this(11) {
        first = resolver
        second = ArrayList<Any>()
    }

    constructor(app: AppHandle) : this(3) {
        second = app
    }

    constructor(homeScreenV2ViewPager: HomeScreenV2ViewPager) : this(16) {
        second = homeScreenV2ViewPager
        first = Rect()
    }

    companion object {

        @JvmStatic
        fun acquireCrossProcessLock(context: Context): ContactTaskHandler? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            // The try is an expression. On success the return inside it leaves the function with
            // the held lock, and each catch only yields the throwable for the cleanup below.
            // channel.lock() blocks until no other process holds the file lock.
            // OverlappingFileLockException means this JVM already holds a lock on the same file.
            val failure: Throwable = try {
                val lockFile = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(lockFile, "rw").channel
                lock = channel.lock()
                // Layout expected by releaseFileLock: first is the channel and second is the lock.
                return ContactTaskHandler(0, channel, lock)
            } catch (e: IOException) {
                e
            } catch (e: Error) {
                e
            } catch (e: OverlappingFileLockException) {
                e
            }
            // Any lock or channel obtained before the failure is released here. null tells the
            // caller to continue without the cross-process lock.
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", failure)
            if (lock != null) {
                try {
                    lock.release()
                } catch (ignored: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (ignored: IOException) {
                }
            }
            return null
        }
    }

    /**
     * The failure is reported only when a parent callback is set. The view in first is re-enabled
     * in every case.
     */
    fun showRequestError(apiError: ApiError) {
        val connectionRequestsList = second as ConnectionRequestsList
        connectionRequestsList.run {
            if (mParentCallback != null) {
                mConnectionRequestsListData.setDataFailure(apiError.message)
                mParentCallback!!.onRequestsDataChanged(mPseudoUserInfo, mConnectionRequestsListData)
            }
        }
        (first as View).isEnabled = true
    }

    fun loadInstallationData(): InstallationData {
        var preference = JSONObject()
        val bytes = ByteArrayOutputStream()
        val buffer = ByteArray(16384)
        val file = getInstallationFile()
        try {
            // A missing file or invalid JSON leaves preference as an empty object, so every field
            // below takes its fallback value.
            val stream = FileInputStream(file)
            try {
                var length = stream.read(buffer, 0, buffer.size)
                while (length >= 0) {
                    bytes.write(buffer, 0, length)
                    length = stream.read(buffer, 0, buffer.size)
                }
                preference = JSONObject(bytes.toString())
            } finally {
                stream.close()
            }
        } catch (ignored: IOException) {
        } catch (ignored: JSONException) {
        }
        val fisId = preference.optString("Fid", null)
        val statusId = preference.optInt("Status", 0)
        val refreshToken = preference.optString("RefreshToken", null)
        val authToken = preference.optString("AuthToken", null)
        val tokenCreationEpochInSecs = preference.optLong("TokenCreationEpochInSecs", 0)
        val expiresInSecs = preference.optLong("ExpiresInSecs", 0)
        val fisError = preference.optString("FisError", null)
        val builder = InstallationDataBuilder()
        // These defaults are set first and then overwritten by the stored values below. The
        // overrides have to stay after them.
        builder.tokenCreationEpochInSecs = 0L
        builder.setStatus(1)
        builder.expiresInSecs = 0L
        builder.fid = fisId
        // statusId must be a valid index into EnumSupport.values(5). A stored number outside that
        // range throws here rather than falling back to a default. A missing file or unparsable
        // JSON gives 0.
        builder.setStatus(EnumSupport.values(5)[statusId])
        builder.authToken = authToken
        builder.refreshToken = refreshToken
        builder.tokenCreationEpochInSecs = tokenCreationEpochInSecs
        builder.expiresInSecs = expiresInSecs
        builder.fisError = fisError
        return builder.build()
    }

    /**
     * Only valid on a handler from acquireCrossProcessLock. The lock is released before its
     * channel is closed. If release throws, the close is skipped and the error is only logged.
     */
    fun releaseFileLock() {
        try {

            (second as FileLock).release()
            (first as FileChannel).close()
        } catch (ignored: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", ignored)
        }
    }

    fun isSpamContact(contact: IRawContact): Boolean {
        var isSpamContact = false
        // A contact without a name is never treated as the spam contact.
        val name = contact.name ?: return isSpamContact
        val givenName = name.givenName
        val spamContactText = String.format("Via %1\$s", (first as Context).getString(R.string.app_nameV2))
        isSpamContact = false
        contact.organization.forEach {
            if (it != null && it.company != null) {
                if (it.company == spamContactText) {
                    isSpamContact = true
                }
            }
        }
        // Both conditions are required: some organization's company equals "Via <app name>", and
        // the given name is exactly "Spam". createSpamContact builds a contact that satisfies
        // both.
        if (isSpamContact && givenName == "Spam") {
            return true

        }
        return false
    }

    override fun findTrustedCertificate(cert: X509Certificate): X509Certificate? {
        return try {
            // second is a Method invoked reflectively on the trust manager in first, returning a
            // TrustAnchor or null.
            val ta = (second as Method).invoke(first as X509TrustManager, cert) as TrustAnchor?
            ta?.trustedCert
        } catch (e: IllegalAccessException) {
            // Access failure is treated as impossible and turned into an AssertionError. An
            // exception thrown inside the invoked method means no trusted certificate, so null is
            // returned.
            throw AssertionError()
        } catch (e: InvocationTargetException) {
            null
        }

    }

    /**
     * second maps an element to its key and first maps it to its value. A later element with the
     * same key overwrites the earlier entry.
     */
    override fun accept(map: Any?, element: Any?) {
        (map as MutableMap<Any?, Any?>)[(second as Mapper).apply(element)] = (first as Mapper).apply(element)
    }

    override fun loadPropertyList(container: SourceContainer, proto: Property): List<Any?> {
        val extension = (first as AnnotationDeserializer).propertyBackingFieldAnnotation
        // A missing extension or missing annotations give an empty list rather than null. The
        // other annotation loaders below follow the same rule.
        val annotations = (if (extension != null) proto.getExtension(extension) else null) as List<AnnotationProto>? ?: emptyList()

        val list = annotations.map { (second as ViewDispatcher).deserializeAnnotation(it, container.nameResolver) }
        return list
    }

    override fun searchLongIndex(value: Long): Int {
        val times = second as LongArray
        val index = BinarySearch.ceil(times, value, false)
        // An index equal to the array length is returned as -1 instead of an out-of-range index.
        return if (index >= times.size) -1 else index
    }

    override fun loadDelegateList(container: SourceContainer, proto: Property): List<Any?> {
        val extension = (first as AnnotationDeserializer).propertyDelegatedFieldAnnotation
        val annotations = (if (extension != null) proto.getExtension(extension) else null) as List<AnnotationProto>? ?: emptyList()
        val list = annotations.map { (second as ViewDispatcher).deserializeAnnotation(it, container.nameResolver) }
        return list
    }

    override fun loadCallableAnnotations(container: SourceContainer, proto: MessageLite, kind: Int): List<Any?> {
        val protocol = first as AnnotationDeserializer
        val annotations = when (proto) {
            is Constructor -> proto.getExtension(protocol.constructorAnnotation)
            is Functioning -> proto.getExtension(protocol.functionAnnotation)
            is Property -> {
                // Only ordinals 1, 2 and 3 have property annotations: plain, getter and setter.
                // Any other kind with a Property proto throws.
                when (EnumSupport.ordinal(kind)) {
                    1 -> proto.getExtension(protocol.propertyAnnotation)
                    2 -> proto.getExtension(protocol.propertyGetterAnnotation)
                    3 -> proto.getExtension(protocol.propertySetterAnnotation)
                    else -> throw IllegalStateException(
                        "Unsupported callable kind with property proto")
                }
            }
            else -> throw IllegalStateException("Unknown message: $proto")
        } as List<AnnotationProto>? ?: emptyList()
        return annotations.map { (second as ViewDispatcher).deserializeAnnotation(it, container.nameResolver) }
    }

    override fun loadDefaultValue(
        container: SourceContainer,
        proto: Property,
        expectedType: ExpectedType
    ): Any? {
        return null
    }

    override fun getLongAt(index: Int): Long {
        // Both bounds are checked before the read, so a bad index fails through Checks rather than
        // with an array index error.
        Checks.checkArgument(index >= 0)
        val times = second as LongArray
        Checks.checkArgument(index < times.size)
        return times[index]
    }

    override fun get(): Any {
        // Both providers are resolved again on each call, so every call builds a new
        // BackendRegistry.
        val context = (first as InstanceProvider).get() as Context
        val factory = (second as InstanceProvider).get()
        return BackendRegistry(context, factory as BackendContextFactory)
    }

    override fun writeNode(node: DocumentNode, depth: Int) {
        try {
            // IOException from the Appendable is rethrown as WrappedException.
            node.writeHead(first as Appendable, depth, second as WriteSettings)
        } catch (e: IOException) {
            throw WrappedException(11, e)
        }
    }

    override fun loadValueParameterAnnotations(container: SourceContainer, callableProto: MessageLite, kind: Int, parameterIndex: Int, proto: ValueParameterProto): List<Any?> {
        val annotations = proto.getExtension((first as AnnotationDeserializer).parameterAnnotation) as List<AnnotationProto>? ?: emptyList()
        return annotations.map { (second as ViewDispatcher).deserializeAnnotation(it, container.nameResolver) }
    }

    override fun loadAnnotationList(proto: TypeProto, nameResolver: NameResolver): ArrayList<Any?> {
        val properties = proto.getExtension((first as AnnotationDeserializer).typeAnnotation) as List<AnnotationProto>? ?: emptyList()
        val property = properties.mapTo(ArrayList<Any?>(properties.size)) { property ->
            (second as ViewDispatcher).deserializeAnnotation(property, nameResolver)
        }
        return property
    }

    override fun loadEnumEntryAnnotations(container: ClassContainer, proto: EnumEntryProto): List<Any?> {
        val entryAnnotations = proto.getExtension((first as AnnotationDeserializer).enumEntryAnnotation) as List<AnnotationProto>? ?: emptyList()
        val annotations = entryAnnotations.map { (second as ViewDispatcher).deserializeAnnotation(it, container.nameResolver) }
        return annotations
    }

    override fun findSingletonForKey(key: Long): List<Cue> {
        // The index found in the LongArray in second is used directly on the Cue array in first,
        // so first must have at least as many entries. -1 and Cue.EMPTY entries both give an empty
        // list.
        val index = BinarySearch.floor(second as LongArray, key, false)
        if (index != -1) {
            val singleton = (first as Array<Cue>)[index]
            if (singleton !== Cue.EMPTY) {
                return Collections.singletonList(singleton)
            }
        }
        return Collections.emptyList()
    }

    override fun writeChildNode(node: DocumentNode, depth: Int) {
        // Tails are written only for nodes other than "#text".
        if (node.nodeName() != "#text")
            try {
                node.writeTail(first as Appendable, depth, second as WriteSettings)
            } catch (e: IOException) {
                throw WrappedException(11, e)
            }
    }

    /**
     * Reads the class-level annotation extension from the container's class proto.
     */
    override fun loadTypeParameterAnnotations(container: ClassContainer): ArrayList<Any?> {
        val localId = (first as AnnotationDeserializer).classAnnotation
        val annotations = container.classProto.getExtension(localId) as List<AnnotationProto>? ?: emptyList()
        return annotations.mapTo(ArrayList<Any?>(annotations.size)) { (second as ViewDispatcher).deserializeAnnotation(it, container.nameResolver) }
    }

    override fun loadTypeAliasAnnotations(proto: TypeParameterProto, nameResolver: NameResolver): ArrayList<Any?> {
        val annotations = proto.getExtension((first as AnnotationDeserializer).typeParameterAnnotation) as List<AnnotationProto>? ?: emptyList()
        return annotations.mapTo(ArrayList<Any?>(annotations.size)) { (second as ViewDispatcher).deserializeAnnotation(it, nameResolver) }
    }

    override fun onApplyWindowInsets(view: View, platformInsets: WindowInsetsCompat): WindowInsetsCompat {
        val appliedInsets = ViewCompat.onApplyWindowInsets(view, platformInsets)
        // Already-consumed insets are passed on unchanged and not offered to the pages.
        if (appliedInsets.isConsumed) return appliedInsets

        // first is a single Rect reused on every pass. It is reset from appliedInsets each time
        // before the per-child minimum is taken.
        val systemWindowInsetRect = (first as Rect).apply {
            left = appliedInsets.systemWindowInsetLeft
            top = appliedInsets.systemWindowInsetTop
            right = appliedInsets.systemWindowInsetRight
            bottom = appliedInsets.systemWindowInsetBottom
        }

        val homeScreenV2ViewPager: ViewGroup = (second as HomeScreenV2ViewPager)
        val count = homeScreenV2ViewPager.childCount
        for (i in 0 until count) {
            val insets = ViewCompat.dispatchApplyWindowInsets(homeScreenV2ViewPager.getChildAt(i), appliedInsets)
            // Every child is dispatched the same appliedInsets, not what the previous child left.
            // The Rect keeps the smallest remaining inset per side. If the parent's top is 48, one
            // child leaves 48 and another consumes it to 0, the returned top is 0.
            systemWindowInsetRect.left = Math.min(insets.systemWindowInsetLeft, systemWindowInsetRect.left)
            systemWindowInsetRect.top = Math.min(insets.systemWindowInsetTop, systemWindowInsetRect.top)
            systemWindowInsetRect.right = Math.min(insets.systemWindowInsetRight, systemWindowInsetRect.right)
            systemWindowInsetRect.bottom = Math.min(insets.systemWindowInsetBottom, systemWindowInsetRect.bottom)
        }

        return appliedInsets.replaceSystemWindowInsets(systemWindowInsetRect.left,
            systemWindowInsetRect.top, systemWindowInsetRect.right, systemWindowInsetRect.bottom)

    }

    override fun getLongCount(): Int {
        return (second as LongArray).size
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        when (kind) {
            10 -> {
                val apiError = ApiError(t)
                AppLogger.logError("TrainSchedule: onFailure. Code: ${apiError.errorCode}, error: ${t.message}")
                BaseFragment.showError(second as BaseFragment, apiError.message)
            }

            else -> {
                AppUtils.hideProgressDialog()
                AppLogger.logError("Problem while updating shared profiles, ${ApiError(t).message}")
                val profileShareV2 = (second as ProfileShareV2)
                AppUtils.showSnackbar(ProfileShareV2.getActivityForFailure(profileShareV2).window.decorView,
                    ProfileShareV2.getContextForFailure(profileShareV2).getString(R.string.couldnot_share))
                profileShareV2.finish()
            }
        }
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        when (kind) {
            10 -> {
                val fragment = second as BaseFragment
                if (response.isSuccessful) {
                    // A successful response with a null body or a zero count changes nothing, and
                    // the progress view stays visible.
                    val trainSchedule = response.body() as TrainSchedule?
                    if (trainSchedule != null && trainSchedule.count > 0) {
                        // The list is cleared first so repeated responses do not stack rows. The
                        // header row is inserted at index 0 after the data, so adapter row 0 is
                        // always the column titles.
                        fragment.trainHalts.clear()
                        fragment.trainHalts.addAll(trainSchedule.trainHalts)
                        fragment.trainHalts.add(0, TrainHalts("Station", "Arrival", "Departure", "Halt\n(Min.)", "Distance\n(Kms.)", "Day"))
                        (first as TrainHaltsAdapter).notifyDataSetChanged()
                        fragment.stateView.progressView.visibility = View.GONE
                    }
                } else {
                    val apiError = ApiError(response)
                    AppLogger.logError("TrainSchedule: Response unsuccessful. Code: ${apiError.errorCode}, error: ${apiError.message}")
                    BaseFragment.showError(fragment, apiError.message)
                }
            }

            else -> {
                AppUtils.hideProgressDialog()
                val profileShareV2 = (second as ProfileShareV2)
                if (response.isSuccessful) {
                    val stringResponse = AppUtils.readResponseBody(response.body() as ResponseBody?)
                    val jsonObject = Gson().fromJson(stringResponse, JsonObject::class.java)
                    // If the body parses to null, only the progress dialog is hidden: no snackbar
                    // is shown and the screen stays open.
                    if (jsonObject != null) {
                        AppUtils.showSnackbar(ProfileShareV2.getActivityForSuccess(profileShareV2).window.decorView,
                            "Shared data with ${profileShareV2.sharedWithName} successfully updated")
                        val returnIntent = Intent()
                        // first holds the shared profile ids. They are copied into a new ArrayList
                        // for the result intent.
                        returnIntent.putStringArrayListExtra("shared_profiles", ArrayList<String>().apply { addAll(first as List<String>) })
                        profileShareV2.setResult(Activity.RESULT_OK, returnIntent)
                        profileShareV2.finish()
                    }
                } else {
                    AppUtils.hideProgressDialog()
                    AppLogger.logError("Problem while updating shared profiles(1), ${ApiError(response).message}")
                    AppUtils.showSnackbar(ProfileShareV2.getActivityForError(profileShareV2).window.decorView,
                        ProfileShareV2.getContextForError(profileShareV2).getString(R.string.couldnot_share))
                    profileShareV2.finish()
                }
            }
        }
    }

    override fun onAuthResult(pendingCall: PendingCall, error: SdkException, data: Bundle?) {
        SdkLogger.log(LoggingBehavior.REQUESTS, "o", "Like Dialog failed with error : %s", error)
        // When first holds a Bundle, "call_id" is written into that same Bundle, so the stored
        // bundle keeps the value.
        var callBundle = first as Bundle?
        if (callBundle == null) {
            callBundle = Bundle()
        }
        callBundle.putString("call_id", pendingCall.callId.toString())
        val controller = second as AppSessionState
        // A copy is used so "object_id" and "current_action" are not added to the bundle in first.
        val errorBundle = Bundle(callBundle)
        errorBundle.putString("object_id", controller.objectId)
        errorBundle.putString("current_action", "present_dialog")
        controller.analyticsLogger.logEvent("fb_like_control_error", errorBundle, true)
        AppSessionState.broadcastAction(
            controller.context,
            controller,
            "com.facebook.sdk.LikeActionController.DID_ERROR",
            data
        )
    }

    override fun onAuthStarted(pendingCall: PendingCall, b2: Bundle?) {
        // Nothing is updated unless the result carries "object_is_liked".
        if (b2 != null && b2.containsKey("object_is_liked")) {
            val objectIsLiked = b2.getBoolean("object_is_liked")
            val controller = second as AppSessionState
            var likeCountStringWithoutLike: String? = controller.likeCountStringWithoutLike
            var likeCountStringWithLike: String? = controller.likeCountStringWithLike
            if (b2.containsKey("like_count_string")) {
                // A new like count string replaces both the with-like and without-like values. The
                // same happens with social_sentence below.
                likeCountStringWithoutLike = b2.getString("like_count_string")
                likeCountStringWithLike = likeCountStringWithoutLike
            }
            var socialSentenceWithoutLike: String? = controller.socialSentenceWithoutLike
            var socialSentenceWithLike: String? = controller.socialSentenceWithLike
            if (b2.containsKey("social_sentence")) {
                socialSentenceWithoutLike = b2.getString("social_sentence")
                socialSentenceWithLike = socialSentenceWithoutLike
            }
            // This repeats the outer containsKey check, so it is always true here. unlikeToken
            // therefore always comes from b2, and is null when b2 has no "unlike_token", instead
            // of falling back to the controller's token.
            val unlikeToken = if (b2.containsKey("object_is_liked")) b2.getString("unlike_token") else controller.unlikeToken
            var callBundle = first as Bundle?
            if (callBundle == null) {
                callBundle = Bundle()
            }
            callBundle.putString("call_id", pendingCall.callId.toString())
            controller.analyticsLogger.logEvent("fb_like_control_dialog_did_succeed", callBundle, true)
            AppSessionState.updateState(
                second as AppSessionState,
                objectIsLiked,
                likeCountStringWithoutLike,
                likeCountStringWithLike,
                socialSentenceWithoutLike,
                socialSentenceWithLike,
                unlikeToken
            )
        }
    }

    override fun loadReceiverAnnotations(
        container: SourceContainer,
        proto: MessageLite,
        kind: Int
    ): List<Any?> {
        val protocol = first as AnnotationDeserializer
        val annotations = when (proto) {
            is Functioning -> protocol.functionExtensionReceiverAnnotation?.let { proto.getExtension(it) }
            is Property -> {
                val ordinal = EnumSupport.ordinal(kind)
                // The kind is validated even when no receiver extension is registered, so an
                // unsupported kind always throws.
                if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                    throw IllegalStateException(
                        "Unsupported callable kind with property proto for receiver annotations: " + KindNames.nameOf(kind))
                }

                protocol.propertyExtensionReceiverAnnotation?.let { proto.getExtension(it) }
            }

            else -> throw IllegalStateException("Unknown message: $proto")
        } as List<AnnotationProto>? ?: emptyList()

        return annotations.map { (second as ViewDispatcher).deserializeAnnotation(it, container.nameResolver) }
    }

    override fun loadPropertyConstant(
        container: SourceContainer,
        proto: Property,
        expectedType: ExpectedType
    ): Any? {
        // null when the property has no compile-time value.
        val value = SharedHelpers.getExtensionOrNull(proto, (first as AnnotationDeserializer).compileTimeValue) as ArgumentValue?
        return if (value == null) null else (second as ViewDispatcher).resolveValue(expectedType, value, container.nameResolver)
    }

    fun createSpamContact(): IRawContact {
        val spamContact = IRawContact(false, false)
        val spamContactText = String.format("Via %1\$s", (first as Context).getString(R.string.app_nameV2))

        val organizationL = ArrayList<Organization>()
        organizationL += Organization(spamContactText, null, null, null, null, null)
        spamContact.organization = organizationL

        spamContact.name = Name("Spam", null, null, null, null, null)

        val notes = ArrayList<Note>()
        val noteFullText = String.format("This contact is added by %1\$s. Numbers marked as Spam are added here.", (first as Context).getString(R.string.app_nameV2))
        notes += Note(noteFullText)
        spamContact.notes = notes

        // The -1 ids are placeholders. findSpamContact sets rawContactId and contactId from the
        // provider's ids on the contact it returns.
        spamContact.setBase_Version(-1L)
        spamContact.dirty = true
        spamContact.rawContactId = -1L
        spamContact.contactId = -1L
        spamContact.read_only = false
        spamContact.irawcontact_id = IRawContact.generateIRawContactId()
        return spamContact

    }

    @Throws(IOException::class)
    fun parseVCard(uri: Uri): ArrayList<IContact> {
        // A null stream from the resolver throws here instead of returning an empty list.
        val inputStream = (first as ContentResolver).openInputStream(uri)!!
        val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8).buffered())
        var str = reader.readLine()
        var currentContactPos = -1
        val parsedContacts = second as ArrayList<IContact>
        while (str != null) {
            // Matches "BEGIN" anywhere in the line, ignoring case. Lines before the first match
            // are ignored because currentContactPos stays -1. All later fields go to
            // parsedContacts.last(), which is the current contact only because new contacts are
            // appended at the end.
            if (str.contains("BEGIN", true)) {
                val contact = IContact()
                contact.icontact_id = "temp"
                val rc = IRawContact()
                rc.irawcontact_id = "temp"
                contact.type = "person"
                contact.iRawContacts = arrayListOf(rc)
                parsedContacts += contact
                currentContactPos = parsedContacts.size - 1
            }
            if (currentContactPos >= 0) {
                if (str.startsWith("TEL")) {
                    try {
                        // The value is everything after the first colon, trimmed and with hyphens
                        // removed: "TEL;TYPE=CELL:98-76-543" becomes "98 76 543" with no
                        // separators, "9876543".
                        val phoneNo = str.substringAfter(":").trim().replace("-", "")
                        val numbersList: MutableList<Phone> = if (parsedContacts.last().phoneNumbers != null) {
                            parsedContacts.last().phoneNumbers!!
                        } else {
                            ArrayList()
                        }
                        numbersList += Phone(phoneNo)
                        parsedContacts.last().iRawContacts?.last()?.setPhones(ArrayList(numbersList))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Email parsing error in VCard : ", e.message)
                    }

                }
                if (str.startsWith("N")) {
                    try {
                        val name = Name()
                        val namePart = str.substringAfter(":").split(";").toMutableList()
                        // Pads to at least seven parts so indexes 0..4 never go out of range.
                        // vCard N order is family;given;middle;prefix;suffix, so
                        // "N:Doe;Jane;;Dr.;" gives familyName "Doe", givenName "Jane" and prefix
                        // "Dr.".
                        while (namePart.size <= 6)
                            namePart += ""
                        if (str.contains("QUOTED-PRINTABLE", true)) {

                            name.givenName = SharedHelpers.attachBytes2CharBuffer(
                                    namePart[1].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)

                            name.middleName =
                                SharedHelpers.attachBytes2CharBuffer(
                                    namePart[2].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)


                            name.familyName = SharedHelpers.attachBytes2CharBuffer(
                                    namePart[0].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)


                            name.prefix =
                                SharedHelpers.attachBytes2CharBuffer(
                                    namePart[3].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)


                            name.suffix =
                                SharedHelpers.attachBytes2CharBuffer(
                                    namePart[4].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)


                        } else {
                            name.givenName = namePart[1]
                            name.middleName = namePart[2]
                            name.familyName = namePart[0]
                            name.prefix = namePart[3]
                            name.suffix = namePart[4]
                        }
                        name.updateNameForDisplayCache()
                        parsedContacts.last().name = name
                        parsedContacts.last().iRawContacts?.last()?.name = name
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Name parsing error in VCard : ", e.message)
                    }

                }
                if (str.startsWith("EMAIL")) {
                    try {
                        val emailLabel: String
                        // The label checks are case-sensitive and run in order PERSONAL, WORK,
                        // HOME, so the first constant found in the line wins. With no label the
                        // one-argument constructor is used.
                        emailLabel = if (str.contains(Email.PERSONAL)) {
                            Email.PERSONAL
                        } else if (str.contains(Email.WORK)) {
                            Email.WORK
                        } else if (str.contains(Email.HOME)) {
                            Email.HOME
                        } else {
                            ""
                        }
                        val email: Email
                        if (AppUtils.isStringFilled(emailLabel))
                            email = Email(str.substringAfter(":").trim(), emailLabel)
                        else
                            email = Email(str.substringAfter(":").trim())
                        val emailList = if (parsedContacts.last().iRawContacts?.last()?.email != null) {
                            parsedContacts.last().iRawContacts?.last()?.email!!
                        } else
                            ArrayList<Email>()
                        emailList += email
                        parsedContacts.last().iRawContacts?.last()?.setEmails(ArrayList(emailList))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Email parsing error in VCard : ", e.message)
                    }

                }
                if (str.startsWith("ADR")) {
                    try {
                        val address = Address()
                        // Matching ignores case and Home is checked first, so a line naming both
                        // gets "Home".
                        if (str.contains("Home", true)) {
                            address.label = "Home"
                        } else if (str.contains("Work", true)) {
                            address.label = "Work"
                        }

                        // Padding to at least seven parts keeps every index from size-1 down to
                        // size-6 in range, even for an empty value after the colon.
                        val fullPart = str.substringAfter(":").split(";").toMutableList()
                        while (fullPart.size <= 6)
                            fullPart += ""
                        if (str.contains("QUOTED-PRINTABLE", true)) {
                            address.country = SharedHelpers.attachBytes2CharBuffer(
                                fullPart[fullPart.size - 1].toByteArray(StandardCharsets.UTF_8),
                                StandardCharsets.UTF_8)

                            address.zip = SharedHelpers.attachBytes2CharBuffer(
                                fullPart[fullPart.size - 2].toByteArray(StandardCharsets.UTF_8),
                                StandardCharsets.UTF_8)

                            address.state = SharedHelpers.attachBytes2CharBuffer(
                                fullPart[fullPart.size - 3].toByteArray(StandardCharsets.UTF_8),
                                StandardCharsets.UTF_8)

                            address.city = SharedHelpers.attachBytes2CharBuffer(
                                fullPart[fullPart.size - 4].toByteArray(StandardCharsets.UTF_8),
                                StandardCharsets.UTF_8)

                            address.street2 = SharedHelpers.attachBytes2CharBuffer(
                                fullPart[fullPart.size - 5].toByteArray(StandardCharsets.UTF_8),
                                StandardCharsets.UTF_8)

                            address.street1 = 
                                SharedHelpers.attachBytes2CharBuffer(
                                    fullPart[fullPart.size - 6].toByteArray(StandardCharsets.UTF_8),
                                    StandardCharsets.UTF_8)
                        } else {
                            // The fields are taken from the end of the padded list. The last six
                            // parts are street1, street2, city, state, zip and country. For
                            // "ADR;HOME:;;1 Main St;Town;ST;12345;Land" that gives street1 "",
                            // street2 "1 Main St", city "Town", state "ST", zip "12345" and
                            // country "Land". A short line such as "ADR:a;b;c" is padded at the
                            // end, so street1 is "b", street2 is "c" and the rest are blank.
                            address.country = fullPart[fullPart.size - 1]
                            address.zip = fullPart[fullPart.size - 2]
                            address.state = fullPart[fullPart.size - 3]
                            address.city = fullPart[fullPart.size - 4]
                            address.street2 = fullPart[fullPart.size - 5]
                            address.street1 = fullPart[fullPart.size - 6]
                        }
                        val addList = if (parsedContacts.last().iRawContacts?.last()?.address != null)
                            parsedContacts.last().iRawContacts?.last()?.address!!
                        else {
                          ArrayList<Address>()
                        }
                        addList += address
                        parsedContacts.last().iRawContacts?.last()?.setAddresses(ArrayList(addList))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Address parsing error in VCard : ", e.message)
                    }

                }
                if (str.startsWith("ORG")) {
                    try {
                        val org = Organization()
                        org.company = str.substringAfter(":")
                        val orgList = if (parsedContacts.last().iRawContacts?.last()?.organization != null) {
                            parsedContacts.last().iRawContacts?.last()?.organization!!
                        } else {
                            ArrayList<Organization>()
                        }
                        orgList.add(org)
                        parsedContacts.last().iRawContacts?.last()?.setOrganization(ArrayList(orgList))

                        if (AppUtils.isListFilled(orgList)) {
                            // The contact-level organization is always the first entry of the
                            // list, so later ORG lines only add to the raw contact.
                            parsedContacts.last().setOrganization(orgList[0])
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Organization parsing error in VCard : ", e.message)
                    }

                }
                if (str.startsWith("URL")) {
                    try {
                        val website = Website()
                        website.address = str.substringAfter(":")
                        val websites = if (parsedContacts.last().iRawContacts?.last()?.website != null) {
                            parsedContacts.last().iRawContacts?.last()?.website!!
                        } else {
                            ArrayList<Website>()
                        }
                        websites.add(website)
                        parsedContacts.last().iRawContacts?.last()?.setWebsite(ArrayList(websites))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : URL parsing error in VCard : ", e.message)
                    }

                }
                if (str.startsWith("BDAY")) {
                    try {
                        val event = Event()
                        // The birthday date is stored exactly as written after the colon, with no
                        // reformatting.
                        event.startDate = str.substringAfter(":")
                        event.label = "Birthday"
                        event.eventType = "bday"
                        val events = if (parsedContacts.last().iRawContacts?.last()?.event != null) {
                            parsedContacts.last().iRawContacts?.last()?.event!!
                        } else {
                            ArrayList<Event>()
                        }
                        events.add(event)
                        parsedContacts.last().iRawContacts?.last()?.setEvents(ArrayList(events))
                    } catch (e: Exception) {
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : Birthday parsing error in VCard : ", e.message)
                    }

                }
                if (str.contains("vnd.android.cursor.item/contact_event")) {
                    try {
                        val event = Event()
                        // The value after the colon is split on ';'. Part 1 is the date and part 2
                        // is the type code. A line with fewer than three parts throws and the
                        // event is dropped by the catch below.
                        val eventData = str.substringAfter(":").split(";")
                        if (eventData[1].contains("/")) {
                            // A date containing '/' is read as dd/MM/yy and stored as yyyy-MM-dd,
                            // so "25/12/05" becomes "2005-12-25". Other dates are kept as they
                            // are.
                            val sdf = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
                            val date_1 = sdf.parse(eventData[1])
                            val newEventDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date_1)
                            event.startDate = newEventDate
                        } else {
                            event.startDate = eventData[1]
                        }

                        // 3, 1 and 0 are the birthday, anniversary and custom event type codes of
                        // Android's ContactsContract. A non-numeric code throws
                        // NumberFormatException and the event is dropped. An empty code falls back
                        // on the date form: '/' dates become birthdays, others become "other".
                        if (AppUtils.isStringFilled(eventData[2]) && eventData[2].toInt() == 3) {
                            event.label = "Birthday"
                            event.eventType = "bday"
                        } else if (AppUtils.isStringFilled(eventData[2]) && eventData[2].toInt() == 1) {
                            event.label = "Anniversary"
                            event.eventType = "anniv"
                        } else if (AppUtils.isStringFilled(eventData[2]) && eventData[2].toInt() == 0) {
                            event.label = "Event"
                            event.eventType = "custom"
                        } else if (eventData[1].contains("/")) {
                            event.label = "Birthday"
                            event.eventType = "bday"
                        } else {
                            event.label = "Event"
                            event.eventType = "other"
                        }

                        val events = if (parsedContacts.last().iRawContacts?.last()?.event != null
                            ) {
                            parsedContacts.last().iRawContacts?.last()?.event!!
                        } else {
                            ArrayList<Event>()
                        }
                        events.add(event)
                        parsedContacts.last().iRawContacts?.last()?.setEvents(ArrayList(events))
                    } catch (e: Exception) {
                        ErrorLogger.log("VCard : getJCFFromIContact : Error : vnd.android.cursor.item/contact_event parsing error in VCard : ", e.message)
                    }

                }
            }
            str = reader.readLine()
        }
        return parsedContacts
    }

    fun getInstallationFile(): File {
        // Checked again under the lock so that concurrent first calls create the File only once.
        // For persistence key "abc" the name is "PersistedInstallation.abc.json".
        if ((first as File?) == null) {
            synchronized(this) {
                if ((first as File?) == null) {
                    val app = second as AppHandle
                    app.checkNotDeleted()
                    val filesDir = app.applicationContext.filesDir
                    val fileName = "PersistedInstallation." + (second as AppHandle).getPersistenceKey() + ".json"
                    first = File(filesDir, fileName)
                }
            }
        }
        return first as File
    }

    fun findSpamContact(): IRawContact? {
        val accountDataStore = (second as AccountDataStore)
        val contactProviderHelper = ContactProviderHelper.instance
        // Lookup order is the raw id stored in account user data first, then the provider's spam
        // contact id mapped to its raw id. This handler needs second as AccountDataStore and,
        // through isSpamContact, first as a Context.
        try {
            var spamContactRID: String? = null
            if (accountDataStore.getAccount() != null) {
                spamContactRID = accountDataStore.accountManager.getUserData(accountDataStore.account, "spam_contact_rid_store")
            }
            if (TextUtils.isEmpty(spamContactRID)) {
                val spamContactId = contactProviderHelper.getSpamContactId()
                if (spamContactId != null) {
                    spamContactRID = contactProviderHelper.getRawContactIdPair(spamContactId)?.second as String?
                }
            }
            if (spamContactRID != null) {
                val spamIRawContact = contactProviderHelper.getRawContact(spamContactRID)
                if (spamIRawContact != null
                    && !spamIRawContact.isDeleted
                    && isSpamContact(spamIRawContact)) {
                    // The verified raw id is saved back, so the next lookup takes the account user
                    // data path.
                    accountDataStore.saveSpamContactRawId(spamContactRID)
                    val spamContactId = ContactProviderHelper.instance.getContactIdForRawId(spamContactRID)
                    if (!TextUtils.isEmpty(spamContactId)) {
                        spamIRawContact.contactId = spamContactId.toLong()
                    }
                    // A non-numeric raw id throws here. The outer catch reports it and the method
                    // returns null.
                    spamIRawContact.rawContactId = spamContactRID.toLong()
                    return spamIRawContact
                }
            } else {
                AppLogger.logWarning("Terribly failed to find the RawId for a spam contact")
            }
        } catch (e: Exception) {
            AppLogger.logFailure(" Failed to get return for spam reason " + e.message)
            AppUtils.reportException(e, null, "Failed to get spam contact")
        }
        return null
    }

    fun saveInstallationData(installationData: InstallationData) {
        try {
            val preference = JSONObject()
            // org.json's put with a null value removes the key. Null fields are therefore absent
            // from the file, and loadInstallationData reads them back through its defaults: null
            // strings and 0 numbers.
            preference.put("Fid", installationData.fid)
            // Status is stored as its ordinal. loadInstallationData turns it back into a status by
            // indexing EnumSupport.values(5) with it.
            preference.put("Status", EnumSupport.ordinal(installationData.status))
            preference.put("AuthToken", installationData.authToken)
            preference.put("RefreshToken", installationData.refreshToken)
            preference.put("TokenCreationEpochInSecs", installationData.tokenCreationEpochInSecs)
            preference.put("ExpiresInSecs", installationData.expiresInSecs)
            preference.put("FisError", installationData.fisError)
            val app = second as AppHandle
            app.checkNotDeleted()
            // The data is written to a temp file in the same directory as the target and then
            // renamed over it. A reader never sees a half-written installation file. On failure
            // the previous file is left as it was.
            val tmpPrefPath = File.createTempFile("PersistedInstallation", "tmp",
                app.applicationContext.filesDir)
            val tmpPrefOut = FileOutputStream(tmpPrefPath)
            tmpPrefOut.write(preference.toString().toByteArray(charset("UTF-8")))
            tmpPrefOut.close()

            // A failed rename ends up in the IOException catch below and is swallowed like any
            // other write error, so callers get no signal that the save failed.
            if (!tmpPrefPath.renameTo(getInstallationFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (e: JSONException) {
        } catch (e: IOException) {
        }
    }
}
