package app.background.work

/**
 * How much a picked image is compressed before upload (the document's compress_type 1 MEDIUM,
 * 2 HIGH, 3 BEST; anything else NONE); quality is the longest edge, in pixels, it is scaled to.
 */
enum class CompressMode(val quality: Int) {
    NONE(Int.MAX_VALUE),
    MEDIUM(1080),
    HIGH(1920),
    BEST(2560)
}
