/*
 * Runs both collectors side by side while the fragment's own lifecycle is at least CREATED, and
 * cancels them on destroy.
 */
package com.bravatix.fragments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

internal suspend fun DomeListFragment.repeatLoadContacts() {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        launch { collectPagedUsers() }
        launch { collectUiStates() }
    }
}
