/*
 * Maps an integer `type` to one value supplied on demand for a ScanSaveDialog. Types 0 to 3 and 10
 * to 15 return an inflated bottom-sheet layout, an animation or a view found under the dialog's
 * root. Types 4 to 9 perform an action and return Unit. Every other type returns the group view.
 * Each invoke repeats the inflation or lookup rather than caching it, so a caller that needs one
 * instance must keep the result.
 */
package app.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import app.media.MediaUtils
import com.bravatix.R

class LayoutViewSupplier(
    val dialogFragment: ScanSaveDialog,
    val type: Int
) : () -> Any? {

    override fun invoke(): Any? {
        val instance = dialogFragment

        when (type) {
            0 -> {
                // Inflated with a null parent, so the root element's layout params are not applied
                // until the layout is attached somewhere.
                return LayoutInflater.from(instance.context).inflate(R.layout.layout_continue_menu_bottomsheet, null) as FrameLayout
            }
            1 -> return instance.view.findViewById<ImageView>(R.id.btn_scan_info)
            2 -> return instance.view.findViewById<Button>(R.id.btn_save)
            3 -> return instance.view.findViewById<View>(R.id.btn_selfscan)
            4 -> {
                instance.close(false)
                return Unit
            }
            5 -> {
                instance.close(false)
                return Unit
            }
            6 -> {
                // 0 is View.VISIBLE.
                instance.view.setVisibility(0)
                return Unit
            }
            7 -> {
                instance.close(false)
                return Unit
            }
            8 -> {
                // Type 8 is the only action type that does more than close: it opens the contacts
                // deep link first, then closes with false like types 4, 5, 7 and 9.
                MediaUtils.openDeepLink(
                    instance.context,
                    "exampleapp://contacts?s=time_added&o=asc",
                    "scan_and_save",
                    true
                )
                instance.close(false)
                return Unit
            }
            9 -> {
                instance.close(false)
                return Unit
            }
            // Loads a fresh Animation from the blinking resource on every call.
            10 -> return AnimationUtils.loadAnimation(instance.context, R.anim.blinking)
            11 -> return instance.view.findViewById<Button>(R.id.btn_email)
            12 -> return instance.view.findViewById<Button>(R.id.btn_share)
            13 -> return instance.view.findViewById<Button>(R.id.btn_note)
            14 -> return instance.view.findViewById<ProgressBar>(R.id.progress)
            15 -> return instance.view.findViewById<EditText>(R.id.et_title)
            else -> return instance.view.findViewById<View>(R.id.group_view)
        }
    }

}
