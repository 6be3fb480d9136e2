package holders

/**
 * Target of app.location.CallbackHandler's contact-lookup answer for a search result: holds the
 * object that asked (the search results adapter).
 */
class OwnerCallback(@JvmField val owner: Any?)
