/*
 * Wraps one Document as a DocumentListItem, compared by that document.
 */
package app.selnotra

import com.bravatix.models.Document

data class DocumentItem(val document: Document): DocumentListItem() {
    override fun toString(): String = "DocumentModel(document=$document)"
}
