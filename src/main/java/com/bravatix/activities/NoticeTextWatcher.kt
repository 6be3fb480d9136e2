/*
 * Watches one text field of the notice editor and updates the activity's change flags on each
 * edit, then asks the activity to recolour its buttons. Mode 0 compares the untrimmed title with
 * the saved header. Any other mode compares the trimmed body with the saved body. Only
 * onTextChanged does any work.
 */
package com.bravatix.activities

import android.text.Editable
import android.text.TextWatcher

class NoticeTextWatcher(
    val activity: CreateNoticeActivity,
    val mode: Int,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        when (mode) {
            0 -> {}
            else -> {}
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
                if (s != null) {
                    val newTitle = s.toString()
                    activity.noticeTitleChanged = newTitle != activity.mPostNoticeModel.header
                    activity.updateButtonColors()
                }
            }
            else -> {
                if (s != null) {
                    val newBody = s.toString().trim()
                    // True when the trimmed text equals the saved body: with a saved body of "Hi",
                    // typing "Hi " trims to an equal value, so the flag is cleared.
                    val bodyChanged = newBody == activity.mPostNoticeModel.body
                    if (!bodyChanged) {
                        activity.noticeBodyChanged = true
                        // A differing body counts as changed only if it is not blank, and both
                        // branches give the same result, so emptying the field leaves the flag
                        // false.
                        activity.noticeBodyChanged = if (activity.isEditMode) {
                            !newBody.isBlank()
                        } else {
                            if (newBody.isBlank()) false else true
                        }
                    } else {
                        activity.noticeBodyChanged = false
                    }
                    activity.updateButtonColors()
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        when (mode) {
            0 -> {}
            else -> {}
        }
    }
}
