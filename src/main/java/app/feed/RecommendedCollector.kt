/*
 * Runs ViewModelInitJob for the owner on the main dispatcher only when the stored update status is
 * "recommended"; a failed status read counts as not recommended.
 */
package app.feed

import app.update.UpdatePrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecommendedCollector(private val owner: HomeFragment) {
    suspend fun collect() {
        val shouldCollect = try {
            UpdatePrefs.getStatus() == "recommended"
        } catch (_: Exception) {
            false
        }
        if (shouldCollect) {
            withContext(Dispatchers.Main) {
                ViewModelInitJob(owner)()
            }
        }
    }
}
