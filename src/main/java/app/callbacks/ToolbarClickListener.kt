package app.callbacks

import android.content.res.ColorStateList
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.cards2.ContactInfoCardFragment
import app.location.ui2.AddEditPinDialog

/**
 * The four Any slots mean different things for each `kind`, and each branch casts them to what it
 * needs.
 */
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
                val anchor = (source as View).findViewById<ImageView>(2131363639)
                val pin = owner as AddEditPinDialog
                val emojiView = target as View
                // Each tap flips the emoji panel and swaps the anchor icon. The tint colour is the
                // same in both states.
                if (emojiView.visibility == View.VISIBLE) {
                    emojiView.visibility = View.GONE
                    anchor.setImageResource(2131231577)
                    anchor.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(pin.requireContext(), 2131099931)
                    )
                } else {
                    emojiView.visibility = View.VISIBLE
                    anchor.setImageResource(2131231578)
                    anchor.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(pin.requireContext(), 2131099931)
                    )
                }
                // The keyboard is hidden whichever way the panel was toggled.
                val inputManager = (pin.inputMethodManager as InputMethodManager)
                inputManager.hideSoftInputFromWindow((input as EditText).windowToken, 0)
            }
            else -> {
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
