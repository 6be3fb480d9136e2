/*
 * Adds a smooth scroll for RecyclerView that first jumps near the target, so the animation never
 * has to cover a long list.
 */
package com.bravatix.chat.chatfragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.betterSmoothScrollToPosition(targetItem: Int) {
    // With no layout manager, nothing scrolls.
    layoutManager?.let {
        if (it is LinearLayoutManager) {
            val topItem = it.findFirstVisibleItemPosition()
            // Example: top item 100 and target 20 give a distance of 80. The list jumps to 30,
            // then smooth-scrolls the last 10 items. Within 10 items, no jump is made.
            val distance = topItem - targetItem
            // Jump close to the target first so the smooth scroll covers at most 10 items
            val jumpTarget = when {
                distance > 10 -> targetItem + 10
                distance < -10 -> targetItem - 10
                else -> topItem
            }
            if (jumpTarget != topItem) it.scrollToPosition(jumpTarget)
            // Posting lets the jump's layout pass finish before the smooth scroll starts.
            post { smoothScrollToPosition(targetItem) }
        } else {
            smoothScrollToPosition(targetItem)
        }
    }
}
