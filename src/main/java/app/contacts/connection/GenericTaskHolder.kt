/*
 * Holds three untyped slots (primary, secondary, tertiary) whose meaning depends on the
 * constructor and the method used, so each method casts them to the types it expects. The jobs it
 * covers are reflective method lookup and invocation, an exclusive file lock, counting and
 * deleting rows in a per-account lookup table, turning tag JSON plus stats into string-list maps,
 * recording FCM token upload results, and handling caller-ID API responses. It also relays picker
 * input, reloads documents for a full-screen image fragment, and serves as a view binding.
 * Database methods fill secondary and tertiary with a helper and a connection, and closeDatabase
 * clears them again. The lock constructor fills all three slots, and close2 undoes them in reverse
 * order.
 */
package app.contacts.connection

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.viewbinding.ViewBinding
import app.background.work.FcmKeyStatusHelper
import app.cache.loader.CallerIdCache
import app.vellevan.MultiHandler
import app.dialogs.InputDialogFragment
import app.dialogs.PickerListener
import app.fullscreen.FullScreenImageFragment
import app.network.ApiClientManager
import listeners.DocumentListener
import ui.DialogUtils
import android.widget.Toast
import com.google.gson.JsonObject
import com.bravatix.datacache.DataCallback
import com.bravatix.fragments.ProfileShareClickListener
import com.bravatix.models.ApiError
import com.bravatix.models.CallerIdData
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.SearchContactsResponse
import com.bravatix.utils.ReportLogListener
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.StatsConstants
import com.bravatix.workers.FcmTokenRegistrationWorker
import com.eltavik.helperclasses.DatabaseHelper
import com.eltavik.contactbackup.ContactsLookUpTableManager
import com.eltavik.helperclasses.AccountDataStore
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every override casts a slot to the type that callback needs, so a holder built for one role
 * throws ClassCastException if another interface's callback reaches it.
 */
class GenericTaskHolder : Callback<Any?>,
    DocumentListener, PickerListener, ViewBinding {
    /**
     * Depending on the role, this holds a Context, the lock File, a required return type, an
     * AccountDataStore, AppPreferences, a JSONObject, a CallerIdCache, an Activity, a
     * ConstraintLayout or a zero-argument function.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Depending on the role, this holds a method name, the RandomAccessFile, a DatabaseHelper, a
     * stats JSONObject, a token string, a phone number, a Context, a ReportLogListener or a
     * function.
     */
    @JvmField
    var secondary: Any? = null
    /**
     * Depending on the role, this holds parameter types, the lock object, the open SQLiteDatabase,
     * a tags JSONArray, the FCM worker, a DataCallback, a FullScreenImageFragment or a string.
     */
    @JvmField
    var tertiary: Any? = null

    constructor(arg1: Any?, arg2: Any?, arg3: Any?) {
        this.primary = arg1
        this.secondary = arg2
        this.tertiary = arg3
    }

    // The flag only selects this overload; the first object goes to tertiary.
    constructor(flag: Boolean, arg1: Any?, arg2: Any?, arg3: Any?) {
        this.primary = arg2
        this.secondary = arg3
        this.tertiary = arg1
    }

    /**
     * Only the Context is set; countContacts and deleteLookupEntry fill the other two slots
     * themselves and clear them before returning.
     */
    constructor(context: Context) {
        this.primary = context
    }

    // Holds an exclusive lock on a ".lck" file inside the given directory, taken through reflection.
    @Throws(Exception::class)
    constructor(file: File) {
        this.primary = File(file, ".lck")
        try {
            // Without FileLock the constructor returns quietly with only the file path set,
            // holding no lock and throwing nothing.
            Class.forName("java.nio.channels.FileLock")
        } catch (e: ClassNotFoundException) {
            return
        }
        try {
            val raf = RandomAccessFile(this.primary as File, "rw")
            this.secondary = raf
            // FileChannel.tryLock returns null when another process holds the lock, and a lock
            // already held in this JVM surfaces as InvocationTargetException; both cases end with
            // tertiary null.
            val channel = raf.javaClass.getMethod("getChannel").invoke(this.secondary as RandomAccessFile)
            this.tertiary = channel!!.javaClass.getMethod("tryLock").invoke(channel)
        } catch (e: NoSuchMethodException) {
            this.tertiary = null
        } catch (e: IllegalArgumentException) {
            this.tertiary = null
        } catch (e: IllegalAccessException) {
            this.tertiary = null
        } catch (e: InvocationTargetException) {
            this.tertiary = null
        }
        // A null lock leads close2 to close the file handle; because no lock was held, close2
        // leaves the file on disk.
        if (this.tertiary == null) {
            close2()
            throw Exception("Problem obtaining file lock")
        }
    }

    /**
     * All slots stay null until a caller assigns them through the public fields.
     */
    constructor()

    companion object {

    }

    /**
     * Uses the name in secondary, the parameter types in tertiary and the return type in primary;
     * a null args array calls with no arguments, and an exception thrown by the target method
     * propagates wrapped in InvocationTargetException.
     */
    fun invokeMethod(args: Array<Any?>?, obj: Any): Any? {
        val method = findMethod(obj.javaClass)
        if (method == null) {
            throw AssertionError("Method ${this.secondary as String?} not supported for object ${obj}")
        }
        try {
            return method.invoke(obj, *(args ?: emptyArray<Any?>()))
        } catch (e: IllegalAccessException) {
            throw AssertionError("Unexpectedly could not call: $method").apply { initCause(e) }
        }
    }

    /**
     * A method that is not found is silently skipped; a RuntimeException thrown by the target is
     * rethrown unwrapped, and any other exception is wrapped in an AssertionError.
     */
    fun invokeMethodQuietly(args: Array<Any?>?, obj: Any) {
        try {
            val method = findMethod(obj.javaClass)
            method?.invoke(obj, *(args ?: emptyArray<Any?>()))
        } catch (e: IllegalAccessException) {
            // Ignored
        } catch (e: InvocationTargetException) {
            val original = e.targetException
            if (original is RuntimeException) throw original
            throw AssertionError("Unexpected exception").apply { initCause(original) }
        }
    }

    /**
     * Any failed check returns null rather than throwing. A null primary accepts any return type;
     * with primary set to CharSequence, a method returning String passes and one returning Integer
     * does not.
     */
    fun findMethod(jcls: Class<*>): Method? {
        val name = this.secondary as String? ?: return null
        val m = try {
            jcls.getMethod(name, *((this.tertiary as Array<Class<*>>?) ?: emptyArray()))
        } catch (e: NoSuchMethodException) {
            return null
        }

        if ((m.modifiers and Modifier.PUBLIC) == 0) {
            return null
        }

        val returnType = this.primary as Class<*>?
        if (returnType != null && !returnType.isAssignableFrom(m.returnType)) {
            return null
        }

        return m
    }

    /**
     * The connection closes before its helper, and both slots are cleared so the next database
     * call opens fresh ones; primary, the Context, is kept.
     */
    fun closeDatabase() {
        val db = this.tertiary as SQLiteDatabase?
        if (db != null && db.isOpen) {
            (this.tertiary as SQLiteDatabase).close()
        }
        val helper = this.secondary as DatabaseHelper?
        helper?.close()
        this.tertiary = null
        this.secondary = null
    }

    /**
     * The table name ends with the account's numeric id; for id 42, for example, it is
     * table_contacts_lookup_42. All rows are queried unfiltered and counted, and any exception,
     * such as a missing table, yields -2.
     */
    fun countContacts(): Int {
        var cursor: Cursor? = null
        try {
            val helper: SQLiteOpenHelper = DatabaseHelper(this.primary as Context)
            this.secondary = helper
            this.tertiary = helper.writableDatabase
            val tableName = "table_contacts_lookup_" + ContactsLookUpTableManager.getNumericalIntouchId(this.primary as Context)
            cursor = (this.tertiary as SQLiteDatabase).query(tableName, null, null, null, null, null, null, null)
            // The count is read before the finally block runs, which then closes the cursor ahead
            // of the database.
            return cursor.count
        } catch (e: Exception) {
            AppLogger.logError("This is the error " + e.message)
            return -2
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
            closeDatabase()
        }
    }

    /**
     * Expects an AccountDataStore in primary, a Context in secondary that is only checked for
     * null, and a listener in tertiary. If either of the first two is missing, the listener is
     * told the refresh failed and no request is sent.
     */
    fun fetchUserProfiles(refresh: Boolean) {
        if (this.primary == null || (this.secondary as Context?) == null) {
            val fragment = this.tertiary as ProfileShareClickListener?
            fragment?.finishRefresh(false)
        } else {
            val detailsPref = this.primary as AccountDataStore
            val apiClient = ApiClientManager.getInstance().apiClient
            val version = detailsPref.profileVersion
            val body = JsonObject()
            // The stored profile version is sent as a string, so version 7 becomes
            // {"version":"7"}; the response goes to a MultiHandler that carries this holder and
            // the refresh flag.
            body.addProperty("version", Integer.toString(version))
            apiClient.getUserProfiles(body).enqueue(MultiHandler(this, refresh, 15))
        }
    }

    /**
     * Uses the same per-account table naming as countContacts and removes the rows whose
     * raw_contact_id equals id; the connection is closed whether or not the delete succeeds.
     */
    fun deleteLookupEntry(id: Long) {
        try {
            val helper: SQLiteOpenHelper = DatabaseHelper(this.primary as Context)
            this.secondary = helper
            this.tertiary = helper.writableDatabase
            val tableName = "table_contacts_lookup_" + ContactsLookUpTableManager.getNumericalIntouchId(this.primary as Context)
            (this.tertiary as SQLiteDatabase).delete(tableName, "raw_contact_id = $id", null)
        } catch (e: Exception) {
            // The entry is left in place when the delete fails
            AppLogger.logError("Failed to delete lookup entry " + e.message)
        } finally {
            closeDatabase()
        }
    }

    /**
     * Reads tag objects from tertiary and stats keyed by uid from secondary, then appends one map
     * per tag to res; nothing is added when tertiary is null. For example,
     * {"uid":"a","label":"L","valid":true,"phones":["1","2"]} becomes {uid:[a], label:[L],
     * phones:[1,2]}.
     */
    fun parseTagsJson(res: ArrayList<Any?>) {
        val tagsList = this.tertiary as JSONArray?
        if (tagsList != null) {
            val statsJson = this.secondary as JSONObject?
            for (i in 0 until tagsList.length()) {
                try {
                    val tagJson = tagsList.getJSONObject(i)
                    val keys = tagJson.keys()
                    val item = HashMap<String?, ArrayList<String?>>()
                    var uid: String? = null

                    // The uid is read before the key loop because it is needed afterwards to find
                    // this tag's stats entry.
                    if (tagJson.has("uid")) {
                        uid = tagJson.getString("uid")
                    }

                    while (keys.hasNext()) {
                        try {
                            val element = keys.next()
                            // Keys are matched case-insensitively but stored under their original
                            // spelling; "valid" and "version" are dropped, while label, uid and
                            // name become one-element lists.
                            if (element != null && element.equals("valid", ignoreCase = true)) continue
                            if (element != null && element.equals("label", ignoreCase = true)) {
                                val values = ArrayList<String?>()
                                values.add(tagJson.getString(element))
                                item[element] = values
                                continue
                            }
                            if (element != null && element.equals("uid", ignoreCase = true)) {
                                val values = ArrayList<String?>()
                                values.add(tagJson.getString(element))
                                item[element] = values
                                continue
                            }
                            if (element != null && element.equals("version", ignoreCase = true)) continue
                            if (element != null && element.equals("name", ignoreCase = true)) {
                                val values = ArrayList<String?>()
                                values.add(tagJson.getString(element))
                                item[element] = values
                                continue
                            }
                            // Any other key is copied as a list of strings; keys that are not arrays are skipped
                            val jsonArray = try {
                                tagJson.getJSONArray(element)
                            } catch (e: Exception) {
                                continue
                            }
                            val values = ArrayList<String?>()
                            for (j in 0 until jsonArray.length()) {
                                values.add(jsonArray.getString(j))
                            }
                            item[element] = values
                        } catch (e: Exception) {
                            Log.e("l", "Failed to process tag ")
                        }
                    }

                    // If no stats entry exists for the uid, the non-null assertion throws and is
                    // caught below, so the map keeps only its tag keys. Otherwise each of the four
                    // stat keys maps to a one-element list, which holds null when the entry lacks
                    // that key.
                    try {
                        val statsEntry = if (statsJson!!.has(uid)) statsJson.getJSONObject(uid) else null
                        val primaryKey = StatsConstants.STAT_KEY_PRIMARY
                        val primaryValue = if (statsEntry!!.has(primaryKey)) statsEntry.getString(primaryKey) else null
                        val quaternaryKey = StatsConstants.STAT_KEY_QUATERNARY
                        val quaternaryValue =
                            if (statsEntry.has(quaternaryKey)) statsEntry.getString(quaternaryKey) else null
                        val secondaryKey = StatsConstants.STAT_KEY_SECONDARY
                        val secondaryValue =
                            if (statsEntry.has(secondaryKey)) statsEntry.getString(secondaryKey) else null
                        val tertiaryKey = StatsConstants.STAT_KEY_TERTIARY
                        var tertiaryValue: String? = null
                        if (statsEntry.has(tertiaryKey)) {
                            tertiaryValue = statsEntry.getString(tertiaryKey)
                        }
                        item[primaryKey] = arrayListOf(primaryValue)
                        item[secondaryKey] = arrayListOf(secondaryValue)
                        item[quaternaryKey] = arrayListOf(quaternaryValue)
                        item[tertiaryKey] = arrayListOf(tertiaryValue)
                    } catch (e: Exception) {
                        Log.e("l", "Failed to load stats " + e.message)
                    }
                    // The map is added even when the stats step failed; only an element that is
                    // not a JSON object skips the whole tag.
                    res.add(item)
                } catch (e: JSONException) {
                    Log.e("l", "JSON Exception" + e.message)
                }
            }
        }
    }

    /**
     * Clears the stored fcm_key and records status "error" with the message, using the worker in
     * tertiary for the application context.
     */
    fun onFcmTokenError(error: String?) {
        AppLogger.error("FCMLogs: FCM Registration Token failed to be sent to the server.. " + error)
        (primary as AppPreferences).putString("fcm_key", null)
        FcmKeyStatusHelper.saveFcmKeyStatus((tertiary as FcmTokenRegistrationWorker).applicationContext, "error", error)
    }

    /** The server has the token: it is cached with the upload time so an unchanged token is not sent again for a week. */
    fun onFcmTokenSuccess(response: Any?) {
        // Primary must hold the preferences and secondary the token string that was uploaded.
        AppLogger.debug("FCMLogs: FCM Registration Token sent to the server.")
        (primary as AppPreferences).putString("fcm_key", secondary as String?)
        (primary as AppPreferences).put("fcm_time_last_upload", System.currentTimeMillis())
        FcmKeyStatusHelper.saveFcmKeyStatus((tertiary as FcmTokenRegistrationWorker).applicationContext, "ok", null)
    }

    /**
     * Both load callbacks run stored zero-argument functions: start runs primary and completion
     * runs secondary.
     */
    override fun onLoadStart() {
        (primary as Function0<*>).invoke()
    }

    override fun onLoadComplete() {
        (secondary as Function0<*>).invoke()
    }

    /**
     * Whether a lock was held is captured before releasing, so the lock file is deleted only when
     * this holder locked it. Primary is always cleared at the end, so a second call finds every
     * slot null and does nothing.
     */
    fun close2() {
        val held = this.tertiary != null
        try {
            val lock = this.tertiary
            if (lock != null) {
                // If release throws, the failure is swallowed and tertiary keeps its value, but
                // the file handle is still closed below.
                lock.javaClass.getMethod("release").invoke(this.tertiary)
                this.tertiary = null
            }
        } catch (e: Exception) {
            // Best effort release
        }
        val raf = this.secondary as RandomAccessFile?
        if (raf != null) {
            try {
                raf.close()
            } catch (e: IOException) {
                // Best effort close
            }
            this.secondary = null
        }
        val lockFile = this.primary as File?
        if (held && lockFile != null && lockFile.exists()) {
            (this.primary as File).delete()
        }
        this.primary = null
    }

    /**
     * Each value is turned into text with toString: 5 becomes "5", a nested object becomes its
     * JSON text and JSONObject.NULL becomes "null". Existing entries with the same key are
     * overwritten, and a null primary leaves the map unchanged.
     */
    fun copyJsonToMap(map: HashMap<String, String>) {
        if (this.primary != null) {
            val json = this.primary as JSONObject
            val keys = json.keys()
            while (keys.hasNext()) {
                try {
                    val key = keys.next()
                    map[key] = (json[key] as Any).toString()
                } catch (e: JSONException) {
                    Log.e("l", "JSON Exception" + e.message)
                }
            }
        }
    }

    /**
     * Expects a CallerIdCache in primary, the phone number in secondary and a DataCallback in
     * tertiary. On success only the first result is used: it is stamped with the current time,
     * cached in memory, stored through setDataForKey and delivered. An empty or missing result
     * list reports code "999".
     */
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val task = this.tertiary as DataCallback
        val job = this.primary as CallerIdCache
        if (response.isSuccessful) {
            AppLogger.logInfo("${job.tag}: getByPhoneNumberAsync: response successful")
            val body = response.body() as SearchContactsResponse?
            val results: ArrayList<IContact>? = body?.results
            if (results != null && results.isNotEmpty()) {
                val contact = results.first()
                val now = System.currentTimeMillis()
                val phoneNumber = this.secondary as String
                val callerData = CallerIdData(phoneNumber, contact, now)
                (job.memoryCache as HashMap<String?, CallerIdData>)[phoneNumber] = callerData
                if (job.setDataForKey(phoneNumber, callerData)) {
                    results.first().commonContactsData?.results?.size
                }
                task.onDataReceived(results.first(), false)
            } else {
                val size = results?.size
                AppLogger.logInfo("${job.tag}: getByPhoneNumberAsync: no results, could not identify the caller. Size: $size")
                task.onError("999", "No results found", null)
            }
        } else {
            // For HTTP errors, the code and message reported to the callback come from ApiError
            // built on the response.
            val error = ApiError(response)
            AppLogger.logError("${job.tag}: getByPhoneNumberAsync: response unsuccessful, message: ${error.message}, code: ${error.errorCode}")
            task.onError(error.errorCode, error.message, null)
        }
    }

    /**
     * Network or conversion failures reach the same DataCallback.onError path, with the code and
     * message taken from ApiError built on the throwable.
     */
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        val error = ApiError(t)
        AppLogger.logError("${(primary as CallerIdCache).tag}: getByPhoneNumberAsync: api failed, message: ${error.message}, code: ${error.errorCode}, throwable: $t")
        val errorCode = error.errorCode
        val message = error.message
        (tertiary as DataCallback).onError(errorCode, message, null)
    }

    /**
     * The entered text is passed to reportProblem with the Activity, the listener and the tertiary
     * string; the three boolean flags are fixed.
     */
    override fun onPickerResult(c: InputDialogFragment, result: String?) {
        AppUtils2.reportProblem(
            primary as Activity,
            result,
            secondary as ReportLogListener,
            true,
            true,
            false,
            tertiary as String?
        )
    }

    override fun onPickerClosed(c: InputDialogFragment) {
        // no-op
    }

    /**
     * Looks for the first loaded document whose iuid equals that of the fragment's current
     * document. A match replaces the fragment's document and reloads it, while no match, including
     * an empty list, shows a long toast.
     */
    override fun onDocumentsLoaded(docs: List<Document>) {
        val iterator = docs.iterator()
        val match = (tertiary as FullScreenImageFragment)
        var item: Document? = null
        while (iterator.hasNext()) {
            val i = iterator.next()
            if (i.iuid == match.document?.iuid) {
                item = i
                break
            }
        }
        AppLogger.debug(docs.toString())

        val document = item
        if (document != null) {
            val fragment = tertiary as FullScreenImageFragment
            fragment.document = document
            fragment.loadDocument()
        } else {
            val context = (tertiary as FullScreenImageFragment).requireContext()
            DialogUtils.showToast(context, Toast.LENGTH_LONG, "Failed to reload document. Document not found")
        }
    }

    /**
     * requireContext throws IllegalStateException if the fragment is no longer attached when the
     * failure arrives.
     */
    override fun onLoadFailed(message: String?) {
        val context = (tertiary as FullScreenImageFragment).requireContext()
        DialogUtils.showToast(context, Toast.LENGTH_LONG, message)
    }

    /**
     * The binding root is whatever ConstraintLayout was stored in primary; any other type throws
     * ClassCastException.
     */
    override fun getRoot(): View {
        return this.primary as ConstraintLayout
    }
}
