/*
 * Collects Android helpers in one Kotlin object whose members reach Java callers as static fields
 * and methods through @JvmStatic and @JvmField. The permission helpers check grants and choose
 * between a callback, a rationale dialog and a system request. The permission arrays at the end
 * are shared by reference among several alias fields. Problem reports combine a message, a
 * client-state snapshot from buildClientState and optional log text, then go out asynchronously
 * through the API service. Image helpers decode files with their EXIF orientation, pass them
 * through rotateAndScaleBitmap, and write JPEG output to temp files, the MediaStore or public
 * folders; many short methods at the end only delegate.
 */
package com.bravatix.utils

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.CAMERA
import android.Manifest.permission.GET_ACCOUNTS
import android.Manifest.permission.PROCESS_OUTGOING_CALLS
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.READ_SMS
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.SEND_SMS
import android.Manifest.permission.WRITE_CONTACTS
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE

import ui.DialogUtils
import app.network.ApiClientFactory
import app.network.ApiClientManager
import app.pool.PooledObjectHolder
import com.bravatix.models.ActivityLogsUpdater
import app.contacts.sync.ContactSyncHelper
import app.search.ContactIndex
import hosts.ContactPhotoHost
import app.debug.listeners.ClickDispatcher
import app.debug.listeners.DebugDialogActionListener
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.core.MarkwonTheme
import com.eltavik.helperclasses.ContactProviderHelper
import com.eltavik.helperclasses.AccountDataStore
import com.bravatix.contacts.ContactDbHelper
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.models.ApiError
import com.bravatix.models.ContactDb
import com.bravatix.models.DaoSession
import com.bravatix.models.IContact
import com.bravatix.models.IRawContact
import com.bravatix.models.Photo
import com.bravatix.models.RawContactDb
import com.bravatix.models.UserSettings

import android.animation.LayoutTransition
import android.app.Activity
import android.app.role.RoleManager
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.provider.MediaStore
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import net.BravaTix.BravaTix
import net.BravaTix.R

import org.json.JSONObject

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.HashSet
import java.util.Locale

object AppUtils2 {

/**
 * Process-wide mutable value with no synchronization; no code in this object reads or writes it.
 */
@JvmField
var lastMediaPath: String? = null

/** Contacts read access was just granted: start the contact sync that reads them. */
@JvmStatic
fun handleContactsReadPermissions(context: Context) {
    AppUtils.requestSync(context, "contacts_permission_granted")
}

/**
 * Sends a URL either to AppUtils.openUrl or to DeepLinkDispatcher. With openIntouchLinks false,
 * every URL goes to the dispatcher whatever its scheme. With it true, the scheme and host filter
 * below runs first. The markdown link resolver in buildImageLoader always passes true.
 */
@JvmStatic
fun openLink(context: Context, url: String, openIntouchLinks: Boolean) {
    val uri = Uri.parse(url)
    if (openIntouchLinks) {
        if (uri == null) {
            AppUtils.openUrl(context, url)
            return
        }
        val scheme = uri.scheme
        // When openIntouchLinks is set, only these six schemes with an allowed host reach
        // the app's own link handling. Every other URL goes to AppUtils.openUrl. When the flag is
        // off, every URL goes to the app's own link handling.
        if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "bravatix") || TextUtils.equals(scheme, "intouch") || TextUtils.equals(scheme, "dome") || TextUtils.equals(scheme, "spaces")) {
            if (!isAppLinkHost(uri)) {
                AppUtils.openUrl(context, url)
                return
            }
        } else {
            AppUtils.openUrl(context, url)
            return
        }
    }
    val intent = Intent(context, DeepLinkDispatcher::class.java)
    intent.data = uri
    // The source extra is the fixed text markdown on every call, including calls that do not come
    // from rendered markdown.
    intent.putExtra("deeplink_source_intent_extra_key", "markdown")
    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, for example a
    // view's context from the markdown resolver. Starting an activity from such a context without
    // this flag throws.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** A link of the app itself: no host (a custom scheme) or the API's domain or a host under it. */
private fun isAppLinkHost(uri: Uri): Boolean {
    // A URI with no host, such as an opaque intouch:page, counts as the app's own. A URI with //
    // and a host, even under a custom scheme, must match the domain.
    val host = uri.host ?: return true
    val domain = ApiClientFactory.domainName.substringAfter('.')
    return host == domain || host.endsWith(".$domain")
}

@JvmStatic
fun isBrowserRoleHeld(context: Context): Boolean {
    // The role service exists from Android 10 on. This returns true only when the browser role is
    // both available on the device and held by this app.
    val roleManager = context.getSystemService("role") as RoleManager
    val isAvailable = roleManager.isRoleAvailable(RoleManager.ROLE_BROWSER)
    if (!isAvailable) {
        return false
    }
    val isHeld = roleManager.isRoleHeld(RoleManager.ROLE_BROWSER)
    if (!isHeld) {
        return false
    }
    return true
}

/**
 * With inJustDecodeBounds, only the header is read and no pixel memory is allocated, so large
 * files stay cheap to test. BitmapFactory leaves outWidth and outHeight at -1 when it cannot
 * decode, so any format it reads counts as an image. A missing file returns false before any
 * decoding.
 */
@JvmStatic
fun isImageFile(file: File): Boolean {
    val exists = file.exists()
    if (!exists) {
        return false
    }
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(file.path, options)
    return options.outWidth != -1 && options.outHeight != -1
}

@JvmStatic
fun isVideoFile(path: String): Boolean {
    return try {
        AppLogger.info("VideoUploadIssueLogs path: $path")
        var mime = URLConnection.guessContentTypeFromName(path)
        AppLogger.info("VideoUploadIssueLogs mimetype guessed by URLConnection: $mime")
        if (AppUtils.isBlank(mime)) {
            val uri = Uri.parse(path)
            mime = if ("content" == uri.scheme) {
                BravaTix.instance.contentResolver.getType(uri)
            } else {
                val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
            }
            AppLogger.info("VideoUploadIssueLogs mimetype guessed by fallback method: $mime")
        }
        mime != null && mime.startsWith("video/")
    } catch (e: Exception) {
        AppLogger.error("VideoUploadIssueLogs error: " + e.message)
        false
    }
}

fun captureViewBitmap(view: View): Bitmap? {
    try {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(-2, -2)
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight())
        }
        val bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Builds len comma-separated ? bind markers. Example: 3 gives ?,?,?, whose length of 5 equals the
 * preallocated capacity len * 2 - 1. A len of 0 or less throws IllegalArgumentException instead of
 * returning an empty string.
 */
@JvmStatic
fun makePlaceholders(len: Int): String {
    if (len < 1) throw IllegalArgumentException("No placeholders")
    val sb = StringBuilder(len * 2 - 1)
    sb.append("?")
    for (i in 1 until len) {
        sb.append(",?")
    }
    return sb.toString()
}

/**
 * Picks one of three outcomes without making any system request itself. If everything is granted,
 * hasPermissionsCallback receives the array. If every permission needs a rationale,
 * permissionsCallback receives it. Otherwise permissionsCallback is used if present, or else a
 * dialog with rationaleMessageId as its text is shown. Example: an empty array fails
 * hasPermissions, passes shouldShowRationaleForAll and reaches onPermissions empty.
 */
@JvmStatic
fun requestPermissionsOrRationale(
    permissions: Array<String>,
    rationaleMessageId: String?,
    activity: Activity,
    hasPermissionsCallback: StringArrayCallback?,
    permissionsCallback: PermissionsCallback?
) {
    if (hasPermissions(activity, permissions)) {
        // all permissions are granted
        if (hasPermissionsCallback != null) {
            hasPermissionsCallback.onResult(permissions)
        }
    } else if (shouldShowRationaleForAll(activity, permissions)) {
        // rationale needed
        if (permissionsCallback != null) {
            permissionsCallback.onPermissions(permissions)
        }
    } else {
        val amLog = AppLogger.tag
        // This branch also covers a mix where only some permissions need a rationale. It also
        // covers permissions never requested before, for which the platform reports no rationale.
        if (permissionsCallback == null) {
            // Asked before and refused for good: OK leads to the app's settings, where they can be granted.
            DialogUtils.showMessageDialog(activity, null, rationaleMessageId, DialogInterface.OnClickListener { _, _ -> AppUtils.openAppSettings(activity) })
        } else {
            permissionsCallback.onPermissions(permissions)
        }
    }
}

/**
 * Sends a report with fixed choices: no number, no receiver logs, the title Report a problem, no
 * reporter encryption and no extra client state. Several alias methods below forward here
 * unchanged.
 */
@JvmStatic
fun reportProblem(
    activity: Context,
    problemText: String?,
    callback: ReportLogListener?,
    appendClientState: Boolean,
    showLoader: Boolean,
    autoGenerated: Boolean,
    source: String?
) {
    submitReport(
        activity, problemText, callback, appendClientState, showLoader,
        autoGenerated, null, source, false,
        "Report a problem", false, null
    )
}

/**
 * Builds one JSON payload and enqueues it on the API service. Retrofit's enqueue returns at once,
 * and ReportLogCallback receives the outcome later. A null or empty problemText sends nothing and
 * calls no callback. The success and failure texts are resolved here and passed to the callback
 * along with showLoader, title and the reporter flags.
 */
@JvmStatic
fun submitReport(
    activity: Context,
    problemText: String?,
    callback: ReportLogListener?,
    appendClientState: Boolean,
    showLoader: Boolean,
    autoGenerated: Boolean,
    number: String?,
    source: String?,
    appendReceiverLogs: Boolean,
    title: String?,
    encryptReporter: Boolean,
    extraState: Map<String, String?>?
) {
    if (!TextUtils.isEmpty(problemText)) {
        val successText = activity.getString(R.string.report_success)
        val errorText = activity.getString(R.string.report_failure)
        val amLog = AppLogger.tag
        val payload = JsonObject()
        payload.addProperty("message", problemText)
        // client_state is built for every report, whatever appendClientState says; that flag only
        // controls the logs field.
        payload.add("client_state", buildClientState(activity, extraState))
        var logs: String
        // With appendClientState, logs holds the logger's ring buffer text, then on a new line the
        // pool's string dump if that is not blank. A dump that throws is printed and left out.
        // Without the flag, logs is an empty string rather than absent.
        if (appendClientState) {
            logs = AppLogger.ringBuffer.toString()
            var me: String?
            try {
                me = PooledObjectHolder.POOL.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                me = null
            }
            if (AppUtils.isNotBlank(me)) logs = "$logs\n$me"
        } else {
            logs = ""
        }
        payload.addProperty("logs", logs)
        payload.addProperty("auto_gen", autoGenerated)
        payload.addProperty("source", source)
        // number is added only when not blank, while source is always added and becomes JSON null
        // when null.
        if (!AppUtils.isBlank(number)) payload.addProperty("number", number)
        // The progress dialog opens before the request is queued. Nothing in this method closes
        // it; the callback receives showLoader.
        if (showLoader) DialogUtils.showProgressDialog(activity, null, activity.getString(R.string.sending), true)
        val intouchService = ApiClientManager.getInstance().service
        val call = intouchService.sendLogs(payload)
        call.enqueue(
            ReportLogCallback(
                activity, appendReceiverLogs, title, errorText, successText,
                problemText, showLoader, callback, source, autoGenerated, encryptReporter
            )
        )
    }
}

/**
 * The fragment is preferred over the activity, so results reach the fragment's
 * onRequestPermissionsResult when a fragment is given. Request code 193 comes back with the result
 * so the receiver can tell this request apart. With both null, nothing is requested and only an
 * error is logged.
 */
@JvmStatic
fun requestCameraPermission(fragment: Fragment?, activity: Activity?) {
    val permissions = cameraPermissions
    if (fragment != null) fragment.requestPermissions(permissions, 193)
    else if (activity != null) ActivityCompat.requestPermissions(activity, permissions, 193)
    else AppLogger.error("Both fragment and activity are null")
}

/**
 * When the platform asks for a rationale, only the dialog with PermissionDialogListener is shown
 * and no request is made here. Otherwise the system request goes straight through the activity.
 */
@JvmStatic
fun requestCameraPermissionWithRationale(activity: Activity) {
    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA)) {
        AppLogger.info("Displaying contacts permission rationale to provide additional context")
        DialogUtils.showMessageDialog(activity, null,
            activity.getString(R.string.camera_permission_rationale, activity.getString(R.string.app_link_name)),
            PermissionDialogListener(activity)
        )
    } else requestCameraPermission(null, activity)
}

/**
 * If any one of the three contact permissions needs a rationale, the dialog is shown and the
 * method returns without requesting; the listener receives both fragment and activity. Otherwise
 * all three are requested together with code 192, through the fragment when present.
 */
@JvmStatic
fun requestContactsPermissions(fragment: Fragment?, activity: Activity) {
    val displayContactsRationale =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_CONTACTS)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_CONTACTS)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, GET_ACCOUNTS)
    if (displayContactsRationale) {
        AppLogger.info("Displaying contacts permission rationale to provide additional context")
        DialogUtils.showMessageDialog(activity, null,
            activity.getString(R.string.permission_rationale_contacts, activity.getString(R.string.app_link_name)),
            PermissionDialogListener(fragment, activity)
        )
        return
    }
    val permissions = contactPermissions
    if (fragment != null) fragment.requestPermissions(permissions, 192)
    else ActivityCompat.requestPermissions(activity, permissions, 192)
}

/**
 * Same routing as requestCameraPermission, using both storage permissions and request code 200.
 */
@JvmStatic
fun requestStoragePermissions(fragment: Fragment?, activity: Activity?) {
    val permissions = storagePermissions
    if (fragment != null) fragment.requestPermissions(permissions, 200)
    else if (activity != null) ActivityCompat.requestPermissions(activity, permissions, 200)
    else AppLogger.error("Both fragment and activity are null")
}

/**
 * If either storage permission needs a rationale, the dialog is shown with ClickDispatcher as its
 * listener and no request is made here. Otherwise the request goes straight through the activity.
 */
@JvmStatic
fun requestStoragePermissionsWithRationale(activity: Activity) {
    val displayStorageRationale =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)
    if (displayStorageRationale) {
        DialogUtils.showMessageDialog(activity, null,
            activity.getString(R.string.permission_rationale_storage, activity.getString(R.string.app_link_name)),
            ClickDispatcher(activity)
        )
    } else requestStoragePermissions(null, activity)
}

/**
 * Decodes the whole file, rotates and scales it with rotateAndScaleBitmap, and writes a JPEG at
 * quality 90 to outputFile. The ImageData holds the decoded size, then the output size after
 * rotation. Example: a 4000x3000 photo tagged rotate 90 with sizeToResize 1000 scales to 1000x750,
 * then turns to 750x1000, giving ImageData(4000, 3000, 750, 1000). Any failure returns null; out
 * of memory also shows a toast.
 */
@JvmStatic
fun resizeImageToFile(context: Context, imageFile: File, outputFile: File, sizeToResize: Int): ImageData? {
    var scaledBitmap: Bitmap? = null
    var bitmap: Bitmap? = null
    return try {
        // EXIF is read from the file path because the decoded bitmap carries no orientation.
        val exif = ExifInterface(imageFile.absolutePath)
        val stream = FileInputStream(imageFile)
        bitmap = BitmapFactory.decodeStream(stream)
        var w = -1
        var h = -1
        if (bitmap != null) {
            w = bitmap.width
            h = bitmap.height
        }
        stream.close()
        // A file that BitmapFactory cannot decode gives a null bitmap. The !! then throws, and the
        // generic catch returns null.
        scaledBitmap = rotateAndScaleBitmap(bitmap!!, sizeToResize, exif)
        var nW = -1
        var nH = -1
        nW = scaledBitmap.width
        nH = scaledBitmap.height
        val out = FileOutputStream(outputFile)
        try {
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        } finally {
            out.close()
        }
        scaledBitmap.recycle()
        ImageData(w, h, nW, nH)
    } catch (e: OutOfMemoryError) {
        AppLogger.error(e.message)
        e.printStackTrace()
        DialogUtils.showToast(context, Toast.LENGTH_LONG, context.getString(R.string.error_out_of_memory))
        null
    } catch (e: Exception) {
        AppLogger.error(e.message)
        e.printStackTrace()
        null
    } finally {
        // Recycling in finally frees native pixel memory on every path. Recycling an already
        // recycled bitmap has no further effect.
        bitmap?.recycle()
        scaledBitmap?.recycle()
    }
}

/**
 * Works like resizeImageToFile, but writes to a new temp file and returns that file. On any
 * failure, inputFile itself comes back unresized. Callers that need to know whether resizing
 * happened must compare the result with inputFile. The context is used only for the out-of-memory
 * toast and may be null.
 */
@JvmStatic
fun resizeImageFromFile(context: Context?, inputFile: File, width: Int): File {
    return try {
        val exif = ExifInterface(inputFile.absolutePath)
        val inputStream = FileInputStream(inputFile)
        val srcOriginal = BitmapFactory.decodeStream(inputStream)
        inputStream.close()
        val resizedBitmap = rotateAndScaleBitmap(srcOriginal, width, exif)
        srcOriginal.recycle()
        // The folder name comes first and the extension is given without its dot. This yields a
        // file named Image_<timestamp>_<random>.jpeg in the temp folder of the media directory.
        val tempFile = createTempFile("temp", "jpeg")
        val out = FileOutputStream(tempFile)
        try {
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        } finally {
            out.close()
        }
        resizedBitmap.recycle()
        tempFile
    } catch (e: OutOfMemoryError) {
        AppLogger.error(e.message)
        e.printStackTrace()
        if (context != null) {
            DialogUtils.showToast(context, Toast.LENGTH_LONG, context.getString(R.string.error_out_of_memory))
        }
        inputFile
    } catch (e: Exception) {
        AppLogger.error("resizeImageFromFile exception: " + e.message)
        inputFile
    }
}

/**
 * Inserts a MediaStore row, then streams a JPEG at quality 98 into the URI it returns.
 * VOLUME_EXTERNAL_PRIMARY and RELATIVE_PATH exist from Android 10 on. When savePhotosInCustomAlbum
 * is false, the image goes to the primary volume under Pictures/<app link name>/. When it is true,
 * it goes to the general external collection with no RELATIVE_PATH. The outer catch covers errors
 * raised before the insert.
 */
@JvmStatic
fun saveImageToGallery(
    activity: Activity,
    imgName: String,
    bitmap: Bitmap,
    savePhotosInCustomAlbum: Boolean
): Boolean {
    return try {
        val imageCollection =
            if (savePhotosInCustomAlbum) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            }
        val albumName = File(Environment.DIRECTORY_PICTURES, activity.getString(R.string.app_link_name))
        val contentValues =
            ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, imgName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.WIDTH, bitmap.width)
                put(MediaStore.Images.Media.HEIGHT, bitmap.height)
                put(MediaStore.Images.Media.SIZE, bitmap.byteCount)
                if (!savePhotosInCustomAlbum) {
                    put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        albumName.toString() + File.separator
                    )
                }
            }

        try {
            // A null insert result becomes an IOException so it reaches the logged false path.
            val uri = activity.contentResolver.insert(imageCollection, contentValues)
                ?: throw IOException("Couldn't create MediaStore entry")
            activity.contentResolver.openOutputStream(uri)?.use { outputStream ->
                if (
                    !bitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        98,
                        outputStream
                    )
                ) {
                    throw IOException("Couldn't save bitmap")
                }
                outputStream.flush()
            }
            true
        } catch (e: IOException) {
            AppLogger.error("IOException while saving image to gallery, error: ${e.message}")
            false
        } catch (e: Exception) {
            AppLogger.error("Error while saving image to gallery, error: ${e.message}")
            false
        }
    } catch (e: Exception) {
        false
    }
}

/** Saves bitmap to External Storage publicly. Asks for the storage permissions when they are missing. */
@JvmStatic
fun saveBitmapToExternalStorage(
    activity: Activity,
    fileName: String,
    bitmap: Bitmap,
    showInDownloads: Boolean
): Boolean {
    // Needs both the read and write storage grants. Without them, it starts the permission flow
    // and returns false at once. Nothing here waits for the result, so the caller must call again
    // after the grant.
    return if (hasExternalStoragePermissions(activity)) {
        try {
            val file =
                if (showInDownloads) {
                    val directory =
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS
                        )
                    File(directory, fileName)
                } else {
                    val directory =
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                        )
                    // mkdir creates only this last folder and its result is not checked. If the
                    // folder is still missing, FileOutputStream throws and the method returns
                    // false.
                    val albumName = File(directory, BravaTix.instance.getString(R.string.app_link_name))
                    if (!albumName.exists()) {
                        albumName.mkdir()
                    }
                    File(albumName, fileName)
                }
            // writeBitmapToStream closes the stream it receives, so no stream is kept open here.
            writeBitmapToStream(bitmap, FileOutputStream(file))
            val values = ContentValues()
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // DATE_ADDED is stored in seconds, hence the millisecond clock divided by 1000. DATA
            // registers the existing file path with MediaStore so gallery apps can list the file.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Images.ImageColumns.DATA, file.absolutePath)
            activity.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
            true
        } catch (e: Exception) {
            false
        }
    } else {
        requestStoragePermissionsWithRationale(activity)
        false
    }
}

/**
 * Takes ownership of the stream: it is flushed and closed on every path, even when compressing
 * throws. Exceptions from compress are logged and swallowed. An IOException from flush or close
 * propagates to the caller.
 */
@JvmStatic
@Throws(IOException::class)
fun writeBitmapToStream(bitmap: Bitmap, stream: FileOutputStream) {
    try {
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            98,
            stream
        )
    } catch (e: Exception) {
        AppLogger.error("Error while compressing the bitmap, error: ${e.message}")
    } finally {
        stream.flush()
        stream.close()
    }
}

/**
 * First refreshes the activity logs and the search index for the contact. It then stores the
 * bitmap as PNG bytes in the raw contact's provider row through savePhoto. On success, the raw
 * contact's first Photo is reused, or a new one is created when the list is null or empty. That
 * Photo is set on the contact, which is then marked dirty for photo sync. A null bitmap returns
 * after the index update, and any exception while saving is only logged.
 */
@JvmStatic
fun saveContactPhoto(activity: Activity, iContact: IContact?, rContact: IRawContact?, bitmap: Bitmap?) {
    val iContactList = arrayListOf(iContact)
    val daoSession: DaoSession = ContactSyncHelper.daoSession
    val multiRoleHolder = ActivityLogsUpdater(activity)
    // Because of the nesting, a failure in updateActivityLogs also skips indexing. An indexing
    // failure on its own is printed and ignored.
    try {
        multiRoleHolder.updateActivityLogs(iContactList, false)
        try {
            val contactIndex = ContactIndex.getInstance(activity.applicationContext)
            contactIndex.indexContacts(iContactList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    val mContactProviderHelper = ContactProviderHelper.instance
    val accountDataStore = AccountDataStore.instance

    if (bitmap == null) {
        AppLogger.error("Profile picture bitmap is null")
        return
    }
    if (activity is ContactPhotoHost) {
        val photoHost = activity as ContactPhotoHost
    }
    val startTime = System.currentTimeMillis()
    val outstream = ByteArrayOutputStream()
    // PNG is lossless and ignores the quality value. A failed compress is only logged, and
    // whatever bytes were collected, possibly none, are still saved.
    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstream)) {
        AppLogger.error("Error in converting Bitmap to PNG compressed stream.")
    }
    val photoData = outstream.toByteArray()
    try {
        if (mContactProviderHelper.savePhoto(photoData, rContact!!.getRawContactId())) {
            val endTime = System.currentTimeMillis()
            val amLog = AppLogger.tag
            val width1 = bitmap.width
            val height1 = bitmap.height
            var photos: ArrayList<Photo>? = rContact.getPhotos()
            if (photos == null) {
                photos = ArrayList<Photo>()
            }
            val photo: Photo
            // Only the first Photo in the list gets the new data; any later ones stay unchanged.
            if (photos.size == 0) {
                photo = Photo(photoData)
                photos.add(photo)
            } else {
                photo = photos.get(0)
                photo.setPhotoData(photoData)
            }
            if (accountDataStore.isDeveloper()) {
                photo.getHash()
            }
            iContact!!.setPhoto(photo)
            rContact.setPhotos(photos)
            ContactDb.setPhotoDirtyAndStartPhotoSync(activity, iContact)
            System.currentTimeMillis()
        } else {
            AppLogger.error("error saving photo")
        }
    } catch (e: Exception) {
        AppLogger.error("Caught an exception e, " + e.message)
    }
}

/**
 * Returns true only when every permission reports that a rationale should be shown. The first one
 * that does not stops the loop with false. An empty array returns true.
 */
@JvmStatic
fun shouldShowRationaleForAll(activity: Activity, permissions: Array<String>): Boolean {
    var display = true
    for (p in permissions) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
            display = false
            break
        }
    }
    return display
}

/**
 * Html.fromHtml lets the string resource carry markup. The OK and Cancel listeners are the same
 * type and differ only in their second argument, 0 for OK and 1 for Cancel. Any failure to show
 * the dialog is printed and ignored.
 */
@JvmStatic
fun showStoragePermissionDialog(context: Context, callback: DialogCallback2?) {
    try {
        AppUtils.showDialog(
            context, null,
            Html.fromHtml(
                context.getString(
                    R.string.permission_overlay_caller_id,
                    context.getString(R.string.app_link_name)
                )
            ),
            BravaTix.instance.getString(R.string.global_text_ok),
            DialogClickListener(callback, 0),
            BravaTix.instance.getString(R.string.global_text_cancel),
            DialogClickListener(callback, 1), false, null, true
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The application context keeps the toast from holding a reference to the activity.
 */
@JvmStatic
fun showToast(activity: Activity, toast: String?) {
    DialogUtils.showToast(activity.applicationContext, Toast.LENGTH_LONG, toast)
}

/**
 * Shows nothing when either deleted list is null. If there is at least one deleted contact or raw
 * contact, a confirm dialog shows both counts, for example Restore 2 contacts and 0 raw contacts?.
 * When both counts are zero, only a message dialog appears.
 */
@JvmStatic
fun showRestoreDialog(activity: Activity) {
    val restoreContacts = DebugDialogActionListener(15)
    val doNotRestore = DebugDialogActionListener(16)
    val deletedContactDbs = ContactDbHelper.getDeletedContacts()
    val deletedRawContactDbs = ContactDbHelper.getDeletedRawContacts()

    if (deletedContactDbs != null && deletedRawContactDbs != null) {
        val contacts = deletedContactDbs.size
        val rContacts = deletedRawContactDbs.size
        if (contacts > 0 || rContacts > 0) {
            AppUtils.showConfirmDialog(
                activity,
                "Restore $contacts contacts and $rContacts raw contacts?",
                restoreContacts,
                doNotRestore,
                activity.getString(R.string.restore),
                activity.getString(android.R.string.cancel)
            )
        } else {
            DialogUtils.showMessageDialog(activity, "No deleted contacts found on device.", null, null)
        }
    }
}

/**
 * Android delivers empty result arrays when a permission request is cancelled, so an empty array
 * counts as not granted. Otherwise every entry must be PERMISSION_GRANTED.
 */
@JvmStatic
fun allGranted(grantResults: IntArray): Boolean {
    if (grantResults.size < 1) return false
    for (grant in grantResults) {
        if (grant != PackageManager.PERMISSION_GRANTED) return false
    }
    return true
}

/**
 * Calls callback.onError first, on every call. Only with showErrorDialog does it hide the progress
 * dialog and open the error report dialog. The dialog's subject appends the error text with the
 * version name. Its body includes stackTrace only when withLogs is true, and null arguments appear
 * as the text null. Only NameNotFoundException is caught; other exceptions reach the caller.
 */
@JvmStatic
fun sendErrorEmail(
    context: Context,
    withLogs: Boolean,
    subject: String?,
    errorMsg: String?,
    stackTrace: String?,
    errorContext: String?,
    showErrorDialog: Boolean,
    callback: ReportLogListener?
) {
    callback?.onError()
    if (showErrorDialog) {
        AppUtils.hideProgressDialog()
        try {
            if (withLogs) {
                AppUtils.showErrorReportDialog(
                    context, context.getString(R.string.global_text_report_error),
                    "$subject ${BravaTix.instance.getString(R.string.error_text, DialogUtils.getVersionName(context))}",
                    "$errorMsg\n\n$stackTrace\n$errorContext",
                    context.getString(R.string.global_text_send)
                )
            } else {
                AppUtils.showErrorReportDialog(
                    context, context.getString(R.string.global_text_report_error),
                    "$subject ${BravaTix.instance.getString(R.string.error_text, DialogUtils.getVersionName(context))}",
                    "$errorMsg\n\n$errorContext",
                    context.getString(R.string.global_text_send)
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
}

/**
 * Two nulls are equal; exactly one null is not. Otherwise two drawables are equal when they share
 * the same ConstantState, as drawables created from one resource usually do. A drawable with no
 * ConstantState makes the !! throw, and the catch returns false even for the same instance.
 */
@JvmStatic
fun drawablesEqual(a: Drawable?, b: Drawable?): Boolean {
    if (a == null && b == null) return true
    if (a == null || b == null) return false
    return try { a.constantState!! == b.constantState } catch (e: Exception) { false }
}

@JvmStatic
fun hasCameraPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, CAMERA) == PackageManager.PERMISSION_GRANTED

/**
 * Either the coarse or the fine location grant is enough.
 */
@JvmStatic
fun hasLocationPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

@JvmStatic
fun hasAudioPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

/**
 * From Android 10 on this returns true regardless of any grant. Before that, only the write
 * permission is checked.
 */
@JvmStatic
fun hasStoragePermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

/**
 * An empty array returns false, unlike shouldShowRationaleForAll, which returns true for it. The
 * first permission not granted ends the loop with false, and so does a RuntimeException from the
 * check.
 */
@JvmStatic
fun hasPermissions(context: Context, permissions: Array<out String>): Boolean {
    if (permissions.size < 1) return false
    for (permission in permissions) {
        val result: Int
        try {
            result = ContextCompat.checkSelfPermission(context, permission)
        } catch (e: RuntimeException) {
            AppLogger.warn("Exception while checking for permission. ")
            return false
        }
        if (result != PackageManager.PERMISSION_GRANTED) return false
    }
    return true
}

/**
 * A null context counts as not granted instead of throwing.
 */
@JvmStatic
fun hasCallLogPermission(context: Context?): Boolean =
    context != null && hasPermissions(context, arrayOf(READ_CALL_LOG))

@JvmStatic
fun hasPhoneStatePermission(context: Context): Boolean =
    hasPermissions(context, arrayOf(READ_PHONE_STATE))

/**
 * Unlike hasStoragePermission, this checks both read and write and makes no exception for newer
 * Android versions.
 */
@JvmStatic
fun hasExternalStoragePermissions(context: Context): Boolean {
    val read = ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE)
    val write = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE)
    return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED
}

/**
 * The markdown renderer of the app's texts (chat, dialogs): headings a little larger than the
 * body, the app's link and code colours, and links opened through openLink.
 */
@JvmStatic
fun buildImageLoader(context: Context, bgColor: Int, is_small: Boolean): Markwon {
    val codeTextColor = ContextCompat.getColor(context, R.color.COLOR_GRAY)
    // The six multipliers apply to headings h1 to h6. The small variant keeps h2 to h6 at 1.215, a
    // flatter scale. The normal variant steps down from 1.286 to 1.071, reached at h4.
    val sizeFactors = if (is_small) floatArrayOf(1.286f,1.215f, 1.215f, 1.215f, 1.215f, 1.215f) else floatArrayOf(1.286f,1.215f, 1.143f, 1.071f, 1.071f, 1.071f)
    val linkColor = ContextCompat.getColor(context, R.color.text_link_color)
    return Markwon.builder(context)
        .usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureTheme(builder: MarkwonTheme.Builder) {
                builder.headingTextSizeMultipliers(sizeFactors)
                    .linkColor(linkColor)
                    .codeTextColor(codeTextColor)
                    .codeBackgroundColor(bgColor)
            }

            override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                // Passing true sends every rendered link through the scheme and host filter in
                // openLink. Outside links then reach AppUtils.openUrl, and the app's own links
                // reach DeepLinkDispatcher.
                builder.linkResolver { view, link -> openLink(view.context, link, true) }
            }
        })
        .build()
}

/**
 * File.createTempFile adds a random part after the Image_<yyyyMMdd_HHmmss>_ prefix, so two calls
 * in the same second still get distinct files. Locale.US keeps the timestamp digits ASCII under
 * any device locale. Each mkdir creates one level only, so if the image directory's parent is
 * missing, createTempFile throws IOException.
 */
@JvmStatic
fun createTempImageFile(): File {
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
    val imageFileName = "Image_$timeStamp" + "_"
    val albumName = AppUtils.getImageDirectory()
    if (!albumName.exists()) {
        albumName.mkdir()
    }
    val absoluteDirPath = albumName.absolutePath
    val dir = File(absoluteDirPath, "temp")
    if (!dir.exists()) {
        dir.mkdir()
    }
    return File.createTempFile(imageFileName, ".jpeg", dir)
}

/**
 * The mkdir result is ignored. If the folder could not be made, File.createTempFile throws the
 * IOException declared here.
 */
@JvmStatic
@Throws(IOException::class)
fun createTempFile(dirName: String, suffix: String): File {
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
    val imageFileName = "Image_$timeStamp" + "_"
    val albumName = AppUtils.getMediaDirectory()
    val dir = File(albumName, dirName)
    dir.mkdir()
    return File.createTempFile(imageFileName, ".$suffix", dir)
}

/**
 * Walks the view tree depth first and turns off parent-hierarchy animation on every
 * LayoutTransition it finds. Layout changes in a child then no longer animate its ancestors,
 * though each group's own transitions remain. A non-ViewGroup, including null, returns at once,
 * which ends the recursion at the leaves.
 */
@JvmStatic
fun disableLayoutTransitions(view: View?) {
    if (view !is ViewGroup) return
    try {
        val viewGroup = view as? ViewGroup
        val transition = viewGroup?.layoutTransition
        if (transition != null) {
            transition.setAnimateParentHierarchy(false)
        }
        val count = viewGroup?.childCount ?: 0
        for (i in 0 until count) {
            val child = viewGroup?.getChildAt(i)
            disableLayoutTransitions(child)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

// Creates circular bitmap
@JvmStatic
fun getCircularBitmap(bitmap: Bitmap): Bitmap {
    // The output is a square of the shorter side with the source centred, so the longer side is
    // cropped evenly. Example: a 400x300 bitmap gives a 300x300 output drawn at x = -50, dropping
    // 50 pixels on each side. The oval is painted first, and SRC_IN then keeps source pixels only
    // where the oval is opaque.
    val dimension = Math.min(bitmap.width, bitmap.height)
    val output = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint()
    paint.isAntiAlias = true
    val rect = Rect(0, 0, dimension, dimension)
    canvas.drawOval(RectF(rect), paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(bitmap, ((dimension - bitmap.width) / 2).toFloat(), ((dimension - bitmap.height) / 2).toFloat(), paint)
    // The input is recycled, so callers must not draw or reuse it afterwards. toCircleBitmap
    // leaves its input alone.
    bitmap.recycle()
    return output
}

/**
 * Collects device and app facts into an org.json object, then converts it through its string form
 * into a Gson JsonObject for the report payload. A failure at any step stops further collection
 * but keeps the keys already put, so a partial state is still returned. extraState entries are
 * added last and replace collected keys of the same name; a null value becomes JSON null.
 */
@JvmStatic
fun buildClientState(context: Context, extraState: Map<String, String?>?): JsonObject {
    val gson = Gson()
    val clientState = JSONObject()
    try {
        clientState.put("power_saver_on", (context.getSystemService("power") as PowerManager).isPowerSaveMode)
        clientState.put("battery_percent", AppUtils.getBatteryPercent(context))
        clientState.put("permissions", AppUtils.getPermissionStates(context))
        clientState.put("notifications_settings", AppUtils.getNotificationSettings(context))
        // battery_optimization is true when the app is not exempt from battery optimization. A
        // check that throws reports false.
        val batteryOptimization: Boolean = try {
            val powerManager = (BravaTix.instance.getSystemService("power") as PowerManager)
            !powerManager.isIgnoringBatteryOptimizations(BravaTix.instance.packageName)
        } catch (e: Exception) {
            AppLogger.error("Error while checking battery optimisation settings, error: " + e.message)
            false
        }
        clientState.put("battery_optimization", batteryOptimization)

        val os = "Android v${Build.VERSION.RELEASE}"
        clientState.put("app_version_code", 2026012101)
        clientState.put("app_version_name", "6.38.1")
        clientState.put("device_model", Build.MANUFACTURER + " " + Build.MODEL)
        clientState.put("device_os", os)
    } catch (e: Exception) {
        AppLogger.error("Exception in getting client state: " + e.message)
    }

    val finalJson = (gson.fromJson(clientState.toString(), JsonElement::class.java) as JsonElement).asJsonObject
    if (extraState != null && !extraState.isEmpty()) {
        for (k in extraState.keys) {
            finalJson.addProperty(k, extraState[k])
        }
    }
    return finalJson
}

// Converts a bitmap to a circular bitmap
@JvmStatic
fun toCircleBitmap(bitmap: Bitmap): Bitmap {
    try {
        // The result keeps the input's size, and the circle has a radius of half the width,
        // centred. A tall bitmap therefore loses whatever lies outside a width-sized circle. For a
        // wide bitmap, the circle extends past the top and bottom edges. Pixels outside the circle
        // stay transparent from drawARGB.
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = -0xbdbdbe
        val halfWidth = bitmap.width / 2
        val halfHeight = bitmap.height / 2
        canvas.drawCircle(halfWidth.toFloat(), halfHeight.toFloat(), halfWidth.toFloat(), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return result
    } catch (error: Exception) {
        val amLog = AppLogger.tag
        // On failure the original bitmap is returned, so callers always get a bitmap, though not
        // always a circle.
        return bitmap
    }
}

/**
 * Returns null for a null URI or for an IOException from the resolver; other exceptions propagate.
 * The image is decoded at full size with no scaling.
 */
@JvmStatic
fun loadBitmapFromUri(activity: Context, currentMediaUri: Uri?): Bitmap? {
    var mSrcBitmap: Bitmap? = null
    if (currentMediaUri == null) return null
    try {
        mSrcBitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, currentMediaUri)
    } catch (e: IOException) {
        AppLogger.error("IOException, ${e.message}")
        e.printStackTrace()
    }
    return mSrcBitmap
}

/**
 * Returns null only when the EditText has no Editable. An empty field gives an empty string, not
 * null.
 */
@JvmStatic
fun getTextOrNull(editText: EditText): String? {
    editText.text?.let { text ->
        return text.toString()
    }
    return null
}

/**
 * The authority is the package name plus .fileprovider and must match the FileProvider declared in
 * the manifest. FileProvider throws IllegalArgumentException for a file outside its configured
 * paths.
 */
@JvmStatic
fun getFileUri(context: Context, file: File): Uri {
    return FileProvider.getUriForFile(
        context,
        context.getPackageName() + ".fileprovider",
        file
    )
}

/**
 * Uses the normal, non-small heading scale, with the message background as the code background.
 */
@JvmStatic
fun getDefaultImageLoader(context: Context): Markwon {
    val backgroundColor = ContextCompat.getColor(context, R.color.message_background)
    return buildImageLoader(context, backgroundColor, false)
}

/**
 * Concatenates, with no separators, the current time in base 36, the user's iuid key and
 * forUserIuid. A null forUserIuid is appended as the text null. A blank user key throws
 * IllegalArgumentException.
 */
@JvmStatic
fun generateIuid(forUserIuid: String?): String {
    var sb = StringBuilder()
    sb.append(AppUtils.getCurrentTime().toString(36))
    if (AppUtils.isBlank(UserSettings.getInstance().getUserIuidKey())) throw IllegalArgumentException("cant generate iuid")
    return sb.append(UserSettings.getInstance().getUserIuidKey()).append(forUserIuid).toString()
}

/**
 * Skips null and deleted entries. The first entry whose account type equals the one tested below,
 * ignoring case, is returned at once. Otherwise the winner is the first local account type, then
 * the first read-write entry, then the first read-only entry. Example: [deleted local, non-local
 * read-only, non-local read-write] returns the read-write entry. An empty list returns null. If
 * nothing qualifies, the first element is returned as is, even if it was skipped.
 */
@JvmStatic
fun pickBestRawContact(irawContacts: List<RawContactDb?>): RawContactDb? {
    var selectedLocalAccount: RawContactDb? = null
    var selectedReadWrite: RawContactDb? = null
    var selectedReadOnly: RawContactDb? = null
    if (irawContacts.size == 0) {
        AppLogger.error("Invalid/empty list of IRawContacts found. returning null. ")
        return null
    }
    for (irc in irawContacts) {
        if (irc == null) continue
        if (irc.getDeleted()) continue
        val accType = irc.getAccount_type()
        // check if irc is inapp account
        if ("net.mycontactid.accountsync".equals(accType, true)) return irc
        else if (AccountTypes.LOCAL_TYPES.contains(accType)) {
            if (selectedLocalAccount == null) selectedLocalAccount = irc
        }
        // read_only is compared with false and true explicitly. An entry whose flag is null lands
        // in neither bucket and can be picked only through the account-type checks.
        if (irc.getRead_only() == false) {
            if (selectedReadWrite == null) {
                selectedReadWrite = irc
            }
        }
        if (irc.getRead_only() == true) {
            if (selectedReadOnly == null) {
                selectedReadOnly = irc
            }
        }
    }
    if (selectedLocalAccount != null) {
        selectedLocalAccount.getIrawcontact_id()
        val amLog = AppLogger.tag
        return selectedLocalAccount
    }
    if (selectedReadWrite != null) {
        selectedReadWrite.getIrawcontact_id()
        val amLog = AppLogger.tag
        return selectedReadWrite
    }
    if (selectedReadOnly != null) {
        selectedReadOnly.getIrawcontact_id()
        val amLog = AppLogger.tag
        return selectedReadOnly
    }
    irawContacts[0]!!.getIrawcontact_id()
    val amLog = AppLogger.tag
    return irawContacts[0]
}

/**
 * Caps the longer side at sizeToResize and keeps the aspect ratio; images already within the limit
 * keep their size. Example: 3000x4000 with 1000 gives 750x1000, and with EXIF rotate 90 the result
 * is 1000x750. Only the three rotation tags turn the image. Flipped or transposed orientations are
 * treated as normal. The input bitmap is not recycled here.
 */
@JvmStatic
fun rotateAndScaleBitmap(bitmap: Bitmap, sizeToResize: Int, originalImageExif: ExifInterface): Bitmap {
    val width = bitmap.width
    val height = bitmap.height

    val orientation = originalImageExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
    val rotation = when (orientation) {
        ExifInterface.ORIENTATION_NORMAL -> 0
        ExifInterface.ORIENTATION_ROTATE_90 -> run {
            AppLogger.tag
            90
        }
        ExifInterface.ORIENTATION_ROTATE_180 -> run {
            AppLogger.tag
            180
        }
        ExifInterface.ORIENTATION_ROTATE_270 -> run {
            AppLogger.tag
            270
        }
        else -> 0
    }

    // Calculate w and h to resize.
    // New w and h should be less than sizeToResize.
    // Maintain aspect ratio.
    var nW: Int = if (width > height) {
        if (width > sizeToResize) sizeToResize else width
    } else {
        if (height > sizeToResize) {
            (sizeToResize.toFloat() / height.toFloat() * width).toInt()
        } else {
            width
        }
    }

    var nH: Int = if (width > height) {
        if (width > sizeToResize) {
            (sizeToResize.toFloat() / width.toFloat() * height).toInt()
        } else {
            height
        }
    } else {
        if (height > sizeToResize) sizeToResize else height
    }

    val widthToScale = nW
    val heightToScale = nH
    val width2 = bitmap.width
    val height2 = bitmap.height
    // Scaling is set before rotation, so nW and nH refer to the unrotated image. createBitmap then
    // sizes the result to the rotated bounds, with filtering for smoother scaling.
    val matrix = Matrix()
    // Resize the bitmap
    matrix.postScale(widthToScale.toFloat() / width2.toFloat(), heightToScale.toFloat() / height2.toFloat())

    // Rotate the bitmap
    if (rotation != 0) matrix.postRotate(rotation.toFloat())

    // Recreate the new resized & rotated bitmap
    val result = Bitmap.createBitmap(bitmap, 0, 0, width2, height2, matrix, true)
    return result
}

/**
 * Lists the name of every row of type table in sqlite_master, in cursor order. This includes
 * internal tables such as sqlite_sequence when present. The array is sized to the cursor count.
 * Any exception returns null, and the cursor is closed either way.
 */
@JvmStatic
fun getTableNames(db: SQLiteDatabase): Array<String?>? {
    val table_cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)
    var table_names: Array<String?>? = null
    if (table_cursor == null) return null
    try {
        var i = 0
        table_names = arrayOfNulls<String>(table_cursor.count)
        while (table_cursor.moveToNext()) {
            table_names[i++] = table_cursor.getString(0)
        }
    } catch (t: Exception) {
        AppLogger.error("Crash, Reason: ${t.message}")
        return null
    } finally {
        if (!table_cursor.isClosed) table_cursor.close()
    }
    return table_names
}

/**
 * Reads the first ten characters as a base-36 number, the same radix generateIuid uses for the
 * time it writes first. A null iuid gives 0. A string shorter than ten characters throws
 * StringIndexOutOfBoundsException. A character outside base 36 throws NumberFormatException.
 */
@JvmStatic
fun parseIuidTimestamp(iuid: String?): Long {
    if (iuid != null) {
        val ts = iuid.substring(0,10)
        return java.lang.Long.valueOf(ts,36)
    }
    return 0
}

/**
 * Several fields below hold this same array instance rather than a copy. Changing an element
 * through any of them changes them all.
 */
@JvmField
val contactPermissions = arrayOf(READ_CONTACTS, WRITE_CONTACTS, GET_ACCOUNTS)
@JvmField
val cameraPermissions = arrayOf(CAMERA)
@JvmField
val smsPermissions = arrayOf(READ_SMS, SEND_SMS)
/**
 * Holds the strings of smsPermissions and callLogPermissions but is a separate array, so it does
 * not follow changes to either.
 */
@JvmField
val smsAndCallPermissions =
    arrayOf(
        READ_SMS,
        SEND_SMS,
        READ_PHONE_STATE,
        CALL_PHONE,
        READ_CALL_LOG,
        PROCESS_OUTGOING_CALLS
    )
@JvmField
val callLogPermissions =
    arrayOf(READ_PHONE_STATE, CALL_PHONE, READ_CALL_LOG, PROCESS_OUTGOING_CALLS)
@JvmField
val phonePermissions = arrayOf(READ_PHONE_STATE, CALL_PHONE, PROCESS_OUTGOING_CALLS)
/**
 * PHONE_PERMISSIONS, SMS_PERMISSIONS and the other upper-case aliases below are the same array
 * objects as their lower-case sources.
 */
@JvmField
val PHONE_PERMISSIONS = phonePermissions
@JvmField
val SMS_PERMISSIONS = smsPermissions
@JvmField
val ACCOUNT_PERMISSIONS = arrayOf(GET_ACCOUNTS)
/** What the contacts list needs before it loads the address book. */
@JvmField
val REQUIRED_PERMISSIONS = contactPermissions
/** What the caller id reads: the phone state and the call log. */
@JvmField
val callerIdPermissions = callLogPermissions
@JvmField
val storagePermissions = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
@JvmField
val audioPermissions = arrayOf(RECORD_AUDIO)
@JvmField
val locationPermissions = arrayOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)

/**
 * Process-wide mutable value, like lastMediaPath; nothing in this object reads or writes it.
 */
@JvmField
var lastMciLoadedInContactDetailPage: String? = null
@JvmField
val CONTACT_PERMISSIONS = contactPermissions
@JvmField
val CONTACTS_PERMISSIONS = contactPermissions
@JvmField
val LOCATION_PERMISSIONS = locationPermissions
@JvmField
val PHONESTATE_PERMISSIONS = arrayOf(READ_PHONE_STATE)
@JvmField
val CALL_LOG_PERMISSIONS = callLogPermissions

/**
 * Same rule as allGranted: an empty result array counts as not granted.
 */
@JvmStatic
fun areAllGranted(grantResults: IntArray): Boolean = allGranted(grantResults)

@JvmStatic
fun isCallLogPermissionGranted(context: Context): Boolean = hasCallLogPermission(context)

@JvmStatic
fun isPhoneStatePermissionGranted(context: Context): Boolean = hasPhoneStatePermission(context)

/**
 * Returns true for an empty array, as shouldShowRationaleForAll does.
 */
@JvmStatic
fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean =
    shouldShowRationaleForAll(activity, permissions)

@JvmStatic
fun requestStoragePermission(fragment: Fragment?, activity: Activity?) =
    requestStoragePermissions(fragment, activity)

/**
 * Identical to requestPermissionsOrRationale: it checks the current grants and picks a callback or
 * the settings dialog. It reads no request results.
 */
@JvmStatic
fun handlePermissionResult(
    permissions: Array<String>,
    rationaleMessageId: String?,
    activity: Activity,
    hasPermissionsCallback: StringArrayCallback?,
    permissionsCallback: PermissionsCallback?
) = requestPermissionsOrRationale(permissions, rationaleMessageId, activity, hasPermissionsCallback, permissionsCallback)

/**
 * Also identical to requestPermissionsOrRationale. When everything is granted, no rationale
 * appears and hasPermissionsCallback runs.
 */
@JvmStatic
fun showPermissionRationale(
    permissions: Array<String>,
    rationaleMessageId: String?,
    activity: Activity,
    hasPermissionsCallback: StringArrayCallback?,
    permissionsCallback: PermissionsCallback?
) = requestPermissionsOrRationale(permissions, rationaleMessageId, activity, hasPermissionsCallback, permissionsCallback)

/**
 * Sends the report through reportProblem with its fixed defaults, exactly as reportLogs and
 * openFeedbackScreen do.
 */
@JvmStatic
fun notifySyncIssue(
    activity: Context, problemText: String?, callback: ReportLogListener?, appendClientState: Boolean,
    showLoader: Boolean, autoGenerated: Boolean, source: String?
) = reportProblem(activity, problemText, callback, appendClientState, showLoader, autoGenerated, source)

@JvmStatic
fun reportLogs(
    activity: Context, problemText: String?, callback: ReportLogListener?, appendClientState: Boolean,
    showLoader: Boolean, autoGenerated: Boolean, source: String?
) = reportProblem(activity, problemText, callback, appendClientState, showLoader, autoGenerated, source)

/**
 * Same result as captureViewBitmap, including null when the view cannot be drawn.
 */
@JvmStatic
fun createBitmapFromView(view: View): Bitmap? = captureViewBitmap(view)

@JvmStatic
fun getBitmapFromView(view: View): Bitmap? = captureViewBitmap(view)

@JvmStatic
fun prepareView(view: View?) = disableLayoutTransitions(view)

/**
 * Throws IOException from File.createTempFile when the temp folder under the image directory
 * cannot be used.
 */
@JvmStatic
fun createImageFile(): File = createTempImageFile()

/**
 * Null for a null URI or an I/O failure, as in loadBitmapFromUri.
 */
@JvmStatic
fun readPhoto(context: Context, uri: Uri?): Bitmap? = loadBitmapFromUri(context, uri)

@JvmStatic
fun getMarkRow(context: Context, bgColor: Int, isSmall: Boolean): Markwon =
    buildImageLoader(context, bgColor, isSmall)

@JvmStatic
fun hideProgress() = AppUtils.hideProgressDialog()

/** Whether the device can screen calls, which the caller id needs from Android 10 on. */
@JvmStatic
fun isCallerIdSupported(context: Context): Boolean {
    // Returns false without asking for the role service on older versions. The role being
    // available on the device does not mean the app holds it.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
    val roleManager = context.getSystemService(RoleManager::class.java) ?: return false
    return roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING)
}

/**
 * OkHttp reports -1 when the length is unknown, so a body of unknown length counts as available.
 * Only a known length of zero fails.
 */
@JvmStatic
fun isAvailableAndNotBlank(body: okhttp3.ResponseBody?): Boolean = body != null && body.contentLength() != 0L

@JvmStatic
fun getStringExtraErrorMessage(response: retrofit2.Response<*>): String? = ApiError(response).message

@JvmStatic
fun getIuid(forUserIuid: String?): String = generateIuid(forUserIuid)

@JvmStatic
@Throws(IOException::class)
fun createFile(dirName: String, suffix: String): File = createTempFile(dirName, suffix)

/**
 * Returns inputFile unchanged on failure, as resizeImageFromFile does.
 */
@JvmStatic
fun resizeImage(context: Context, inputFile: File, width: Int): File = resizeImageFromFile(context, inputFile, width)

/**
 * Keeps the input bitmap, unlike getCircularBitmap, and returns it unchanged on failure.
 */
@JvmStatic
fun toIconBitmap(bitmap: Bitmap): Bitmap = toCircleBitmap(bitmap)

/**
 * Needs both storage grants and returns false at once while asking for them, as
 * saveBitmapToExternalStorage does.
 */
@JvmStatic
fun saveImageToGalleryLegacy(activity: Activity, fileName: String, bitmap: Bitmap, showInDownloads: Boolean): Boolean =
    saveBitmapToExternalStorage(activity, fileName, bitmap, showInDownloads)

/**
 * Takes the same path as saveImageToGalleryLegacy. The file is written as a JPEG at quality 98
 * whatever extension fileName carries.
 */
@JvmStatic
fun saveQrImageToFile(activity: Activity, fileName: String, bitmap: Bitmap, showInDownloads: Boolean): Boolean =
    saveBitmapToExternalStorage(activity, fileName, bitmap, showInDownloads)

/**
 * Opens no screen of its own. It sends problemText straight away through reportProblem and does
 * nothing when that text is empty.
 */
@JvmStatic
fun openFeedbackScreen(
    context: Context, problemText: String?, callback: ReportLogListener?, appendClientState: Boolean,
    showLoader: Boolean, autoGenerated: Boolean, source: String?
) = reportProblem(context, problemText, callback, appendClientState, showLoader, autoGenerated, source)

/** The SMS permissions the settings screen checks before it sets up its SMS permission item. */
@JvmField
val defaultConfig = smsPermissions

/**
 * Only checks the grants and sets nothing up; an empty array returns false.
 */
@JvmStatic
fun initialize(context: Context, permissions: Array<out String>): Boolean = hasPermissions(context, permissions)
}
