/*
 * Sends a NavigateToContainerWithViewId event for one channel id.
 */
package app.result

internal class SendMessageCoroutine(
    private val viewModel: ShareViewModel,
    private val channelId: String
) {

    suspend fun run() {
        viewModel.eventFlow.send(NavigateToContainerWithViewId(channelId))
    }
}
