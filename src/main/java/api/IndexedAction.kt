package api

/**
 * The default per-mark hook of a coach-mark queue (VerificationNotificationHolder.cache): called
 * with the overlay after each mark is shown; kind 7, the default, leaves the overlay as it is.
 */
class IndexedAction(val kind: Int) : (Any?) -> Unit {
    override fun invoke(overlay: Any?) {}
}
