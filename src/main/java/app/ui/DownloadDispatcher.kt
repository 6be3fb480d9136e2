/*
 * Receives WebView download starts and passes the url, disposition and mime type to
 * CommonUtils.downloadFromWebView, using the context and WebView of the target.
 */
package app.ui

import android.webkit.DownloadListener
import app.cards2.WebAppCardFragment
import app.support.CommonUtils
import com.bravatix.utils.AppUtils
import net.eltavik.otheractivities.CommonWebViewActivity

/**
 * kind picks how target is cast: 0 expects CommonWebViewActivity, 1 WebAppCardFragment; other
 * values do nothing. A mismatched target throws ClassCastException.
 */
class DownloadDispatcher(val target: Any, val kind: Int) : DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String, disposition: String?, mime: String?, length: Long) {
        when (kind) {
            COMMONWEB -> {
                val activity = target as CommonWebViewActivity
                activity.url = url
                activity.mimeType = mime

                // Only a non-empty disposition is rewritten and stored: each "filename*" becomes
                // "filename", so attachment; filename*=UTF-8''a.pdf is stored as attachment;
                // filename=UTF-8''a.pdf, while downloadFromWebView still gets the unaltered
                // disposition.
                if (AppUtils.isNotEmpty(disposition)) {
                    val contentDisposition = disposition!!.replace("filename*", "filename")
                    activity.contentDisposition = contentDisposition
                }
                CommonUtils.downloadFromWebView(activity.activityContext, activity.webView, url, disposition, mime)
            }
            CARDS -> {
                val fragment = target as WebAppCardFragment
                CommonUtils.downloadFromWebView(fragment.requireContext(), fragment.webView, url, disposition, mime)
            }
        }
    }

    /**
     * The private constants mirror the kind values, so callers pass a raw 0 or 1.
     */
    private companion object {
        const val COMMONWEB = 0
        const val CARDS = 1
    }
}
