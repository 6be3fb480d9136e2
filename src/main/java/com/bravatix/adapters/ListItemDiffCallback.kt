/*
 * Compares adapter rows for DiffUtil. UserListItem rows match by user id and count as changed only
 * when timeLastMod differs. Other rows match by equality and never count as changed.
 */
package com.bravatix.adapters

import androidx.recyclerview.widget.DiffUtil

class ListItemDiffCallback : DiffUtil.ItemCallback<AbstractAdapterHelper>() {
    override fun areItemsTheSame(oldItem: AbstractAdapterHelper, newItem: AbstractAdapterHelper): Boolean =
        if(oldItem is UserListItem && newItem is UserListItem) oldItem.userInfoCache.id == newItem.userInfoCache.id else oldItem == newItem

    override fun areContentsTheSame(oldItem: AbstractAdapterHelper, newItem: AbstractAdapterHelper): Boolean {
        return if(oldItem is UserListItem && newItem is UserListItem) {
            oldItem.userInfoCache.timeLastMod == newItem.userInfoCache.timeLastMod
        } else true
    }

    override fun getChangePayload(
        oldItem: AbstractAdapterHelper,
        newItem: AbstractAdapterHelper
    ): Any? {
        return if(oldItem is UserListItem && newItem is UserListItem) {
            when {
                // DiffUtil asks for a payload only after areContentsTheSame returned false, so for
                // two user rows this branch yields true.
                oldItem.userInfoCache.timeLastMod != newItem.userInfoCache.timeLastMod -> true
                else -> super.getChangePayload(oldItem, newItem)
            }
        } else super.getChangePayload(oldItem, newItem)
    }
}
