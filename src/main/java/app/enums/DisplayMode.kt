package app.enums

/**
 * How the image picker shows its images: a grid or one image at a time (the picker fragment), or
 * the gallery or preview pane (the picker activity).
 */
enum class DisplayMode {
    GRID,
    FULL,
    PREVIEW,
    GALLERY
}
