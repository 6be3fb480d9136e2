package app.result

internal class SendStartCoroutine(private val viewModel: ShareViewModel) {

    suspend fun run() {
        // The channel is unbuffered, so this suspends until the event is received.
        viewModel.eventFlow.send(ShareCardListEvents.startChat)
    }
}
