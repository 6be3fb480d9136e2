/*
 * Event carrying a card and two nullable ids for retrying a forward share.
 */
package app.result

import com.bravatix.models.Card

data class RetryInternalForwardSharing(
    val card: Card?,
    val documentIuid: String?,
    val parentIuid: String?
) : ShareCardListEvent()
