package app.vellevan

/**
 * Holds what a drag of the card-reordering screen reports to: [handle] is the done button and
 * [activity] the screen, both read by CardDragDecoration when a card moves.
 */
class ReorderHolder(
    @JvmField val kind: Int,
    @JvmField val handle: Any?,
    @JvmField val activity: Any?
)
