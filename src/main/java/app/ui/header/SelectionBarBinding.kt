package app.ui.header

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.bravatix.R

/**
 * The folder screen's selection bar: how many are selected (label), its close button (image) and
 * Select all / Unselect all (button).
 */
class SelectionBarBinding(
    private val rootView: View,
    @JvmField val label: TextView,
    @JvmField val image: ImageView,
    @JvmField val button: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /** A bar without each of its views throws, naming the missing id. */
        @JvmStatic
        fun bind(view: View): SelectionBarBinding = SelectionBarBinding(view, find(view, R.id.selection_bar_label),
            find(view, R.id.selection_bar_close), find(view, R.id.selection_bar_button))

        private fun <T : View> find(view: View, id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
