package exceptions

/**
 * A card whose major version differs from the one this client understands.
 */
class CardVersionException(message: String) : Exception(message)
