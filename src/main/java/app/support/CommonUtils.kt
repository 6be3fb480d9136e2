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
import annotations.RequestSource
import app.attachment.DocumentAttachmentView
import builtins.BuiltIns
import checker.TypeEquivalence
import classids.ClassIdMapper
import com.google.android.gms.internal.mlkit_vision_text_common.zzf
import com.bravatix.R
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager
import commons.ClassLoaderObjectInputStream
import commons.IllegalStateError
import app.cards2.TaggedCallback
import cutout.DisplayCutoutListener
import descriptors.ClassDescriptor
import descriptors.TypeAliasDescriptor
import descriptors.TypeDescriptor
import app.dialogs.AddContactDialog
import app.dialogs.ContactCallback
import header.KotlinClassHeader
import headerbuilder.ClassHeaderBuilder
import headerbuilder.KotlinClassKind
import helpers.ReflectHelpers
import app.feed.query.MultiHolder
import http.RequestOptions
import http.RetryPolicy
import kindheader.KindHeaderVisitor
import kinds.DescriptorKind
import load.HeaderAnnotationNames
import app.videocompression.ErrorLogger
import mainthread.MainThreadScheduler
import metadataversion.MetadataVersion
import metadataversion.StringArrays
import app.network.ApiClientManager
import parser.ResponseFilter
import primaryheader.PrimaryHeaderVisitor
import primitives.PrimitiveDescriptor
import primitives.SerializerRegistry
import runtime.ReflectKotlinClass
import schedulers.RxSchedulers
import scopes.SetHolder
import secondaryheader.SecondaryHeaderVisitor
import serial.PrimitiveKind
import serial.SerialDescriptorBuilder
import serial.SerialDescriptorImpl
import serial.StructureKind
import storage.NotNullLazyValue
import types.AnyType
import types.FlexibleType
import types.KotlinType
import types.KotlinTypeFactory
import types.TypeConstructor
import types.TypeFactory
import types.TypeParameterProjection
import types.TypeProjectionImpl
import types.TypeUtils
import types.UnwrappedType
import app.map.fragment.IdentityNavigator
import visitors.AnnotationVisitor
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.ObjectOutputStream
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import kotlin.reflect.KProperty
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Returns four corners in order: (zza, zzb); that point moved zzc along the angle zze in degrees;
 * that point moved zzd along the perpendicular; and the corner that closes the parallelogram. With
 * zza=10, zzb=20, zzc=5, zzd=3 and zze=90 the corners are (10,20), (10,25), (7,25), (7,20).
 */
fun computeRotatedCorners(z: zzf): List<Point> {
    val corners = arrayOf(Point(), Point(), Point(), Point())
    val sin = Math.sin(Math.toRadians(z.zze.toDouble()))
    val cos = Math.cos(Math.toRadians(z.zze.toDouble()))
    corners[0] = Point(z.zza, z.zzb)
    corners[1] = Point((z.zza.toDouble() + z.zzc * cos).toInt(), (z.zzb + z.zzc * sin).toInt())
    corners[2] = Point((corners[1].x - z.zzd * sin).toInt(), (corners[1].y + z.zzd * cos).toInt())
    // Built from the already truncated corners, so opposite sides stay equal in whole pixels.
    corners[3] = Point(
        corners[0].x + corners[2].x - corners[1].x,
        corners[0].y + corners[2].y - corners[1].y
    )
    return corners.asList()
}

/**
 * An empty list gives Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE).
 */
fun boundingRectOf(points: List<Point>): Rect {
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

@ColorInt
fun parseColor(value: String): Int = when (value.length) {
    // "#f80" becomes "#ff8800". The first character is not checked for this length or for length
    // 2.
    4 -> Color.parseColor("#${value[1]}${value[1]}${value[2]}${value[2]}${value[3]}${value[3]}")
    // These lengths go through unchanged, so they must carry their own '#'.
    7, 9 -> Color.parseColor(value)
    // The single digit fills all eight places, alpha included: "#7" becomes "#77777777". Any other
    // length returns 0, transparent black.
    2 -> Color.parseColor("#${value[1]}${value[1]}${value[1]}${value[1]}${value[1]}${value[1]}${value[1]}${value[1]}")
    else -> 0
}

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

fun parseFillType(value: String): Path.FillType =
    if (value == "1") Path.FillType.EVEN_ODD else Path.FillType.WINDING

@Px
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Expects a two-letter unit suffix unless the value contains "dip": "12dip" and "12.5dp" give 12.0
 * and 12.5. Shorter strings or non-numbers throw.
 */
fun parseDimension(value: String): Float {
    return if (value.contains("dip")) {
        value.substring(0, value.length - 3).toFloat()
    } else {
        value.substring(0, value.length - 2).toFloat()
    }
}

/**
 * Read by getDisplayMetricsSafe below R; it stays null until something assigns it.
 */
var displayCutout: DisplayCutout? = null

@Suppress("DEPRECATION")
fun getDisplayMetricsSafe(context: Context): DisplayMetrics {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val metrics = DisplayMetrics()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val wmMetrics = wm.currentWindowMetrics
        val insets = wmMetrics.windowInsets
        var insetsType = 0
        if (context is Activity &&
            context.window.attributes.layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES &&
            insets.isVisible(WindowInsets.Type.displayCutout())
        ) {
            insetsType = WindowInsets.Type.displayCutout()
        }
        // insetsType is only ever 0 or the cutout type. The mask is therefore the cutout type
        // whenever the cutout is visible, and 0 otherwise. A 1080x2400 window with an 80 px top
        // cutout gives 1080x2320.
        val maximumInsets = insets.getInsets(
            if (insets.isVisible(WindowInsets.Type.displayCutout())) insetsType or WindowInsets.Type.displayCutout() else insetsType
        )
        val widthPixels = wmMetrics.bounds.width() - (maximumInsets.left + maximumInsets.right)
        val heightPixels = wmMetrics.bounds.height() - (maximumInsets.top + maximumInsets.bottom)
        // On this path only widthPixels, heightPixels and density are filled; every other field
        // keeps the value of a fresh DisplayMetrics.
        metrics.widthPixels = widthPixels
        metrics.heightPixels = heightPixels
        // WindowMetrics.getDensity needs API 34.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            metrics.density = wmMetrics.density
        } else {
            metrics.density = context.resources.displayMetrics.density
        }
    } else {
        wm.defaultDisplay.getRealMetrics(metrics)

        // The listener is added during this call, so a cutout it reports can only affect later
        // calls. Until displayCutout is set, nothing is subtracted.
        if (context is Activity) setupDisplayCutoutListener(context) // to listen display cutout
        val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val cutout = displayCutout
        // DisplayCutout safe insets need API 28.
        if (cutout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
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

fun setupDisplayCutoutListener(activity: Activity) {
    // Only API 28 and 29 use the listener; from R on, the cutout comes from WindowMetrics.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)) {
        activity.window?.decorView?.addOnAttachStateChangeListener(DisplayCutoutListener())
    }
}

fun showAddContactDialog(fm: FragmentManager, name: String? = null, phoneNumber: String? = null, callback: ContactCallback?) {
    try {
        val args = Bundle()
        // Blank values are left out, so the dialog sees them as absent.
        name?.let { if (!it.isBlank()) args.putString("add_contact_dialog_title", it) }
        phoneNumber?.let { if(!it.isBlank()) args.putString("add_contact_dialog_phone_number", it) }

        val listenerKey = AppUtils.generateListenerKey()
        CacheManager.getInstance()
        // The callback stays in CacheManager under a fresh key; only the key string goes into the
        // arguments. A null callback is cached as well.
        CacheManager.cache(callback, listenerKey)
        args.putString("add_contact_listener", listenerKey)

        val frag = AddContactDialog()
        frag.arguments = args
        frag.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        frag.show(fm, "AddBasicContactDialog")
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun deepCopySerializable(serializable: Serializable?): Serializable? {
    if (serializable == null) {
        return null
    }

    val baos = ByteArrayOutputStream(512)
    try {
        // use closes the stream, which flushes its buffered data. toByteArray must come after
        // this, or the copy reads truncated bytes.
        ObjectOutputStream(baos).use { oos -> oos.writeObject(serializable) }
    } catch (e: IOException) {
        throw IllegalStateError(0, e)
    }

    val bais = ByteArrayInputStream(baos.toByteArray())
    return try {
        // Reading through the source object's class loader lets classes visible only to that
        // loader resolve. Everything reachable from the input must be Serializable; otherwise
        // writing fails with an IOException, which becomes IllegalStateError.
        ClassLoaderObjectInputStream(bais, serializable.javaClass.classLoader).use { cois ->
            cois.readObject() as Serializable?
        }
    } catch (e: ClassNotFoundException) {
        throw IllegalStateError(0, "ClassNotFoundException while reading cloned object data", e)
    } catch (e: IOException) {
        throw IllegalStateError(0, "IOException while reading or closing cloned object data", e)
    }
}

fun downloadFromWebView(context: Context, webView: WebView, url: String?, contDis: String?, mimeType: String?) {
    // url should not be null
    if (url == null) return

    try {
        if (url.startsWith("blob")) {
            // keep the url inside the script's quoted string literal
            val safeUrl = url.replace("\\", "\\\\").replace("'", "\\'")
            // Blob URLs only resolve inside the page. The page fetches the blob itself and passes
            // it as a data URL to the JavaScript interface named Android. A non-200 status
            // produces nothing.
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
            // With filename* renamed, the extended value is read as the plain filename, keeping
            // its UTF-8'' prefix until the step below strips it. For example,
            // filename*=UTF-8''a.pdf yields a.pdf.
            val contentDisposition = contDis?.replace("filename*", "filename")
            val request = DownloadManager.Request(Uri.parse(url))
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            var fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
            if (AppUtils.isUtf8Encoded(fileName)) {
                fileName = fileName!!.replace("UTF-8''", "")
            }
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOCUMENTS,
                "/${context.getString(R.string.app_name)}/${fileName ?: AppUtils.defaultFileName()}"
            )
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
            AppUtils.showToast(context.getString(R.string.downloading_file_))
        }
    } catch (e: Exception) {
        // Any failure, including one from enqueue, is only logged; the toast appears only after a
        // successful enqueue.
        ErrorLogger.log(e, "downloadFile exception: ")
    }
}

fun getDocumentFile(path: String?, docIuid: String): File {
    val docDir = Document.getBravaTixDocsPublicDirectory()
    if (path == null || path.isBlank()) {
        return File(docDir.absolutePath + "/" + docIuid)
    }
    return File(docDir.absolutePath + "/" + Document.getDocNameAfterAppendingIuid(docIuid, path))
}

fun readFileAsString(file: File?, contentType: String?): String? {
    return try {
        if (contentType?.run {
                this.isBlank() || (!this.startsWith("text/") && this != "application/json" && !this.endsWith("+json"))
            } != false
        ) {
            // Encoded without line breaks. Any exception, including one from a null file, makes
            // the function return null.
            Base64.encodeToString(file?.readBytes(), Base64.NO_WRAP)
        } else if (file != null) {
            // Decoded as UTF-8 whatever the content type says; malformed bytes are replaced rather
            // than thrown.
            InputStreamReader(FileInputStream(file), Charsets.UTF_8).use {
                val text = it.readText()
                text
            }
        } else null
    } catch (e: Exception) {
        null
    }
}

// null as soon as one holder has no values
val Iterable<SetHolder>.superTypes: HashSet<Any?>?
    get() {
        // An empty iterable gives an empty set, not null; duplicate values collapse.
        val result = HashSet<Any?>()
        for (holder in this) {
            // The elvis return leaves the getter and discards what was already gathered.
            result.addAll(holder.values ?: return null)
        }
        return result
    }

fun getValue(lazyValue: NotNullLazyValue, p: KProperty<*>): Any? {
    return lazyValue.invoke()
}

// Replaces the arguments of every bound whose constructor has parameters by projections of those parameters
fun modifyTypeArguments(type: KotlinType): UnwrappedType {
    val unwrapped = type.unwrap()
    val result: UnwrappedType = if (unwrapped is FlexibleType) {
        var lower = unwrapped.lowerBound
        // Only classifiers with a declaration and at least one parameter are rewritten; the others
        // pass through as they are.
        if (lower.constructor.parameters.isNotEmpty() && lower.constructor.declarationDescriptor != null) {
            lower = TypeUtils.withArguments(lower, lower.constructor.parameters.map { TypeParameterProjection(it) }, null, 2)
        }
        var upper = unwrapped.upperBound
        if (upper.constructor.parameters.isNotEmpty() && upper.constructor.declarationDescriptor != null) {
            upper = TypeUtils.withArguments(upper, upper.constructor.parameters.map { TypeParameterProjection(it) }, null, 2)
        }
        KotlinTypeFactory.flexible(lower, upper)
    } else if (unwrapped is AnyType) {
        if (unwrapped.constructor.parameters.isNotEmpty() && unwrapped.constructor.declarationDescriptor != null) {
            TypeUtils.withArguments(unwrapped, unwrapped.constructor.parameters.map { TypeParameterProjection(it) }, null, 2)
        } else {
            unwrapped
        }
    } else {
        // Any unwrapped type that is neither flexible nor AnyType throws.
        throw IllegalStateError(6, 0.toByte())
    }

    return TypeUtils.withAttributesOf(result, unwrapped)
}

fun checkNotNull(`object`: Any?) {
    checkNotNullWithMessage(`object`, "Argument must not be null")
}

fun checkNotNullWithMessage(`object`: Any?, errorMessage: String?) {
    if (`object` == null) {
        throw NullPointerException(errorMessage)
    }
}

fun checkArgument(description: String?, expression: Boolean) {
    if (!expression) {
        throw IllegalArgumentException(description)
    }
}

// First bound that is a class of a kind other than 2 and 5, otherwise the first bound
fun selectUpperBound(t: TypeDescriptor): KotlinType {
    var bestBound: KotlinType? = null

    for (upperBound in t.upperBounds) {
        val descriptor = upperBound.constructor.declarationDescriptor
        if (descriptor is ClassDescriptor && descriptor.kind != 2 && descriptor.kind != 5) {
            bestBound = upperBound
            break
        }
    }

    // first() throws NoSuchElementException when there are no bounds.
    return bestBound ?: t.upperBounds.first()
}

fun buildSerialDescriptor(
    serialName: String,
    kind: DescriptorKind,
    vararg typeParameters: SerialDescriptor,
    builder: SerialDescriptorBuilder.() -> Unit
): SerialDescriptorImpl {
    require(!serialName.isBlank()) { "Blank serial names are prohibited" }
    require(kind != StructureKind.CLASS) {
        "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
    }
    val sdBuilder = SerialDescriptorBuilder(serialName)
    // The builder block must run before elementDescriptors.size is read, so the element count
    // includes everything the block adds.
    sdBuilder.builder()
    return SerialDescriptorImpl(serialName, kind, sdBuilder.elementDescriptors.size, typeParameters.asList(), sdBuilder)
}

fun buildClassSerialDescriptor(
    serialName: String,
    vararg typeParameters: SerialDescriptor,
    builder: SerialDescriptorBuilder.() -> Unit
): SerialDescriptorImpl {
    require(!serialName.isBlank()) { "Blank serial names are prohibited" }
    val sdBuilder = SerialDescriptorBuilder(serialName)
    // Same ordering as above: the block runs before the element count is taken.
    sdBuilder.builder()
    return SerialDescriptorImpl(serialName, StructureKind.CLASS, sdBuilder.elementDescriptors.size, typeParameters.asList(), sdBuilder)
}

fun createSafeSerialDescriptor(serialName: String): PrimitiveDescriptor {
    require(!serialName.isBlank()) { "Blank serial names are prohibited" }
    for (primitives in SerializerRegistry.serializersByClass.keys) {
        // Throws NullPointerException if a registered primitive has no serial name.
        val primitiveSerialName = primitives.serialName()!!
        val builtinSerializerName = SerializerRegistry.serializerNameOf(primitiveSerialName)

        // A name is rejected if it equals a built-in serializer name, with or without the
        // "kotlin." prefix, ignoring case.
        require(
            !serialName.equals("kotlin.$builtinSerializerName", ignoreCase = true) &&
                    !serialName.equals(builtinSerializerName, ignoreCase = true)
        ) {
            """
                The name of serial descriptor should uniquely identify associated serializer.
                For serial name $serialName there already exist ${SerializerRegistry.serializerNameOf(builtinSerializerName)}Serializer.
                Please refer to SerialDescriptor documentation for additional information.
            """.trimIndent()
        }
    }
    return PrimitiveDescriptor(serialName, PrimitiveKind.STRING)
}

fun getBuiltIns(type: KotlinType): BuiltIns {
    return type.constructor.builtIns
}

fun createHttpRequest(url: String): TaggedCallback {
     return TaggedCallback().apply {
         // Redirects are not followed, the timeout is 30000 ms (30 s), and the body is capped at
         // 1048576 bytes (1024 * 1024).
         val options = RequestOptions().apply {
             proxy = null
             followRedirects = false
             verifySsl = true
             charset = "UTF-8"
             timeoutMs = 30000
             maxBodySize = 1048576
             gzip = true
             cookies = ArrayList()
             requestType = 1
             addHeader("Accept-Encoding", "gzip")
             addHeader("User-Agent", USER_AGENT)
             parser = MultiHolder(ResponseFilter().apply{
                 headers = arrayOfNulls<String>(1)
             })
         }
         this.value = options

         RetryPolicy().apply {
             retryOnError = false
             retryOnTimeout = false
             retryCount = 0
         }

         IdentityNavigator.requireNonEmpty(url, "Must supply a valid URL")
         // If encoding fails, the raw url is used. A URL that still cannot be parsed throws
         // IllegalArgumentException naming the original string.
         val cleanURL = try {
             TaggedCallback.encodeUrl(URL(url)).toExternalForm()
         } catch (e: Exception) {
             url
         }

         try {
             options.url = URL(cleanURL)
         } catch (e: MalformedURLException) {
             throw IllegalArgumentException("Malformed URL: $url", e)
         }
     }
 }

fun dependsOnTypeParameter(
    type: KotlinType,
    typeParameter: TypeConstructor?,
    bounds: Set<Any?>?,
): Boolean {
    if (type.constructor == typeParameter)
        return true
    val declaredTypeParameters =
        (type.constructor.declarationDescriptor as? TypeAliasDescriptor)?.declaredTypeParameters
    for ((index, argument) in type.arguments.withIndex()) {
        val parameter = declaredTypeParameters?.getOrNull(index)
        // This reads as (parameter, bounds and containment) or star projection, so a star
        // projection is always skipped. Only type-alias arguments get a parameter, so for other
        // classes star projections are the only arguments skipped.
        val dependsOn = if (parameter != null && bounds != null && bounds.contains(parameter) || argument.isStarProjection) {
            false
        } else {
            dependsOnTypeParameter(argument.type, typeParameter, bounds)
        }
        if (dependsOn) return true
    }
    return false
}

fun collectTypeParameters(type: KotlinType, baseType: AnyType, result: LinkedHashSet<Any?>, visited: Set<Any?>?) {
    val descriptor = type.constructor.declarationDescriptor
    if (descriptor is TypeDescriptor) {
        // baseType's own parameter is never added; its upper bounds are walked instead.
        if (type.constructor != baseType.constructor) {
            result.add(descriptor)
        } else {
            for (upperBound in descriptor.upperBounds) {
                collectTypeParameters(upperBound, baseType, result, visited)
            }
        }
    } else {
        val declaredTypeParameters =
            (type.constructor.declarationDescriptor as? TypeAliasDescriptor)?.declaredTypeParameters
        for ((index, argument) in type.arguments.withIndex()) {
            val parameter = declaredTypeParameters?.getOrNull(index)
            // Arguments whose constructor is baseType's are skipped. This stops a self-referencing
            // bound such as T : Comparable<T> from recursing forever while baseType's own bounds
            // are expanded.
            if ((parameter == null || visited == null || !visited.contains(parameter)) &&
                !argument.isStarProjection &&
                !result.contains(argument.type.constructor.declarationDescriptor) &&
                argument.type.constructor != baseType.constructor
            ) {
                collectTypeParameters(argument.type, baseType, result, visited)
            }
        }
    }
}

private const val USER_AGENT =
    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.143 Safari/537.36"
/**
 * Only the top is clamped: 0.5 gives 127, 1.2 gives 255, and a negative alpha stays negative.
 */
fun alphaToInt(alpha: Float): Int {
    return Math.min(255, (alpha * 255).toInt())
}

fun areEquivalentTypes(transitionState: KotlinType, equalityProbe: KotlinType): Boolean {
    return TypeEquivalence.INSTANCE.areEquivalent(transitionState, equalityProbe)
}

fun equalsNullSafe(o1: Any?, o2: String?): Boolean {
    // Equal only when both are null, or o1 is a String with the same characters as o2.
    return (o2 == null && o1 == null) || (o2 != null && o1 != null && o2.equals(o1))
}

fun toDefinitelyNotNull(c: KotlinType): UnwrappedType {
    return TypeFactory.makeDefinitelyNotNull(c, true)
}

fun asTypeProjection(type: KotlinType): TypeProjectionImpl {
    return TypeProjectionImpl(type)
}

fun createProjection(type: KotlinType, projectionKind: Int, typeParameter: TypeDescriptor?): TypeProjectionImpl {
    // a kind equal to the parameter's own variance is replaced by kind 1
    return TypeProjectionImpl(if ((typeParameter?.variance ?: 0) == projectionKind) 1 else projectionKind, type)
}

fun upperBoundMatches(typeParameter: TypeDescriptor, n: TypeConstructor?, set: Set<Any?>?): Boolean {
    val upperBounds = typeParameter.upperBounds
    // True when some bound depends on the parameter itself and, if n is given, has constructor n.
    // No bounds gives false.
    if (!upperBounds.isEmpty()) {
        for (upperBound in upperBounds) {
            if (dependsOnTypeParameter(upperBound, typeParameter.defaultType.constructor, set)
                && (n == null || upperBound.constructor == n)
            ) {
                return true
            }
        }
        return false
    }
    return false
}

/**
 * Both callbacks are empty, so the result is ignored. Passing an error callback keeps RxJava from
 * sending a failure to its global error handler. Exceptions while building the chain are swallowed
 * too.
 */
fun releaseAuthTokenAsync() {
     try {
         ApiClientManager.getDefaultInstance().cachedClientAlt.releaseAuthToken()
             .subscribeOn(RxSchedulers.ioScheduler)
             .observeOn(MainThreadScheduler.mainThread())
             .subscribe({ }, { })
     } catch (e: Exception) {}
 }

fun withAnnotations(receiver: KotlinType, prepared: RequestSource): KotlinType {
    // The receiver itself is returned when both are empty.
    if (receiver.annotations.isEmpty() && prepared.isEmpty()) {
        return receiver
    }
    return receiver.unwrap().replaceAttributes(TypeUtils.createSubstitution(receiver.attributes, prepared))
}

fun buildSendInvitesIntent(activity: Activity, contact: IContact): Intent {
    // no contacts list is ever supplied, so its required check always fails
    throw NullPointerException("Parameter specified as non-null is null: parameter contacts")
}

fun resetChildViews(container: LinearLayout?) {
    try {
        if (container is LinearLayout) {
            for (i in 0 until container.childCount) {
                val view: View = container.getChildAt(i)
                if (view is DocumentAttachmentView) {
                    view.updateDurationView()
                } else if (view is FrameLayout) {
                    // Only the first child of a FrameLayout is checked. Any exception in the loop
                    // is swallowed.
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

fun parseClampedInt(defaultValue: Int, value: String?): Int {
    try {
        // A null or non-numeric string, or one outside the Long range, returns defaultValue. "-5"
        // gives 0 and "3000000000" gives 2147483647.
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

fun hashLong(value: Long): Int {
    // Folds the high 32 bits into the low ones: 1L shl 32 gives 1.
    return (value xor (value ushr 32)).toInt()
}

// index of the first character at or after pos that is one of the delimiters, or the length
fun skipUntil(pos: Int, input: String, delimiters: String): Int {
    // A pos beyond the length comes back unchanged.
    var index = pos
    while (index < input.length && delimiters.indexOf(input[index]) == -1) {
        index++
    }
    return index
}

// index of the first character at or after pos that is neither a space nor a tab
fun skipWhitespace(pos: Int, input: String): Int {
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

fun reportNull(index: Int) {
    // Indices 4 to 7 report a null return value, thrown as IllegalStateException. All others
    // report a constructor argument, thrown as IllegalArgumentException. This function never
    // returns normally.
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
    throw if (!isReturnValue) IllegalArgumentException(message) else IllegalStateException(message)
}

fun createReflectKotlinClass(klass: Class<*>): ReflectKotlinClass? {
    val builder = ClassHeaderBuilder()
    builder.metadataVersionArray = null
    builder.extraString = null
    builder.extraInt = 0
    builder.data = null
    builder.strings = null
    builder.incompatibleData = null
    builder.headerKind = null
    builder.serializedIr = null
    for (annotation in klass.declaredAnnotations) {
        val annotationClass = annotation.annotationClass.java
        val classId = ClassIdMapper.classIdOf(annotationClass)
        val qualifiedName = classId.toQualifiedName()
        val visitor: AnnotationVisitor? = if (qualifiedName == HeaderAnnotationNames.PRIMARY_ANNOTATION) {
            PrimaryHeaderVisitor(builder, 23)
        } else if (qualifiedName == HeaderAnnotationNames.SECONDARY_ANNOTATION) {
            SecondaryHeaderVisitor(builder, 25)
        } else if (!ClassHeaderBuilder.IGNORE_OLD_METADATA && builder.headerKind == null) {
            val kind = ClassHeaderBuilder.HEADER_KIND[classId] as KotlinClassKind?
            if (kind != null) {
                builder.headerKind = kind
                KindHeaderVisitor(builder, 27)
            } else {
                null
            }
        } else {
            null
        }
        if (visitor != null) {
            ReflectHelpers.processAnnotation(visitor, annotation, annotationClass)
        }
    }
    val currentVersion = MetadataVersion.DEFAULT
    val header: KotlinClassHeader? = run {
        val versionArray = builder.metadataVersionArray
        if (builder.headerKind != null && versionArray != null) {
            val version = MetadataVersion(versionArray, (builder.extraInt and 8) != 0)
            // An incompatible version still yields a header, with the data moved to
            // incompatibleData.
            if (!version.isCompatibleWith(currentVersion)) {
                builder.incompatibleData = builder.data
                builder.data = null
            } else {
                val kind = builder.headerKind
                // A compatible class, file facade or multifile part without data yields no header,
                // so the function returns null.
                if ((kind == KotlinClassKind.CLASS || kind == KotlinClassKind.FILE_FACADE || kind == KotlinClassKind.MULTIFILE_CLASS_PART)
                    && builder.data == null
                ) {
                    return@run null
                }
            }
            val serializedIr = builder.serializedIr
            if (serializedIr != null) {
                StringArrays.decode(serializedIr)
            }
            KotlinClassHeader(
                builder.headerKind,
                version,
                builder.data,
                builder.incompatibleData,
                builder.strings,
                builder.extraString,
                builder.extraInt
            )
        } else {
            null
        }
    }
    if (header == null) {
        return null
    }
    return ReflectKotlinClass(klass, header)
}
