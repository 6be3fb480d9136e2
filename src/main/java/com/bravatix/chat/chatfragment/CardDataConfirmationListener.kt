/*
 * Reopens the chat fragment's soft keyboard 200 ms after either dialog button is pressed, through
 * the comment field's delayed post. Both buttons behave the same.
 */
package com.bravatix.chat.chatfragment

import app.dialogs.ConfirmationListener

class CardDataConfirmationListener internal constructor(
    private val fragment: ChatFragment
) : ConfirmationListener {

    override fun onNegativeBtnClicked() {
        // With no comment field, nothing is scheduled and the keyboard stays closed.
        fragment.mCommentEdittext?.postDelayed(
            { showKeyboardAfterNegative(fragment) }, 200
        )
    }

    override fun onPositiveBtnClicked() {
        fragment.mCommentEdittext?.postDelayed(
            { showKeyboardAfterPositive(fragment) }, 200
        )
    }

    companion object {

        private fun showKeyboardAfterNegative(fragment: ChatFragment) {
            fragment.showKeyboard()
        }

        private fun showKeyboardAfterPositive(fragment: ChatFragment) {
            fragment.showKeyboard()
        }
    }
}
