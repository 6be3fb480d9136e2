/*
 * Builds UserInfoCountViewModel for a ViewModelProvider, passing in the DAO, user type and
 * WorkManager that the factory was constructed with.
 */
package com.bravatix.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkManager
import app.feed.query.UserInfoDao

class ContactsViewModelFactory(
    private val userInfoCacheDao: UserInfoDao,
    private val userType: String,
    private val workManager: WorkManager
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself, and it
        // returns the same class of ViewModel; any unrelated class falls through to the exception.
        if (modelClass.isAssignableFrom(UserInfoCountViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return UserInfoCountViewModel(
                userInfoCacheDao,
                userType,
                workManager
            ) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
