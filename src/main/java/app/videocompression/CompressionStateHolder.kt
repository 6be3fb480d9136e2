package app.videocompression

/**
 * Whether a video compression may go on; clearing [active] asks a running compression to stop.
 */
class CompressionStateHolder {
    @Volatile
    var active: Boolean = false
}
