package com.bravatix.cardfragments.basecard

import com.bravatix.models.EmptyViewModel

/**
 * The states a card screen shows: a full-screen loader, more data loading, an empty or error
 * plank, or its content.
 */
interface IBaseFragment {
    fun setStateFullScreenLoader()
    fun setStateMoreDataLoading()
    fun setStateEmpty(emptyModel: EmptyViewModel)
    fun setStateError(errorModel: EmptyViewModel)
    fun setStateSuccess()
}
