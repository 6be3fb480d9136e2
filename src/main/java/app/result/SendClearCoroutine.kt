package app.result

internal class SendClearCoroutine(private val viewModel: ShareViewModel) {

    suspend fun run() {
        viewModel.eventFlow.send(ShareCardListEvents.loadContact)
        // The state is reset only after the event has been received.
        viewModel.clearState()
    }
}
