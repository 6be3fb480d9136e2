package app.feed

/**
 * State of the feed's header after the latest-feed fetch; a new one is set each time that work
 * changes, so header collectors redraw.
 */
class PostActionState
