package app.cards2

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import analytics.Analytics
import com.google.gson.JsonElement
import com.google.gson.internal.ObjectConstructor
import com.bravatix.R
import com.bravatix.activities.CreateInstamojoAccount
import com.bravatix.datacache.ExtendedDataCallback
import com.bravatix.models.ApiError
import com.bravatix.models.IContact
import com.bravatix.models.PaymentGatewayAccount
import com.bravatix.models.ProfileShareResponse
import com.bravatix.models.ShareLinkTypeResponse
import com.bravatix.models.UserContactData
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.CommonUtils
import com.bravatix.utils.JsonParser
import com.eltavik.helperclasses.AccountPreferences
import com.eltavik.profiledisplay.ProfileShareV2
import contactpicker.ContactPickerFragment
import ui.DialogUtils
import logging.ErrorLog

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringReader
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.net.URI
import java.net.URL
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.Collections
import java.util.Comparator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import wb.d1_2

// Shared callback whose behaviour for each interface depends on [kind] and on what [target] holds.
class TaggedCallback(var target: Any?, val kind: Int) : Callback<Any?>, ExtendedDataCallback, B8.m_2<Any?, Any?>, ObjectConstructor<Any?>, x7.g<Any?>, x7.o_2<Any?, Any?> {

    /**
     * Kind 1 matches neither 0 nor 2, so onResponse and onFailure take their else branches, which
     * cast target to ProfileShareV2.
     */
    constructor() : this(null, 1)

    /**
     * Kind 4 goes with a v8.D_2 target, which the descriptor methods (j, p) cast to.
     */
    constructor(container: v8.D_2) : this(container, 4)

    // Executes the request as a GET and parses the body, taking the charset from a BOM, a meta tag or an XML declaration.
    fun parseDocument(): vb.h_2 {
        val request = target as tb.b_2
        t9.g.d(1, "Method must not be null")
        request.b = 1
        val response = tb.d.l(request, null)
        // Parsing is only allowed once the response has been executed.
        if (!response.j) {
            throw IllegalArgumentException("Request must be executed (with .execute(), .get(), or .post() before parsing response")
        }
        // A buffered body in f replaces the stream and clears the read flag, so a response that
        // was already parsed can be parsed again from the buffer.
        if (response.f != null) {
            response.g_2 = ByteArrayInputStream(response.f.array())
            response.k = false
        }
        // Without a buffer, a second parse fails here because the stream was consumed by the first
        // one.
        if (response.k) {
            throw IllegalArgumentException("Input stream already read and parsed, cannot re-read.")
        }
        val bodyStream = response.g_2
        var charsetName: String? = response.h_3
        val baseUri = (response.c as URL).toExternalForm()
        val parser = response.m.k
        var doc: vb.h_2?
        if (bodyStream != null) {
            val input = if (bodyStream is ub.a_2) bodyStream else ub.a_2(bodyStream, 0)
            // The mark limit is larger than the 5119-byte peek below, so reset() can always rewind
            // to the first byte.
            input.mark(32768)
            // Reads at most 5119 bytes. For example, reads of 4096 then 2000 bytes leave 1023
            // remaining, so only 1023 of the second read are kept, giving 5119 in total.
            var remaining = 5119
            val buffer = ByteArray(5119)
            val out = ByteArrayOutputStream(5119)
            while (true) {
                val read = input.read(buffer)
                if (read == -1) {
                    break
                }
                if (read >= remaining) {
                    out.write(buffer, 0, remaining)
                    break
                }
                remaining -= read
                out.write(buffer, 0, read)
            }
            val firstBytes = ByteBuffer.wrap(out.toByteArray())
            // If nothing follows the peek, the whole body fits in it, so a document parsed from
            // the peek can be kept without reading again.
            val fullyRead = input.read() == -1
            // Rewinds so that any second parse starts from byte 0.
            input.reset()
            firstBytes.mark()
            val bom = ByteArray(4)
            // Bodies shorter than 4 bytes are treated as having no byte order mark.
            if (firstBytes.remaining() >= 4) {
                firstBytes.get(bom)
                firstBytes.rewind()
            }
            val first = bom[0].toInt()
            var readCharset = "UTF-8"
            // Bytes are signed, so -1, -2, -17, -69 and -65 are 0xFF, 0xFE, 0xEF, 0xBB and 0xBF.
            // The UTF-32 test must come first, because FF FE 00 00 also starts with the UTF-16
            // mark.
            val bomCharset: Y9.o_2? = if (first == 0 && bom[1].toInt() == 0 && bom[2].toInt() == -2 && bom[3].toInt() == -1
                || first == -1 && bom[1].toInt() == -2 && bom[2].toInt() == 0 && bom[3].toInt() == 0) {
                Y9.o_2("UTF-32", false)
            } else if (first == -2 && bom[1].toInt() == -1 || first == -1 && bom[1].toInt() == -2) {
                Y9.o_2("UTF-16", false)
            } else if (first == -17 && bom[1].toInt() == -69 && bom[2].toInt() == -65) {
                // Only the UTF-8 mark sets the flag that makes the second parse skip one leading
                // character.
                Y9.o_2("UTF-8", true)
            } else {
                null
            }
            // A byte order mark overrides the charset already stored on the response.
            if (bomCharset != null) {
                charsetName = bomCharset.a
            }
            // No charset is known yet, so the peek is decoded as UTF-8 and searched for a declared
            // charset.
            if (charsetName == null) {
                val decoded = Charset.forName("UTF-8").decode(firstBytes).toString()
                parser.c = wb.A_2(0)
                val reader = StringReader(decoded)
                val errors = parser.c as wb.A_2
                val settings = parser.d_2 as wb.B_2
                val detected: vb.h_2 = (parser.b as d1_2).d(reader, baseUri, errors, settings)
                doc = detected
                val metas = detected.C("meta[http-equiv=content-type], meta[charset]").iterator()
                var foundCharset: String? = null
                while (metas.hasNext()) {
                    val meta = metas.next() as vb.k_2
                    // An http-equiv meta takes precedence over a charset attribute on the same
                    // element. The loop stops at the first meta that yields a value.
                    if (meta.l("http-equiv")) {
                        foundCharset = tb.a_2.a(meta.b("content"))
                    }
                    if (foundCharset == null && meta.l("charset")) {
                        foundCharset = meta.b("charset")
                    }
                    if (foundCharset != null) {
                        break
                    }
                }
                // An XML declaration is consulted only when no meta gave a charset, and only if it
                // is the first child node.
                if (foundCharset == null && detected.e_2.size > 0 && detected.j()[0] is vb.s_2) {
                    val declaration = detected.j()[0] as vb.s_2
                    if (declaration.u() == "xml") {
                        foundCharset = declaration.b("encoding")
                    }
                }
                val validated = tb.a_2.b(foundCharset)
                // An absent or UTF-8 declaration keeps the first document, but only if the whole
                // body was in the peek. Otherwise the body is parsed again in full.
                if (validated == null || validated.equals("UTF-8", ignoreCase = true)) {
                    if (!fullyRead) {
                        doc = null
                    }
                } else {
                    // Quotes are stripped from the declared name before it is used as the charset
                    // for the second parse.
                    charsetName = validated.trim().replace(Regex("[\"']"), "")
                    doc = null
                }
            } else {
                n2.c_2.w(charsetName,
                    "Must set charset arg to character set of file to parse. Set to null to attempt to detect from HTML")
                // An explicit charset skips detection; the body is parsed once with that charset.
                doc = null
            }
            if (doc == null) {
                if (charsetName != null) {
                    readCharset = charsetName
                }
                // Reads the whole stream from the reset point. The charset defaults to UTF-8 when
                // nothing was found.
                val reader = BufferedReader(InputStreamReader(input, readCharset), 32768)
                if (bomCharset != null && bomCharset.b) {
                    reader.skip(1L)
                }
                val reparsed: vb.h_2 = try {
                    val errors = wb.A_2(0)
                    parser.c = errors
                    (parser.b as d1_2).d(reader, baseUri, errors, parser.d_2 as wb.B_2)
                } catch (e: sb.c_2) {
                    // Rethrows the wrapped cause in place of the parser's wrapper exception.
                    throw e.cause as IOException
                }
                // Records the charset actually used for decoding on the document.
                reparsed.v.b = Charset.forName(readCharset)
                doc = reparsed
            }
            input.close()
        } else {
            // A response with no body yields an empty document that carries only the base URI.
            doc = vb.h_2(baseUri)
        }
        // Stores the charset used and marks the response as read. A later parse then fails the
        // check above unless a buffer is present.
        response.h_3 = doc.v.b.name()
        response.k = true
        val stream = response.g_2
        if (stream != null) {
            try {
                stream.close()
            } catch (e: IOException) {
            } finally {
                // The stream is cleared even if close() throws.
                response.g_2 = null
            }
        }
        return doc
    }

    override fun accept(obj: Any?) {
        (target as x7.a_2).run()
    }

    override fun apply(obj: Any?): Any? {
        val list = obj as MutableList<Any?>
        // Sorts the given list in place and returns that same list. A null comparator means
        // natural ordering.
        Collections.sort(list, target as Comparator<in Any?>?)
        return list
    }

    override fun b(t: B8.T_2, obj: Any?): Any? {
        return null
    }

    override fun c(q1: p9.q, obj: Any?): Any? {
        return null
    }

    override fun f(j: B8.J_2, obj: Any?): Any? {
        return null
    }

    override fun g(e: B8.E_2, obj: Any?): Any? {
        return null
    }

    override fun h(descriptor: E8.M, obj: Any?): Any? {
        // Handled the same way as p.
        return p(descriptor, obj)
    }

    override fun j(descriptor: B8.M, obj: Any?): Any? {
        // U() and Y() each add one when non-null, so the count ranges from 0 to 2. The count
        // together with X() selects the v8 wrapper.
        val dispatchCount = descriptor.U()?.let { 1 } ?: 0
        val receiverCount = dispatchCount + if (descriptor.Y() != null)  1 else 0
        if (!descriptor.X()) {
            if (receiverCount == 0) {
                return v8.Y_2(target as v8.D_2, descriptor)
            }
            if (receiverCount == 1) {
                return v8.b0_2(target as v8.D_2, descriptor)
            }
            if (receiverCount == 2) {
                return v8.e0_2(target as v8.D_2, descriptor)
            }
        } else if (receiverCount == 0) {
            return v8.I_2(target as v8.D_2, descriptor)
        } else {
            if (receiverCount == 1) {
                return v8.K(target as v8.D_2, descriptor)
            }
            if (receiverCount == 2) {
                return v8.M(target as v8.D_2, descriptor)
            }
        }
        throw Y7.h_2("Unsupported property: $descriptor", 3)
    }

    override fun k(w: E8.W_2, obj: Any?): Any? {
        return null
    }

    override fun l(z: B8.z_2, obj: Any?): Any? {
        return null
    }

    override fun m(n: E8.N_2, obj: Any?): Any? {
        return p(n, obj)
    }

    override fun onApiCallCompleted() {
    }

    override fun onDataReceived(obj: Any?, bl: Boolean) {
        var userContactData = obj as UserContactData?
        var iContact = userContactData?.iContact
        with(target as ShareCardListViewActivity) {
            // The move_notice state bypasses the share check.
            if (ShareCardListViewActivity.canShareContact(this, iContact) || state == "move_notice") {
                userContactData?.let {
                    try {
                        selectedContact = it.iContact
                        nameTextView().text = it.iContact?.nameForDisplay
                        val move_notice = "move_notice"
                        val message = state
                        val forward = "forward_notice"
                        val fwd_documents = "forward_documents"
                        // Any other state leaves cards unchanged, but it is still passed to
                        // updateCards.
                        when (message) {
                            fwd_documents -> {
                                val cyveRo = getCyveRo(it.cards)
                                cards = cyveRo
                            }
                            move_notice -> {
                                cards = ShareCardListViewActivity.getMoveNoticeCards(this, it.cards, moveTarget)
                            }
                            forward -> {
                                cards = ShareCardListViewActivity.getForwardNoticeCards(this, it.cards)
                            }
                            else -> null
                        }
                        val shareViewModel = mViewModel
                        shareViewModel.updateCards(cards, it.iContact)
                        // Pops the back stack once if a contact picker fragment is showing.
                        val bl = supportFragmentManager.fragments.any { fragment -> fragment is ContactPickerFragment }
                        if (bl) {
                            supportFragmentManager.popBackStack()
                        }
                    } catch (th: Exception) {
                        ErrorLog.report(th, "ShareCardListView: Cache data callback exception: ")
                    }
                }
            }
        }
    }

    override fun onDataReceivedProgress(i: Int) {
    }

    override fun onError(str: String?, str2: String?, str3: String?) {
    }

    override fun onFailure(call: Call<Any?>, th: Throwable) {
        // Kind 0 handles the payment account lookup, kind 2 the share link, and any other kind the
        // profile share.
        when (kind) {

            0 -> {
                CommonUtils.hideProgressDialog()
                val apiError = ApiError(th)
                AppLogger.log("VerifyAndCreateAccount: onFailure. Code: " + apiError.getErrorCode() + ", message: " + apiError.getMessage())
                apiError.getMessage()
                Analytics.logEvent("payments_card", "instamojo_account_failure", null, null)

            }

            2 -> {
                val apiError = ApiError(th)
                AppLogger.log("ShareLinkDetails: onFailure: Code: " + apiError.getErrorCode() + ", message: " + apiError.getMessage() + ", exception: " + th)
                val shareLinkActivity = target as HandleSharingActivity
                shareLinkActivity.onShareLinkFailed()

            }

            else -> {
                DialogUtils.hideProgressDialog()
                val failureBundle = Bundle()
                val intent = Intent()
                failureBundle.putString("statusmsg", ApiError(th).getMessage())
                val profileShareV2 = target as ProfileShareV2
                failureBundle.putString("notification_uid", profileShareV2.notificationUid)
                intent.putExtras(failureBundle)
                // A result code of 0 is Activity.RESULT_CANCELED. The activity is not finished
                // here.
                profileShareV2.setResult(0, intent)
            }
        }
    }

    override fun onNoDataChanged() {
    }

    override fun onResponse(call: Call<Any?>, it: Response<Any?>) {
        when (kind) {
            0 -> {
                CommonUtils.hideProgressDialog()
                if (it.isSuccessful) {
                    val body = it.body() as PaymentGatewayAccount?
                    if (body == null) {
                        Analytics.logEvent("payments_card", "instamojo_account_failure", null, null)
                        AppLogger.log("VerifyAndCreateAccount: API success but body is null")
                    } else {
                        val paymentGatewayAccount = body
                        paymentGatewayAccount.toString()
                        AppLogger.TAG
                        // The account is saved, then read back from preferences. The account id
                        // that is sent comes from the stored copy.
                        AccountPreferences.shared.savePaymentGatewayAccount(paymentGatewayAccount.toHashMap())
                        val screen = target as PaymentRequestScreen
                        Analytics.logEvent("payments_card", "instamojo_account_success", null, null)
                        val preferences = AccountPreferences(PaymentRequestScreen.getPreferencesContext(screen))
                        val accountMap = preferences.getPaymentGatewayAccount()
                        val accountId = accountMap["account_id"] as String?
                        val obj: PaymentGatewayAccount = PaymentGatewayAccount(accountMap)
                        obj.toString()
                        DialogUtils.showProgressDialog(PaymentRequestScreen.getDialogContext(screen), screen.getString(R.string.title_creating_request), "Sending payment request via SMS/Email.", false)
                        screen.apiService.createPaymentRequest(PaymentRequestScreen.getContact(screen).getIcontact_id(), obj.getAccountId(), screen.paymentRequestBody).enqueue(screen.paymentRequestCallback)
                    }
                } else {
                    val apiError = ApiError(it)
                    // A 404 opens account creation, and its result returns to the screen under
                    // request code 1888.
                    if (it.code() == 404) {
                        val screen = target as PaymentRequestScreen
                        DialogUtils.showToast(PaymentRequestScreen.getToastContext(screen), 1, "Instamojo account not found")
                        apiError.getMessage()
                        Analytics.logEvent("payments_card", "instamojo_account_failure", null, null)
                        screen.startActivityForResult(Intent(PaymentRequestScreen.getLaunchContext(screen), CreateInstamojoAccount::class.java), 1888)
                    } else {
                        apiError.getMessage()
                        Analytics.logEvent("payments_card", "instamojo_account_failure", null, null)
                        AppLogger.log("VerifyAndCreateAccount: Response unsuccessful. Code: " + apiError.getErrorCode() + ", message: " + apiError.getMessage() + ", response: " + CommonUtils.errorBodyToString(it.errorBody()))
                    }
                }
            }

            2 -> {
                if (it.isSuccessful) {
                    try {
                        val shareLinkTypeResponse = it.body() as ShareLinkTypeResponse?
                        if (shareLinkTypeResponse != null) {
                            // If getData throws, data stays null and processing continues.
                            var data: JsonElement? = null
                            try {
                                data = shareLinkTypeResponse.getData()
                            } catch (e: Exception) {
                                AppLogger.TAG
                                e.printStackTrace()
                            }
                            // Responses that are not an IContact are ignored.
                            if (shareLinkTypeResponse.isIContact()) {
                                val shareLinkActivity = target as HandleSharingActivity
                                shareLinkActivity.sharedContact = (JsonParser.getInstance().fromJson(IContact::class.java, data.toString()) as IContact?)
                                shareLinkActivity.showSharedContact()
                            }
                        } else {
                            AppLogger.log("ShareLinkDetails: Body is null")
                        }
                    } catch (e2: Exception) {
                        AppLogger.log("ShareLinkDetails: Exception while parsing: $e2")
                        e2.printStackTrace()
                    }
                } else {
                    val apiError = ApiError(it)
                    AppLogger.log("ShareLinkDetails: Response unsuccessful. Code: " + it.code() + ", message: " + apiError.getMessage())
                    val shareLinkActivity = target as HandleSharingActivity
                    shareLinkActivity.onShareLinkFailed()
                }

            }

            else -> {
                DialogUtils.hideProgressDialog()
                if (it.isSuccessful) {
                    val profileShareResponse = it.body() as ProfileShareResponse?
                    AppLogger.TAG
                    // Both a 200 code and a body are required. Any other successful code sets
                    // result 0.
                    if (it.code() == 200 && profileShareResponse != null) {
                        val status = profileShareResponse.status
                        val successOk = Bundle()
                        val profileShareV2 = target as ProfileShareV2
                        successOk.putString("data2", profileShareV2.intent.getStringExtra("data2"))
                        successOk.putString("statusmsg", status)
                        successOk.putString("notification_uid", profileShareV2.notificationUid)
                        successOk.putString("data", profileShareV2.getIntent().getStringExtra("data"))
                        successOk.putString("shared_with_user_mci", profileShareV2.getIntent().getStringExtra("shared_with_user_mci"))
                        successOk.putParcelable("apiResponse", profileShareResponse)
                        with(Intent()) {
                            putExtras(successOk)
                            profileShareV2.setResult(Activity.RESULT_OK, this)
                        }

                    } else {
                        val profileShareV2 = target as ProfileShareV2
                        profileShareV2.setResult(0, null)
                    }
                    (target as ProfileShareV2).finish()
                } else {
                    val apiError = ApiError(it)
                    val failureBundle = Bundle()
                    val intent = Intent()
                    failureBundle.putString("statusmsg", apiError.getMessage())
                    val profileShareV2 = target as ProfileShareV2
                    failureBundle.putString("notification_uid", profileShareV2.notificationUid)
                    intent.putExtras(failureBundle)
                    profileShareV2.setResult(Activity.RESULT_CANCELED, intent)
                }

            }
        }
    }

    override fun p(descriptor: B8.u_2, obj: Any?): Any? {
        return v8.F_2(target as v8.D_2, descriptor)
    }

    override fun r(y: E8.y_2, obj: Any?): Any? {
        return null
    }

    override fun v(j: B8.j_2, obj: Any?): Any? {
        return p(j, obj)
    }

    override fun w(f: B8.f_2, obj: Any?): Any? {
        return null
    }

    /**
     * Invokes the no-arg constructor reflectively. An InvocationTargetException is unwrapped so
     * the constructor's own exception is reported, and an access failure is raised as an
     * AssertionError.
     */
    override fun construct(): Any? {
        val con = target as Constructor<*>
        try {
            val newInstance = con.newInstance()
            return newInstance
        } catch (e: InstantiationException) {
            throw RuntimeException("Failed to invoke $con with no args", e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException("Failed to invoke $con with no args", e.targetException)
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        }
    }

    companion object {
        // Escapes spaces and non-ASCII characters; returns the original URL if that fails.
        @JvmStatic
        fun toAsciiUrl(url: URL): URL {
            return try {
                val s = url.toExternalForm().replace(" ", "%20")
                val uri = URI(s)
                val uri2 = uri.toASCIIString()
                URL(uri2)
            } catch (unused: Exception) {
                url
            }
        }
    }
}
