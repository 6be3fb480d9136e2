/*
 * Shows a dismissible message whose title and body come from the fragment arguments. The title and
 * its header divider are shown together, and both are hidden when the title is missing or empty.
 * The close container dismisses the dialog.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravatix.R

class DialogMessageFragment : BaseDialogFragment() {

    private lateinit var title: TextView
    private lateinit var subtext: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title = view.findViewById(R.id.dialog_title)
        subtext = view.findViewById(R.id.dialog_subtext)
        val divider = view.findViewById<View>(R.id.divider_header)
        // let runs only for a non-null title, so the run branch covers a missing argument and the
        // else branch covers an empty one. Both hide the title and divider.
        arguments?.getString("dialog_title")?.let { s ->
            if (s.isNotEmpty()) {
                title.text = s
                title.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
            } else {
                title.visibility = View.GONE
                divider.visibility = View.GONE
            }
        } ?: run {
            title.visibility = View.GONE
            divider.visibility = View.GONE
        }
        subtext.visibility = View.VISIBLE
        // The body is always made visible. A missing subtext argument sets null, which a TextView
        // shows as empty text.
        subtext.text = arguments?.getString("dialog_subtext")
        // Close button
        view.findViewById<View>(R.id.dialog_close_container).setOnClickListener { dismiss() }
    }
}
