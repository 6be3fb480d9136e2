package app.attachments

/**
 * Receives the actions of a card's settings sheet (the card fragment behind it).
 */
interface SheetListener
