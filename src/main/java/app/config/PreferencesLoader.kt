/*
 * Suspends until the data store's first snapshot, then applies its converted preferences to the
 * repository.
 */
package app.config

import kotlinx.coroutines.flow.first

class PreferencesLoader(
    private val repository: PreferencesRepository
) {
    suspend fun load() {
        val preferences = repository.dataStore.data.first()
        repository.applyPreferences(preferences.toPreferences())
    }
}
