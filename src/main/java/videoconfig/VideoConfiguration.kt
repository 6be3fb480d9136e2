package videoconfig

/**
 * Settings of one video compression: the quality step, the target bitrate (Mbps) and size (null:
 * keep the source's), and the name of the output file.
 */
class VideoConfiguration(
    val quality: Int,
    val bitrate: Int?,
    val height: Double?,
    val width: Double?,
    val videoName: String
)
