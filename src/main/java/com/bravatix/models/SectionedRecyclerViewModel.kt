package com.bravatix.models

import androidx.recyclerview.widget.RecyclerView

/**
 *
 * This model will be used to set up the adapter to the recycler view
 *
 */

class SectionedRecyclerViewModel(
        var sectionHeaderText: String? = null,
        var layoutManager: RecyclerView.LayoutManager?,
        var adapter: RecyclerView.Adapter<*>?,
        var isFixedSize: Boolean = true
)
