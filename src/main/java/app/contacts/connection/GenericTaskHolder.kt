package app.contacts.connection

import D1.J_2
import J0.L_2
import J0.M
import J0.U_2
import Q0.m_2
import Q0.y_2
import a1.C_2
import a1.x_2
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
import app.actions.LoginAction
import app.alerts.AlertHelper
import app.background.work.FcmStatusReporter
import app.cache.loader.CallerIdCache
import app.vellevan.RequestCallback
import app.contacts.entity.ConnectionRecord
import app.dialogs.PickerDialog
import app.dialogs.PickerListener
import app.documents.DocumentViewerFragment
import app.listeners.AuthConfigListener
import app.listeners.AuthServicePicker
import app.listeners.AuthServicesCallback
import app.login.PhoneLoginHelper
import app.network.ApiClientProvider
import app.reload.DocumentsReloadListener
import app.ui.UiHelper
import com.google.android.gms.internal.firebase_auth_api.zzaco
import com.google.android.gms.internal.firebase_auth_api.zzagd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.bravatix.datacache.DataCacheListener
import com.bravatix.fragments.ProfilesLoadListener
import com.bravatix.models.ApiError
import com.bravatix.models.CallerIdData
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.SearchContactsResponse
import com.bravatix.utils.ActionCallback
import com.bravatix.utils.ActionUtils
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.SharedPrefsHelper
import com.bravatix.utils.StatsConstants
import com.bravatix.workers.FcmTokenRegistrationWorker
import com.eltavik.helperclasses.ContactsConnectionDatabaseHelper
import com.eltavik.helperclasses.DetailsPreference
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.Arrays
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import kotlinx.serialization.KSerializer
import la.H_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import vb.p_2
import xb.n_2

/**
 * The three untyped slots mean something different for each constructor, and every method casts
 * them to the types it expects. Calling a method on an instance built through another constructor
 * fails with ClassCastException or NullPointerException.
 */
class GenericTaskHolder : Converter<Any?, Any?>, Callback<Any?>, OnCompleteListener<Any?>, AuthConfigListener,
    DocumentsReloadListener, x_2, PickerListener, ViewBinding, n_2 {
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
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

    constructor(context: Context) {
        this.primary = context
    }

    constructor(argumentRange: r8.g, methods: Array<Method>?, method: Method?) {
        this.primary = argumentRange
        this.secondary = methods
        this.tertiary = method
    }

    // Holds an exclusive lock on a ".lck" file inside the given directory, taken through reflection.
    @Throws(Exception::class)
    constructor(file: File) {
        this.primary = File(file, ".lck")
        try {
            Class.forName("java.nio.channels.FileLock")
        } catch (e: ClassNotFoundException) {
            // Without FileLock the constructor returns with no lock held, no open file and no
            // exception.
            return
        }
        // Reflection failures leave tertiary null, which leads to close2() and the exception
        // below. If tryLock returns null because the lock is held, that path is taken too.
        try {
            val raf = RandomAccessFile(this.primary as File, "rw")
            this.secondary = raf
            val channel = raf.javaClass.getMethod("getChannel").invoke(this.secondary as RandomAccessFile)
            this.tertiary = channel!!.javaClass.getMethod("tryLock").invoke(channel)
        } catch (e: NoSuchMethodException) {
            this.tertiary = null
        } catch (e: IllegalArgumentException) {
            this.tertiary = null
        } catch (e: IllegalAccessException) {
            this.tertiary = null
        }
        if (this.tertiary == null) {
            close2()
            throw Exception("Problem obtaining file lock")
        }
    }

    constructor(mimeType: String?) {
        val builder = L_2()
        builder.k = mimeType
        this.primary = M(builder)
    }

    constructor(kind: Int) {
        // Only kind 23 sets up the list in secondary. Any other value leaves secondary and
        // tertiary null.
        when (kind) {
            23 -> {
                this.primary = X3.b_2.j
                this.secondary = ArrayList<Any?>()
            }
            else -> this.primary = Any()
        }
    }

    constructor(classifierDescriptor: B8.i, arguments: List<*>, parent: GenericTaskHolder?) {
        this.primary = classifierDescriptor
        this.secondary = arguments
        this.tertiary = parent
    }

    constructor()

    companion object {

        @JvmStatic
        fun buildRequest(request: U_2): P0.h_2 {
            val dataSourceFactory = B1.w_2(0)
            dataSourceFactory.d_2 = null
            val uri = request.b
            val mediaCallback = E1.j_2(uri?.toString(), request.f, dataSourceFactory)

            // Copy the request headers into the callback
            for (entry in request.c.entries) {
                val key = entry.key as String
                val value = entry.value as String
                val headers = mediaCallback.e as HashMap<String, String>
                // Each write to the header map holds the map's own lock.
                synchronized(headers) {
                    headers[key] = value
                }
            }

            val extras = HashMap<Any?, Any?>()
            val errorPolicy = B1.A_2()
            val provider = P0.D_2.d_2
            val uuid = request.a!!
            val trackTypes = a.a_2.F(request.g)
            // Every track type must be 1 or 2, or the check fails before the manager is built.
            for (type in trackTypes) {
                D1.b_2.f(type == 2 || type == 1)
            }
            val manager = P0.h_2(uuid, provider, mediaCallback, extras, request.d, trackTypes.clone(), request.e,
                errorPolicy, 300000L)
            val bytes = request.h
            // The copy keeps later changes to request.h from reaching the manager. A null array
            // stays null.
            val bytesCopy = if (bytes != null) Arrays.copyOf(bytes, bytes.size) else null
            D1.b_2.j(manager.y.isEmpty())
            manager.H = 0
            manager.I = bytesCopy
            return manager
        }

        @JvmStatic
        fun launchPhoneAuth(helper: PhoneLoginHelper, supportedAuthServices: List<*>, phoneNumber: String?,
                            authConfig: String?) {
            // The list is copied, so later changes to the caller's list do not reach the helper.
            val services = ArrayList<Any?>()
            services.addAll(supportedAuthServices)
            helper.supportedAuthServices = services
            val action = LoginAction(helper, phoneNumber, authConfig, 9)
            AuthServicePicker.show(helper.activity as AppCompatActivity, phoneNumber, authConfig, services, action)
        }
    }

    /**
     * A missing method is an AssertionError here, and exceptions thrown by the target propagate
     * wrapped in InvocationTargetException.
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
     * A missing or inaccessible method is silently skipped. Runtime exceptions from the target are
     * rethrown unwrapped, and checked ones become AssertionError.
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
     * secondary is the method name, tertiary the parameter types (none if null), and primary the
     * required return type (any if null). A primitive return type does not match its boxed class,
     * so Integer rejects a method returning int.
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
     * The database is closed before its helper, and both slots are cleared so a repeated call does
     * nothing.
     */
    fun closeDatabase() {
        val db = this.tertiary as SQLiteDatabase?
        if (db != null && db.isOpen) {
            (this.tertiary as SQLiteDatabase).close()
        }
        val helper = this.secondary as ContactsConnectionDatabaseHelper?
        helper?.close()
        this.tertiary = null
        this.secondary = null
    }

    fun countContacts(): Int {
        var cursor: Cursor? = null
        try {
            val helper: SQLiteOpenHelper = ContactsConnectionDatabaseHelper(this.primary as Context)
            this.secondary = helper
            this.tertiary = helper.writableDatabase
            DetailsPreference(this.primary as Context)
            val tableName = "table_contacts_lookup_" + DetailsPreference.getTableSuffix()
            cursor = (this.tertiary as SQLiteDatabase).query(tableName, null, null, null, null, null, null, null)
            return cursor.count
        } catch (e: Exception) {
            AppLogger.logError("This is the error " + e.message)
            // -2 distinguishes a failure from a real count, which is never negative.
            return -2
        } finally {
            // The cursor is closed before the database it reads from.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
            closeDatabase()
        }
    }

    fun fetchUserProfiles(refresh: Boolean) {
        // Without preferences or a context, the listener gets false and no request is sent.
        if (this.primary == null || (this.secondary as Context?) == null) {
            val fragment = this.tertiary as ProfilesLoadListener?
            fragment?.onProfilesLoaded(false)
        } else {
            val detailsPref = this.primary as DetailsPreference
            val apiClient = ApiClientProvider.getInstance().apiClient
            val version = detailsPref.profilesVersion
            val body = JsonObject()
            // The version is sent as a string, for example 7 as "7".
            body.addProperty("version", Integer.toString(version))
            apiClient.getUserProfiles(body).enqueue(RequestCallback(this, refresh, 15))
        }
    }

    fun deleteLookupEntry(id: Long) {
        try {
            val helper: SQLiteOpenHelper = ContactsConnectionDatabaseHelper(this.primary as Context)
            this.secondary = helper
            this.tertiary = helper.writableDatabase
            DetailsPreference(this.primary as Context)
            val tableName = "table_contacts_lookup_" + DetailsPreference.getTableSuffix()
            (this.tertiary as SQLiteDatabase).delete(tableName, "raw_contact_id = $id", null)
        } catch (e: Exception) {
            // The entry is left in place when the delete fails
        } finally {
            closeDatabase()
        }
    }

    fun parseTagsJson(res: ArrayList<Any?>) {
        val tagsList = this.tertiary as JSONArray?
        if (tagsList != null) {
            val statsJson = this.secondary as JSONObject?
            for (i in 0 until tagsList.length()) {
                try {
                    // An element that is not an object throws JSONException, and the whole tag is
                    // skipped.
                    val tagJson = tagsList.getJSONObject(i)
                    val keys = tagJson.keys()
                    val item = HashMap<String?, ArrayList<String?>>()
                    var uid: String? = null

                    if (tagJson.has("uid")) {
                        uid = tagJson.getString("uid")
                    }

                    // "valid" and "version" are dropped. "label", "uid" and "name" become
                    // one-element lists. A failure on one key skips only that key.
                    while (keys.hasNext()) {
                        try {
                            val element = keys.next()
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

                    try {
                        // A missing stats object or a missing entry for this uid makes the !!
                        // below throw. That is caught, so the tag is still added, just without
                        // stat keys.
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
                        // An absent stat key still gets an entry, holding a single null.
                        item[primaryKey] = arrayListOf(primaryValue)
                        item[secondaryKey] = arrayListOf(secondaryValue)
                        item[quaternaryKey] = arrayListOf(quaternaryValue)
                        item[tertiaryKey] = arrayListOf(tertiaryValue)
                    } catch (e: Exception) {
                        Log.e("l", "Failed to load stats " + e.message)
                    }
                    res.add(item)
                } catch (e: JSONException) {
                    Log.e("l", "JSON Exception" + e.message)
                }
            }
        }
    }

    fun onFcmTokenError(error: String?) {
        AppLogger.error("FCMLogs: FCM Registration Token failed to be sent to the server.. " + error)
        (primary as SharedPrefsHelper).putString("fcm_key", null)
        FcmStatusReporter.report((tertiary as FcmTokenRegistrationWorker).applicationContext, "error", error)
    }

    override fun runCallback() {
        (primary as Function0<*>).invoke()
    }

    override fun runOnDone() {
        (secondary as Function0<*>).invoke()
    }

    override fun convert(value: Any?): Any? {
        val c = this.tertiary as s3.c_2
        val contentType = this.primary as la.w_2
        val saver = this.secondary as KSerializer<Any?>
        val json = c.b as V9.b_2
        val writer = C.l_2('\u0000', 11)

        // Reuse a pooled char buffer when one is available
        val pool = W9.d.c
        // Taking a buffer from the pool subtracts its length from pool.b under the pool's lock. An
        // empty pool falls back to a new 128-char buffer.
        val pooled: CharArray? = synchronized(pool) {
            val deque = pool.a
            val buffer = (if (deque.isEmpty()) null else deque.removeLast()) as CharArray?
            if (buffer != null) {
                pool.b -= buffer.size
            }
            buffer
        }
        writer.c = pooled ?: CharArray(128)
        val string: String
        try {
            W9.n_2.i(json, writer, saver, value)
            string = writer.toString()
        } finally {
            writer.q()
        }
        return H_2.create(contentType, string)
    }

    override fun b(data: D1.D_2) {
        D1.b_2.k(this.secondary as J_2?)
        val adjuster = this.secondary as J_2
        val timestamp = synchronized(adjuster) {
            val last = adjuster.c
            // -9223372036854775807L is Long.MIN_VALUE + 1 and marks an unset time. Once adjuster.c
            // is set, the timestamp is c plus b; otherwise adjuster.c() supplies it.
            if (last != -9223372036854775807L) last + adjuster.b else adjuster.c()
        }
        val offset = (this.secondary as J_2).d()
        // If either value is still unset, the sample is dropped, not written with a guessed time.
        if (timestamp == -9223372036854775807L || offset == -9223372036854775807L) return

        val c = this.primary as M
        // The format is rebuilt only when the offset changes, and the track gets the new format
        // before any sample that depends on it.
        if (offset != c.C) {
            val builder = c.a()
            builder.o = offset
            val updated = M(builder)
            this.primary = updated
            (this.tertiary as y_2).d(updated)
        }

        val size = data.a()
        (this.tertiary as y_2).c(size, data)
        (this.tertiary as y_2).a(timestamp, 1, size, 0, null)
    }

    fun deleteById(id: Int) {
        val db = this.primary as RoomDatabase
        db.assertNotSuspendingTransaction()
        // The statement is acquired outside the transaction and released in the outer finally, so
        // it is returned even if beginTransaction throws. Index 1 is the first placeholder.
        val stmt: SharedSQLiteStatement = this.tertiary as DeleteStatement
        val wrapper = stmt.acquire()
        wrapper.bindLong(1, id.toLong())
        try {
            db.beginTransaction()
            try {
                wrapper.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            stmt.release(wrapper)
        }
    }

    fun insertEntry(entry: ConnectionRecord) {
        val db = this.primary as RoomDatabase
        db.assertNotSuspendingTransaction()
        // The insert is committed only if it returns normally; otherwise endTransaction rolls it
        // back.
        db.beginTransaction()
        try {
            (this.secondary as InsertAdapter).insertAndReturnId(entry)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun visitNode(node: k7.a_2) {
        // This is a depth-first ordering. secondary holds finished nodes, and tertiary holds nodes
        // on the current path, so meeting one of them again means a cycle.
        val ordered = this.secondary as ArrayList<k7.a_2>
        if (ordered.contains(node)) return

        val visiting = this.tertiary as HashSet<k7.a_2>
        if (visiting.contains(node)) {
            throw IllegalStateException("Cyclic dependency chain found: $visiting")
        }

        visiting.add(node)
        node.d(this)
        visiting.remove(node)

        // Instances of l7.a_2 go to the front. Other nodes are appended after everything node.d
        // visited, so those nodes come earlier in the list.
        if (!ordered.contains(node)) {
            if (l7.a_2::class.java.isAssignableFrom(node.javaClass)) {
                ordered.add(0, node)
            } else {
                ordered.add(node)
            }
        }
    }

    /**
     * Each step runs even if the previous one failed. All slots end up null, so a second call does
     * nothing.
     */
    fun close2() {
        try {
            val lock = this.tertiary
            if (lock != null) {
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
        if (lockFile != null && lockFile.exists()) {
            (this.primary as File).delete()
        }
        this.primary = null
    }

    @Throws(IOException::class)
    fun encodeValue(value: Any?, out: ByteArrayOutputStream) {
        val encoders = this.primary as Map<Any?, Any?>
        val context = e3.f_2(out, encoders, this.secondary as Map<Any?, Any?>, this.tertiary as b3.d<Any?>)
        if (value != null) {
            // Lookup uses the exact runtime class, so a subclass needs its own entry. A null value
            // writes nothing.
            val encoder = encoders[value.javaClass] as b3.d<Any?>?
            if (encoder == null) {
                throw b3.b_2("No encoder for " + value.javaClass.toString())
            }
            encoder.encode(value, context)
        }
    }

    fun copyJsonToMap(map: HashMap<String, String>) {
        if (this.primary != null) {
            val json = this.primary as JSONObject
            val keys = json.keys()
            while (keys.hasNext()) {
                try {
                    val key = keys.next()
                    // Existing map entries with the same key are overwritten, and a JSON null
                    // becomes the string "null".
                    map[key] = (json[key] as Any).toString()
                } catch (e: JSONException) {
                    Log.e("l", "JSON Exception" + e.message)
                }
            }
        }
    }

    /**
     * This must run before b(): it stores the adjuster that b() reads from secondary and the track
     * that b() writes to through tertiary.
     */
    override fun d(adjuster: J_2, output: m_2, generator: C_2) {
        this.secondary = adjuster
        generator.b()
        generator.c()
        val track = output.r(generator.d_2, 5)
        this.tertiary = track
        track.d(this.primary as M)
    }

    override fun onAuthServicesLoaded(authConfig: String?, supportedAuthServices: List<*>, enabled: Boolean) {
        // Verification starts only the first time while enabled. Later calls, or calls that are
        // not enabled, go to the picker.
        if (enabled && !(this.primary as Ref.BooleanRef).element) {
            AppUtils2.hideProgress()
            val phoneNumber = this.tertiary as String?
            val handled = this.primary as Ref.BooleanRef
            val helper = this.secondary as PhoneLoginHelper
            PhoneLoginHelper.startVerification(helper, authConfig,
                AuthServicesCallback(handled, helper, supportedAuthServices, phoneNumber, authConfig))
        } else {
            launchPhoneAuth(this.secondary as PhoneLoginHelper, supportedAuthServices, this.tertiary as String?, authConfig)
        }
    }

    override fun onConfigLoadFailed(error: ApiError) {
        val helper = this.secondary as PhoneLoginHelper
        (helper.handler as Handler).removeCallbacksAndMessages(null)
        try {
            if (AlertHelper.isProgressShowing()) {
                AppUtils2.hideProgress()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppLogger.logError("processPhoneNumber: failed to fetch the config file, error: " + error.message
                + ", code: " + error.errorCode)
        val message = error.message
        AlertHelper.showErrorDialog(helper.activity as AppCompatActivity, null, message, null)
    }

    override fun onComplete(task: Task<Any?>) {
        val successful = task.isSuccessful
        val options = this.primary as H2.u_2
        val identifier: String?
        val identifierExtra: String?
        if (!successful) {
            val exception = task.exception
            Log.e("FirebaseAuth",
                "Error while validating application identity: " + (if (exception != null) exception.message else ""))
            // Only these failures stop the flow. Any other failure continues below with a null
            // identifier.
            if (exception != null && (exception is H2.k_2
                        || exception is H2.i && exception.a.endsWith("UNAUTHORIZED_DOMAIN"))) {
                FirebaseAuth.f(exception as D2.j_2, options, this.secondary as String?)
                return
            }
            Log.e("FirebaseAuth", "Proceeding without any application identifier.")
            identifier = null
            identifierExtra = null
        } else {
            identifier = (task.result as I2.x_2).a
            identifierExtra = (task.result as I2.x_2).b
        }
        val auth = this.tertiary as FirebaseAuth
        val timeout = options.c as Long
        // The range is inclusive: 0 and 120 pass, while 121 or -1 throws. The check runs only
        // after the identity task has finished.
        if (timeout < 0L || timeout > 120L) {
            throw IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout")
        }
        val phoneNumber = options.f as String?
        com.google.android.gms.common.internal.J_2.e(phoneNumber)
        val hasResendingToken = (options.h as H2.v_2?) != null
        val authSetting = auth.j
        val app = auth.a
        app.a()
        val flag = zzaco.zza(app.a)
        val request = zzagd(phoneNumber, timeout, hasResendingToken, null, authSetting, identifier, identifierExtra, flag)
        auth.g!!
        val empty = TextUtils.isEmpty(identifier)
        val callbacks = options.d as H2.w_2
        // The callbacks are wrapped only when no identifier was obtained and options.a is false.
        val wrapped: H2.w_2 = if (empty && !options.a) H2.I_2(options, callbacks) else callbacks
        val activity = options.g as Activity?
        val executor = options.e as Executor
        auth.e.zza(auth.a, request, wrapped, activity, executor)
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        val task = this.tertiary as DataCacheListener
        val job = this.primary as CallerIdCache
        if (response.isSuccessful) {
            AppLogger.logInfo("${job.tag}: getByPhoneNumberAsync: response successful")
            val body = response.body() as SearchContactsResponse?
            val results: ArrayList<IContact>? = body?.results
            // Only the first result is used. It is stored both in the memory cache and through
            // setDataForKey.
            if (results != null && results.isNotEmpty()) {
                val contact = results.first()
                val now = System.currentTimeMillis()
                val phoneNumber = this.secondary as String?
                val callerData = CallerIdData(phoneNumber, contact, now)
                (job.memoryCache as HashMap<String?, CallerIdData>)[phoneNumber] = callerData
                if (job.setDataForKey(phoneNumber, callerData)) {
                    results.first().commonContactsData.results.size
                }
                task.onDataReceived(results.first(), false)
            } else {
                val size = results?.size
                AppLogger.logInfo("${job.tag}: getByPhoneNumberAsync: no results, could not identify the caller. Size: $size")
                // "999" is the code reported when the search returns nothing.
                task.onError("999", "No results found", null)
            }
        } else {
            val error = ApiError(response)
            AppLogger.logError("${job.tag}: getByPhoneNumberAsync: response unsuccessful, message: ${error.message}, code: ${error.errorCode}")
            task.onError(error.errorCode, error.message, null)
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        val error = ApiError(t)
        AppLogger.logError("${(primary as CallerIdCache).tag}: getByPhoneNumberAsync: api failed, message: ${error.message}, code: ${error.errorCode}, throwable: $t")
        val errorCode = error.errorCode
        val message = error.message
        (tertiary as DataCacheListener).onError(errorCode, message, null)
    }

    override fun onPickerResult(c: PickerDialog, result: String?) {
        ActionUtils.handleAction(
            primary as Activity,
            result,
            secondary as ActionCallback,
            true,
            true,
            false,
            tertiary as String?
        )
    }

    override fun onPickerClosed(c: PickerDialog) {
        // no-op
    }

    override fun h(obj: p_2, i: Int) {
        if (obj is vb.k_2) {
            val matches = (this.tertiary as xb.m_2).a(this.primary as vb.k_2, obj)
            if (matches) {
                (secondary as K4.x_2).add(obj)
            }
        }
    }

    override fun m(obj: p_2, i: Int) {
        // no-op
    }

    override fun onDocumentsLoaded(docs: List<Document>) {
        val iterator = docs.iterator()
        val match = (tertiary as DocumentViewerFragment)
        var item: Document? = null
        while (iterator.hasNext()) {
            val i = iterator.next()
            // Documents are matched by iuid. Without a match, the fragment keeps its current
            // document and a toast is shown.
            if (i.iuid == match.document?.iuid) {
                item = i
                break
            }
        }
        UiHelper.logItems(null, docs)

        val document = item
        if (document != null) {
            val r = tertiary as DocumentViewerFragment
            r.document = document
            r.bindDocument()
        } else {
            val context = (tertiary as DocumentViewerFragment).requireContext()
            UiHelper.showToast(context, "Failed to reload document. Document not found")
        }
    }

    override fun onDocumentsLoadFailed(message: String?) {
        val context = (tertiary as DocumentViewerFragment).requireContext()
        UiHelper.showToast(context, message)
    }

    /**
     * This is valid only when primary holds a ConstraintLayout.
     */
    override fun getRoot(): View {
        return this.primary as ConstraintLayout
    }
}
