package com.bravatix.adapters

import androidx.recyclerview.widget.RecyclerView
import com.fenvarix.PlankListView

/** A list row that shows a plank list (the option planks of a section marker). */
class EmbeddedViewHolder(val content: PlankListView) : RecyclerView.ViewHolder(content.view)
