/*
 * Binds shareEnabledFlow to SharingStateCollector, which redraws the sharing panel on each value.
 */
package app.location

internal suspend fun LocationFragment.collectSharingState() {
    shareEnabledFlow.collect(SharingStateCollector(this))
}
