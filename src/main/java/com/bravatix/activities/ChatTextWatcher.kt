/*
 * Acts as one TextWatcher for three screens, chosen by type. Only onTextChanged does any work,
 * through onSequenceAfter. Type 0 tracks whether the chat text differs from the saved message,
 * type 1 turns sending on or off for a business card, and any other type switches the screenshot
 * icon on the report screen.
 */
package com.bravatix.activities

import android.text.Editable
import android.text.TextWatcher
import com.bravatix.utils.AppUtils
import net.BravaTix.R

class ChatTextWatcher: TextWatcher {

    private val type: Int
    private val target: BaseActivity2

    /**
     * target is cast by type when text changes, so a type that does not match the target's class
     * throws ClassCastException.
     */
    constructor(target: BaseActivity2, type: Int) {
        this.target = target
        this.type = type
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        onSequenceBefore(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onSequenceAfter(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
        onEditableFinished(s)
    }

    private fun onSequenceBefore(s: CharSequence?, start: Int, before: Int, count: Int) {}

    private fun onSequenceAfter(s: CharSequence?, start: Int, before: Int, count: Int) {

        when (type) {
            0 -> {
                if (s != null) {
                    val text = s.toString().trim()
                    val activity: EditChatActivity = target as EditChatActivity
                    // Compares trimmed text, so "hi " against a saved "hi" counts as unchanged; a
                    // null payload makes any text count as changed.
                    activity.chatBodyChanged = text != activity.mIChatModelModel.payload?.mText

                    // Empty text with no documents is forced to unchanged, whatever the saved text
                    // was.
                    if (AppUtils.isEmpty(text) && AppUtils.isListEmpty(activity.mIChatModelModel.payload?.mDocuments)) {
                        activity.chatBodyChanged = false
                    }
                    activity.updateButtonColors()
                }
            }
            1 -> {
                target as EditMessageBusinessCardActivity
                // Reads the field itself rather than s, and is not trimmed: a single space leaves
                // sending enabled.
                target.setSendEnabled(true)
                if (target.messageField.text.toString().isEmpty()) {
                    target.setSendEnabled(false)
                }
            }
            else -> {
                if (s != null) {
                    target as ReportProblemActivity
                    // Any non-empty text, including only spaces, gives the purple icon.
                    if (s.toString().length > 0) {
                        target.screenshotButton.setImageResource(R.drawable.ic_image_purple_20dp)
                    } else {
                        target.screenshotButton.setImageResource(R.drawable.ic_image_deselected_20dp)
                    }
                }
            }
        }
    }

    /**
     * Left empty, so nothing happens after the text is edited.
     */
    private fun onEditableFinished(s: Editable?) {

    }

}
