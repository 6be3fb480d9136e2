package app.result

/**
 * An event of the share card list screen; ShareViewModel.eventFlow carries it to the screen's
 * ShareCardListEventHandler.
 */
open class ShareCardListEvent

/** The events that carry no data. */
object ShareCardListEvents {
    /** Nothing to do. */
    @JvmField val noOp = ShareCardListEvent()

    /** Load the contact again, e.g. after the error or empty view's button. */
    @JvmField val loadContact = ShareCardListEvent()

    /** Start a new chat with the contact, who is not connected yet. */
    @JvmField val startChat = ShareCardListEvent()
}
