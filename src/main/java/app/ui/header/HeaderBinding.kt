package app.ui.header

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.bravatix.R

/**
 * The folder screen's move bar: the folder's name and the "choose folder" line below it, the
 * title naming what is moved, its close button, the Move button, its progress and the success mark.
 */
class HeaderBinding(
    private val rootView: View,
    @JvmField val tvFolderName: TextView,
    @JvmField val callback: TextView,
    @JvmField val tvTitle: TextView,
    @JvmField val ivClose: ImageView,
    @JvmField val btnMove: TextView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val ivSuccess: ImageView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /** A header view without each of its views throws, naming the missing id. */
        @JvmStatic
        fun bind(view: View): HeaderBinding = HeaderBinding(view, find(view, R.id.tv_folder_name), find(view, R.id.tv_folder_subtitle),
            find(view, R.id.move_bar_title), find(view, R.id.move_bar_close), find(view, R.id.move_bar_button),
            find(view, R.id.move_bar_progress), find(view, R.id.move_bar_success))

        private fun <T : View> find(view: View, id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
