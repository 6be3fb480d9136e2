/*
 * Picks the empty-state section marker: with a blank search query and a null account, it returns
 * subHeaderMarker when userType is "person" and headerMarker otherwise, and null in all other
 * cases.
 */
package com.bravatix.fragments

import com.bravatix.adapters.AbstractAdapterHelper
import com.bravatix.adapters.SectionMarker

class EmptyStateSuspendLambda(val viewModel: UserInfoCountViewModel) {
    fun invoke(
        account: AbstractAdapterHelper?,
        other: AbstractAdapterHelper?
    ): SectionMarker? {

        return if ((viewModel.queryState.value.isBlank() || 0 >= viewModel.queryState.value.length) && account == null) {
            if(viewModel.userType == "person") SectionMarker.subHeaderMarker else  SectionMarker.headerMarker
        } else {
            null
        }
    }
}
