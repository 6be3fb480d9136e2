package app.cards2

import kotlinx.coroutines.CoroutineScope

class ReloadPageCoroutine(
    val owner: WebCardBridge
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.run {
            // pendingToken, the page url, must be non-null when this runs, or the call throws.
            webView.loadUrl(pendingToken!!)
        }
    }
}
