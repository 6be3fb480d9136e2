/*
 * Sends a RetryInternalForwardSharing event for one card and user into the view model's event
 * channel.
 */
package app.result

import com.bravatix.models.Card

internal class SendCardCoroutine(
    private val viewModel: ShareViewModel,
    private val card: Card,
    private val userId: String,
    private val userPhoto: String
) {

    suspend fun run() {
        viewModel.eventFlow.send(RetryInternalForwardSharing(card, userId, userPhoto))
    }
}
