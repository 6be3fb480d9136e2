/*
 * Collects stateless helpers used around contacts, chats and attachments: input and report
 * dialogs, search-text and count formatting, locale, language and unit lookups, hashing and path
 * helpers, and media and memory readouts. The object keeps no mutable state, and values that a
 * dialog and its listeners must share travel in Ref.ObjectRef holders created for each call.
 * Reporting runs from reportContent(Activity, Notice) through showTextDialog into showInputDialog.
 * Separately, reportNotice adds the notice id and hands off to reportContent(Context, …), which
 * sends the request on the io scheduler and observes the result on the main thread. Opening an
 * attachment starts at openDocument, which picks a viewer by document kind and falls back to
 * openFile for locations or openFileDocument for other files.
 */
package com.bravatix.utils

import viewers.AppGlobals
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import android.graphics.drawable.Drawable
import schedulers.RxSchedulers
import mainthread.MainThreadScheduler
import ui.DialogUtils
import app.videocompression.ErrorLogger
import app.network.ApiClientManager
import app.attachment.DocumentViewParent
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import app.debug.listeners.MultiActionObserver
import app.deeplink.DeepLinkClickListener
import app.dispatch5.TypedCallbackDispatcher
import app.jalvirix.ContactNavigator

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.icu.util.LocaleData
import android.icu.util.ULocale
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.util.TypedValue
import android.widget.EditText
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.bravatix.activities.VideoPlayerLauncher
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.chat.chatfragment.ChatBusEvent
import com.bravatix.chat.chatfragment.ChatBusEventKey
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.Reply
import com.bravatix.dialogs.AudioPlayerActivityDialog
import com.bravatix.location.LocationPickerActivity
import com.bravatix.location.models.LocationJsonModel
import com.bravatix.location.models.LocationResponseModel
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.ILocationResponse
import com.bravatix.models.LocationResponseAttachmentData
import com.bravatix.nextgencontactdetailsview.models.IViewer

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.NumberFormat
import java.util.Locale

import kotlin.jvm.internal.Ref

import net.BravaTix.BravaTix
import net.BravaTix.R
import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity

import org.json.JSONObject

/**
 * Declares no backing fields, since manufacturerUrl is recomputed on each read, so every member
 * depends only on its arguments, platform services and app-wide singletons.
 */
object ContactUtils {

    /**
     * The search box of the Spaces list: its hint names the number of contacts, and the text gets
     * smaller as the number grows (16sp up to 999, one sp less per further digit, at least 12sp).
     */
    fun setFontSize(context: Context, editText: EditText, contactCount: Int) {
        editText.hint = context.getString(R.string.search_n_contacts, contactCount)
        val digits = contactCount.toString().length
        // Example: 12345 has 5 digits, so the size is 16 - (5 - 3) = 14sp. 1234567 gives 16 - 4 =
        // 12sp, and larger counts stay at the 12sp floor.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxOf(12, 16 - maxOf(0, digits - 3)).toFloat())
    }
    /**
     * Builds an AlertDialog in the given theme with title, message and two buttons, optionally
     * adds an edit field from R.layout.dialog_input, then shows it. The text watcher and the
     * on-show listener are constructed before the dialog exists, so both take dialogRef and can
     * read the dialog only after builder.create() fills it. Any exception while building or
     * showing is caught and logged, so the caller gets neither a dialog nor an error.
     */
    fun showInputDialog(
        activity: Activity,
        title: String?,
        message: String?,
        hint: String?,
        text: String?,
        positiveText: String?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeText: String?,
        negativeListener: DialogInterface.OnClickListener?,
        cancellable: Boolean,
        showKeyboard: Boolean,
        callback: StringCallback?,
        style: Int,
        singleLine: Boolean,
        showEditText: Boolean,
        alwaysEnablePositive: Boolean
    ) {
        try {
            // Starts empty and is filled only once builder.create() has run, so the watcher and
            // the show listener must read it when they run, not when they are constructed.
            val dialogRef = Ref.ObjectRef<AlertDialog?>()
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity, style)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(cancellable)
                .setMessage(message)
                .setTitle(title)
            if (showEditText) {
                //For dialogs with edit text
                val dialogView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_input, null)
                val editText2: EditText = dialogView.findViewById<EditText>(R.id.editText_dialog_name)
                editText2.hint = hint
                editText2.visibility = View.VISIBLE
                editText2.setHintTextColor(ContextCompat.getColor(activity, R.color.medium_gray))
                // Both calls are made so the field is one line tall and cannot grow past one line;
                // when singleLine is false the layout's own line settings stay.
                if (singleLine) {
                    editText2.setLines(1)
                    editText2.maxLines = 1
                }
                if (text != null) {
                    try {
                        editText2.setText(text)
                        // Places the cursor after the prefilled text so typing appends to it. A
                        // failure here only prints the stack trace, and the dialog still opens.
                        editText2.setSelection(text.length)
                    } catch (t: Exception) {
                        t.printStackTrace()
                    }
                }
                // Added after the prefilled text is set, so setting that text does not reach the
                // watcher or the callback.
                editText2.addTextChangedListener(
                    DialogInputWatcher(
                        callback,
                        dialogRef,
                        alwaysEnablePositive
                    )
                )
                // The runnable gets the activity and the field and runs 150 ms after posting,
                // later than the show() call below. A failure to post is ignored.
                if (showKeyboard) {
                    try {
                        editText2.postDelayed(
                            DispatchingRunnable(8, activity, editText2),
                            150L
                        )
                    } catch (t: Exception) {
                        //Ignore
                    }
                }
                // Without showEditText no view is set, so the dialog holds only title, message and
                // buttons, and the hint, text, watcher and keyboard steps are all skipped.
                builder.setView(dialogView)
            }
            // The show listener is set before show() so it runs on the first showing. It receives
            // the same showEditText and alwaysEnablePositive flags that decide the edit-field
            // path.
            dialogRef.element = builder.create()
            ((dialogRef.element as Dialog?)!!)
                .setOnShowListener(
                    DialogButtonStyler(
                        dialogRef,
                        activity,
                        showEditText,
                        alwaysEnablePositive
                    )
                )
            (dialogRef.element as AlertDialog).show()
        } catch (e: Exception) {
            AppLogger.logError("Error while showing multiline report dialog, error: " + e.message)
        }
    }

    /**
     * JvmOverloads lets Java callers omit showKeyboard, style and showEditText from the end. In
     * Kotlin the defaults are keyboard on, CustomAlertDialogTheme and the edit field shown.
     */
    @JvmOverloads
    fun showTextDialog(
        activity: Activity,
        title: String?,
        message: String?,
        positiveText: String?,
        positiveListener: DialogInterface.OnClickListener?,
        negativeText: String?,
        negativeListener: DialogInterface.OnClickListener?,
        cancellable: Boolean,
        callback: StringCallback?,
        showKeyboard: Boolean = true,
        style: Int = R.style.CustomAlertDialogTheme,
        showEditText: Boolean = true
    ) {
        val hint: String = activity.getString(R.string.dialog_report_label_body)
        // Fixes the input dialog to a multi-line field (singleLine false) with no prefilled text
        // and the report body label as hint. alwaysEnablePositive is passed as false.
        showInputDialog(
            activity,
            title,
            message,
            hint,
            null,
            positiveText,
            positiveListener, negativeText, negativeListener,
            cancellable,
            showKeyboard,
            callback,
            style,
            false,
            showEditText,
            false
        )
    }

    /**
     * The typed search text as an FTS MATCH expression for user_info_fts: every non-blank word
     * becomes a prefix term, joined by spaces (all terms must match). Per word, quotes are doubled,
     * hyphens become spaces and "*" is appended, the same rule as FunctionDispatcher kind 27.
     * For example "ann o'neil" gives "ann* o''neil*".
     */
    @JvmStatic
    fun toFtsQuery(text: String): String =
        text.split(Regex("\\s+")).filter { it.isNotBlank() }.joinToString(" ") { word ->
            word.replace("\"", "\"\"")
                .replace("'", "''")
                .replace("-", " ")
                .trim() + "*"
        }

    /**
     * Normalizes free text into lowercase words separated by single spaces, with no leading or
     * trailing space. Example: "  Hello   WORLD " splits into "", "Hello", "WORLD", "" and returns
     * "hello world". Blank or empty input returns "".
     */
    fun joinNonBlankWords(input: String): String {
        val parts: List<String> = Regex("\\s+").split(input, 0)
        val nonBlankWords: MutableList<String> = ArrayList<String>()
        for (word in parts) {
            if (!word.isBlank()) {
                nonBlankWords.add(word)
            }
        }
        // Locale.ROOT keeps the case mapping the same whatever the device language is, so the
        // result does not change with the user's locale.
        return nonBlankWords.joinToString(" ") { it.lowercase(Locale.ROOT) }
    }

    /**
     * Converts a byte count to mebibytes (1024 × 1024) at two decimals with HALF_EVEN rounding.
     * Examples: 1572864 gives 1.50, 3670016 gives 3.50 and 5000 gives 0.00; negative counts stay
     * negative.
     */
    fun bytesToMegabytes(bytes: Long): BigDecimal {
        try {
            return BigDecimal(bytes).divide(BigDecimal(1024 * 1024))
                .setScale(2, RoundingMode.HALF_EVEN)
        } catch (e: Exception) {
            //Ignore
        }
        //In case of exception
        return BigDecimal.ZERO
    }

    /** Hides the keyboard when the IME's Done action is pressed in the field; flags go to hideSoftInputFromWindow. */
    @JvmStatic
    fun hideKeyboardOnDone(context: Context, editText: EditText, flags: Int) {
        // Only the Done action hides the keyboard, using the field's window token; other actions
        // pass through untouched.
        editText.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, flags)
            }
            // Returning false marks the action as not consumed, so the field's default handling of
            // the action still runs after the keyboard is hidden.
            false
        }
    }

    /** A count with the locale's grouping, e.g. 1234567 as "1,234,567" under en-US. */
    @JvmStatic
    fun formatCount(count: Long): String = NumberFormat.getNumberInstance(Locale.getDefault()).format(count)

    /**
     * Applies the same locale grouping as formatCount to Int values. The default locale is read on
     * every call, not cached.
     */
    @JvmStatic
    fun formatNumber(num: Int): String {
        return NumberFormat.getNumberInstance(Locale.getDefault())
            .format(num)
    }

    /**
     * Chooses a short link by the lowercased Build.MANUFACTURER, which must match a map key
     * exactly. Any other maker gets the same link as the first entry. The map is rebuilt on every
     * read.
     */
    val manufacturerUrl: String
        get() {
            val map: Map<String, String> = mapOf(
                Pair("samsung", "https://shortlinks.example/l/b0mi0konqe5sla6o"),
                Pair("iqoo", "https://shortlinks.example/l/feat2r2l1a0b0zat"),
                Pair("oneplus", "https://shortlinks.example/l/cdztxdp9t2o9j2bi"),
                Pair("vivo", "https://shortlinks.example/l/ojyflhk1kn46akdl"),
                Pair("xiaomi", "https://shortlinks.example/l/3zmkvsbjvld8nwx4"),
                Pair("realme", "https://shortlinks.example/l/aspmiwis0p2mpnd2")
            )
            val url: String? = map.get(
                Build.MANUFACTURER.lowercase(Locale.ROOT)
            )
            return url ?: "https://shortlinks.example/l/b0mi0konqe5sla6o"
        }

    //Report content on space async
    fun reportContent(activity: Context, reason: String?, reportObject: JsonObject?) {
        // The progress dialog is shown before the request starts and cannot be dismissed by the
        // user. The request runs on RxSchedulers.io, and its result or error arrives on the main
        // thread in MultiActionObserver with kind 1, which gets the same context. Only exceptions
        // thrown while setting this up reach the catch below.
        try {
            DialogUtils.showProgressDialog(
                activity,
                null,
                activity.getString(R.string.report_progress_msg),
                false
            )

            // reason may be null, as it is when reportNotice calls this; the JsonObject then
            // carries the whole payload.
            ApiClientManager.getDefaultInstance().cachedClient.reportSpaceOrContent(
                reason,
                reportObject
            )
                .subscribeOn(RxSchedulers.io)
                .observeOn(MainThreadScheduler.instance())
                .subscribe(
                    MultiActionObserver(
                        activity,
                        1
                    )
                )
        } catch (e: Exception) {
            AppLogger.logError("Error while reporting content async, error: " + e.message)
        }
    }

    // Copies the notice's header and body, a blank line between them, and shows the copied toast.
    fun copyNotice(context: Context, notice: Notice?) {
        if (notice == null) return
        // listOfNotNull drops a missing part, so a notice with only a header copies just the
        // header with no blank line. A notice with neither part copies an empty string.
        val text = listOfNotNull(notice.header, notice.body).joinToString("\n\n")
        AppUtils.copyToClipboard(context, text)
    }

    // Sends a notice report (the user's message) to the server together with the notice's id.
    fun reportNotice(context: Context, noticeId: String, report: JsonObject) {
        // Writes into the caller's JsonObject, so the caller's object now holds notice_iuid; an
        // existing notice_iuid property is replaced.
        report.addProperty("notice_iuid", noticeId)
        // No separate reason is sent; reason is null and the report object is the whole payload.
        reportContent(context, null, report)
    }

    /**
     * On API 24 and up the first locale of the context's configuration is used, and context must
     * not be null there. Below that, the JVM default locale is returned and context is ignored.
     */
    fun getAppLocale(context: Context?): Locale? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context!!.resources.configuration.locales.get(0)
        }
        return Locale.getDefault()
    }

    fun getAppLanguageName(preferences: AppPreferences?): String {
        // A null preferences object leaves languageTag null. That skips the system lookup and
        // later falls back to "en", which returns "English".
        var languageTag: String? = preferences?.prefs?.getString(
            "com.bravatix.preferences.app_language",
            "default"
        )
        // Only the literal "default" means follow the device. The system Resources give the device
        // locale rather than the app's own configuration.
        if (languageTag == "default") {
            languageTag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resources.getSystem().configuration.locales.get(0)
                    .toLanguageTag()
            } else {
                // Older devices expose a single locale, which is rebuilt as "language-country",
                // e.g. "fr-FR".
                Resources.getSystem().configuration.locale.let {
                    "${it.language}-${it.country}"
                }
            }
        }
        // Underscores are swapped for hyphens because forLanguageTag reads only hyphen-separated
        // tags; "pt_BR" would otherwise not parse as Portuguese in Brazil.
        val locale: Locale =
            Locale.forLanguageTag(
                (languageTag ?: "en").replace(
                    '_',
                    '-'
                )
            )
        val lang: String = locale.language.lowercase(Locale.ROOT)
        val country: String = locale.country.uppercase(Locale.ROOT)
        // English is named by region only for GB and US. Any other English region, such as en-IN,
        // falls through to the plain "English" below.
        if (lang == "en" && country == "GB") {
            return "English"
        }
        if (lang == "en" && country == "US") {
            return "English (US)"
        }
        if (lang == "en") {
            return "English"
        }
        // The country is dropped, so pt-BR and pt-PT give the same name. The name comes first in
        // its own language, then in English: "de-AT" gives "Deutsch (German)".
        val foundLocale = Locale(lang)
        return foundLocale.getDisplayLanguage(foundLocale) + " (" + foundLocale.getDisplayLanguage(Locale.ENGLISH) + ")"
    }

    //metric or imperial
    fun getUnitSystem(context: Context?): String {
        // A stored value other than "auto" is returned unchanged, whatever it is. "auto", or an
        // unset preference, asks the locale instead.
        var type = AppPreferences.getInstance(context).prefs.getString(
            "com.bravatix.preferences.measurement_system",
            "auto"
        )
        if (type == "auto") {
            type = getLocaleMeasurementSystem(context)
        }
        return type!!
    }

    /**
     * Maps a locale to "imperial" or "metric". From API 28 the ICU measurement system of the app
     * locale decides, and both the US and UK systems count as imperial. Earlier devices check the
     * country of Locale.getDefault() against a fixed list, so the two branches read different
     * locales.
     */
    fun getLocaleMeasurementSystem(context: Context?): String {
        //metric or imperial
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getAppLocale dereferences context on these API levels, so a null context throws
            // here.
            val system = LocaleData.getMeasurementSystem(ULocale.forLocale(getAppLocale(context)))
            // Return imperial if system is US or UK else metric
            return if (system == LocaleData.MeasurementSystem.US || system == LocaleData.MeasurementSystem.UK) {
                "imperial"
            } else "metric"
        } else {
            //For older devices use coarse logic
            val country = Locale.getDefault().country
            //metric or imperial
            return when (country.uppercase(Locale.ROOT)) {
                "US",  //United States
                "GB",  //United Kingdom
                "PR",  //Puerto Rico (US)
                "GU",  //Guam (US)
                "VI",  //Virgin Islands (US)
                "AS",  //American Samoa (US)
                "MP",  //Northern Mariana Islands (US)
                "LR",  //Liberia
                "MM" //Myanmar (Burma)
                -> "imperial"

                else -> "metric"
            }
        }
    }

    /**
     * Reads the device memory state from ActivityManager into a JSON object, with sizes in whole
     * mebibytes, truncated. It returns null if anything throws, so callers must handle a missing
     * object.
     */
    fun getMemoryInfo(context: Context): JSONObject? {
        try {
            val jsonObject: JSONObject = JSONObject()
            val activityManager =
                context.getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)

            // Integer division truncates: 3221225471 bytes gives 3071, not 3072.
            jsonObject.put("available_mb", memoryInfo.availMem / 1048576L)
            jsonObject.put("total_mb", memoryInfo.totalMem / 1048576L)
            jsonObject.put("low_threshold_mb", memoryInfo.threshold / 1048576L)
            // low_memory is the system's own boolean, and low_threshold_mb is the available-memory
            // level that the system treats as low.
            jsonObject.put("low_memory", memoryInfo.lowMemory)
            return jsonObject
        } catch (e: Exception) {
            //Do nothing
            return null
        }
    }

    /**
     * Streams the whole file through SHA-256 in 8 KiB chunks and returns the 32 raw digest bytes,
     * not hex text. A null file makes the FileInputStream constructor throw NullPointerException,
     * and read errors propagate as IOException. use closes the stream either way.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun sha256(file: File?): ByteArray {
        val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
        FileInputStream(file).use { fis ->
            val buffer = ByteArray(8 * 1024)
            var len: Int
            // read returns -1 at end of stream, which stops the loop. Only the first len bytes of
            // the buffer are fresh, so update is limited to them.
            while ((fis.read(buffer).also { len = it }) > 0) {
                digest.update(buffer, 0, len)
            }
        }
        return digest.digest()
    }

    /** The fade-in of a document's image: a cross-fade for the main image, none for its thumbnail. */
    @JvmStatic
    fun getTransition(document: Document, isMainImage: Boolean): TransitionOptions<*, in Drawable>? =
        if (isMainImage) DrawableTransitionOptions.withCrossFade() else null

    /**
     * Computes a key that identifies a document.
     *
     * @param document The document object (with getIuid() and getMimetype() expected)
     * @param isOriginal 1 means original file, 2 means resize file
     * @return the key, or null if mimetype/iuid is null
     */
    fun getCacheKey(document: Document, isOriginal: Boolean): ObjectKey? {
        var mimetype: String? = document.mimetype
        val iuid: String? = document.iuid

        // Without a stored mimetype, the type is guessed from the file extension of localUri, or
        // of localFileUri when localUri is null. One of the two must be non-null here, or the !!
        // throws.
        if (mimetype == null) {
            var path: String? = document.localUri
            if (path == null) {
                path = document.localFileUri
            }
            val ext: String =
                MimeTypeMap.getFileExtensionFromUrl(path!!)
            // An extension that MimeTypeMap does not know yields null, and then the method returns
            // a null key.
            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        }

        if (mimetype == null || iuid == null) return null

        // Example: iuid "d42", isOriginal true and mimetype "image/jpeg" give "d42_1_image/jpeg".
        // The resized copy of the same document gives "d42_2_image/jpeg", so the two are keyed
        // apart.
        return ObjectKey(iuid + "_" + (if (isOriginal) 1 else 2) + "_" + mimetype)
    }

    /**
     * Joins with a comma and a space, e.g. ["a", "b", "c"] gives "a, b, c", and an empty list
     * gives "". The result is a plain String, so spans in the elements are not kept.
     */
    fun joinList(stringList: List<CharSequence>): String? {
        try {
            return (stringList.joinToString(
                ", "
            ))
        } catch (ex: Exception) {
            ex.printStackTrace()
            return null
        }
    }

    /** The stored name of a web-card file path: trimmed of leading/trailing '/', URL-encoded. */
    @JvmStatic
    fun encodeFilePath(path: String?): String? {
        if (path == null || path.isBlank()) return null
        // After trimming spaces, only one slash is removed at each end, and URLEncoder then
        // escapes inner slashes and spaces. Example: " /cards/my file.txt/ " gives
        // "cards%2Fmy+file.txt".
        return java.net.URLEncoder.encode(path.trim().removePrefix("/").removeSuffix("/"), "UTF-8")
    }

    /**
     * Hashes a trimmed path with SHA-256 over its UTF-8 bytes and returns Base64 text.
     * Base64.DEFAULT ends the output with a newline, so the 32-byte digest comes back as 44
     * characters plus "\n". Blank input gives null, and any failure is logged and also gives null.
     */
    fun getFileNameHash(file: String?): String? {
        if (file == null || file.isBlank()) return null
        var hash: String? = null
        try {
            //Remove leading slash if exists
            var fileName: String = file.trim().toString().removePrefix("/")
            //Remove trailing slash if exists
            if (fileName.endsWith("/")) {
                fileName = fileName.removeSuffix("/")
            }
            val digest: MessageDigest? = MessageDigest.getInstance("SHA-256")
            hash = Base64.encodeToString(
                digest!!.digest(fileName.toByteArray(Charsets.UTF_8)),
                Base64.DEFAULT
            )
        } catch (e: java.lang.Exception) {
            ErrorLogger.logException(e, "getFileNameHash exception: ")
        }
        return hash
    }

    fun getQueryParameter(query: String?, key: String?): String? {
        // Splits on "&" and then "=", with no URL decoding. A key without "=" maps to "". A value
        // containing "=" keeps only the part before the next "=", e.g. "t=x=y" gives "x". A
        // repeated key keeps its last value.
        val params: Map<String, String>? = query?.split("&")?.associate {
            val pair = it.split("=")
            pair[0] to pair.getOrElse(1) { "" }
        }
        // A null query or an absent key gives null. Keys are compared exactly, case included.
        return params?.get(key)
    }

    /**
     * Returns one entry of a fixed list, chosen at random on each call, so repeated calls may
     * return the same name.
     */
    fun getRandomName(): String {
        return listOf(
            "Spider man", "Batman", "Candyman", "Rahul", "Rajnikanth",
            "Samsung", "NF", "Eminem", "Logic", "Joyner", "50 Cent", "Lil Wayne", "Nate", "Jeffrey", "Jordan",
            "Napoleon"
        ).random()
    }

    fun getDisplayName(contact: IContact?): String? {
        var name: String? = null
        // When the display name is empty according to AppUtils.isEmpty, iid is used instead. A
        // null contact gives null.
        if (!AppUtils.isEmpty(contact?.nameForDisplay)) {
            if (contact != null) {
                name = contact.nameForDisplay
            }
        } else if (contact != null) {
            // When the display name is empty and iid is also null, the result is null even for a
            // non-null contact.
            name = contact.iid
        }
        return name
    }

    /**
     * Measures this process's Java heap in use (allocated minus free), truncated to whole
     * mebibytes. Unlike getMemoryInfo, it says nothing about device memory.
     */
    fun usedMemoryMb(): Long {
        val runtime: Runtime? = Runtime.getRuntime()
        return (runtime!!.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
    }

    /**
     * Reads four video properties in two passes over the same path: MediaExtractor for the frame
     * rate, then MediaMetadataRetriever for bitrate, height and width. Each reader is released in
     * its finally block, and a failure only prints a stack trace and leaves the affected values
     * null. A null or empty path returns all nulls without opening anything.
     */
    fun readVideoMetaData(path: String?): VideoMetaData {
        if (path == null || path.length == 0) {
            return VideoMetaData(null, null, null, null)
        }
        var frameRate: Int? = null
        val extractor: MediaExtractor? = MediaExtractor()
        try {
            extractor!!.setDataSource(path)
            // Every track is checked, so when several video tracks declare a frame rate the last
            // one wins. Non-video tracks are skipped by their MIME prefix.
            for (i in 0 until extractor.getTrackCount()) {
                val format: MediaFormat? = extractor.getTrackFormat(i)
                val mime: String? = format!!.getString(MediaFormat.KEY_MIME)
                if (mime != null && (mime.startsWith("video/", false)) && format.containsKey(
                        MediaFormat.KEY_FRAME_RATE
                    )
                ) {
                    frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            extractor?.release()
        }

        //Extract other metadata using MediaMetadataRetriever
        var width: Double? = null
        var height: Double? = null
        var bitrate: Int? = null
        val retriever: MediaMetadataRetriever? = MediaMetadataRetriever()
        try {
            retriever!!.setDataSource(path)

            //Extract bitrate
            bitrate = (retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_BITRATE
            ))?.toInt()
            // Height and width are parsed as Double. A failure here loses only these two values,
            // and the bitrate already read is kept.
            try {
                height = (retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                ))?.toDouble()
                width =
                    (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))?.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever?.release()
        }
        return VideoMetaData(width, height, bitrate, frameRate)
    }

    /**
     * Returns the last path segment after dropping trailing separators, treating "/" and "\"
     * alike. Examples: "a/b/c.txt/" gives "c.txt", "C:\docs\x.pdf" gives "x.pdf", and a string of
     * only separators gives "". Blank input gives null.
     */
    fun getFileName(url: String?): String? {
        if (url == null || (url.isBlank())) return null
        val sep: CharArray? = charArrayOf('/', '\\')

        //Index after the last character that is not a separator
        var i: Int = run {
            // The iterator starts past the last character and walks backward. previousIndex is
            // read before previous(), so it is the index of the character being examined.
            val it: ListIterator<Char>? = (url.toList().listIterator(url.length))
            while (it!!.hasPrevious()) {
                val index: Int? = it.previousIndex()
                if (((sep!!.contains(it.previous()))) == false) {
                    // index + 1 is the exclusive end that keeps this non-separator character; for
                    // "ab//" it is 2.
                    return@run (index!! + 1)
                }
            }
            return@run 0
        }
        val tempUrl: String? = url.subSequence(0, i).toString()
        var tempName: String? = Regex("[/\\\\]").split(
            (tempUrl)!!, 0
        ).lastOrNull()
        if (tempName == null) tempName = ""

        return tempName
    }

    /**
     * Open document (file)
     */
    fun openDocument(
        activity: Activity,
        document: Document,
        file: File?,
        actionDocContact: IViewer?,
        interactionSource: String?,
        showLabel: String?,
        searchQuery: String?,
        parent: DocumentViewParent?
    ) {
        // Picks a viewer by the first kind that matches, in this order: image, video, location,
        // contact, audio, folder, then any other file, so a document flagged as two kinds goes to
        // the earlier one. Only the location, contact and fallback branches use file; images,
        // videos and audio are opened from the document itself.
        if (document.isImage) {
            AppGlobals.openImageViewer(
                activity,
                document,
                actionDocContact,
                interactionSource,
                showLabel,
                searchQuery,
                parent
            )
        } else if (document.isVideo) {
            VideoPlayerLauncher.playDocument(
                activity,
                document,
                parent,
                showLabel,
                searchQuery,
                document.iuid
            )
        } else if (document.isLocation) {
            openFile(activity, file, document.iuid)
        } else if (document.isContact) {
            var contactFromFile: IContact? = null

            try {
                // Reads the whole file into one buffer sized by its length, decodes it as UTF-8
                // and parses it with Gson as an IContact. A null file or unreadable JSON is logged
                // and leaves contactFromFile null, which is still passed to openContactSimple.
                val size: Int = file!!.length().toInt()
                val bytes = ByteArray(size)
                val buf: FileInputStream = FileInputStream(file)
                buf.read(bytes, 0, bytes.size)
                buf.close()
                val jsonString = String(bytes)

                contactFromFile = GsonProvider.getInstance().fromJson(jsonString, IContact::class.java)
            } catch (e: Exception) {
                AppLogger.logError("Error while retrieving contact from file : " + e.message)
            }

            ContactNavigator.openContactSimple(
                activity,
                contactFromFile,
                false
            )
        } else if (document.isAudio) {
            val mAudioPlayIntent: Intent? =
                Intent(activity, AudioPlayerActivityDialog::class.java)
            // The intent carries only a fresh unique key. The document itself is put into
            // CacheManager under that key before the activity starts.
            val key: String? = AppUtils.generateUniqueId()
            CacheManager.put(document, key)
            mAudioPlayIntent!!.putExtra(
                "extras_doc_key",
                key
            )
            activity.startActivity(mAudioPlayIntent)
        } else if (document.isFolder) {
            // Folders are not opened; the user only sees a toast.
            AppUtils.showToastMessage(activity.getString(R.string.attachment_folders_000))
        } else {
            openFileDocument(
                activity, file, document.mimetype, document, actionDocContact,
                interactionSource
            )
        }
    }

    /**
     * Opens a local file. .hellomessage and .excalidraw files go to the in-app
     * DocumentViewerActivity, and every other name goes to an ACTION_VIEW intent for another app.
     * A null file stops with a warning and a not-found toast. doc, actionDocContact and
     * interactionSource are used only by the in-app viewer, and mimeType is used only on the
     * retry.
     */
    fun openFileDocument(
        context: Context,
        file: File?,
        mimeType: String?,
        doc: Document?,
        actionDocContact: IViewer?,
        interactionSource: String?
    ) {
        if (file == null) {
            AppLogger.logWarning("cannot open document, file is null")
            AppUtils.showToastMessage(context.getString(R.string.label_document_not_found))
            return
        }
        val isExcalidrawFile: Boolean =
            (file.name.endsWith(".excalidraw"))
        if ((file.name.endsWith(".hellomessage") || isExcalidrawFile)) {
            // With a null doc the permission, title, iuid and name extras are all null; only the
            // file path is always set.
            val permission: String? = doc?.getDocumentPermission(
                actionDocContact,
                interactionSource
            )

            val mDocViewIntent: Intent? =
                Intent(context, DocumentViewerActivity::class.java)
            mDocViewIntent!!.putExtra(
                "extras_doc_data_file_path",
                file.absolutePath
            )
            mDocViewIntent.putExtra("extras_doc_perms", permission)
            mDocViewIntent.putExtra("extras_doc_title", doc?.name)
            mDocViewIntent.putExtra("extras_doc_iuid", doc?.iuid)
            mDocViewIntent.putExtra("extras_doc_name", doc?.name)
            context.startActivity(mDocViewIntent)
            return
        }

        try {
            val intent: Intent? = Intent(Intent.ACTION_VIEW)
            // NEW_TASK is needed when context is not an Activity. GRANT_READ_URI_PERMISSION lets
            // the receiving app read the uri returned by AppUtils2.getFileUri.
            intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            val uriFromFile =
                AppUtils2.getFileUri(context, file)
            intent.setData(uriFromFile)

            // The first try lets the system find a handler from the uri alone. Only if none is
            // found is the same intent sent again with the explicit mimeType, and a null mimeType
            // makes the retry the same as the first try.
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                //Retry with explicit mime type, keeping the file uri
                intent.setDataAndType(uriFromFile, mimeType)
                try {
                    context.startActivity(intent)
                } catch (e2: ActivityNotFoundException) {
                    // Shown only when no app handles the file even with the MIME type. The toast
                    // uses the application instance and its strings, not context.
                    DialogUtils.showToast(
                        BravaTix.instance!!,
                        Toast.LENGTH_LONG,
                        BravaTix.instance!!.getString(R.string.error_no_app_for_document)
                    )
                } catch (t: Exception) {
                    AppLogger.logWarning("exception while opening document fallback: " + t)
                }
            } catch (t: Exception) {
                AppLogger.logWarning("exception while starting activity to open document: " + t)
                AppUtils.showErrorToast(t.message)
            }
        } catch (t: Exception) {
            ErrorLogger.logException(t, "exception while opening document: ")
        }
    }

    /**Open location data*/
    fun openFile(context: Context, file: File?, iuid: String?) {
        // Turns a location attachment file into an ILocationResponse and opens
        // LocationPickerActivity, or otherwise shows an alert with the reason. The text is first
        // read as LocationResponseAttachmentData and accepted if its version is supported, it is
        // OT and lat and lon are set. Otherwise it is read as LocationJsonModel, whose first
        // result must pass isLocation and have lat and lng strings that parse as numbers. msg
        // starts as the JSON error text, and each failed check overwrites it.
        try {
            val msg: Ref.ObjectRef<String?> =
                Ref.ObjectRef<String?>()
            msg.element = context.getString(R.string.label_json_err)

            var jsonString: String? = AppUtils.readFileText(file)
            var iLocationResponse: ILocationResponse? = null
            // A missing, empty or blank file skips both parsers and keeps only the read-failure
            // message.
            if (jsonString == null || (jsonString.isBlank())) {
                AppLogger.logDebug("LocationAttachment", "File contents null")
                msg.element = context.getString(R.string.label_file_read_failure)
            } else {
                //Check if OT location
                val locOtResponseModel: LocationResponseAttachmentData? = (GsonProvider.getInstance().fromJson(
                    jsonString,
                    LocationResponseAttachmentData::class.java
                ))
                //This is an OT location
                if (locOtResponseModel != null
                    && locOtResponseModel.isVersionSupported()
                    && locOtResponseModel.isLocationOT()
                ) {
                    val lat: Double? = locOtResponseModel.lat
                    val lng: Double? = locOtResponseModel.lon
                    if (lat != null && lng != null) {
                        AppLogger.logInfo("LocationAttachment", "v" + locOtResponseModel.v + " - found")
                        //Location found
                        iLocationResponse = locOtResponseModel.toILocationResponse()
                    } else {
                        AppLogger.logDebug("LocationAttachment", "v" + locOtResponseModel.v + " - lat lng not found")
                        msg.element = context.getString(R.string.label_lat_lng_error)
                    }
                } else {
                    //Otherwise try parsing as LocationJsonModel
                    var jsonModel = GsonProvider.getInstance().fromJson(
                        jsonString,
                        LocationJsonModel::class.java
                    )
                    // This second model is tried when the first parse gives null, an unsupported
                    // version or a non-OT location. A null result here gives the invalid-location
                    // message.
                    if (jsonModel == null) {
                        //Result is null. Location parsing failed
                        AppLogger.logDebug("LocationAttachment", "location parsing failed")
                        msg.element = context.getString(R.string.label_location_invalid)
                    } else {
                        val results: List<LocationResponseModel>? =
                            jsonModel.results
                        val location: LocationResponseModel? = results?.firstOrNull()
                        if (location == null) {
                            //Result is empty
                            AppLogger.logDebug("LocationAttachment", "v0 - no location found")
                            msg.element = context.getString(R.string.label_location_invalid)
                        } else if (location.isLocation()) {
                            val lat: Double? =
                                location.lat?.toDoubleOrNull()
                            val lng: Double? =
                                location.lng?.toDoubleOrNull()
                            if (lat != null && lng != null) {
                                AppLogger.logInfo("LocationAttachment", "v0 - found")
                                //Location found
                                iLocationResponse = location.toILocationResponse("picker")
                            } else {
                                AppLogger.logDebug("LocationAttachment", "v0 - no lat lng found")
                                msg.element = context.getString(R.string.label_lat_lng_error)
                            }
                        } else {
                            AppLogger.logDebug("LocationAttachment", "unsupported format")
                            msg.element = context.getString(R.string.label_location_invalid)
                        }
                    }
                }
            }

            // Every path through the checks ends here in exactly one activity start or one alert.
            // The alert's send button gets DeepLinkClickListener with the message holder, iuid and
            // kind 8, and the cancel button gets ClickDismissListener with kind 10.
            if (iLocationResponse != null) {
                val locationActivity: Intent? = Intent(context, LocationPickerActivity::class.java)
                locationActivity!!.putExtra("key_location_data", iLocationResponse)
                context.startActivity(locationActivity)
            } else {
                AppUtils.showAlertDialog(
                    context, null,
                    SpannableString(msg.element),
                    context.getString(R.string.send_invite_dialog_action_send_now),
                    DeepLinkClickListener(
                        context, msg, iuid,
                        8
                    ),
                    context.getString(R.string.label_cancel),
                    ClickDismissListener(10),
                    true, null, true
                )
            }
        } catch (t: Exception) {
            // Reached when a Gson parse throws on malformed text, or on any other failure,
            // including starting the activity. The alert then shows the generic unreadable text,
            // and DeepLinkClickListener with kind 9 receives the throwable instead of the message
            // holder.
            AppLogger.logDebug("LocationAttachment", "exception: $t")
            AppUtils.showAlertDialog(
                context, null,
                SpannableString(context.getString(R.string.location_not_readable)),
                context.getString(R.string.send_invite_dialog_action_send_now),
                DeepLinkClickListener(
                    context, t, iuid,
                    9
                ),
                context.getString(R.string.label_cancel),
                ClickDismissListener(11),
                true, null, true
            )
        }
    }

    /**
     * Posts an AddReplyChatView event on RxEventBus carrying the message and whether a double tap
     * started it. Before posting, the message's replyOf is overwritten with a Reply built from its
     * own sender, iuid and summary text, so the object in the event points at itself. A null
     * eventName returns before anything is built or changed. A null chatMessage is still posted,
     * with null under the reply key.
     */
    @JvmStatic
    fun replyToMessage(
        eventName: String?,
        chatMessage: IChatMessage?,
        isByDoubleTap: Boolean
    ) {
        if (eventName == null) return

        // eventName names the MqttEventPayload itself, while the "event" entry below is always
        // AddReplyChatView's name.
        val messageEvent: MqttEventPayload? = MqttEventPayload(eventName)

        if (chatMessage != null) {
            //Set reply to here, means i am replying here
            chatMessage.replyOf =
                Reply(
                    chatMessage.byUser, chatMessage.iuid,
                    chatMessage.summaryText
                )

            chatMessage.payload?.mText
            chatMessage.payload?.mDocuments?.size
            chatMessage.summaryText
        }

        messageEvent!!.valueMap.put("event", ChatBusEvent.AddReplyChatView.eventName)
        messageEvent.valueMap.put(ChatBusEventKey.ReplyChatObject.keyName, chatMessage)
        messageEvent.valueMap.put("is_by_double_tap", isByDoubleTap)
        RxEventBus.postEvent(messageEvent)
    }

    /**
     * Sets the hint to the lbl_search text, followed by the count in brackets when the count is
     * positive; with 12 the hint ends in " (12)", and 0 or a negative count shows the label alone.
     * context must not be null, because it is dereferenced before the try. A null searchBox is
     * caught and logged.
     */
    fun setSearchHint(context: Context?, searchBox: EditText?, messagesCount: Int) {
        val hint: String = context!!.getString(R.string.lbl_search)
        try {
            val hint2: SpannableStringBuilder? = SpannableStringBuilder("")
            hint2!!.append(hint)
            if (messagesCount > 0) {
                hint2.append(" ")
                hint2.append("(" + messagesCount + ")")
            }
            searchBox!!.hint = hint2
        } catch (t: Exception) {
            ErrorLogger.logException(t, "setSearchHintForEditText exception: ")
        }
    }

    // Report a notice: the user types the reason, which DeepLinkClickListener sends with reportNotice.
    fun reportContent(activity: Activity, notice: Notice?) {
        // The network is checked first, so an offline user sees the retry toast even when notice
        // is null. The dialog cannot be cancelled by back or outside taps, opens the keyboard,
        // uses the default theme and shows the edit field. TypedCallbackDispatcher with kind 7 and
        // DeepLinkClickListener with kind 10 both hold enteredText, and only the positive-button
        // listener receives the notice.
        if (!DialogUtils.isNetworkAvailable(activity)) {
            AppUtils.showToastMessage(activity.getString(R.string.request_task_retry_error_1))
            return
        }
        if (notice == null) {
            AppUtils.showToastMessage(activity.getString(R.string.label_json_err))
            return
        }

        //Shared between the input callback and the positive button
        val enteredText = Ref.ObjectRef<String?>()
        showTextDialog(
            activity,
            activity.getString(R.string.dialog_notice_title),
            activity.getString(R.string.prompt_confirm_pdf_download),
            activity.getString(R.string.send_invite_dialog_action_send_now),
            DeepLinkClickListener(enteredText, activity, notice, 10),
            activity.getString(R.string.label_cancel),
            ClickDismissListener(12),
            false,
            TypedCallbackDispatcher(enteredText, 7)
        )
    }
}
