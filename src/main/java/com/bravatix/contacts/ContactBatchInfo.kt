/*
 * Immutable summary of contact batch timings, batch counts and insert totals, with a parallel set
 * of FullBatchOnly figures; @JvmField exposes each other property to Java as a plain field.
 */
package com.bravatix.contacts

public data class ContactBatchInfo (
    @JvmField val maxBatchTime : Long,
    val minBatchTime : Long, // read through getMinBatchTime() in ContactSyncHelper
    @JvmField val totalBatches : Int,

    @JvmField val totalBatchesFullBatchOnly : Int,
    @JvmField val lastRawId : Long?,
    @JvmField val lastDataId : Long?,

    @JvmField val totalTimeForBatch : Long,
    @JvmField val totalTimeForBatchFullBatchOnly : Long,

    @JvmField val totalRawIdsInserted : Int = 0,
    @JvmField val totalDataIdsInserted : Int = 0
)
