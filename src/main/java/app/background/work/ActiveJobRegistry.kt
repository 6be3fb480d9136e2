/*
 * Keeps running compression scopes by id so that cancelJob can cancel a scope's job, mark its
 * compression inactive and drop its entry.
 */
package app.background.work

import app.videocompression.CompressionScope

public object ActiveJobRegistry {

    @JvmField
    val jobs: HashMap<String, CompressionScope> = HashMap()

    @JvmStatic
    fun cancelJob(id: String) {
        try {
            val scope = jobs[id]

            if (scope != null) {
                val job = scope.job

                if(job!= null) {
                    job.cancel(null)
                }
                scope.compressionState.active = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Removal runs even when the id is unknown or cancelling threw.
        jobs.remove(id)
    }
}
