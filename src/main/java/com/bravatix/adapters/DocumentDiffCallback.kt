/*
 * Tells DiffUtil two DocumentDb records are the same document when their iuid matches, and
 * unchanged only when the records are equal.
 */
package com.bravatix.adapters

import androidx.recyclerview.widget.DiffUtil

import com.bravatix.models.DocumentDb

class DocumentDiffCallback : DiffUtil.ItemCallback<DocumentDb>() {

    override fun areItemsTheSame(oldItem: DocumentDb, newItem: DocumentDb): Boolean {
        return oldItem.iuid == newItem.iuid
    }

    override fun areContentsTheSame(oldItem: DocumentDb, newItem: DocumentDb): Boolean {
        return oldItem == newItem
    }
}
