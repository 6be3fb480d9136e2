/*
 * Routes URL strings into the app and fills in related data. A string counts as a deep link when
 * either router matches it. Both fireDeepLinkWithFallBack and openDeepLink use isDeepLink to
 * choose their path and then start DeepLinkDispatcher. redirectToDome hands a URI to another
 * installed package or else runs the caller's fallback. The remaining helpers read a path segment,
 * parse notice stats JSON with the shared Gson, and copy a contact into an activity log row.
 */
package app.media

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import app.attachment.ProxyHandler
import app.deeplink.DeepLinkRouter
import app.deeplink.RouteTable
import router.Router
import ui.DialogUtils
import app.videocompression.ErrorLogger
import com.google.gson.Gson
import com.bravatix.cardfragments.notice.models.NoticeStatsModel
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.models.ActivityLogsDb
import com.bravatix.models.CallLogs
import com.bravatix.models.IContact
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import net.BravaTix.BravaTix
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.Objects
import net.BravaTix.R

/**
 * The app's deep-link and media helpers (companion); an instance only carries its [type].
 */
class IntouchMediaUtils(val type: Int) {

    constructor(ignored: Boolean) : this(26)

    companion object {
        @JvmStatic
        fun fireDeepLinkWithFallBack(context: Activity, urlToFire: String?, fallbackUri: String?) {
            var url: String? = urlToFire
            // The fallback is used when the given URL is null or no router matches it; the
            // fallback itself is not checked with isDeepLink.
            if (url == null || !isDeepLink(url)) {
                url = fallbackUri
            }
            if (url == null) {
                AppUtils.showToast(context.getString(R.string.error_try_again))
                AppLogger.logError("fireDeepLinkWithFallBack: Uri to fire is null")
                return
            }
            // An explicit VIEW intent aimed at DeepLinkDispatcher, carrying the URL both as data
            // and as the weburl extra.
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
            try {
                val segments: List<String> = url.pathSegments
                // Only the first occurrence of the identifier counts. For segments [notice, 123]
                // and identifier notice the key is 123; if notice is the last segment, or is
                // absent, the result stays null.
                val indexOfIdentifier: Int = segments.indexOf(pathIdentifier)
                if (indexOfIdentifier != -1 && indexOfIdentifier + 1 < segments.size) {
                    key = segments[indexOfIdentifier + 1]
                }
            } catch (exception: Exception) {
                ErrorLogger.logException(exception, "extractKeyFromUri exception: ")
            }
            return key
        }

        @JvmStatic
        fun parseNoticeStats(rawJson: String?): NoticeStatsModel? {
            // Null or empty input returns null without calling Gson; malformed JSON makes Gson
            // throw, and this method does not catch that.
            if (AppUtils.isNotEmptyString(rawJson)) {
                return GsonProvider.getGson().fromJson(rawJson, NoticeStatsModel::class.java)
            }
            return null
        }

        @JvmStatic
        fun openDeepLink(context: Context, dirtyUri: String, deepLinkSource: String?, openfromOutside: Boolean) {
            var uri: String = dirtyUri
            try {
                if (isDeepLink(uri)) {
                    // normalizeScheme lowercases the scheme, so an upper-case scheme reaches the
                    // dispatcher in the same form as a lower-case one.
                    val deepLinkUri: Uri = Uri.parse(uri).normalizeScheme()
                    val deepLinkIntent: Intent = Intent(context, DeepLinkDispatcher::class.java)
                    deepLinkIntent.putExtra("deep_link_uri", deepLinkUri)
                    deepLinkIntent.putExtra("is_deep_link_flag", true)
                    deepLinkIntent.putExtra("android.intent.extra.REFERRER", Uri.parse(context.getString(R.string.share_base_url)))
                    // Callers outside an activity pass true; these flags start the dispatcher in a
                    // new task, which is required when the context is not an Activity.
                    if (openfromOutside) {
                        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    }
                    // The URI is set as intent data as well as the deep_link_uri extra.
                    deepLinkIntent.data = deepLinkUri
                    if (!AppUtils.isEmptyString(deepLinkSource)) {
                        deepLinkIntent.putExtra("deeplink_source_intent_extra_key", deepLinkSource)
                    }
                    context.startActivity(deepLinkIntent)
                } else {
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
                    // The scanner starts the dispatcher for a result, so the dispatcher can tell that the user scanned the code.
                    if (context is Activity && deepLinkSource == "qr_code_scanner") context.startActivityForResult(webIntent, 0) else context.startActivity(webIntent)
                }
            } catch (exception: ActivityNotFoundException) {
                DialogUtils.showToast(BravaTix.appContext, Toast.LENGTH_LONG, context.getString(R.string.media_no_app))
                // The user sees a toast, but this exception is rethrown to the caller. Any other
                // exception is printed and swallowed.
                throw exception
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A URL is a deep link when one of the registered parsers matches it.
        @JvmStatic
        fun isDeepLink(rawUrl: String?): Boolean {
            if (rawUrl == null) {
                return false
            }
            var isDeepLinkUrl: Boolean = false
            // New router instances are built on each call and tried in order; the first non-null
            // match ends the loop.
            for (handler in Arrays.asList<Router>(DeepLinkRouter(), RouteTable())) {
                if (handler.match(rawUrl) != null) {
                    isDeepLinkUrl = true
                    break
                }
            }
            return isDeepLinkUrl
        }

        @JvmStatic
        fun redirectToDome(activity: Activity, uri: Uri?, shouldFix: Boolean, runnable: () -> Unit) {
            var isDomeAppInstalled: Boolean = false
            // If the install check throws, the target counts as not installed and the fallback
            // runs.
            try {
                isDomeAppInstalled = AppUtils.isAppInstalled(activity, "com.intouch.communication")
            } catch (e: Exception) {
            }
            // Both conditions must hold to redirect. In every other case the runnable is invoked
            // instead.
            if (isDomeAppInstalled && shouldFix) {
                AppLogger.logInfo("Redirecting to dome, uri: " + uri)
                try {
                    val domeIntent: Intent = Intent()
                    domeIntent.setPackage("com.intouch.communication")
                    domeIntent.data = uri
                    activity.startActivity(domeIntent)
                    // The calling activity is finished only after the launch succeeds; a failed
                    // launch falls through to the runnable.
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
        fun fillCallLogFromContact(contact: IContact?, std: ActivityLogsDb, holder: ProxyHandler, logGson: Gson?) {
            // A null contact leaves the row untouched.
            if (contact != null) {
                if (contact.isSpamContact) {
                    // Only a spam contact whose data4 equals 1 (ignoring case) is rewritten. The
                    // CallLogs JSON in meta_data and data4 both get type 60, so the two fields
                    // stay in agreement.
                    if (1.toString().equals(std.data4, true)) {
                        val metaData = std.meta_data
                        // holder.target must hold a Gson, or this cast throws.
                        val gson: Gson = holder.target as Gson
                        val cl: CallLogs = gson.fromJson(metaData, CallLogs::class.java)
                        cl.type = 60.toString()
                        std.data4 = 60.toString()
                        std.meta_data = gson.toJson(cl)
                    } else {
                        val tag = AppLogger.TAG
                    }
                } else {
                    val tag = AppLogger.TAG
                }
                std.with_whom_icontactid = contact.icontact_id
                std.data1 = AppUtils.getDisplayName(contact)
                // logGson must be non-null whenever contact is non-null; otherwise the !! throws.
                std.with_whom = logGson!!.toJson(contact)
            }
        }
    }
}
