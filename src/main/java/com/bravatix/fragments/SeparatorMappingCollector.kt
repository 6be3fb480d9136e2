package com.bravatix.fragments

import androidx.paging.PagingData
import androidx.paging.insertSeparators
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector

class SeparatorMappingCollector(
    private val nameHeaderFlow: FlowCollector<PagingData<Any>?>,
    private val viewModel: UserInfoCountViewModel
) : FlowCollector<PagingData<Any>?> {
    override suspend fun emit(value: PagingData<Any>?) {
        // A null PagingData throws here. Each page is mapped first, then separators are inserted
        // between adjacent items.
        nameHeaderFlow.emit(
            value!!.map(MapCollector()).insertSeparators(
                generator = SeparatorCollector(viewModel)
            )
        )
    }
}
