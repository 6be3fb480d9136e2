/*
 * Gson reads the Document list from a "results" key that matches the property name.
 */
package com.bravatix.models

import androidx.annotation.Keep

@Keep
data class DocRefreshResponse(
    val results : List<Document>
) {
}
