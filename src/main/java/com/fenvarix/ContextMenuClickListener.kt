/*
 * Handles popup menu selections for two holder kinds. Scenario 0 hands the item to
 * ChatDocumentViewHolder. Any other value treats owner as a UrlPreviewViewHolder, matching its
 * added MenuEntry items by id first and then the built-in copy, forward, reply and share ids.
 * Returning true marks the item as handled, and false leaves it unhandled.
 */
package com.fenvarix

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.MenuItem
import android.widget.PopupMenu

class ContextMenuClickListener(val owner: BaseViewHolder, val coolestCaseScenario: Int) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (coolestCaseScenario) {
            0 -> return ChatDocumentViewHolder.onContextMenuItemClicked(owner as ChatDocumentViewHolder, item)
        }
        val holder = owner as UrlPreviewViewHolder
        // Added entries are checked before the built-in ids, so an entry that reuses one of those
        // ids runs its own callback instead.
        for (thing in holder.menuItems) {
            if (item.itemId == thing.itemId) {
                thing.callback.callback()
                return true
            }
        }
        return when (item.itemId) {
            R.id.copy -> run {
                val clipboard =
                    holder.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(
                    ClipData.newPlainText(
                        null,
                        holder.selectedText ?: ""
                    )
                )
                // The copied text is read back from the clipboard's first item; an empty clip or
                // null text yields an empty string.
                val copyText =
                    if ((clipboard.primaryClip?.itemCount ?: 0) > 0) clipboard.primaryClip?.getItemAt(
                        0
                    )?.text?.toString() else ""
                holder.menuListener?.onTextCopySelected(copyText ?: "")
                true
            }

            R.id.forward -> {
                val sendText = holder.selectedText ?: ""
                holder.menuListener?.onTextForwardSelected(sendText)
                true
            }

            R.id.reply -> {
                holder.replyListener?.onReplySelected(null, false)
                true
            }

            R.id.share -> {
                val shareText = holder.selectedText ?: ""
                holder.menuListener?.onTextShareSelected(shareText)
                true
            }

            else -> false
        }
    }
}
