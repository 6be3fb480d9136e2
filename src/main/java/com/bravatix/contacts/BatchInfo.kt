/*
 * Immutable insert totals for a batch of raw and data rows, with the last ids seen.
 */
package com.bravatix.contacts

import androidx.annotation.Keep

@Keep
internal data class BatchInfo(
    val totalRawIdsInserted : Int = 0,
    val totalDataIdsInserted : Int = 0,
    val lastRawId : Long?,
    val lastDataId : Long?,
)
