/*
 * Wraps one Document; data-class equality decides when DocumentDiffCallback rebinds a row.
 */
package app.selnotra

import com.bravatix.models.Document

data class DocumentModel(val document: Document)
