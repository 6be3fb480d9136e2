/*
 * Lists contact-finder matches, each pairing an input string with the IContact found for it, or
 * null.
 */
package com.bravatix.models

import androidx.annotation.Keep

@Keep
data class ContactFinderResultModel(
    val matches: List<ContactResult>?
) {
    @Keep
    data class ContactResult(val input: String?, val match: IContact?)
}
