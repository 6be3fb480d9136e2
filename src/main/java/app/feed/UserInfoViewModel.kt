package app.feed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.work.WorkManager
import com.bravatix.chat.helperclasses.ChatHelper
import app.feed.query.UserInfoDao
import analytics.EventLogger
import com.bravatix.contacts.SyncFlowState
import com.bravatix.utils.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformLatest

/**
 * Keeps per-user selection state keyed by user id, seeded from stored preferences.
 */
class UserInfoViewModel(
    val userInfoCacheDao: UserInfoDao,
    val workManager: WorkManager,
    chatHelper: ChatHelper,
    iAnalyticsLogger: EventLogger,
    application: Application
) : AndroidViewModel(application) {

    // List with users whose state is changed for showing animation and tracking in-background request
    val selectionState: MutableStateFlow<Map<String, SayHiState>>



    init {

        // Initialize with list of recently say hi-ed people
        val appPreferences: AppPreferences = AppPreferences.getInstance(application)
        // Every stored user maps to an entry with only its first flag set; a null stored list
        // yields an empty map.
        selectionState = run {
            val users = appPreferences.getSayHiSentUsers()
            val selection = users?.associateWith { SayHiState(true, false, false) } ?: emptyMap()
            MutableStateFlow(selection)
        }

        // Sync flag as live data; the result is not kept
        SyncFlowState.flagFlow.transformLatest {
            emit(it)
        }.asLiveData()

    }


    override fun onCleared() {
        super.onCleared()
    }

}
