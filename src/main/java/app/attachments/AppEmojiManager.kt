package app.attachments

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import java.lang.ref.WeakReference

/**
 * Hands each emoji picked in the emoji sheet to the screen that opened the sheet: the sheet's
 * fragment manager gets the fragment result "emoji" (key "emoji"), which that screen listens for
 * (the pin dialog, the search screen, the contact editor, the contact details).
 */
object AppEmojiManager {
    /** The emoji sheet now shown; EmojiPickerBottomSheet sets it when its view is created. */
    @JvmStatic
    var sheet: WeakReference<DialogFragment>? = null

    @JvmStatic
    fun appendEmojiToEt(emoji: String) {
        val shown = sheet?.get() ?: return
        if (!shown.isAdded) return
        shown.parentFragmentManager.setFragmentResult("emoji", bundleOf("emoji" to emoji))
    }
}
