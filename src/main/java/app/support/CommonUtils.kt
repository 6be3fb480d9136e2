/*
 * Gathers helpers that stand mostly alone: colour, cap, join, fill and dimension parsers, unit and
 * range conversions, argument checks, file reading, downloads from a WebView, a deep copy and an
 * HTTP request builder. Two fields hold shared state for the cutout-aware display size. Before API
 * R, getDisplayMetricsSafe calls setupDisplayCutoutListener, which attaches a
 * DisplayCutoutListener once per decor view, and then reads displayCutout, which that listener
 * fills in. A call made before the window is attached can therefore return sizes with no cutout
 * taken off. showAddContactDialog passes its callback to the dialog through CacheManager and a
 * generated key instead of through the Bundle.
 */
package app.support

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.util.DisplayMetrics
import android.view.DisplayCutout
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.attachment.DocumentAttachmentView
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import cutout.DisplayCutoutListener
import app.dialogs.AddContactDialog
import app.dialogs.ContactCallback
import app.videocompression.ErrorLogger
import mainthread.MainThreadScheduler
import app.network.ApiClientManager
import schedulers.RxSchedulers
import org.apache.commons.io.input.ClassLoaderObjectInputStream
import org.apache.commons.lang3.SerializationException
import org.jsoup.Connection
import org.jsoup.Jsoup
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * The app's own helpers: colours and dimensions, display metrics, dialogs, downloads, documents and
 * copies. Java calls the members marked @JvmStatic.
 */
object CommonUtils {

    /**
     * Finds the smallest and largest x and y over all points, so the points at those extremes lie
     * on the rectangle's edges.
     */
    @JvmStatic
    fun boundingRectOf(points: List<Point>): Rect {
        // The extremes start inverted so the first point replaces all four. An empty list
        // therefore yields Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE).
        var minX = Int.MAX_VALUE
        var minY = Int.MAX_VALUE
        var maxX = Int.MIN_VALUE
        var maxY = Int.MIN_VALUE
        for (point in points) {
            minX = Math.min(minX, point.x)
            maxX = Math.max(maxX, point.x)
            minY = Math.min(minY, point.y)
            maxY = Math.max(maxY, point.y)
        }
        return Rect(minX, minY, maxX, maxY)
    }

    /**
     * Picks the colour form by string length alone. The character at index 0 is never checked for
     * the short forms. Any length other than 2, 4, 7 or 9 returns 0.
     */
    @ColorInt
    fun parseColor(value: String): Int = when (value.length) {
        // Doubles each hex digit of the short form, so "#abc" becomes "#aabbcc".
        4 -> Color.parseColor("#${value[1]}${value[1]}${value[2]}${value[2]}${value[3]}${value[3]}")
        7, 9 -> Color.parseColor(value)
        // Repeats one digit eight times, which also sets alpha: "#f" becomes "#ffffffff" (opaque
        // white) and "#0" becomes "#00000000" (fully transparent).
        2 -> Color.parseColor("#${value[1]}${value[1]}${value[1]}${value[1]}${value[1]}${value[1]}${value[1]}${value[1]}")
        else -> 0
    }

    /**
     * Codes "0" to "2" map to the three caps; any other string, including an empty one, falls back
     * to BUTT. parseLineJoin uses the same scheme with MITER as its fallback.
     */
    fun parseCap(value: String): Paint.Cap = when (value) {
        "0" -> Paint.Cap.BUTT
        "1" -> Paint.Cap.ROUND
        "2" -> Paint.Cap.SQUARE
        else -> Paint.Cap.BUTT
    }

    fun parseLineJoin(value: String): Paint.Join = when (value) {
        "0" -> Paint.Join.MITER
        "1" -> Paint.Join.ROUND
        "2" -> Paint.Join.BEVEL
        else -> Paint.Join.MITER
    }

    /**
     * Only "1" selects EVEN_ODD; every other value gives WINDING.
     */
    fun parseFillType(value: String): Path.FillType =
        if (value == "1") Path.FillType.EVEN_ODD else Path.FillType.WINDING

    /**
     * Uses the system density rather than an activity's, and toInt truncates: 10 dp at density
     * 2.75 gives 27 px.
     */
    @Px
    fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Strips the unit without converting it, so "12dip" gives 12, and "16dp" and "10px" give 16
     * and 10. A string shorter than its assumed unit throws.
     */
    fun parseDimension(value: String): Float {
        // Any string containing "dip" loses three characters; every other string loses two.
        return if (value.contains("dip")) {
            value.substring(0, value.length - 3).toFloat()
        } else {
            value.substring(0, value.length - 2).toFloat()
        }
    }

    /**
     * Read by getDisplayMetricsSafe below R; DisplayCutoutListener sets it once the window is attached.
     */
    var displayCutout: DisplayCutout? = null

    /**
     * Returns the usable size in pixels with the display cutout taken off. It takes a different
     * path on API R and later than on older versions.
     */
    @Suppress("DEPRECATION")
    fun getDisplayMetricsSafe(context: Context): DisplayMetrics {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()

        // On R and later the size comes from the current window bounds, minus the insets of the
        // selected types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wmMetrics = wm.currentWindowMetrics
            val insets = wmMetrics.windowInsets
            // The type mask stays 0 unless the cutout is visible. A mask of 0 selects no inset
            // types, so nothing is subtracted.
            var insetsType = 0
            if (context is Activity &&
                context.window.attributes.layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES &&
                insets.isVisible(WindowInsets.Type.displayCutout())
            ) {
                insetsType = WindowInsets.Type.displayCutout()
            }
            // Whenever the cutout is visible, its type is ORed into the mask, so its insets are
            // subtracted.
            val maximumInsets = insets.getInsets(
                if (insets.isVisible(WindowInsets.Type.displayCutout())) insetsType or WindowInsets.Type.displayCutout() else insetsType
            )
            // For example, bounds of 1080x2400 with an 80 px top cutout give 1080x2320.
            val widthPixels = wmMetrics.bounds.width() - (maximumInsets.left + maximumInsets.right)
            val heightPixels = wmMetrics.bounds.height() - (maximumInsets.top + maximumInsets.bottom)
            metrics.widthPixels = widthPixels
            metrics.heightPixels = heightPixels
            // WindowMetrics only exposes density from UPSIDE_DOWN_CAKE on; older versions take it
            // from the context's resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                metrics.density = wmMetrics.density
            } else {
                metrics.density = context.resources.displayMetrics.density
            }
        } else {
            // getRealMetrics reports the full display, including system bar areas, before the
            // cutout is subtracted.
            wm.defaultDisplay.getRealMetrics(metrics)

            // Registering here means a later call can find displayCutout set once the listener has
            // run for this window.
            if (context is Activity) setupDisplayCutoutListener(context) // to listen display cutout
            val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // Copied to a local value so the null check and the reads below all use the same
            // instance.
            val cutout = displayCutout
            if (cutout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // In landscape the top and bottom safe insets reduce the width and the left and
                // right ones reduce the height. Portrait uses the opposite pairing.
                if (isLandscape) {
                    metrics.widthPixels -= cutout.safeInsetTop + cutout.safeInsetBottom
                    metrics.heightPixels -= cutout.safeInsetLeft + cutout.safeInsetRight
                } else {
                    metrics.heightPixels -= cutout.safeInsetTop + cutout.safeInsetBottom
                    metrics.widthPixels -= cutout.safeInsetLeft + cutout.safeInsetRight
                }
            }
        }
        return metrics
    }

    // Decor views that already carry a DisplayCutoutListener; weak keys let finished windows go.
    private val cutoutListenerViews = java.util.WeakHashMap<View, Boolean>()

    /**
     * Does anything only on API 28 and 29, the versions where getDisplayMetricsSafe reads
     * displayCutout.
     */
    fun setupDisplayCutoutListener(activity: Activity) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)) {
            val decorView = activity.window?.decorView ?: return
            // WeakHashMap.put returns null only for a view not yet in the map, so each decor view
            // gets at most one listener.
            if (cutoutListenerViews.put(decorView, true) == null) {
                decorView.addOnAttachStateChangeListener(DisplayCutoutListener())
            }
        }
    }

    /**
     * Adds the title and phone arguments only when they are non-blank. Any exception is printed,
     * and the dialog is then not shown.
     */
    @JvmStatic
    fun showAddContactDialog(fm: FragmentManager, name: String? = null, phoneNumber: String? = null, callback: ContactCallback?) {
        try {
            val args = Bundle()
            name?.let { if (!it.isBlank()) args.putString("add_contact_dialog_title", it) }
            phoneNumber?.let { if(!it.isBlank()) args.putString("add_contact_dialog_phone_number", it) }

            // The dialog finds the callback in CacheManager through this key, stored in its
            // arguments under "add_contact_listener".
            val listenerKey = AppUtils.generateUniqueKey()
            CacheManager.getInstance()
            // The callback stays in CacheManager under a fresh key; only the key string goes into the
            // arguments.
            CacheManager.put(callback, listenerKey)
            args.putString("add_contact_listener", listenerKey)

            val frag = AddContactDialog()
            frag.arguments = args
            frag.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            frag.show(fm, "AddBasicContactDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies by serializing into memory and reading the bytes back. A null input returns null
     * without touching any stream.
     */
    @JvmStatic
    fun deepCopySerializable(serializable: Serializable?): Serializable? {
        if (serializable == null) {
            return null
        }

        // 512 is only the starting capacity; the buffer grows to fit any object graph.
        val baos = ByteArrayOutputStream(512)
        try {
            ObjectOutputStream(baos).use { oos -> oos.writeObject(serializable) }
        } catch (e: IOException) {
            throw SerializationException(e)
        }

        // The bytes are read back into new objects, so the copy shares no mutable state with the
        // input.
        val bais = ByteArrayInputStream(baos.toByteArray())
        return try {
            // Reading through the source object's class loader lets classes visible only to that
            // loader resolve. Everything reachable from the input must be Serializable; otherwise
            // writing fails with an IOException, which becomes SerializationException.
            ClassLoaderObjectInputStream(serializable.javaClass.classLoader, bais).use { cois ->
                cois.readObject() as Serializable?
            }
        } catch (e: ClassNotFoundException) {
            throw SerializationException("ClassNotFoundException while reading cloned object data", e)
        } catch (e: IOException) {
            throw SerializationException("IOException while reading or closing cloned object data", e)
        }
    }

    /**
     * Blob URLs are read inside the page by script; every other URL is handed to DownloadManager.
     * Any exception is logged and not rethrown.
     */
    fun downloadFromWebView(context: Context, webView: WebView, url: String?, contDis: String?, mimeType: String?) {
        // url should not be null
        if (url == null) return

        try {
            // A blob URL only exists inside the page, so the page itself fetches it and converts
            // the result to a data URL.
            if (url.startsWith("blob")) {
                // keep the url inside the script's quoted string literal
                val safeUrl = url.replace("\\", "\\\\").replace("'", "\\'")
                // The result goes to Android.getBase64FromBlobData, so the page needs an object by
                // that name. A status other than 200 stops the script without reporting anything.
                webView.evaluateJavascript("""
            (function() {
                var xhr = new XMLHttpRequest();
                xhr.open('GET', '$safeUrl', true);
                xhr.responseType = 'blob';
                xhr.onload = function() {
                    if (this.status === 200) {
                        var blob = this.response;
                        var reader = new FileReader();
                        reader.onloadend = function() {
                            Android.getBase64FromBlobData(reader.result, blob.type);
                        };
                        reader.readAsDataURL(blob);
                    }
                };
                xhr.send();
            })();
        """.trimIndent(), null)
            } else {
                // Renaming "filename*" to "filename" lets guessFileName read the RFC 5987 form.
                // For example, filename*=UTF-8''report.pdf becomes filename=UTF-8''report.pdf.
                val contentDisposition = contDis?.replace("filename*", "filename")
                val request = DownloadManager.Request(Uri.parse(url))
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                var fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
                // When AppUtils.isUtf8Encoded reports the charset prefix, removing "UTF-8''" turns
                // "UTF-8''report.pdf" into "report.pdf".
                if (AppUtils.isUtf8Encoded(fileName)) {
                    fileName = fileName!!.replace("UTF-8''", "")
                }
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOCUMENTS,
                    "/${context.getString(R.string.app_name)}/${fileName ?: AppUtils.getDefaultFileName()}"
                )
                val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                dm.enqueue(request)
                AppUtils.showToast(context.getString(R.string.downloading_file_))
            }
        } catch (e: Exception) {
            ErrorLogger.log(e, "downloadFile exception: ")
        }
    }

    /**
     * A null or blank path gives a file named only by docIuid. Otherwise the name comes from
     * Document.getDocNameAfterAppendingIuid.
     */
    fun getDocumentFile(path: String?, docIuid: String): File {
        val docDir = Document.getBravaTixDocsPublicDirectory()
        if (path == null || path.isBlank()) {
            return File(docDir.absolutePath + "/" + docIuid)
        }
        return File(docDir.absolutePath + "/" + Document.getDocNameAfterAppendingIuid(docIuid, path))
    }

    /**
     * Returns text for textual and JSON content types and Base64 for everything else. Any failure
     * returns null.
     */
    fun readFileAsString(file: File?, contentType: String?): String? {
        return try {
            // run yields null for a null contentType, and null != false is true. So a null, blank
            // or non-text type all take the Base64 branch. "application/ld+json" reads as text,
            // while "image/png" is encoded.
            if (contentType?.run {
                    this.isBlank() || (!this.startsWith("text/") && this != "application/json" && !this.endsWith("+json"))
                } != false
            ) {
                // With a null file, readBytes yields null and encoding it throws. The catch then
                // turns that into a null result.
                Base64.encodeToString(file?.readBytes(), Base64.NO_WRAP)
            } else if (file != null) {
                // The file is always decoded as UTF-8, whatever charset the content type names.
                // use closes the reader even when reading throws.
                InputStreamReader(FileInputStream(file), Charsets.UTF_8).use {
                    val text = it.readText()
                    text
                }
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Delegates with a fixed message, so callers get the same NullPointerException as
     * checkNotNullWithMessage.
     */
    fun checkNotNull(`object`: Any?) {
        checkNotNullWithMessage(`object`, "Argument must not be null")
    }

    @JvmStatic
    fun checkNotNullWithMessage(`object`: Any?, errorMessage: String?) {
        if (`object` == null) {
            throw NullPointerException(errorMessage)
        }
    }

    /**
     * The description becomes the exception message, and it may be null.
     */
    fun checkArgument(description: String?, expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException(description)
        }
    }

    // A jsoup connection that is not yet executed: get() fetches and parses the page.
    fun createHttpRequest(url: String): Connection {
        // Redirects are not followed, the timeout is 30000 ms (30 s), and the body is capped at
        // 1048576 bytes (1024 * 1024). An empty url or one that cannot be parsed throws
        // IllegalArgumentException.
        return Jsoup.connect(url)
            .followRedirects(false)
            .timeout(30000)
            .maxBodySize(1048576)
            .header("Accept-Encoding", "gzip")
            .userAgent(USER_AGENT)
    }

    /**
     * Sent as the User-Agent header on every connection built by createHttpRequest.
     */
    private const val USER_AGENT =
        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36"
    /**
     * Truncates toward zero and caps at 255, so 0.5 gives 127 and 1.2 gives 255. There is no lower
     * bound: -0.1 gives -25.
     */
    fun alphaToInt(alpha: Float): Int {
        return Math.min(255, (alpha * 255).toInt())
    }

    /**
     * True when both are null. Otherwise it uses String.equals, so o1 must be a String with the
     * same characters; a StringBuilder holding "a" does not equal "a".
     */
    fun equalsNullSafe(o1: Any?, o2: String?): Boolean {
        return (o2 == null && o1 == null) || (o2 != null && o1 != null && o2.equals(o1))
    }

    /**
     * Fire-and-forget: the work runs on the IO scheduler and is observed on the main thread.
     * Success and error are both ignored, and an exception thrown while building the chain is
     * swallowed.
     */
    @JvmStatic
    fun releaseAuthTokenAsync() {
         try {
             ApiClientManager.getDefaultInstance().cachedClient.releaseAuthToken()
                 .subscribeOn(RxSchedulers.ioScheduler)
                 .observeOn(MainThreadScheduler.mainThread())
                 .subscribe({ }, { })
         } catch (e: Exception) {}
     }

    fun buildSendInvitesIntent(activity: Activity, contact: IContact): Intent {
        // no contacts list is ever supplied, so its required check always fails
        throw NullPointerException("Parameter specified as non-null is null: parameter contacts")
    }

    /**
     * A null container is not a LinearLayout, so it only logs a warning. Any exception while
     * walking the children is swallowed.
     */
    fun resetChildViews(container: LinearLayout?) {
        try {
            // Only direct children are visited, in index order.
            if (container is LinearLayout) {
                for (i in 0 until container.childCount) {
                    val view: View = container.getChildAt(i)
                    if (view is DocumentAttachmentView) {
                        view.updateDurationView()
                    } else if (view is FrameLayout) {
                        val docAtt = view.getChildAt(0)
                        if (docAtt is DocumentAttachmentView) {
                            docAtt.updateDurationView()
                        }
                    } else {
                        AppLogger.logWarning("Not our case. Check the implementation")
                    }
                }
            } else {
                AppLogger.logWarning("container is not LinearLayout. Check the implementation")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Parses as Long so values past the Int range can be clamped instead of rejected. "3000000000"
     * gives Int.MAX_VALUE and "-5" gives 0.
     */
    fun parseClampedInt(defaultValue: Int, value: String?): Int {
        try {
            // Null, non-numeric input and numbers beyond the Long range all throw
            // NumberFormatException. For example, "99999999999999999999" returns defaultValue, not
            // Int.MAX_VALUE.
            val longValue = java.lang.Long.parseLong(value)
            if (longValue > 2147483647L) {
                return Int.MAX_VALUE
            }
            if (longValue < 0L) {
                return 0
            }
            return longValue.toInt()
        } catch (e: NumberFormatException) {
        }
        return defaultValue
    }

    /**
     * XORs the upper 32 bits into the lower 32 and keeps the low half, the same result as
     * Long.hashCode. For example, 0x100000001 gives 1 xor 1 = 0.
     */
    fun hashLong(value: Long): Int {
        return (value xor (value ushr 32)).toInt()
    }

    // index of the first character at or after pos that is one of the delimiters, or the length
    fun skipUntil(pos: Int, input: String, delimiters: String): Int {
        // A pos at or beyond the length is returned unchanged; a negative pos throws when the
        // string is not empty.
        var index = pos
        while (index < input.length && delimiters.indexOf(input[index]) == -1) {
            index++
        }
        return index
    }

    // index of the first character at or after pos that is neither a space nor a tab
    fun skipWhitespace(pos: Int, input: String): Int {
        // Newlines and other whitespace stop the scan; only spaces and tabs are skipped.
        var index = pos
        while (index < input.length) {
            val c = input[index]
            if (c != ' ' && c != '\t') {
                break
            }
            index++
        }
        return index
    }

    /**
     * Always throws. Indexes 4 to 7 describe a null return value and throw IllegalStateException;
     * every other index describes a null constructor argument and throws IllegalArgumentException.
     */
    fun reportNull(index: Int) {
        val isReturnValue = index == 4 || index == 5 || index == 6 || index == 7
        val format = if (!isReturnValue) {
            "Argument for @NotNull parameter '%s' of %s.%s must not be null"
        } else {
            "@NotNull method %s.%s must not return null"
        }
        val args = arrayOfNulls<Any>(if (!isReturnValue) 3 else 2)
        args[0] = when (index) {
            1 -> "valueParameters"
            2 -> "typeParameters"
            3 -> "signatureErrors"
            // For return values, the class name goes first and the method name second, so the
            // format needs only two arguments.
            4, 5, 6, 7 -> "kotlin/reflect/jvm/internal/impl/load/java/components/SignaturePropagator\$PropagatedSignature"
            else -> "returnType"
        }
        args[1] = when (index) {
            4 -> "getReturnType"
            5 -> "getValueParameters"
            6 -> "getTypeParameters"
            7 -> "getErrors"
            else -> "kotlin/reflect/jvm/internal/impl/load/java/components/SignaturePropagator\$PropagatedSignature"
        }
        if (!isReturnValue) {
            args[2] = "<init>"
        }
        val message = String.format(format, *args)
        // For example, index 5 gives "@NotNull method …PropagatedSignature.getValueParameters must
        // not return null". Index 1 names the parameter 'valueParameters' of the constructor
        // <init>.
        throw if (!isReturnValue) IllegalArgumentException(message) else IllegalStateException(message)
    }
}
