package com.bravatix.contacts

/**
 * FullBatchOnly fields are tracked separately from the all-batch totals. Inserted counts default
 * to zero.
 */
public data class ContactBatchInfo (
    val maxBatchTime : Long,
    val minBatchTime : Long,
    val totalBatches : Int,

    val totalBatchesFullBatchOnly : Int,
    val lastRawId : Long?,
    val lastDataId : Long?,

    val totalTimeForBatch : Long,
    val totalTimeForBatchFullBatchOnly : Long,

    val totalRawIdsInserted : Int = 0,
    val totalDataIdsInserted : Int = 0
)
