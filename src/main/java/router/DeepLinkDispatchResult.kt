package router

/**
 * How handling one deep link went: the link itself and, when it failed, why.
 */
data class DeepLinkDispatchResult(
    val isSuccessful: Boolean,
    val uriString: String?,
    val error: String?
)
