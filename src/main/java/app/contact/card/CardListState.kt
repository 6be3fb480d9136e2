package app.contact.card

/**
 * What the share screen's card list collector is told to show or do next: the cards, an SMS
 * invitation to send, or where to share.
 */
abstract class CardListState
