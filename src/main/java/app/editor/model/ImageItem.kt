package app.editor.model

/**
 * An image in the picker. [order] is its place in the selection, from 1 (0 when not selected).
 */
data class ImageItem(val path: String, val source: ImageSource, var order: Int = 0) {
    /** The image file is what identifies an item. */
    val fileId: String
        get() = path
}

/** Where a picked image comes from: the gallery, the image editor, or the camera tile. */
enum class ImageSource { GALLERY, EDITOR, CAMERA }
