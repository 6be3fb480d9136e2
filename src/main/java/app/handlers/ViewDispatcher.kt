/*
 * One object plays several callback roles and reads its two untyped slots as whatever each role
 * needs: colour arrays for tab indicators, a document list adapter for playing or showing a
 * document, a spinner listener plus spinner view for restoring or extending a choice, and a
 * request list plus view for an API error. Each method casts unchecked, so slots filled for
 * another role make that call throw.
 */
package app.handlers

import app.pager.TabColorizer
import android.app.Activity
import android.content.Context
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import com.bravatix.activities.VideoPlayerLauncher
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.adapters.StringListAdapter
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.EmptyViewModel
import com.bravatix.models.IContact
import com.bravatix.utils.AppUtils
import app.attachment.DocumentResultListener
import app.contactlist.ConnectionRequestsList
import app.dialogs.DialogCallbacks
import app.pager.SpinnerItemSelectedListener
import app.selnotra.ImageDocumentListAdapter
import net.BravaTix.R

class ViewDispatcher : DocumentResultListener, DialogCallbacks,
    TabColorizer {
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    /**
     * Arguments land crosswise here, so ViewDispatcher(a, b) leaves primary as b and secondary as
     * a.
     */
    constructor(first: Any?, second: Any?) {
        this.secondary = first
        this.primary = second
    }

    /**
     * Leaves both slots null, so every cast below throws until the fields are set directly.
     */
    constructor()

    override fun getIndicatorColors(): IntArray = primary as IntArray

    override fun getDividerColors(): IntArray = secondary as IntArray

    /**
     * Keeps argument order, unlike the two-argument form; flag is ignored.
     */
    constructor(first: Any?,
                second: Any?,
                flag: Boolean) {
        this.primary = first
        this.secondary = second
    }

    override fun onSuccess(document: Document) {
        val host: ImageDocumentListAdapter = primary as ImageDocumentListAdapter
        VideoPlayerLauncher.playDocument(host.activity, document, null, null, null, document.iuid)
    }

    /**
     * Dismissal puts the spinner back on its earlier selection, as onCancelled does.
     */
    override fun onDone() {
        SpinnerItemSelectedListener.restoreSelection(secondary as SpinnerItemSelectedListener, primary as AdapterView<*>)
    }

    override fun onFailure2(document: Document?) {
        val host: ImageDocumentListAdapter = primary as ImageDocumentListAdapter
        // With no document passed, the one held in secondary is shown; 100 is the request code the
        // activity result comes back with.
        FullScreenImageActivity.startForResult(host.activity, arrayListOf(document ?: secondary as Document), 100)
    }

    override fun onText(text: String?) {
        if (!AppUtils.isEmpty(text)) {
            val field: SpinnerItemSelectedListener = secondary as SpinnerItemSelectedListener
            val form = field.owner
            val spinnerView: AdapterView<*> = primary as AdapterView<*>
            // The spinner's tag holds the id of its form row.
            val view: View? = form.findViewById(spinnerView.tag as Int)
            if (view != null) {
                val spinner = view.findViewById<Spinner>(R.id.spinner)
                val adapter = spinnerView.adapter
                // The typed text goes in before the adapter's last option and becomes the
                // selection and the stored form value.
                if (adapter is StringListAdapter) {
                    // With items A, B, C, Other, lastIndex is 3; inserting there gives A, B, C,
                    // text, Other, and selecting 3 picks the new text.
                    val lastIndex = adapter.count - 1
                    adapter.insertItem(lastIndex, text)
                    spinner.setSelection(lastIndex)
                    field.owner.tagValues.put(view.id, text)
                    field.lastSelected = text
                }
            }
        }
    }

    override fun onCancelled() {
        SpinnerItemSelectedListener.restoreSelection(secondary as SpinnerItemSelectedListener, primary as AdapterView<*>)
    }

    fun onApiError(error: ApiError) {
        val request = secondary as ConnectionRequestsList
        // Failure is reported only when a listener is attached, but the view is re-enabled either
        // way.
        if (request.listener != null) {
            request.loadStatus.setDataFailure(error.message)
            request.listener.onFetchStatusChanged(request.page, request.loadStatus)
        }
        (primary as View).isEnabled = true
    }
}
