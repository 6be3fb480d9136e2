package app.deeplink

import dialogs.DialogManager
import dialogs.DialogAction
import dialogs.DialogHandle
import state.StateHolder
import app.attachment.ServiceProvider
import app.feed.query.DelegatingAdapter
import app.feed.query.ReportCallback
import com.google.gson.JsonElement
import com.bravatix.R
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.cardfragments.notice.SingleNoticeApiResponse
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.models.ShareLinkTypeResponse
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.GsonProvider
import android.content.Intent
import java.util.ArrayList
import kotlin.jvm.internal.Ref

// Runs one of several actions on the given objects, chosen by type.
class NoticeDeepLinkFunction(private val first: Any, private val second: Any, private val third: Any, private val type: Int) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> {

                val model = first as ShareLinkTypeResponse
                // With no role, abbr and key are null, and the matching extras carry null.
                val abbr = model.role?.abbr
                val key = model.role?.key
                val noticeApiResponse = GsonProvider.getGson().fromJson((third as JsonElement).toString(), SingleNoticeApiResponse::class.java)
                val context = second as DeepLinkDispatcher
                val intent = Intent(context, SingleNoticeActivity::class.java)
                try {
                    // The parsed response is serialized again so the activity receives it as a
                    // JSON string extra.
                    intent.putExtra("key:single_notice_api_response_json", GsonProvider.getGson().toJson(noticeApiResponse))
                    intent.putExtra("key:single_notice_api_response_abbr", abbr)
                    intent.putExtra("key:single_notice_api_response_key", key)
                    intent.putExtra("focus_on_post", true)
                    intent.putExtra("should_open_keyboard", false)
                    intent.putExtra("key:view_post_partially", false)
                } catch (e: Exception) {
                    // An extra that fails to attach is only logged, and the activity is started
                    // regardless.
                    com.bravatix.utils.AppLogger.logError("Error while instantiating intent for single notice activity, error: " + e.message)
                }

                context.startActivity(intent)


            }

            1 -> (first as DialogManager).saveNumbers(second as String, third as ArrayList<*>)
            2 -> {
                val dialog = second as DialogManager
                // The progress dialog is shown first so it is visible while the report is sent.
                val progress = DialogManager.showDialog(
                    dialog,
                    dialog.context.getString(R.string.submitting_post_flag),
                    dialog.context.getString(R.string.reporting_notice_got_problem_message),
                    dialog.context.getString(R.string.cancel),
                    DialogAction(dialog, 9),
                    null,
                    ServiceProvider(10),
                    null,
                    null,
                    true,
                )
                // The handle is stored in the shared ref before reportProblem runs, so the
                // ReportCallback holding the same ref can reach the dialog.
                val progressRef = first as Ref.ObjectRef<DialogHandle?>
                progressRef.element = progress
                AppUtils2.reportProblem(
                    dialog.context,
                    third as String,
                    ReportCallback(20, progressRef, dialog),
                    true,
                    false,
                    false,
                    dialog.source,
                )
            }

            else -> {
                val flag = first as Ref.BooleanRef
                // The flag is set to true before updateState receives it.
                flag.element = true
                DelegatingAdapter.updateState(second as StateHolder, third as String, flag)
            }
        }
    }
}
