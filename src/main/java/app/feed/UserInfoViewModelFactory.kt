/*
 * Builds FeedViewModel instances for ViewModelProvider from the database, the feed and recent
 * DAOs, the account store, the delete manager and the WorkManager held by the factory.
 */
package app.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkManager
import app.feed.query.FeedDao
import app.feed.query.RecentDao
import com.bravatix.repository.AppDatabaseV2
import com.eltavik.helperclasses.AccountDataStore

class UserInfoViewModelFactory(val database: AppDatabaseV2, val userInfoCacheDao: FeedDao, val recentsDao: RecentDao, val contactsHelper: AccountDataStore, private val syncHelper: FeedDeleteManager, val workManager: WorkManager): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts FeedViewModel itself or any supertype requested, such as
        // ViewModel.
        if (modelClass.isAssignableFrom(FeedViewModel::class.java)) {
            // The unchecked cast holds because T is a supertype of FeedViewModel.
            return FeedViewModel(database, userInfoCacheDao, recentsDao, contactsHelper, syncHelper, workManager) as T
        }
        // Any other requested class ends here with an exception rather than null.
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
