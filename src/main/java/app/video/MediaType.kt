package app.video

/**
 * Where a picked video comes from: the gallery, or a camera tile that records a new one.
 */
enum class MediaType {
    GALLERY,
    CAMERA
}
