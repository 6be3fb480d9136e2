package config

import app.deeplink.DeepLinkRouter
import app.deeplink.RouteTable
import net.BravaTix.BravaTix
import net.BravaTix.R

/**
 * Settings the deep link handling reads.
 */
object AppConfig {
    /**
     * Hosts of the web links the app opens itself: those of the https templates of its deep
     * link routes and of its own username links (IContact.getUsernameHttpLink). Other web links
     * go to the browser.
     */
    val supportedDomains: Set<String> by lazy {
        ((RouteTable.routes + DeepLinkRouter.routes).map { it.uriTemplate } +
            listOf(R.string.bravatix_base_uri, R.string.intouchappdev_base_uri).map { BravaTix.instance.getString(it) })
            .filter { it.startsWith("https://") }
            .map { it.removePrefix("https://").substringBefore('/') }
            .toSet()
    }
}
