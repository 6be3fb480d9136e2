/*
 * Request body listing document iuids, sent by Gson under an "iuids" key.
 */
package com.bravatix.models

import androidx.annotation.Keep

@Keep
data class DocRefreshRequest (val iuids : List<String>) {
}
