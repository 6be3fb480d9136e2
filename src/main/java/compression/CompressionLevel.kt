package compression

/**
 * The video compression levels of a document's compress_type: the smaller side of the video is
 * scaled down to [maxResolution] pixels and its bitrate capped at [maxBitrate] Mbps
 * ([maxBitrateHighFps] above 30 fps).
 */
enum class CompressionLevel(val maxResolution: Double, val maxBitrate: Double, val maxBitrateHighFps: Double) {
    LOW(480.0, 1.0, 1.5),
    MEDIUM(720.0, 2.0, 3.0),
    HIGH(1080.0, 4.0, 6.0),
    BEST(1080.0, 8.0, 12.0),
    NONE(2160.0, 20.0, 30.0)
}
