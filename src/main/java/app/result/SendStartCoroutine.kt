package app.result

internal class SendStartCoroutine(private val viewModel: ShareViewModel) {

    suspend fun run() {
        // The channel is unbuffered, so this suspends until START is received.
        viewModel.eventFlow.send(JsonHelper.START)
    }
}
