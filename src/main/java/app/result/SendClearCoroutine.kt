package app.result

internal class SendClearCoroutine(private val viewModel: ShareViewModel) {

    suspend fun run() {
        viewModel.eventFlow.send(JsonHelper.CLEAR)
        // The state is reset only after CLEAR has been received.
        viewModel.clearState()
    }
}
