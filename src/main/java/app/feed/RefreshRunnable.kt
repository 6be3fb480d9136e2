/*
 * Runs one HomeFragment action chosen by type: 0 stops the swipe-refresh spinner, 1 handles a
 * granted permission, any other value a denied one.
 */
package app.feed

class RefreshRunnable(fragment:HomeFragment, actionType:Int) : Runnable {

    val type = actionType
    val fragment = fragment
    override fun run() {
        when(type){
            0 -> {
                fragment.mSwipeRefreshLayout.isRefreshing = false
            }

            1 -> fragment.handlePermissionGranted()

            else -> fragment.handlePermissionDenied()
        }
    }
}
