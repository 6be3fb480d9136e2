/*
 * Describes one audio document for AudioPlayerManager: where to load it from, its cache key, and
 * whether playback reached the end.
 */
package app.attachment

data class MediaDocumentInfo(
    val iuid: String?,
    val remoteUrl: String?,
    val localUrl: String?,
    val cacheKey: String?,
    val title: String?,
    val sourceIuid: String?
) {
    /**
     * Declared in the body, so ended is left out of equals, hashCode and copy.
     */
    var ended = false

    override fun toString(): String =
        "MediaDocument(iuid=$iuid, remoteUrl=$remoteUrl, localUrl=$localUrl, cacheKey=$cacheKey, title=$title, sourceIuid=$sourceIuid)"
}
