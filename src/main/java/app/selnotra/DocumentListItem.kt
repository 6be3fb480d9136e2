package app.selnotra

/**
 * A row of the media strip in full-edit mode: a document or the add-media placeholder.
 */
sealed class DocumentListItem

/**
 * The placeholder that opens the camera and picker; it always stays last in the strip.
 */
object PlaceholderItem : DocumentListItem()
