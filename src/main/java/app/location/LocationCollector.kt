/*
 * Feeds every map state emission into a MultiFlowCollector that is bound to this fragment.
 */
package app.location

import app.intouch.callbacks.MultiFlowCollector

internal suspend fun LocationFragment.collectLocations() {
    mapStateFlow.collect(
        MultiFlowCollector(this, 5)
    )
}
