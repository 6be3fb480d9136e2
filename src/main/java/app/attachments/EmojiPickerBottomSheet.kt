/*
 * Hosts an emoji picker in a bottom sheet and passes each picked emoji to AppEmojiManager, which
 * also keeps a weak reference to the open sheet.
 */
package app.attachments

import app.dialogs.StandardBottomSheetDialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.emoji2.emojipicker.EmojiPickerView

import com.bravatix.R

class EmojiPickerBottomSheet : StandardBottomSheetDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.bottom_sheet_emoji_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A weak reference lets the manager reach the sheet without keeping it alive after it
        // closes.
        AppEmojiManager.sheet = java.lang.ref.WeakReference(this)
        view.findViewById<EmojiPickerView>(R.id.emoji_picker_view)
            .setOnEmojiPickedListener {
                AppEmojiManager.appendEmojiToEt(it.emoji)
            }
    }
}
