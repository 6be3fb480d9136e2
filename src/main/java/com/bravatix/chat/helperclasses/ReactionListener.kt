/*
 * A no-argument callback with separate success and failure methods.
 */
package com.bravatix.chat.helperclasses

interface ReactionListener {
    fun onSuccess()

    fun onFailure()
}
