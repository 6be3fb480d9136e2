package app.ui.header

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.bravatix.R

/**
 * A folder header: the folder's name and the "choose folder" line below it.
 */
class HeaderBinding(
    private val rootView: View,
    @JvmField val tvFolderName: TextView,
    @JvmField val callback: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /** A header view without both text views throws, naming the missing id. */
        @JvmStatic
        fun bind(view: View): HeaderBinding {
            val name = ViewBindings.findChildViewById<TextView>(view, R.id.tv_folder_name)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_folder_name))
            val subtitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_folder_subtitle)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_folder_subtitle))
            return HeaderBinding(view, name, subtitle)
        }
    }
}
