/*
 * Shows a dialog with a close button and a block of markdown assembled from four string resources.
 * onViewCreated gets a Markwon instance from AppUtils2 and joins the heading and three paragraphs
 * into one string. It renders that string into the text view and gives the close button a
 * ClickHandler with mode 10.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.callbacks.ClickHandler
import io.noties.markwon.Markwon
import com.bravatix.R
import com.bravatix.utils.AppUtils2

class MarkdownInfoDialog : BaseDialogFragment() {

    /**
     * Assigned in onViewCreated, so reading it before the view exists throws.
     */
    lateinit var mMarkRow: Markwon

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.markdown_info_dialog_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mMarkRow = AppUtils2.getDefaultImageLoader(requireContext())

        val paragraph0 = getString(R.string.markdown_info_sheet_heading)
        val paragraph1 = getString(R.string.markdown_info_sheet_paragraph_1)
        val paragraph2 = getString(R.string.markdown_info_sheet_paragraph_2)
        val paragraph3 = getString(R.string.markdown_info_sheet_paragraph_3)

        // The heading is followed by one newline and the paragraphs by blank lines. In markdown, a
        // single newline does not start a new paragraph, so paragraph 1 separates from the heading
        // only if the heading string is itself a block such as a heading line.
        mMarkRow.setMarkdown(view.findViewById<TextView>(R.id.text),
            "${paragraph0}\n${paragraph1}\n\n${paragraph2}\n\n${paragraph3}")
        view.findViewById<View>(R.id.close_btn).setOnClickListener(
            ClickHandler(this@MarkdownInfoDialog, 10)
        )
    }
}
