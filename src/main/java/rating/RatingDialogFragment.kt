package rating

import analytics.AnalyticsHelper
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bravatix.R
import com.bravatix.utils.AppUtils2

/**
 * Asks the user to rate the app with one to five stars and an optional comment. The answer is
 * logged as the analytics event [analyticsAction] with [analyticsData], and the rating goes to the
 * server as a report from [source] carrying the client state with [clientStateExtraData].
 * [onDismissListener] hears when the dialog closes (the host screen finishes then).
 */
class RatingDialogFragment(
    private val dialogTitle: String,
    private val source: String,
    private val analyticsAction: String,
    private val onDismissListener: DialogInterface.OnDismissListener?,
    private val analyticsData: Map<String?, String?>?,
    private val clientStateExtraData: Map<String?, Any?>?,
) : DialogFragment() {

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
