package config

import app.deeplink.DeepLinkRouter
import app.deeplink.RouteTable

/**
 * Settings the deep link handling reads.
 */
object AppConfig {
    /**
     * Hosts of the web links the app opens itself: those of the https templates of its deep
     * link routes. Other web links go to the browser.
     */
    val supportedDomains: Set<String> by lazy {
        (RouteTable.routes + DeepLinkRouter.routes)
            .map { it.uriTemplate }
            .filter { it.startsWith("https://") }
            .map { it.removePrefix("https://").substringBefore('/') }
            .toSet()
    }
}
