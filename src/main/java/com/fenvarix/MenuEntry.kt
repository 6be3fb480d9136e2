/*
 * Popup menu entry whose equality depends only on itemId, ignoring title and callback.
 */
package com.fenvarix

class MenuEntry(
    val itemId: Int,
    val title: String,
    val callback: Callback2
) {
    override fun equals(other: Any?): Boolean {
        val entry: MenuEntry = other as? MenuEntry ?: return false
        return itemId == entry.itemId
    }
}
