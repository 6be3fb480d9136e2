package com.bravatix.datacache

/**
 * Where a scan-and-save session stands with the user's contact-extraction quota; value is what
 * the analytics record under "quota_status".
 */
enum class ContactQuotaStatus(val value: String) {
    NO_DETECTION("no_detection"),
    OK("ok"),
    EXCEEDED("exceeded")
}
