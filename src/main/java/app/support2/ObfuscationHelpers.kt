package app.support2

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.common.internal.J_2
import com.google.android.gms.internal.firebase_auth_api.zzafq
import com.bravatix.addnewoptions.AddNewOptions
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ObjectCache

import app.contactdetails.MuteResponseListener
import e5.MuteContactDialog
import app.contacts.connection.ContactConnection
import F4.UserContactDataCache
import app.network.ApiManager

import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

import kotlin.reflect.KType

import app.feed.query.Feed
import app.feed.query.UserContactCover
import app.feed.query.UserContactName
import app.feed.query.ContactOrganization
import app.feed.query.ContactPhoto
import app.feed.query.UserContactCache

import app.notice2.SingleNoticeFunction

abstract class ObfuscationHelpers(@JvmField val kind: Int) {
    abstract fun describeState(): String

    /**
     * Only kind 10 uses describeState(). Every other kind keeps the default Object representation.
     */
    override fun toString(): String = when (kind) {
        10 -> describeState()
        else -> super.toString()
    }

    companion object {
        lateinit var noticeIuid: String

        @JvmStatic
        fun drainDone(observer: io.reactivex.v_2<*>, counter: AtomicInteger, errors: M7.c_2) {
            // Only the caller that moves the counter from 0 delivers the terminal signal. If an
            // onNext is running, the counter rises to 2 and drainNext delivers the signal once it
            // decrements.
            if (counter.getAndIncrement() == 0) {
                val error = M7.g.b(errors)
                if (error != null) {
                    observer.onError(error)
                } else {
                    observer.onComplete()
                }
            }
        }

        @JvmStatic
        fun drainError(observer: io.reactivex.v_2<*>, error: Throwable, counter: AtomicInteger, errors: M7.c_2) {
            // The error reaches the observer only when M7.g.a accepts it into errors. Otherwise it
            // goes to C9.k_2.z and the observer is not signalled.
            if (M7.g.a(errors, error)) {
                if (counter.getAndIncrement() == 0) {
                    observer.onError(M7.g.b(errors))
                }
            } else {
                C9.k_2.z(error)
            }
        }

        @JvmStatic
        fun <T> drainNext(observer: io.reactivex.v_2<in T>, value: T, counter: AtomicInteger, errors: M7.c_2) {
            // The counter works as a small lock. A value is emitted only if no other signal is in
            // progress, and otherwise it is dropped. If drainDone or drainError bumped the counter
            // during onNext, the decrement below leaves it non-zero, so this thread delivers the
            // terminal signal that the other thread deferred.
            if (counter.get() == 0 && counter.compareAndSet(0, 1)) {
                observer.onNext(value)
                if (counter.decrementAndGet() != 0) {
                    val error = M7.g.b(errors)
                    if (error != null) {
                        observer.onError(error)
                    } else {
                        observer.onComplete()
                    }
                }
            }
        }

        @JvmStatic
        fun fetchNoticeObservable(iuid: String): io.reactivex.g<*> {
            noticeIuid = iuid
            val createdNotice = D7.h_2(ga.f_2(24), io.reactivex.a_2.BUFFER)
            val mappedNotice = D7.O_2(createdNotice, s5.k_2(28, fa.c_2(6)))
            val remoteNotice = ApiManager.getInstance().bravaTixApiClient2.getSingleNotice(noticeIuid)
                .f().j(Q7.f_2.c)
            val observedNotice = D7.k_2(remoteNotice, s5.k_2(26, fa.c_2(5)),
                z7.e.d, z7.e.c)

            val noticeFunction = SingleNoticeFunction(mappedNotice, 0)
            return io.reactivex.g.c(mappedNotice, D7.O_2(observedNotice, s5.k_2(27, noticeFunction)))
        }

        @JvmStatic
        fun buildDeferred(block: Function2<*, *, *>): B9.l_2 {
            val coroutine = B9.l_2()
            // The coroutine is passed into its own start call, so d can only be assigned after
            // construction.
            coroutine.d = c2.a_2.e(block, coroutine, coroutine)
            return coroutine
        }

        @JvmStatic
        fun parseCacheControl(headers: la.s_2): la.c_2 {
            var noCache = false
            var noStore = false
            var maxAgeSeconds = -1
            var sMaxAgeSeconds = -1
            var isPrivate = false
            var isPublic = false
            var mustRevalidate = false
            var maxStaleSeconds = -1
            var minFreshSeconds = -1
            var onlyIfCached = false
            var noTransform = false
            var immutable = false

            var canUseHeaderValue = true
            var headerValue: String? = null
            val size = headers.size()
            for (i in 0 until size) {
                val name = headers.d(i)
                val value = headers.g(i)
                if (C9.r_2.U(name, "Cache-Control", true)) {
                    if (headerValue != null) {
                        canUseHeaderValue = false
                    } else {
                        headerValue = value
                    }
                } else if (C9.r_2.U(name, "Pragma", true)) {
                    canUseHeaderValue = false
                } else {
                    continue
                }
                var pos = 0
                // For "max-age=60, no-cache": the first token is "max-age" with parameter "60",
                // and the ',' is skipped. Then " no-cache" is trimmed and reaches the end, so its
                // parameter is null.
                while (pos < value.length) {
                    val tokenStart = pos
                    // A directive name ends at '=', ',' or ';'. Only '=' introduces a parameter.
                    while (pos < value.length && !"=,;".contains(value[pos])) {
                        pos++
                    }
                    val directive = value.substring(tokenStart, pos).trim()
                    val parameter: String?

                    if (pos == value.length || value[pos] == ',' || value[pos] == ';') {
                        // At the end of the value this leaves pos at length + 1, which ends the
                        // outer loop.
                        pos++ // consume ',' or ';' (or move past end)
                        parameter = null
                    } else {
                        pos++ // consume '='
                        while (pos < value.length && (value[pos] == ' ' || value[pos] == '\t')) {
                            pos++
                        }

                        // A quoted parameter runs to the next '"' and may contain ',' or ';'. An
                        // unquoted one stops at ',' or ';'.
                        if (pos < value.length && value[pos] == '\"') {
                            val parameterStart = pos + 1
                            val parameterEnd = value.indexOf('\"', parameterStart)
                            parameter = value.substring(parameterStart, parameterEnd)
                            pos = parameterEnd + 1
                        } else {
                            val parameterStart = pos
                            while (pos < value.length && !",;".contains(value[pos])) {
                                pos++
                            }
                            parameter = value.substring(parameterStart, pos).trim()
                        }
                    }
                    when {
                        C9.r_2.U("no-cache", directive, true) -> {
                            noCache = true
                        }
                        C9.r_2.U("no-store", directive, true) -> {
                            noStore = true
                        }
                        C9.r_2.U("max-age", directive, true) -> {
                            maxAgeSeconds = ma.b_2.x(-1, parameter)
                        }
                        C9.r_2.U("s-maxage", directive, true) -> {
                            sMaxAgeSeconds = ma.b_2.x(-1, parameter)
                        }
                        C9.r_2.U("private", directive, true) -> {
                            isPrivate = true
                        }
                        C9.r_2.U("public", directive, true) -> {
                            isPublic = true
                        }
                        C9.r_2.U("must-revalidate", directive, true) -> {
                            mustRevalidate = true
                        }
                        C9.r_2.U("max-stale", directive, true) -> {
                            // Unlike the other numeric directives, max-stale passes
                            // Integer.MAX_VALUE instead of -1.
                            maxStaleSeconds = ma.b_2.x(Integer.MAX_VALUE, parameter)
                        }
                        C9.r_2.U("min-fresh", directive, true) -> {
                            minFreshSeconds = ma.b_2.x(-1, parameter)
                        }
                        C9.r_2.U("only-if-cached", directive, true) -> {
                            onlyIfCached = true
                        }
                        C9.r_2.U("no-transform", directive, true) -> {
                            noTransform = true
                        }
                        C9.r_2.U("immutable", directive, true) -> {
                            immutable = true
                        }
                    }
                }
            }
            return la.c_2(noCache, noStore, maxAgeSeconds, sMaxAgeSeconds, isPrivate, isPublic, mustRevalidate,
                maxStaleSeconds, minFreshSeconds, onlyIfCached, noTransform, immutable,
                if (canUseHeaderValue) headerValue else null)
        }

        @JvmStatic
        fun getUserContactDataCache(): UserContactDataCache {
            // The instance is created on first call with fixed source and table names, then
            // reused.
            if (UserContactDataCache.instance == null) {
                UserContactDataCache.instance = UserContactDataCache("dataCache:source:masterDatabase", "user_contact_data", null)
            }
            return UserContactDataCache.instance!!
        }

        @JvmStatic
        fun readRowFromCursor(cursor: Cursor): Feed {
            // stringAt positions index into this array, not into the cursor's own column order.
            // Inserting a name here shifts every position used below.
            val columns = intArrayOf(
                cursor.getColumnIndex("_id"),
                cursor.getColumnIndex("action_url"),
                cursor.getColumnIndex("action_deeplink"),
                cursor.getColumnIndex("topic_deeplink"),
                cursor.getColumnIndex("extra_data"),
                cursor.getColumnIndex("uid"),
                cursor.getColumnIndex("type"),
                cursor.getColumnIndex("sub_type"),
                cursor.getColumnIndex("topic_id"),
                cursor.getColumnIndex("topic_text"),
                cursor.getColumnIndex("message"),
                cursor.getColumnIndex("card_iuid"),
                cursor.getColumnIndex("card_label"),
                cursor.getColumnIndex("sender_iuid"),
                cursor.getColumnIndex("sender_mci"),
                cursor.getColumnIndex("level"),
                cursor.getColumnIndex("action_count"),
                cursor.getColumnIndex("muted_time"),
                cursor.getColumnIndex("last_read_time"),
                cursor.getColumnIndex("contact_badge_count"),
                cursor.getColumnIndex("topic_badge_count"),
                cursor.getColumnIndex("user_iuid"),
                cursor.getColumnIndex("mci"),
                cursor.getColumnIndex("iid"),
                cursor.getColumnIndex("i_contact_id"),
                cursor.getColumnIndex("contact_id"),
                cursor.getColumnIndex("last_action_time"),
                cursor.getColumnIndex("context"),
                cursor.getColumnIndex("context_emoji"),
                cursor.getColumnIndex("about_me"),
                cursor.getColumnIndex("user_type"),
                cursor.getColumnIndex("time_added"),
                cursor.getColumnIndex("time_modified"),
                cursor.getColumnIndex("given"),
                cursor.getColumnIndex("family"),
                cursor.getColumnIndex("middle"),
                cursor.getColumnIndex("prefix"),
                cursor.getColumnIndex("suffix"),
                cursor.getColumnIndex("nickname"),
                cursor.getColumnIndex("company"),
                cursor.getColumnIndex("organization_label"),
                cursor.getColumnIndex("position"),
                cursor.getColumnIndex("department"),
                cursor.getColumnIndex("visibility"),
                cursor.getColumnIndex("color"),
                cursor.getColumnIndex("cover_url"),
                cursor.getColumnIndex("cover_thumbnail_url"),
                cursor.getColumnIndex("cover_data"),
                cursor.getColumnIndex("cover_photo_label"),
                cursor.getColumnIndex("cover_hash"),
                cursor.getColumnIndex("forward"),
                cursor.getColumnIndex("reverse"),
                cursor.getColumnIndex("connection_iuid"),
                cursor.getColumnIndex("contact_muted_time"),
                cursor.getColumnIndex("mute_level"),
                cursor.getColumnIndex("photo_rl"),
                cursor.getColumnIndex("photo_thumbnail_url"),
                cursor.getColumnIndex("photo_data"),
                cursor.getColumnIndex("photo_label"),
                cursor.getColumnIndex("photo_hash")
            )

            // Returns null for a NULL column, else its string value.
            fun stringAt(position: Int): String? =
                if (cursor.isNull(columns[position])) null else cursor.getString(columns[position])

            // Positions 21 to 59 are the contact columns. Positions 0 to 20 are the feed columns
            // read further down.
            var contactCache: UserContactCache? = null
            // The contact section is read only when the cursor has more than 21 columns. Otherwise
            // contactCache stays null.
            if (cursor.columnCount > 21) {
                val userIuid = cursor.getString(columns[21])
                val contactMci = stringAt(22)
                val contactIid = stringAt(23)
                val iContactId = stringAt(24)
                val contactId = stringAt(25)
                // Position 26 is read as a long. Its neighbours are read as nullable strings.
                val lastActionTime = cursor.getLong(columns[26])
                // Read contact columns from cursor.
                val contactName = UserContactName(
                    stringAt(33),
                    stringAt(34),
                    stringAt(35),
                    stringAt(36),
                    stringAt(37),
                    stringAt(38)
                )

                val contactOrg = ContactOrganization(
                    stringAt(39),
                    stringAt(40),
                    stringAt(41),
                    stringAt(42),
                    stringAt(43)
                )

                val context = stringAt(27)
                val contextEmoji = stringAt(28)
                val aboutMe = stringAt(29)
                val contactCover = UserContactCover(
                    stringAt(44),
                    stringAt(45),
                    stringAt(46),
                    stringAt(47),
                    stringAt(48),
                    stringAt(49)
                )

                val connResponse = ContactConnection(
                    stringAt(50),
                    stringAt(51),
                    stringAt(52),
                    stringAt(53),
                    stringAt(54)
                )

                val userType = stringAt(30)
                val contactPhoto = ContactPhoto(
                    stringAt(55),
                    stringAt(56),
                    stringAt(57),
                    stringAt(58),
                    stringAt(59)
                )

                val timeAdded = stringAt(31)
                val timeModified = stringAt(32)
                val contactData = UserContactCache(
                    userIuid, contactMci, contactIid, iContactId, contactId, lastActionTime,
                    contactName, contactOrg, context, contextEmoji, aboutMe, contactCover,
                    connResponse, userType, contactPhoto, timeAdded, timeModified
                )
                contactCache = contactData
            }

            val id = cursor.getLong(columns[0])
            val actionUrl = stringAt(1)
            val actionDeeplink = stringAt(2)
            val topicDeeplink = stringAt(3)
            val extraData = stringAt(4)
            val uniqueId = stringAt(5)
            val type = stringAt(6)
            val subType = stringAt(7)
            val topicId = stringAt(8)
            val topicText = stringAt(9)
            val message = stringAt(10)
            val cardIuid = stringAt(11)
            val cardLabel = stringAt(12)
            val senderIuid = stringAt(13)
            val senderMci = stringAt(14)
            val level = cursor.getInt(columns[15])
            val actionCount = cursor.getInt(columns[16])
            val mutedTime = cursor.getLong(columns[17])
            val lastReadTime = cursor.getLong(columns[18])
            val contactBadgeCount = cursor.getInt(columns[19])
            val topicBadgeCount = cursor.getInt(columns[20])

            return Feed(id, actionUrl, actionDeeplink, topicDeeplink, extraData, uniqueId,
                type, subType, topicId, topicText, message, cardIuid, cardLabel,
                senderIuid, senderMci, level, actionCount, mutedTime, lastReadTime,
                contactBadgeCount, topicBadgeCount, contactCache)
        }

        @JvmStatic
        fun showMuteContactDialog(activity: AppCompatActivity?, iuid: String?, listener: MuteResponseListener?) {
            try {
                val muteContactDialog = MuteContactDialog()

                // A listener cannot go into a Bundle, so both objects are parked in ObjectCache.
                // The dialog receives only their keys.
                val userIudCacheKey = AppUtils.newCacheKey()
                ObjectCache.getInstance()
                ObjectCache.put(iuid, userIudCacheKey)
                val muteResponseListenerKey = AppUtils.newCacheKey()
                ObjectCache.getInstance()
                ObjectCache.put(listener, muteResponseListenerKey)
                val bundle = Bundle()
                bundle.putString("MuteContactDialog:userIuidCacheKey", userIudCacheKey)
                bundle.putString("MuteContactDialog:muteResponseListener", muteResponseListenerKey)
                muteContactDialog.arguments = bundle

                // A null activity throws inside the try, so the dialog is not shown and the
                // exception is only logged.
                muteContactDialog.show(activity!!.supportFragmentManager, "MuteContactDialog")
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.log("Exception while showing Mute contact dialog..")
            }
        }

        @JvmStatic
        @Throws(J0.p0_2::class)
        fun checkArgument(message: String?, expression: Boolean) {
            // The message may be null. It is passed as the second argument to J0.p0_2.a.
            if (!expression) {
                throw J0.p0_2.a(null, message)
            }
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // Kotlin's infix `or` binds tighter than `<`, so this tests (offset or byteCount) < 0.
            // That is negative when either has its sign bit set. Comparing size - offset avoids
            // the overflow offset + byteCount could hit. With size=10 and offset=4, byteCount=6
            // passes and 7 throws.
            if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        // Decodes "=XX" escapes in place and skips "=\r\n" soft line breaks.
        @JvmStatic
        fun decodeQuotedPrintable(bytes: ByteArray, charset: Charset): String {
            var pos = 0
            var decodedPos = 0
            val limit = bytes.size

            while (pos < limit) {
                val c = bytes[pos].toInt()
                // An escape needs two bytes after '='. A '=' among the last two bytes falls
                // through to pos++.
                if (c == '='.code && limit - pos > 2) {
                    val d0 = bytes[pos + 1].toInt()
                    if (d0 == '\r'.code && bytes[pos + 2].toInt() == '\n'.code) {
                        pos += 3
                        continue
                    }
                    // Only uppercase hex digits form an escape.
                    if (d0 in '0'.code..'9'.code || d0 in 'A'.code..'F'.code) {
                        val d1 = bytes[pos + 2].toInt()
                        if (d1 in '0'.code..'9'.code || d1 in 'A'.code..'F'.code) {
                            // For example, "=3D" becomes the single byte 0x3D.
                            bytes[decodedPos++] = ((Character.digit(d0.toChar(), 16) shl 4) + Character.digit(d1.toChar(), 16)).toByte()
                            // Together with the pos++ below, this skips all three bytes of the
                            // escape.
                            pos += 2
                            continue
                        }
                    }
                    if (c in ' '.code..127 || c == '\t'.code || c == '\r'.code || c == '\n'.code) {
                        bytes[decodedPos++] = c.toByte()
                    }
                }
                pos++
            }

            return try {
                String(bytes, 0, decodedPos, charset)
            } catch (ignored: UnsupportedEncodingException) {
                String(bytes, 0, decodedPos, C9.a_2.a)
            }
        }

        @JvmStatic
        fun typeName(type: Type): String {
            if (type is Class<*>) {
                if (type.isArray) {
                    val sequence = B9.n_2.K(z_2.a, type)
                    val iterator = sequence.iterator()
                    if (!iterator.hasNext()) {
                        throw NoSuchElementException("Sequence is empty.")
                    }
                    var last = iterator.next()
                    while (iterator.hasNext()) {
                        last = iterator.next()
                    }
                    return (last as Class<*>).name + C9.r_2.W(B9.n_2.F(sequence), "[]")
                }
                return type.name
            }
            // Any Type that is not a Class falls back to its own toString().
            return type.toString()
        }

        @JvmStatic
        fun regionMatches(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
            var i = 0
            // There are no bounds checks, so both ranges must lie inside their arrays. A byteCount
            // of zero or less returns true.
            while (i < byteCount) {
                if (a[aOffset + i] != b[bOffset + i]) {
                    return false
                }
                i++
            }
            return true
        }

        @JvmStatic
        fun readClassMetadata(finder: n5.a_2, classId: a9.b_2, jvmMetadataVersion: Z8.f_2): G8.b_2? {
            val result = finder.x(classId, jvmMetadataVersion)
            // A null lookup result gives null.
            return result?.b as G8.b_2?
        }

        @JvmStatic
        fun getExtensionOrNull(message: b9.k_2, extension: b9.m_2): Any? {
            // An absent extension yields null instead of any default.
            return if (!message.j(extension)) {
                null
            } else message.i(extension)
        }

        @JvmStatic
        fun getRepeatedFieldAt(message: b9.k_2, extension: b9.m_2, index: Int): Any? {
            message.n(extension)
            val fieldSet = message.a
            val descriptor = extension.d
            if (!descriptor.c) {
                throw IllegalArgumentException("getRepeatedField() can only be called on repeated fields.")
            }
            val fields = fieldSet.a
            val value = fields.get(descriptor)
            // An index past the end, or a field with no stored list, yields null instead of
            // throwing. A negative index still reaches List.get.
            if (index >= (if (value == null) 0 else (value as List<*>).size)) {
                return null
            }
            message.n(extension)
            if (!descriptor.c) {
                throw IllegalArgumentException("getRepeatedField() can only be called on repeated fields.")
            }
            val repeated = fields.get(descriptor) ?: throw IndexOutOfBoundsException()
            return extension.a((repeated as List<*>)[index])
        }

        /**
         * Returns true when both are null or the same reference. Otherwise equals() is used only
         * when first is non-null.
         */
        @JvmStatic
        fun objectsEqual(first: Any?, second: Any?): Boolean = first === second || first != null && first == second

        @JvmStatic
        fun createListenerHolder(looper: Looper?, listener: Any?, listenerType: String?): com.google.android.gms.common.api.internal.p_2 {
            J_2.i(listener, "Listener must not be null")
            J_2.i(looper, "Looper must not be null")
            J_2.i(listenerType, "Listener type must not be null")
            return com.google.android.gms.common.api.internal.p_2(looper, listener, listenerType)
        }

        @JvmStatic
        fun createListenerHolderWithExecutor(listener: Any?, listenerType: String?, executor: Executor?): com.google.android.gms.common.api.internal.p_2 {
            J_2.i(listener, "Listener must not be null")
            J_2.i(executor, "Executor must not be null")
            return com.google.android.gms.common.api.internal.p_2(listener, listenerType, executor)
        }

        @JvmStatic
        fun createListenerRegistration(listener: Any?, listenerType: String?): com.google.android.gms.common.api.internal.n_2 {
            J_2.i(listener, "Listener must not be null")
            J_2.f(listenerType, "Listener type must not be empty")
            return com.google.android.gms.common.api.internal.n_2(listener, listenerType)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: FileInputStream, output: OutputStream, bufferSize: Int): Long {
            // A Long total holds counts past Int.MAX_VALUE. Neither stream is closed here.
            var byteCount: Long = 0
            val bytes = ByteArray(bufferSize)
            while (true) {
                val bytesRead = input.read(bytes)
                if (bytesRead < 0) {
                    break
                }
                output.write(bytes, 0, bytesRead)
                byteCount += bytesRead.toLong()
            }
            return byteCount
        }

        @JvmStatic
        fun openAddNewOptions(activity: Activity) {
            val addNewOptionScreenIntent = Intent(activity, AddNewOptions::class.java)
            // The result comes back to the activity's onActivityResult with request code 111.
            activity.startActivityForResult(addNewOptionScreenIntent, 111)
            activity.overridePendingTransition(2130772002, 2130772004)
        }

        @JvmStatic
        fun kotlinClassOf(descriptor: B8.h0_2): B8.o_2 {
            return K8.o_2.d.get(descriptor) as B8.o_2? ?: B8.p_2.f(descriptor)
        }

        @JvmStatic
        fun toFactorInfo(response: zzafq?): H2.s_2? {
            var totpFactor: H2.B_2? = null
            if (response == null) {
                return null
            }
            // A non-empty zze() takes precedence over zzb(). When neither is set, the result is
            // null.
            if (!TextUtils.isEmpty(response.zze())) {
                val id = response.zzd()
                val name = response.zzc()
                val timestamp = response.zza()
                val info = response.zze()
                J_2.e(info)
                return H2.y_2(id, name, timestamp, info)
            }
            if (response.zzb() != null) {
                val id = response.zzd()
                val name = response.zzc()
                val timestamp = response.zza()
                val totpInfo = response.zzb()
                J_2.i(totpInfo, "totpInfo cannot be null.")
                totpFactor = H2.B_2(id, name, timestamp, totpInfo)
            }
            return totpFactor
        }

        @JvmStatic
        fun toFactorInfoList(responses: List<zzafq?>?): ArrayList<H2.s_2> {
            // A null or empty input yields a new empty list, never null. Null entries and entries
            // that map to null are skipped.
            if (responses != null && !responses.isEmpty()) {
                val factors = ArrayList<H2.s_2>()
                for (response in responses) {
                    val factor = toFactorInfo(response)
                    if (factor != null) {
                        factors.add(factor)
                    }
                }
                return factors
            }
            return ArrayList()
        }

        @JvmStatic
        fun kTypeToJavaType(type: KType, forceWrapper: Boolean): Type {
            val classifier = type.d()
            if (classifier is r_2) {
                return x_2(classifier)
            } else if (classifier !is c_2) {
                throw UnsupportedOperationException("Unsupported type classifier: $type")
            } else {
                val javaClass: Class<*> = if (forceWrapper) {
                    C9.k_2.p(classifier)
                } else {
                    C9.k_2.o(classifier)
                }
                var result: Type = javaClass

                val arguments = type.c()
                // A class used without type arguments is returned as the plain Class.
                if (arguments.isEmpty()) {
                    return result
                }
                if (javaClass.isArray) {
                    // Primitive arrays have no generic element type, so the raw array class is
                    // already exact.
                    if (javaClass.componentType.isPrimitive) {
                        return result
                    }
                    val projection = Z7.n_2.B1(arguments) as t_2?
                        ?: throw IllegalArgumentException("kotlin.Array must have exactly one type argument: $type")
                    val variance = projection.a
                    val branch = if (variance == null) -1 else y_2.`$SwitchMap$s8$u_2`[variance.ordinal]
                    if (branch != -1 && branch != 1) {
                        if (branch != 2 && branch != 3) {
                            throw Ca.a_2(6, 0.toByte())
                        }
                        val elementType: Type = kTypeToJavaType(projection.b!!, false)
                        // When the element maps to a plain Class, the raw array class already
                        // describes it, so result is kept.
                        if (elementType !is Class<*>) {
                            result = a_2(elementType)
                        }
                    }
                    return result
                } else {
                    return createParameterizedType(javaClass, arguments)
                }
            }
        }

        @JvmStatic
        fun createParameterizedType(type: Class<*>, arguments: List<*>): w_2 {
            val declaringClass = type.declaringClass
            // Top-level and static nested classes get no parameterized owner, so all arguments
            // belong to the class itself.
            if (declaringClass == null) {
                return w_2(type, null, arguments.map { projectionToType(it as t_2) })
            } else if (Modifier.isStatic(type.modifiers)) {
                return w_2(type, declaringClass, arguments.map { projectionToType(it as t_2) })
            } else {
                val count = type.typeParameters.size
                // Kotlin lists an inner class's own type arguments before those of its outer
                // class. With Outer<A>.Inner<B> and arguments [B, A], Inner takes [B] and the
                // owner type is built from [A].
                return w_2(type, createParameterizedType(declaringClass, arguments.subList(count, arguments.size)), arguments.subList(0, count).map { projectionToType(it as t_2) })
            }
        }

        @JvmStatic
        fun projectionToType(projection: t_2): Type {
            // A null variance returns B_2.c without reading projection.b.
            val variance = projection.a ?: return B_2.c
            val projectedType = projection.b!!
            return when (variance.ordinal) {
                0 -> kTypeToJavaType(projectedType, true)
                1 -> B_2(null, kTypeToJavaType(projectedType, true))
                2 -> B_2(kTypeToJavaType(projectedType, true), null)
                else -> throw Ca.a_2(6, 0.toByte())
            }
        }
    }
}
