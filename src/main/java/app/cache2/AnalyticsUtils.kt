package app.cache2

import A4.m_2
import B8.P_2
import B8.T_2
import B8.u_2
import C1.q
import E8.W_2
import E8.k_2
import Y9.D_2
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.TypedValue
import app.support2.ObfuscationHelpers
import com.bravatix.models.Document
import com.bravatix.reminders.ReminderWorker
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import events.AppEventBus
import events.BusEvent
import io.reactivex.B_2
import io.reactivex.F_2
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import net.BravaTix.BravaTix
import org.json.JSONArray
import app.functiontypes.c_2

// variant selects the subclass behaviour; variant 8 uses its simple class name for toString and hashCode
abstract class AnalyticsUtils(@JvmField val variant: Int) {

    /**
     * Hash follows toString, so every variant 8 instance of one subclass has the same hash.
     */
    override fun hashCode(): Int {
        return when (variant) {
            8 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (variant) {
            8 -> this::class.simpleName!!
            else -> super.toString()
        }
    }

    companion object {

        @JvmField
        var enabledCache: Boolean? = null

        @JvmField
        var sdkClient: n5.a_2? = null

        @JvmField
        var appContext: Context? = null

        @JvmStatic
        fun truncateKeyLength(maxKeyLength: Int, state: D_2, key: String?, p: String): String? {
            return AnalyticsUtils.truncateValue(maxKeyLength, state, key, "$p: [UtilsSdkInternalLimits] truncateKeyLength")
        }

        @JvmStatic
        fun truncateValueSize(maxLength: Int, state: D_2, value: String?, p: String): String? {
            return AnalyticsUtils.truncateValue(maxLength, state, value, "$p: [UtilsSdkInternalLimits] truncateValueSize")
        }

        @JvmStatic
        fun truncateValue(maxValueSize: Int, state: D_2, value: String?, string: String): String? {
            // Null and empty values are returned unchanged and only logged.
            if (value == null) {
                state.h("$string, value is null, returning")
                return value
            }
            if (value.isEmpty()) {
                state.h("$string, value is empty, returning")
                return value
            }
            var newValue = value
            // Length is counted in UTF-16 chars. Example: limit 5 turns "segmentation" into
            // "segme". maxValueSize must not be negative, or substring throws.
            if (newValue.length > maxValueSize) {
                newValue = newValue.substring(0, maxValueSize)
                state.h("$string, Value length exceeds limit of $maxValueSize characters. Truncating value to $maxValueSize characters. Truncated to $newValue")
            }
            return newValue
        }


        @JvmStatic
        fun limitSegmentationCount(segmentation: MutableMap<String?, Any?>, maxSegmentationCount: Int, string: String, state: D_2) {
            val it = segmentation.entries.iterator()

            // Drops entries in the map's own iteration order until the size is within the limit.
            // Which keys survive therefore depends on the map type. A limit of zero empties the
            // map.
            while (it.hasNext() && segmentation.size > maxSegmentationCount) {
                val e = it.next()
                state.h("$string, Value exceeded the maximum segmentation count key:[${e.key}]")
                it.remove()
            }
        }

        @JvmStatic
        fun applySegmentationLimits(segmentation: MutableMap<String?, Any?>, limits: q, state: D_2, string: String) {
            if (segmentation.isEmpty()) {
                state.h("$string: [UtilsSdkInternalLimits] applySdkInternalLimitsToSegmentation, map is empty, returning")
                return
            }
            state.h("$string: [UtilsSdkInternalLimits] truncateMapKeys, segmentation:[$segmentation]")
            val it = segmentation.entries.iterator()
            val m = ConcurrentHashMap<String?, Any?>()

            while (it.hasNext()) {
                val ne: MutableMap.MutableEntry<String?, Any?> = it.next()
                val key = AnalyticsUtils.truncateKeyLength(limits.a as Int, state, ne.key, string)

                var value = ne.value
                if (!isSupportedValue(value)) {
                    it.remove()
                    continue
                }

                if (value is String) {
                    value = truncateValueSize(limits.b as Int, state, value, string)
                }

                // A changed key cannot be added while the entry iterator is live, so it goes into
                // m and is merged after the loop. Replacing the value of an existing key is not a
                // structural change, so it is done in place.
                if (key!! != ne.key) {
                    it.remove()
                    m[key] = value
                } else if (value is String && value != ne.value) {
                    segmentation[key] = value
                }
            }
            // If a truncated key equals another key in the map, this overwrites that entry. Among
            // colliding truncated keys, the last one iterated wins.
            segmentation.putAll(m)
            // Runs after the removals and merge, so dropped unsupported values never count toward
            // the limit.
            limitSegmentationCount(segmentation, limits.c as Int, string, state)
        }

        @JvmStatic
        fun isSupportedValue(value: Any?): Boolean {
            if (isPrimitiveValue(value)) return true
            // Lists and JSONArrays are accepted whatever they hold. Their elements are checked
            // separately in removeUnsupportedDataTypes.
            if (value is List<*> || value is JSONArray) return true
            if (value != null && value.javaClass.isArray) {
                val componentType: Class<*> = value.javaClass.componentType
                // Both boxed and primitive component types are listed, because int[] and Integer[]
                // report different component classes.
                val type: List<Class<*>?> = listOf(String::class.java, Int::class.javaObjectType, Double::class.javaObjectType, Boolean::class.javaObjectType, Float::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Double::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Float::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                return componentType in type
            }
            return false
        }

        @JvmStatic
        fun isPrimitiveValue(value: Any?): Boolean {
            return value is String || value is Int || value is Double || value is Boolean || value is Float || value is Long
        }

        @JvmStatic
        fun removeUnsupportedDataTypes(map: MutableMap<String?, Any?>, state: D_2) {
            var data: MutableMap.MutableEntry<String?, Any?>
            val errLayoutKeys = java.lang.StringBuilder()
            val newMap = ConcurrentHashMap<String?, Any?>()

            val it = map.entries.iterator()

            while (it.hasNext()) {
                data = it.next()
                val segKey: String? = data.key
                val segValue: Any? = data.value

                // Null elements inside lists and JSONArrays are not primitive, so they are removed
                // with the other bad elements. Arrays pass through unfiltered.
                if (segKey == null || segKey.isEmpty() || !isSupportedValue(segValue)) {
                    it.remove()
                    errLayoutKeys.append("key:[").append(segKey).append("] value:[").append(segValue).append("] type:[").append(if (segValue != null) segValue.javaClass.simpleName else "null").append("] ,")
                    continue
                }

                when (segValue) {

                    is List<*> -> {
                        // Lists are filtered on a copy that replaces the original value after the
                        // loop. A JSONArray, by contrast, is changed in place.
                        val list = ArrayList(segValue)

                        var i = 0
                        var s = list.size
                        while (i < s) {
                            val e = list[i]
                            if (!isPrimitiveValue(e)) {
                                errLayoutKeys.append("from_list").append(list).append("index:[").append(i).append("] value:[").append(e).append("] type:[").append(if (e != null) e::class.java.simpleName else "null").append("] ,")

                                // Stepping i and s back keeps the scan on the element that shifted
                                // into slot i. Example: [1, null, 2] removes null at index 1, then
                                // checks 2 at index 1.
                                list.removeAt(i)
                                --i
                                --s
                            }
                            i += 1
                        }
                        newMap[segKey] = list
                    }

                    is JSONArray -> {
                        var i = 0
                        var s = segValue.length()
                        while (i < s) {
                            val e = segValue.opt(i)
                            if (!isPrimitiveValue(e)) {
                                errLayoutKeys.append("from_list").append(segValue).append("index:[").append(i).append("] value:[").append(e).append("] type:[").append(if (e != null) e::class.java.simpleName else "null").append("] ,")

                                segValue.remove(i)
                                --i
                                --s
                            }
                            i += 1
                        }
                        newMap[segKey] = segValue
                    }
                }
            }

            val s = errLayoutKeys.toString()
            // Filtered lists are written back only after iteration, so the map is never
            // structurally changed through anything but the iterator.
            map.putAll(newMap)
            if (s.isNotEmpty()) {
                state.h("[UtilsInternalLimits] removeUnsupportedDataTypes, removed $s from the provided data map.")
            }
        }

        @JvmStatic
        fun show(context: Context, bizcardLink: String) {
            AppUtils.showDialog(
                context, null, SpannedString(bizcardLink), context.getString(2131953034), I4.i(5, context, bizcardLink),
                context.getString(2131952353), m_2(27), true, null, true
            )
        }

        /**
         * Time delayed reminder
         */
        @JvmStatic
        fun scheduleRememberGame(title: String?, subtitle: String?, cal: Calendar) {
            // Any failure while scheduling is printed and swallowed, so callers get no signal.
            try {

                val intent = Intent()
                if (!AppUtils.isNullOrEmpty(title)) {
                    intent.putExtra("title", title)
                }
                if (!AppUtils.isNullOrEmpty(subtitle)) {
                    intent.putExtra("subtitle", subtitle)
                }
                if (!AppUtils.isNullOrEmpty("exampleapp://start_flow/remember_them_game")) {
                    intent.putExtra("deeplink_string", "exampleapp://start_flow/remember_them_game")
                }
                if (!AppUtils.isNullOrEmpty("remember_that_game")) {
                    intent.putExtra("analytics_suffix", "remember_that_game")
                }

                // False marks this reminder as the newer kind, while scheduleNotificationAlarm
                // sends true.
                intent.putExtra("is_legacy_reminder", false)

                ReminderWorker.scheduleReminder(intent, cal)
                val tag = AppLogger.TAG
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun scheduleNotificationAlarm(subtitle: String?, title: String?, cal: Calendar, iconXid: String?, icontactId: String?) {
            try {
                val intent = Intent()
                intent.action = "com.bravatix.receivers.NOTIFICATION_ALARM"
                val tag = AppLogger.TAG

                // Set extras.
                intent.putExtra("subtitle", subtitle)
                // These extras are put even when null. Title is added only when non-empty.
                intent.putExtra("icontact_id", icontactId)
                intent.putExtra("image", iconXid)
                if (!AppUtils.isNullOrEmpty(title)) {
                    intent.putExtra("title", title)
                }

                intent.putExtra("is_legacy_reminder", true)

                ReminderWorker.scheduleReminder(intent, cal)

            } catch (e: Exception) {
                e.printStackTrace()
                val tag = AppLogger.TAG
            }
        }

        /**
         * Returns the last value of the progression from rangeStart toward rangeEnd by step that
         * does not pass rangeEnd. Example: 0 to 10 by 3 gives 9, and 10 down to 0 by -3 gives 1.
         * An empty range returns rangeEnd, and a zero step throws.
         */
        @JvmStatic
        fun coerceToStep(rangeStart: Int, rangeEnd: Int, step: Int): Int {
            if (step > 0) {
                if (rangeStart >= rangeEnd) return rangeEnd
                // Kotlin % keeps the sign of the dividend, so each remainder gets step added when
                // negative to land in 0 until step. The difference of two such remainders cannot
                // overflow.
                val m = rangeEnd % step
                val rem1 = if (m >= 0) m else m + step
                val m2 = rangeStart % step
                val rem2 = if (m2 >= 0) m2 else m2 + step
                val m3 = (rem1 - rem2) % step
                val diff = if (m3 >= 0) m3 else m3 + step
                return rangeEnd - diff
            } else if (step < 0) {
                if (rangeStart <= rangeEnd) return rangeEnd
                val absStep = -step
                val m = rangeStart % absStep
                val rem1 = if (m >= 0) m else m + absStep
                val m2 = rangeEnd % absStep
                val rem2 = if (m2 >= 0) m2 else m2 + absStep
                val m3 = (rem1 - rem2) % absStep
                val diff = if (m3 >= 0) m3 else m3 + absStep
                return rangeEnd + diff
            } else {
                throw IllegalArgumentException("Step is zero.")
            }
        }

        @JvmStatic
        fun registerMySpace() {
            val prefs = AppPreferences.getInstance(BravaTix.instance)
            val mci = prefs.sharedPreferences.getString("my_space_mci", "my_space")
            // Fetches only while the stored value is absent or still equals the default string.
            // The same listener receives both callbacks.
            if ("my_space" == mci) {
                val v = kotlin.jvm.internal.v_2()
                val listener = Q0.q(3, v, prefs)
                ObfuscationHelpers.getUserContactDataCache().fetch(mci, listener, listener, false)
            }
        }

        @JvmStatic
        fun registerBizcardSpace() {
            val prefs = AppPreferences.getInstance(BravaTix.instance)
            val mci = prefs.sharedPreferences.getString("my_bizcard_space_mci", "my_bizcard_space")
            // Same rule as registerMySpace, keyed on the bizcard preference.
            if ("my_bizcard_space" == mci) {
                val v = kotlin.jvm.internal.v_2()
                val listener = Q1.l_2(v, prefs, false, 3)
                ObfuscationHelpers.getUserContactDataCache().fetch(mci, listener, listener, false)
            }
        }

        @JvmStatic
        fun isPostLikeMethod(setMethod: String): Boolean {
            // Comparisons are case-sensitive, so "post" is not matched.
            return setMethod.equals("POST") || setMethod.equals("PUT") || setMethod.equals("PATCH") || setMethod.equals("PROPPATCH") || setMethod.equals(
                "REPORT"
            )
        }

        @JvmStatic
        fun isWriteMethod(method: String): Boolean {
            // Any method other than exact "GET" or "HEAD" counts as a write, including unknown or
            // empty strings.
            return !method.equals("GET") && !method.equals("HEAD")
        }

        @JvmStatic
        fun hasRequestBody(method: String): Boolean {
            return isPostLikeMethod(method) || method.equals("OPTIONS") || method.equals("DELETE") || method.equals(
                "PROPFIND"
            ) || method.equals("MKCOL") || method.equals("LOCK")
        }

        @JvmStatic
        fun invokeWithWrappedContinuation(
            function: (Any?, Continuation<Any?>) -> Any?,
            receiver: Any?,
            continuation: Continuation<Any?>
        ): Any? {
            val context = continuation.context
            val wrapped: e8.a_2 = if (context === EmptyCoroutineContext) d8.f_2(continuation) else d8.g(context, continuation)
            return function.invoke(receiver, wrapped)
        }

        // Replaces an identical exclusive span on the same range before setting the new one
        @JvmStatic
        fun setSpanReplacing(builder: SpannableStringBuilder, span: Any, start: Int, end: Int) {
            for (existing in builder.getSpans(start, end, span.javaClass)) {
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Only spans of the same class with
                // exactly this range and flag are removed, so repeated calls do not stack, while
                // partial overlaps stay.
                if (builder.getSpanStart(existing) == start && builder.getSpanEnd(existing) == end && builder.getSpanFlags(existing) == 33) {
                    builder.removeSpan(existing)
                }
            }
            builder.setSpan(span, start, end, 33)
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        suspend fun await(single: F_2<*>): Any? = suspendCancellableCoroutine { continuation ->
            (single as B_2<Any?>).c(k0.w_2(continuation, 13))
        }

        @JvmStatic
        fun createInvokeDescriptor(functionClass: c_2, isSuspend: Boolean): z8.g {
            val descriptor = z8.g(functionClass, null, 1, isSuspend)
            val receiver = functionClass.s0()
            val typeParameters = functionClass.x
            // Only the leading type parameters with D() == 2 become value parameters
            val leading = ArrayList<T_2>()
            for (typeParameter in typeParameters) {
                if ((typeParameter as T_2).D() != 2) {
                    break
                }
                leading.add(typeParameter)
            }
            val valueParameters = leading.withIndex().map { (index, typeParameter) ->
                val name = typeParameter.name.b()
                val parameterName = when (name) {
                    "T" -> "instance"
                    "E" -> "receiver"
                    else -> name.lowercase(Locale.ROOT)
                }
                W_2(descriptor, null, index, C8.h_2.a, a9.f_2.e(parameterName), typeParameter.i(), false, false, false, null, P_2.a)
            }
            // The return type comes from the last type parameter, so an empty parameter list
            // throws here.
            descriptor.f1(null, receiver, emptyList(), emptyList(), valueParameters, (typeParameters.last() as T_2).i(), 4, B8.p_2.e_2)
            descriptor.K = true
            return descriptor
        }

        @JvmStatic
        fun createUnintercepted(
            function: (Any?, Continuation<Any?>) -> Any?,
            receiver: Any?,
            completion: Continuation<Any?>
        ): Continuation<*> {
            // A function that is already an e8.a_2 creates its own continuation, and other
            // functions are wrapped.
            return if (function is e8.a_2) {
                function.create(receiver, completion)
            } else {
                val context = completion.context
                if (context === EmptyCoroutineContext) d8.d(function, receiver, completion) else d8.e(completion, context, function, receiver)
            }
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int {
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
            // Adding 0.5 before truncating rounds positive values half up. Example: 1dp at density
            // 2.625 is 2.625px, which becomes 3.
            val rounded = (px + 0.5).toInt()
            // A positive size below one pixel still yields one pixel
            return if (rounded != 0 || !(px > 0f)) rounded else 1
        }

        // Bit 1 of mask selects the default kind filter
        @JvmStatic
        fun contributedDescriptors(scope: k9.q, kindFilter: k9.f_2?, mask: Int): Collection<*> {
            val filter = if ((mask and 1) != 0) k9.f_2.m else kindFilter
            return scope.d(filter, k9.l_2.b)
        }

        @JvmStatic
        fun isSpecialBuiltinMember(callableMemberDescriptor: B8.d): Boolean {
            if (!K8.g.d.contains(callableMemberDescriptor.name)) {
                return false
            }
            // When the direct lookup fails, the member qualifies only if something it overrides
            // qualifies, checked recursively up the override chain.
            if (!K8.g.c.contains(h9.d.c(callableMemberDescriptor)) || !callableMemberDescriptor.N().isEmpty()) {
                if (!y8.h_2.z(callableMemberDescriptor)) {
                    return false
                }
                val overriddenDescriptors = callableMemberDescriptor.h()
                if (overriddenDescriptors.isEmpty()) {
                    return false
                }
                for (overridden in overriddenDescriptors) {
                    if (isSpecialBuiltinMember(overridden as B8.d)) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        @JvmStatic
        fun interceptedOrSelf(continuation: Continuation<Any?>): Continuation<Any?> {
            return (continuation as? e8.c_2)?.intercepted() ?: continuation
        }

        @JvmStatic
        fun checkFailureDescription(check: x9.e, functionDescriptor: u_2): String? {
            // Null means the check passed.
            return if (!check.b(functionDescriptor)) check.description else null
        }

        // Alternates the characters of both strings; the first may be at most one character longer
        @JvmStatic
        fun interleave(first: String, second: String): String {
            val difference = first.length - second.length
            if (difference < 0 || difference > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            // Example: "abc" and "de" give "adbec". A first string shorter than the second throws.
            val builder = StringBuilder(first.length + second.length)
            for (index in 0 until first.length) {
                builder.append(first[index])
                if (second.length > index) {
                    builder.append(second[index])
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun dispatchDocuments(openIuid: String?, documents: List<Document>) {
            for (document in documents) {
                val iuid = document.iuid
                if (iuid != null) {
                    val event = BusEvent(iuid)
                    event.extras.put("rx_argument_document_data", document)
                    // Only the document whose iuid equals openIuid is flagged to open. A null
                    // openIuid flags none, and documents without an iuid are not published.
                    event.extras.put("rx_argument_open_doc", openIuid == iuid)
                    AppEventBus.post(event)
                }
            }
        }

        // Bits 1, 2 and 4 of mask reset the first flag, the second flag and the bound to their defaults
        @JvmStatic
        fun createTypeAttributes(usage: Int, firstFlag: Boolean, secondFlag: Boolean, upperBound: k_2?, mask: Int): P8.a_2 {
            val first = if ((mask and 1) != 0) false else firstFlag
            val second = if ((mask and 2) != 0) false else secondFlag
            val bound = if ((mask and 4) != 0) null else upperBound
            // The set is built only when a bound survives the mask.
            val set = if (bound != null) o2.d.x(bound) else null
            return P8.a_2(usage, second, first, set, 34)
        }
    }

}
