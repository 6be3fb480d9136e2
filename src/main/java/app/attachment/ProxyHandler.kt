package app.attachment

import com.bravatix.utils.CacheManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.dialogs.FolderCreatedEvent
import app.attachments.SheetListener
import app.identity.cache.IdentityCallback
import bytes.ByteSink
import caching.CacheHolder
import callbacks.ApiErrorListener
import app.cards2.PaymentRequestCard
import cards.QrScannerFragment
import app.cards2.WebAppCardFragment
import certificates.IssuerCertificateLookup
import com.facebook.LoginActivity
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.bravatix.activities.StringResultListener
import com.bravatix.activities.identity.IdentityDetailsActivity
import com.bravatix.datacache.DataCallback
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.ApiError
import com.bravatix.models.ContactDbManager
import com.bravatix.models.DataFetchStatus
import com.bravatix.models.Document
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.Identity
import com.bravatix.models.MicroAppCategoriesResponse
import com.bravatix.models.PaymentGatewayAccount
import com.bravatix.models.Photo
import com.bravatix.models.UserContactData
import com.bravatix.services.ScreenCaptureFloatingOverlayService
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.helperclasses.AccountDataStore
import connections.IdleConnectionPool
import app.download.DocumentDownloader
import app.explore.ExploreFragment
import app.group.edit.GroupEditFragment
import handlers.TypeHandler
import headers.HeaderEntry
import headers.HeaderTable
import app.feed.query.MultiHolder
import lifecycle.DelegateHandle
import lifecycle.PendingOperation
import app.video.ClickDispatcher
import lru.EvictingMap
import maps.MapAvailabilityCallback
import profile.api.PhotoCallback
import net.BravaTix.BravaTix
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.contactlist.ContactsPickerSection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import routing.ConnectionRoute
import sdkcore.AuthResult
import sdkcore.LogCategory
import sdkutil.ArgumentChecks
import sdkutil.SdkLogger
import sdkutil.SdkUtils
import tasks.TaskScheduler
import toasts.ToastHelper
import callbacks.AttachmentCallback
import uploadviews.DocumentUploadView
import java.security.cert.X509Certificate
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.security.auth.x500.X500Principal

/**
 * Multi-purpose handler: [type] selects which behaviour applies and what [target] holds.
 */
class ProxyHandler : FlashCallProduct, ExtendedDataCallback, SheetListener, PhotoCallback, ViewBinding,
    Callback<Any?>, AttachmentCallback, IdentityCallback, ApiErrorListener, DataCallback, FolderCreatedEvent,
    IssuerCertificateLookup, StringResultListener {
    constructor(context: Context) {
        type = 12
        ArgumentChecks.checkNotNull(context, "context")
        val cacheKey = if (SdkUtils.isNullOrEmpty(null)) "com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY" else null
        val applicationContext = context.applicationContext
        // Uses the application context when there is one, falling back to context itself. Mode 0
        // is private to the app.
        target = (applicationContext ?: context).getSharedPreferences(cacheKey, 0)
    }

    /**
     * target must match the type the caller later uses it as. Every method casts target without
     * checking and throws ClassCastException on a mismatch.
     */
    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Only types 5, 18, 20 and 22 build a target here. Any other type leaves target null until it
     * is assigned.
     */
    constructor(type: Int, marker: Byte) {
        this.type = type
        when (type) {
            5 -> target = Gson()
            18 -> target = HashMap<Any?, Any?>()
            20 -> {
                val unit = TimeUnit.MINUTES
                target = IdleConnectionPool(TaskScheduler.shared, unit)
            }
            22 -> target = LinkedHashSet<Any?>()
            else -> target = null
        }
    }

    constructor(certificates: Array<X509Certificate>) {
        type = 23
        // Certificates are grouped by subject so several with the same subject are all kept.
        // LinkedHashMap keeps input order, which is the order candidates are tried in.
        val certificatesBySubject = LinkedHashMap<X500Principal, MutableList<X509Certificate>>()
        target = certificatesBySubject
        for (certificate in certificates) {
            val subjectX500Principal = certificate.subjectX500Principal
            var list = certificatesBySubject[subjectX500Principal]
            if (list == null) {
                list = ArrayList(1)
                certificatesBySubject[subjectX500Principal] = list
            }
            list.add(certificate)
        }
    }

    constructor(cacheSize: Int) {
        type = 15
        val holder = CacheHolder('\u0000', 18)
        holder.maxSize = cacheSize
        holder.cache = EvictingMap(holder, androidx.collection.a_2.a(cacheSize, 4, 3, 1))
        target = holder
    }

    @JvmField
    val type: Int
    var target: Any?

    private fun noOpInt(value: Int) {}
    private fun noOpIntAlt(value: Int) {}
    private fun noOpStrings(first: String?, second: String?, third: String?) {}

    companion object {
        @Suppress("DEPRECATION")
        @JvmStatic
        fun getDateFromBundle(bundle: Bundle?, key: String?): Date? {
            if (bundle == null) return null
            // Long.MIN_VALUE marks "absent": a missing key and a stored Long.MIN_VALUE both return
            // null.
            val time = bundle.getLong(key, Long.MIN_VALUE)
            return if (time == Long.MIN_VALUE) null else Date(time)
        }

        // Stores a bundle entry as JSON tagged with its value type; unsupported types are skipped.
        @JvmStatic
        @Throws(JSONException::class)
        fun putBundleValue(s: String?, bundle: Bundle, editor: SharedPreferences.Editor) {
            // A missing key and a key mapped to null both return here, so neither leaves an entry
            // in the editor.
            val obj = bundle[s] ?: return
            val obj1 = JSONObject()
            var valueType: String? = null
            var strArray: JSONArray? = null

            when (obj) {
                is Byte -> {
                    obj1.put("value", obj.toInt())
                    valueType = "byte"
                }
                is Short -> {
                    obj1.put("value", obj.toInt())
                    valueType = "short"
                }
                is Int -> {
                    obj1.put("value", obj)
                    valueType = "int"
                }
                is Long -> {
                    obj1.put("value", obj)
                    valueType = "long"
                }
                is Float -> {
                    // Floats and doubles are both stored as JSON numbers, and "valueType" records
                    // which one it was. Restore narrows with toFloat(), so a float survives the
                    // round trip. Bytes and shorts are widened to Int the same way.
                    obj1.put("value", obj.toDouble())
                    valueType = "float"
                }
                is Double -> {
                    obj1.put("value", obj)
                    valueType = "double"
                }
                is Boolean -> {
                    obj1.put("value", obj)
                    valueType = "bool"
                }
                is Char -> {
                    obj1.put("value", obj.toString())
                    valueType = "char"
                }
                is String -> {
                    obj1.put("value", obj)
                    valueType = "string"
                }
                is Enum<*> -> {
                    obj1.put("value", obj.toString())
                    obj1.put("enumType", obj.javaClass.name)
                    valueType = "enum"
                }
                is ByteArray -> {
                    strArray = JSONArray()
                    for (element in obj) strArray.put(element.toInt())
                    valueType = "byte[]"
                }
                is ShortArray -> {
                    strArray = JSONArray()
                    for (element in obj) strArray.put(element.toInt())
                    valueType = "short[]"
                }
                is IntArray -> {
                    strArray = JSONArray()
                    for (element in obj) strArray.put(element)
                    valueType = "int[]"
                }
                is LongArray -> {
                    strArray = JSONArray()
                    for (element in obj) strArray.put(element)
                    valueType = "long[]"
                }
                is FloatArray -> {
                    strArray = JSONArray()
                    for (element in obj) strArray.put(element.toDouble())
                    valueType = "float[]"
                }
                is DoubleArray -> {
                    strArray = JSONArray()
                    for (element in obj) strArray.put(element)
                    valueType = "double[]"
                }
                is BooleanArray -> {
                    strArray = JSONArray()
                    for (element in obj) strArray.put(element)
                    valueType = "bool[]"
                }
                is CharArray -> {
                    strArray = JSONArray()
                    for (element in obj) strArray.put(element.toString())
                    valueType = "char[]"
                }
                is List<*> -> {
                    strArray = JSONArray()
                    for (listItem in obj) {
                        // Elements must be String or null. Null is stored as JSONObject.NULL so
                        // restore can tell it apart from the text "null".
                        strArray.put(listItem as String? ?: JSONObject.NULL)
                    }
                    valueType = "stringList"
                }
            }

            // Unsupported types leave valueType null, so nothing is written for that key and no
            // error is raised.
            if (valueType != null) {
                obj1.put("valueType", valueType)
                if (strArray != null) {
                    // For array types, "value" holds the JSONArray. It is added only after all
                    // elements are converted.
                    obj1.putOpt("value", strArray)
                }
                editor.putString(s, obj1.toString())
            }
        }
    }

    override fun findIssuerCertificate(certificate: X509Certificate): X509Certificate? {
        @Suppress("UNCHECKED_CAST")
        val candidates = (target as LinkedHashMap<X500Principal, List<X509Certificate>>)[certificate.issuerX500Principal]
        return if (candidates != null) {
            candidates.firstNotNullOfOrNull { candidate ->
                try {
                    // Any verification exception means this candidate did not sign the
                    // certificate. The first one that verifies is returned, and null if none does.
                    certificate.verify(candidate.publicKey)
                    candidate
                } catch (_: Exception) {
                    null
                }
            }
        } else {
            null
        }
    }

    override fun onFinished() {
        val service = target as ScreenCaptureFloatingOverlayService
        service.saveControllerActive = false
        service.stopSelf()
    }

    override fun onSuccess(identity: Identity?) {
        val activity = target as IdentityDetailsActivity
        activity.identityView?.fillData(activity.identity)
        activity.refreshUi()
        AppUtils.hideProgressDialog()
    }

    override fun onResult(s: String) {
        (target as QrScannerFragment).binding.resultText.setText(s)
    }

    override fun onShow() {
        val documentView = target as LocationDocumentView
        documentView.mDocument?.let {
            DocumentDownloader.download(0, DocumentLogListener(true, documentView, 1), it)
        }
    }

    override fun onMessage(s: String) {}

    override fun onPhotoLoaded(photo: Photo) {
        val fragment = target as GroupEditFragment
        val contact = fragment.contact
        // Only groups take the new photo; other contacts are left unchanged.
        if (contact.isGroup) {
            ContactDbManager.setPhotoUrl(contact, photo.url)
            contact.photo = photo
        }
    }

    override fun getRoot(): View {
        return target as ShimmerFrameLayout
    }

    /**
     * Synchronized on this handler, so removals from the shared route set do not interleave.
     */
    @Synchronized
    fun removeRoute(route: ConnectionRoute) {
        @Suppress("UNCHECKED_CAST")
        val routes = target as LinkedHashSet<ConnectionRoute>
        routes.remove(route)
    }

    // Reads back an entry written by putBundleValue.
    @Throws(JSONException::class)
    fun restoreBundleValue(bundle: Bundle, key: String) {
        // A key that was never saved reads as "{}", which has no "valueType", so getString below
        // throws JSONException.
        val json = (target as SharedPreferences).getString(key, "{}")
        val obj = JSONObject(json!!)
        val valueType = obj.getString("valueType")

        // An unknown valueType puts nothing into the bundle.
        when (valueType) {
            "bool" -> bundle.putBoolean(key, obj.getBoolean("value"))
            "bool[]" -> {
                val jsonArray = obj.getJSONArray("value")
                bundle.putBooleanArray(key, BooleanArray(jsonArray.length()) { jsonArray.getBoolean(it) })
            }
            "byte" -> bundle.putByte(key, obj.getInt("value").toByte())
            "byte[]" -> {
                val jsonArray = obj.getJSONArray("value")
                bundle.putByteArray(key, ByteArray(jsonArray.length()) { jsonArray.getInt(it).toByte() })
            }
            "short" -> bundle.putShort(key, obj.getInt("value").toShort())
            "short[]" -> {
                val jsonArray = obj.getJSONArray("value")
                bundle.putShortArray(key, ShortArray(jsonArray.length()) { jsonArray.getInt(it).toShort() })
            }
            "int" -> bundle.putInt(key, obj.getInt("value"))
            "int[]" -> {
                val jsonArray = obj.getJSONArray("value")
                bundle.putIntArray(key, IntArray(jsonArray.length()) { jsonArray.getInt(it) })
            }
            "long" -> bundle.putLong(key, obj.getLong("value"))
            "long[]" -> {
                val jsonArray = obj.getJSONArray("value")
                bundle.putLongArray(key, LongArray(jsonArray.length()) { jsonArray.getLong(it) })
            }
            "float" -> bundle.putFloat(key, obj.getDouble("value").toFloat())
            "float[]" -> {
                val jsonArray = obj.getJSONArray("value")
                bundle.putFloatArray(key, FloatArray(jsonArray.length()) { jsonArray.getDouble(it).toFloat() })
            }
            "double" -> bundle.putDouble(key, obj.getDouble("value"))
            "double[]" -> {
                val jsonArray = obj.getJSONArray("value")
                bundle.putDoubleArray(key, DoubleArray(jsonArray.length()) { jsonArray.getDouble(it) })
            }
            "char" -> {
                val text = obj.getString("value")
                text?.let {
                    // Only a one-character string is restored; anything else leaves the key
                    // absent.
                    if (it.length == 1) bundle.putChar(key, it[0])
                }
            }
            "char[]" -> {
                val jsonArray = obj.getJSONArray("value")
                bundle.putCharArray(key, CharArray(jsonArray.length()) {
                    val text = jsonArray.getString(it)
                    if (text != null && text.length == 1) text[0] else 0.toChar()
                })
            }
            "string" -> bundle.putString(key, obj.getString("value"))
            "stringList" -> {
                val jsonArray = obj.getJSONArray("value")
                val properties = ArrayList<String?>(jsonArray.length())
                for (index in 0 until jsonArray.length()) {
                    val value = jsonArray[index]
                    // JSONObject.NULL goes back to null, mirroring how putBundleValue stored null
                    // list items.
                    properties.add(if (value === JSONObject.NULL) null else value as String)
                }
                bundle.putStringArrayList(key, properties)
            }
            "enum" -> {
                try {
                    val enumType = obj.getString("enumType")
                    val value = obj.getString("value")
                    // The enum class and constant are found by name. A class or constant that no
                    // longer exists is skipped silently, and the key stays absent.
                    val enumClass = Class.forName(enumType)
                    val enumValue = enumClass.enumConstants?.firstOrNull { (it as Enum<*>).name == value }
                        ?: throw IllegalArgumentException(value)
                    bundle.putSerializable(key, enumValue as java.io.Serializable)
                } catch (_: ClassNotFoundException) {
                } catch (_: IllegalArgumentException) {
                }
            }
        }
    }

    fun compilePattern(s: String): Pattern {
        val holder = target as CacheHolder
        // Only the lookup holds the holder lock. Two callers may compile the same pattern at once;
        // each still gets a valid Pattern, and the later put replaces the earlier one.
        val existingPattern = synchronized(holder) { (holder.cache as EvictingMap).get(s) } as Pattern?
        return if (existingPattern != null) {
            existingPattern
        } else {
            val pattern = Pattern.compile(s)
            (target as CacheHolder).put(s, pattern)
            pattern
        }
    }

    fun registerHandler(c: Class<*>?, handler: TypeHandler) {
        @Suppress("UNCHECKED_CAST")
        val handlers = target as HashMap<Class<*>?, TypeHandler>
        handlers.put(c, handler)
    }

    fun finishLoginWithResult(result: AuthResult) {
        val activity = target as LoginActivity
        activity.c = null
        val intent = Intent()
        // Result Code
        val resCode = if (result.statusCode == 2) 0 else -1
        // Result
        val bundle = Bundle()
        // The result travels as a Serializable extra, so the receiver reads it back with the same
        // key.
        bundle.putSerializable("com.facebook.LoginActivity:Result", result)
        intent.putExtras(bundle)
        activity.setResult(resCode, intent)
        activity.finish()
    }

    override fun onApiCallCompleted() {}

    override fun onDataReceived(data: Any?, fromCache: Boolean) {
        // Type 2 updates a header only when the data is a UserContactData with a non-empty display
        // name. Every other type expects a MicroAppCategoriesResponse and a MultiHolder target.
        when (type) {
            2 -> {
                val viewHolder = target as com.bravatix.adapters.SpaceHeaderViewHolder
                if (data is UserContactData) {
                    try {
                        val contact = data.iContact
                        if (contact != null && AppUtils.isNotEmpty(contact.nameForDisplay)) {
                            viewHolder.headerTitle = contact.nameForDisplay
                            viewHolder.refreshHeader()
                        }
                    } catch (e: Exception) { e.printStackTrace() }
                }
            }
            else -> {
                val microAppCategoriesResponse = data as MicroAppCategoriesResponse
                val holder = target as MultiHolder
                (holder.target as ExploreFragment).onCategoriesLoaded(microAppCategoriesResponse)
            }
        }
    }

    override fun onDataReceivedProgress(progress: Int) {
        when (type) {
        }
    }

    override fun onError(errorCode: String, errorMessage: String, errorJson: String) {
        when (type) {
            2 -> {}
            else -> {
                // An empty errorJson is ignored, so the fragment gets no error callback in that
                // case.
                if (!AppUtils.isEmpty(errorJson)) {
                    val error = CacheManager.get(errorJson, false) as ApiError
                    val holder = target as MultiHolder
                    (holder.target as ExploreFragment).onCategoriesError(error)
                }
            }
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        when (type) {
            14 -> {
                AppUtils.hideProgressDialog()
                val section = target as ContactsPickerSection
                section.listener?.let {
                    section.stopLoading()
                    it.setLoading(section.sectionKey, false)
                    it.setFetchStatus(section.sectionKey, DataFetchStatus(3))
                }
                AppUtils.logException(t)
            }
            else -> {
                val error = ApiError(t)
                AppLogger.log("VerifyAccount: onFailure. Code: ${error.errorCode}, message: ${error.message}")
                AppUtils.hideProgressDialog()
            }
        }
    }

    override fun onNoDataChanged() {}

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (type) {
            14 -> {
                AppUtils.hideProgressDialog()
                val section = target as ContactsPickerSection
                // Success and failure both stop loading. Only failure records a fetch status.
                if (response.isSuccessful) {
                    section.listener?.let {
                        section.stopLoading()
                        it.setLoading(section.sectionKey, false)
                        it.notifyUpdated()
                    }
                } else {
                    section.listener?.let {
                        section.stopLoading()
                        it.setLoading(section.sectionKey, false)
                        it.setFetchStatus(section.sectionKey, DataFetchStatus(3))
                    }
                }
            }
            else -> {
                AppUtils.hideProgressDialog()
                if (!response.isSuccessful) {
                    val error = ApiError(response)
                    AppLogger.log("VerifyAccount: onFailure. Code: ${error.errorCode}, message: ${error.message}, response: ${AppUtils.readErrorBody(response.errorBody())}")
                } else {
                    // The body may be null even on success; that case is only logged.
                    val pga = response.body() as PaymentGatewayAccount?
                    if (pga == null) {
                        AppLogger.log("VerifyAccount: Body null!")
                    } else {
                        val tag = AppLogger.tag
                        AccountDataStore.Prefs.saveAll(pga.toHashMap())
                        val card = target as PaymentRequestCard
                        val acData = AccountDataStore(PaymentRequestCard.contextOf(card)).readAll()
                        val accountId = acData["account_id"] as String?
                        val pgaJsonStr = PaymentGatewayAccount(acData).toString()
                    }
                }
            }
        }
    }

    override fun onUploadFailed(document: Document, errorCode: Int) {
        val uploadView = target as DocumentUploadView
        uploadView.actionView.visibility = View.VISIBLE
    }

    override fun onUploadSuccess(document: Document) {
        val uploadView = target as DocumentUploadView
        uploadView.actionView.visibility = View.VISIBLE
    }

    fun clearPendingTasks(delegate: DelegateHandle) {
        val callback = target as MapAvailabilityCallback
        // The delegate is set before the queued operations run so each can use it. The queue is
        // cleared only after all of them have run.
        callback.delegate = delegate
        for (operation in (callback.pendingOperations as LinkedList<*>)) {
            (operation as PendingOperation).execute()
        }
        (callback.pendingOperations as LinkedList<*>).clear()
        callback.pendingState = null
    }

    fun showEmptyState(s: String) {
        val fragment = target as WebAppCardFragment
        val message = fragment.getString(2131953065)
        val clickListener = ClickDispatcher(fragment, 26)
        val viewModel = EmptyViewModel(s, 2131232001, message, clickListener, false)
        fragment.setStateError(viewModel)
    }

    fun saveBundle(bundle: Bundle?) {
        val prefs = target as SharedPreferences
        val editor = prefs.edit()
        // A null bundle throws here before any editor is created.
        for (key in bundle!!.keySet()) {
            try {
                putBundleValue(key, bundle, editor)
            } catch (e: JSONException) {
                SdkLogger.log(
                    LogCategory.CACHE,
                    5,
                    "E",
                    "Error processing value for key: '$key' -- $e"
                )
                // Returning before apply() discards every change already queued in this editor. A
                // bundle is therefore saved either whole or not at all.
                return
            }
        }
        editor.apply()
    }

    override fun onHide() {
        val documentView = target as LocationDocumentView
        documentView.handleHide()
    }

    override fun onUpdate() {
        val documentView = target as LocationDocumentView
        documentView.handleUpdate()
    }

    // Names found in the static table are written by index, others as literals.
    fun encodeEntries(entries: ArrayList<*>?) {
        for (index in 0 until entries!!.size) {
            val entry = entries[index] as HeaderEntry
            // The name is lowercased before both the table lookup and the literal write, so case
            // never decides which form is used.
            val name = entry.name.toLowerCase()
            val tableIndex = HeaderTable.nameIndex[name] as Int?
            val sink = target as ByteSink
            if (tableIndex != null) {
                // Table positions are written one higher, so a leading 0 byte can only mean a
                // literal name. With limit 15, positions 0 to 13 fit in one byte; higher ones
                // spill into continuation bytes.
                writeVarint(tableIndex + 1, 15)
                val value = entry.value
                writeVarint(value.length(), 127)
                sink.write(value)
            } else {
                // The 0 marker is followed by the name and then the value, each preceded by its
                // length.
                sink.writeByte(0)
                writeVarint(name.length(), 127)
                sink.write(name)
                val value = entry.value
                writeVarint(value.length(), 127)
                sink.write(value)
            }
        }
    }

    // Writes an integer with the given prefix limit, continuing in 7-bit groups.
    fun writeVarint(value: Int, prefixLimit: Int) {
        val sink = target as ByteSink
        if (value >= prefixLimit) {
            sink.writeByte(prefixLimit)
            var remainder = value - prefixLimit
            while (remainder >= 0x80) {
                sink.writeByte(0x80 or (remainder and 0x7F))
                remainder = remainder ushr 7
            }
            sink.writeByte(remainder)
        } else {
            sink.writeByte(value)
        }
    }

    override fun onError(error: ApiError) {
        // Type 8 shows a toast; every other type hides the progress dialog instead.
        when (type) {
            8 -> ToastHelper.show(BravaTix.appContext, 1, error.message)
            else -> {
                AppUtils.hideProgressDialog()
                AppLogger.logError("error " + error.message)
            }
        }
    }
}
