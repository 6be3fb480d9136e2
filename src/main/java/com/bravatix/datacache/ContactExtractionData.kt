/*
 * Holds the counters and detected numbers of one contact extraction session as an immutable value
 * that ContactExtractionStore replaces on each change.
 */
package com.bravatix.datacache

data class ContactExtractionData(
    val sessionId: String,
    val balanceCredit: Int,
    val isCustomPrefixFeatureAllowed: Boolean,
    val isCustomPrefixRequiresUpgrade: Boolean,
    val screenShotCount: Int,
    val ocrProcessedCount: Int,
    val detectedCount: Int,
    val phoneNumbers: Set<Any?>,
    val extractApiCallCount: Int,
    val savedPhoneNumbersCount: Int,
    val quotaStatus: ContactQuotaStatus
) {
    /**
     * Starts a fresh session that already counts its first screenshot, so screenShotCount is 1,
     * every other count is 0, no numbers are held and quota status is NO_DETECTION.
     */
    constructor(
        sessionId: String,
        balanceCredit: Int,
        isCustomPrefixFeatureAllowed: Boolean,
        isCustomPrefixRequiresUpgrade: Boolean
    ) : this(
        sessionId,
        balanceCredit,
        isCustomPrefixFeatureAllowed,
        isCustomPrefixRequiresUpgrade,
        1,
        0,
        0,
        emptySet(),
        0,
        0,
        ContactQuotaStatus.NO_DETECTION
    )
}
