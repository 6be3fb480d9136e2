package app.device

import analytics.AnalyticsState
import android.app.NotificationManager
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaDrmException
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.u_2
import com.google.android.gms.tasks.OnFailureListener
import com.bravatix.contacts.SyncNotificationActionReceiver
import com.bravatix.contacts.SyncNotificationHelper
import com.bravatix.models.IDocUserPermissionsV2
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import com.bravatix.utils.ResultCallback
import deviceinfo.DeviceLog
import deviceinfo.MemoryInfo
import J.B_2
import K0.k_2
import P0.w_2
import P0.x_2
import P0.y_2
import P5.l_2
import java.io.IOException
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.Random
import java.util.regex.Pattern

/**
 * Shared implementation of several small callbacks and defaults;
 * [variant] selects which one an instance stands for.
 */
class PlatformDefaults(@JvmField val variant: Int) : J2.f_2, D.a_2, X.c_2, OnFailureListener, A0.b_2, B_2, P.d,
    y_2, l_2, Q2.c_2, ResultCallback, e2.b_2, k7.b_2, q0.b_2 {

    companion object {

        /**
         * A null or empty string returns null without calling the parser.
         */
        @JvmStatic
        fun getUserPermissions(str: String?): IDocUserPermissionsV2? =
            if (AppUtils.isNotEmpty(str)) GsonProvider.getGson().f(IDocUserPermissionsV2::class.java, str) as IDocUserPermissionsV2?
            else null

        /**
         * Returns app version from PackageInfo, defaulting to "1.0".
         */
        @JvmStatic
        fun getAppVersion(context: Context): String {
            // Stays "1.0" when the package is not found or its versionName is null.
            var version = "1.0"
            try {
                val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
                if (versionName != null) {
                    version = versionName
                }
            } catch (e: PackageManager.NameNotFoundException) {
                DeviceLog.log("[DeviceInfo] No app version found")
            }
            return version
        }

        /**
         * Classifies device as smarttv / tablet / mobile.
         */
        @JvmStatic
        fun getDeviceType(context: Context?): String {
            // The television mode check comes first, so a TV with a large screen still reports
            // "smarttv".
            context?.let {
                val uim = it.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
                if (uim != null && uim.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                    return "smarttv"
                }
            }
            // The mask keeps only the size bits of screenLayout, and both LARGE and XLARGE count
            // as tablet. A null context gives 0, which means "mobile".
            return if ((context?.resources?.configuration?.screenLayout ?: 0) and Configuration.SCREENLAYOUT_SIZE_MASK
                >= Configuration.SCREENLAYOUT_SIZE_LARGE) "tablet" else "mobile"
        }

        /**
         * Total memory in MB read from /proc/meminfo; the result is cached.
         */
        @JvmStatic
        fun getTotalMemoryMb(): Long {
            // Zero means "not read yet", so a failed read is tried again on the next call.
            if (MemoryInfo.totalMemoryMb == 0L) {
                var file: RandomAccessFile? = null
                try {
                    // The first line of /proc/meminfo holds the total in kB, for example
                    // "MemTotal: 3915776 kB".
                    file = RandomAccessFile("/proc/meminfo", "r")
                    val line = file.readLine()
                    val matcher = Pattern.compile("(\\d+)").matcher(line)
                    // If the line has no digits, this empty string makes toLong throw, and the
                    // cached value stays 0.
                    var value: String? = ""
                    // keeps the last number of the first line
                    while (matcher.find()) {
                        value = matcher.group(1)
                    }
                    try {
                        if (value != null) {
                            // The value is in kB, so 3915776 / 1024 = 3824 MB, truncated.
                            MemoryInfo.totalMemoryMb = value.toLong() / 1024L
                        } else {
                            MemoryInfo.totalMemoryMb = 0L
                        }
                    } catch (e: NumberFormatException) {
                        MemoryInfo.totalMemoryMb = 0L
                    }
                } catch (e: IOException) {
                    if (file != null) {
                        try {
                            file.close()
                        } catch (closeError: IOException) {
                            closeError.printStackTrace()
                        }
                    }
                    e.printStackTrace()
                } finally {
                    // This runs on every path, so the file is closed even after a successful read.
                    if (file != null) {
                        try {
                            file.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return MemoryInfo.totalMemoryMb
        }

        /**
         * Shows a notification offering to restore contacts when a sync deleted more than 25 of them.
         */
        @JvmStatic
        fun showDeletedContactsNotification(deletedCount: Int, context: Context) {
            // The check is strict: 26 or more deletions are needed before anything is shown.
            if (deletedCount > 25) {
                try {
                    // nextInt(Int.MAX_VALUE) gives a value from 0 to MAX_VALUE - 1. A random
                    // notification id keeps earlier deletion notices from being replaced.
                    val requestCode = Random().nextInt(Int.MAX_VALUE)
                    val notificationId = Random().nextInt(Int.MAX_VALUE)
                    val bundle = Bundle()
                    // Every action intent is built from this bundle, so each one carries the
                    // notification id and the deleted count.
                    bundle.putInt("bravatix.sync.key.notificationid", notificationId)
                    bundle.putInt("bravatix.sync.key.deletedcount", deletedCount)
                    val title = context.getString(2131953663, deletedCount.toString())
                    val builder = NotificationCompat.Builder(context, "ita.notifications.sync")
                        .setGroup("ita.notifications.sync")
                        .setLargeIcon(BitmapFactory.decodeResource(context.resources, 2131755008))
                        .setSmallIcon(2131232167).setColor(ContextCompat.getColor(context, 2131099761))
                        .setContentTitle(title).setContentText(context.getString(2131953662))
                        .setStyle(NotificationCompat.BigTextStyle().bigText(context.getString(2131953662)))
                        .setDefaults(1).setAutoCancel(true)
                    val restoreLabel = context.getString(2131953056).uppercase(Locale.getDefault())
                    val restoreBundle = SyncNotificationHelper.withAction(bundle, "bravatix.sync.action.restorecontacts")
                    val actionBuilder = builder.addAction(
                        0, restoreLabel,
                        SyncNotificationHelper.createPendingIntent(
                            SyncNotificationHelper.createIntent(context, restoreBundle), context, requestCode
                        )
                    )
                    // Tapping the notification body sends the same restore intent as the restore
                    // button.
                    actionBuilder.setContentIntent(
                        SyncNotificationHelper.createPendingIntent(
                            SyncNotificationHelper.createIntent(context, restoreBundle), context, requestCode
                        )
                    )
                    val ignoreLabel = context.getString(2131952661).uppercase(Locale.getDefault())
                    actionBuilder.addAction(
                        0, ignoreLabel,
                        SyncNotificationHelper.createPendingIntent(
                            SyncNotificationHelper.createIntent(
                                context, SyncNotificationHelper.withAction(bundle, "bravatix.sync.action.ignore")
                            ),
                            context, requestCode
                        )
                    )
                    val notificationManager =
                        context.applicationContext.getSystemService("notification") as NotificationManager
                    notificationManager.notify(notificationId, actionBuilder.build())
                    // The analytics event is skipped when analytics state has not been set up.
                    if (AnalyticsState.instance != null) {
                        SyncNotificationActionReceiver.trackEvent(
                            "sync_auto_delete_detector", "notification_shown", deletedCount.toLong(), null, null
                        )
                    }
                } catch (e: Exception) {
                    // Any failure while building or posting is only printed, so no notification
                    // appears and the caller never sees an error.
                    e.printStackTrace()
                }
            }
        }
    }

    override fun A(bs: ByteArray?, playerId: k_2?) {}

    override fun B() {}

    override fun C(s: String?, bs: ByteArray?): Boolean {
        // This always throws and has no usable result.
        throw IllegalStateException()
    }

    override fun D() {}

    fun convert(result: u_2?): Any? = null

    override fun a() {}

    override fun b(bs: ByteArray?): Map<*, *> {
        throw IllegalStateException()
    }

    /**
     * A null config fails the !! check with a NullPointerException.
     */
    override fun c(width: Int, height: Int, config: Bitmap.Config?): Bitmap =
        Bitmap.createBitmap(width, height, config!!)

    override fun create(): Any {
        try {
            // Every Java platform must provide SHA-256, so the checked exception is only rethrown
            // unchecked.
            return E.j_2(MessageDigest.getInstance("SHA-256"))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    override fun d(): String? = null

    override fun e(bitmap: Bitmap) {
        // After this call the bitmap's pixels are freed and it must not be drawn again.
        bitmap.recycle()
    }

    override fun equals(other: Any?): Boolean =
        when (variant) {
            // For variant 14, only the same instance is equal.
            14 -> other === this
            else -> super.equals(other)
        }

    override fun f(): x_2 {
        throw IllegalStateException()
    }

    override fun g(listener: P.e?) {}

    override fun get(): Any = H0.b_2(0)

    override fun h(view: View, link: String) {
        val uri = Uri.parse(link)
        // A link without a scheme is opened as https.
        val target = if (TextUtils.isEmpty(uri.scheme)) uri.buildUpon().scheme("https").build() else uri
        val context = view.context
        val intent = Intent("android.intent.action.VIEW", target)
        // This extra names this app to the browser that handles the link.
        intent.putExtra("com.android.browser.application_id", context.packageName)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // If no app can open the link, it is logged and dropped instead of thrown.
            Log.w("LinkResolverDef", "Actvity was not found for the link: '$link'")
        }
    }

    override fun hashCode(): Int =
        when (variant) {
            // The constant hash keeps equal instances of variant 14 hashing alike, which matches
            // the identity equality above.
            14 -> 42
            else -> super.hashCode()
        }

    override fun i() {}

    override fun j(bs: ByteArray?): O0.b_2 {
        throw IllegalStateException()
    }

    override fun k(context: Context, s: String, z: Boolean): Int = e2.d.d(context, s, z)

    @Throws(MediaDrmException::class)
    override fun l(): ByteArray {
        // Opening a session always fails, so any caller must handle MediaDrmException.
        throw MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.")
    }

    override fun m(retriever: MediaMetadataRetriever, data: Any) {
        // data must be a ParcelFileDescriptor, otherwise the cast throws ClassCastException.
        retriever.setDataSource((data as ParcelFileDescriptor).fileDescriptor)
    }

    override fun n(listener: P.e) {
        listener.onStart()
    }

    override fun o(bs: ByteArray?, bs1: ByteArray?) {
        throw IllegalStateException()
    }

    override fun onError() {}

    override fun onFailure(e: Exception) {
        Log.e("OptionalModuleUtils", "Failed to request modules install request", e)
    }

    override fun p(f: Float, number: Number, number1: Number): Any {
        // Both bounds must be Int values, otherwise the cast throws ClassCastException.
        val start = number as Int
        val end = number1 as Int
        // This is linear interpolation, truncated toward zero. For example, f = 0.5 from 10 to 20
        // gives 15, and f = 0.33 gives 13.
        return (f * (end - start) + start).toInt()
    }

    override fun q(bs: ByteArray?) {}

    override fun r(item: P1.i?) {}

    override fun release() {}

    override fun s(width: Int, height: Int, config: Bitmap.Config?): Bitmap =
        Bitmap.createBitmap(width, height, config!!)

    override fun t(bs: ByteArray?, bs1: ByteArray?): ByteArray {
        throw IllegalStateException()
    }

    override fun u(bs: ByteArray?) {
        throw IllegalStateException()
    }

    override fun v(context: Context, s: String): Int = e2.d.a(context, s)

    override fun w(bs: ByteArray?, list: List<*>?, keyType: Int, map: HashMap<*, *>?): w_2 {
        throw IllegalStateException()
    }

    override fun x(container: f7.e): Any = F3.d(container.d(F3.i::class.java))

    override fun y(): Int = 1

    override fun z(level: Int) {}
}
