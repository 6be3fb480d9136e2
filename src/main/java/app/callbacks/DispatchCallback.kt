package app.callbacks

/**
 * The explore screen's [fragment] and [category] for one category list, which the list reads when
 * it builds its empty state ([kind] 24).
 */
class DispatchCallback(
    @JvmField val kind: Int,
    @JvmField val fragment: Any?,
    @JvmField val category: Any?
)
