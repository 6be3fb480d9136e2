/*
 * Provides standalone static helpers on the companion of an abstract class whose integer variant
 * switches how toString and hashCode behave. The helpers check which values count as storable
 * (primitives, lists, JSON arrays and arrays of listed component types), build reminder Intents
 * that go to ReminderWorker.scheduleReminder with a Calendar time, sort HTTP method names into
 * groups, adjust spans and pixel sizes, interleave strings, and post one ChatRoomState event per
 * document to RxEventBus. The two companion fields are shared mutable state. The helpers need no
 * call order; hasRequestBody reuses isPostLikeMethod, and isSupportedValue reuses
 * isPrimitiveValue.
 */
package app.cache2

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.util.TypedValue
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import app.dispatch3.MultiPurposeTask
import app.support2.ObfuscationHelpers
import com.bravatix.models.Document
import com.bravatix.reminders.ReminderWorker
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils
import java.util.Calendar
import kotlin.jvm.internal.Ref
import net.BravaTix.BravaTix
import org.json.JSONArray

// variant selects the subclass behaviour; variant 8 uses its simple class name for toString and hashCode
abstract class AnalyticsUtils(@JvmField val variant: Int) {

    /**
     * For variant 8 the hash comes from the simple class name, so all variant-8 instances of one
     * subclass hash equally; other variants keep the identity hash.
     */
    override fun hashCode(): Int {
        return when (variant) {
            8 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (variant) {
            // simpleName is null for anonymous classes, so an anonymous subclass using variant 8
            // throws NullPointerException here.
            8 -> this::class.simpleName!!
            else -> super.toString()
        }
    }

    companion object {

        /**
         * Nullable and null until something assigns it.
         */
        @JvmField
        var enabledCache: Boolean? = null

        @JvmField
        var appContext: Context? = null


        @JvmStatic
        fun isSupportedValue(value: Any?): Boolean {
            // A null value fails every check and returns false.
            if (isPrimitiveValue(value)) return true
            // Lists are accepted whatever their elements hold.
            if (value is List<*> || value is JSONArray) return true
            if (value != null && value.javaClass.isArray) {
                val componentType: Class<*> = value.javaClass.componentType
                val type: List<Class<*>?> = listOf(String::class.java, Int::class.javaObjectType, Double::class.javaObjectType, Boolean::class.javaObjectType, Float::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Double::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Float::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                // The array's component type must match exactly, so an IntArray (component int) or
                // Array<String> passes, while Array<Any> or ShortArray fails.
                return componentType in type
            }
            return false
        }

        @JvmStatic
        fun isPrimitiveValue(value: Any?): Boolean {
            // Short, Byte and Char values are not counted as primitive here.
            return value is String || value is Int || value is Double || value is Boolean || value is Float || value is Long
        }

        /**
         * Time delayed reminder
         */
        @JvmStatic
        fun scheduleRememberGame(title: String?, subtitle: String?, cal: Calendar) {
            try {

                // Title and subtitle are added only when non-empty, so the receiver sees them as
                // missing rather than blank.
                val intent = Intent()
                if (!AppUtils.isNullOrEmpty(title)) {
                    intent.putExtra("title", title)
                }
                if (!AppUtils.isNullOrEmpty(subtitle)) {
                    intent.putExtra("subtitle", subtitle)
                }
                if (!AppUtils.isNullOrEmpty("spaces://start_flow/remember_them_game")) {
                    intent.putExtra("deeplink_string", "spaces://start_flow/remember_them_game")
                }
                if (!AppUtils.isNullOrEmpty("remember_that_game")) {
                    intent.putExtra("analytics_suffix", "remember_that_game")
                }

                // Marks this as a non-legacy reminder, unlike scheduleNotificationAlarm, which
                // sets true.
                intent.putExtra("is_legacy_reminder", false)

                ReminderWorker.scheduleReminder(intent, cal)
                val tag = AppLogger.TAG
            } catch (e: Exception) {
                // Any failure is printed and swallowed, so the caller gets no sign that the
                // reminder was not scheduled.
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
                // Subtitle, contact id and image are stored even when null; only the title is
                // filtered.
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

        @JvmStatic
        fun coerceToStep(rangeStart: Int, rangeEnd: Int, step: Int): Int {
            // Returns the last value reached from rangeStart in steps of step that does not pass
            // rangeEnd; e.g. start 1, end 11, step 3 gives rem1=2, rem2=1, diff=1, result 10 (1,
            // 4, 7, 10).
            if (step > 0) {
                // An empty or one-point range returns rangeEnd unchanged.
                if (rangeStart >= rangeEnd) return rangeEnd
                val m = rangeEnd % step
                // Kotlin's % keeps the dividend's sign, so a negative remainder is shifted up;
                // e.g. -7 % 3 = -1 becomes 2.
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
                // Descending case, e.g. start 10, end 0, step -3: rem1=1, rem2=0, diff=1, result 1
                // (10, 7, 4, 1).
                return rangeEnd + diff
            } else {
                throw IllegalArgumentException("Step is zero.")
            }
        }

        @JvmStatic
        fun registerBizcardSpace() {
            val prefs = AppPreferences.getInstance(BravaTix.instance)
            // The stored key defaults to the literal, so the fetch below runs when nothing is
            // saved or the literal itself is saved.
            val mci = prefs.sharedPreferences.getString("my_bizcard_space_mci", "my_bizcard_space")
            if ("my_bizcard_space" == mci) {
                val v = Ref.ObjectRef<Any?>()
                // The same listener object is passed for both callback parameters and shares the
                // empty ObjectRef v.
                val listener = MultiPurposeTask(3, prefs, v)
                ObfuscationHelpers.getUserContactDataCache().getUserContact(mci, listener, listener, false)
            }
        }

        @JvmStatic
        fun isPostLikeMethod(setMethod: String): Boolean {
            // Matching is exact and case-sensitive, so "post" returns false.
            return setMethod.equals("POST") || setMethod.equals("PUT") || setMethod.equals("PATCH") || setMethod.equals("PROPPATCH") || setMethod.equals(
                "REPORT"
            )
        }

        @JvmStatic
        fun isWriteMethod(method: String): Boolean {
            // Any other string counts as a write, including lowercase "get" or an empty string.
            return !method.equals("GET") && !method.equals("HEAD")
        }

        @JvmStatic
        fun hasRequestBody(method: String): Boolean {
            return isPostLikeMethod(method) || method.equals("OPTIONS") || method.equals("DELETE") || method.equals(
                "PROPFIND"
            ) || method.equals("MKCOL") || method.equals("LOCK")
        }

        // Replaces an identical exclusive span on the same range before setting the new one
        @JvmStatic
        fun setSpanReplacing(builder: SpannableStringBuilder, span: Any, start: Int, end: Int) {
            for (existing in builder.getSpans(start, end, span.javaClass)) {
                // Only spans of the same class with exactly this start, end and flags value are
                // removed; overlapping spans stay.
                if (builder.getSpanStart(existing) == start && builder.getSpanEnd(existing) == end && builder.getSpanFlags(existing) == 33) {
                    builder.removeSpan(existing)
                }
            }
            builder.setSpan(span, start, end, 33)
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int {
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
            // Adding 0.5 then truncating rounds half up for positive sizes, e.g. 1.5px becomes 2;
            // negatives truncate toward zero, e.g. -1.7 becomes -1.
            val rounded = (px + 0.5).toInt()
            // A positive size below one pixel still yields one pixel
            return if (rounded != 0 || !(px > 0f)) rounded else 1
        }

        // Alternates the characters of both strings; the first may be at most one character longer
        @JvmStatic
        fun interleave(first: String, second: String): String {
            val difference = first.length - second.length
            if (difference < 0 || difference > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            // E.g. "abc" and "de" give "adbec".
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
            // Events are posted in list order; documents with a null iuid are skipped.
            for (document in documents) {
                val iuid = document.iuid
                if (iuid != null) {
                    val event = ChatRoomState(iuid)
                    event.attributes.put("rx_argument_document_data", document)
                    // A null openIuid never equals a non-null iuid, so every event is then flagged
                    // as not open.
                    event.attributes.put("rx_argument_open_doc", openIuid == iuid)
                    RxEventBus.post(event)
                }
            }
        }
    }

}
