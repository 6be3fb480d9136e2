/*
 * Groups static helpers that the rest of the app calls directly. They are a lazily created contact
 * data cache, a mapper that turns one joined cursor row into a Feed with an optional nested
 * UserContactCache, byte-level utilities (bounds checks, quoted-printable decoding, region
 * comparison, stream copying), a null-tolerant equality test and a launcher for the AddNewOptions
 * screen. The helpers share no state apart from the cache instance and noticeIuid. The cursor
 * mapper reads every column by its position in a local index array, so any change to that array's
 * order must be matched in every positional read below it.
 */
package app.support2

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.bravatix.addnewoptions.AddNewOptions
import com.bravatix.utils.AppUtils

import app.feed.query.UserConnectionStatus
import com.bravatix.datacache.UserContactDataCache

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
import app.feed.query.UserPhoto
import app.feed.query.UserContactCache
import net.BravaTix.R


/**
 * Base type whose subclasses supply describeState, while kind picks how toString behaves.
 */
abstract class ObfuscationHelpers(@JvmField val kind: Int) {
    abstract fun describeState(): String

    /**
     * A kind of 10 prints the subclass's describeState text, and any other kind falls back to
     * Any's default class-name-and-hash form.
     */
    override fun toString(): String = when (kind) {
        10 -> describeState()
        else -> super.toString()
    }

    companion object {
        /**
         * Being lateinit, reading it before any assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var noticeIuid: String


        @JvmStatic
        fun getUserContactDataCache(): UserContactDataCache {
            // The first call builds the cache with fixed source and table names and stores it on
            // UserContactDataCache itself, so later calls return that same instance; the !! below
            // relies on this assignment.
            if (UserContactDataCache.instance == null) {
                UserContactDataCache.instance = UserContactDataCache("dataCache:source:masterDatabase", "user_contact_data", null)
            }
            return UserContactDataCache.instance!!
        }

        @JvmStatic
        fun readRowFromCursor(cursor: Cursor): Feed {
            // Each entry's position in this array is the index used by the reads below, for
            // example position 21 holds the cursor column of user_iuid; a name the cursor lacks
            // yields -1 from getColumnIndex.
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

            var contactCache: UserContactCache? = null
            // The contact block is built only when the cursor has more than 21 columns, that is
            // more than the feed's own positions 0 to 20; otherwise contactCache stays null and
            // the Feed gets no contact data.
            if (cursor.columnCount > 21) {
                // Unlike the fields around it, userIuid is read with getString directly instead of
                // going through stringAt.
                val userIuid = cursor.getString(columns[21])
                val contactMci = stringAt(22)
                val contactIid = stringAt(23)
                val iContactId = stringAt(24)
                val contactId = stringAt(25)
                // Numeric columns are read with getLong or getInt rather than stringAt, so a NULL
                // there is not turned into a Kotlin null.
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

                // Positions 39 to 43 map to company, organization_label, position, department and
                // visibility, in that order.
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
                // Positions 44 to 49 run from color through cover_hash in the same order as the
                // index array.
                val contactCover = UserContactCover(
                    stringAt(44),
                    stringAt(45),
                    stringAt(46),
                    stringAt(47),
                    stringAt(48),
                    stringAt(49)
                )

                // Positions 50 to 54 are forward, reverse, connection_iuid, contact_muted_time and
                // mute_level, so both mute columns end up in this status object.
                val connResponse = UserConnectionStatus(
                    stringAt(50),
                    stringAt(51),
                    stringAt(52),
                    stringAt(53),
                    stringAt(54)
                )

                val userType = stringAt(30)
                // Positions 55 to 59 cover photo_rl through photo_hash.
                val contactPhoto = UserPhoto(
                    stringAt(55),
                    stringAt(56),
                    stringAt(57),
                    stringAt(58),
                    stringAt(59)
                )

                val timeAdded = stringAt(31)
                val timeModified = stringAt(32)
                // The argument order here must match the UserContactCache constructor; the values
                // are grouped by the object they belong to, not by their column position.
                val contactData = UserContactCache(
                    userIuid, contactMci, contactIid, iContactId, contactId, lastActionTime,
                    contactName, contactOrg, context, contextEmoji, aboutMe, contactCover,
                    connResponse, userType, contactPhoto, timeAdded, timeModified
                )
                contactCache = contactData
            }

            // The feed fields at positions 0 to 20 are read whether or not the contact block was
            // built.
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
            // Level, action count, the two times and both badge counts are the row's numeric feed
            // columns.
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
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // Because infix or binds tighter than <, this tests (offset or byteCount) < 0, which
            // is negative when either value has its sign bit set. Writing size - offset instead of
            // offset + byteCount keeps the sum from overflowing. Example: size=10, offset=4,
            // byteCount=7 gives 10-4=6 < 7, so it throws.
            if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        // Decodes "=XX" escapes in place and skips "=\r\n" soft line breaks.
        @JvmStatic
        fun decodeQuotedPrintable(bytes: ByteArray, charset: Charset): String {
            // decodedPos never moves past pos, so writing output back into the same array never
            // overwrites bytes not yet read. The caller's array is changed as a result.
            var pos = 0
            var decodedPos = 0
            val limit = bytes.size

            while (pos < limit) {
                val c = bytes[pos].toInt()
                // Requiring limit - pos > 2 means the '=' plus two more bytes must exist; an '='
                // in the last two positions takes the literal path below.
                if (c == '='.code && limit - pos > 2) {
                    val d0 = bytes[pos + 1].toInt()
                    if (d0 == '\r'.code && bytes[pos + 2].toInt() == '\n'.code) {
                        pos += 3
                        continue
                    }
                    // Only uppercase hex digits are accepted, so "=3d" is not decoded: the '=' is
                    // kept as a literal, and '3' and 'd' are copied after it.
                    if (d0 in '0'.code..'9'.code || d0 in 'A'.code..'F'.code) {
                        val d1 = bytes[pos + 2].toInt()
                        if (d1 in '0'.code..'9'.code || d1 in 'A'.code..'F'.code) {
                            // The high digit is shifted left four bits and the low digit added, so
                            // "=3D" becomes 3*16+13 = 61.
                            bytes[decodedPos++] = ((Character.digit(d0.toChar(), 16) shl 4) + Character.digit(d1.toChar(), 16)).toByte()
                            // This skips all three bytes of the escape.
                            pos += 3
                            continue
                        }
                    }
                }
                // A byte is kept only if it is in 32..127, or is a tab, CR or LF. Bytes above 127
                // turn negative under toInt and are dropped, along with the other control bytes.
                if (c in ' '.code..127 || c == '\t'.code || c == '\r'.code || c == '\n'.code) {
                    bytes[decodedPos++] = c.toByte()
                }
                pos++
            }

            // Only the first decodedPos bytes form the string; the fallback decodes those same
            // bytes as UTF-8.
            return try {
                String(bytes, 0, decodedPos, charset)
            } catch (ignored: UnsupportedEncodingException) {
                String(bytes, 0, decodedPos, Charsets.UTF_8)
            }
        }

        /**
         * Compares byteCount bytes pairwise and stops at the first mismatch; a byteCount of 0 or
         * less returns true. An index outside either array throws ArrayIndexOutOfBoundsException
         * when it is reached.
         */
        @JvmStatic
        fun regionMatches(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
            var i = 0
            while (i < byteCount) {
                if (a[aOffset + i] != b[bOffset + i]) {
                    return false
                }
                i++
            }
            return true
        }

        /**
         * Two nulls are equal through ===, a single null is unequal, and otherwise the first
         * value's equals decides.
         */
        @JvmStatic
        fun objectsEqual(first: Any?, second: Any?): Boolean = first === second || first != null && first == second

        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: FileInputStream, output: OutputStream, bufferSize: Int): Long {
            // The count covers bytes actually written. read returns -1 at end of stream, which
            // ends the loop. Neither stream is closed here, so the caller owns both.
            var byteCount: Long = 0
            // A negative bufferSize throws NegativeArraySizeException at this allocation.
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
            // The result comes back to this activity's onActivityResult under request code 111.
            activity.startActivityForResult(addNewOptionScreenIntent, 111)
            // This must follow startActivityForResult so that the fade pair applies to the
            // transition just started.
            activity.overridePendingTransition(R.anim.fadein_second, R.anim.fadeout_second)
        }

    }
}
