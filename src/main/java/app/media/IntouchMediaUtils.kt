package app.media

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Point
import android.media.MediaCodec
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import app.feed.query.MultiHolder
import app.deeplink.DeepLinkRouter
import app.deeplink.RouteTable
import ui.DialogUtils
import app.videocompression.ErrorLogger
import com.google.android.gms.internal.mlkit_common.zzss
import com.google.android.gms.internal.play_billing.zzlk
import com.google.gson.Gson
import com.bravatix.cardfragments.notice.models.NoticeStatsModel
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.models.ActivityLogsDb
import com.bravatix.models.CallLogs
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import kotlin.jvm.functions.Function0
import n1.K
import net.BravaTix.BravaTix
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.Objects

/**
 * What x() builds depends on type.
 */
class IntouchMediaUtils(val type: Int) : J2.f_2, A0.b_2, G7.T1_2, J.B_2, z.k_2, P.h_2, Q0.m_2, X.f_2, Y3.c_2, Y9.L_2, c1.i, v0.f_2, jb.c_2, K, r0.a_2 {

    /**
     * Type 26 matches no case in x(), so x() takes the else branch.
     */
    constructor(ignored: Boolean) : this(26)

    override fun a() {}

    override fun apply(o: Any?): Any? = (o as zzlk).zzh()

    override fun b(value: Long): Int = 0

    override fun c(instance: v.b_2, lifecycle: P.d, treeNode: P.j_2, context: Context): v.k_2 {
        return v.k_2(instance, lifecycle, treeNode, context)
    }

    override fun call(): G7.X1_2 = G7.d2_2(16)

    override fun d(o: Any?) {}

    override fun e(holder: n5.b_2, buffer: O0.h_2, flags: Int): Int {
        buffer.b = 4
        return -4
    }

    override fun f(): Point = Point(1000000, 1000000)

    override fun g(options: z.i): Int = 1

    /**
     * A codec created here is released if configure or start throws, and the exception is
     * rethrown. If creation itself fails, codec is still null and nothing is released.
     */
    @Throws(IOException::class)
    override fun g0(configuration: c1.h_2): c1.j_2 {
        var codec: MediaCodec? = null
        try {
            codec = createCodec(configuration)
            D1.b_2.b("configureCodec")
            codec.configure(configuration.b, configuration.d, configuration.e, 0)
            D1.b_2.r()
            D1.b_2.b("startCodec")
            codec.start()
            D1.b_2.r()
            return app.feed.query.E_2(codec)
        } catch (e: Exception) {
            codec?.release()
            throw e
        }
    }

    override fun get(): Any? {
        return F0.l_2.d
    }

    override fun h(): String = Y9.O_2.f()

    override fun isReady(): Boolean = true

    override fun k() {}

    /**
     * Only the asset's slice, from startOffset for length bytes, is read, not the whole backing
     * file.
     */
    override fun m(retriever: MediaMetadataRetriever, o: Any?) {
        val fd = o as AssetFileDescriptor
        retriever.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
    }

    override fun n(seekMap: Q0.v_2) {}

    override fun onFailure(token: jb.f_2?, exception: Throwable?) {}

    override fun onSuccess(asyncActionToken: jb.f_2) {}

    /**
     * Returns false instead of throwing when writing fails. The warning is logged only when warn
     * level is enabled for the tag.
     */
    override fun q(resource: Any?, file: File, options: z.i): Boolean {
        val gifData = (resource as C.J_2).get() as N.c_2
        return try {
            W.b_2.b(gifData.a.a.a.d.asReadOnlyBuffer(), file)
            true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            false
        }
    }

    override fun r(id: Int, trackType: Int): Q0.y_2 {
        return Q0.j_2()
    }

    // A leading backslash marks text that is appended literally.
    fun u(builder: StringBuilder, group: String) {
        // An empty group throws, because its first character is read.
        if (group[0] == '\\')
            builder.append(group, 1, group.length)
        else
            builder.append(eb.b_2.a(group))
    }

    override fun x(container: f7.e): Any {
        return when (type) {
            2 -> F3.i()
            3 -> {
                val component = container.b(F3.h_2::class.java) as F3.h_2
                zzss.zzb("common")
                D3.a_2()
            }
            9 -> {
                val component = container.b(F3.h_2::class.java) as F3.h_2
                L3.e(component)
            }
            else -> {
                val component = container.b(F3.h_2::class.java) as F3.h_2
                R3.f_2(component)
            }
        }
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(mediaCodecInfo: c1.h_2): MediaCodec {
            val codecName = mediaCodecInfo.a.a
            D1.b_2.b("createCodec:$codecName")
            val mediaCodec: MediaCodec = MediaCodec.createByCodecName(codecName)
            D1.b_2.r()
            return mediaCodec
        }

        /**
         * The fallback is used when the URL is null or no parser matches it; the fallback itself
         * is not checked. If both are null, a toast is shown and no activity starts.
         */
        @JvmStatic
        fun fireDeepLinkWithFallBack(context: Activity, urlToFire: String?, fallbackUri: String?) {
            var url: String? = urlToFire
            if (url == null || !isDeepLink(url)) {
                url = fallbackUri
            }
            if (url == null) {
                AppUtils.showToast(context.getString(2131952002))
                AppLogger.logError("fireDeepLinkWithFallBack: Uri to fire is null")
                return
            }
            val intentToRedirect: Intent = Intent("android.intent.action.VIEW", Uri.parse(url), context, DeepLinkDispatcher::class.java)
            intentToRedirect.putExtra("weburl", url)
            context.startActivity(intentToRedirect)
        }

        @JvmStatic
        fun extractKeyFromUri(url: Uri, pathIdentifier: String?): String? {
            var key: String? = null
            val pathSegments = url.pathSegments
            url.toString()
            Objects.toString(pathSegments)
            val tag = AppLogger.TAG
            try {
                val segments: List<String> = url.pathSegments
                val indexOfIdentifier: Int = segments.indexOf(pathIdentifier)
                if (indexOfIdentifier + 1 < segments.size) {
                    key = segments[indexOfIdentifier + 1]
                }
            } catch (exception: Exception) {
                ErrorLogger.logException(exception, "extractKeyFromUri exception: ")
            }
            return key
        }

        @JvmStatic
        fun parseNoticeStats(rawJson: String?): NoticeStatsModel? {
            if (AppUtils.isNotEmptyString(rawJson)) {
                return GsonProvider.getGson().f(NoticeStatsModel::class.java, rawJson) as NoticeStatsModel?
            }
            return null
        }

        @JvmStatic
        fun openDeepLink(context: Context, dirtyUri: String, deepLinkSource: String?, openfromOutside: Boolean) {
            var uri: String = dirtyUri
            try {
                if (isDeepLink(uri)) {
                    val tag = AppLogger.TAG
                    val deepLinkUri: Uri = Uri.parse(uri).normalizeScheme()
                    val deepLinkIntent: Intent = Intent(context, DeepLinkDispatcher::class.java)
                    deepLinkIntent.putExtra("deep_link_uri", deepLinkUri)
                    deepLinkIntent.putExtra("is_deep_link_flag", true)
                    deepLinkIntent.putExtra("android.intent.extra.REFERRER", Uri.parse(context.getString(2131953439)))
                    if (openfromOutside) {
                        deepLinkIntent.addFlags(268435456)
                        deepLinkIntent.addFlags(134217728)
                    }
                    deepLinkIntent.data = deepLinkUri
                    if (!AppUtils.isEmptyString(deepLinkSource)) {
                        deepLinkIntent.putExtra("deeplink_source_intent_extra_key", deepLinkSource)
                    }
                    context.startActivity(deepLinkIntent)
                } else {
                    val tag = AppLogger.TAG
                    if (uri.startsWith("www.", false) || uri.startsWith("WWW.", false)) {
                        AppLogger.logInfo("DeepLinkLogs Url starts with www")
                        uri = "https://$uri"
                    }
                    val webUri: Uri = Uri.parse(uri)
                    val parsedUri: Uri = webUri.normalizeScheme()
                    AppLogger.logInfo("Url: $uri, after parsing: $parsedUri. Scheme of old url: " + webUri.scheme)
                    val webIntent: Intent = Intent(context, DeepLinkDispatcher::class.java)
                    webIntent.data = parsedUri
                    if (!AppUtils.isEmptyString(deepLinkSource)) {
                        webIntent.putExtra("deeplink_source_intent_extra_key", deepLinkSource)
                    }
                    context.startActivity(webIntent)
                }
            } catch (exception: ActivityNotFoundException) {
                DialogUtils.showToast(BravaTix.appContext, 1, context.getString(2131953687))
                throw exception
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A URL is a deep link when one of the registered parsers matches it.
        @JvmStatic
        fun isDeepLink(rawUrl: String?): Boolean {
            // Null is never a deep link. Otherwise the loop stops at the first parser that returns
            // a non-null result.
            if (rawUrl == null) {
                return false
            }
            var isDeepLinkUrl: Boolean = false
            for (handler in Arrays.asList<s.d>(DeepLinkRouter(), RouteTable())) {
                if (handler.a(rawUrl) != null) {
                    isDeepLinkUrl = true
                    break
                }
            }
            return isDeepLinkUrl
        }

        @JvmStatic
        fun redirectToDome(activity: Activity, uri: Uri?, shouldFix: Boolean, runnable: Function0<Unit>) {
            var isDomeAppInstalled: Boolean = false
            try {
                isDomeAppInstalled = AppUtils.isAppInstalled(activity, "com.intouch.communication")
            } catch (e: Exception) {
            }
            if (isDomeAppInstalled && shouldFix) {
                AppLogger.logInfo("Redirecting to dome, uri: " + uri)
                try {
                    val domeIntent: Intent = Intent()
                    domeIntent.setPackage("com.intouch.communication")
                    domeIntent.data = uri
                    activity.startActivity(domeIntent)
                    activity.finish()
                } catch (exception: Exception) {
                    AppLogger.logInfo("Exception while redirecting to dome, exception: " + exception)
                    runnable.invoke()
                }
                return
            }
            AppLogger.logInfo("Not redirecting to dome, uri: " + uri)
            runnable.invoke()
        }

        @JvmStatic
        fun fillCallLogFromContact(contact: IContact?, std: ActivityLogsDb, holder: MultiHolder, logGson: Gson?) {
            if (contact != null) {
                if (contact.isSpamContact) {
                    // Only spam calls whose data4 is "1" (case-insensitive) are changed. Type "60"
                    // is written to both the stored meta data and data4 so the two stay
                    // consistent.
                    if (1.toString().equals(std.data4, true)) {
                        val tag = AppLogger.TAG
                        val metaData = std.meta_data
                        val gson: Gson = holder.gson
                        val cl: CallLogs = gson.f(CallLogs::class.java, metaData) as CallLogs
                        cl.type = 60.toString()
                        std.data4 = 60.toString()
                        std.meta_data = gson.k(cl)
                    } else {
                        val tag = AppLogger.TAG
                    }
                } else {
                    val tag = AppLogger.TAG
                }
                std.with_whom_icontactid = contact.icontact_id
                std.data1 = AppUtils.getDisplayName(contact)
                std.with_whom = logGson!!.k(contact)
            }
        }
    }
}
