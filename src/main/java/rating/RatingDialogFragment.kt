package rating

import analytics.AnalyticsHelper
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bravatix.R
import com.bravatix.utils.AppUtils2

/**
 * Asks the user to rate the app with one to five stars and an optional comment. The answer is
 * logged as the analytics event [analyticsAction] with [analyticsData], and the rating goes to the
 * server as a report from [source] carrying the client state with [clientStateExtraData].
 * [onDismissListener] hears when the dialog closes (the host screen finishes then). The settings
 * are kept in the arguments, so the fragment manager can re-create the dialog (rotation, process
 * restore); the listener is not kept then.
 */
class RatingDialogFragment() : DialogFragment() {

    private var onDismissListener: DialogInterface.OnDismissListener? = null

    constructor(
        dialogTitle: String,
        source: String,
        analyticsAction: String,
        onDismissListener: DialogInterface.OnDismissListener?,
        analyticsData: Map<String?, String?>?,
        clientStateExtraData: Map<String?, Any?>?,
    ) : this() {
        this.onDismissListener = onDismissListener
        arguments = bundleOf("dialog_title" to dialogTitle, "source" to source, "analytics_action" to analyticsAction,
            "analytics_data" to analyticsData?.let { HashMap(it) }, "client_state_extra_data" to clientStateExtraData?.let { HashMap(it) })
    }

    private val dialogTitle get() = requireArguments().getString("dialog_title")!!
    private val source get() = requireArguments().getString("source")!!
    private val analyticsAction get() = requireArguments().getString("analytics_action")!!
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val analyticsData get() = requireArguments().getSerializable("analytics_data") as Map<String?, String?>?
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val clientStateExtraData get() = requireArguments().getSerializable("client_state_extra_data") as Map<String?, Any?>?

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.dialog_rating, null)
        val ratingBar = view.findViewById<RatingBar>(R.id.rating_bar)
        val comment = view.findViewById<EditText>(R.id.rating_comment)
        return AlertDialog.Builder(requireContext())
            .setTitle(dialogTitle)
            .setView(view)
            .setPositiveButton(R.string.submit) { _, _ -> submit(ratingBar.rating.toInt(), comment.text.toString()) }
            .setNegativeButton(R.string.not_now) { _, _ ->
                AnalyticsHelper.logEvent(analyticsAction, "not_now", null, HashMap(analyticsData ?: emptyMap()))
            }
            .create()
    }

    private fun submit(stars: Int, comment: String) {
        AnalyticsHelper.logEvent(analyticsAction, "rated", stars.toLong(), HashMap(analyticsData ?: emptyMap()))
        val extraState = clientStateExtraData?.entries?.associate { (it.key ?: "") to it.value?.toString() }
        AppUtils2.submitReport(requireActivity(), "Rating: $stars/5\n$comment", null, true, false, false, null, source, false,
            dialogTitle, false, extraState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }
}
