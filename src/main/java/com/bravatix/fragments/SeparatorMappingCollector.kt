/*
 * Turns each page of users into list items with separators between them, and passes the result on
 * to another collector.
 */
package com.bravatix.fragments

import androidx.paging.PagingData
import androidx.paging.insertSeparators
import androidx.paging.map
import app.feed.query.UserInfoCache
import com.bravatix.adapters.AbstractAdapterHelper
import com.bravatix.adapters.UserListItem
import kotlinx.coroutines.flow.FlowCollector

class SeparatorMappingCollector(
    private val nameHeaderFlow: FlowCollector<PagingData<Any>?>,
    private val viewModel: UserInfoCountViewModel
) : FlowCollector<PagingData<Any>?> {
    override suspend fun emit(value: PagingData<Any>?) {
        // A null page throws at value!!, and any item that is not a UserInfoCache fails the cast.
        // Each separator between neighbours comes from EmptyStateSuspendLambda.
        nameHeaderFlow.emit(
            value!!.map { user -> UserListItem(user as UserInfoCache) as Any }.insertSeparators { before: Any?, after: Any? ->
                EmptyStateSuspendLambda(viewModel).invoke(before as AbstractAdapterHelper?, after as AbstractAdapterHelper?)
            }
        )
    }
}
