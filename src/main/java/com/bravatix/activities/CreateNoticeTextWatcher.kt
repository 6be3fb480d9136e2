package com.bravatix.activities

import android.text.Editable
import android.text.TextWatcher

/**
 * Marks CreateNoticeActivity's title (field 0) or body (field 1) as changed and updates the post
 * buttons.
 */
class CreateNoticeTextWatcher(val activity: CreateNoticeActivity, val field: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (field == 0) {
            activity.noticeTitleChanged = true
        } else {
            activity.noticeBodyChanged = true
        }
        activity.updateButtonColors()
    }
}
