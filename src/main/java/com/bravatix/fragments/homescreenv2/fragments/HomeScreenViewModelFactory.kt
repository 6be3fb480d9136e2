/*
 * Builds a HomeScreenViewModel around the DAO it was given, for a ViewModelProvider to call.
 */
package com.bravatix.fragments.homescreenv2.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.feed.query.CallLogDao

/**
 * We needed a [ViewModelProvider.Factory]
 * because of the constructor parameters [HomeScreenViewModel] needs
 * */
@Suppress("UNCHECKED_CAST")
class HomeScreenViewModelFactory(private val dao: CallLogDao) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is also true when ViewModel itself is requested, since
        // HomeScreenViewModel is assignable to it.
        if(modelClass.isAssignableFrom(HomeScreenViewModel::class.java)) {
            return HomeScreenViewModel(dao) as T
        }
        // Any other class fails with IllegalArgumentException.
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
