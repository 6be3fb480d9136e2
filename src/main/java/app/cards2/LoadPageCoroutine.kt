package app.cards2

import kotlinx.coroutines.CoroutineScope

class LoadPageCoroutine(
    val owner: WebCardBridge
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.run {
            val reload = callback.target as WebCardView
            val webView = reload.mWebView

            // url must be non-null when this runs, or the call throws.
            webView.loadUrl(url!!)
        }
    }
}
