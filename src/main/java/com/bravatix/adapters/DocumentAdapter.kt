/*
 * Shows DocumentDb records, each row with the name and a line of time and upload status.
 * DocumentDiffCallback diffs the rows, so submitting a new list rebinds only changed documents,
 * and a tap passes the row's current document to clickListener.
 */
package com.bravatix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import android.view.View
import com.bravatix.R
import com.bravatix.models.DocumentDb
import com.bravatix.utils.AppUtils

class DocumentAdapter(
    private val context: Context,
    val clickListener: (DocumentDb) -> Unit,
) : ListAdapter<DocumentDb, RecyclerView.ViewHolder>(DocumentDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)

        return DetailViewHolder(
            this,
            inflater.inflate(R.layout.item_document_details_view, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only builds DetailViewHolder, so this cast holds for every row.
        holder as DetailViewHolder
        val item = getItem(position)
        var stateMsg: String? = null

        // Example: status uploading with progress 40 gives "... status: uploading progress: 40 %";
        // any other status ends with a trailing space.
        if (item.upload_status == "uploading") {
            stateMsg = "progress: ${item.upload_progress} %"
        }

        val dateTime = "${AppUtils.formatDateTime(context, item.time_last_mod)} status: ${item.upload_status} ${
            if (stateMsg.isNullOrEmpty()) "" else stateMsg
        }"

        holder.subtitleView.text = dateTime
        holder.titleView.text = item.name

        holder.detailView.setOnClickListener(
            View.OnClickListener {
                // The position is read at tap time, and NO_POSITION (row removed or layout
                // pending) is skipped so getItem never gets a stale index.
                holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { clickListener(getItem(it)) }
            }
        )
    }
}
