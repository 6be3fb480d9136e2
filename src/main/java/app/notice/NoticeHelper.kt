/*
 * Notice helpers. The class is a credit refresh listener that ignores both callbacks, and a Gson
 * object constructor whose product depends on type. The companion encodes protocol lists, builds
 * space and card labels, checks for the Dalvik VM and opens SingleNoticeActivity with the notice
 * and its header data as intent extras. startNoticeActivity only adapts its arguments and
 * delegates to startSingleNoticeActivity.
 */
package app.notice

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.google.gson.internal.ObjectConstructor
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.NoticesDataModel
import com.bravatix.utils.AppConstants
import com.bravatix.utils.AppLogger
import com.eltavik.helperclasses.CreditListener

import app.notice2.PostHeaderData

import java.util.ArrayDeque
import java.util.TreeMap


import okhttp3.Protocol
import okio.Buffer

/**
 * Helper class for notice related things.
 */
class NoticeHelper(@JvmField val type: Int) : CreditListener, ObjectConstructor<Any> {

    override fun onRefreshStarted() {}

    override fun onRefreshFailed() {}

    /**
     * Type 4 yields a new empty TreeMap. Every other type, unknown ones included, yields a new
     * empty ArrayDeque, so each call returns a fresh instance.
     */
    override fun construct(): Any = when (type) {
        4 -> TreeMap<Any, Any>()
        else -> ArrayDeque<Any>()
    }

    companion object {
        /**
         * Returns the names of the given protocols, leaving out HTTP/1.0.
         */
        fun protocolNames(protocols: List<Protocol>): List<String> = protocols
            .filter { it != Protocol.HTTP_1_0 }
            .map { it.toString() }

        /**
         * Encodes the protocol names as a list of length-prefixed strings.
         */
        fun encodeProtocols(protocols: List<Protocol>): ByteArray  {
            val out = Buffer()
            for (protocol in protocolNames(protocols)) {
                // Each name is written as one length byte followed by its UTF-8 bytes, so "h2"
                // becomes 0x02 'h' '2'. writeByte keeps only the low 8 bits. The length is the
                // character count, which equals the byte count only for ASCII names.
                out.writeByte(protocol.length)
                out.writeUtf8(protocol)
            }
            // Reading drains the whole buffer, so the returned array holds every prefixed name in
            // input order.
            return out.readByteArray()
        }

        @JvmStatic
        fun buildSpaceLabel(spaceName: String, cardLabel: String):String {
            var label: String? = null
            if (!cardLabel.isBlank() && !spaceName.isBlank()) {
                // When both are present, "Home" and "Bills" give "Home", a space,
                // AppConstants.LABEL_SEPARATOR, a space, then "Bills".
                label = spaceName + " " + AppConstants.LABEL_SEPARATOR + " " + cardLabel
            } else if (!cardLabel.isBlank()) {
                label = cardLabel
            } else if (!spaceName.isBlank()) {
                label = spaceName
            }
            // If both inputs are blank, no branch sets the label and an empty label is
            // returned.
            return label ?: ""
        }



        fun isDalvik(): Boolean {
            // This is an exact comparison with the system property; if the property is missing,
            // getProperty returns null and the result is false.
            return "Dalvik" == System.getProperty("java.vm.name")
        }

        /**
         * Opens [SingleNoticeActivity] for the notice, for a result if a fragment is given.
         */
        fun startSingleNoticeActivity(
            fragment: Fragment?,
            context: Activity,
            notice: Notice,
            model: NoticesDataModel,
            headerData: PostHeaderData?,
            contentSourceDeeplink: String? = null,
            focusOnPost: Boolean,
            shouldOpenKeyboard: Boolean,
            mci: String,
            viewPostPartially: Boolean = false
        ) {
            val intent = Intent(context, SingleNoticeActivity::class.java)
            intent.putExtra("key:notice_json", notice.getNoticeJson())
            intent.putExtra("key:notices_data_model", model.getJson())
            // Header extras are added only when header data is given; otherwise the activity
            // receives none of these three keys.
            if (headerData != null) {
                intent.putExtra("key:header_text", headerData.headerWithSeparator)
                intent.putExtra("key:container_icontact_json", headerData.sender?.iContactJson)
                intent.putExtra("key:card_label", headerData.cardLabel)
            }
            // A null or blank deeplink is left out rather than sent as an empty extra.
            if (!contentSourceDeeplink.isNullOrBlank()) {
                intent.putExtra("key:content_source_deeplink", contentSourceDeeplink)
            }
            intent.putExtra("focus_on_post", focusOnPost)
            intent.putExtra("should_open_keyboard", shouldOpenKeyboard)
            intent.putExtra("icontact_mci", mci)
            intent.putExtra("key:view_post_partially", viewPostPartially)
            if (fragment != null) {
                // Started through the fragment, the result comes back to that fragment with
                // request code 10. Without a fragment, the activity is started with no result
                // expected.
                fragment.startActivityForResult(intent, 10)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * The notice card's comment actions: [expandNotice] focuses the post, [scrollToComments]
         * shows the post partially so the comments are in view.
         */
        fun startNoticeActivity(
            fragment: Fragment?,
            activity: Activity,
            notice: Notice,
            dataModel: NoticesDataModel,
            viewState: PostHeaderData?,
            expandNotice: Boolean,
            openKeyboard: Boolean,
            iContactMci: String?,
            scrollToComments: Boolean = false
        ) {
            // Passes no content deeplink and maps a null MCI to an empty string, because the
            // callee's mci parameter is non-null.
            startSingleNoticeActivity(fragment, activity, notice, dataModel, viewState, null,
                expandNotice, openKeyboard, iContactMci ?: "", scrollToComments)
        }
    }
}
