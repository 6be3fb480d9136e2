package com.fenvarix

import android.view.View

/**
 * Long press on a chat message row (kind 3): the press goes to the message's attachment, whose
 * own long-click listener opens the document menu.
 */
class LongClickDispatcher(val target: Any, val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val holder = target as MessageItemViewHolder
        val document = if (holder.replyContainer?.visibility == View.VISIBLE) holder.mediaDocumentAlt else holder.mediaDocument
        return document?.performLongClick() ?: false
    }
}
