/*
 * Shows or hides a button according to the length of the watched text, and is attached to an input
 * field as its TextWatcher. Only afterTextChanged acts: both mode branches run the same check, and
 * the before and on hooks do nothing in either mode.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button

class ButtonVisibilityWatcher(
    val button: Button,
    val mode: Int
) : TextWatcher {
    // Shows the button only once the trimmed text has at least 4 characters
    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            0 -> {
                try {
                    // The !! turns a null Editable into an exception, which the catch prints, and
                    // the button's visibility stays as it was. For example, "  12 " trims to "12",
                    // length 2, so the button goes invisible.
                    val trimmedLength = editable?.toString()?.trim()?.length!!
                    if (trimmedLength >= 4) button.visibility = View.VISIBLE
                    else button.visibility = View.INVISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                try {
                    // Uses the same threshold as mode 0: "abcd" (length 4) makes the button
                    // visible, and "abc" hides it.
                    val trimmedLength = editable?.toString()?.trim()?.length!!
                    if (trimmedLength >= 4) button.visibility = View.VISIBLE
                    else button.visibility = View.INVISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        when (mode) {
            0 ->{

            }
            else ->{

            }
        }
    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 ->{

            }
            else ->{

            }
        }
    }
}
