package app.vellevan

/**
 * A handle on whose cards are reordered: a contact ([Users], by mci) or an identity ([Identity2], by iuid).
 */
sealed class Recipient
