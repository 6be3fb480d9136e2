/*
 * Keeps at most one extraction session in a StateFlow that is null until a session starts. Each
 * change goes through update, which applies its lambda atomically and may rerun it, so every
 * lambda only builds a copy. Given an id other than the stored one, the OCR and detection calls
 * clear the store to null, while startSession replaces it.
 */
package com.bravatix.datacache

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

object ContactExtractionStore {

    private val _store = MutableStateFlow<ContactExtractionData?>(null)

    fun startSession(
        sessionId: String,
        balanceCredit: Int,
        isCustomPrefixFeatureAllowed: Boolean,
        isCustomPrefixRequiresUpgrade: Boolean
    ) {
        // The same id counts one more screenshot, so 1 becomes 2, and the credit and prefix flags
        // take the newest values.
        _store.update { data ->
            if (data?.sessionId == sessionId) {
                data.copy(
                    screenShotCount = data.screenShotCount + 1,
                    balanceCredit = balanceCredit,
                    isCustomPrefixFeatureAllowed = isCustomPrefixFeatureAllowed,
                    isCustomPrefixRequiresUpgrade = isCustomPrefixRequiresUpgrade
                )
            } else {
                ContactExtractionData(
                    sessionId,
                    balanceCredit = balanceCredit,
                    isCustomPrefixFeatureAllowed = isCustomPrefixFeatureAllowed,
                    isCustomPrefixRequiresUpgrade = isCustomPrefixRequiresUpgrade
                )
            }
        }
    }

    /**
     * Only increments extractApiCallCount; with no session stored the value stays null.
     */
    fun resetSession() {
        _store.update { data ->
            data?.copy(extractApiCallCount = data.extractApiCallCount + 1)
        }
    }

    fun incrementOcrProcessedCount(sessionId: String) {
        _store.update { data ->
            if (data?.sessionId == sessionId) {
                data.copy(ocrProcessedCount = data.ocrProcessedCount + 1)
            } else {
                null
            }
        }
    }

    /**
     * Set union drops numbers already held, so {a} plus [a, b] gives {a, b}, and detectedCount
     * counts calls rather than numbers.
     */
    fun addDetectedPhoneNumbers(sessionId: String, phoneNumbers: List<Any?>) {
        _store.update { data ->
            if (data?.sessionId == sessionId) {
                data.copy(
                    detectedCount = data.detectedCount + 1,
                    phoneNumbers = data.phoneNumbers + phoneNumbers
                )
            } else {
                null
            }
        }
    }

    /**
     * Updates whichever session is stored, without checking a session id.
     */
    fun setQuotaStatus(quotaStatus: ContactQuotaStatus) {
        _store.update { data ->
            data?.copy(
                quotaStatus = quotaStatus
            )
        }
    }

    /**
     * The same instance as _store, so collectors see every update made above.
     */
    val store = _store
}
