/*
 * Handles a click in one of two ways chosen by `kind`. Kind 1 shows or hides the emoji panel of a
 * pin dialog, swaps the toggle icon and then dismisses the soft keyboard; any other kind forwards
 * to a static handler on the contact info card fragment. The four constructor values are untyped
 * and are cast differently in each branch, so what each one means depends on `kind`.
 */
package app.callbacks

import android.content.res.ColorStateList
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.cards2.ContactInfoCardFragment
import app.location.ui2.AddEditPinDialog
import net.BravaTix.R

class ToolbarClickListener(
    val owner: Any,
    val target: Any,
    val source: Any?,
    val input: Any?,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            1 -> {
                // In this branch `source` is the view that contains the toggle icon, `target` is
                // the emoji panel and `input` is the text field.
                val anchor = (source as View).findViewById<ImageView>(R.id.pin_emoji_toggle)
                val pin = owner as AddEditPinDialog
                val emojiView = target as View
                if (emojiView.visibility == View.VISIBLE) {
                    emojiView.visibility = View.GONE
                    anchor.setImageResource(R.drawable.ic_emoji_panel_show)
                    // Both branches apply the same tint colour; only the icon resource differs.
                    anchor.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(pin.requireContext(), R.color.doc_refresh_color)
                    )
                } else {
                    emojiView.visibility = View.VISIBLE
                    anchor.setImageResource(R.drawable.ic_emoji_panel_hide)
                    anchor.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(pin.requireContext(), R.color.doc_refresh_color)
                    )
                }
                // The keyboard is dismissed using the edit text's window token each time the panel
                // is toggled, whichever way it flips.
                val inputManager = (pin.inputMethodManager as InputMethodManager)
                inputManager.hideSoftInputFromWindow((input as EditText).windowToken, 0)
            }
            else -> {
                // Here `source` must be a String and `input` a nullable Int; both are passed to
                // the handler without change.
                ContactInfoCardFragment.onAddressTypeSelected(
                    owner as ContactInfoCardFragment,
                    target as View,
                    source as String,
                    input as Int?
                )
            }
        }
    }
}
